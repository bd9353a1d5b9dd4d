/*
 * Shows three connection checks, one per link named by the views (inverter to collector, collector
 * to router, router to server), and lets the user rerun the check or restart the collector over
 * Modbus TCP. Taps in onClick call reDiagnose or reStartCollector, which take the service from the
 * hosting LinkMainActivity and write a request frame with a DefaultResponseHandler bound to
 * mHandler. Replies reach mHandler as messages whose what is one of the RESULT_ codes, and it
 * routes them to handleDiagnose, handleReboot or handleFailed. These toast a tip and, for a
 * diagnosis, hand the reply text to refreshUI to redraw the indicators. Each time the fragment is
 * shown again, initUI resets the indicators.
 */
package com.calmeto.smartclient.link.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.link.collector.DefaultResponseHandler;
import com.calmeto.smartclient.link.modbus.ModBusHeader;
import com.calmeto.smartclient.link.modbus.QueryCollectorReq;
import com.calmeto.smartclient.link.modbus.QueryCollectorRsp;
import com.calmeto.smartclient.link.modbus.SetCollectorRsp;
import com.calmeto.smartclient.link.modbus.wrapper.LinkSetCollectorReq;
import com.calmeto.smartclient.link.service.ModbusTCPService;
import com.calmeto.smartclient.utils.AppUtil;

public class LinkDiagnosisFragment extends BaseFragment implements View.OnClickListener {

    //常量信息
    private static final String TAG = "com.calmeto.modbus.indep.LinkDiagnosisFragment";

    /**
     * Message what codes that mHandler dispatches on; each request passes one of the first two for
     * its reply and RESULT_FAILED for failures.
     */
    private static final int RESULT_REBOOT = 0;
    private static final int RESULT_DIAGNOSE = 1;
    private static final int RESULT_FAILED = 2;


    /**
     * Each of the three links has a progress bar, an error icon and an advice view, and refreshUI
     * and initUI set them as a trio.
     */
    private ProgressBar mInverterCollectorPb;
    private ImageView mInverterCollectorErrorIv;
    private ProgressBar mCollecorRouterPb;
    private ImageView mCollectorRouterErrorIv;
    private ProgressBar mRouterServerPb;
    private ImageView mRouterServerErrorIv;
    private View mInverterCollectAdviseView;
    private View mCollectorRouterAdviseView;
    private View mRouterServerAdviseView;
    private Button mRestartDeviceBtn;
    private Button mRediagnoseBtn;
    private Button mNetworkSettingBtn;

    private ImageView mHeaderBackIv;
    private TextView mMainTitleTv;
    private TextView mHeaderActionTv;
    private TextView mVersionVTitleTv;
    private TextView mVersionTitleTv;

