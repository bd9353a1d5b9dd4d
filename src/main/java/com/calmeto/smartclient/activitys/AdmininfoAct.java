/*
 * Screen for editing the signed-in account's display name and avatar. Save URL-encodes the typed
 * name and sends an editAccount request. Tapping the avatar checks camera permission, shows a
 * chooser panel, and opens the image picker's gallery or camera with a square crop. The crop
 * callback turns the returned Uri into a file path, rejects files over the size limit, and uploads
 * the file; the upload reply's picBig URL goes out in a second editAccount request, whose reply
 * stores the photo in preferences and posts an EventBus event. One Handler receives every reply
 * and tells them apart by matching msg.what against the hashCode of each stored request URL, so
 * each URL field must be set before its request starts.
 */
package com.calmeto.smartclient.activitys;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.FileSizeUtil;
import com.calmeto.smartclient.utils.ImageUtils;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.PermissionPageUtils;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.custom.CommonDialog;
import com.github.gzuliyujiang.imagepicker.ActivityBuilder;
import com.github.gzuliyujiang.imagepicker.CropImageView;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.github.gzuliyujiang.imagepicker.PickCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AdmininfoAct extends BaseActivity {

    private static final int REQUEST_TAKE_PHOTO_CODE = 1401;
    Button adminBtnGallery;
    Button adminBtnTakePhoto;
    Button adminCancel;
    private RelativeLayout back_lay;
    private ImageView adminIv;
    private TextView name_edt;

    private Button savebtn;
    private Context context;

    /**
     * Read from the "venderUserInfo" extra: 0 reads and writes the vendor photo keys, 1 the owner
     * keys; any other value loads no stored photo on open but still writes the owner keys after an
     * update.
     */
    private int accountType = 2;
    private String userName = null, userId = null;

    private String imageUrl = null;

    CustomProgressDialog dialog;

    private RxPermissions rxPermissions;

    /**
     * Set by displayImage just before uploadImg reads it; it is the hand-off between the crop
     * result and the upload.
     */
    private File tempFile = null;
    private CommonDialog permissionDialog;
    LinearLayoutCompat photoLayout;

    private final PickCallback cropCallback = new PickCallback() {
        @Override
        public void cropConfig(@NonNull ActivityBuilder builder) {
            // Single-touch crop with a fixed 1:1 rectangle and a requested 400x400 output, so the
            // avatar is always square.
            builder.setMultiTouchEnabled(false)
                    .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setRequestedSize(400, 400)
                    .setFixAspectRatio(true)
                    .setAspectRatio(1, 1);
        }

        // Picker denials are ignored here; camera permission is requested in updateAvatar before
        // the picker is ever opened.
        @Override
        public void onPermissionDenied(@NonNull String[] requestPermissions, @NonNull String deniedPermission) {
        }

        @Override
        public void onCropImage(@NonNull Uri uri) {
            // Turns the cropped Uri into a filesystem path; any case not matched below leaves it
            // null, which displayImage reports as a failure.
            String imagePath = null;
            if (DocumentsContract.isDocumentUri(AdmininfoAct.this, uri)) {
                // The uri is document type ， take document id deal with
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // A media document id has the form "type:number", e.g. "image:42", giving the
                    // selection "_id=42" against external images.
                    String id = docId.split(":")[1]; // Analysis id
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // The download document id is parsed as a long and appended to the downloads
                    // content URI; a non-numeric id makes Long.valueOf throw.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content: //downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // if uri are content type，use ordinary method process
                imagePath = getImagePath(uri, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                // if uri are file type，directly fetch path
                imagePath = uri.getPath();
            }
            displayImage(imagePath); // according to path display picture
        }

    };
    /**
     * Single reply sink for the three requests; each branch parses the JSON body and treats desc
     * "ERR_NONE" as success, otherwise showing the error message built by Utils.getErrMsg.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Name update reply: success toasts and closes the screen, a parse failure shows the
            // alias failure message.
            if (msg.what == updateUserMsgUrl.hashCode()) {
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.optString("desc").equals("ERR_NONE")) {
                        CustomToast.longToast(context, R.string.success);
                        finish();
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, object));
                    }
                } catch (Exception e) {
                    CustomToast.longToast(context, R.string.alias_set_failed);
                    e.printStackTrace();
                }
            } else if (msg.what == uploadimg.hashCode()) {
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.optString("desc").equals("ERR_NONE")) {
                        CustomToast.longToast(context, R.string.upload_image);
                        JSONObject jsonObject = object.getJSONObject("dat");
                        photo = jsonObject.optString("picBig");
                        updateImage(photo);
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, object));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Utils.dimissDialogSilently(dialog);
            } else if (updateImageUrl.hashCode() == msg.what) {
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.optString("desc").equals("ERR_NONE")) {
                        if (accountType == 0) {
                            SharedPreferencesUtils.setData(context, "updatePhotoVenderTag", "true");
                            SharedPreferencesUtils.setData(context, "photoPathVender", photo);
                            EventBus.getDefault().post(new MessageEvent("updatePhotoVenderTag"));
                        } else {
                            SharedPreferencesUtils.setData(context, "updatePhotoTag", "true");
                            SharedPreferencesUtils.setData(context, "photoPath", photo);
                            EventBus.getDefault().post(new MessageEvent("updatePhotoTag"));
                        }

                        ImageUtils.loadImage(AdmininfoAct.this, photo, R.drawable.admin, adminIv, true);
                        CustomToast.longToast(context, R.string.update_photo_succ);
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, object));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Utils.dimissDialogSilently(dialog);
            }
        }
    };

    /**
     * Each URL field keeps the last request URL of its kind; the Handler compares msg.what with
     * its hashCode, so a field must be assigned before its request is sent.
     */
    private String updateImageUrl = "";

    /**
     * Written by the upload branch and read by the photo update branch, so the stored path is
     * always the latest uploaded picBig.
     */
    private String photo;

    private String updateUserMsgUrl = "";
    private String uploadimg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.adminmin_main);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave accountType at 2 and the name and id null.
            accountType = intent.getIntExtra("venderUserInfo", 2);
            userName = intent.getStringExtra("username");
            userId = intent.getStringExtra("userId");
        }

        back_lay = (RelativeLayout) findViewById(R.id.back_lay);
        context = this;
        adminIv = (ImageView) findViewById(R.id.admin_imv);
        name_edt = (TextView) findViewById(R.id.name_det);
        savebtn = (Button) findViewById(R.id.savebtn);
        photoLayout = findViewById(R.id.photo_layout);
        adminBtnGallery = findViewById(R.id.admin_btn_gallery);
        adminBtnTakePhoto = findViewById(R.id.admin_btn_take_photo);
        adminCancel = findViewById(R.id.admin_cancel);
        // One progress dialog shared by the upload and photo update requests; the Handler
        // dismisses it after each reply.
        dialog = new CustomProgressDialog(context, getResources().getString(R.string.wanming), R.drawable.frame);

        String photoUrl = null;
        // Only types 0 and 1 have a stored photo key; an empty or missing value keeps the layout's
        // default avatar.
        if (accountType == 0) {
            photoUrl = SharedPreferencesUtils.getData(context, "photoPathVender");
        } else if (accountType == 1) {
            photoUrl = SharedPreferencesUtils.getData(context, "photoPath");
        }
        L.e("debug", "图片路径：" + photoUrl);
        if (!TextUtils.isEmpty(photoUrl)) {
            ImageUtils.loadImage(context, photoUrl, R.drawable.admin, adminIv, true);
        }

        if (userName != null) {
            name_edt.setText(userName);
        }
        initListener();
        // Created after the listeners are set; it is only used from a click, by which time it
        // exists.
        rxPermissions = new RxPermissions(this);
    }

    private void initListener() {
        back_lay.setOnClickListener(v -> finish());
        adminIv.setOnClickListener(v -> updateAvatar());
        savebtn.setOnClickListener(v -> {
            // The trimmed text is sent as is; an empty name is not checked before the request.
            userName = name_edt.getText().toString().trim();
            updateUserMsg(userName);
        });
    }

    private void updateAvatar() {
        // Without camera permission an explanation dialog comes first; confirming requests the
        // permission, a grant opens the chooser, and a refusal shows a second dialog that either
        // opens the app's permission page or toasts. The gallery button is behind the same check.
        if (PermissionPageUtils.lacksPermission(mContext, Manifest.permission.CAMERA)) {
            CommonDialog dialog = new CommonDialog(mContext, R.style.CommonDialog,
                    getStringRes(R.string.modify_avatar_permissions),
                    (dialog1, confirm) -> {
                        Utils.dismissDialog(dialog1);
                        if (confirm) {
                            rxPermissions.request(Manifest.permission.CAMERA)
                                    .subscribe(agree -> {
                                        if (agree) {
                                            showUpdateAvatarType();
                                        } else {
                                            permissionDialog = new CommonDialog(mContext,
                                                    R.style.CommonDialog,
                                                    mContext.getResources().getString(R.string.permission_camera_no_open),
                                                    (dialog12, confirm2) -> {
                                                        if (confirm2) {
                                                            new PermissionPageUtils(mContext).jumpPermissionPage();
                                                            // Kept in a field so this callback can dismiss the
                                                            // dialog it belongs to.
                                                            Utils.dismissDialog(permissionDialog);
                                                        } else {
                                                            Toast.makeText(mContext, getString(R.string.permission_camera_no_open), Toast.LENGTH_SHORT)
                                                                    .show();
                                                        }
                                                    });
                                            permissionDialog.show();
                                        }
                                    });
                        }
                    });
            dialog.show();
        } else {
            showUpdateAvatarType();
        }
    }

    private void showUpdateAvatarType() {
        // Listeners are set again each time the panel opens; both buttons pass true and
        // cropCallback so every picked image is cropped.
        photoLayout.setVisibility(View.VISIBLE);
        adminBtnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pick from gallery
                ImagePicker.getInstance().startGallery(AdmininfoAct.this, true, cropCallback);
            }
        });
        adminBtnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // take photo with the camera
                ImagePicker.getInstance().startCamera(AdmininfoAct.this, true, cropCallback);
            }
        });
        adminCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel
                photoLayout.setVisibility(View.GONE);
            }
        });
    }

    // get real path from uri
    private String getImagePath(Uri uri, String selection) {
        // Reads the DATA column of the first matching row; an empty result or a null cursor
        // returns null, and the cursor is closed either way.
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    // display picture
    private void displayImage(String imagePath) {
        // A null path shows the retry toast and uploads nothing.
        if (imagePath != null) {
            File file = new File(imagePath);
            double sizeMB = FileSizeUtil.getFileOrFilesSize(imagePath, 3);
            // The size is compared with 1, matching the 1 MB message: a file measured at 1.5 is
            // refused with two toasts, one at 0.8 goes on to upload.
            if (sizeMB > 1) {
                Toast.makeText(getApplicationContext(), R.string.permission_change_photo_no_access, Toast.LENGTH_SHORT).show();
                Toast.makeText(this, R.string.file_cannot_exceed_1mb, Toast.LENGTH_SHORT).show();
            } else {
                // tempFile must be assigned before uploadImg runs, since uploadImg reads only that
                // field.
                tempFile = file;
                uploadImg();
                photoLayout.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(this, getString(R.string.add_project_get_image_failed_retry),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * URL-encodes the name, e.g. "Tom Lee" becomes "Tom+Lee"; if encoding throws, the raw name is
     * sent.
     */
    private void updateUserMsg(String nickName) {
        try {
            nickName = URLEncoder.encode(nickName, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String respStr = Misc.printf2Str("&action=editAccount&qname=%s", nickName);
        // "type" 1 (a vendor, as login stores it) builds the vendor URL and anything else builds the
        // owner URL. A missing preference makes type.equals throw if getData returns null.
        String type = SharedPreferencesUtils.getData(context, "type");
        if (type.equals("1")) {
            updateUserMsgUrl = Utils.venderfomaturl(context, respStr);
        } else {
            updateUserMsgUrl = Utils.ownervenderfomaturl(context, respStr);
        }
        // The reply comes back to the Handler under updateUserMsgUrl's hashCode.
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, updateUserMsgUrl, false, "");
    }

    private void uploadImg() {

        boolean isChildLogin = Utils.isChildLogin;
        // Stops before any upload when the account check fails.
        if (!Utils.checkAccountNoPermission(context)) {
            return;
        }

        File file = null;

        try {
            file = tempFile;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing or deleted file stops here with a toast and no request.
        if (file == null || !file.exists()) {
            CustomToast.longToast(this, R.string.update_image_failed_for_get_file_failed);
            return;
        }

        // A non-child login whose stored role is -1 uses ownervenderFileUpload; every other login
        // uses ownervenderfomaturlFileUpload.
        if (!isChildLogin && SharedPreferencesUtils.getsum(context, "role") == -1) {
            uploadimg = Utils.ownervenderFileUpload(context, "&action=uploadImg");
        } else {
            uploadimg = Utils.ownervenderfomaturlFileUpload(context, "&action=uploadImg");
        }
        // Shown here and dismissed by the upload branch of the Handler.
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().uploadFile(context, uploadimg, handler, file.getAbsolutePath(),
                true, getString(R.string.Processing));
    }

    /**
     * Sends the uploaded picture URL as the account photo, picking the URL builder by the same
     * child-login and role rule as uploadImg.
     */
    private void updateImage(String image) {
        String respStr = Misc.printf2Str("&action=editAccount&photo=%s", image);
        if (!Utils.isChildLogin && SharedPreferencesUtils.getsum(context, "role") == -1) {
            updateImageUrl = Utils.venderfomaturl(context, respStr);
        } else {
            updateImageUrl = Utils.ownervenderfomaturl(context, respStr);
        }
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, updateImageUrl, false, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the picker finish its gallery, camera and crop steps and then
        // call cropCallback.
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
