/*
 * Offers gallery selection or camera capture and returns the chosen image's file path to the
 * caller, choosing the mechanism by API level. On API 33 and above the gallery uses the system
 * photo picker, and the camera uses the system capture intent writing to a FileProvider URI. Below
 * 33 the gallery goes through EasyPhotos after a storage permission check, and so does the camera.
 * The camera permission is checked on every level. Request codes 102 and 103 serve both for
 * permission requests and for activity results, so a blocked action resumes in
 * onRequestPermissionsResult, while onActivityResult maps each code to a path for
 * backLastActivity.
 */
package com.calmeto.smartclient.activitys.commonview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CommonDialog;
import com.calmeto.smartclient.thirdsdk.Utils.GlideEngine;
import com.calmeto.smartclient.utils.FileUtils;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.PermissionPageUtils;
import com.calmeto.smartclient.utils.PermissionUtils;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.SkinResUtils;
import com.calmeto.smartclient.utils.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TakePhotoSimpleActivityEasy extends AppCompatActivity {
    /**
     * Target file of the system camera capture. It is set in getPhoto, saved and restored across
     * recreation, and read when CAMERA_REQUEST_CODE returns.
     */
    private File photoFile;
    private boolean isOnlyShowTakePhoto = false;
    Button fromGallery;
    private String className = "";
    public Context mContext;
    public static final String TAG = "SimpleActivityEasy";

    /**
     * Code 101 receives EasyPhotos results from both the album and the camera.
     */
    private static final int REQUEST_SELECT_PICTURE_FROM_ALBUM = 101;
    private static final int PHOTO_PICKER_REQUEST_CODE = 102;
    private static final int CAMERA_REQUEST_CODE = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo_layout);
        mContext = this;
        // A null bundle or a missing 'photoFile' key leaves photoFile null, and a later camera
        // result then returns nothing.
        if (savedInstanceState != null) {
            String savedPhotoPath = savedInstanceState.getString("photoFile");
            if (savedPhotoPath != null) {
                photoFile = new File(savedPhotoPath);
            }
        }
        fromGallery = findViewById(R.id.admin_btn_gallery);
        fromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On API 33 and above the system photo picker needs no storage permission, so none
                // is requested.
                if (Build.VERSION.SDK_INT >= 33) {
                    Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO_PICKER_REQUEST_CODE);
                } else {
                    // If either storage permission is missing, an explanatory dialog runs first.
                    // Only on confirm are both permissions requested under code 102, and the album
                    // then opens from onRequestPermissionsResult. The return keeps the album from
                    // opening now.
                    if (!PermissionUtils.verifyPermissions(TakePhotoSimpleActivityEasy.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        CommonDialog commonDialog = new CommonDialog(
                                TakePhotoSimpleActivityEasy.this,
                                R.style.CommonDialog,
                                getString(R.string.upload_picture_permissions),
                                (dialog, confirm) -> {
                                    Utils.dismissDialog(dialog);
                                    if (confirm) {
                                        ActivityCompat.requestPermissions(TakePhotoSimpleActivityEasy.this,
                                                new String[]{
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                                }, PHOTO_PICKER_REQUEST_CODE);

                                    }

                                });
                        commonDialog.show();
                        return;
                    }

                    EasyPhotos.createAlbum(TakePhotoSimpleActivityEasy.this, false, false, GlideEngine.getInstance())
                            .start(REQUEST_SELECT_PICTURE_FROM_ALBUM);
                }


            }
        });

        findViewById(R.id.admin_btn_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the camera permission is missing, it is requested under code 103 only after
                // the user confirms the dialog. Capture then resumes in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(TakePhotoSimpleActivityEasy.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    CommonDialog commonDialog = new CommonDialog(
                            TakePhotoSimpleActivityEasy.this,
                            R.style.CommonDialog,
                            getString(R.string.change_avatar_permissions),
                            (dialog, confirm) -> {
                                Utils.dismissDialogSilently(dialog);
                                if (confirm) {
                                    ActivityCompat.requestPermissions(TakePhotoSimpleActivityEasy.this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                                } else {
                                    dialog.dismiss();
                                }
                            });
                    commonDialog.show();
                } else {

                    // Uses the same split as the permission callback: the system capture intent on
                    // 33 and above, and the EasyPhotos camera below it, whose result comes back
                    // under 101.
                    if (Build.VERSION.SDK_INT >= 33) {
                        getPhoto();
                    } else {
                        // The authority string must match the app's declared FileProvider. It is
                        // the same string getPhoto uses.
                        EasyPhotos.createCamera(TakePhotoSimpleActivityEasy.this, false).setFileProviderAuthority("com.calmeto.smartclient.thirdsdk.Utils.CustomFileProvider")
                                .start(REQUEST_SELECT_PICTURE_FROM_ALBUM);
                    }


                }
            }
        });
        findViewById(R.id.admin_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.root_layout).setOnClickListener(v -> finish());

        Intent intent = getIntent();


        // VANILLA_ICE_CREAM is API 35. From there on, the status bar is coloured through
        // SkinResUtils with light icons, and older versions use ImmersionBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (mContext == null) {
                mContext = getApplicationContext();
            }
            SkinResUtils.setColor(
                    this,
                    ContextCompat.getColor(this, R.color.main_layout_bar_default), true
            );
            SkinResUtils.setLightStatusBars(this, true);
        } else {
            initImmersionBar();
        }
    }

    /**
     * Colours the status bar with the default bar colour, and fitsSystemWindows keeps the content
     * clear of the system bars.
     */
    protected void initImmersionBar() {
        int id = R.color.main_layout_bar_default;
        L.e(String.format("color id:%s", id));
        if (id == -1) return;
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(id).init();
    }


    /**
     * Launches nothing if no app handles ACTION_IMAGE_CAPTURE. photoFile is reset first so that a
     * failed file creation cannot leave an older path to be returned. An IOException is swallowed,
     * and the method then returns without any message.
     */
    private void getPhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {

            }
            if (photoFile != null) {
                // The camera app writes the full image to this content URI, so the result intent
                // does not need to carry data. The path is recovered from photoFile instead.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.calmeto.smartclient.thirdsdk.Utils.CustomFileProvider",
                        photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            } else {
                return;
            }

        }
    }

    String currentPhotoPath;

    /**
     * The prefix is JPEG_ plus a yyyyMMdd_HHmmss timestamp and an underscore. createTempFile
     * appends unique characters and .jpg and creates the empty file in the app-specific Pictures
     * directory, so two captures in the same second still get distinct files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );


        currentPhotoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * Sends the path under 'TakePhotoActivity' with RESULT_OK. A null url is still sent as
     * RESULT_OK.
     */
    private void backLastActivity(String url) {
        Intent intent = new Intent();
        intent.putExtra("TakePhotoActivity", url);
        setResult(RESULT_OK, intent);
        finish();
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PHOTO_PICKER_REQUEST_CODE) {
            // Below API 23 this branch does nothing. An empty grant array, for example from an
            // interrupted request, counts as a denial. Only the first result,
            // WRITE_EXTERNAL_STORAGE in request order, is examined.
            if (Build.VERSION.SDK_INT >= 23) {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    CommonDialog commonDialog = new CommonDialog(this, R.style.CommonDialog, getString(R.string.permission_request_extral_storage), (dialog, confirm) -> {
                        Utils.dismissDialog(dialog);
                        if (confirm) {
                            // Opens the app's permission settings page, because the system dialog
                            // is no longer enough after a denial.
                            new PermissionPageUtils(this).jumpPermissionPage();
                        } else {
                            dialog.dismiss();
                        }
                    });
                    commonDialog.show();
                } else {
                    EasyPhotos.createAlbum(TakePhotoSimpleActivityEasy.this, false, false, GlideEngine.getInstance())
                            .start(REQUEST_SELECT_PICTURE_FROM_ALBUM);
                }
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            // On grant, capture resumes exactly as it would from the button.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= 33) {
                    getPhoto();
                } else {
                    EasyPhotos.createCamera(TakePhotoSimpleActivityEasy.this, false).setFileProviderAuthority("com.calmeto.smartclient.thirdsdk.Utils.CustomFileProvider")
                            .start(REQUEST_SELECT_PICTURE_FROM_ALBUM);

                }
            } else {
                // The first denial only records a flag in shared preferences, keyed by the CAMERA
                // permission name. Every later denial goes straight to the permission settings
                // page.
                boolean hasWeatherInfoAuth = SharedPreferencesUtils.getSplash(this, Manifest.permission.CAMERA, false);
                if (!hasWeatherInfoAuth) {
                    SharedPreferencesUtils.setSplash(this, Manifest.permission.CAMERA, true);
                } else {
                    new PermissionPageUtils(this).jumpPermissionPage();
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the activity stays open.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Results from the EasyPhotos album and camera both arrive here. The first photo's
            // path is returned; an empty list returns null, and null data returns nothing.
            case REQUEST_SELECT_PICTURE_FROM_ALBUM:
                if (data != null) {
                    ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
                    if (null != resultPhotos && resultPhotos.size() > 0) {
                        backLastActivity(resultPhotos.get(0).path);
                        return;
                    }
                    backLastActivity(null);
                }
                break;
            case PHOTO_PICKER_REQUEST_CODE:
                // The picker returns a content URI, which FileUtils.getPathFromUri turns into a
                // file path before it is returned.
                Uri uri = data.getData();
                backLastActivity(FileUtils.getPathFromUri(this, uri));
                break;

            case CAMERA_REQUEST_CODE:
                // The path was fixed before launch in getPhoto() and is kept in the saved
                // instance state if the activity is recreated meanwhile.
                if (photoFile != null) {
                    backLastActivity(photoFile.getPath());
                }
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is saved only when photoFile is set, and its key matches the read in onCreate.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
