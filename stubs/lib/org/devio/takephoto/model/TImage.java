// Stand-in for the TakePhoto library (org.devio.takephoto), written for this project from the callers' use.
package org.devio.takephoto.model;

/** One picture taken. */
public class TImage {
    private final String originalPath;

    public TImage(String originalPath) { this.originalPath = originalPath; }

    /** Path of the file the picture was written to. */
    public String getOriginalPath() { return originalPath; }
}
