/*
 * Hosts the four owner pages and swaps them in place as the bottom radio buttons change, one
 * visible at a time. switchPage keeps a per-page first-shown flag: a page is initialised on its
 * first visit and only refreshed on later ones. The overview's timed refresh is stopped whenever
 * that page is left. The map page searches plants over the network, matches the reply by the hash
 * of the request url, fills the shared Utils.plantdatas list and shows the first plant on a card.
 * Broadcasts and EventBus messages can close the screen, start QR web login, or trigger reloads.
 * Everything registered in onCreate is released again in onDestroy.
 */
package com.calmeto.smartclient.activitys;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.Zxing.CaptureActivity;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.bean.Plantlistbean;
import com.calmeto.smartclient.constant.ConstantPlant;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.broadcastreceiver.SkinChangeReceiver;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.Aboutmeview;
import com.calmeto.smartclient.ui.MainMapView;
import com.calmeto.smartclient.ui.Mainfar;
import com.calmeto.smartclient.ui.Plantlistview;
import com.calmeto.smartclient.utils.ImageUtils;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.PermissionUtils;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.SkinManage;
import com.calmeto.smartclient.utils.Utils;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业主主页：总览（Mainfar）、电站列表（Plantlistview）、地图（MainMapView）、我的（Aboutmeview），底部 radio1~radio4 切换。
 * 厂商打开业主账号时带 "qid"（uid）和 "username"，此时 Utils.isChildLogin 为 true。
 */
public class HomeActivi extends BaseActivity {
    /**
     * onActivityResult checks this request code to recognise the scanner result started by
     * openQuickLogin.
     */
    private static final int REQUEST_QUICK_LOGIN = 1003;
    private Mainfar mainfar;
    private Plantlistview plantlistview;
    private MainMapView mapView;
    private Aboutmeview aboutmeview;
    /**
     * Held in bottom-tab order: index 0 overview, 1 plant list, 2 map, 3 me. The shown array and
     * the radio ids use the same indices.
     */
    private View[] pages;
    /**
     * A page's flag is set the first time it is displayed, which tells switchPage whether to
     * initialise or only refresh. onEvent reads it to skip pages that were never opened.
     */
    private final boolean[] shown = new boolean[4];
    /**
     * Starts at -1 so that the very first switchPage call does not try to stop the overview
     * refresh.
     */
    private int index = -1;
    private SkinChangeReceiver skinReceiver;
    /** 地图页当前显示的电站 */
    private JSONObject mapPlant;
    /**
     * Holds the latest map query url. Its hashCode is the message id the handler accepts, so
     * replies to earlier searches are ignored.
     */
    private String mapPlantsUrl = "";

