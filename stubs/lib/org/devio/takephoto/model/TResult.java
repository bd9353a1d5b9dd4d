// Stand-in for the TakePhoto library (org.devio.takephoto), written for this project from the callers' use.
package org.devio.takephoto.model;

public class TResult {
    private final TImage image;

    public TResult(TImage image) { this.image = image; }

    /** null when taking failed. */
    public TImage getImage() { return image; }
}
