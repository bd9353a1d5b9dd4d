/*
 * Collects a Wi-Fi network name and password, checks them, and sends them to the collector through
 * the activity's ModbusTCPService as a chain of three requests. Each reply arrives on mHandler,
 * and only a reply with status 0 sends the next request. A single 10 s response timer covers the
 * whole chain. After the last accepted reply, a 40 s reconnect timer checks whether the collector
 * is on standby on storedSSID and tries once to rejoin that network from a Wi-Fi scan. Separately,
 * a once-a-second poll reads the collector version into the static deviceVersion, which selects
 * the character rules used to validate both inputs.
 */
package com.calmeto.smartclient.link.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.constant.ConstantAction;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.link.collector.DefaultResponseHandler;
import com.calmeto.smartclient.link.extra.CountDownTimer;
import com.calmeto.smartclient.link.modbus.SetCollectorRsp;
import com.calmeto.smartclient.link.modbus.wrapper.LinkGetDeviceDataReq;
import com.calmeto.smartclient.link.modbus.wrapper.LinkSetCollectorReq;
import com.calmeto.smartclient.link.service.ModbusTCPService;
import com.calmeto.smartclient.link.util.Utils;
import com.calmeto.smartclient.link.util.WiFiAdmin;
import com.calmeto.smartclient.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Also acts as the listener for WiFiListDialogFragment, so a network picked in that dialog fills
 * the SSID field.
 */
public class LinkRouterSettingFragment extends BaseFragment implements View.OnClickListener, WiFiListDialogFragment.WiFiListDialogListener {
    private static final String TAG = "RouterSetting";
    /**
     * These four values are the message codes that mHandler switches on. Each request passes one
     * success code and RESULT_FAILED to its DefaultResponseHandler.
     */
    private static final int RESULT_SSID_SET = 0;
    private static final int RESULT_PWD_SET = 1;
    private static final int RESULT_REBOOT = 2;
    private static final int RESULT_FAILED = 3;
    private EditText mSSIDEt;
    private EditText mPwdEt;
    private EditText mPwdEtAgain;

    private TextView mHeaderTitleTv;
    private TextView mHeaderBackTv;
    private TextView mHeaderActionTv;
    private ImageView mSSIDSelectorIv;

    private LinearLayout mSavingProgressView;
    private ImageView mPwdVisibleSwitcherIv, mPwdVisibleSwitcherIvAgain;
    private WiFiAdmin mWifiAdmin;
    /**
     * Limits the reconnect timer to a single connect attempt. It is set after connectEnhanced, and
     * cleared when the fragment is shown or hidden and when the reconnect timer finishes.
     */
    private boolean mReconnected;
    /**
     * Filled in onHiddenChanged(false). It is the name passed to the standby check, matched
     * against scan results and handed to setReconnectSSID.
     */
    private String storedSSID;

    private String storedPwd;
    /**
     * Hold the trimmed inputs from the last configRouter call. handleSSIDResult reads pwd later,
     * so the password that is sent is the one captured at save time, not the field's current text.
     */
    private String ssid;
    private String pwd;
    private String pwdAgain;
    private HashMap<String, String> storedWifiResult;
    /**
     * Static, so every instance shares it. Only the version handler assigns it, and only ever to
     * true, so once one reply reports version 2 or higher the poll stops for good.
     */
    private static boolean deviceVersion;

    /**
     * Message code for version replies. It is routed to handler, not to mHandler, so it cannot
     * collide with the four RESULT_ codes.
     */
    private int RESULT_QUERY_COLLECTOR_MSG = 1011;

