// Stand-in for the TakePhoto library (org.devio.takephoto), written for this project from the callers' use.
package org.devio.takephoto.model;

/** Options of a camera shot: correctImage turns the picture upright. */
public class TakePhotoOptions {
    private final boolean correctImage;

    private TakePhotoOptions(boolean correctImage) { this.correctImage = correctImage; }

    public static class Builder {
        private boolean correctImage;

        public Builder setCorrectImage(boolean correctImage) {
            this.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() { return new TakePhotoOptions(correctImage); }
    }
}
