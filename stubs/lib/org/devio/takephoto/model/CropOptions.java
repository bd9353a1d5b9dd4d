// Stand-in for the TakePhoto library (org.devio.takephoto), written for this project from the callers' use.
package org.devio.takephoto.model;

import android.os.Bundle;

/** Crop settings, kept as the crop extras of the pick intent ("crop", "aspectX", "aspectY", "outputX", "outputY"). */
public class CropOptions {
    private final Bundle extras;

    private CropOptions(Bundle extras) { this.extras = extras; }

    public Bundle getExtras() { return extras; }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder() { extras.putString("crop", "true"); }

        public Builder setAspectX(int x) {
            extras.putInt("aspectX", x);
            return this;
        }

        public Builder setAspectY(int y) {
            extras.putInt("aspectY", y);
            return this;
        }

        public Builder setOutputX(int x) {
            extras.putInt("outputX", x);
            return this;
        }

        public Builder setOutputY(int y) {
            extras.putInt("outputY", y);
            return this;
        }

        /** true: crop in the library rather than in another app. */
        public Builder setWithOwnCrop(boolean own) {
            extras.putBoolean("withOwnCrop", own);
            return this;
        }

        public CropOptions create() { return new CropOptions(extras); }
    }
}
