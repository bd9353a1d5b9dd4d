/*
 * Shows the phone's current Wi-Fi link and a list of scanned networks. It lets the user pick a
 * network and type a password to join it, and it starts the Modbus TCP collector once Wi-Fi
 * reports a connection. A broadcast receiver registered in initData updates the status area and
 * starts the collector. refreshWiFiList refills the scan list that the inner adapter draws.
 * Separately, initViews sends a device-protocol request and a self-reposting runnable repeats it
 * until the Handler parses a reply into ProtocolUtils.protocolName and sets
 * ProtocolUtils.isLoadProtocolSucc. Navigation, the WiFiAdmin and the service all come from the
 * hosting LinkMainActivity.
 */
package com.calmeto.smartclient.link.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CommonDialog;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.link.collector.DefaultResponseHandler;
import com.calmeto.smartclient.link.misc.Net;
import com.calmeto.smartclient.link.modbus.wrapper.LinkGetDeviceDataReq;
import com.calmeto.smartclient.link.service.ModbusTCPService;
import com.calmeto.smartclient.link.util.ProtocolUtils;
import com.calmeto.smartclient.link.util.WiFiAdmin;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Utils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles its own button clicks and list-item clicks, dispatching in onClick by view id and in
 * onItemClick by list position.
 */
public class LinkConnectFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected static final String TAG = "ClientConnectFragment";

    private TextView mSSIDNameTv;
    private TextView mWiFiLinkStatusTv;
    private ImageView mWifiLinkStatusIv;
    private ListView mWiFiListView;
    private ImageView mBackIv;
    private TextView mActionTv;
    private ImageView mHelpIv;
    private TextView mHelpTv;
    private Button mRouterSettingBtn;
    private Button mDiagnoseBtn;
    private Button mDeviceParam;

    private WiFiListAdapter mWiFiListAdapter;
    private WiFiAdmin mWiFiAdmin;
    /**
     * SSID as returned by WifiInfo.getSSID, possibly still quoted; it is set by the receiver or
     * initService and handed to the activity by the "next" and router-setting buttons.
     */
    private String mCurrentSSID;
    private NetworkInfo.State mCurrentWifiState;
    /**
     * The one list instance shared with WiFiListAdapter; it is always cleared and refilled in
     * place, so notifyDataSetChanged is enough to redraw.
     */
    private List<HashMap<String, String>> mWiFiScanResult = new ArrayList<>();
    private RxPermissions rxPermissions = null;
    private ModbusTCPService service;
    private Context context;


    @Override
    protected View initRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_link_connect, null);
    }

    @Override
    protected void initViews(View rootView) {
        // RxPermissions is built from the fragment here, before any permission request in
        // checkGPSPermission can run.
        rxPermissions = new RxPermissions(this);
        mSSIDNameTv = (TextView) rootView.findViewById(R.id.tv_ssid);
        mWiFiLinkStatusTv = (TextView) rootView.findViewById(R.id.tv_wifi_link_status);
        mWifiLinkStatusIv = (ImageView) rootView.findViewById(R.id.iv_wifi_link_status);
        mWiFiListView = (ListView) rootView.findViewById(R.id.lv_wifi_list);
        mHelpTv = (TextView) rootView.findViewById(R.id.tv_system_link_tip);
        mBackIv = (ImageView) rootView.findViewById(R.id.iv_back);
        mActionTv = (TextView) rootView.findViewById(R.id.tv_action);
        mHelpIv = (ImageView) rootView.findViewById(R.id.iv_help);
        mDiagnoseBtn = (Button) rootView.findViewById(R.id.btn_link_diagnose);
        mRouterSettingBtn = (Button) rootView.findViewById(R.id.btn_router_setting);
        mDeviceParam = (Button) rootView.findViewById(R.id.btn_param_msg);
        // Sends the first protocol query at once; the runnable posted next retries it after 3000
        // ms if no reply has set isLoadProtocolSucc by then.
        getDeviceMsg();
        handler.postDelayed(initProtoRunnable, 3000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so later scans and connects use the activity's current WiFiAdmin.
        mWiFiAdmin = ((LinkMainActivity) getActivity()).getWifiAdmin();
    }

    /**
     * Below Android M the list is refilled directly from the scan result; from M on it is refilled
     * after the location permission and GPS checks.
     */
    private void refershWifiList() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Once the user has declined the GPS dialog, isChecked stays true, so on M and above
            // later refreshes skip the check and the list, already cleared by refreshWiFiList,
            // stays empty.
            if (!isChecked) {
                checkGPSPermission();
            }
        } else {
            mWiFiScanResult.addAll(mWiFiAdmin.getWiFiScanResult());
        }
    }

    private void checkGPSPermission() {
        // requestEach emits one result per permission, so this body can run twice, once for fine
        // and once for coarse location.
        rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(permission -> {
                    if (permission.granted) {
                        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                        if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            // The isShowing guard keeps the second emission from opening a second
                            // GPS dialog over the first.
                            if (gpsDialog == null || !gpsDialog.isShowing()) {
                                gpsDialog = new CommonDialog(context, R.style.CommonDialog, getString(R.string.permission_gprs_not_open), (dialog, confirm) -> {
                                    Utils.dimissDialogSilently(dialog);
                                    if (confirm) {
                                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    } else {
                                        // Declining sets isChecked, which stops refershWifiList
                                        // from asking again.
                                        isChecked = true;
                                    }
                                });
                                gpsDialog.show();
                            }
                        } else {
                            // Clearing first keeps the two emissions from adding the scan result
                            // twice.
                            if (mWiFiScanResult.size() > 0) {
                                mWiFiScanResult.clear();
                            }
                            mWiFiScanResult.addAll(mWiFiAdmin.getWiFiScanResult());
                            // This refill runs in the async permission callback, so the adapter is
                            // notified here rather than by the caller.
                            mWiFiListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (permission.shouldShowRequestPermissionRationale) {
                            CustomToast.longToast(context, R.string.permission_location);
                        } else {
                            CustomToast.longToast(context, R.string.permission_location_no_open);
                        }
                    }
                });
    }

    /**
     * Set only when the GPS dialog is declined and never reset in this class.
     */
    private boolean isChecked = false;

    private CommonDialog gpsDialog = null;


    private void getDeviceMsg() {
        // The service is fetched lazily from the activity because it may not exist yet when the
        // fragment starts; a null service skips the request.
        if (service == null) {
            service = ((LinkMainActivity) mActivity).getService();
        }
        if (null != service) {
            if (!ProtocolUtils.isLoadProtocolSucc) {
                // Sent only while no protocol is loaded; DefaultResponseHandler gets the handler
                // plus codes 101 and 2, which match the handler's parse case and its resend case.
                LinkGetDeviceDataReq req = new LinkGetDeviceDataReq(new byte[]{0x0e});
                L.e("");
                L.e("查询设备协议》》》》》》" + service.writeFrame(req, new DefaultResponseHandler(101, 2, handler)));
            }
        }
    }

    @Override
    protected void initData() {
        // Cached for dialogs and toasts in the permission callback.
        context = getActivity();
        mWiFiAdmin = ((LinkMainActivity) getActivity()).getWifiAdmin();
        // The receiver is registered once here; onDestroy unregisters it.
        getActivity().registerReceiver(mWiFiStateChangedReceiver, WiFiAdmin.getWifiIntentFilter());

        mWiFiScanResult.clear();
        // The adapter keeps a reference to mWiFiScanResult, so it must be built after the clear
        // and never given a new list.
        mWiFiListAdapter = new WiFiListAdapter(mWiFiScanResult);
        mWiFiListView.setAdapter(mWiFiListAdapter);

        mActionTv.setVisibility(View.VISIBLE);
        mActionTv.setText(R.string.link_next);
        mBackIv.setVisibility(View.VISIBLE);
        mHelpIv.setVisibility(View.VISIBLE);

        WifiInfo mWifiInfo = mWiFiAdmin.getCurrentInfo();
        // With no WifiInfo the status reads as connecting with the weakest icon until the receiver
        // reports a real state.
        if (mWifiInfo == null) {
            mSSIDNameTv.setText(getString(R.string.connect_ssid_unknown));
            mWiFiLinkStatusTv.setText(getString(R.string.connect_wifi_connecting));
            mWifiLinkStatusIv.setImageResource(R.drawable.link_wifi_rssi_middle_green_0);
        } else {
            String currentSSID = mWifiInfo.getSSID();
            if (TextUtils.isEmpty(currentSSID)) {
                mSSIDNameTv.setText(getString(R.string.connect_ssid_unknown));
            } else {
                mSSIDNameTv.setText(mWiFiAdmin.trimSSIDQuato(currentSSID));
            }
            // Five levels give an index from 0 to 4, matching the five drawables in mWifiLevelRes;
            // a very weak RSSI such as -100 maps to 0.
            int currentLevel = WifiManager.calculateSignalLevel(mWifiInfo.getRssi(), 5);
            mWifiLinkStatusIv.setImageResource(mWifiLevelRes[currentLevel]);
            mWiFiLinkStatusTv.setText(getString(R.string.connect_wifi_connected));
        }

        mHelpTv.setOnClickListener(this);
        mWiFiListView.setOnItemClickListener(this);
        mBackIv.setOnClickListener(this);
        mActionTv.setOnClickListener(this);
        mHelpIv.setOnClickListener(this);
        mRouterSettingBtn.setOnClickListener(this);
        mDiagnoseBtn.setOnClickListener(this);
        mDeviceParam.setOnClickListener(this);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refreshes only when the fragment becomes visible again, not when it is hidden.
        if (!hidden) {
            refreshWiFiList();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tab indexes passed to selectTab are the activity's; "next" and router setting both
        // store the current SSID before switching to tab 1.
        if (id == R.id.iv_back) {
            ((LinkMainActivity) mActivity).back();
        } else if (id == R.id.tv_action) {
            ((LinkMainActivity) mActivity).storeSSID(mCurrentSSID);
            ((LinkMainActivity) mActivity).selectTab(1);
        } else if (id == R.id.tv_system_link_tip) {
            // Opens the system Wi-Fi settings so the user can join a network there; the receiver
            // then picks up the change.
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        } else if (id == R.id.iv_help) {
            startActivity(new Intent(mActivity, LinkHelpActivity.class));
        } else if (id == R.id.btn_link_diagnose) {
            ((LinkMainActivity) mActivity).selectTab(2);
        } else if (id == R.id.btn_router_setting) {
            ((LinkMainActivity) mActivity).storeSSID(mCurrentSSID);
            ((LinkMainActivity) mActivity).selectTab(1);
        } else if (id == R.id.btn_param_msg) {
            ((LinkMainActivity) mActivity).selectTab(4);
        }
    }


    public void refreshWiFiList() {
        // Guards against calls from the activity before initViews has run, when the adapter does
        // not exist yet.
        if (mRootView == null) {
            return;
        }
        if (mWiFiScanResult.size() > 0) {
            mWiFiScanResult.clear();
        }
        refershWifiList();
        // On M and above this shows the cleared list at once; the refilled list appears when the
        // permission callback notifies again.
        mWiFiListAdapter.notifyDataSetChanged();
    }

    private class WiFiListAdapter extends BaseAdapter {
        private List<HashMap<String, String>> mDatas;

        public WiFiListAdapter(List<HashMap<String, String>> datas) {
            mDatas = datas;
        }

        @Override
        public int getCount() {
            // Treats a null list as empty.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Standard view recycling: a new row is inflated only when no recycled view exists,
            // and the holder cached in the tag avoids repeated findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_wifi_list_connect_fragment, null);
                viewHolder.inverterIv = (ImageView) convertView.findViewById(R.id.iv_inverter);
                viewHolder.ssidTv = (TextView) convertView.findViewById(R.id.tv_ssid);
                viewHolder.signalIv = (ImageView) convertView.findViewById(R.id.iv_signal);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The string concatenation shows a missing SSID entry as the text "null" instead of
            // throwing.
            viewHolder.ssidTv.setText("" + mDatas.get(position).get("SSID"));
            // LEVEL must be a decimal string from 0 to 4 to index the five-entry
            // mWifiListLevelRes; anything else throws here.
            int signalLevel = Integer.parseInt(mDatas.get(position).get("LEVEL"));
            viewHolder.signalIv.setImageResource(mWifiListLevelRes[signalLevel]);

            return convertView;
        }

        class ViewHolder {
            ImageView inverterIv;
            TextView ssidTv;
            ImageView signalIv;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selected map is captured before the dialog opens so the confirm action uses this
        // row.
        final HashMap<String, String> selected = mWiFiScanResult.get(position);
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setTitle(getString(R.string.input_pwd));
        EditText editText = new EditText(mActivity);
        // The password field is prefilled with the same default that connect2Collector uses when
        // it has no EditText.
        editText.setText("12345678");
        dialog.setView(editText);
        dialog.setCancelable(true);
        dialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String pwdStr = editText.getText().toString().trim();
                // Credentials are stored with the activity only while attached, but the connect
                // attempt below runs either way.
                if (mAttached) {
                    ((LinkMainActivity) mActivity).storePwd(pwdStr);
                    ((LinkMainActivity) mActivity).storeWifiResult(selected);
                }
                // The network is taken when the item is clicked, so a list refresh before
                // confirming does not change it.
                mWiFiAdmin.connectEnhanced(selected, pwdStr);
            }
        });
        dialog.create().show();
    }

    private boolean connect2Collector(int position, EditText editText) {
        String pwdStr;
        // Without an EditText the fixed default password is used.
        if (editText != null) {
            pwdStr = editText.getText().toString().trim();
        } else {
            pwdStr = "12345678";
        }
        if (mAttached) {
            ((LinkMainActivity) mActivity).storePwd(pwdStr);
            ((LinkMainActivity) mActivity).storeWifiResult(mWiFiScanResult.get(position));
        }
        // The position indexes the live scan list, so it must still be in range for that list when
        // this runs.
        boolean connStatus = mWiFiAdmin.connectEnhanced(mWiFiScanResult.get(position), pwdStr);
        L.e("蓝牙连接》》》" + connStatus);
        return connStatus;
    }

    /**
     * Reacts only to NETWORK_STATE_CHANGED_ACTION; it keeps mCurrentWifiState and mCurrentSSID up
     * to date and starts the collector on every CONNECTED broadcast that has a WifiInfo.
     */
    private BroadcastReceiver mWiFiStateChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // 网络状态变化
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (parcelableExtra != null) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    mCurrentWifiState = state;
                    if (mCurrentWifiState == NetworkInfo.State.CONNECTED) {
                        WifiInfo mWifiInfo = mWiFiAdmin.getCurrentInfo();
                        if (mWifiInfo != null) {
                            mCurrentSSID = mWifiInfo.getSSID();
                            int ip = mWifiInfo.getIpAddress();
                            // WifiInfo and DHCP give IPv4 addresses as ints with the first octet
                            // in the low byte, so the addresses are converted in reverse byte
                            // order to get dotted strings.
                            String str = Net.ip2StrReverseOrder(ip);
                            int serverIp = mWiFiAdmin.getServerIpAddress();
                            String serviceIp = Net.ip2StrReverseOrder(serverIp);
                            L.e("本机IP地址:" + ip + "   str:" + str + "---serviceIp:" + serverIp + ">>>str:" + serviceIp);
                            ModbusTCPService service = ((LinkMainActivity) mActivity).getService();
                            // The collector starts with the raw SSID, the phone's IP and the
                            // server IP, and only while attached and the service exists.
                            if (mAttached && service != null) {
                                service.initCollector(mCurrentSSID, str, serviceIp);
                            }
                            // Here the level count is 4, giving indexes 0 to 3, so the last entry
                            // of mWifiLevelRes is not reached from this path, unlike initData's
                            // count of 5.
                            int currentLevel = WifiManager.calculateSignalLevel(mWifiInfo.getRssi(), 4);
                            mWifiLinkStatusIv.setImageResource(mWifiLevelRes[currentLevel]);
                            // Quotes are trimmed only for display; mCurrentSSID keeps the raw
                            // form.
                            mSSIDNameTv.setText(mWiFiAdmin.trimSSIDQuato(mCurrentSSID));
                            mWiFiLinkStatusTv.setText(getString(R.string.connect_wifi_connected));
                        }
                    } else if (mCurrentWifiState == NetworkInfo.State.CONNECTING) {
                        mWiFiLinkStatusTv.setText(getString(R.string.connect_wifi_connecting));
                    } else if (mCurrentWifiState == NetworkInfo.State.DISCONNECTING) {
                        mWiFiLinkStatusTv.setText(getString(R.string.connect_wifi_disconnecting));
                    } else {
                        mWiFiLinkStatusTv.setText(getString(R.string.connect_wifi_disconnected));
                    }

                }
            }

        }

    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData; removing the callbacks stops any retry still
        // queued.
        mActivity.unregisterReceiver(mWiFiStateChangedReceiver);
        handler.removeCallbacks(initProtoRunnable);
    }

    /**
     * Five icons for indexes 0 to 4 from WifiManager.calculateSignalLevel.
     */
    private int[] mWifiLevelRes = {R.drawable.link_wifi_rssi_middle_green_0, R.drawable
            .link_wifi_rssi_middle_green_1, R.drawable.link_wifi_rssi_middle_green_2, R.drawable
            .link_wifi_rssi_middle_green_3, R.drawable.link_wifi_rssi_middle_green_4};

    /**
     * Row icons indexed by each scan entry's LEVEL value, from 0 to 4.
     */
    private int[] mWifiListLevelRes = {R.drawable.link_wifi_lock_0, R.drawable.link_wifi_lock_1
            , R.drawable.link_wifi_lock_2, R.drawable.link_wifi_lock_3, R.drawable.link_wifi_lock_4};


    /**
     * Called from outside the fragment with a service; it reads the current Wi-Fi info, converts
     * both addresses the same way as the receiver and starts the collector.
     */
    public void initService(ModbusTCPService service) {
        WifiInfo mWifiInfo = mWiFiAdmin.getCurrentInfo();
        if (mWifiInfo == null) {
            Log.d(TAG, "current no wifi connected");
        } else {
            String str = Net.ip2StrReverseOrder(mWifiInfo.getIpAddress());
            String serviceIp = Net.ip2StrReverseOrder(mWiFiAdmin.getServerIpAddress());
            String ssid = mWifiInfo.getSSID();
            // Updating the SSID and list only while attached keeps the views from being touched
            // when the fragment is detached.
            if (mAttached) {
                mCurrentSSID = ssid;
                refreshWiFiList();
            }
            if (mAttached && service != null) {
                L.e("WiFi信息：ssidStr" + ssid + ",newIPString" + str + "," + serviceIp);
                service.initCollector(ssid, str, serviceIp);
            }
        }
    }

    private Dialog permissionDialog;
    private TextView refreshWifiTv;
    /**
     * Runs on the thread whose looper it was built on, the thread that creates the fragment, so
     * parsing and the retry run there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // Protocol reply: take the part after the last ':', entries split by '#', name before ','
                    handler.removeCallbacks(initProtoRunnable);
                    String resultMsg = msg.obj.toString();
                    // The +2 skips the colon and one following character; a reply ending ":
                    // A,1#B,2" yields "A,1#B,2".
                    String result = resultMsg.substring(resultMsg.lastIndexOf(":") + 2);
                    String[] localProtocol = result.split("#");
                    int len = localProtocol.length;
                    String[] protocols = new String[len];
                    L.e("本地版：" + result);
                    for (int i = 0; i < localProtocol.length; i++) {
                        // Empty entries, as from "A,1##B,2", leave a null slot in protocols.
                        if (!TextUtils.isEmpty(localProtocol[i])) {
                            protocols[i] = localProtocol[i].split(",")[0];
                        }
                    }
                    // Needs at least one device. From "A,1#B,2", protocols is ["A","B"] and the
                    // name becomes "A.json"; an empty reply loads nothing.
                    if (len > 0 && protocols[0] != null) {
                        // Only the first device's name is used, as the protocol file name.
                        ProtocolUtils.protocolName = protocols[0] + ".json";
                        if (ProtocolUtils.protocolName != null) {
                            ProtocolUtils.isLoadProtocolSucc = true;
                            handler.removeCallbacks(initProtoRunnable);
                        }
                    }
                    break;
                case 2:
                    // Resends the protocol query through getDeviceMsg; it still sends nothing once
                    // the protocol is loaded or the service is missing.
                    getDeviceMsg();
                    break;
                default:
                    break;
            }
            L.i("test》》》》：" + ProtocolUtils.protocolName);
            // Returning false lets the Handler also run its own handleMessage.
            return false;
        }
    });

    // Re-requests the device protocol every 3 seconds until it has been loaded
    Runnable initProtoRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself every 3 seconds until the protocol is loaded, or until
            // it is removed in the 101 case or at destroy.
            if (!ProtocolUtils.isLoadProtocolSucc) {
                L.e(" postdelay》》》》》》》初始化获取协议");
                getDeviceMsg();
                // While nothing is loaded it reposts itself every 3 seconds, and a late reply
                // arriving after loading changes nothing.
                handler.postDelayed(this, 3 * 1000);
            }
        }
    };
}
