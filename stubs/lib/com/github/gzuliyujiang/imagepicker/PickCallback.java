// Stand-in for the gzuliyujiang image picker (com.github.gzuliyujiang.imagepicker), written for this project from the callers' use.
package com.github.gzuliyujiang.imagepicker;

import android.net.Uri;

public interface PickCallback {
    /** Called before the camera or gallery starts when crop is asked for. */
    void cropConfig(ActivityBuilder builder);

    /** The camera was asked for without android.permission.CAMERA held. */
    void onPermissionDenied(String[] requestPermissions, String deniedPermission);

    /** The picture, as a file uri in the app's cache. */
    void onCropImage(Uri uri);
}
