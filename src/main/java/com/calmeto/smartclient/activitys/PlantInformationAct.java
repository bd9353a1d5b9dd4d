/*
 * Shows one plant's detail screen with five tabs chosen by a radio group (info, map, data, device
 * list and alarms), each tab a custom view that switchView swaps in according to the shared index
 * field. When launched with a nonzero uid it first asks the server for browse permission, stores
 * the returned token and secret, and only then shows a tab; with uid 0 it shows the tab at once.
 * Every network reply arrives at one Handler, which tells requests apart by comparing msg.what
 * with the hashCode of the URL it last built, and which fills the name, address, coordinates,
 * capacity and currency fields, retrying a bounded number of times. Broadcasts, EventBus events,
 * activity results and permission callbacks all feed back into those same fields and views.
 */
package com.calmeto.smartclient.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.Zxing.CaptureActivity;
import com.calmeto.smartclient.activitys.commonview.TakePhotoSimpleActivityEasy;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.constant.ConstantPlant;
import com.calmeto.smartclient.custom.CommonDialog;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.broadcastreceiver.LanguageChangeReceiver;
import com.calmeto.smartclient.thirdsdk.broadcastreceiver.SkinChangeReceiver;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.ui.Plantalarmview;
import com.calmeto.smartclient.ui.Plantdataview;
import com.calmeto.smartclient.ui.Plantdeviceview;
import com.calmeto.smartclient.ui.Plantinfoview;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.PermissionPageUtils;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.SkinManage;
import com.calmeto.smartclient.utils.Utils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Receivers are registered once from initview during onCreate and released in onDestroy, while
 * EventBus registration is checked again on every onResume.
 */
public class PlantInformationAct extends BaseActivity {

    /**
     * Request code for the plant edit screen; its result carries new coordinates and an address,
     * which onActivityResult copies into la, lo and addresss.
     */
    private static final int REQUEST_CODE_EDIT = 2;
    /**
     * Request code for the photo screen; the returned image path is handed to
     * Plantinfoview.uploadImg.
     */
    private static final int REQUEST_TAKE_PHOTO_CODE = 2101;
    private RadioButton radio1, radio2, radio3, radio4, radio5;
    private RadioGroup radiogroup;

    private ImageView back, xiugai;
    private RelativeLayout xiugai_lay, back_lay, daohang_lay;
    private LinearLayout Plantmapview;

    private Plantinfoview Plantinfoview;
    private Plantdataview Plantdataview;
    private Plantdeviceview Plantdeviceview;
    private Plantalarmview Plantalarmview;
    private TextView plantnametv, plantaddresstv;
    private Button daohangbtn;

    private LanguageChangeReceiver languageChangeReceiver;

    private Activity activity;

    private CustomProgressDialog dialog;

    private String plantName;

    private ImageView statusIv;// 电站在线状态
    /**
     * Read from shared preferences under "status" in initview and used only to pick the marker
     * drawable; the header icon instead uses the status from the plant-info reply.
     */
    private int status = 0;

    /**
     * Last known plant address, filled from the plant-info reply or an edit result, and passed to
     * the edit screen as "plantAddress".
     */
    String addresss = "";
    /**
     * Holds the nominal_power string from the reply; it starts at "0.0", so a data tab built
     * before the reply arrives gets that value.
     */
    String room = "0.0";
    /**
     * Longitude and latitude used by the navigation button; they stay 0 until a plant-info reply
     * or an edit result sets them.
     */
    double lo = 0, la = 0;

    /**
     * Broadcasts with this action are dispatched on their "message" extra: "message" closes the
     * screen and "saomiao" opens the scanner.
     */
    private String ACTION = "ACTION";

    /**
     * Plant id from the "qid" extra; it is sent as plantid in queries and passed to every tab
     * view, the scanner and the edit screen.
     */
    private String qid = "";
    /**
     * A nonzero uid makes initview request browse permission before the first tab is shown.
     */
    private int uid = 0;

    /**
     * Plant name and profit currency from the reply, passed to the data and device tabs when they
     * are first built; they are empty until the reply arrives.
     */
    String name = "";
    String money = "";

    /**
     * Selected tab, 0 to 4 (radio1 to radio4, then any other button). It starts at 2 to match
     * radio3, which initview checks, so the first switchView shows the data tab.
     */
    private int index = 2;

