/*
 * Base activity with a fixed start-up order: onCreate runs the subclass hooks setContentView,
 * initViews and initData, then creates and registers a WifiBroadcastReceiver that reports to this
 * activity, then runs initListeners. onDestroy unregisters that receiver, onResume restyles the
 * status bar, and both launch helpers call forward() after each start.
 */
package com.calmeto.smartclient.link.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CommonDialog;
import com.calmeto.smartclient.link.broadcastreceiver.WifiBroadcastReceiver;
import com.calmeto.smartclient.link.util.WiFiAdmin;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.SkinResUtils;
import com.gyf.immersionbar.ImmersionBar;

public abstract class AnimateBaseActivity extends FragmentActivity implements WifiBroadcastReceiver.WifiChangeListener {


    /**
     * Kept so onDestroy unregisters the same instance that onCreate registered.
     */
    private WifiBroadcastReceiver wifiStatusReceiver;
    public CommonDialog mConnectDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView();
        initViews(savedInstanceState);
        initData();
        // Must be created before registerBroadCastReceiver, which passes this field.
        wifiStatusReceiver = new WifiBroadcastReceiver(this);
        registerBroadCastReceiver();
        initListeners();
    }
    /**
     * Used from onResume only below VANILLA_ICE_CREAM.
     */
    protected void initImmersionBar() {
        //  状态栏透明和间距处理
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .statusBarColor(R.color.link_bg_title_start_color_default)
                .init();
    }

    /**
     * Empty default; subclasses override it to react to the reported SSID.
     */
    @Override
    public void onWifiChange(String ssid) {

    }

    private void registerBroadCastReceiver(){
        // From TIRAMISU on, registerReceiver needs an export flag; older levels use the
        // two-argument overload.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            registerReceiver(wifiStatusReceiver, WiFiAdmin.getWifiIntentFilter(), RECEIVER_EXPORTED);
        }else{

            registerReceiver(wifiStatusReceiver, WiFiAdmin.getWifiIntentFilter());
        }
    }
    private void unregisterBroadCastReceiver(){
        if(null != wifiStatusReceiver){
            unregisterReceiver(wifiStatusReceiver);
        }
    }
    /**
     * 设置View layout
     */
    protected abstract void setContentView();

    /**
     * 初始化View 控件
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * 初始化监听器
     */
    protected abstract void initListeners();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * Builds the dialog on the first call and reuses it after that; context must be an Activity
     * because both the confirm path and the finishing check cast it, and a null context returns at
     * once.
     */
    public void initConnectDialog(Context context) {
        if(context == null) return;
        if(mConnectDialog == null) {
            mConnectDialog = new CommonDialog(context, R.style.CommonDialog,
                    context.getString(R.string.link_wifi_connect_interrupt), false,
                    (dialog, confirm) -> {
                        // Confirm finishes the activity and sends the broadcast; either choice
                        // dismisses the dialog.
                        if (confirm) {
                            ((Activity)context).finish();
                            sendBroadcast(new Intent("com.eb.link.action"));
                        }
                        mConnectDialog.dismiss();
                    }).setContentGravity(Gravity.LEFT);
        }

        L.d(" wifi change  >> initConnectDialog" + context);
        // Shows only if the activity isn't finishing and the dialog isn't already visible, so
        // repeated calls don't stack it.
        if (!((Activity)context).isFinishing() && !mConnectDialog.isShowing()) {
            mConnectDialog.show();
        }
    }


    public void back() {
        finish();
    }

    /**
     * 跳转后的回调方法，默认为空
     */
    public void forward() {

    }

    /**
     * Extras are copied only for a non-null bundle; forward() runs after the start request.
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);

        forward();
    }

    /**
     * code comes back to onActivityResult to identify this request.
     */
    public void startActivityforResult(Class<?> clazz, Bundle bundle, int code) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, code);

        forward();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadCastReceiver();
    }
    @Override
    protected void onResume() {
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        super.onResume();
        //  状态栏透明和间距处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            SkinResUtils.setColor(AnimateBaseActivity.this, ContextCompat.getColor(AnimateBaseActivity.this, R.color.link_bg_title_start_color_default), true);
            SkinResUtils.setLightStatusBars(AnimateBaseActivity.this, false);
        }
        else
            initImmersionBar();
    }
}