    @Override
    protected View initRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_link_diagnosis, null);
    }

    @Override
    protected void initViews(View rootView) {
        mInverterCollectorPb = findView(rootView, R.id.pb_inverter_collector_status);
        mInverterCollectorErrorIv = findView(rootView, R.id.iv_inverter_collector_status_disconnected);
        mCollecorRouterPb = findView(rootView, R.id.pb_collector_router_status);
        mCollectorRouterErrorIv = findView(rootView, R.id.iv_collector_router_status_disconnected);
        mRouterServerPb = findView(rootView, R.id.pb_router_server_status);
        mRouterServerErrorIv = findView(rootView, R.id.iv_router_server_status_disconnected);

        mInverterCollectAdviseView = findView(rootView, R.id.ll_inverter_collector_connect_advise);
        mCollectorRouterAdviseView = findView(rootView, R.id.ll_collector_router_connect_advise);
        mRouterServerAdviseView = findView(rootView, R.id.ll_router_server_connect_advise);

        mRestartDeviceBtn = findView(rootView, R.id.btn_restart);
        mRediagnoseBtn = findView(rootView, R.id.btn_rediagnose);
        mNetworkSettingBtn  = findView(rootView, R.id.btn_network_setting);

        mHeaderActionTv  = findView(rootView, R.id.tv_action);
        mHeaderBackIv = findView(rootView, R.id.iv_back);
        mMainTitleTv = findView(rootView, R.id.tv_main_title);
        mVersionVTitleTv = findView(rootView,R.id.tv_sub_title_v);
        mVersionTitleTv = findView(rootView, R.id.tv_sub_title);
    }

    /**
     * The unchecked cast lets callers assign to any View subtype without a cast; a wrong type
     * fails with ClassCastException at the assignment in initViews.
     */
    @SuppressWarnings("unchecked")
    private<T extends View> T findView(View rootView, int id) {
        return (T)rootView.findViewById(id);
    }

    /**
     * Sets up the shared header with the app name and version from AppUtil, hides the action text,
     * and registers this fragment as the click listener for the three buttons and the back icon.
     */
    @Override
    protected void initData() {
        mMainTitleTv.setVisibility(View.VISIBLE);
        mVersionVTitleTv.setVisibility(View.VISIBLE);
        mVersionTitleTv.setVisibility(View.VISIBLE);
        mHeaderActionTv.setVisibility(View.GONE);
        mHeaderBackIv.setVisibility(View.VISIBLE);

        mMainTitleTv.setText(getString(R.string.app_name));
        mVersionVTitleTv.setText(getString(R.string.header_version));
        String version = AppUtil.getAPPVersion(getActivity());
        mVersionTitleTv.setText(version);

        mRediagnoseBtn.setOnClickListener(this);
        mRestartDeviceBtn.setOnClickListener(this);
        mNetworkSettingBtn.setOnClickListener(this);
        mHeaderBackIv.setOnClickListener(this);
    }

    /**
     * Expects dat to hold at least three comma-separated integers, one per link; a shorter or
     * non-numeric string throws from the array index or parseInt, and an empty or null one leaves
     * the views as they are. Nothing is drawn while mAttached is false. For "1,0,0" all three
     * error icons hide, the bars go to 10 and the advice views disappear; for "0,1,0" the first
     * two show the icon, bar 5 and advice, while the third shows as connected.
     */
    private void refreshUI(String dat) {
        if (!mAttached) return;

        int inverterCollectorStatus;//逆变器与采集器状态 1 -- 连接正常
        int collectorRouterStatus;//采集器与路由器状态 0 -- 连接正常
        int internetStatus;//远程服务器 0-- 连接正常
        /*--1,0,0
        |-数据中0：第一个值为逆变器与采集器状态，0-- 不正常
        |-数据中1：第二个值为采集器与路由器状态，0-- 正常
        |-数据中2：第三个值为远程服务器，0-- 正常
        */
        if (!TextUtils.isEmpty(dat)) {
            String[] values = dat.split(",");
            inverterCollectorStatus = Integer.parseInt(values[0]);
            collectorRouterStatus = Integer.parseInt(values[1]);
            internetStatus = Integer.parseInt(values[2]);

            // Unlike the other two values, this one counts as connected when greater than zero, so
            // 0 or any negative value marks the link as failed.
            if (inverterCollectorStatus > 0) {//正常
                mInverterCollectorErrorIv.setVisibility(View.INVISIBLE);
                mInverterCollectorPb.setProgress(10);
                mInverterCollectAdviseView.setVisibility(View.GONE);
            } else {//失败
                mInverterCollectorErrorIv.setVisibility(View.VISIBLE);
                mInverterCollectorPb.setProgress(5);
                mInverterCollectAdviseView.setVisibility(View.VISIBLE);
            }

            if (collectorRouterStatus == 0) {//正常
                mCollectorRouterErrorIv.setVisibility(View.INVISIBLE);
                mCollecorRouterPb.setProgress(10);
                mCollectorRouterAdviseView.setVisibility(View.GONE);
            } else {//失败
                mCollectorRouterErrorIv.setVisibility(View.VISIBLE);
                mCollecorRouterPb.setProgress(5);
                mCollectorRouterAdviseView.setVisibility(View.VISIBLE);
            }

            if (internetStatus == 0) {//正常
                mRouterServerErrorIv.setVisibility(View.INVISIBLE);
                mRouterServerPb.setProgress(10);
                mRouterServerAdviseView.setVisibility(View.GONE);
            } else {//失败
                mRouterServerErrorIv.setVisibility(View.VISIBLE);
                mRouterServerPb.setProgress(5);
                mRouterServerAdviseView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon and the network-setting button both switch the host LinkMainActivity to
        // tab 0, which needs the host to be that activity or the cast throws.
        int id = v.getId();
        if (id == R.id.btn_rediagnose) {
            // The label changes before the request is sent, and onHiddenChanged restores the
            // original diagnose text.
            mRediagnoseBtn.setText(getString(R.string.network_rediagnose));
            reDiagnose();
        } else if (id == R.id.btn_restart) {
            reStartCollector();
        } else if (id == R.id.tv_action || id == R.id.iv_back || id == R.id.btn_network_setting) {
            ((LinkMainActivity) mActivity).selectTab(0);
        }
    }

    /**
     * When the fragment is shown again, it restores the button label and resets the indicators but
     * starts no diagnosis, so results appear only after the user taps diagnose.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            mRediagnoseBtn.setText(getString(R.string.diagnose));
            initUI();
        }
    }


    /**
     * Puts every link into the not-yet-checked look: the error icon is shown and the bar is at 5
     * as in a failure, but the advice stays hidden, so advice appears only after refreshUI reports
     * a failure.
     */
    private void initUI() {
        mInverterCollectorErrorIv.setVisibility(View.VISIBLE);
        mInverterCollectorPb.setProgress(5);
        mInverterCollectAdviseView.setVisibility(View.GONE);

        mCollectorRouterErrorIv.setVisibility(View.VISIBLE);
        mCollecorRouterPb.setProgress(5);
        mCollectorRouterAdviseView.setVisibility(View.GONE);

        mRouterServerErrorIv.setVisibility(View.VISIBLE);
        mRouterServerPb.setProgress(5);
        mRouterServerAdviseView.setVisibility(View.GONE);
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the user has left is dropped: the fragment is detached.
            if (!mAttached) return;
            int what = msg.what;
            if (what == RESULT_REBOOT) {
                handleReboot(msg);
            } else if (what == RESULT_DIAGNOSE) {
                handleDiagnose(msg);
            } else if (what == RESULT_FAILED) {
                handleFailed(msg);
            }
        }
    };

    /**
     * arg1 picks the toast: 3, 2 and 1 map to the busy, error-status and timeout tips, and any
     * other value shows an empty toast.
     */
    private void handleFailed(Message msg) {
        int failedType = msg.arg1;
        if (failedType == 3) {
            toastTip(getString(R.string.collector_result_tip_busy));
        } else if (failedType == 2) {
            toastTip(getString(R.string.collector_result_tip_error_status));
        } else if (failedType == 1) {
            toastTip(getString(R.string.collector_result_tip_timeout));
        } else {
            toastTip("");
        }
    }

    /**
     * 重启采集器
     */
    private void reStartCollector() {
        // A null service sends nothing and shows nothing. A false return from writeFrame is
        // reported at once with the same error-status tip that handleFailed uses for arg1 2.
        ModbusTCPService service = ((LinkMainActivity) mActivity).getService();
        if (service != null) {
            // The request carries the byte 29 and the text "1".
            boolean success = service.writeFrame(
                    new LinkSetCollectorReq((byte) 29, String.valueOf(1)),
                    new DefaultResponseHandler(RESULT_REBOOT, RESULT_FAILED, mHandler));
            if (!success) {
                toastTip(getString(R.string.collector_result_tip_error_status));
            }
        }
    }

    /**
     * Messages are dropped while the fragment is detached, so late replies never toast.
     */
    private void toastTip(CharSequence message) {
        if (!mAttached) {
            return;
        }
        CustomToast.longToast(mActivity, message.toString());
    }

    /**
     * 处理诊断结果
     */
    private void handleDiagnose(Message msg) {
        // Only arg1 0 is handled; other values give no toast and no update. A missing obj, or one
        // of the wrong type (the ClassCastException is caught and resp stays null), ends with a
        // console line and no change to the UI.
        if (msg.arg1 == 0) {
            QueryCollectorRsp resp = null;
            try {
                resp = (QueryCollectorRsp) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resp == null) {
                System.out.println("LinkDiagnosisFragment handleDiagnose resp is null");
                return;
            }

            // Code 0 shows the success tip and then applies dat to the indicators. Any other code
            // shows the generic failed tip and leaves the indicators as they were.
            if (resp.code == 0) {
                String dat = resp.dat;
                toastTip(getString(R.string.collector_result_tip_success_diagnose));
                refreshUI(dat);
            } else {
                toastTip(getString(R.string.network_set_resp_tip_failed));
            }
        }
    }

    private void handleReboot(Message msg) {
        // With arg1 0, status 0 shows the reboot-success tip and any other status shows the failed
        // tip; other arg1 values are ignored.
        if (msg.arg1 == 0) {
            SetCollectorRsp resp = (SetCollectorRsp) msg.obj;
            if (resp.status == 0) {
                toastTip(getString(R.string.collector_result_tip_success_reboot));
            } else {
                toastTip(getString(R.string.network_set_resp_tip_failed));
            }
        }
    }

    /**
     * 诊断
     */
    public void reDiagnose() {
        // Builds a new query on each call with fixed header fields and the one-byte parameter 48.
        // As in reStartCollector, a null service sends nothing, and a false writeFrame result
        // shows the error-status tip at once.
        ModbusTCPService service = ((LinkMainActivity) mActivity).getService();
        if (service != null) {
            QueryCollectorReq req = new QueryCollectorReq();
            req.header = new ModBusHeader();
            req.header.tid = 1;
            req.header.devaddr = -1;
            req.header.devcode = 1;
            req.pars = new byte[]{48};
            boolean success = service.writeFrame(req, new DefaultResponseHandler(RESULT_DIAGNOSE, RESULT_FAILED, mHandler));
            if (!success) {
                toastTip(getString(R.string.collector_result_tip_error_status));
            }
        }
    }
}
