/*
 * Shows a collector settings screen that switches between two panels. The second panel lists
 * system settings loaded from the configuration of the current protocol. Three setting rows each
 * open a confirmation dialog. Its OK button sends a set-collector request through the host's
 * Modbus TCP service, and the reply returns through handler1, which shows the outcome in a toast
 * and closes the dialog. Tapping a list item opens a detail activity with that item's segments.
 * The list reloads when the second panel opens, on refresh while it is shown, and on an EventBus
 * protocol event, but only when the protocol name has changed since the last load.
 */
package com.calmeto.smartclient.link.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.link.bean.Configuration;
import com.calmeto.smartclient.link.bean.OtherCodes;
import com.calmeto.smartclient.link.bean.Protocol;
import com.calmeto.smartclient.link.bean.Segment;
import com.calmeto.smartclient.link.bean.SystemVC;
import com.calmeto.smartclient.link.collector.DefaultResponseHandler;
import com.calmeto.smartclient.link.modbus.SetCollectorRsp;
import com.calmeto.smartclient.link.modbus.wrapper.LinkSetCollectorReq;
import com.calmeto.smartclient.link.service.ModbusTCPService;
import com.calmeto.smartclient.link.ui.adapter.ProAdapter;
import com.calmeto.smartclient.link.ui.adapter.ProSettingAdapter;
import com.calmeto.smartclient.link.util.ProtocolUtils;
import com.calmeto.smartclient.link.util.WiFiAdmin;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The host must be a LinkMainActivity, because initData and the OK button cast to it to get the
 * WiFi helper and the Modbus service.
 */
