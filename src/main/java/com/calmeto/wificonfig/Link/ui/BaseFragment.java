/*
 * Base fragment that records its host activity at creation, builds its view through initRootView
 * then initViews, runs initData once the activity is created, and fits a toolbar or status-bar
 * view with ImmersionBar after view creation and on configuration changes. It is also its own
 * WifiChangeListener: each reported SSID is compared with the SSID stored by LinkMainActivity, and
 * a mismatch on a tab other than -1 or 0 shows a dialog offering to return to the connect tab,
 * while a match dismisses it.
 */
package com.calmeto.wificonfig.Link.ui;

import android.Manifest;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calmeto.wificonfig.Link.broadcastreceiver.WifiBroadcastReceiver;
import com.calmeto.wificonfig.Link.util.CommonDialog;
import com.calmeto.wificonfig.Link.util.L;
import com.calmeto.wificonfig.R;
import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseFragment extends Fragment implements WifiBroadcastReceiver.WifiChangeListener{


    private String TAG = "BaseFragmentWifiState";


    public static final String PERMISSION_WIFI_STATE = Manifest.permission.ACCESS_WIFI_STATE;
    public static final String PERMISSION_LOCATION_COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PERMISSION_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    protected FragmentActivity mActivity;

    /**
     * True between onAttach and onDetach.
     */
    protected boolean mAttached;
    protected View mRootView;

    /**
     * Set to this fragment in onCreate and cleared in onDestroy.
     */
    public WifiBroadcastReceiver.WifiChangeListener wifiChangeListener;




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored once here; the Wi-Fi handling casts it to LinkMainActivity and the dialog code
        // checks it for null.
        this.mActivity = getActivity();
        wifiChangeListener = this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initRootView must return the root before initViews runs, since initViews receives it.
        this.mRootView = initRootView(inflater);
        this.initViews(mRootView);
        return this.mRootView;
    }

    /**
     * init rootview
     */
    protected abstract View initRootView(LayoutInflater inflater);

    /**
     * 初始化View 控件
     */
    protected abstract void initViews(View mRootView);

    protected View getRootView() {
        return this.mRootView;
    }

    protected void initData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views set up in initViews exist here.
        initData();
    }


    /**
     * init data
     *
     * @param bundle
     */
    protected void initDataBeforeView(Bundle bundle) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //解决透明状态栏和布局重叠的问题
        toolbar = view.findViewById(R.id.toolbar);
        fitsLayoutOverlap();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //设备配置发生改变时，如屏幕方向改变。
        fitsLayoutOverlap();
    }

    /**
     * 解决透明状态栏和布局重叠问题
     */
    private void fitsLayoutOverlap() {
        // A statusBarView set by a subclass takes priority; otherwise the toolbar is passed to
        // ImmersionBar.setTitleBar.
        if (statusBarView != null) {
            ImmersionBar.setStatusBarView(this, statusBarView);
        } else {
            ImmersionBar.setTitleBar(this, toolbar);
        }
    }

    protected Toolbar toolbar;
    protected View statusBarView;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mAttached = true;
        // The listener is captured only when the host activity implements it; otherwise it stays
        // null.
        if(activity instanceof onFragmentChangeListener){
            mOnFragmentChangeListener = (onFragmentChangeListener)activity;
        }
    }
    protected onFragmentChangeListener mOnFragmentChangeListener;
    /**
     * Fragment 切换 监听器
     *
     */
    public interface onFragmentChangeListener {
        /**
         * 当Fragment切换时
         *
         * @param fragment
         */
        void onFragmentChange(BaseFragment fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wifiChangeListener = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAttached = false;
    }

    @Override
    public void onWifiChange(String ssid) {
        // If the cast to LinkMainActivity fails, the defaults stand: tab -1 and SSID null, which
        // returns early below.
        int currentTabId = -1;
        String currentSsid = null;
        try {
            LinkMainActivity activity = (LinkMainActivity)mActivity;
            currentTabId = activity.getSelectTab();
            currentSsid = activity.getStoredSSID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Until the activity has stored an SSID, changes are ignored.
        if(currentSsid == null) {
            /**
             * activate monitor wifi change after get ssid
             */
            L.e(TAG,  "get current ssid failed");
            return;
        }
        // Example: stored "A" and reported "A" hides any open dialog; reported "B" on tab 2 shows
        // it, while on tab 0 or -1 nothing is shown.
        if(ssid.equals(currentSsid)) {
            if(mConnectDialog != null && mConnectDialog.isShowing()) {
                mConnectDialog.dismiss();
            }
        }else{

            L.e(TAG,  "onWifiChange: the old ssid is:" + currentSsid + ",current ssid :" +ssid );
            if ((currentTabId != -1 && currentTabId != 0)) {
                initConnectDialog();
            }
        }
    }


    private CommonDialog mConnectDialog;
    /**
     * Built once per fragment and reused; confirming asks LinkMainActivity to go back to the
     * connect tab, and either choice dismisses the dialog.
     */
    private void initConnectDialog() {
        if(mActivity == null) return;

        if(mConnectDialog == null) {
            mConnectDialog = new CommonDialog(mActivity, R.style.CommonDialog,
                    mActivity.getString(R.string.link_wifi_connect_interrupt), false,
                    (dialog, confirm) -> {
                        if (confirm) {
                            if(mActivity != null){
                                try {
                                    ((LinkMainActivity)mActivity).backConnectTab();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        mConnectDialog.dismiss();
                    }).setContentGravity(Gravity.LEFT);
        }

        L.d(" wifi change  >> initConnectDialog" + mActivity);
        // Skips showing when the dialog is already visible.
        if (mConnectDialog != null && !mConnectDialog.isShowing()) {
            mConnectDialog.show();
        }
    }
}
