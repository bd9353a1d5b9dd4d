/*
 * Hosts the link screens: six fragments share one container with one shown at a time, switched by
 * three bottom radios and by selectTab, and the back key returns to the connect fragment. Wi-Fi
 * values (an SSID, two passwords and a result map) are held through the store and get methods and
 * survive recreation through the saved-instance bundle. ModbusTCPService is started in
 * initListeners and bound in onResume, and once connected it is handed to the connect fragment.
 * onDestroy unbinds and stops it and resets the ProtocolUtils protocol fields. An EventBus
 * subscription shows a dialog that leads to the location settings when GPS is off.
 */
package com.calmeto.smartclient.link.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.constant.ConstantAction;
import com.calmeto.smartclient.custom.CommonDialog;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.link.service.ModbusTCPService;
import com.calmeto.smartclient.link.util.ProtocolUtils;
import com.calmeto.smartclient.link.util.WiFiAdmin;
import com.calmeto.smartclient.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LinkMainActivity extends AnimateBaseActivity implements BaseFragment.onFragmentChangeListener {
    private static final String TAG = "LinkMainActivity";
    private String currentSSID;
    /**
     * Both password fields start with the same default and are replaced by storePwd or
     * storePwdAgain, or by a restored bundle.
     */
    private String currentPwd = "12345678";
    private String currentPwdAgain = "12345678";
    /**
     * Kept as a HashMap so it can go into the bundle as a Serializable.
     */
    private HashMap<String, String> currentWifiResult;
    private LinkConnectFragment connectFragment; // Wi-Fi连接
    private LinkRouterSettingFragment routerSettingFragment; // 路由设置
    private LinkDiagnosisFragment diagnosisFragment; // 诊断
    private LinkReconnectFragment reconnectFragment; // 重连路由器
    private LinkDeviceMsgFragment deviceMsgFragment; // 设备信息
    private LinkSettingFragment settingFragment; // 设置
    public static final String EXTRA_KEY_AGAIN = "com.calmeto.smartlink.MainActivity.key_again";
    public static final String EXTRA_RET = "com.calmeto.smartlink.MainActivity.ret";
    public static final String EXTRA_KEY = "com.calmeto.smartlink.MainActivity.key";
    public static final String EXTRA_PN = "com.calmeto.smartlink.MainActivity.pn";

    /**
     * Bundle keys written by onSaveInstanceState and read back in initViews; both sides must use
     * the same key for a value to be restored.
     */
    public static final String KEY_SSID = "com.calmeto.modbus.indep.LinkMainActivity.SSID";
    public static final String KEY_PWD = "com.calmeto.modbus.indep.LinkMainActivity.PWD";
    public static final String KEY_PWD_AGAIN = "com.calmeto.modbus.indep.LinkMainActivity.PWD_AGAIN";
    public static final String KEY_WIFI_RESULT = "com.calmeto.modbus.indep.LinkMainActivity.WIFI_RESULT";

    public static final String ACTION_COLLECOR_SET_RESP = "com.calmeto.smartlink.MainActivity.collector_set";
    /**
     * Maps the ID_FRAGMENT_* ids to the fragment instances; selectTab looks fragments up here and
     * falls back to mCurrentFragment for an id with no entry.
     */
    private SparseArray<Fragment> mFragments;
    /**
     * Tab ids, used as keys into mFragments, by radioOf and by the back key check, where anything
     * but 0 counts as away from connect.
     */
    public static final int ID_FRAGMENT_CONNECT = 0;
    public static final int ID_FRAGMENT_ROUNTER_SETTING = 1;
    public static final int ID_FRAGMENT_DIAGNOSIS = 2;
    public static final int ID_FRAGMENT_RECONNECT = 3;
    public static final int ID_FRAGMENT_DEVICE_MSG = 4;
    public static final int ID_FRAGMENT_SETTING = 5;
    /**
     * The fragment currently shown; switchFragment hides it before showing the next, so
     * setTabSelection must set it in initViews before any selectTab.
     */
    private Fragment mCurrentFragment;
    private FragmentTransaction transaction;
    private RadioGroup radioGroup;
    private RadioButton radio1, radio2, radio3;
    private ModbusTCPService mModbusTCPService;
    private Context context;
    private WiFiAdmin mWifiAdmin;
    /**
     * Static, so it is shared by every instance of this activity in the process; initViews resets
     * it to the connect id each time.
     */
    private static int TAG_CURRENT_FARGMENT;
    public static final String EXTRA_FUNCTION_ID = LinkMainActivity.class.getName() + ".EXTRA_FUNCTION_ID";
    public static final String EXTRA_TITLE = LinkMainActivity.class.getName() + ".EXTRA_TITLE";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Null values are stored too; getString then returns null on restore, and that replaces
        // the defaults.
        outState.putString(KEY_SSID, currentSSID);
        outState.putString(KEY_PWD, currentPwd);
        outState.putString(KEY_PWD_AGAIN, currentPwdAgain);
        outState.putSerializable(KEY_WIFI_RESULT, currentWifiResult);
    }

    public String getStoredSSID() {
        return currentSSID;
    }

    public String getStoredPwd() {
        return currentPwd;
    }

    public String getStoredPwdAgain() {
        return currentPwdAgain;
    }

    public HashMap<String, String> getStoredWifiResult() {
        return currentWifiResult;
    }

    public void storeSSID(String s) {
        currentSSID = s;
    }

    public void storePwd(String s) {
        currentPwd = s;
    }

    public void storePwdAgain(String s) {
        currentPwdAgain = s;
    }

    public void storeWifiResult(HashMap<String, String> wifiResult) {
        currentWifiResult = wifiResult;
    }

    @Override
    protected void setContentView() {
        context = this;
        setContentView(R.layout.activity_client_link_main);
        EventBus.getDefault().register(this);
    }

    public ModbusTCPService getService() {
        return mModbusTCPService;
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assumes the binder is a ModbusTCPService.LocalBinder; a binder of any other type
            // throws ClassCastException here.
            mModbusTCPService = ((ModbusTCPService.LocalBinder) service).getService();

            // connectFragment is assigned in initViews, so this relies on initViews having run
            // before the connection arrives.
            if (mModbusTCPService != null) {
                // 把全局Service交给连接页
                connectFragment.initService(mModbusTCPService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Restores the values written by onSaveInstanceState before anything can read them through
        // the getters.
        if (savedInstanceState != null) {
            currentSSID = savedInstanceState.getString(KEY_SSID);
            currentPwd = savedInstanceState.getString(KEY_PWD);
            currentPwdAgain = savedInstanceState.getString(KEY_PWD_AGAIN);
            Serializable wifiResult = savedInstanceState.getSerializable(KEY_WIFI_RESULT);
            // Unchecked cast; a missing key leaves currentWifiResult null.
            if (wifiResult != null)
                currentWifiResult = (HashMap<String, String>) wifiResult;
        }

        mFragments = new SparseArray<>();
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        radio3 = (RadioButton) findViewById(R.id.radio3);

        // On first launch all six fragments are created. After recreation the FragmentManager has
        // already re-added the saved ones, so they are looked up by tag, because creating them
        // again would stack duplicates in the container.
        if (savedInstanceState == null) { // 第一次进来
            Log.e(TAG, "savedInstance is null , instance fragment");
            connectFragment = new LinkConnectFragment(); // Wi-Fi连接
            routerSettingFragment = new LinkRouterSettingFragment(); // 路由设置
            diagnosisFragment = new LinkDiagnosisFragment(); // 诊断
            reconnectFragment = new LinkReconnectFragment(); // 重连路由器
            deviceMsgFragment = new LinkDeviceMsgFragment(); // 设备信息
            settingFragment = new LinkSettingFragment(); // 设置

            mFragments.append(ID_FRAGMENT_CONNECT, connectFragment);
            // Out-of-order appends are fine: SparseArray.append falls back to put when the key is
            // not larger than the last one, so the entries still end up sorted by id.
            mFragments.append(ID_FRAGMENT_DIAGNOSIS, diagnosisFragment);
            mFragments.append(ID_FRAGMENT_ROUNTER_SETTING, routerSettingFragment);
            mFragments.append(ID_FRAGMENT_RECONNECT, reconnectFragment);
            mFragments.append(ID_FRAGMENT_DEVICE_MSG, deviceMsgFragment);
            mFragments.append(ID_FRAGMENT_SETTING, settingFragment);

            // Each fragment is tagged with its class name, which is the tag the else branch looks
            // up; connect is added last, so it sits on top in the shared container.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main_content, routerSettingFragment, LinkRouterSettingFragment.class.getName())
                    .add(R.id.fl_main_content, diagnosisFragment, LinkDiagnosisFragment.class.getName())
                    .add(R.id.fl_main_content, reconnectFragment, LinkReconnectFragment.class.getName())
                    .add(R.id.fl_main_content, deviceMsgFragment, LinkDeviceMsgFragment.class.getName())
                    .add(R.id.fl_main_content, settingFragment, LinkSettingFragment.class.getName())
                    .add(R.id.fl_main_content, connectFragment, LinkConnectFragment.class.getName())
                    .commit();
        } else {
            Log.e(TAG, "savedInstance is not null , find fragment");
            // A tag that is not found yields null, and setTabSelection then skips hiding that
            // fragment.
            connectFragment = (LinkConnectFragment) getSupportFragmentManager().findFragmentByTag(LinkConnectFragment.class.getName());
            Log.e(TAG, "savedInstance is not null , find connect fragment" + connectFragment);
            diagnosisFragment = (LinkDiagnosisFragment) getSupportFragmentManager().findFragmentByTag(LinkDiagnosisFragment.class.getName());
            routerSettingFragment = (LinkRouterSettingFragment) getSupportFragmentManager().findFragmentByTag(LinkRouterSettingFragment.class.getName());
            reconnectFragment = (LinkReconnectFragment) getSupportFragmentManager().findFragmentByTag(LinkReconnectFragment.class.getName());
            deviceMsgFragment = (LinkDeviceMsgFragment) getSupportFragmentManager().findFragmentByTag(LinkDeviceMsgFragment.class.getName());
            settingFragment = (LinkSettingFragment) getSupportFragmentManager().findFragmentByTag(LinkSettingFragment.class.getName());

            mFragments.append(ID_FRAGMENT_CONNECT, connectFragment);
            mFragments.append(ID_FRAGMENT_ROUNTER_SETTING, routerSettingFragment);
            mFragments.append(ID_FRAGMENT_DIAGNOSIS, diagnosisFragment);
            mFragments.append(ID_FRAGMENT_RECONNECT, reconnectFragment);
            mFragments.append(ID_FRAGMENT_DEVICE_MSG, deviceMsgFragment);
            mFragments.append(ID_FRAGMENT_SETTING, settingFragment);
        }
        // Order matters: initFragments and setTabSelection need mFragments and the fragment fields
        // filled above, and setTabSelection sets mCurrentFragment for later switchFragment calls.
        initFragments();
        setTabSelection(ID_FRAGMENT_CONNECT);
        TAG_CURRENT_FARGMENT = ID_FRAGMENT_CONNECT;

        // 一进来就是连接Fragment
        radio1.setChecked(true);
        // Attached after radio1 is checked, so that first check does not call selectTab. When
        // selectTab calls check, this listener fires again, and the nested selectTab finds the
        // fragment already current, so switchFragment does nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // Radios select the connect, device message and setting tabs through selectTab.
                // RadioGroup.check also reports the radio it unchecks, which selects nothing.
                if (arg1 == -1 || !((RadioButton) findViewById(arg1)).isChecked())
                    return;
                // Example: tapping radio2 gives selectTab(4), which shows deviceMsgFragment and
                // records 4 for the back key.
                if (arg1 == R.id.radio1)
                    selectTab(ID_FRAGMENT_CONNECT);
                else if (arg1 == R.id.radio2)
                    selectTab(ID_FRAGMENT_DEVICE_MSG);
                else if (arg1 == R.id.radio3)
                    selectTab(ID_FRAGMENT_SETTING);
            }
        });
    }


    private void initFragments() {
        Log.e(TAG, "init fragments begin.......");

        // Shows connect and hides four others; settingFragment is not touched here, but
        // setTabSelection right after hides every non-null fragment.
        getSupportFragmentManager().beginTransaction()
                .show(mFragments.get(ID_FRAGMENT_CONNECT))
                .hide(mFragments.get(ID_FRAGMENT_ROUNTER_SETTING))
                .hide(mFragments.get(ID_FRAGMENT_DIAGNOSIS))
                .hide(mFragments.get(ID_FRAGMENT_RECONNECT))
                .hide(mFragments.get(ID_FRAGMENT_DEVICE_MSG))
                .commit();

        Log.e(TAG, "init fragments end.......");
    }

    @Override
    protected void initData() {
        // getWifiAdmin returns null until this has run.
        mWifiAdmin = new WiFiAdmin(this, "WIFI");

        mWifiAdmin.openNetCard();
    }

    private void switchFragment(Fragment fragment) {
        // For the same fragment no transaction is made, which also ends the re-entry from the
        // radio listener.
        if (mCurrentFragment != fragment) {
            // A fragment that was never added is added here without a tag.
            if (!fragment.isAdded()) { // 先判断是否被add过
                getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).add(R.id.fl_main_content, fragment).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                // commitAllowingStateLoss lets the switch happen after onSaveInstanceState without
                // an IllegalStateException, but the change may then not be saved.
                getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).show(fragment).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
            mCurrentFragment = fragment;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index
     */
    private void setTabSelection(int index) {
        // One transaction hides every non-null fragment and then shows or creates the chosen one.
        // Example: index 0 hides all six, shows connectFragment, colors radio1 light blue and the
        // other two default, and records connectFragment as current.
        transaction = getSupportFragmentManager().beginTransaction();
        // 把所有Fragment都隐藏开，用hide()隐藏，用show()显示。
        if (connectFragment != null) {
            transaction.hide(connectFragment);
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }
        if (deviceMsgFragment != null) {
            transaction.hide(deviceMsgFragment);
        }
        if (routerSettingFragment != null) {
            transaction.hide(routerSettingFragment);
        }
        if (diagnosisFragment != null) {
            transaction.hide(diagnosisFragment);
        }
        if (reconnectFragment != null) {
            transaction.hide(reconnectFragment);
        }
        // The index is matched as a raw number, not against the ID_FRAGMENT_* constants; initViews
        // calls this only with 0.
        switch (index) {
            case 0: // 连接
                radio1.setTextColor(getResources().getColor(R.color.tab_text_color_lightblue));
                radio2.setTextColor(getResources().getColor(R.color.tab_text_color_default));
                radio3.setTextColor(getResources().getColor(R.color.tab_text_color_default));

                if (connectFragment == null) {
                    // 如果connectFragment为空，则赋值创建
                    connectFragment = new LinkConnectFragment();
                    transaction.add(R.id.fl_main_content, connectFragment, LinkConnectFragment.class.getName());
                } else {
                    transaction.show(connectFragment);
                }
                mCurrentFragment = connectFragment;
                break;
            case 1: // 设备信息
                radio1.setTextColor(getResources().getColor(R.color.tab_text_color_default));
                radio3.setTextColor(getResources().getColor(R.color.tab_text_color_default));
                radio2.setTextColor(getResources().getColor(R.color.tab_text_color_lightblue));
                if (deviceMsgFragment == null) {
                    // 如果deviceMsgFragment为空，则创建一个并添加到界面上
                    deviceMsgFragment = new LinkDeviceMsgFragment();
                    transaction.add(R.id.fl_main_content, deviceMsgFragment,  LinkDeviceMsgFragment.class.getName());
                } else {
                    transaction.show(deviceMsgFragment);
                }
                mCurrentFragment = deviceMsgFragment;
                break;
            case 2: // 设置
                radio1.setTextColor(getResources().getColor(R.color.tab_text_color_default));
                radio2.setTextColor(getResources().getColor(R.color.tab_text_color_default));
                radio3.setTextColor(getResources().getColor(R.color.tab_text_color_lightblue));

                if (settingFragment == null) {
                    // 如果settingFragment为空，则创建一个并添加到界面上
                    settingFragment = new LinkSettingFragment();
                    transaction.add(R.id.fl_main_content, settingFragment, LinkSettingFragment.class.getName());
                } else {
                    transaction.show(settingFragment);
                }
                mCurrentFragment = settingFragment;
                break;
            // Any other index commits a transaction that only hides, and mCurrentFragment stays
            // unchanged.
            default: // 其他
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;

        // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected then hands
        // it to connectFragment.
        Intent bindService = new Intent(this, ModbusTCPService.class);
        bindService (bindService, mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    private boolean isResumed = false;

    private BroadcastReceiver mNoConfigFileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shown for each ACTION_CONFIG_FILE_NOT_RECOGNISE broadcast received between
            // initListeners and onDestroy.
            CustomToast.longToast(context, R.string.config_file_not_recognise);
        }
    };

    @Override
    protected void initListeners() {
        // Registered here and unregistered in onDestroy.
        registerReceiver(mNoConfigFileReceiver, new IntentFilter(ProtocolUtils.ACTION_CONFIG_FILE_NOT_RECOGNISE));
        // 启动全局服务
        Intent bindService = new Intent(this, ModbusTCPService.class);
        // From API 26 the service is started with startForegroundService, which requires the
        // service to call startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(bindService);
        }
        else {
            startService(bindService);
        }
    }

    /**
     * An unknown id falls back to the current fragment, and that makes switchFragment do nothing.
     * The id is kept in a static field and read by the back key handler. The radio of the tab
     * is checked and highlighted; tabs 1 to 3 have none, so a tap on connect opens it.
     */
    protected void selectTab(int intent) {
        // Recorded before switching, so the back key sees the new id even when it has no fragment.
        TAG_CURRENT_FARGMENT = intent;
        switchFragment(mFragments.get(intent, mCurrentFragment));
        int radio = radioOf(intent);
        for (RadioButton r : new RadioButton[]{radio1, radio2, radio3})
            r.setTextColor(getResources().getColor(r.getId() == radio ? R.color.tab_text_color_lightblue : R.color.tab_text_color_default));
        radioGroup.check(radio);
    }

    private static int radioOf(int tab) {
        // Example: 4 gives radio2, 5 gives radio3 and 0 gives radio1, while 1, 2 or 3 give -1,
        // which makes radioGroup.check clear every radio.
        return tab == ID_FRAGMENT_DEVICE_MSG ? R.id.radio2 : tab == ID_FRAGMENT_SETTING ? R.id.radio3 : tab == ID_FRAGMENT_CONNECT ? R.id.radio1 : -1;
    }

    /**
     * Unbinds, clears the shared protocol, stops the service and unregisters from EventBus.
     * The EventBus registration was made in setContentView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.e(TAG, "MainActivity destory");
        // A service that is both started and bound is destroyed only once it is stopped and has no
        // bound clients, so both unbindService and stopService are called.
        unbindService(mServiceConnection);
        unregisterReceiver(mNoConfigFileReceiver);
        // These static fields outlive the activity, so they are reset here and not carried into a
        // later instance.
        ProtocolUtils.protocolName = null;
        ProtocolUtils.isLoadProtocolSucc = false;
        stopService(new Intent(this, ModbusTCPService.class));
        EventBus.getDefault().unregister(this);
    }

    public WiFiAdmin getWifiAdmin() {
        return mWifiAdmin;
    }


    private long mExitTime = 0;
    /**
     * While a tab other than connect is recorded, the back key returns to the connect fragment and
     * is not passed on, so the activity stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TAG_CURRENT_FARGMENT != 0) {
                selectTab(LinkMainActivity.ID_FRAGMENT_CONNECT);
                return false;
            }
        }
        // On the connect tab, and for every other key, Activity's default handling runs, which
        // lets back close the activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFragmentChange(BaseFragment fragment) {

    }

    /**
     * 重连页面刷新
     * @param ssid
     */
    public void setReconnectSSID(String ssid) {
        // Reads the fragment from mFragments; after recreation this is whatever the tag lookup in
        // initViews found.
        LinkReconnectFragment f = (LinkReconnectFragment) mFragments.get(ID_FRAGMENT_RECONNECT);
        f.setStoredSSID(ssid);
    }

    private Dialog gpsDialog;
    private static int requestCodeGpsPermission = 10010;
    @Subscribe
    public void onGpsOpen(MessageEvent messageEvent) {
        // Other messages on the bus are ignored, and the check runs only on API 23 and later.
        if (messageEvent.getMessage().equals(ConstantAction.GPS_CHECK)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkGPS();
            }
        }
    }

    public void checkGPS() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Only the GPS provider is checked; network location being on does not count as
            // enabled.
            boolean enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!enable) {
                // Reduces to: no dialog yet, or the previous one no longer showing, so repeated
                // GPS_CHECK events do not stack dialogs.
                if (null == gpsDialog || (null != gpsDialog && !gpsDialog.isShowing())) {
                    gpsDialog = new CommonDialog(this, R.style.CommonDialog, getString(R.string.permission_gprs_not_open), (dialog, confirm) -> {
                        if (confirm) {
                            // Request code 10010 comes back to onActivityResult, which only calls
                            // super.
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCodeGpsPermission);
                        }
                        // Dismissed whether or not the user confirmed.
                        Utils.dimissDialogSilently(dialog);
                    });
                    gpsDialog.show();
                }
            }
        }
    }
}