    /**
     * Set when the launch intent carries a non-empty "pushMsg" extra.
     */
    private boolean isPush = false;

    /**
     * initMap resets isWebMap to false, and addMarkersToMap returns early while it is true.
     * getPremissionNum counts browse-permission retries and stops at 3.
     */
    private boolean isWebMap = false;
    private int getPremissionNum = 0;

    /**
     * The first time the data or device tab is shown it is built with initview; later shows only
     * reload its data.
     */
    private boolean isShowDataView = false;
    private boolean isShowDeviceView = false;

    /**
     * URL of the latest plant-info request, rebuilt on each getPlantInfo call; its hashCode is the
     * msg.what the handler matches.
     */
    String getPlantInfoUrl = "";

    /**
     * Counts plant-info retries after a parse failure, up to 4; nothing in the activity resets it.
     */
    private int loadingIndex = 0;

    /**
     * URL of the latest browse-permission request, matched by hashCode in the handler just like
     * getPlantInfoUrl.
     */
    String applyBrowsePermissionurl = "";

    /**
     * Location permissions checked on every onResume for as long as isNeedCheck stays true.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Request code for the location batch, which keeps its result apart from the camera request in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSON_REQUESTCODE = 0;

    /**
     * Cleared once the user denies location, so later resumes of this instance stop asking.
     */
    private boolean isNeedCheck = true;

    private SkinChangeReceiver skinReceiver;

    private RxPermissions rxPermissions;
    private Context context;
    private String imageUrl = null;

    /**
     * Static, so they are created on the first onCreate in the process and reused by later
     * instances.
     */
    public static IWXAPI api;
    public static Tencent mTencent;
    public WebView webView;
    public LinearLayout webviewLayout;
    private WebSettings webSettings;