public class LinkSettingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private long delayMillis = 50;
    private Context context;
    private Handler handler;
    private View view1, view2;
    private RelativeLayout layoutLeft, layoutRight;
    private ListView listView;
    Protocol protocol = null;
    private ProAdapter adapter = null;

    OtherCodes OtherCodes = null;
    private ProSettingAdapter settingAdapter = null;
    private ImageView back;
    private TextView btnRefresh;

    private WiFiAdmin mWiFiAdmin;
    private ModbusTCPService service;
    private Dialog dialog;
    private Configuration configuration = null;
    /**
     * Name of the protocol whose settings are in list. dataInit compares it with
     * ProtocolUtils.protocolName so that it skips reloading an unchanged protocol.
     */
    String protocolName = null;
    /**
     * Passed to settingAdapter. dataInit refills this same instance and then notifies the adapter,
     * and onItemClick reads titles from it by position.
     */
    private List<SystemVC> list = new ArrayList<SystemVC>();
    /**
     * Message code for a successful reply that DefaultResponseHandler routes to handler1.
     */
    private int RESULT_QUERY_COLLECTOR_MSG = 0x3f3;
    private RelativeLayout setLayout1, setLayout2, setLayout3;
    private TextView coll1, coll2;
    /**
     * Which of the three setting rows was tapped, from 0 to 2. It picks the dialog text, and plus
     * one it gives the value sent.
     */
    private int setFunIndex = 0;
    /**
     * Function code sent with every set-collector request.
     */
    private byte setFunCode = (byte) 0x1d;
    /**
     * Message code for a failed request. Its arg1 carries the reason that handler1 reads.
     */
    private static final int RESULT_FAILED = 2;

    @Override
    protected View initRootView(LayoutInflater inflater) {
        // Paired with the unregister in onDestroy, so getEventRefresh receives events until the
        // fragment is destroyed.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_link_setting, null);
    }

    @Override
    protected void initViews(View rootView) {
        context = rootView.getContext();
        handler = new Handler();
        view1 = rootView.findViewById(R.id.view1);
        view2 = rootView.findViewById(R.id.view2);
        layoutLeft = (RelativeLayout) rootView.findViewById(R.id.layout_device_msg);
        layoutRight = (RelativeLayout) rootView.findViewById(R.id.layout_device_msg2);
        listView = (ListView) rootView.findViewById(R.id.lv_param_list);
        coll1 = (TextView) rootView.findViewById(R.id.layout_collector1);
        coll2 = (TextView) rootView.findViewById(R.id.layout_collector2);
        back = (ImageView) rootView.findViewById(R.id.iv_back);
        btnRefresh = (TextView) rootView.findViewById(R.id.tv_action);

        btnRefresh.setText(getResources().getString(R.string.reflesh));
        back.setVisibility(View.VISIBLE);

        setLayout1 = (RelativeLayout) rootView.findViewById(R.id.setting_layout1);
        setLayout2 = (RelativeLayout) rootView.findViewById(R.id.setting_layout2);
        setLayout3 = (RelativeLayout) rootView.findViewById(R.id.setting_layout3);

        settingAdapter = new ProSettingAdapter(context, list);
        listView.setAdapter(settingAdapter);
        btnRefresh.setText(R.string.reflesh);

        btnRefresh.setOnClickListener(this);
        coll1.setOnClickListener(this);
        coll2.setOnClickListener(this);
        back.setOnClickListener(this);
        setLayout1.setOnClickListener(this);
        setLayout2.setOnClickListener(this);
        setLayout3.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        // Loads the settings at view creation. Later calls reload only if the protocol name has
        // changed.
        dataInit();
    }

    @Override
    protected void initData() {
        // The cast throws ClassCastException for any host that is not a LinkMainActivity.
        mWiFiAdmin = ((LinkMainActivity) getActivity()).getWifiAdmin();
    }

    /**
     * True while the second panel is shown. The refresh button reloads only then.
     */
    private boolean isDeviceMsgFlag = false;

    /**
     * Refills list from the configuration of ProtocolUtils.protocolName. It returns at once when
     * that name is non-empty and equals the one last loaded, so repeated calls from tab switches,
     * refresh and events do nothing. If no configuration is found, the list is left empty. Any
     * exception is printed, and the list keeps whatever was added before it.
     */
    private void dataInit() {
        if (!TextUtils.isEmpty(protocolName) && protocolName.equals(ProtocolUtils.protocolName)) {
            L.e("protocol is normal》》》》》》》");
            return;
        }
        if (list != null) {
            list.clear();
        }
        try {
            protocolName = ProtocolUtils.protocolName;
            configuration = ProtocolUtils.getProConfiguration(context, protocolName);

            if (configuration != null) {
                list.addAll(configuration.getSystemSettingVC());
            }
            settingAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives collector replies from DefaultResponseHandler. Both outcomes, and any other message
     * code, end by dismissing the current dialog. Returning false lets the handler's own
     * handleMessage run as well.
     */
    private Handler handler1 = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == RESULT_QUERY_COLLECTOR_MSG) {
                setHandleMsg(msg);
            } else if (msg.what == RESULT_FAILED && mAttached) {
                // arg1 holds the failure reason: 1 is a timeout and 2 is an error status. Any
                // other value gives an empty toast. A failure after the user has left shows nothing.
                int failReason = msg.arg1;
                String status = "";
                if (failReason == 2) {
                    status = getString(R.string.collector_result_tip_error_status);
                } else if (failReason == 1) {
                    status = getString(R.string.collector_result_tip_timeout);
                }
                CustomToast.shortToast(context, status);
            }
            Utils.dimissDialogSilently(dialog);
            return false;
        }
    });
    private String[] systemSettingResp = null;

    /**
     * Shows the reply's status as a toast by using status as an index into the system_setting_resp
     * array: status 0 shows the first entry and status 2 the third. A status past the end of the
     * array, or an obj that is not a SetCollectorRsp, throws inside the try, so only a log line is
     * written.
     */
    private void setHandleMsg(Message msg) {

        if (msg == null || msg.obj == null) {
            L.e("Message is null");
            return;
        }
        // Loaded on the first reply and kept for later ones.
        if (systemSettingResp == null) {
            systemSettingResp = context.getResources().getStringArray(R.array.system_setting_resp);
        }

        try {
            SetCollectorRsp s = (SetCollectorRsp) msg.obj;
            if (s == null) {
                return;
            }

            CustomToast.shortToast(context, systemSettingResp[s.status]);
        } catch (Exception e) {
            L.e("result >>>:" + msg.obj);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        // back is null until initViews has run.
        if (back != null) {
            back.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches taps. The two tabs switch panels, and the three setting rows record their index
     * before opening the dialog. Back finishes the host, and refresh reloads only while the second
     * panel is shown.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_collector1) {
            changeLayout(0);
        } else if (id == R.id.layout_collector2) {
            changeLayout(1);
        } else if (id == R.id.setting_layout1) {
            setFunIndex = 0;
            showDialog();
        } else if (id == R.id.setting_layout2) {
            setFunIndex = 1;
            showDialog();
        } else if (id == R.id.setting_layout3) {
            setFunIndex = 2;
            showDialog();
        } else if (id == R.id.iv_back) {
            getActivity().finish();
        } else if (id == R.id.tv_action) {
            if (isDeviceMsgFlag) {
                dataInit();
            }
        }
    }

    /**
     * A value of 0 selects the first panel and any other value selects the second. Only the second
     * shows the list and calls dataInit, which may still skip the load when the protocol is
     * unchanged.
     */
    private void changeLayout(int value) {
        if (value == 0) {
            isDeviceMsgFlag = false;

            coll1.setTextColor(getResources().getColor(R.color.green));
            coll2.setTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.black));

            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.INVISIBLE);

            layoutRight.setVisibility(View.GONE);
            layoutLeft.setVisibility(View.VISIBLE);

        } else {
            coll1.setTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.black));
            coll2.setTextColor(getResources().getColor(R.color.green));
            view2.setVisibility(View.VISIBLE);
            view1.setVisibility(View.INVISIBLE);

            layoutLeft.setVisibility(View.GONE);
            layoutRight.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);

            isDeviceMsgFlag = true;
            dataInit();
        }
    }

    private String[] dialogMsg = null;

    /**
     * Builds a new confirmation dialog on each call and stores it in dialog, which handler1
     * dismisses when a reply arrives. The message line is entry setFunIndex of the system_setting
     * array, so that array needs at least three entries.
     */
    private void showDialog() {
        if (dialogMsg == null) {
            dialogMsg = getResources().getStringArray(R.array.system_setting);
        }

        dialog = new Dialog(context, R.style.MessageDialog);
        View dv = View.inflate(context, R.layout.bind_phone_dialog, null);

        TextView title = (TextView) dv.findViewById(R.id.tv1);
        TextView name = (TextView) dv.findViewById(R.id.tv2);
        name.setText(dialogMsg[setFunIndex]);
        title.setText(R.string.config_system_setting_title);

        dialog.setContentView(dv);
        Button cancelBtn = (Button) dv.findViewById(R.id.cancebtn);
        Button okButton = (Button) dv.findViewById(R.id.okbtn);
        okButton.setText(R.string.sure);
        cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.dimissDialogSilently(dialog);
            }
        });

        okButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The service is fetched from the host on first use and cached. If it is still
                // null, the tap does nothing and the dialog stays open.
                if (service == null) {
                    service = ((LinkMainActivity) mActivity).getService();
                }
                if (service != null) {
                    // The value is the row number counted from one, as text. For example, the
                    // third row (setFunIndex 2) sends "3".
                    LinkSetCollectorReq req = new LinkSetCollectorReq(setFunCode, (setFunIndex + 1) + "");
                    // Replies come back to handler1 under RESULT_QUERY_COLLECTOR_MSG or
                    // RESULT_FAILED. A false return shows the error toast at once.
                    boolean flag = service.writeFrame(req, new DefaultResponseHandler(RESULT_QUERY_COLLECTOR_MSG, RESULT_FAILED, handler1));
                    if (!flag) {
                        CustomToast.shortToast(context, R.string.collector_result_tip_error_status);
                    }
                }
            }
        });
        dialog.show();
    }

    Runnable run = new Runnable() {

        @Override
        public void run() {

        }
    };

    /**
     * Opens LinkDeviceSettingActivity only for items with at least one segment. It passes the
     * segments under "param" and a title under "link_title". The title is the Chinese text when
     * the device locale is Chinese and the English text otherwise, and each falls back to the base
     * text when empty. If reading the title throws, the title is sent as null.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        SystemVC item = (SystemVC) settingAdapter.getItem(position);
        List<Segment> segments = item.getSegments();
        if (segments != null && segments.size() > 0) {
            Intent intent = new Intent(context, LinkDeviceSettingActivity.class);
            Bundle bundle = new Bundle();
            String textSegment = null;
            try {
                SystemVC tempParam = (SystemVC) list.get(position);
                if (Utils.isZh(context)) {
                    textSegment = tempParam.getTitle().getZh_cn();
                    if (TextUtils.isEmpty(textSegment)) {
                        textSegment = tempParam.getTitle().getBase();
                    }
                } else {
                    textSegment = tempParam.getTitle().getEn_us();
                    if (TextUtils.isEmpty(textSegment)) {
                        textSegment = tempParam.getTitle().getBase();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cast requires segments to be an ArrayList, and any other List type throws
            // ClassCastException here.
            bundle.putParcelableArrayList("param", (ArrayList<? extends Parcelable>) segments);
            bundle.putString("link_title", textSegment);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /**
     * Reloads the list when a MessageEvent carrying ProtocolUtils.protocolFlag is posted. Other
     * messages are ignored.
     */
    @Subscribe
    public void getEventRefresh(MessageEvent m) {
        if (ProtocolUtils.protocolFlag.equals(m.getMessage()))
            dataInit();
    }
}
