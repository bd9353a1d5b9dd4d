/*
 * A minimal picker: both buttons launch EasyPhotos, one for the album and one for the camera,
 * under request code 101, and onActivityResult returns the first photo's path to the caller under
 * 'TakePhotoActivity'. No permission checks happen here, and nothing survives recreation beyond
 * what the platform keeps.
 */
package com.calmeto.smartclient.activitys.commonview;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.thirdsdk.Utils.GlideEngine;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class TakePhotoSimpleActivityEasy2 extends AppCompatActivity {

    private boolean isOnlyShowTakePhoto = false;
    Button fromGallery;
    public static final String TAG = "SimpleActivityEasy";

    private static final int REQUEST_SELECT_PICTURE_FROM_ALBUM = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo_layout);

        fromGallery = findViewById(R.id.admin_btn_gallery);
        fromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyPhotos.createAlbum(TakePhotoSimpleActivityEasy2.this, false, false, GlideEngine.getInstance())
                        .start(REQUEST_SELECT_PICTURE_FROM_ALBUM);
            }
        });

        findViewById(R.id.admin_btn_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Camera results share code 101 with the album, so a single result branch handles
                // both. The authority has to match the app's FileProvider.
                EasyPhotos.createCamera(TakePhotoSimpleActivityEasy2.this, false).setFileProviderAuthority("com.calmeto.smartclient.thirdsdk.Utils.CustomFileProvider")
                        .start(REQUEST_SELECT_PICTURE_FROM_ALBUM);
            }
        });
        findViewById(R.id.admin_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.root_layout).setOnClickListener(v -> finish());

        Intent intent = getIntent();
        // With the flag set, the gallery button is hidden and only capture is offered.
        if (intent != null) {
            isOnlyShowTakePhoto = intent.getBooleanExtra("TAKE_PHOTO_FROM_CAMERA_TYPE_FLAG", false);
        }
        if (isOnlyShowTakePhoto) {
            fromGallery.setVisibility(View.GONE);
        }

    }

    protected void initImmersionBar() {

    }


    private void backLastActivity(String url) {
        Intent intent = new Intent();
        intent.putExtra("TakePhotoActivity", url);
        setResult(RESULT_OK, intent);
        finish();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A result with null data returns nothing and leaves the
        // activity open, while a non-null intent with no photos sends RESULT_OK with a null path.
        if (requestCode != REQUEST_SELECT_PICTURE_FROM_ALBUM) {
            return;
        }
        if (data != null) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            if (null != resultPhotos && resultPhotos.size() > 0) {
                backLastActivity(resultPhotos.get(0).path);
                return;
            } else {
                backLastActivity(null);
            }

        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