    /**
     * "HomeActaction"：message 为 finish 时退出子账号；quick_login 为 true 时打开扫码登录
     */
    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "finish" message takes priority over quick_login when both extras are present.
            if ("finish".equals(intent.getStringExtra("message"))) {
                finish();
            } else if (intent.getBooleanExtra("quick_login", false)) {
                openQuickLogin();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // mContext is set before the pages are built, because the handler's toasts use it.
        mContext = this;
        // The username extra arrives when a vendor opens an owner account, and it is stored in the
        // static Utils.USER_NAME_TEMP.
        if (getIntent().hasExtra("username")) {
            Utils.USER_NAME_TEMP = getIntent().getStringExtra("username");
        }
        mainfar = findViewById(R.id.mainfar);
        plantlistview = findViewById(R.id.plantlistview);
        mapView = findViewById(R.id.mainmapview);
        aboutmeview = findViewById(R.id.aboutmeview);
        pages = new View[]{mainfar, plantlistview, mapView, aboutmeview};
        new SkinManage(this);
        skinReceiver = new SkinChangeReceiver(this);
        register(homeReceiver, "HomeActaction");
        register(skinReceiver, "com.calmeto.skinChange");
        EventBus.getDefault().register(this);
        // The map page buttons are wired once here, before any tab is shown.
        initMapPage();
        RadioGroup radiogroup = findViewById(R.id.radiogroup);
        int[] radios = {R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4};
        // Finds the checked radio id's position in radios; that position is also the page index.
        radiogroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < radios.length; i++) {
                if (radios[i] == checkedId) {
                    switchPage(i);
                }
            }
        });
        // The listener is attached first, so this initial check runs switchPage(0) and opens the
        // overview.
        radiogroup.check(R.id.radio1);
    }

    private void register(BroadcastReceiver receiver, String action) {
        // The RECEIVER_EXPORTED constant exists only from Android 13 on, where it lets broadcasts
        // from outside the app reach these receivers. Older versions use the overload without
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(action));
        }
    }

    /**
     * 切换页面：第一次显示时初始化，之后刷新；总览离开时停止定时刷新
     */
    public void switchPage(int i) {
        // Leaving the overview stops its timed refresh, and returning restarts it through
        // startRefresh below. For example, moving from 0 to 2 removes the callback, while moving
        // from 2 to 1 does not.
        if (index == 0 && i != 0) {
            mainfar.removeCallback();
        }
        index = i;
        for (int p = 0; p < pages.length; p++) {
            pages[p].setVisibility(p == i ? View.VISIBLE : View.GONE);
        }
        boolean first = !shown[i];
        shown[i] = true;
        if (i == 0) {
            if (first) {
                mainfar.initview(this);
            } else {
                mainfar.initData();
                mainfar.startRefresh();
            }
        } else if (i == 1) {
            if (first) {
                plantlistview.initview(this);
            } else {
                plantlistview.refershListData();
            }
        } else if (i == 2) {
            // The map page has no first-time branch because initMapPage already ran in onCreate.
            // It reloads the plants every time it is shown.
            queryMapPlants();
        } else {
            if (first) {
                aboutmeview.initview(this);
            } else {
                aboutmeview.initData();
                aboutmeview.getueserinfo(false);
            }
        }
    }

    /**
     * 地图页：搜索电站、添加电站、电站卡片进入详情、导航
     */
    private void initMapPage() {
        mapView.initView();
        TextView search = mapView.findViewById(R.id.queryplant_ed);
        search.setOnEditorActionListener((v, actionId, event) -> {
            queryMapPlants();
            return true;
        });
        mapView.findViewById(R.id.sousuo).setOnClickListener(v -> queryMapPlants());
        mapView.findViewById(R.id.addpbtn).setOnClickListener(v -> {
            Intent intent = new Intent(this, GMapActivity.class);
            intent.putExtra(Plantlistview.ADD_PLANT, 1);
            startActivity(intent);
        });
        mapView.findViewById(R.id.plantiv).setOnClickListener(v -> {
            if (mapPlant != null) {
                SharedPreferencesUtils.setsum(this, "status", mapPlant.optInt("status"));
                Intent intent = new Intent(this, PlantInformationAct.class);
                intent.putExtra("qid", mapPlant.optInt("pid") + "");
                intent.putExtra("plantName", mapPlant.optString("name"));
                startActivity(intent);
            }
        });
        mapView.findViewById(R.id.daohang).setOnClickListener(v -> {
            if (mapPlant != null) {
                JSONObject address = mapPlant.optJSONObject("address");
                Utils.startNavigation(this, address.optDouble("lat"), address.optDouble("lon"));
            }
        });
    }

    private void queryMapPlants() {
        // The search text is trimmed. An empty box queries all plants, while a non-empty one is
        // URL-encoded, so "Sun Farm" becomes "Sun+Farm".
        String name = ((TextView) mapView.findViewById(R.id.queryplant_ed)).getText().toString().trim();
        String param = "&action=webQueryPlants&orderBy=ascInstall";
        try {
            if (!TextUtils.isEmpty(name)) {
                param += "&plantName=" + URLEncoder.encode(name, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Utils.ownervenderfomaturl builds the full request url from these parameters. Storing the
        // url lets the handler match the reply to this request.
        mapPlantsUrl = Utils.ownervenderfomaturl(this, param);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, mapPlantsUrl, false, "");
    }

    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A reply whose id does not match the current query url is passed on by returning
            // false.
            if (msg.what != mapPlantsUrl.hashCode()) {
                return false;
            }
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                if (!json.optString("desc").equals("ERR_NONE")) {
                    CustomToast.longToast(mContext, Utils.getErrMsg(mContext, json));
                    return false;
                }
                JSONArray plants = json.optJSONObject("dat").optJSONArray("plant");
                // The shared Utils.plantdatas list is cleared and refilled with the pid and name
                // of every returned plant, so other readers see this search's result.
                Utils.plantdatas.clear();
                for (int i = 0; i < plants.length(); i++) {
                    Plantlistbean bean = new Plantlistbean();
                    bean.setPid(plants.optJSONObject(i).optInt("pid") + "");
                    bean.setName(plants.optJSONObject(i).optString("name"));
                    Utils.plantdatas.add(bean);
                }
                // Only the first plant of the result appears on the map card.
                showMapPlant(plants.optJSONObject(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    private void showMapPlant(JSONObject plant) {
        mapPlant = plant;
        ((TextView) mapView.findViewById(R.id.plantname)).setText(plant.optString("name"));
        ((TextView) mapView.findViewById(R.id.address)).setText(plant.optJSONObject("address").optString("address"));
        // The status selects the icon: warning, offline and attention each have their own
        // drawable, and every other value shows the normal one.
        int status = plant.optInt("status");
        ((ImageView) mapView.findViewById(R.id.status_iv)).setImageResource(status == ConstantPlant.PLANT_STATUS_WARNING
                ? R.drawable.warning_plant : status == ConstantPlant.PLANT_STATUS_OFFLINE ? R.drawable.offline_plant2
                : status == ConstantPlant.PLANT_STATUS_ATTENTION ? R.drawable.attention_plant : R.drawable.shanliang);
        // The small picture is preferred, and the big one is used only when the small one is
        // empty. With neither, the card keeps its current image.
        String pic = TextUtils.isEmpty(plant.optString("picSmall")) ? plant.optString("picBig") : plant.optString("picSmall");
        if (!TextUtils.isEmpty(pic)) {
            ImageUtils.loadImage(this, pic, R.drawable.plant_img1, mapView.findViewById(R.id.plantiv));
        }
    }

    /**
     * 扫码登录网页：扫描结果 "code" 最后一个 "=" 之后的 32 位为登录码
     */
    private void openQuickLogin() {
        // Scanning starts only after camera permission is granted; a denial does nothing.
        PermissionUtils.requestPermission(this, new PermissionUtils.IPermissionListener() {
            @Override
            public void permissionGranted() {
                Intent intent = new Intent(HomeActivi.this, CaptureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("class", HomeActivi.class.getName());
                bundle.putBoolean("login", true);
                bundle.putBoolean("quick_login", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_QUICK_LOGIN);
            }

            @Override
            public void permissionDenied() {
            }
        }, getString(R.string.no_camera_permission), PERMISSION_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_QUICK_LOGIN && resultCode == RESULT_OK && data != null) {
            String url = data.getStringExtra("code");
            // Everything after the last "=" is kept, and with no "=" lastIndexOf returns -1, so
            // the whole text is kept. Only a result of exactly 32 characters opens the login
            // screen; anything else shows the scan-failed toast.
            String code = url == null ? "" : url.substring(url.lastIndexOf("=") + 1);
            if (code.length() == 32) {
                Intent intent = new Intent(this, QRcodeLoginMainActivity.class);
                intent.putExtra("key", code);
                intent.putExtra("isvenser", false);
                // The stored owner "dat" json is passed along with the login key.
                intent.putExtra("dat", SharedPreferencesUtils.getData(this, "dat"));
                startActivity(intent);
            } else {
                CustomToast.longToast(this, R.string.login_scan_failed);
            }
        }
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        String msg = event.getMessage();
        // EventBus messages are told apart by their string. Clearing the cache first needs storage
        // read permission.
        if ("about_me_request_storage".equals(msg)) {
            PermissionUtils.requestPermission(this, new PermissionUtils.IPermissionListener() {
                @Override
                public void permissionGranted() {
                    aboutmeview.clearCache();
                }

                @Override
                public void permissionDenied() {
                }
            }, getString(R.string.no_storage_permission), Manifest.permission.READ_EXTERNAL_STORAGE);
        } else if ("plant_address_refersh_action".equals(msg) || "com.calmeto.smartclient.activitys.AddPlantAct.REFERSH_PLANT_LIST".equals(msg)) {
            // 电站增删后地图页和电站列表重新加载
            if (shown[2]) {
                // The map is reloaded only if its page has been opened, while the plant list is
                // refreshed either way.
                queryMapPlants();
            }
            plantlistview.refershListData();
        } else if ("updatePhotoTag".equals(msg) && shown[3]) {
            aboutmeview.getueserinfo(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the overview refresh and releases both receivers and the EventBus registration
        // taken in onCreate, so none of them calls into the destroyed activity.
        mainfar.removeCallback();
        unregisterReceiver(homeReceiver);
        unregisterReceiver(skinReceiver);
        EventBus.getDefault().unregister(this);
    }
}
