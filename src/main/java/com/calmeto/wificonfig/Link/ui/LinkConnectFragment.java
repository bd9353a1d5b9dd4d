/*
 * Shows the phone's current Wi-Fi link and a list of scanned networks, and lets the user join one
 * to reach a data collector through ModbusTCPService. initViews and initData build the views and
 * the list adapter. A network-state broadcast receiver updates the SSID, signal icon and status
 * text, and asks the service to initialise the collector when the link turns connected. A
 * self-reposting runnable polls the service's collector status every two or four seconds,
 * refreshes the status text and scan list, and stops when the fragment is hidden or destroyed.
 * Handler messages drive a device query whose reply sets the shared protocol name and loaded flag
 * in ProtocolUtils.
 */
package com.calmeto.wificonfig.Link.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.AppOpsManagerCompat;

import com.calmeto.wificonfig.Link.collector.DefaultResponseHandler;
import com.calmeto.wificonfig.Link.misc.Net;
import com.calmeto.wificonfig.Link.modbus.wrapper.LinkGetDeviceDataReq;
import com.calmeto.wificonfig.Link.service.ModbusTCPService;
import com.calmeto.wificonfig.Link.ui.adapter.WiFiListConnectAdapter;
import com.calmeto.wificonfig.Link.util.CommonDialog;
import com.calmeto.wificonfig.Link.util.CustomProgressDialog;
import com.calmeto.wificonfig.Link.util.CustomToast;
import com.calmeto.wificonfig.Link.util.L;
import com.calmeto.wificonfig.Link.util.ProtocolUtils;
import com.calmeto.wificonfig.Link.util.Utils;
import com.calmeto.wificonfig.Link.util.WiFiAdmin;
import com.calmeto.wificonfig.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class LinkConnectFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView mWiFiListView;
    private TextView mActionTv, mHelpTv;
    private Button mDiagnoseBtn, mRouterSettingBtn, mDeviceParam;

    private ImageView mBackIv;
    private ImageView mHelpIv;
    private ImageView mWifiLinkStatusIv;

    private TextView mSSIDNameTv, mWiFiLinkStatusTv;

    /**
     * Scanned networks as maps read by the key "SSID". This instance is handed to the adapter in
     * initData, and every refresh clears and refills it in place, then notifies the adapter,
     * instead of assigning a new list.
     */
    private List<HashMap<String, String>> mWiFiScanResult = new ArrayList<>();
    private WiFiListConnectAdapter mWiFiListAdapter;

    private WiFiAdmin mWiFiAdmin;

    /**
     * Raw SSID from WifiInfo, still possibly quoted, or null when unknown. The receiver and
     * initService set it; the router settings and diagnosis buttons pass it on.
     */
    private String mCurrentSSID = null;
    public static final String EXTRA_SSID = "com.calmeto.wificonfig.Link.ui.LinkConnectFragment.EXTRA_SSID";
    /**
     * Becomes true once the user declines the GPS dialog. From then on, refreshWiFiList skips the
     * permission request and only reads the scan list.
     */
    private boolean isChecked = false;
    private CommonDialog gpsDialog = null;
    private RxPermissions rxPermissions = null;
    private Context mContext;
    private CommonDialog noWifiListDialog;
    RelativeLayout noWifiLayout;
    TextView noWifiTv;
    private ModbusTCPService service;
    private CustomProgressDialog dialog;
    private LinearLayout systemSettingLayout;

    protected final static String TAG = "ClientConnectFragment";
    /**
     * Polling delay in milliseconds for initProtoRunnable. setConnectState resets it to 2000 and
     * raises it to 4000 while the collector status is 0.
     */
    private int STATUS_REFRESH_TIME = 2000;  //状态刷新时间
    /**
     * Mirrors onHiddenChanged. While it is true, the receiver and initService skip collector
     * initialisation and noWifiListDialog is not shown.
     */
    private boolean isPageHidden;
    /**
     * Last state the receiver saw. It detects the step into CONNECTED, so repeated CONNECTED
     * broadcasts do not call initCollector again.
     */
    private State previousState = State.UNKNOWN;

    @Override
    protected View initRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.link_fragment_link_connect, null);
    }

    @Override
    protected void initViews(View rootView) {
        mContext = getActivity();
        dialog = new CustomProgressDialog(mContext, getResources().getString(R.string.link_loading), R.drawable.frame);
        rxPermissions = new RxPermissions(this);
        mSSIDNameTv = rootView.findViewById(R.id.tv_ssid);
        mWiFiLinkStatusTv = rootView.findViewById(R.id.tv_wifi_link_status);
        mWifiLinkStatusIv = rootView.findViewById(R.id.iv_wifi_link_status);
        mWiFiListView = rootView.findViewById(R.id.lv_wifi_list);
        mHelpTv = rootView.findViewById(R.id.tv_system_link_tip);
        mBackIv = rootView.findViewById(R.id.iv_back);
        mActionTv = rootView.findViewById(R.id.tv_action);
        mHelpIv = rootView.findViewById(R.id.iv_help);
        mDiagnoseBtn = rootView.findViewById(R.id.btn_link_diagnose);
        mRouterSettingBtn = rootView.findViewById(R.id.btn_router_setting);
        mDeviceParam = rootView.findViewById(R.id.btn_param_msg);
        systemSettingLayout = rootView.findViewById(R.id.system_setting_layout);
        noWifiTv = rootView.findViewById(R.id.no_wifi_list_tv);
        noWifiLayout = rootView.findViewById(R.id.no_wifi_layout);


        setSystemSettingStyle();
        // Starts the polling loop after the first delay. The runnable reposts itself, so it runs
        // until removeCallbacks in onHiddenChanged or onDestroy.
        handler.postDelayed(initProtoRunnable, STATUS_REFRESH_TIME);
    }

    /**
     * 在无WiFi列表提示中加入打开系统WiFi设置页面的可点击链接。
     */
    private void setSystemSettingStyle() {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String content = mContext.getString(R.string.link_wifi_list_to_system);
        builder.append(content);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiSettingsIntent);
            }
        };
        String link_conn_system_style_txt = mContext.getString(R.string.link_conn_system_style_txt);
        // The link span runs from just after the marker text to the end of the content. For
        // example, content "Tap here: settings" with marker "here:" gives 4 + 5 = 9, so the span
        // covers " settings". A missing marker makes indexOf return -1, so the span starts at the
        // marker length minus one.
        int index =0;
        try {
            index = content.indexOf(link_conn_system_style_txt)+link_conn_system_style_txt.length();
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.setSpan(clickableSpan, index, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noWifiTv.setText(builder);

        // The text is set again after the colour span and LinkMovementMethod are added, so the
        // view shows the coloured part and forwards taps to the ClickableSpan.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#448ACA"));
        builder.setSpan(foregroundColorSpan, index, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        noWifiTv.setMovementMethod(LinkMovementMethod.getInstance());
        noWifiTv.setText(builder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. It re-fetches WiFiAdmin from the host activity and registers the
        // receiver, which initData has also registered; onDestroy unregisters it once.
        mWiFiAdmin = ((LinkMainActivity) Objects.requireNonNull(getActivity())).getWifiAdmin();
        getActivity().registerReceiver(mWiFiStateChangedReceiver, WiFiAdmin.getWifiIntentFilter());
    }

    private void showNoWifiList(boolean isShow) {
        L.d(" is show wifi list :" + isShow);
        // true swaps to the empty-list layout only when no networks are held, so an earlier
        // non-empty list stays visible. false always shows the list and the system-settings link.
        if (isShow) {
            if (mWiFiScanResult == null || mWiFiScanResult.size() <= 0) {
                noWifiLayout.setVisibility(View.VISIBLE);
                systemSettingLayout.setVisibility(View.INVISIBLE);
                mWiFiListView.setVisibility(View.GONE);
            }
        } else {
            noWifiLayout.setVisibility(View.GONE);
            systemSettingLayout.setVisibility(View.VISIBLE);
            mWiFiListView.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 检测 ，列表，GPS 授权
     */
    @SuppressLint({"CheckResult", "SwitchIntDef"})
    private void checkGPSPermission() throws Exception {
        // requestEachCombined emits one result for all three permissions: granted only if every
        // one is granted, and a rationale flag if any denial can still be asked again. Anything
        // else is treated as a permanent denial.
        rxPermissions.requestEachCombined(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(permission -> {
            L.i(TAG, "request location permission and Wi-Fi state permission ,result back：" + permission.granted);
            if (permission.granted) {
                // 判断GPS是否打开
                if (isGPSOpen()) {
                    getWifiList();
                } else {
                    // The GPS dialog is built once and reused. Confirm opens location settings
                    // with REQUEST_GPS_SETTING so onActivityResult can check GPS again; decline
                    // sets isChecked so later refreshes stop asking.
                    if (gpsDialog == null) {
                        gpsDialog = new CommonDialog(context, R.style.CommonDialog, getString(R.string.link_permission_gprs_not_open), (dialog, confirm) -> {
                            if (confirm) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, REQUEST_GPS_SETTING);
                            } else {
                                isChecked = true;
                            }
                            gpsDialog.dismiss();
                        });
                    }
                    if (!gpsDialog.isShowing()) {
                        gpsDialog.show();
                    }
                }
            } else if (permission.shouldShowRequestPermissionRationale) {
                // 拒绝授权
                CustomToast.longToast(context, R.string.link_permission_location);
                // The empty-list layout appears only when nothing has been scanned yet.
                showNoWifiList(mWiFiScanResult.size() > 0 ? false : true);
            } else {
                // 拒绝授权，一键申请获取权限
                CustomToast.longToast(context, R.string.link_permission_location_no_open);
                showNoWifiList(mWiFiScanResult.size() > 0 ? false : true);
            }

        });

    }

    /**
     * 检测GPS是否打开
     */
    private boolean isGPSOpen() {

        // Returns false when no LocationManager is available. Only the GPS provider is checked,
        // not network location.
        LocationManager locationManager = (LocationManager) Objects.requireNonNull(getActivity()).getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        boolean flag = false;
        if (locationManager != null) {
            flag = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        L.i(TAG, "check GPS is open：" + flag);
        return flag;
    }

    /**
     * 刷新列表数据
     */
    private void getWifiList() {
        // Unlike checkWifiList, this replaces the list even with an empty scan, and the empty-list
        // layout then appears.
        if (mWiFiScanResult.size() > 0) {
            mWiFiScanResult.clear();
        }
        mWiFiScanResult.addAll(mWiFiAdmin.getWiFiScanResult());
        mWiFiListAdapter.notifyDataSetChanged();
        showNoWifiList(mWiFiScanResult.size() <= 0);
    }


    /**
     * 查询设备协议
     */
    private void getDeviceMsg() {
        // 状态判断
        if (collectorStatus != 0) {
            return;
        }

        if (service == null) {
            service = ((LinkMainActivity) mActivity).getService();
        }
        if (null != service && !ProtocolUtils.isLoadProtocolSucc) {
            // The request byte is passed unchanged to LinkGetDeviceDataReq. The size returned by
            // writeFrame is only logged.
            byte[] bytes = {0x0E};
            LinkGetDeviceDataReq req = new LinkGetDeviceDataReq(bytes);
            L.e("");
            int size = service.writeFrame(req, new DefaultResponseHandler(101, 2, handler));

            L.e("查询设备协议》》》》》》" + size);
        }
    }

    @Override
    protected void initData() {
        // Takes the context, WiFiAdmin and service from the host activity. The list is cleared
        // before the adapter is built on it.
        context = getActivity();
        mWiFiAdmin = ((LinkMainActivity) Objects.requireNonNull(getActivity())).getWifiAdmin();
        service = ((LinkMainActivity) mActivity).getService();
        getActivity().registerReceiver(mWiFiStateChangedReceiver, WiFiAdmin.getWifiIntentFilter());
        mWiFiScanResult.clear();
        // The adapter receives the five lock icons in mWifiListLevelRes for drawing each row's
        // signal.
        mWiFiListAdapter = new WiFiListConnectAdapter(context, mWifiListLevelRes, mWiFiScanResult);
        mWiFiListView.setAdapter(mWiFiListAdapter);

        mActionTv.setVisibility(View.GONE);
        mActionTv.setText(R.string.link_next);

        mBackIv.setVisibility(View.VISIBLE);
        mHelpIv.setVisibility(View.VISIBLE);

        // Starts on the empty-list layout because the list was just cleared; the first scan read
        // replaces it.
        showNoWifiList(true);

        WifiInfo info = mWiFiAdmin.getCurrentInfo();
        // Without WifiInfo the screen shows a blank SSID and the connecting text. Otherwise the
        // progress dialog appears, and initProtoRunnable dismisses it on its next run.
        if (info == null) {
            mSSIDNameTv.setText("");
            mWiFiLinkStatusTv.setText(getString(R.string.link_connect_wifi_connecting));
            mWifiLinkStatusIv.setImageResource(R.drawable.link_wifi_rssi_middle_green_0);
        } else {
            Utils.showDialogSilently(dialog);
            String ssidStr = info.getSSID();
            if (TextUtils.isEmpty(ssidStr)) {
                mSSIDNameTv.setText("");
            } else {
                mSSIDNameTv.setText(mWiFiAdmin.trimSSIDQuato(ssidStr));
            }
            int rssi = info.getRssi();
            // Five levels give 0 to 4, which matches the five entries of mWifiLevelRes.
            int level = WifiManager.calculateSignalLevel(rssi, 5);
            mWifiLinkStatusIv.setImageResource(mWifiLevelRes[level]);
            mWiFiLinkStatusTv.setText(getString(R.string.link_connect_wifi_connected));
        }

        mHelpTv.setOnClickListener(v -> {
            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(wifiSettingsIntent);
        });

        mWiFiListView.setOnItemClickListener(this);
        mBackIv.setOnClickListener(v -> ((LinkMainActivity) mActivity).back());
        mHelpIv.setOnClickListener(v -> startActivity(new Intent(mActivity, LinkHelpActivity.class)));
        mRouterSettingBtn.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, LinkRouterSettingActivity.class);
            intent.putExtra(EXTRA_SSID, mCurrentSSID);
            startActivity(intent);
        });

        mDiagnoseBtn.setOnClickListener(view -> {
            Intent intent = new Intent(context, LinkDiagnosisActivity.class);
            Bundle mBundle = new Bundle();
            // Diagnosis receives the SSID with quotes trimmed under PARAM_SSID, while router
            // settings receives the raw mCurrentSSID under EXTRA_SSID.
            mBundle.putString(PARAM_SSID, Utils.trimSSIDQuato(mCurrentSSID));
            intent.putExtras(mBundle);
            startActivity(intent);
        });
        mDeviceParam.setOnClickListener(view -> ((LinkMainActivity) mActivity).selectTab(4));

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown, it refreshes the list and restarts polling at 2000 ms. When hidden, it
        // removes the pending runnable so no polling happens in the background.
        isPageHidden = hidden;
        if (!hidden) {
            refreshWiFiList();
            STATUS_REFRESH_TIME = 2000;
            if (handler != null && initProtoRunnable != null) {
                handler.postDelayed(initProtoRunnable, STATUS_REFRESH_TIME);
            }
        } else {
            if (handler != null && initProtoRunnable != null) {
                handler.removeCallbacks(initProtoRunnable);
            }

        }

    }


    public void refreshWiFiList() {
        // On M and later, the permission and GPS check runs until the user declines GPS; after
        // that the scan list is read only if the root view exists. Earlier versions read the scan
        // list directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isChecked) {
                try {
                    checkGPSPermission();
                } catch (Exception e) {
                    e.printStackTrace();
                    showNoWifiList(true);
                }
            } else if (mRootView != null) {
                checkWifiList();
            } else {
                showNoWifiList(true);
            }
        } else {
            checkWifiList();
        }
    }

    private BroadcastReceiver mWiFiStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only network-state broadcasts are handled. The extra NetworkInfo supplies the state;
            // SSID, IP addresses and RSSI come from WiFiAdmin.getCurrentInfo.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {

                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    L.e("wifi state >> :" + state);

                    WifiInfo info;
                    String ssidStr = null;
                    String newIPString = null;
                    String strIPAddress = null;
                    info = mWiFiAdmin.getCurrentInfo();
                    LinkMainActivity mainActivity = (LinkMainActivity) mActivity;
                    // rssi stays -1 when there is no WifiInfo, and that leaves the signal icon
                    // unchanged below.
                    int rssi = -1;
                    if (null != info) {
                        String mPreSSID = mCurrentSSID;
                        mCurrentSSID = info.getSSID();
                        // An SSID containing "unknown ssid" counts as no network: the collector
                        // status drops to -2 and the SSID is cleared.
                        if (!TextUtils.isEmpty(mCurrentSSID) && mCurrentSSID.contains("unknown ssid")) {
                            collectorStatus = -2;
                            mCurrentSSID = null;
                        }

                        // When the SSID matches the one from the previous broadcast, the protocol
                        // flags are reset so getDeviceMsg queries the device again.
                        if (mPreSSID != null && mPreSSID.equals(mCurrentSSID)) {
                            ProtocolUtils.isLoadProtocolSucc = false;
                            ProtocolUtils.protocolName = null;
                        }

                        mainActivity.storeSSID(mWiFiAdmin.trimSSIDQuato(mCurrentSSID));


                        // Both addresses are turned into dotted strings with
                        // Net.ip2StrReverseOrder and later passed together to initCollector. The
                        // activity's stored collector version is cleared on each broadcast that
                        // carries WifiInfo.
                        Integer localIpAddress = info.getIpAddress();
                        newIPString = Net.ip2StrReverseOrder(localIpAddress);

                        int serverIpAddress = mWiFiAdmin.getServerIpAddress();
                        strIPAddress = Net.ip2StrReverseOrder(serverIpAddress);
                        mainActivity.collectorVersion = null;
                        L.e("本机IP地址:" + localIpAddress + "   str:" + newIPString + "---serviceIp:" + serverIpAddress + ">>>str:" + strIPAddress);
                        rssi = info.getRssi();
                    }


                    ModbusTCPService service;
                    int level;
                    // initCollector runs only when the fragment is attached and visible, the
                    // service exists, the local IP is known and the previous state was not
                    // CONNECTED.
                    if ((state == State.CONNECTED)) {
                        service = mainActivity.getService();
                        if (mAttached && null != service && !isPageHidden) {
                            if (previousState != State.CONNECTED && null != newIPString) {
                                service.initCollector(mCurrentSSID, newIPString, strIPAddress);
                            }
                        }
                        if (rssi != -1) {
                            // Four levels give 0 to 3, so the top icon in mWifiLevelRes is not
                            // used on this path.
                            level = WifiManager.calculateSignalLevel(rssi, 4);
                            mWifiLinkStatusIv.setImageResource(mWifiLevelRes[level]);
                        }
                        mWiFiLinkStatusTv.setText(getString(R.string.link_connect_wifi_connected));
                    } else {

                        if (state == State.CONNECTING) {
                            mWiFiLinkStatusTv.setText(getString(R.string.link_connect_wifi_connecting));
                        } else if (state == State.DISCONNECTING) {
                            mWiFiLinkStatusTv.setText(getString(R.string.link_connect_wifi_disconnecting));
                        } else {
                            mWiFiLinkStatusTv.setText(getString(R.string.link_connect_wifi_disconnected));
                        }
                    }
                    // Recorded for every state, so the next CONNECTED broadcast that follows a
                    // different state initialises the collector again.
                    previousState = state;

                    mSSIDNameTv.setText(mWiFiAdmin.trimSSIDQuato(mCurrentSSID));
                }
            }
        }
    };

    /**
     * Indexed by signal level: five levels come from initData and four from the receiver.
     */
    private int[] mWifiLevelRes = {
            R.drawable.link_wifi_rssi_middle_green_0,
            R.drawable.link_wifi_rssi_middle_green_1,
            R.drawable.link_wifi_rssi_middle_green_2,
            R.drawable.link_wifi_rssi_middle_green_3,
            R.drawable.link_wifi_rssi_middle_green_4
    };
    private int[] mWifiListLevelRes = {
            R.drawable.link_wifi_lock_0,
            R.drawable.link_wifi_lock_1,
            R.drawable.link_wifi_lock_2,
            R.drawable.link_wifi_lock_3,
            R.drawable.link_wifi_lock_4
    };

    private boolean isConnectedToCollector = false;

    private static final int REQUEST_GPS_SETTING = 101;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The first attempt uses the default password. Only when it fails does a prompt appear,
        // prefilled with the same default.
        isConnectedToCollector = connectToCollector(position, null);

        if (!isConnectedToCollector) {
            final HashMap<String, String> selected = mWiFiScanResult.get(position);

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setTitle(getString(R.string.link_input_pwd));

            EditText editText = new EditText(mActivity);
            editText.setText("12345678");

            builder.setView(editText);
            builder.setCancelable(true);

            // The progress dialog is dismissed by initProtoRunnable on its next run, or by
            // setConnectState when the status is 0.
            Utils.showDialogSilently(dialog);
            builder.setPositiveButton(getString(R.string.sure), (dialog, which) -> {
                String psd = editText.getText().toString().trim();
                int index = -1;
                // The chosen network is found again by SSID because polling may have refilled the
                // list in the meantime. If it is gone, index stays -1, the lookup throws inside
                // connectToCollector's try, and the result is false.
                for (int i = 0; i < mWiFiScanResult.size(); i++) {
                    if (Objects.equals(mWiFiScanResult.get(i).get("SSID"), selected.get("SSID"))) {
                        index = i;
                        break;
                    }
                }
                isConnectedToCollector = connectToCollector(index, psd);
            });

            builder.create().show();
        }
    }

    private boolean connectToCollector(int index, String psd) {
        // A null password means the default. When attached, the password and scan entry are stored
        // in the activity before connecting; on success the entry's SSID is stored too. Exceptions
        // from the lookup or connectEnhanced are caught and give false.
        if (psd == null) psd = "12345678";
        boolean result = false;
        try {
            if (mAttached) {
                ((LinkMainActivity) mActivity).storePwd(psd);
                ((LinkMainActivity) mActivity).storeWifiResult(mWiFiScanResult.get(index));
            }
            result = mWiFiAdmin.connectEnhanced(mWiFiScanResult.get(index), psd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result) {
            HashMap<String, String> wifiResult = mWiFiScanResult.get(index);
            if (wifiResult.containsKey("SSID")) {
                ((LinkMainActivity) mActivity).storeSSID(wifiResult.get("SSID"));
            }
        }
        L.e("WI-FI 连接：" + (result ? "连接成功：router：" + mWiFiScanResult.get(index) : "连接失败"));
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling and unregisters the receiver registered by initData and onResume.
        if (handler != null && initProtoRunnable != null) {
            handler.removeCallbacks(initProtoRunnable);
        }

        mActivity.unregisterReceiver(mWiFiStateChangedReceiver);
    }

    public static final String PARAM_SSID = "param_ssid";
    private static final String UNKNOWN_SSID = "unknown ssid";

    public void initService(ModbusTCPService service) {

        // Does nothing without WifiInfo. The SSID is stored and the list refreshed only when
        // attached; initCollector also requires a service and a visible page.
        WifiInfo info = mWiFiAdmin.getCurrentInfo();

        String ssidStr;
        if (info == null) {
            String errorMsg = "current no wifi connected";
            Log.d(TAG, errorMsg);
        } else {
            Integer localIpAddress = info.getIpAddress();
            String newIPString = Net.ip2StrReverseOrder(localIpAddress);

            int serverIpAddress = mWiFiAdmin.getServerIpAddress();
            String strIPAddress = Net.ip2StrReverseOrder(serverIpAddress);

            ssidStr = info.getSSID();
            if (mAttached) {
                mCurrentSSID = ssidStr;
                refreshWiFiList();
            }

            if (mAttached && null != service && !isPageHidden) {
                ((LinkMainActivity) mActivity).storeSSID(mWiFiAdmin.trimSSIDQuato(mCurrentSSID));
                L.e("service WiFi信息：ssidStr:" + ssidStr + ",newIPString:" + newIPString + ",serverIpString:" + strIPAddress);
                service.initCollector(ssidStr, newIPString, strIPAddress);
            }
        }
    }

    /**
     * Values used by setConnectState are -2, -1, 0 and 1. It starts at -2, the receiver sets -2
     * for an unknown SSID, and polling overwrites it from the service.
     */
    private int collectorStatus = -2; // 采集器连接状态
    /**
     * Uses the looper of the thread that constructs the fragment. Returning false also lets
     * Handler.handleMessage run after this callback.
     */
    Handler handler = new Handler(msg -> {
                switch (msg.what) {
                    case 2:
                        getDeviceMsg();
                        break;
                    case 101:
                        String version_14_str = msg.obj.toString();
                        // Takes the text from two characters past the last colon. For example, "x:
                        // P1,a#P2,b" gives "P1,a#P2,b". There is no dot, so substring(-2) throws
                        // and the version stays null. Splitting on '#' then ',' gives names P1 and
                        // P2, and the protocol becomes "P1.json". Without a colon, only the first
                        // character is dropped.
                        String str = version_14_str.substring(version_14_str.lastIndexOf(":") + 2);
                        String collectorVersion;
                        try {
                            // Keeps the text from one character before the first dot to the end.
                            collectorVersion = str.substring(str.indexOf('.') - 1);
                        } catch (Exception e) {
                            collectorVersion = null;
                            e.printStackTrace();
                        }
                        String[] temp = str.split("#");
                        String[] finalProtoName = new String[temp.length];
                        if (null != collectorVersion) {
                            LinkMainActivity.collectorVersion = collectorVersion;
                        }
                        L.e("本地版：" + str + ",数采器版本：" + collectorVersion);
                        for (int i = 0; i < temp.length; i++) {
                            if (!TextUtils.isEmpty(temp[i])) {
                                finalProtoName[i] = temp[i].split(",")[0];

                            }
                        }
                        // A protocol is chosen only when the reply holds at least one '#'. The
                        // first name "0230" is mapped to a fixed file name; any other first name
                        // gets ".json" appended.
                        if (temp.length > 1) {
                            if (finalProtoName[0].equals("0230")) {
                                ProtocolUtils.protocolName = "0942.json";
                            } else {
                                ProtocolUtils.protocolName = finalProtoName[0] + ".json";
                            }
                            if (null != ProtocolUtils.protocolName) {
                                ProtocolUtils.isLoadProtocolSucc = true;
                            }
                        }
                        break;
                }
                L.i("test》》》》" + ProtocolUtils.protocolName);
                return false;
            }
    );

    private Context context;

    /**
     * Each run dismisses the progress dialog, fetches the service if it is missing, updates the
     * status text and scan list, then reposts itself with the delay setConnectState just chose.
     */
    Runnable initProtoRunnable = new Runnable() {
        @Override
        public void run() {
            Utils.dimissDialogSilently(dialog);

            L.d(String.format("the current status（-1，未连接到数采器，0：已就绪，1：已连接）:%s ，刷新时间间隔：%s", collectorStatus, STATUS_REFRESH_TIME));
            if (service == null) {
                service = ((LinkMainActivity) mActivity).getService();
            }
            setConnectState();
            checkWifiList();
            handler.postDelayed(this, STATUS_REFRESH_TIME);
        }
    };

    private void setConnectState() {
        int resString = -1;
        if (service != null) {
            // Without a service, the last known status is reused.
            collectorStatus = service.isCollectorConnection();
        }
        STATUS_REFRESH_TIME = 2000;
        switch (collectorStatus) {
            case -1:
                if (mCurrentSSID != null && !mCurrentSSID.contains(UNKNOWN_SSID)) {
                    resString = R.string.link_connect_wifi_connected;
                } else {
                    resString = R.string.link_connect_wifi_no_connecte;
                }
                break;
            case -2:
                resString = R.string.link_connect_wifi_disconnected;
                break;
            case 0:
                resString = R.string.link_connect_wifi_connect;
                // Status 0 slows polling to 4000 ms and closes the progress dialog; every other
                // status polls at 2000 ms.
                STATUS_REFRESH_TIME = 4000;
                Utils.dimissDialogSilently(dialog);
                break;
            case 1:
                resString = R.string.link_connect_wifi_connected;
                break;
            default:
                break;
        }
        L.e("连接状态》》：collectorStatus：" + collectorStatus);
        if (mContext != null) {
            int finalResString = resString;
            // An unmatched status leaves resString at -1 and falls back to the not-connected text.
            // The text is set through runOnUiThread.
            String msg = resString != -1 ? mContext.getResources().getString(finalResString) : context.getString(R.string.link_connect_wifi_no_connecte);
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> mWiFiLinkStatusTv.setText(msg));
            }
        }
    }

    private void checkWifiList() {
        // Returns when hasOpsPermission reports no allowed op. A null or empty scan keeps the old
        // list. Inside the block the scan is non-empty, so showNoWifiList receives false and the
        // list is shown.
        if (!hasOpsPermission(context, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        List<HashMap<String, String>> list = mWiFiAdmin.getWiFiScanResult();
        if (mWiFiScanResult != null && list != null && list.size() > 0) {
            if (mWiFiScanResult.size() > 0) {
                mWiFiScanResult.clear();
            }
            mWiFiScanResult.addAll(list);
            mWiFiListAdapter.notifyDataSetChanged();
            showNoWifiList(list.size() <= 0);
        }

    }

    private void noWifiListDialog() {
        // Shown only while no networks are held and the page is visible. The dialog is built once;
        // confirm opens system Wi-Fi settings, and both buttons dismiss it.
        if (mWiFiScanResult != null && mWiFiScanResult.size() > 0) {
            return;
        }
        if (noWifiListDialog == null) {
            noWifiListDialog = new CommonDialog(context, R.style.CommonDialog, getString(R.string.get_wifi_list_failed_go_to_setting), (dialog, confirm) -> {
                if (confirm) {
                    Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(wifiSettingsIntent);
                }
                Utils.dimissDialogSilently(dialog);
            });
        }
        if (!noWifiListDialog.isShowing() && !isPageHidden) {
            noWifiListDialog.show();
        }
    }

    public static boolean hasOpsPermission(Context context, String... permissions) {
        // Returns true at the first permission whose app op is allowed, and treats a permission
        // without an op as allowed. It returns false only when every op is denied or no permission
        // is given. noteProxyOp records a use of the op for this package.
        for (String permission : permissions) {
            String op = AppOpsManagerCompat.permissionToOp(permission);
            int proxyOp = op != null ? AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName()) : AppOpsManagerCompat.MODE_ALLOWED;
            boolean denied = proxyOp != AppOpsManagerCompat.MODE_ALLOWED;
            if (!denied) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from location settings, GPS is checked again: if it is on, the scan list is
        // reloaded; if not, a toast repeats the location requirement.
        if (REQUEST_GPS_SETTING == requestCode) {
            if (isGPSOpen()) {
                getWifiList();
            } else {
                CustomToast.longToast(context, R.string.link_permission_location_no_open);
            }
        }
    }

}
