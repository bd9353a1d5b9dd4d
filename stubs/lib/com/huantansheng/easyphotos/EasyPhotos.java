// Stand-in for EasyPhotos (com.huantansheng.easyphotos), written for this project from the callers' use.
// start() opens the system gallery (ACTION_PICK) or camera (ACTION_IMAGE_CAPTURE) from a headless fragment; the
// picture is written to a file in the app's cache and the activity gets onActivityResult(requestCode, resultCode,
// data) with an ArrayList<Photo> under RESULT_PHOTOS, as if an album screen had answered.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class EasyPhotos {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";
    private final FragmentActivity activity;
    private final boolean camera;
    private String authority;

    private EasyPhotos(Activity activity, boolean camera) {
        this.activity = (FragmentActivity) activity;
        this.camera = camera;
    }

    /** The album: one picture from the gallery. The camera and width flags and the engine are not used here. */
    public static EasyPhotos createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new EasyPhotos(activity, false);
    }

    public static EasyPhotos createCamera(Activity activity, boolean useWidth) { return new EasyPhotos(activity, true); }

    /** FileProvider authority through which the camera gets the output file (camera only). */
    public EasyPhotos setFileProviderAuthority(String authority) {
        this.authority = authority;
        return this;
    }

    public void start(int requestCode) {
        ResultFragment f = new ResultFragment();
        f.requestCode = requestCode;
        f.gallery = !camera;
        f.file = new File(activity.getCacheDir(), "easyphotos_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, authority, f.file))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        activity.getSupportFragmentManager().beginTransaction().add(f, null).commitNowAllowingStateLoss();
        f.startActivityForResult(intent, 1);
    }

    /** Headless fragment that gets the camera's or gallery's answer and passes it on to the activity. */
    public static class ResultFragment extends Fragment {
        int requestCode;
        boolean gallery;
        File file;

        @Override
        public void onActivityResult(int code, int resultCode, Intent data) {
            Activity activity = requireActivity();
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            Intent result = new Intent();
            if (resultCode == Activity.RESULT_OK) {
                if (gallery && data != null && data.getData() != null) {
                    try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    } catch (Exception e) {
                        resultCode = Activity.RESULT_CANCELED;
                    }
                }
                ArrayList<Photo> photos = new ArrayList<>();
                // Only the path of the cache copy or camera file is filled in; the Photo of
                // EasyPhotos also carries name, uri, size and dimensions.
                photos.add(new Photo(file.getPath()));
                result.putParcelableArrayListExtra(RESULT_PHOTOS, photos);
            }
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, resultCode, result);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
