// Stand-in for the gzuliyujiang image picker (com.github.gzuliyujiang.imagepicker), written for this project from the callers' use.
package com.github.gzuliyujiang.imagepicker;

import android.os.Bundle;

/** Crop settings; they go to the camera or gallery intent as extras ("crop", "aspectX", "outputX", ...). */
public class ActivityBuilder {
    /**
     * The settings only become intent extras in this stub, whereas the library's builder
     * configures its own crop screen.
     */
    final Bundle extras = new Bundle();

    ActivityBuilder() { extras.putString("crop", "true"); }

    public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
        extras.putBoolean("multiTouchEnabled", enabled);
        return this;
    }

    public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
        extras.putString("guidelines", guidelines.name());
        return this;
    }

    public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
        extras.putString("cropShape", shape.name());
        return this;
    }

    public ActivityBuilder setRequestedSize(int width, int height) {
        extras.putInt("outputX", width);
        extras.putInt("outputY", height);
        return this;
    }

    public ActivityBuilder setFixAspectRatio(boolean fix) {
        extras.putBoolean("scale", fix);
        return this;
    }

    public ActivityBuilder setAspectRatio(int x, int y) {
        extras.putInt("aspectX", x);
        extras.putInt("aspectY", y);
        return this;
    }
}
