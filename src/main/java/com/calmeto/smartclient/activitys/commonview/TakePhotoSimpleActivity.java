/*
 * Lets the user pick an image from the gallery or capture one with the camera, crops it square
 * through the TakePhoto library, and returns the image path to the calling activity. onCreate sets
 * up crop and compression once and wires the buttons. After that the library drives the flow
 * through onActivityResult and reports back via takeSuccess, takeFail or takeCancel, and each of
 * these finishes the activity. Permission checks pass through invoke() and
 * onRequestPermissionsResult, which share the pending invokeParam.
 */
package com.calmeto.smartclient.activitys.commonview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;

import java.io.File;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.PermissionManager.TPermissionType;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

public class TakePhotoSimpleActivity extends AppCompatActivity
        implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Created lazily by getTakePhoto(). Lifecycle forwarding also goes through that getter, so
     * every call reaches the same proxied instance.
     */
    private TakePhoto takePhoto;
    private CropOptions cropOptions;
    private boolean isOnlyShowTakePhoto = false;
    Button fromGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo_layout);

        // Has to run before takePhoto.onCreate, so the library can restore whatever it wrote in
        // onSaveInstanceState.
        takePhoto = getTakePhoto();
        takePhoto.onCreate(savedInstanceState);

        // Sets a 1:1 crop scaled to 150x150, using the library's own crop screen rather than an
        // external crop app.
        cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(150).setOutputY(150)
                .setWithOwnCrop(true).create();
        // Sets a size limit of 30*1024 = 30720 and a pixel limit of 50, and applies them to each
        // picked or captured image.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(30*1024)
                .setMaxPixel(50)
                .create();
        takePhoto.onEnableCompress(config, true);

        fromGallery = findViewById(R.id.admin_btn_gallery);
        fromGallery.setOnClickListener(v -> {

            // The local and the field both receive the same new file URI, which is where the
            // cropped result is written.
            Uri uri = imageUri = getImageCropUri();
            takePhoto.onPickFromGalleryWithCrop(uri, cropOptions);

        });
        findViewById(R.id.admin_btn_take_photo).setOnClickListener(v -> {

            imageUri = getImageCropUri();
            // The options are rebuilt before each capture, so they apply to this call.
            TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            builder.setCorrectImage(true);
            takePhoto.setTakePhotoOptions(builder.create());
            takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
        });
        findViewById(R.id.admin_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.root_layout).setOnClickListener(v -> finish());

        // With the flag set, the gallery button is hidden and only capture is offered.
        Intent intent = getIntent();
        if (intent != null) {
            isOnlyShowTakePhoto = intent.getBooleanExtra("TAKE_PHOTO_FROM_CAMERA_TYPE_FLAG", false);
        }
        if (isOnlyShowTakePhoto) {
            fromGallery.setVisibility(View.GONE);
        }

    }

    private Uri imageUri;

    private Uri getImageCropUri() {
        File file = new File(Environment.getExternalStorageDirectory(),
                "/RenoClient/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);
    }


    public TakePhoto getTakePhoto() {
        // Binds the implementation through the invocation handler with this activity as its
        // InvokeListener, so guarded calls are first checked in invoke().
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }


    @Override
    public void takeSuccess(TResult result) {

        // Returns the original path under the 'TakePhotoActivity' extra, the same key the other
        // picker activities use.
        backLastActivity(result.getImage().getOriginalPath());
    }


    private void backLastActivity(String url) {
        Intent intent = new Intent();
        intent.putExtra("TakePhotoActivity", url);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // setResult is not called, so the caller receives RESULT_CANCELED.
        CustomToast.longToast(this, msg);
        finish();
    }

    @Override
    public void takeCancel() {
        finish();
    }

    /**
     * Holds the library call that is waiting for a permission answer. It is set only when the
     * check answers WAIT.
     */
    private InvokeParam invokeParam;

    @Override
    public TPermissionType invoke(InvokeParam invokeParam) {
        TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the raw grant results into a permission type, then lets the manager resume or drop
        // the stored invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Failures inside the library's result handling are printed and swallowed, so the activity
        // stays open instead of crashing.
        try {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the library persist its pending state, which takePhoto.onCreate reads back after
        // recreation.
        getTakePhoto().onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        getTakePhoto().onSaveInstanceState(outState);
    }
}
