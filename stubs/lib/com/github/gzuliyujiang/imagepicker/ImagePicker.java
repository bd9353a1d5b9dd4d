// Stand-in for the gzuliyujiang image picker (com.github.gzuliyujiang.imagepicker), written for this project from the callers' use.
// Starts the system camera (ACTION_IMAGE_CAPTURE) or gallery (ACTION_PICK) for the activity, which forwards its
// results to onActivityResult; the picture ends in a file in the app's cache, handed to PickCallback.onCropImage.
package com.github.gzuliyujiang.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();
    private static final int REQUEST_CAMERA = 0x7e01;
    private static final int REQUEST_GALLERY = 0x7e02;
    private PickCallback callback;
    private File file;

    public static ImagePicker getInstance() { return INSTANCE; }

    public void startCamera(Activity activity, boolean crop, PickCallback callback) {
        String camera = Manifest.permission.CAMERA;
        if (ContextCompat.checkSelfPermission(activity, camera) != PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionDenied(new String[]{camera}, camera);
            return;
        }
        start(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), crop, callback, REQUEST_CAMERA);
    }

    public void startGallery(Activity activity, boolean crop, PickCallback callback) {
        start(activity, new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), crop, callback, REQUEST_GALLERY);
    }

    private void start(Activity activity, Intent intent, boolean crop, PickCallback callback, int requestCode) {
        this.callback = callback;
        file = new File(activity.getCacheDir(), "imagepicker_" + System.currentTimeMillis() + ".jpg");
        if (crop) {
            ActivityBuilder builder = new ActivityBuilder();
            callback.cropConfig(builder);
            intent.putExtras(builder.extras);
        }
        activity.startActivityForResult(intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)), requestCode);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) || resultCode != Activity.RESULT_OK || callback == null) {
            return;
        }
        Uri picked = data == null ? null : data.getData();
        if (requestCode == REQUEST_GALLERY && picked != null && !picked.equals(Uri.fromFile(file))) {
            try (InputStream in = activity.getContentResolver().openInputStream(picked);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (Exception e) {
                return;
            }
        }
        // The file is handed on as it came back, cropped only if the camera or gallery app
        // followed the extras, whereas the library crops it in its own screen first.
        callback.onCropImage(Uri.fromFile(file));
    }
}
