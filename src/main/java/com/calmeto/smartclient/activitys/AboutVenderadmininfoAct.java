/*
 * Shows the vendor account page: name, ID and avatar, stored device, plant and user counts, app
 * version, cache size, and links to account screens, QR login and logout. onCreate registers with
 * EventBus and calls initview, which binds the views and fills counts from SharedPreferences. It
 * then uses the "childUser" parcelable or asks the server for account info, whose reply reaches
 * handler matched by the request URL's hashCode. Version checks either fetch a JSON file with
 * OkHttp or go through updateHandler, which can offer a patch download run by taskPatch and shown
 * by showLoadlayout. The flags checkVersionBool, isupdateing and updateType tie the dialog clicks
 * to that download task.
 */
package com.calmeto.smartclient.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.Zxing.CaptureActivity;
import com.calmeto.smartclient.bean.Jingxiaoshangbean;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.custom.CommonDialog;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.eneity.UpdateVersionBean;
import com.calmeto.smartclient.patchutils.PatchUtils;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.AppUtil;
import com.calmeto.smartclient.utils.ClearCacheUtils;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.LifeCycleUtils;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.PermissionPageUtils;
import com.calmeto.smartclient.utils.PermissionUtils;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * NewApi lint and deprecation warnings are suppressed for the whole activity.
 */
@SuppressLint("NewApi")
@SuppressWarnings({ "deprecation", "unused" })
public class AboutVenderadmininfoAct extends BaseActivity{
    private LinearLayout linlay1,linlay2,linlay4,linlay5,linlay6,tuichu;
    private RelativeLayout leftview,topLay;//标题栏左返回按钮
    private Context context;
    private CustomProgressDialog dialog;
    private TextView usertv,idtv,title,plantsum_tv,devicesum,yonghusums;

    private  String photo;
    private ImageView userImg;
    private ImageView imgRight;
    private  int adminsum;
    private ImageView imageRight ;
    private Jingxiaoshangbean bean;
    private String user;
    // Index picked in the patch choice dialog. 0 means the patch download, and the Cancel button
    // reads it to decide whether to cancel taskPatch.
    private int updateType=0;
    private AlertDialog.Builder mbuilder=null;
    // Set true when taskPatch starts and false by the Cancel button. The copy loop stops on false,
    // and onPostExecute then skips merging.
    private boolean isupdateing = false;//当前是否正在更新

