// Stand-in for the TakePhoto library (org.devio.takephoto), written for this project from the callers' use.
package org.devio.takephoto.compress;

/** Size limits for compression: bytes and the longer side in pixels. */
public class CompressConfig {
    private final int maxSize;
    private final int maxPixel;

    private CompressConfig(int maxSize, int maxPixel) {
        this.maxSize = maxSize;
        this.maxPixel = maxPixel;
    }

    public static class Builder {
        private int maxSize;
        private int maxPixel;

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            this.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() { return new CompressConfig(maxSize, maxPixel); }
    }
}