    @Override
    protected View initRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_link_router_setting, null);
    }

    /**
     * Polls the collector version once a second until the handler sets deviceVersion. Both
     * onHiddenChanged(false) and initData post this runnable, and removeCallbacks in
     * onHiddenChanged(true) and onDestroyView stop it early.
     */
    Runnable getDeviceDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (!deviceVersion) {
                getDeviceMsg();
                handler.postDelayed(this, 1 * 1000);
            }
        }
    };


    @Override
    protected void initViews(View view) {
        mHeaderTitleTv = view.findViewById(R.id.tv_main_title);
        mHeaderActionTv = view.findViewById(R.id.tv_action);
        mHeaderBackTv = view.findViewById(R.id.tv_back);
        mSSIDEt = view.findViewById(R.id.et_ssid);
        mPwdEt = view.findViewById(R.id.et_password);
        mPwdEtAgain = view.findViewById(R.id.et_password_again);
        mSavingProgressView = view.findViewById(R.id.ll_saving_progress);
        mPwdVisibleSwitcherIv = view.findViewById(R.id.iv_pwd_visible_switcher);
        mPwdVisibleSwitcherIvAgain = view.findViewById(R.id.iv_pwd_visible_switcher_again);
        mSSIDSelectorIv = view.findViewById(R.id.iv_ssid_selector);
    }

    /**
     * Receives only version replies. Returning false passes the message on to Handler's own
     * handleMessage, which does nothing here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == RESULT_QUERY_COLLECTOR_MSG && msg.obj != null) {
                String s = msg.obj.toString();
                // Keeps the text two characters after the last colon and parses the part before
                // the first dot. For example "x: 3.07" gives "3.07", then "3", then 3, and 3 >= 2
                // sets deviceVersion. Text with no dot makes substring throw; the catch below
                // absorbs it, and deviceVersion stays as it was.
                s = s.substring(s.lastIndexOf(":") + 2);
                try {
                    String result = s.substring(0, s.indexOf("."));
                    int resultCode = Integer.parseInt(result);
                    if (resultCode >= 2) {
                        deviceVersion = true;
                    }
                    L.e(">>>>>>获取采集器版本result》" + resultCode + ",deviceVersion:" + deviceVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    /**
     * Sends one version query. If the service is null, nothing is sent and the poll simply tries
     * again on its next tick.
     */
    private void getDeviceMsg() {
        ModbusTCPService service = ((LinkMainActivity) mActivity).getService();
        if (service == null) {
            service = ((LinkMainActivity) mActivity).getService();
        }
        if (service != null) {
            // Failures are reported as RESULT_FAILED to handler, which ignores every code but
            // 1011, so a failed query just leads to another query.
            service.writeFrame(new LinkGetDeviceDataReq(new byte[]{0x05}), new DefaultResponseHandler(RESULT_QUERY_COLLECTOR_MSG, RESULT_FAILED, handler));
        }
    }

    @Override
    protected void initData() {
        mRootView.findViewById(R.id.tv_sub_title).setVisibility(View.GONE);
        mRootView.findViewById(R.id.tv_sub_title_v).setVisibility(View.GONE);
        mHeaderActionTv.setVisibility(View.VISIBLE);
        mHeaderTitleTv.setVisibility(View.VISIBLE);
        mHeaderBackTv.setVisibility(View.VISIBLE);
        mHeaderActionTv.setText(getString(R.string.collector_setting));
        mHeaderTitleTv.setText(getString(R.string.network_network_setting));
        mHeaderBackTv.setText(getString(R.string.back));
        mSavingProgressView.setVisibility(View.GONE);
        // Password input types switch the font, so the default typeface is set again here, just as
        // switchPwdVisibleState does after each toggle.
        mPwdEt.setTypeface(Typeface.DEFAULT);
        mPwdVisibleSwitcherIv.setOnClickListener(this);
        mPwdVisibleSwitcherIvAgain.setOnClickListener(this);
        mHeaderActionTv.setOnClickListener(this);
        mHeaderBackTv.setOnClickListener(this);
        mSSIDSelectorIv.setOnClickListener(this);
        mWifiAdmin = new WiFiAdmin(mActivity, "ALL");
        mReconnected = false;
        // Starts the version poll one second after setup. onHiddenChanged(false) posts it again
        // each time the fragment is shown.
        handler.postDelayed(getDeviceDataRunnable, 1 * 1000);
    }

    @Override
    public void onDestroyView() {
        // Removes the poll before the view is torn down, so the runnable cannot call into an
        // activity that is going away.
        handler.removeCallbacks(getDeviceDataRunnable);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e(TAG, "Collector Fragment resume");
    }

    /**
     * Ends the chain when any request fails. arg1 chooses the message: 1 means timeout, 2 error
     * status, 3 busy.
     */
    private void handleFailed(Message msg) {
        int failedReason = msg.arg1;
        // Stops the response timer first, so its own timeout dialog cannot follow this one.
        mResponseCountDownTimer.cancel();
        String tip = "";
        switch (failedReason) {
            case 1:
                tip = getString(R.string.collector_result_tip_timeout);
                break;
            case 2:
                tip = getString(R.string.collector_result_tip_error_status);
                break;
            case 3:
                tip = getString(R.string.collector_result_tip_busy);
                break;
        }
        mSavingProgressView.setVisibility(View.GONE);
        setUIEnable();
        // For any reason other than 1 to 3, tip stays empty and the dialog opens with no message.
        MessageDialogFragment.newInstance(tip).show(getFragmentManager(), getClass().getName());
    }

    /**
     * Last step of the chain. Only arg1 0 is handled; any other arg1 leaves the progress view and
     * the timer running until the timer ends them.
     */
    private void handleRebootResult(Message msg) {
        Log.e(TAG, "reboot handleResult=" + msg.toString());
        switch (msg.arg1) {
            case 0: {
                SetCollectorRsp rsp = (SetCollectorRsp) msg.obj;
                // Status 0 means the collector accepted the request. The response timer is stopped
                // and the 40 s reconnect phase starts, while the inputs stay disabled until that
                // phase ends.
                if (rsp.status == 0) {
                    mResponseCountDownTimer.cancel();
                    mSavingProgressView.setVisibility(View.GONE);
                    reconnect();
                } else {
                    mResponseCountDownTimer.cancel();
                    mSavingProgressView.setVisibility(View.GONE);
                    setUIEnable();
                    MessageDialogFragment.newInstance(getString(R.string.network_set_resp_tip_failed)).show(getFragmentManager(), getClass().getName());
                }
            }
            break;
        }
    }

    RouterTipDialogFragment routerTipDialogFragment;

    /**
     * Keeps the tip dialog in a field because the reconnect timer updates its countdown and
     * dismisses it.
     */
    private void reconnect() {
        routerTipDialogFragment = RouterTipDialogFragment.newInstance(true);
        routerTipDialogFragment.show(getFragmentManager(), "routerTip");
        mReconnectTimer.start();
    }

    private void setUIEnable() {
        mSSIDEt.setEnabled(true);
        mPwdEt.setEnabled(true);
        mHeaderActionTv.setEnabled(true);
        mHeaderBackTv.setEnabled(true);
        mPwdVisibleSwitcherIv.setEnabled(true);
        mSSIDSelectorIv.setEnabled(true);
    }

    private void setUIDisable() {
        mSSIDEt.setEnabled(false);
        mPwdEt.setEnabled(false);
        mHeaderActionTv.setEnabled(false);
        mHeaderBackTv.setEnabled(false);
        mPwdVisibleSwitcherIv.setEnabled(false);
        mSSIDSelectorIv.setEnabled(false);
    }

    /**
     * Handles the reply to the password request. A non-zero status ends the chain with a failure
     * dialog.
     */
    protected void handlePwdResult(Message msg) {
        Log.e(TAG, "pwd handleResult=" + msg.toString());
        switch (msg.arg1) {
            case 0: {
                SetCollectorRsp rsp = (SetCollectorRsp) msg.obj;
                if (rsp.status == 0) {
                    ModbusTCPService service = ((LinkMainActivity) mActivity).getService();
                    if (service != null) {
                        // Third and last step of the chain: only after the collector accepts the
                        // password is code 29 sent with "1", and its reply is routed to
                        // RESULT_REBOOT. If the write is refused, the wait timer is stopped and
                        // the inputs are enabled again.
                        boolean result = service.writeFrame(new LinkSetCollectorReq((byte) 29, String.valueOf(1)), new DefaultResponseHandler(RESULT_REBOOT, RESULT_FAILED, mHandler));
                        if (!result) {
                            setUIEnable();
                            mResponseCountDownTimer.cancel();
                            mSavingProgressView.setVisibility(View.GONE);
                            toastTip(getString(R.string.collector_result_tip_error_status));
                        }
                    }
                } else {
                    mResponseCountDownTimer.cancel();
                    mSavingProgressView.setVisibility(View.GONE);
                    setUIEnable();
                    MessageDialogFragment.newInstance(getString(R.string.network_set_resp_tip_failed)).show(getFragmentManager(), getClass().getName());
                }
            }
            break;
        }
    }

    /**
     * Second step of the chain. When the SSID request comes back with status 0, code 43 is sent
     * with pwd, and its reply is routed to RESULT_PWD_SET.
     */
    private void handleSSIDResult(Message msg) {
        Log.e(TAG, "ssid handleResult=" + msg.toString());
        switch (msg.arg1) {
            case 0: {
                SetCollectorRsp rsp = (SetCollectorRsp) msg.obj;
                if (rsp.status == 0) {
                    ModbusTCPService service = ((LinkMainActivity) mActivity).getService();
                    if (service != null) {
                        boolean result = service.writeFrame(new LinkSetCollectorReq((byte) 43, pwd), new DefaultResponseHandler(RESULT_PWD_SET, RESULT_FAILED, mHandler));
                        // writeFrame returned false, so the request was not sent. The chain stops
                        // here and the inputs become usable again.
                        if (!result) {
                            setUIEnable();
                            mResponseCountDownTimer.cancel();
                            mSavingProgressView.setVisibility(View.GONE);
                            toastTip(getString(R.string.collector_result_tip_error_status));
                        }
                    }
                } else {
                    mResponseCountDownTimer.cancel();
                    mSavingProgressView.setVisibility(View.GONE);
                    setUIEnable();
                    MessageDialogFragment.newInstance(getString(R.string.network_set_resp_tip_failed)).show(getFragmentManager(), getClass().getName());
                }
            }
            break;
        }
    }

    /**
     * Single entry point for replies to the three configuration requests. It dispatches on
     * msg.what to the step handlers above.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //注意，Fragment生命周期问题
            if (!mAttached) return;
            switch (msg.what) {
                case RESULT_SSID_SET:
                    handleSSIDResult(msg);
                    break;
                case RESULT_PWD_SET:
                    handlePwdResult(msg);
                    break;
                case RESULT_REBOOT:
                    handleRebootResult(msg);
                    break;
                case RESULT_FAILED:
                    handleFailed(msg);
                    break;
            }
        }
    };


    /**
     * Runs for 40 s, ticking once a second, after the collector accepts the last request. A
     * standby collector on storedSSID counts as success; otherwise onFinish hands off to tab 3.
     */
    private CountDownTimer mReconnectTimer = new CountDownTimer(40000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (!mAttached) return;
            // Shows the remaining seconds. For example, 24000 ms left is shown as "24s".
            routerTipDialogFragment.countdownTime((millisUntilFinished / 1000) + "s");
            // Checks begin only below 25 s, that is, about 15 s after the timer starts, which
            // gives the collector time before the first standby check.
            if (millisUntilFinished < 25 * 1000) {
                ModbusTCPService service = ((LinkMainActivity) mActivity).getService();
                if (service != null) {
                    Log.e(TAG, "service not null next judge standby storedSSID=" + storedSSID);
                    if (service.isCollectorStandby(storedSSID)) {
                        Log.e(TAG, "current init collecor success storedSSID=" + storedSSID);
                        // Cancels the timer before any UI work, so onFinish does not also run and
                        // switch to tab 3.
                        cancel();
                        try {
                            routerTipDialogFragment.dismissAllowingStateLoss();
                            setUIEnable();
                            // commitAllowingStateLoss lets the dialog be added even if a tick
                            // arrives after the activity has saved its state.
                            getFragmentManager().beginTransaction().add(MessageDialogFragment.newInstance(getString(R.string.network_set_resp_tip_success)), getClass().getName())
                                    .commitAllowingStateLoss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((LinkMainActivity) mActivity).selectTab(2);
                    }
                }
                if (!mReconnected) {
                    List<HashMap<String, String>> hashMaps = new ArrayList<>();
                    // The scan results are copied into a new list, and the loop runs over that
                    // copy.
                    hashMaps.addAll(mWifiAdmin.getWiFiScanResult());
                    Iterator<HashMap<String, String>> iterator = hashMaps.iterator();
                    while (iterator.hasNext()) {
                        HashMap<String, String> next = iterator.next();
                        String eachSSID = next.get("SSID");
                        Log.e(TAG, String.format("stored ssid = %s;each ssid=%s", storedSSID, eachSSID));
                        // The scanned SSID must equal storedSSID, with or without the quotes it
                        // may be wrapped in (see onHiddenChanged). mReconnected is set after the
                        // first connect attempt, so later ticks do not scan again, and the loop
                        // stops there.
                        if (storedSSID.equals(eachSSID) || storedSSID.equals("\"" + eachSSID + "\"")) {
                            Log.e(TAG, String.format("contains success ...stored ssid = %s;each ssid=%s", storedSSID, eachSSID));
                            if (mWifiAdmin == null) {
                                mWifiAdmin = new WiFiAdmin(mActivity, "ALL");
                            }
                            mWifiAdmin.connectEnhanced(next, storedPwd);
                            mReconnected = true;
                            break;
                        }
                    }

                }
            }
        }

        @Override
        public void onFinish() {
            if (!mAttached) return;
            mReconnected = false;
            mSavingProgressView.setVisibility(View.GONE);
            try {
                if (routerTipDialogFragment != null) {
                    routerTipDialogFragment.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setUIEnable();
            ((LinkMainActivity) mActivity).setReconnectSSID(storedSSID);
            ((LinkMainActivity) mActivity).selectTab(3);
        }
    };

    /**
     * Single 10 s window shared by all three configuration replies. It is started once in
     * configRouter and is not restarted between steps, so any path that ends the chain must cancel
     * it.
     */
    private CountDownTimer mResponseCountDownTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onFinish() {
            // Reaching the end means no path cancelled it, so the inputs are enabled again and a
            // request-timeout dialog is shown.
            if (!mAttached) return;
            mSavingProgressView.setVisibility(View.GONE);
            setUIEnable();
            MessageDialogFragment.newInstance(getString(R.string.network_set_resp_tip_request_timeout)).show(getFragmentManager(), getClass().getName());
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    };


    /**
     * 隐藏输入法键盘
     */
    public void hideIputKeyboard() {
        if (!mAttached) return;
        // peekDecorView returns null when the window has no decor yet, and then there is no
        // keyboard to hide.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * When shown, resets the form and reloads the stored credentials. When hidden, stops the
     * pending work tied to this screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            mReconnected = false;
            // Clears all three fields, so nothing typed before is carried over when the screen is
            // shown again.
            mSSIDEt.setText("");
            mPwdEt.setText("");
            mPwdEtAgain.setText("");
            LinkMainActivity activity = (LinkMainActivity) mActivity;
            HashMap<String, String> storedWifiResult = activity.getStoredWifiResult();
            storedPwd = activity.getStoredPwd();
            storedSSID = activity.getStoredSSID();
            if (storedWifiResult != null) {
                // The SSID from a stored scan result is wrapped in double quotes and then takes
                // precedence over getStoredSSID(). The quoted form is what the standby check and
                // the SSID match in mReconnectTimer receive.
                storedSSID = "\"" + storedWifiResult.get("SSID") + "\"";
            }
            // Queries the version at once and also schedules the poll, so the first answer can
            // come before the one-second delay.
            getDeviceMsg();

            handler.postDelayed(getDeviceDataRunnable, 1 * 1000);
        } else {
            // Cancels the response timer and the version poll, and re-enables the main inputs in
            // case the screen is hidden in the middle of a save.
            mReconnected = false;
            mResponseCountDownTimer.cancel();
            mSavingProgressView.setVisibility(View.GONE);
            mSSIDEt.setEnabled(true);
            mPwdEt.setEnabled(true);
            mHeaderActionTv.setEnabled(true);
            mHeaderBackTv.setEnabled(true);
            hideIputKeyboard();
            handler.removeCallbacks(getDeviceDataRunnable);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_action) {
            configRouter();
        } else if (id == R.id.tv_back) {
            ((LinkMainActivity) mActivity).selectTab(0);
        } else if (id == R.id.iv_pwd_visible_switcher) {
            switchPwdVisibleState(0);
        } else if (id == R.id.iv_pwd_visible_switcher_again) {
            switchPwdVisibleState(1);
        } else if (id == R.id.iv_ssid_selector) {
            // The Wi-Fi list dialog opens only when the GPS provider is enabled. Otherwise a
            // GPS_CHECK event is posted on EventBus instead.
            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Removes any dialog already tagged "dialog", so repeated taps do not stack
                // copies.
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                // Adding the transaction to the back stack lets Back undo it and close the dialog.
                ft.addToBackStack(null);
                WiFiListDialogFragment dialogFragment = WiFiListDialogFragment.newInstance();
                dialogFragment.setWiFiListDialogListener(this);
                dialogFragment.show(ft, "dialog");
            } else {
                EventBus.getDefault().post(new MessageEvent(ConstantAction.GPS_CHECK));
            }

        }
    }

    /**
     * index 0 toggles the password field and its icon; index 1 toggles the confirmation field and
     * its icon.
     */
    private void switchPwdVisibleState(int index) {
        EditText edit_pwd = mPwdEt;
        ImageView iv_isShowPwd = mPwdVisibleSwitcherIv;
        if (index == 1) {
            edit_pwd = mPwdEtAgain;
            iv_isShowPwd = mPwdVisibleSwitcherIvAgain;
        }
        // Only the exact type set by the else branch counts as visible. Any other type, including
        // the XML default, is treated as hidden and becomes visible on the first tap.
        if (edit_pwd.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            iv_isShowPwd.setImageResource(R.drawable.link_pwd_invisible);
            edit_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            iv_isShowPwd.setImageResource(R.drawable.link_pwd_visible);
            edit_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // setInputType can move the cursor, so it is put back at the end of the text.
        edit_pwd.setSelection(edit_pwd.getText().length());
        edit_pwd.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Validates in a fixed order and stops at the first problem, each with its own toast. Then it
     * sends the first request (code 41 with the SSID), disables the inputs and starts the response
     * timer.
     */
    private void configRouter() {
        if (!mAttached) return;
        ssid = mSSIDEt.getText().toString().trim();
        pwd = mPwdEt.getText().toString().trim();
        pwdAgain = mPwdEtAgain.getText().toString().trim();
        // SSID must be 1 to 30 characters after trimming. For example, 31 characters fails here,
        // before any format check runs.
        if (TextUtils.isEmpty(ssid) || ssid.length() < 1) {
            CustomToast.longToast(mActivity, R.string.network_ssid_set_tip_length_short_illegal);
            return;
        } else if (ssid.length() > 30) {
            CustomToast.longToast(mActivity, R.string.network_ssid_set_tip_length_long_illegal);
            return;
        }
        // Both results depend on deviceVersion, so the same text can pass or fail depending on the
        // collector version read so far. pwdResult is computed now but only acted on after the
        // length and match checks.
        int ssidResult = Utils.ssidFormatCheck(deviceVersion, ssid);
        int pwdResult = Utils.ssidFormatCheck(deviceVersion, pwd);//判断密码字符合法性
        // Called even when the result is 0. ssidCheckFormat then finds no message and shows
        // nothing.
        ssidCheckFormat(ssidResult, 0);
        if (ssidResult != 0) {
            return;
        }
        // Both password fields must be 8 to 30 characters after trimming. For example, "1234567"
        // (7 characters) gets the too-short toast.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 8 || TextUtils.isEmpty(pwdAgain) || pwdAgain.length() < 8) {
            CustomToast.longToast(mActivity, R.string.network_password_set_tip_length_short_illegal);
            return;
        } else if (pwd.length() > 30 || pwdAgain.length() > 30) {
            CustomToast.longToast(mActivity, R.string.network_password_set_tip_length_long_illegal);
            return;
        }

        // The two fields are compared after trimming, so a trailing space in only one of them
        // still counts as a match.
        if (!pwd.equals(pwdAgain)) {
            CustomToast.longToast(mActivity, R.string.password_tips);
            return;
        }
        ssidCheckFormat(pwdResult, 1);
        if (pwdResult != 0) {
            return;
        }
        Log.e(TAG, String.format("ssid=%s", ssid));
        ModbusTCPService service = ((LinkMainActivity) mActivity).getService();
        // With a null service nothing is sent, yet the lines below still disable the inputs and
        // start the timer, so the timeout dialog follows after 10 s.
        if (service != null) {
            //网络设置的第一条配置
            boolean result = service.writeFrame(new LinkSetCollectorReq((byte) 41, ssid), new DefaultResponseHandler(RESULT_SSID_SET, RESULT_FAILED, mHandler));
            // A refused first write returns before the inputs are disabled, so the form stays
            // usable.
            if (!result) {
                toastTip(getString(R.string.collector_result_tip_error_status));
                return;
            }
        }
        // Disables the inputs and starts the timer only after a successful write. Each later step
        // re-enables the inputs through setUIEnable.
        setUIDisable();
        mSavingProgressView.setVisibility(View.VISIBLE);
        mResponseCountDownTimer.start();
    }

    /**
     * Builds the toast text from a label (password when index is 1, SSID otherwise) followed by
     * the message for error codes 1 to 5.
     */
    private void ssidCheckFormat(int errResult, int index) {
        int ssid_name = index == 1 ? R.string.network_password : R.string.network_ssid;
        int ssid_error_id = 0;
        switch (errResult) {
            case 1:
                ssid_error_id = R.string.ssid_first_chart_error;
                break;
            case 2:
                ssid_error_id = R.string.ssid_other_chart_error;
                break;
            case 3:
                ssid_error_id = R.string.ssid_zh_chart_error;
                break;
            case 4:
                ssid_error_id = R.string.ssid_v1_chart_error;
                break;
            case 5:
                ssid_error_id = R.string.ssid_chart_error;
                break;
        }
        // With any other code, including 0, the message id stays 0, getString throws
        // NotFoundException, and the catch ends the method without a toast.
        try {
            String ssid_msg = getResources().getString(ssid_name) + getResources().getString(ssid_error_id);
            CustomToast.longToast(getContext(), ssid_msg);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when detached, so a late callback does not try to toast without an activity.
     */
    private void toastTip(CharSequence msg) {
        if (!mAttached) return;
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * An empty pick is ignored and whatever was already typed in the SSID field is kept.
     */
    @Override
    public void onDialogPositiveClick(WiFiListDialogFragment dialogFragment) {
        String ssid = dialogFragment.getSSID();
        if (!TextUtils.isEmpty(ssid)) {
            mSSIDEt.setText(ssid);
        }
    }

    /**
     * Cancelling the Wi-Fi list leaves the form unchanged.
     */
    @Override
    public void onDialogNegativeClick(WiFiListDialogFragment dialogFragment) {
    }
}
