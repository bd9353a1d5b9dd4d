/*
 * Lets the user pick a plant address on a Google map, either from a device location fix or by
 * tapping the map, and then either hands it to AddPlantAct (add mode) or sends it to the server
 * (edit mode). onCreate binds the views, and initData reads the intent extras, starts the runtime
 * location-permission flow and asks for the map asynchronously. onMapReady then configures
 * gestures and listeners. Location fixes and map taps both set the shared latLng and start reverse
 * geocoding on a single background thread, which fills addressTv back on the main thread. Confirm
 * reads addressTv and latLng. Location listeners are removed after the first accepted fix and on
 * pause or stop.
 */
package com.calmeto.smartclient.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.AddressBean;
import com.calmeto.smartclient.custom.CommonDialog;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.testLog.XLog;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.ui.SpinnerPopwindow;
import com.calmeto.smartclient.utils.KeyBoardUtils;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.LocationUtils;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.SkinResUtils;
import com.calmeto.smartclient.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

/**
 * Activity to display Google Map for selecting address
 */
public class GMapActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener ,
        GoogleMap.OnMyLocationClickListener, GoogleMap.OnMyLocationButtonClickListener,GoogleMap.OnMapClickListener

{
    private static final String TAG = "GMapActivity";
    /**
     * Extra keys for the address, longitude and latitude handed to AddPlantAct; the coordinates
     * travel as strings, not doubles.
     */
    public static final String PLANT_ADDRESS = "address";
    public static final String PLANT_LO = "lo";
    public static final String PLANT_LA = "la";
    /**
     * Key of the plant id extra read in initData and inserted as plantid into the editPlant
     * request.
     */
    public static final String EXTRA_PID = "com.calmeto.smartclient.activitys.AddPlantAct.EXTRA_PID";
    private static final String KEY_LOCATION = "location";
    public static final String FLAG_ADDRESS_BEAN = "map_address_bean";
    EditText addressTv;
    TextView searchEt;
    // 返回键
    ImageView backIv;
    TextView titleTv;
    // google地图
    private GoogleMap mMap;
    // 是否开启定位
    private boolean mLocationPermissionGranted;
    /**
     * Null when the launching intent has no EXTRA_PID extra.
     */
    public String pid;
    /**
     * Best fix accepted so far; each new fix is compared against it with
     * LocationUtils.isBetterLocation, and it is stored in onSaveInstanceState.
     */
    Location mLocation;
    /**
     * Coordinate the user will confirm, overwritten by whichever came last: an accepted fix or a
     * map tap. It stays null until one of them happens.
     */
    LatLng latLng;
    private UiSettings mUiSettings;
    //动态申请权限
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    public RxPermissions rxPermissions;
    /**
     * Stay 0.0 unless latLng was set before confirming, so a confirm with no fix and no tap sends
     * "0.0" for both.
     */
    double lo=0.0d, la=0.0d;
    /**
     * Request code passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    /**
     * Camera target used in onMapReady before any fix or tap.
     */
    private final LatLng mDefaultLocation = new LatLng(39.9096, 116.3972);
    private List<String> addressList;
    private SpinnerPopwindow spinnerPopwindow = null;
    /**
     * Created lazily by initLocation, so removeListener has to cope with it still being null.
     */
    LocationManager mLocationManager = null;
    /**
     * Rebuilt from scratch on every accepted fix and every map tap.
     */
    private AddressBean addressBean = null;
    /**
     * Progress dialog shown while locating; handleLocation, createMarker and showGpsDialog all
     * dismiss it.
     */
    CustomProgressDialog locationDialog = null;
    /**
     * Built once and reused; while it is showing, initLocation returns early so the progress
     * dialog does not cover it.
     */
    private CommonDialog gpsDialog;
    private boolean isUpdateAddressFlag = false;
    /**
     * Request code for the location settings screen opened from gpsDialog; onActivityResult uses
     * it to recheck GPS.
     */
    private static final int REQUEST_GPS_SETTING = 10011;
    private int actionType = -1;
    // 1添加电站, 0编辑电站地址
    int isAddPlant = 0;
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    CommonDialog commonDialog;
    // 网络定位监听
    LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handleLocation(location);
        }
    };
    /**
     * Both listeners forward to handleLocation. They are separate instances so removeListener can
     * unregister each one from its own provider.
     */
    LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handleLocation(location);
        }
    };
    /**
     * A single thread runs geocoding lookups one at a time in the order they were submitted, so a
     * tap's address is never resolved before the tap that came before it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Geocoding results are posted through this handler because the callbacks write to views,
     * which must happen on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Closes the popup, then copies the chosen entry into searchEt.
            spinnerPopwindow.dismiss();
            searchEt.setText(addressList.get(position));
        }
    };
    private int reqPermissionCount = 0;

    /**
     * Receives the reverse-geocoded address on the main thread; the string is empty when the
     * lookup found nothing or threw.
     */
    interface AddressCallback {
        void onResult(String address);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gmap);
        // Views must be bound first because initData writes to backIv and titleTv.
        findviewId();
        initData();
    }

    private void findviewId() {
        searchEt = findViewById(R.id.map_search_et);
        addressTv = findViewById(R.id.map_address_tv);
        backIv = findViewById(R.id.title_left_iv);
        titleTv = findViewById(R.id.title_center_title_tv);
        // The search field and the three buttons share onClickListener, which branches on the view
        // id.
        findViewById(R.id.map_search_et).setOnClickListener(this::onClickListener);
        findViewById(R.id.map_sure_tv).setOnClickListener(this::onClickListener);
        findViewById(R.id.map_cancel_tv).setOnClickListener(this::onClickListener);
        findViewById(R.id.title_left_iv).setOnClickListener(this::onClickListener);
    }


    protected void initData() {
        backIv.setVisibility(View.VISIBLE);
        // Built before requestPermission runs, since that method subscribes through it.
        rxPermissions = new RxPermissions(this);
        locationDialog = new CustomProgressDialog(this
                , getString(R.string.start_location), R.drawable.frame);

        if (getIntent() != null) {
            pid = getIntent().getStringExtra(EXTRA_PID);
            // 1添加电站, 0编辑电站地址
            isAddPlant = getIntent().getIntExtra("add_plant", 0);
        }
        if (isAddPlant == 0) {
            titleTv.setText(R.string.edit_collector_address);
        } else {
            titleTv.setText(R.string.add_plant);
        }

        // The permission flow and map loading start independently, so onMapReady may run before or
        // after the permission result arrives.
        requestPermission();
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    public void onClickListener(View view) {
        if (view.getId() == R.id.title_left_iv) {
            this.finish();
        } else if (view.getId() == R.id.map_search_et) {
            startAutoComplete();
        } else if (view.getId() == R.id.map_sure_tv) {
            // The text is trimmed, so an address of only spaces counts as empty and shows
            // plant_address_empty.
            String addressStr = addressTv.getText().toString().trim();
            if (addressStr.isEmpty()) {
                CustomToast.longToast(this, R.string.plant_address_empty);
                return;
            }
            // 1添加电站, 0编辑电站地址
            if (isAddPlant == 0) {
                // 编辑
                modifyPlantAddress(addressStr);
            } else if (isAddPlant == 1) {
                // 添加
                if (!TextUtils.isEmpty(addressStr) && addressStr.length() > 64) {
                    CustomToast.longToast(this, R.string.err_add_plant_address_length);
                    return;
                }
                Intent intent = new Intent(this, AddPlantAct.class);
                intent.putExtra(PLANT_ADDRESS, addressStr);
                // 记录地址的经纬坐标
                if (latLng != null) {
                    lo = latLng.longitude;
                    la = latLng.latitude;
                }
                // String.valueOf writes the full double, for example "116.3972".
                intent.putExtra(PLANT_LO, String.valueOf(lo));
                intent.putExtra(PLANT_LA, String.valueOf(la));
                startActivity(intent);
                // Finishing here means pressing back in AddPlantAct does not return to this map.
                finish();
            }
        }  else if (view.getId() == R.id.map_cancel_tv) {
            this.finish();
        }
    }

    /**
     * 修改电站地址
     */
    private void modifyPlantAddress(String address) {
        String format;
        try {
            // The address is URL-encoded so characters such as spaces and & cannot break the query
            // string; for example, "A & B" becomes "A+%26+B". If encoding throws, no request is
            // sent.
            format = URLEncoder.encode(address, "UTF-8");
        } catch (Exception e) {
            return;
        }
        if (latLng != null) {
            lo = latLng.longitude;
            la = latLng.latitude;
        }
        // lo and la follow the same rule as for adding: the tapped point or last fix, or 0.0 if none.
        String url = Utils.ownervenderfomaturl(this, Misc.printf2Str("&action=editPlant&plantid=%s&address.address=%s&address.lon=%s&address.lat=%s", pid, format, lo, la));
        Log.i("103020", "modifyPlantAddress: url = " + url);
        OkHttpUtils.get().url(url).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure shows the generic modify_fail message and keeps the activity
                // open.
                CustomToast.longToast(GMapActivity.this,GMapActivity.this.getResources().getString(R.string.modify_fail));
            }

            @Override
            public void onResponse(String response, int id) {
                // rsp stays null for an empty body or unparsable JSON, and both cases fall through
                // to modify_fail below.
                Rsp rsp = null;
                if (!TextUtils.isEmpty(response)) {
                    try {
                        rsp = new Gson().fromJson(response, Rsp.class);
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        jsonSyntaxException.printStackTrace();
                    }
                }
                if (null != rsp) {
                    // err 0 means the edit succeeded and the screen closes; any other code is
                    // turned into text by Utils.getErrMsg.
                    if (rsp.err == 0) {
                        CustomToast.longToast(GMapActivity.this, R.string.edit_succ);
                        GMapActivity.this.finish();
                    } else {
                        CustomToast.longToast(GMapActivity.this, Utils.getErrMsg(GMapActivity.this, rsp));
                    }
                } else {
                    CustomToast.longToast(GMapActivity.this,GMapActivity.this.getResources().getString(R.string.modify_fail));
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the GPS settings result is handled: if GPS is now on, the permission flow restarts,
        // and when permission is granted it starts locating.
        if (requestCode == REQUEST_GPS_SETTING) {
            // 从GPS设置页面返回
            if (isGPSOpen()) {
                requestPermission();
            } else {
                CustomToast.longToast(this, R.string.permission_location_no_open);
            }
        }
    }

    /**
     * 摒弃定位回调
     */
    private void initLocation_() {
        if (gpsDialog != null && gpsDialog.isShowing()) {
            L.i(TAG, "initLocation ,but gpsDialog is null or is showing  ");
            return;
        }
        try {
            KeyBoardUtils.closeKeybord(this);
            Utils.showDialog(locationDialog);
            mLocationManager =
                    (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);//获取经纬度
            criteria.setAltitudeRequired(false);//是否要海拔
            criteria.setCostAllowed(true);
            String provider = mLocationManager.getBestProvider(criteria, true);
            if (!TextUtils.isEmpty(provider)) {
                mLocationManager.getLastKnownLocation(provider);
            }

            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0
                    , 0, this.gpsLocationListener);
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    private void initLocation() {
        // Locating is skipped while the GPS prompt is visible, so the progress dialog cannot stack
        // on top of it.
        if (gpsDialog != null && gpsDialog.isShowing()) {
            L.i(TAG, "GPS dialog showing, cancel location");
            return;
        }
        try {
            KeyBoardUtils.closeKeybord(this);
            Utils.showDialog(locationDialog);
            // The manager is created once and reused, so later calls register on the same instance
            // that removeListener clears.
            if (mLocationManager == null) {
                mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            }
            XLog.d("startLocation: begin");
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);//获取经纬度
            criteria.setAltitudeRequired(false);//是否要海拔
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);//设置电池耗电要求
            String bestProvider = mLocationManager.getBestProvider(criteria, true);
            // Each provider is registered only when enabled. With a 0 ms interval and 0 m distance
            // every fix is delivered, and handleLocation decides which to keep.
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (!TextUtils.isEmpty(bestProvider)) {
                    mLocationManager.getLastKnownLocation(bestProvider);
                }
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0
                        , this.gpsLocationListener);
            }
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (!TextUtils.isEmpty(bestProvider)) {
                    mLocationManager.getLastKnownLocation(bestProvider);
                }

                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0
                        , 0, this.networkListener);
            }

        } catch (Exception E) {
            // Any failure, such as a SecurityException when permission is missing, is rethrown
            // wrapped in a RuntimeException.
            throw new RuntimeException(E);
        }
    }

    /**
     * 处理定位回调
     * @param location
     */
    private void handleLocation(Location location) {

        // Fixes that LocationUtils.isBetterLocation does not rate above the current mLocation are
        // dropped without touching the map or dialog.
        if (!LocationUtils.isBetterLocation(location, mLocation)) return;
        // 获取最精确的位置
        if (LocationUtils.isBetterLocation(location, mLocation) && location != null) {
            // The first accepted fix unregisters both providers, so a single good fix ends
            // locating for GPS and network alike.
            removeListener();
            this.mLocation = location;
        }
        if (mLocation != null) {
            // This overwrites any coordinate an earlier map tap set.
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Geocoding runs in the background, while the marker below is drawn at once, before
            // the address text arrives.
            getAddressAsync(latLng, new AddressCallback() {
                @Override
                public void onResult(String address) {
                    if (latLng != null) {
                        addressBean = new AddressBean();
                        addressBean.setAddress(address);
                        addressBean.setLongitude(location.getLongitude());
                        addressBean.setLatitude(location.getLatitude());
                        addressTv.setText(address);
                    }
                }
            });
            createMarker(latLng.latitude, latLng.longitude);
        }
        Utils.dismissDialog(locationDialog);
    }

    /**
     * The Geocoder runs on the executor and only the first result is used. Multi-line addresses
     * are joined with spaces; a single-line address has its commas removed, for example "1 Main
     * St, City" becomes "1 Main St City". Any exception leaves the string empty, and the callback
     * is still posted, so callers always get a result.
     */
    private void getAddressAsync(LatLng latLng, AddressCallback callback) {
        executor.execute(() -> {
            StringBuilder fullAddress = new StringBuilder();
            try {
                // The default locale means the address text comes back in the device language.
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address addr = addresses.get(0);
                    if (addr.getMaxAddressLineIndex() > 0) {
                        for (int i = 0; i < addr.getMaxAddressLineIndex(); i++) {
                            fullAddress.append(i == 0 ? addr.getAddressLine(0) : (" " + addr.getAddressLine(i)));
                        }
                    } else {
                        String a = addr.getAddressLine(0);
                        fullAddress.append(a.replace(",", ""));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The callback is posted even after an error, so the UI always receives a string,
            // possibly empty.
            mainHandler.post(() -> callback.onResult(fullAddress.toString()));
        });
    }


    /**
     * On Android M and above with a matching target SDK, coarse and fine location are requested
     * together, and RxPermissions emits true only when both are granted. With permission, locating
     * starts if GPS is on; otherwise the GPS prompt is shown. Older setups skip the request and
     * start locating directly.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            // 定位需要的几个权限
            rxPermissions.request(needPermissions[0], needPermissions[1]).subscribe(granted -> {
                if (granted) {
                    if (isGPSOpen()){
                        initLocation();
                    }else {
                        showGpsDialog();
                    }
                } else {
                    // On denial, confirm opens the location settings with startActivity rather
                    // than for a result, so returning from there does not trigger the recheck in
                    // onActivityResult.
                    commonDialog = new CommonDialog(this, R.style.CommonDialog, getString(R.string.permission_map_gps_not_open), (dialog, confirm) -> {
                        Utils.dismissDialog(dialog);
                        if (confirm) {
                            // 跳转到GPS设置页面
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } else {
                            //要获得定位权限才能开启定位服务
                            CustomToast.longToast(this, R.string.permission_location_no_open);
                        }
                    });
                    commonDialog.show();
                }

            });
        } else {
            initLocation();
        }
    }

    private void showGpsDialog() {
        // 关闭locationDialog,避免dialog覆盖
        Utils.dismissDialog(locationDialog);
        L.i(TAG, " show missing gps permission dialog, close locationDialog");

        if (gpsDialog==null) {
            // Confirm opens the location settings for a result under REQUEST_GPS_SETTING, so
            // onActivityResult rechecks GPS when the user comes back.
            gpsDialog = new CommonDialog(this, R.style.CommonDialog, getString(R.string.permission_gprs_not_open_add_plant), (dialog, confirm) -> {
                // 点击确认跳转权限设置界面
                if (confirm) {
                    // 跳转到GPS设置页面
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_GPS_SETTING);
                } else {
                    CustomToast.longToast(this, R.string.permission_location_not_open_tips);
                }
                gpsDialog.dismiss();
            });
        }
        // Guards against showing the same dialog twice when the flow runs again.
        if (!gpsDialog.isShowing())
        gpsDialog.show();
    }

    /**
     * 检测设备是否已经开启GPS
     */
    private boolean isGPSOpen() {
        // Below Android O this returns true without asking the system, so on, for example, API 25
        // locating starts without the GPS prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = false;
        if (manager != null) {
            isOpen = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        L.i(TAG, "check GPS is open：" + isOpen);
        return isOpen;
    }

    /**
     * 手动加上初始化功能
     * @param googleMap
     */
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {

        mMap = googleMap;
        if (mMap == null) {
            return;
        }
        // The camera starts at mDefaultLocation until a fix or tap moves it.
        mUiSettings = mMap.getUiSettings();
        mMap.moveCamera(CameraUpdateFactory.newLatLng(mDefaultLocation));
        // The permission check runs before initSetting so the flag is already true when permission
        // was granted earlier.
        getLocationPermission();
        initSetting();
        // gpsDialog已创建但未显示时, 显示定位中的dialog
        if (gpsDialog != null && !gpsDialog.isShowing()) {
            Utils.showDialog(locationDialog);
        }
        // Marker, my-location and map-click callbacks are registered only after the map exists;
        // onMapClick relies on this.
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setOnMyLocationClickListener(this);
        mMap.setOnMapClickListener(this);
    }

    /**
     * Only the coarse permission (needPermissions[0]) is checked. If it is missing, both
     * permissions are requested with code 1 and the answer arrives in onRequestPermissionsResult.
     */
    private void getLocationPermission() {
        // 检查是否有对应权限
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                needPermissions[0])
                == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
        } else {
            ActivityCompat.requestPermissions(this,
                    needPermissions,
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The flag is reset first, so a denial clears an earlier grant; only grantResults[0], the
        // coarse permission, decides the outcome.
        mLocationPermissionGranted = false;
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    mLocationPermissionGranted = true;
                }
            }
        }
        // Re-applies map settings once permission is granted; a denial leaves the location layer
        // off without asking again.
        if (mLocationPermissionGranted) {
            initSetting();
        }
    }


    // 在地图中，创建Marker
    private void createMarker(double lat, double lon) {
        Utils.dismissDialog(locationDialog);
        if (mMap == null) {
            return;
        }

        // Clearing removes any previous marker, so the map shows at most one location marker.
        mMap.clear();
        LatLng latlng = new LatLng(lat, lon);
        mMap.addMarker(new MarkerOptions()
                .position(latlng)
        );
        // Zoom level 15 is applied together with the move, in a single camera update.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
    }

    /**
     * 配置地图手势与定位按钮, 未授权时申请定位权限
     */
    private void initSetting() {
        if (mMap == null) {
            return;
        }
        // 设置地图样式
        if (mUiSettings != null) {
            // 缩放手势
            mUiSettings.setZoomGesturesEnabled(true);
            // 移动手势
            mUiSettings.setScrollGesturesEnabled(true);
            // 旋转手势
            mUiSettings.setRotateGesturesEnabled(true);
            // 缩放控件
            mUiSettings.setZoomControlsEnabled(true);

        }
        // setMyLocationEnabled throws SecurityException without location permission; that
        // exception is caught here and ignored.
        try {
            if (mLocationPermissionGranted) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
            } else {
                mMap.setMyLocationEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                // Asking here does not follow a denial, since onRequestPermissionsResult only
                // re-applies settings once permission is granted.
                getLocationPermission();
            }
        } catch (SecurityException securityException) {
        }
    }

    /**
     * 地图标记点击的回调
     * @param marker The marker that was clicked.
     * @return
     */
    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        // Returning false keeps the map's default behaviour: it centres on the marker and opens
        // its info window.
        return false;
    }

    /**
     * Description  地图点击回调
     * @param latLng {@link LatLng}
     */
    @Override
    public void onMapClick( LatLng latLng) {
        if (mMap == null) {
            return;
        }
        // 点击的位置作为电站坐标（保存或传给新建电站）
        this.latLng = latLng;
        // The old marker disappears right away; the new one appears only after geocoding returns.
        mMap.clear();
        // The adapter returns null from both methods, so the map draws its default info window
        // with the marker title.
        mMap.setInfoWindowAdapter(infoWindowAdapter);
        getAddressAsync(latLng, new AddressCallback() {
            @Override
            public void onResult(String address) {
                // The geocoded address becomes the marker title, and its info window opens at
                // once.
                mMap.addMarker(new MarkerOptions().position(latLng)
                        .title(address))
                        .showInfoWindow();
                addressTv.setText(address);
                // 点击位置 记录坐标点
                addressBean = new AddressBean(latLng.latitude, latLng.longitude, address);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,15));
            }
        });
    }

    private GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
        @Nullable
        @Override
        public View getInfoContents(@NonNull Marker marker) {
            return null;
        }

        @Nullable
        @Override
        public View getInfoWindow(@NonNull Marker marker) {
            return null;
        }
    };

    //google地图 定位按钮点击回调
    @Override
    public boolean onMyLocationButtonClick() {
        initLocation();
        return true;
    }

    // 点击Locate跟随自身位置点击回调
    @Override
    public void onMyLocationClick(@NonNull Location location) {

    }

    /**
     * 根据经纬度获取具体的位置
     */
    private String getAddress(LatLng latLng) {
        // Same formatting as getAddressAsync, but it runs synchronously on the caller's thread and
        // catches only IOException.
        Geocoder geocoder = new Geocoder(this);
        double latitude = latLng.latitude;//纬度
        double longitude = latLng.longitude;//经度
        StringBuilder fullAddress = new StringBuilder(); // 定义字符串接受
        try {
            // 获取位置
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (addresses != null && !addresses.isEmpty()) {
                Address addr = addresses.get(0);
                if (addr.getMaxAddressLineIndex() > 0) {
                    for (int i = 0; i < addr.getMaxAddressLineIndex(); i++) {
                        fullAddress.append(i == 0 ? addr.getAddressLine(0) : (" " + addr.getAddressLine(i)));
                    }
                } else {
                    String a = addr.getAddressLine(0);
                    fullAddress.append(a.replace(",", ""));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fullAddress.toString();
    }

    /**
     * 地图销毁时，需要存放的bundle信息
     * @param outState
     */
    @Override
    protected void onSaveInstanceState( Bundle outState) {
        if (mMap != null) {
            // The latest fix, possibly null, is stored under KEY_LOCATION.
            outState.putParcelable(KEY_LOCATION, mLocation);
            super.onSaveInstanceState(Objects.requireNonNull(outState));
        }
    }

    public void removeListener() {
        // When the manager was never created there is nothing to remove; exceptions from
        // removeUpdates are ignored.
        if (mLocationManager != null) {
            try {
                mLocationManager.removeUpdates(gpsLocationListener);
                mLocationManager.removeUpdates(networkListener);
            } catch (Exception e) {
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop whenever the activity leaves the foreground, and they restart only through
        // initLocation, for example from the location button or a return from GPS settings.
        removeListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        removeListener();
    }

    private void startAutoComplete() {
    }

    @Override
    protected void onResume() {
        setIslogin(true);
        super.onResume();
        XLog.d("onResume==设置手机theme"+ Build.VERSION.SDK_INT);
        // On Android 15 (VANILLA_ICE_CREAM) and above, the status bar colour, light-text setting
        // and title fix come from SkinResUtils; earlier versions use initImmersionBar instead.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            SkinResUtils.setColor(this, ContextCompat.getColor(this,R.color.main_layout_bar_default),true);
            // 状态栏使用浅色文字
            SkinResUtils.setLightStatusBars(this, false);
            SkinResUtils.fixAndroid15TitleDisappear(this);
        }else {
            initImmersionBar();
        }
    }
}