    /**
     * Registered for ACTION in initBroadcastReceiver with a not-exported flag on newer Android,
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction is dereferenced without a null check; the filter only lets ACTION
            // through, and a broadcast with no "message" extra is ignored.
            if (intent.getAction().equals(ACTION)) {
                String mag = intent.getStringExtra("message");
                if ("message".equals(mag)) {
                    backClick();
                } else if ("saomiao".equals(mag)) {
                    // From API 23 the camera is a runtime permission: if it is missing, the
                    // request goes out with PERMISSION_CAMERA_CODE and the scanner opens from
                    // onRequestPermissionsResult once it is granted. On older versions it opens
                    // directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(context,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            checkPermissions(PERMISSION_CAMERA_CODE,
                                    Manifest.permission.CAMERA);
                        } else {
                            openCaptureActivity();
                        }
                    } else {
                        openCaptureActivity();
                    }

                }
            }
        }
    };
    /**
     * Camera request code shared by the broadcast path and onRequestPermissionsResult.
     */
    private int PERMISSION_CAMERA_CODE = 1214;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plantmain);
        findViewId();
        Intent intent = getIntent();
        if (intent != null) {
            // Only the presence of a non-empty value matters here; the message content is not
            // read.
            String extra = intent.getStringExtra("pushMsg");
            if (!TextUtils.isEmpty(extra)) {
                isPush = true;
            }
        }
        // Each SDK object is created only when the static is still null, so later instances keep
        // the first one.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        initview();
    }

    private void findViewId() {
        webviewLayout = (LinearLayout) findViewById(R.id.plant_info_webview);
        webView = (WebView) findViewById(R.id.plant_list_webview);
    }

    /**
     * @Description: 初始化 广播接收者
     */
    private void initBroadcastReceiver() {
        // 关联接收器,动态开启
        IntentFilter filter = new IntentFilter(ACTION);
        // From Android 13 a dynamically registered receiver must declare whether it is exported;
        // the control receiver is private to this app, while EXPORTED lets broadcasts from other
        // apps reach the language and skin receivers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // 语言改变广播
        languageChangeReceiver = new LanguageChangeReceiver();
        IntentFilter filterLan = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        // 换肤广播
        skinReceiver = new SkinChangeReceiver(activity, true);
        // The skin receiver above is given the activity field, which initview assigns before it
        // calls this method; calling it earlier would pass null.
        IntentFilter filterSkin = new IntentFilter("com.calmeto.skinChange");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(languageChangeReceiver, filterLan, Context.RECEIVER_EXPORTED);
            registerReceiver(skinReceiver, filterSkin, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(languageChangeReceiver, filterLan);
            registerReceiver(skinReceiver, filterSkin);
        }
    }

    /**
     * Reads the extras, binds the views and the progress dialog, then registers receivers and
     * listeners before starting the first load.
     */
    private void initview() {

        // context and activity both alias this and have to be set first, because the preference
        // read, SkinManage and Plantdataview.initpar below use them.
        context = this;

        activity = this;

        // getStringExtra returns null when an extra is absent, so qid or plantName can be null.
        qid = getIntent().getStringExtra("qid");
        plantName = getIntent().getStringExtra("plantName");

        // A missing uid defaults to 0, which takes the direct switchView path below.
        uid = getIntent().getIntExtra("uid", 0);

        status = SharedPreferencesUtils.getsum(context, "status");
        radio3 = (RadioButton) findViewById(R.id.radio3);
        xiugai = (ImageView) findViewById(R.id.xiugai);
        back_lay = (RelativeLayout) findViewById(R.id.back_lay);
        xiugai_lay = (RelativeLayout) findViewById(R.id.xiugai_lay);
        daohang_lay = (RelativeLayout) findViewById(R.id.daohang_lay);
        new SkinManage(activity, true);

        this.Plantinfoview = (Plantinfoview) findViewById(R.id.Plantinfoview);
        this.Plantdataview = (Plantdataview) findViewById(R.id.Plantdataview);
        this.Plantdataview.initpar(context, activity);

        statusIv = (ImageView) findViewById(R.id.status_iv);
        this.Plantmapview = (LinearLayout) findViewById(R.id.Plantmapview);
        this.Plantdeviceview = (Plantdeviceview) findViewById(R.id.Plantdeviceview);
        this.Plantalarmview = (Plantalarmview) findViewById(R.id.Plantalarmview);
        this.radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        back = (ImageView) findViewById(R.id.back);
        plantnametv = (TextView) findViewById(R.id.plantnametv);
        plantaddresstv = (TextView) findViewById(R.id.mapaddresstv);
        daohangbtn = (Button) findViewById(R.id.daohangbtn);

        // The map container stays hidden until the map tab is chosen.
        Plantmapview.setVisibility(View.GONE);

        // One progress dialog is shared by every load on this screen; it is shown and dismissed
        // through the Utils silent helpers.
        dialog = new CustomProgressDialog(this, getResources().getString(
                R.string.wanming), R.drawable.frame);
        // The tab is checked before initListener attaches the change listener, so this does not
        // trigger switchView; the first load comes from the branch below.
        radio3.setChecked(true);
        initBroadcastReceiver();
        initListener();

        // uid 不为 0 时先申请浏览权限，再查询电站信息
        if (uid == 0)
            switchView();
        else
            QueryapplyBrowsePermission(uid);
    }

    // 判断使用登录 还是 浏览
    private void QueryapplyBrowsePermission(int uid) {
        // Shows the dialog, builds the URL with the uid through venderfomaturl, and keeps it in a
        // field so the handler can recognise the reply; the handler's finally block dismisses the
        // dialog.
        Utils.showDialogSilently(dialog);
        String params = Misc.printf2Str("&action=applyBrowsePermission&uid=%s", uid);
        applyBrowsePermissionurl = Utils.venderfomaturl(context, params);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, applyBrowsePermissionurl, false, "电站数据加载中...");
    }

    /**
     * Clears isWebMap so addMarkersToMap runs, shows the map container, and closes the dialog
     * through inits.
     */
    private void initMap() {
        isWebMap = false;

        String info = "开启高德地图。。。。。。。。。";
        L.e("Data", info);
        Plantmapview.setVisibility(View.VISIBLE);
        inits();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the data tab's periodic refresh while the screen is not visible; onResume restarts
        // it when the data tab is selected.
        if (Plantdataview != null)
            Plantdataview.removeCallBack();
    }

    private void initListener() {
        // Navigation uses the current la and lo, which are still 0 if neither a reply nor an edit
        // result has arrived.
        daohangbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 启动导航
                Utils.startNavigation(context, la, lo);
            }
        });
        // The edit layout and its icon both run xiugaiClick, and both back views run backClick.
        xiugai_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                xiugaiClick();
            }
        });

        back_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backClick();
            }
        });
        xiugai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                xiugaiClick();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick();
            }
        });

        radiogroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The map is hidden on every change and only the map branch of switchView
                        // shows it again.
                        Plantmapview.setVisibility(View.GONE);

                        if (checkedId == R.id.radio1) {

                            index = 0;
                            switchView();
                        } else if (checkedId == R.id.radio2) {

                            index = 1;
                            switchView();
                        } else if (checkedId == R.id.radio3) {

                            index = 2;
                            switchView();

                        } else if (checkedId == R.id.radio4) {

                            index = 3;
                            switchView();

                        } else {
                            index = 4;
                            switchView();
                        }
                    }
                });
    }

    /**
     * Hides all five tabs, stops the data refresh, asks for fresh plant info and then shows the
     * tab for index, with the dialog shown at the start and dismissed at the end.
     */
    private void switchView() {
        // 加载
        Utils.showDialogSilently(dialog);

        Plantinfoview.setVisibility(View.INVISIBLE);
        Plantmapview.setVisibility(View.GONE);
        Plantdataview.setVisibility(View.INVISIBLE);
        Plantdeviceview.setVisibility(View.INVISIBLE);
        Plantalarmview.setVisibility(View.INVISIBLE);

        // 停止刷新
        if (Plantdataview != null)
            Plantdataview.removeCallBack();

        // 获取电站信息
        getPlantInfo();

        // For example, tapping radio4 sets index 3: the first time, the device tab is built with
        // qid and name, where name is empty if no reply has come yet; later taps only call
        // dataInit.
        if (index == 0) {
            Plantinfoview.setVisibility(View.VISIBLE);
            Plantinfoview.initview(qid, context);
        } else if (index == 1) {
            initMap();
            addMarkersToMap();
            Plantmapview.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            Plantdataview.setVisibility(View.VISIBLE);
            // The first show captures the current room, money and name values; later shows reload
            // data without passing them again.
            if (!isShowDataView) {
                isShowDataView = true;
                Plantdataview.initview(qid, room, money, name, context);
            } else {
                // 重新加载
                Plantdataview.dataInit();

                Plantdataview.startRefresh();
            }
        } else if (index == 3) {
            Plantdeviceview.setVisibility(View.VISIBLE);
            if (!isShowDeviceView) {
                isShowDeviceView = true;
                Plantdeviceview.initView(qid, name, context);
            } else {
                Plantdeviceview.dataInit();
            }
        } else if (index == 4) {
            // The alarm tab gets no first-show flag and is initialised again on every selection.
            Plantalarmview.initView(this, qid);
            Plantalarmview.setVisibility(View.VISIBLE);
        }

        Utils.dimissDialogSilently(dialog);
    }

    /**
     * Only dismisses the shared progress dialog.
     */
    private void inits() {
        Utils.dimissDialogSilently(dialog);
    }

    /**
     * onResume runs many times, so EventBus registration is guarded; unregistration happens only
     * in onDestroy, so events still arrive while the screen is paused or stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 检测到视图层级中没有注册事件的时候 进行注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (isNeedCheck) {
            checkPermissions(needPermissions);
        }
        // The device list is refreshed on each resume, whatever tab is selected.
        if (Plantdeviceview != null) {
            Plantdeviceview.refershListData();
        }

        // The flagPlantMsgUpdate preference, set by a plant edit, makes the info view (when it is
        // shown) reload once.
        if (SharedPreferencesUtils.getSplash(context, "flagPlantMsgUpdate")) {
            SharedPreferencesUtils.setSplash(context, "flagPlantMsgUpdate", false);
            if (index == 0)
                Plantinfoview.refereshData();
        }
        // The map tab asks for plant info again so the address and coordinates are current.
        if (index == 1) {
            getPlantInfo();
        }
        // Restarts the data refresh that onStop halted.
        if (Plantdataview != null && index == 2) {
            Plantdataview.startRefresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.e("dwbq", "onPause");
    }

    @Override
    protected void onDestroy() {
        // The three receivers were registered in onCreate; each one that is set is
        // unregistered here.
        super.onDestroy();

        // The control receiver is unregistered before the language and skin receivers; all three
        // were registered in initBroadcastReceiver.
        if (receiver != null)
            unregisterReceiver(receiver);

        L.e("dwbq", "onDestroy");

        if (languageChangeReceiver != null) {
            unregisterReceiver(languageChangeReceiver);
        }
        if (skinReceiver != null) {
            unregisterReceiver(skinReceiver);
        }
        // Unregistered here to pair with the registration in onResume.
        EventBus.getDefault().unregister(this);
        if (Plantdataview != null)
            Plantdataview.removeCallBack();
    }

    // 添加marker点
    private void addMarkersToMap() {
        // Picks a marker drawable from the stored status; a status matching none of the four
        // constants keeps shanliang. The local index shadows the tab field of the same name and
        // leaves it unchanged.
        if (isWebMap)
            return;

        // 主页选中marker
        int index = R.drawable.shanliang;

        if (status == ConstantPlant.PLANT_STATUS_ONLINE) {
            index = R.drawable.shanliang;
        } else if (status == ConstantPlant.PLANT_STATUS_ATTENTION) {
            index = R.drawable.attention_plant;
        } else if (status == ConstantPlant.PLANT_STATUS_WARNING) {
            index = R.drawable.warning_plant;
        } else if (status == ConstantPlant.PLANT_STATUS_OFFLINE) {
            index = R.drawable.offline_plant2;
        }

    }

    /**
     * Requests only the permissions that findDeniedPermissions returns; if none are returned, no
     * request is made and no permission callback follows.
     */
    private void checkPermissions(int requestCode, String... permissions) {
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);

        if (needRequestPermissonList != null && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), requestCode);
        }
    }

    /**
     * Passes this class name and the plant id to the scanner; its result comes back under 1003 and
     * opens AddcollectAct.
     */
    private void openCaptureActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("class", getClass().getName());
        bundle.putString("id", qid);

        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1003);
    }

    /**
     * Handed to the Tencent SDK result handler for request code 10103; its callbacks do nothing.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError e) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 10103 is forwarded to the Tencent SDK before the normal handling below.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not RESULT_OK, or OK with null data, returns here, so a cancelled edit,
        // scan or photo leaves every field unchanged.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
        } else {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_EDIT:
                // Missing coordinate extras keep the current la and lo; the address has no
                // default, so addresss and the label can become null.
                la = data.getDoubleExtra("com.calmeto.smartclient.activitys.AddPlantAct.EXTRA_LA", la);
                lo = data.getDoubleExtra("com.calmeto.smartclient.activitys.AddPlantAct.EXTRA_LO", lo);
                String address = data.getStringExtra("com.calmeto.smartclient.activitys.AddPlantAct.EXTRA_ADDRESS");
                addresss = address;
                plantaddresstv.setText(address);
                addMarkersToMap();
                break;
            case 1003:
                String barCode = data.getStringExtra("code");
                // Trims only non-empty codes, so null or empty passes through unchanged; for
                // example " A12 " becomes "A12".
                String barCodeTrim = (TextUtils.isEmpty(barCode)) ? barCode
                        : barCode.trim();
                Bundle bundle = new Bundle();
                bundle.putString("code", barCodeTrim);
                bundle.putString("id", qid);
                startActivity(AddcollectAct.class, bundle);
                break;
            case REQUEST_TAKE_PHOTO_CODE:    //获取相机
                // The path under "TakePhotoActivity" is kept in imageUrl and sent to the info tab
                // for upload.
                imageUrl = data.getStringExtra("TakePhotoActivity");
                Plantinfoview.uploadImg(imageUrl);
                break;
        }
    }

    /**
     * Opens the given activity, attaching the bundle only when it is not null.
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        // When the screen comes back from stopped with the info tab selected, the info tab reloads
        // before super runs.
        if (index == 0)
            Plantinfoview.getinplantinfo(context);
        super.onRestart();
    }

    /**
     * @Description: 获取电站详情
     */
    private void getPlantInfo() {
        // Builds the URL through ownervenderfomaturl, unlike the browse-permission request, and
        // stores it for the handler to match.
        String params = Misc.printf2Str("&action=queryPlantInfo&plantid=%s", qid);
        getPlantInfoUrl = Utils.ownervenderfomaturl(context, params);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, getPlantInfoUrl, false, "数据加载中...");
    }

    /**
     * Built during construction on the main thread, so replies run on the main looper. A reply
     * whose what matches neither stored URL's hash is ignored, and the browse branch is tested
     * first.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == applyBrowsePermissionurl.hashCode()) {
                // 申请浏览
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    // On success the token, secret and the whole dat object as text go to shared
                    // preferences, and then the selected tab is shown.
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        SharedPreferencesUtils.setData(context, "token", obj.optJSONObject("dat").optString("token"));
                        SharedPreferencesUtils.setData(context, "secret", obj.optJSONObject("dat").optString("secret"));
                        SharedPreferencesUtils.setData(context, "dat", obj.optString("dat").toString());

                        switchView();
                    } else {
                        // getPremissionNum is shared by this branch and the catch below, so at
                        // most three retries follow the first request; after that only this branch
                        // shows the server's error text.
                        if (getPremissionNum < 3) {
                            getPremissionNum++;
                            QueryapplyBrowsePermission(uid);
                        } else {
                            CustomToast.longToast(context, Utils.getErrMsg(context, obj));
                        }
                    }
                } catch (Exception e) {
                    if (getPremissionNum < 3) {
                        getPremissionNum++;
                        QueryapplyBrowsePermission(uid);
                    }
                    e.printStackTrace();
                } finally {
                    // The dialog is dismissed on every outcome, including after a retry call.
                    Utils.dimissDialogSilently(dialog);
                }
            } else if (msg.what == getPlantInfoUrl.hashCode()) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        // dat, profit and address are not null-checked; if one is missing, the
                        // NullPointerException goes to the catch below and counts as a retry.
                        JSONObject dat = obj.optJSONObject("dat");
                        JSONObject profit = dat.optJSONObject("profit");
                        JSONObject address = dat.optJSONObject("address");
                        room = dat.optString("nominal_power");

                        if (!TextUtils.isEmpty(address.optString("lon"))) {
                            // Parsed as a float and then widened to double, so precision is
                            // float-level: "116.397128" becomes about 116.39713. Text that is not
                            // a number throws and goes to the catch.
                            lo = Float.parseFloat(address.optString("lon"));
                        }
                        if (!TextUtils.isEmpty(address.optString("lat"))) {
                            la = Float.parseFloat(address.optString("lat"));
                        }

                        // A missing status reads as 0; setPlantStatus leaves the icon unchanged
                        // for values matching none of its constants.
                        int plantStatus = dat.optInt("status", 0);

                        setPlantStatus(statusIv, plantStatus);
                        addresss = address.optString("address");
                        money = profit.optString("currency");
                        // 币种
                        SharedPreferencesUtils.setData(context, "CURRENCY", money);
                        name = dat.optString("name");

                        plantnametv.setText(name);
                        plantaddresstv.setText(addresss);

                        // When opened from a push message the data tab is forced visible on every
                        // plant-info reply.
                        if (isPush) {
                            radiogroup.check(R.id.radio3);
                            Plantdataview.initview(qid, room, money, name, context);
                            Plantinfoview.setVisibility(View.INVISIBLE);
                            Plantmapview.setVisibility(View.INVISIBLE);
                            Plantdataview.setVisibility(View.VISIBLE);
                            Plantdeviceview.setVisibility(View.INVISIBLE);
                            Plantalarmview.setVisibility(View.INVISIBLE);
                        }

                        // Set by the "plant_address_refersh_action" event and never cleared here,
                        // so once set, every later reply calls addMarkersToMap.
                        if (isPlantAddressChangeFlag) {
                            addMarkersToMap();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Only exceptions are retried, up to four times; a reply whose desc is not
                    // ERR_NONE leaves the fields as they were, with no retry.
                    if (loadingIndex < 4) {
                        loadingIndex++;
                        getPlantInfo();
                    }
                }
            }
        }
    };

    private boolean isPlantAddressChangeFlag = false;
    private String pageName = "PlantInfo";

    /**
     * Opens the edit screen in modify mode with the plant id and current address; its result comes
     * back under REQUEST_CODE_EDIT.
     */
    private void xiugaiClick() {
        Intent intent = new Intent(this, AddPlantAct.class);
        intent.putExtra("com.calmeto.smartclient.activitys.AddPlantAct.EXTRA_PID", qid);
        intent.putExtra("com.calmeto.smartclient.activitys.AddPlantAct.EXTRA_OP_PLANT", "modify");
        intent.putExtra("plantAddress", addresss);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    private void backClick() {
        finish();
    }

    /**
     * Sets the header status icon; a null view is ignored, and an unknown status keeps the
     * previous image.
     */
    private void setPlantStatus(ImageView view, int status) {
        if (view == null) {
            return;
        }

        if (status == ConstantPlant.PLANT_STATUS_ONLINE) {
            view.setImageResource(R.drawable.shanliang);
        } else if (status == ConstantPlant.PLANT_STATUS_OFFLINE){
            view.setImageResource(R.drawable.offline_plant2);
        } else if (status == ConstantPlant.PLANT_STATUS_ATTENTION) {
            view.setImageResource(R.drawable.attention_plant);
        } else if (status == ConstantPlant.PLANT_STATUS_WARNING) {
            view.setImageResource(R.drawable.warning_plant);
        }
    }

    /**
     * Dispatches on the event's message string. With EventBus's default posting mode, these view
     * calls run on whatever thread posted the event.
     */
    @Subscribe
    public void onEventRefreshDevice(MessageEvent event) {
        String msg = event.getMessage();
        if (msg.equals("coll_refersh")) {
            if (Plantdeviceview != null)
                Plantdeviceview.refershCollList();
        } else if (msg.equals("flagPlantMsgUpdate")) {
            if(Plantdataview != null)
                Plantdataview.setPlantMsg(event.getData());
        } else if (msg.equals("ratePower")) {
            if (Plantdataview != null) {
                Plantdataview.getPlantInfo();
                Plantdataview.gettodaypower();
            }

        } else if (msg.equals("plant_address_refersh_action")) {
            // Only raises the flag; the marker update waits for the next plant-info reply.
            isPlantAddressChangeFlag = true;
        } else if (msg.equals("add_pic_close_dialog")) {
            Utils.dimissDialogSilently(dialog);
        } else if (msg.equals("EXTRA_RENOVIGI_GET_PHOTO")) {    //获取照相机
            // If the camera permission is lacking, a dialog comes first, and confirming it still
            // opens the photo screen; imageUrl is reset before each launch.
            if (PermissionPageUtils.lacksPermission(context, PERMISSION_CAMERA)) {
                // The lambda's dialog parameter shadows the progress-dialog field, so the dismiss
                // calls inside act on the CommonDialog.
                new CommonDialog(context, R.style.CommonDialog, getString(R.string.modify_avatar_permissions), (dialog, confirm) -> {
                    Utils.dismissDialogSilently(dialog);
                    if (confirm) {
                        imageUrl = null;
                        startActivityForResult(new Intent(this, TakePhotoSimpleActivityEasy.class),
                                REQUEST_TAKE_PHOTO_CODE);
                    } else {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                imageUrl = null;
                startActivityForResult(new Intent(this, TakePhotoSimpleActivityEasy.class),
                        REQUEST_TAKE_PHOTO_CODE);
            }
        }
    }


    /**
     * @Description: 检测权限
     */
    private void checkPermissions(String... permissions) {
        // Same as the overload above, but always uses PERMISSON_REQUESTCODE, so the result goes to
        // the location branch.
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);

        if (needRequestPermissonList != null && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), PERMISSON_REQUESTCODE);
        }
    }

    /**
     * @return 判断哪些权限未授予
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        // Adds a permission when it is not granted or when a rationale should be shown. The list
        // is never null and is empty when every permission passes.
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty results array passes the loop and returns true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A location denial shows a toast and stops the onResume checks for this instance.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                CustomToast.longToast(context, R.string.permission_install);
                isNeedCheck = false;
            }
        } else if (requestCode == PERMISSION_CAMERA_CODE) {    //摄像头回调
            // A camera denial offers the app's permission settings page, and declining shows a
            // toast instead; a grant opens the scanner right away.
            if (!verifyPermissions(grantResults)) {
                new CommonDialog(context, R.style.CommonDialog, getString(R.string.permission_camera_add_collorter_msg), (dialog, confirm) -> {
                    Utils.dimissDialogSilently(dialog);
                    if (confirm) {
                        new PermissionPageUtils(context).jumpPermissionPage();
                    } else {
                        CustomToast.longToast(context, R.string.permission_camera_add_collorter);
                    }
                }).show();
            } else {
                openCaptureActivity();
            }
        }
    }
}
