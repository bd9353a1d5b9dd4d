// Stand-in for the gzuliyujiang image picker (com.github.gzuliyujiang.imagepicker), written for this project from the callers' use.
package com.github.gzuliyujiang.imagepicker;

/** Holds the crop enums the callers name. */
public final class CropImageView {
    private CropImageView() {}

    /**
     * Only ON_TOUCH exists here, whereas the library also has OFF and ON.
     */
    public enum Guidelines {
        ON_TOUCH
    }

    public enum CropShape {
        RECTANGLE
    }
}