    private static final int NOTIFICATION_ID = 1111;
    private ProgressBar progressBar=null;//更新进度条control
    private AlertDialog alertDialog = null;
    public TextView tvCache;
    private TextView versionTv;
    private ImageView updateTipsIv; // 检测更新 远程拉取到新版本提示小红点
    private LinearLayout updateVersionLay;
    private LinearLayout updateVersion;
    private TextView teView;
    private String plantsum;
    // Account uid kept as a string from the account query. The click handlers use it when no
    // "childUser" bean came with the intent.
    private String tempUid;
    private int devicesize=0;
    private int devicesums;
    // Holds the "newApkMd5" value from updateHandler's response, passed through Misc.base64dec
    // when it is not empty.
    private String apkMd5Temp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutvenderadmininfo_main);

        // Registration is needed for onEventRefresh to receive MessageEvents and is undone in
        // onDestroy.
        EventBus.getDefault().register(this);

        // Forced false before initview runs, so the checkNewApk branch at the end of initview does
        // not fire from onCreate.
        this.isShowUpdate = false;

        initview();
    }

    private void initview() {
        // context must be set before the dialog and the SharedPreferences reads below, which all
        // use it.
        context = this;
        leftview = (RelativeLayout) findViewById(R.id.leftview);
        context = this;
        dialog = new CustomProgressDialog(context, getResources().getString(R.string.wanming),
                R.drawable.frame);

        userImg= (ImageView) findViewById(R.id.admin_imv);
        linlay1 = (LinearLayout) findViewById(R.id.linlay1);
        linlay2 = (LinearLayout) findViewById(R.id.linlay2);
        linlay4 = (LinearLayout) findViewById(R.id.linlay4);
        linlay5 = (LinearLayout) findViewById(R.id.linlay5);
        linlay6 = (LinearLayout) findViewById(R.id.linlay6);
        topLay=(RelativeLayout)findViewById(R.id.toplay);
        imgRight=(ImageView) findViewById(R.id.right);
        tuichu = (LinearLayout) findViewById(R.id.tuichu);//退出账号
        usertv = (TextView) findViewById(R.id.usertv);
        idtv=(TextView) findViewById(R.id.idtv);
        title=(TextView) findViewById(R.id.user_name);
        plantsum_tv=(TextView) findViewById(R.id.plantsum_tv);
        devicesum = (TextView) findViewById(R.id.devicesum_tv);
        yonghusums = (TextView) findViewById(R.id.xinxisum_tv);
        this.tvCache = (TextView) findViewById(R.id.tv_cache);
        updateVersionLay = (LinearLayout) findViewById(R.id.update_version_lay);
        versionTv = (TextView) findViewById(R.id.about_me_version);
        updateTipsIv = (ImageView) findViewById(R.id.about_me_update_tips);

        // Counts come from values stored elsewhere. getsum returns an int and getData a string. An
        // owner count of -1 is treated as "no value" further down.
        int devicecount = SharedPreferencesUtils.getsum(context, "venderDeviceCount");
        int devicecounts = SharedPreferencesUtils.getsum(context, "venderDeviceCount");
        String plantcont = SharedPreferencesUtils.getData(context, "plantsums");
        String plantcounts = SharedPreferencesUtils.getData(context, "plantsums");
        int yonghucount = SharedPreferencesUtils.getsum(context, "PlantOwnerCount");

        // When the intent carries a "childUser" bean its name is shown directly. Otherwise the
        // account is fetched from the server.
        bean = getIntent().getParcelableExtra("childUser");

        // The string Utils.getAppMsg returns for 1 is shown with a "V " prefix, e.g. "2.1.0"
        // becomes "V 2.1.0". The label keeps its layout text when the string is empty.
        String currVersionName = Utils.getAppMsg(context, 1);
        if(!TextUtils.isEmpty(currVersionName)) {
            versionTv.setText("V " + currVersionName);
        }

        //如果是子用户登录
        boolean isChildvend = SharedPreferencesUtils.getSplash(context, "isVenderChildLogin");
        // Child vendor logins show the stored values as they are. The else branch shows "0" in
        // place of missing values.
        if (isChildvend) {
            devicesum.setText(devicecounts+"");
            plantsum_tv.setText(plantcounts);
        }else {
            // The device label shows "0" whenever the owner count came back as -1. Otherwise it
            // shows the stored device count.
            if(yonghucount==-1) {
                devicesum.setText("0");
            }else{
                devicesum.setText(devicecount+"");
            }
            // An empty or missing plant count string is shown as "0".
            if(TextUtils.isEmpty(plantcont)) {
                plantsum_tv.setText("0");
            }else{
                plantsum_tv.setText(plantcont+ "");
            }
        }

        // -1 from getsum becomes "0". Any other value, including 0, is shown as read.
        if(yonghucount==-1) {
            yonghusums.setText(0+ "");
        }else {
            yonghusums.setText(yonghucount + "");
        }
        // Without a bean, name, ID and photo are filled later by handler once queryAccountInfo
        // gets its reply.
        if(bean!=null) {
            user =bean.getUser();
            usertv.setText(bean.getUser());
        }else {
            queryAccountInfo();
        }


        // Computing the cache size can throw. On failure the label keeps its layout text.
        try {
            tvCache.setText(ClearCacheUtils.getTotalCacheSize(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // updateTips must be filled before createPatchDialog uses it as the choice list. Index 0
        // is the patch option and index 1 the normal one.
        updateTips[0] = context.getResources().getString(R.string.update_tips_selector_patch);
        updateTips[1] = context.getResources().getString(R.string.update_tips_selector_normal);

        initListener();

        // isShowUpdate is false at this point when called from onCreate, so no version check
        // starts here.
        if(isShowUpdate) {
            this.checkNewApk(false);
        }
    }

    //检测远程版本
    public void checkNewApk(final boolean type) {
        // Stores the caller's flag in the type field before the asynchronous request starts.
        this.type = type;
        // Fetches the remote version JSON asynchronously. Network errors are ignored, and the red
        // dot keeps its current visibility.
        OkHttpUtils.get().url("http://app.vendor.example/bin/json/SmartClient.json").build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    // Gson maps the response onto UpdateVersionBean. dat stays null if the parse
                    // gives null.
                    UpdateVersionBean updateBean = new Gson().fromJson(response, UpdateVersionBean.class);
                    UpdateVersionBean.Dat dat = null;
                    if (updateBean != null) {
                        dat = updateBean.dat;
                    }


                    // The try block also catches a null dat or missing ver, which would otherwise
                    // throw when dat.ver is read.
                    try {
                        String oldCode = AppUtil.getVersionName(context).trim();
                        // Versions are split on dots before comparing, e.g. "1.4.2" becomes
                        // ["1","4","2"], and Utils.needUpdate decides from the two arrays.
                        String[] oldCodes = oldCode.split("\\.");

                        // 存在最新版本
                        if (Utils.needUpdate(oldCodes, dat.ver.trim().split("\\."))) {
                            // This path only ever shows the red dot and never hides it.
                            updateTipsIv.setVisibility(View.VISIBLE);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 点击清除缓存
     */
    public void clearCache(View view) {
        //适配6.0权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= 31) {
            // Storage permissions are checked only on API 23 through 31. Both read and write must
            // be granted before the cache is cleared directly.
            int hasReadPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWritePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasReadPermission == PackageManager.PERMISSION_GRANTED &&
                    hasWritePermission == PackageManager.PERMISSION_GRANTED) {
                clearCacheAction();
            } else {
                // Asks for both storage permissions at runtime. Granting them clears the cache.
                PermissionUtils.requestPermission(context, new PermissionUtils.IPermissionListener() {
                    @Override
                    public void permissionGranted() {
                        clearCacheAction();
                    }

                    @Override
                    public void permissionDenied() {
                        // On denial a dialog offers the settings page (which true) or else shows a
                        // toast explaining the permission.
                        new CommonDialog(context, R.style.CommonDialog,
                                context.getString(R.string.permission_camera_scan_login_msg),
                                (dialog, which) -> {
                                    Utils.dimissDialogSilently(dialog);
                                    if (which) {
                                        new PermissionPageUtils(context).jumpPermissionPage();
                                    } else {
                                        CustomToast.longToast(context, R.string.permission_camera_scan_login);
                                    }
                                }).show();
                    }
                }, context.getString(R.string.permission_external_storage_no_open),
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            // Below API 23 or above 31 the cache is cleared without any permission check.
            clearCacheAction();
        }

    }


    private void clearCacheAction() {
        // Relies on ClearCacheUtils reporting an empty cache as exactly "0B". Any other text
        // counts as something to clear.
        if(!ClearCacheUtils.getTotalCacheSize(context).equals("0B")){
            // The label is refreshed only when clearing succeeds. A failed clear shows no message.
            if(ClearCacheUtils.clearAllCache(context)){
                CustomToast.shortToast(context,R.string.clear_cache_tips_succ);
                tvCache.setText(ClearCacheUtils.getTotalCacheSize(context));
            }
        }else{
            CustomToast.shortToast(context,R.string.about_me_clear_cache_no_need);
        }
    }

    /**
     * 点击响应事件
     */
    private void initListener() {
        // Sets checkVersionBool before opening DownloadActivity. updateHandler reads it to decide
        // whether to show the update dialog or the no-update toast, then resets it so that happens
        // once per click.
        updateVersionLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersionBool = true;
                Intent intent = new Intent(context,DownloadActivity.class);
                context.startActivity(intent);
            }
        });
        leftview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Uses the bean's fields when present, otherwise the values filled by the account query.
        // Before that query answers, tempUid is null and usrId becomes "null".
        imgRight.setOnClickListener(new OnClickListener() {//基本信息

            @Override
            public void onClick(View v) {
                String usrName,usrId,usrPhoto;
                if(bean!=null) {
                    usrName =bean.getUser();
                    usrId =bean.getUid()+"";
                    usrPhoto =bean.getPhoto();
                }else {
                    usrName =user;
                    usrId =tempUid+"";
                    usrPhoto =photo;
                }
                // The photo path is saved before launching so the info screen and onResume can
                // read "photoPathVender".
                SharedPreferencesUtils.setData(context, "photoPathVender", usrPhoto);
                Intent intent = new Intent(context, AdmininfoAct.class);
                intent.putExtra("username", usrName);
                intent.putExtra("userId", usrId);
                intent.putExtra("venderUserInfo", 0);//是否是经销商端我的-》个人信息，1、个人信息;0、列表信息
                context.startActivity(intent);

            }
        });
        linlay1.setOnClickListener(new OnClickListener() {//账号安全

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UsersecurityAct.class);
                intent.putExtra("username", user);
                // The user ID comes from the bean when present, otherwise from tempUid set by the
                // account query.
                intent.putExtra("userId", bean != null ? bean.getUid() + "" : tempUid);
                intent.putExtra("venderUserInfo", 0);//是否是经销商端我的-》个人信息，1、个人信息;0、列表信息
                context.startActivity(intent);

            }
        });
        linlay2.setOnClickListener(new OnClickListener() {//消息

            @Override
            public void onClick(View v) {
                Intent intent= new Intent(context,SentMessageAct.class);
                context.startActivity(intent);
            }
        });

        linlay4.setOnClickListener(new OnClickListener() {//换肤

            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutVenderadmininfoAct.this, SkinChangeActivity.class));
            }
        });
        linlay5.setOnClickListener(new OnClickListener() {//关于

            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context,AboutthisappAct.class);
                context.startActivity(intent);
            }
        });

        linlay6.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera permission is required before the QR scanner opens. Denial offers the
                // settings page or a toast.
                PermissionUtils.requestPermission(context, new PermissionUtils.IPermissionListener() {
                    @Override
                    public void permissionGranted() {
                        Intent openCameraIntent = new Intent(context, CaptureActivity.class);
                        Bundle bundle = new Bundle();
                        // Inside the anonymous listener, this refers to the listener, so "class"
                        // carries the listener's class name.
                        bundle.putString("class", this.getClass().getName());
                        bundle.putBoolean("login", true);
                        bundle.putBoolean("quick_login", true);
                        openCameraIntent.putExtras(bundle);
                        // Request code 1003 is matched in onActivityResult to handle the scanned
                        // login code.
                        startActivityForResult(openCameraIntent, 1003);
                    }

                    @Override
                    public void permissionDenied() {
                        new CommonDialog(context, R.style.CommonDialog,
                                getString(R.string.permission_camera_add_collorter_msg),
                                (dialog, which) -> {
                                    Utils.dimissDialogSilently(dialog);
                                    if (which) {
                                        new PermissionPageUtils(context).jumpPermissionPage();
                                    } else {
                                        CustomToast.longToast(context, R.string.permission_camera_scan_login);
                                    }
                                }).show();
                    }
                }, getString(R.string.no_camera_permission), Manifest.permission.CAMERA);
            }
        });
        tuichu.setOnClickListener(new OnClickListener() {//退出账号

            @Override
            public void onClick(View v) {
                // Logout is handled entirely by LifeCycleUtils.venderPageEndAction.
                LifeCycleUtils.venderPageEndAction(AboutVenderadmininfoAct.this);
            }
        });
        // The method reference routes the clear-cache row through the same permission logic as
        // clearCache.
        findViewById(R.id.clear_cache_layout).setOnClickListener(this::clearCache);
    }
    //查询账号信息接口
    String queryAccountInfourl="";
    // Builds the action query, formats it into a vendor URL and sends it through NetWorkUtil. The
    // reply is delivered to handler.
    private void queryAccountInfo() {
        String bsPostString = Misc.printf2Str("&action=queryAccountInfo", "");
        queryAccountInfourl = Utils.venderfomaturl(context, bsPostString);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryAccountInfourl, false,
                "电站数据加载中...");
    }

    //解析版本信息，有新版本时弹出更新提示框
    Handler updateHandler = new Handler(new Handler.Callback() {

        // Reads the "dat" object from the message text. Any parse failure or missing field falls
        // into the catch and changes nothing.
        @Override
        public boolean handleMessage(Message msg) {
            try {
                JSONObject dat = new JSONObject(msg.obj.toString()).optJSONObject("dat");
                String newVersion = dat.optString("ver");
                String versionMessage = dat.optString("desc");
                // The installed version comes from a string resource here, not from the package
                // info used in checkNewApk.
                String oldVersion = getResources().getString(R.string.version);
                String url = dat.optString("url");
                // The patch URL is suffixed with the installed version, e.g. patchUrl "p" and
                // version "1.0" give "p_1.0".
                String patchUrl = dat.optString("patchUrl") + "_" + oldVersion;
                apkMd5Temp = dat.optString("newApkMd5");
                int isPatchOpen = dat.optInt("isPatchOpen");
                // The MD5 is decoded only when present, so an empty value stays empty.
                if (!TextUtils.isEmpty(apkMd5Temp)) {
                    apkMd5Temp = Misc.base64dec(apkMd5Temp).toString();
                }
                L.e("dwb", "oldcode" + oldVersion + "versionCode:" + newVersion);
                // When an update exists the red dot is always shown. The dialog appears only if
                // the check came from the update row.
                if (Utils.needUpdate(oldVersion.trim().split("\\."), newVersion.trim().split("\\."))) {
                    updateTipsIv.setVisibility(View.VISIBLE);
                    if (checkVersionBool) {
                        checkVersionBool = false;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.updata_title));
                        builder.setIcon(android.R.drawable.ic_dialog_info);
                        builder.setCancelable(false);
                        // The patch dialog is used only when isPatchOpen is 0 and
                        // Utils.patchUpdate accepts the version pair. Every other case gets the
                        // normal dialog.
                        if (isPatchOpen == 0 && Utils.patchUpdate(oldVersion.trim().split("\\."), newVersion.trim().split("\\."))) {
                            createPatchDialog(builder, url, patchUrl);
                        } else {
                            createNormalDialog(builder, url, versionMessage);
                        }
                    }
                } else {
                    // Without an update, the no-update toast shows only for a user-started check,
                    // and the red dot is hidden.
                    if (checkVersionBool) {
                        checkVersionBool = false;
                        CustomToast.longToast(context, R.string.no_update);
                    }
                    updateTipsIv.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false leaves the message unconsumed by this callback.
            return false;
        }
    });

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Several requests may share this handler, so only the message whose what equals the
            // account URL's hashCode is processed.
            if (queryAccountInfourl.hashCode() == msg.what) {
                try {
                    JSONObject resp = new JSONObject(msg.obj.toString());
                    String errorCode = resp.optString("desc");
                    // The response's "desc" must equal "ERR_NONE". Any other value leaves the
                    // views unchanged.
                    if (errorCode.equals("ERR_NONE")) {
                        JSONObject optString = resp.optJSONObject("dat");
                        int uid = optString.optInt("uid");
                        user = optString.optString("usr");
                        usertv.setText(user);
                        idtv.setText("ID:" + uid);
                        // The uid is kept as a string for the click handlers, which use it when no
                        // bean is present.
                        tempUid = uid + "";


                        photo = optString.optString("photo");
                        // An empty photo URL keeps the layout's default avatar and leaves the
                        // stored path unchanged.
                        if (!TextUtils.isEmpty(photo)) {
                            SharedPreferencesUtils.setData(context, "photoPathVender", photo);
                            Picasso.with(context).load(photo).placeholder(R.drawable.admin).error(R.drawable.admin)
                                    .fit()
                                    .into(userImg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The loading dialog is dismissed in finally, so it closes even when parsing
                    // throws.
                    Utils.dimissDialogSilently(dialog);
                }
            }
            return false;
        }
    });




    //更新提示数组
    private String[] updateTips = new String[2];
    // File name string declared here. The download code uses the names in setDownLoadFileType.
    String UPDATE_SMART_CLIENT_PACKAGE_NAME = "SmartClientUpdate.apk";
    private String packageUrl="";
    // True only between an update-row click and the next update result handled by updateHandler.
    private boolean checkVersionBool = false;
    private boolean isShowUpdate=false;
    // Written by checkNewApk from its argument.
    private boolean type=true;

    /**
     * 创建差分更新选择框
     */
    private void createPatchDialog(AlertDialog.Builder builder, String url, final String patchUrl) {
        // Choosing item 0 starts taskPatch with the patch URL. The progress dialog from
        // showLoadlayout opens for any choice.
        builder.setSingleChoiceItems(updateTips, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateType = which;
                showLoadlayout();
                // Item 1 leaves the choice dialog open. Any other index other than 0 dismisses it.
                if (which != 0) {
                    if (which != 1) {
                        dialog.dismiss();
                    }
                } else {
                    taskPatch.execute(patchUrl);
                }
            }
        });
        // updateType is read before any click here, so it reflects the last choice made, initially
        // 0, which makes the dialog cancelable.
        if (updateType == 0) {
            builder.setCancelable(true);
        }
        builder.show();
    }

    /**
     * 创建普通提升框
     */
    private void createNormalDialog(AlertDialog.Builder builder, final String url,String versionMessage) {
        // Shows the version description. The neutral button's null listener means it only closes
        // the dialog.
        builder.setMessage(versionMessage);
        builder.setPositiveButton(context.getString(R.string.updata_now), new DialogInterface.OnClickListener() {
            @Override  //立刻更新
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton(context.getString(R.string.updata_later), null);
        builder.show();
    }


    //下载差分包并进行合成
    private AsyncTask<String,Integer,File> taskPatch=new AsyncTask<String,Integer,File>() {
        // Downloads the patch into the file from setDownLoadFileType(1) and publishes percent
        // progress as it copies.
        @Override
        protected File doInBackground(String... params) {
            // Set here on the worker thread. Cancel clears it to stop the loop early.
            isupdateing = true;
            File file = setDownLoadFileType(1);

            try {
                URL url=new URL(params[0]);
                URLConnection connection=url.openConnection();
                // The server-reported length is the denominator for progress, e.g. 512 bytes
                // received of 2048 gives 25.
                int fileLength=connection.getContentLength();
                InputStream inputStream=new BufferedInputStream(url.openStream());
                OutputStream outputStream=new FileOutputStream(file);
                byte[] b=new byte[1024];
                int count=0;
                long total=0;
                // Stops at end of stream or when isupdateing is cleared. Either way the written
                // part is flushed and returned.
                while((count=inputStream.read(b))!=-1&&isupdateing){
                    total+=count;
                    outputStream.write(b, 0, count);
                    publishProgress((int)((total/(float)fileLength)*100));//当前进度
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            // The progress dialog created by showLoadlayout closes whether the download finished,
            // stopped or failed.
            alertDialog.dismiss();
            // Merging runs only for a finished, non-cancelled download with a file.
            if (!isupdateing || result == null) {
                return;
            }
            //对下载的差分包进行融合
            PatchUtils.doBsPath(context, result.getAbsolutePath());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Updates the bar and percent label that showLoadlayout last created.
            progressBar.setProgress(values[0]);
            teView.setText(values[0]+"%");
            super.onProgressUpdate(values);
        }

    };

    // Builds a new progress dialog on each call and replaces the progressBar, teView and
    // alertDialog fields that taskPatch writes to.
    private void showLoadlayout() {

        mbuilder = new AlertDialog.Builder(context);

        mbuilder.setTitle(context.getString(R.string.updataing));
        mbuilder.setIcon(android.R.drawable.ic_dialog_info);
        mbuilder.setCancelable(false);
        // 设置进度条的外观
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_loadapk, null);
        progressBar=(ProgressBar) layout.findViewById(R.id.down_pb);
        progressBar.setProgress(0);
        teView=(TextView) layout.findViewById(R.id.tv2);

        mbuilder.setView(layout);
        // Cancel clears isupdateing so the copy loop ends. It cancels taskPatch only for the patch
        // choice, updateType 0.
        mbuilder.setPositiveButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isupdateing = false;
                alertDialog.dismiss();

                if (updateType == 0) {
                    taskPatch.cancel(true);
                }
            }
        });

        alertDialog = mbuilder.create();
        alertDialog.show();
    }


    /**
     * 根据类型返回下载文件，0为安装包，1为差分包
     */
    private File setDownLoadFileType(int type) {
        // Returns the target file in PatchUtils.getSdPath(), creating that folder if needed. The
        // shown code only calls this with 1.
        File file = null;

        String Sdpath = PatchUtils.getSdPath();
        File f = new File(Sdpath);

        if (!f.exists()) {
            f.mkdirs();
        }
        // 0 maps to "SmartClient.apk" and 1 to "SmartClient.patch". Any other type leaves file
        // null, and file.exists() then throws.
        if (type == 0) {
            file = new File(f, "SmartClient.apk");
        } else if (type == 1) {
            file = new File(f, "SmartClient.patch");
        }
        // A missing file is created empty. An existing one is deleted, and the returned File only
        // names the path, so FileOutputStream recreates it.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            file.delete();
            if (type == 0) {
                file = new File(f, "SmartClient.apk");
            } else if (type == 1) {
                file = new File(f, "SmartClient.patch");
            }
        }
        return file;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful scan started with request code 1003 from the QR row.
        if(resultCode == RESULT_OK && requestCode == 1003) {  //二维码登录码
            String url = data.getStringExtra("code");
            // Keeps the text after the last '=', e.g. "...?key=abc" gives "abc". With no '=' the
            // whole string is kept, since lastIndexOf gives -1.
            String code =url.substring(url.lastIndexOf("=")+1, url.length());
            // Only a 32-character code opens QR login. Anything else shows the scan-failed toast.
            if(!TextUtils.isEmpty(code) && code.length() == 32) {
                Bundle bundle = new Bundle();
                bundle.putString("key", code);
                bundle.putBoolean("isvenser", true);  //二维码扫描登录的角色为经销商或子账号
                // Passes the stored "dat" value along with the code and the vendor-role flag.
                bundle.putString("dat", SharedPreferencesUtils.getData(context, "dat"));
                startActivity(QRcodeLoginMainActivity.class, bundle);
            }else {
                CustomToast.longToast(context, R.string.login_scan_failed);
            }
        }

    }

    // Convenience overload. A null bundle starts the activity with no extras.
    public void startActivity(Class<?> aClass, Bundle bundle) {
        Intent intent = new Intent(this, aClass);

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String name = SharedPreferencesUtils.getData(context, "username");
        String id = SharedPreferencesUtils.getData(context, "userId");



        //修改个人信息后，在界面显示同步更新信息
        String b = SharedPreferencesUtils.get(context, "updatePhotoVenderTag");
        // The tag is stored as text and parsed as a boolean. It is reset to "false" so the avatar
        // reloads only once per change.
        if(!TextUtils.isEmpty(b) && Boolean.parseBoolean(b)) {  //true：信息进行了更新
            L.e("debug", "头像"+b);
            SharedPreferencesUtils.setData(context, "updatePhotoVenderTag", "false"); //重新赋值为false
            String imgUrl = SharedPreferencesUtils.getData(context, "photoPathVender");

            if (this.userImg == null) {
                TextView tvName = (TextView) userImg.findViewById(R.id.usertv);
                tvName.setText(name);
            }

            // 加载头像

            ImageView userIconIV = (ImageView) userImg.findViewById(R.id.admin_imv);
            // Clears the old background before loading. The new image is loaded only when a stored
            // photo path exists.
            userIconIV.setBackgroundDrawable(null);
            if (!TextUtils.isEmpty(imgUrl)) {
                userIconIV.setTag(imgUrl);
                //加载图片
                Picasso.with(context).load(imgUrl).placeholder(R.drawable.admin).error(R.drawable.admin).fit().into(userIconIV);

            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop arriving after destroy.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventRefresh(MessageEvent messageEvent) {
        // A "updatePhotoVenderTag" event re-runs the account query, which refreshes name, ID and
        // avatar through handler.
        if(messageEvent.getMessage().equals("updatePhotoVenderTag")) {
            queryAccountInfo();
        }
    }

    public void checkUpdate() {
        // Does the same fetch as checkNewApk but also puts the remote version in versionTv and
        // logs betaUrl.
        OkHttpUtils.get().url("http://app.vendor.example/bin/json/SmartClient.json").build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    UpdateVersionBean updateBean = new Gson().fromJson(response, UpdateVersionBean.class);

                    UpdateVersionBean.Dat dat = null;

                    String downloadUrl = null;
                    String betaUrl = null;

                    if (updateBean != null) {
                        dat = updateBean.dat;
                        // Both URLs stay null when the parse yields no bean. Only betaUrl is used,
                        // and only for logging.
                        downloadUrl = dat.url;  // 正式服下载路径
                        betaUrl = dat.betaUrl;  // 测试服下载路径
                    }
                    L.e("betaUrl:" + betaUrl);


                    String oldCode = AppUtil.getVersionName(context).trim();
                    String[] oldCodes = oldCode.split("\\.");

                    // 存在最新版本
                    if (Utils.needUpdate(oldCodes, dat.ver.trim().split("\\."))) {
                        // On a newer version the version label shows the raw remote string without
                        // the "V " prefix.
                        versionTv.setText(dat.ver);
                        updateTipsIv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }



}
