/*
 * Reads a fixed sequence of collector parameters over Modbus TCP and shows them in two lists, and
 * shows the protocol settings of the first attached device on a second tab. getDeviceMsg sends one
 * read request for collectorList[queryIndex]. DefaultResponseHandler posts the reply or failure to
 * handler1. setHandleMsg parses the reply, stores the value, advances queryIndex and sends the
 * next request, so only one request is outstanding at a time. The reply at position 10 sets the
 * static ProtocolUtils.protocolName, from which dataInit loads the settings list; an EventBus
 * event makes subscribers reload. isDeviceMsgFlag picks the tab (false for collector parameters,
 * true for settings) and also halts the sweep.
 */
package com.calmeto.smartclient.link.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.link.bean.CollectorMsg;
import com.calmeto.smartclient.link.bean.Configuration;
import com.calmeto.smartclient.link.bean.OtherCodes;
import com.calmeto.smartclient.link.bean.Protocol;
import com.calmeto.smartclient.link.bean.Segment;
import com.calmeto.smartclient.link.bean.SystemVC;
import com.calmeto.smartclient.link.collector.DefaultResponseHandler;
import com.calmeto.smartclient.link.modbus.wrapper.LinkGetDeviceDataReq;
import com.calmeto.smartclient.link.service.ModbusTCPService;
import com.calmeto.smartclient.link.ui.adapter.DeviceSettingAdapter;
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

public class LinkDeviceMsgFragment extends BaseFragment implements View.OnClickListener {
    private LayoutInflater inflater;
    private ListView listView, addListView, deviceMsgListView;
    private ImageView back, layoutSwitchIv;
    private TextView btnRefresh;
    private TextView coll1, coll2, tips;
    private WiFiAdmin mWiFiAdmin;
    private ModbusTCPService service;
    private Context context;
    private RelativeLayout layoutLeft, layoutRight, layout_controlor;
    private View view1, view2;
    private RelativeLayout.LayoutParams lp;
    private Handler handler;
    private long delayMillis = 50;

    Protocol protocol = null;
    private ProAdapter adapter = null;
    OtherCodes OtherCodes = null;
    private ProSettingAdapter settingAdapter = null;
    private Configuration configuration = null;
    String protocolName = null;
    private String[] collectorMsg = null;
    /**
     * The first eight names from R.array.collector_param back the main list and the rest back the
     * expandable list, so query position p maps to collectorMsgList.get(p) when p < 8 and to
     * collectorMsgAdd.get(p - 8) otherwise.
     */
    private List<CollectorMsg> collectorMsgList = new ArrayList<>();
    private List<CollectorMsg> collectorMsgAdd = new ArrayList<>();
    private DeviceSettingAdapter deviceSettingAdapter = null;
    private DeviceSettingAdapter deviceSettingAdapterAdd = null;
    private String[] deviceList = null;
    private String[] protocolList = null;
    /**
     * The same instance backs settingAdapter and is cleared and refilled in place, so the adapter
     * keeps seeing the current data.
     */
    private List<SystemVC> list = new ArrayList<>();
    private long refreshTime = 3 * 1000;
    private int RESULT_QUERY_COLLECTOR_MSG = 1011;
    private static final int RESULT_FAILED = 2;
    /**
     * Data ids queried in this order, where the array index is queryIndex and also the index into
     * the collectorMsg names. setHandleMsg treats position 0 as device type, position 7 (id 0x30)
     * as connection status and position 10 (id 0x0e) as the device list.
     */
    private byte[] collectorList = new byte[]{0x01,
            0x02,
            0x05,
            0x06,
            0x07,
            0x0b,
            0x0c,
            0x30,
            0x03,
            0x04,
            0x0e,
            0x22,
            0x29};
    private int queryIndex = 0;
    /**
     * Receives the outcome of every request sent by getDeviceMsg and also runs the delayed run
     * task. On failure arg1 picks the toast text: 2 shows the error-status text, 1 the timeout
     * text, and any other value toasts an empty string.
     */
    private Handler handler1 = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // A reply that arrives after the user has left is dropped: the fragment is detached.
            if (!mAttached) return false;
            int what = msg.what;
            if (what == RESULT_QUERY_COLLECTOR_MSG) {
                //采集器参数查询结果，设置参数
                setHandleMsg(msg);

            } else if (what == RESULT_FAILED) {
                String errorMsg = "";
                if (msg.arg1 == 2) {
                    errorMsg = getString(R.string.collector_result_tip_error_status);

                } else if (msg.arg1 == 1) {
                    errorMsg = getString(R.string.collector_result_tip_timeout);
                }
                CustomToast.shortToast(context, errorMsg);
            }
            return false;
        }
    });

    /**
     * One-shot retry posted by onHiddenChanged and onResume: it sends a request at the current
     * queryIndex only while the collector tab is shown and no protocol name is known yet. It does
     * not repost itself.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            if (!isDeviceMsgFlag) {//显示工参信息界面,且参数名称为空
                if (TextUtils.isEmpty(ProtocolUtils.protocolName)) {
                    getDeviceMsg();
                }
            }

        }
    };
    /**
     * Indexed by the third comma-separated field of the position-7 reply, so status 0 or 1 shows
     * text and 2 or more shows an empty value.
     */
    private int[] devConnStatusList = new int[]{
            R.string.connect_wifi_connected,
            R.string.collect2router,
    };
    private int[] wifiConnStatusList = new int[]{
            R.string.connect_wifi_connected,
            R.string.device_conn_none,
            R.string.device_conn_dhcp_failed
    };
    /**
     * Set true only by changeLayout for the settings tab, and set back to false by getDeviceMsg
     * and changeLayout(0). While true, replies are not stored and no further request is sent.
     */
    private boolean isDeviceMsgFlag = false;
    private boolean showMoreFlag = false;//显示扩展部分的数据标志,-默认没有显示


    @Override
    protected View initRootView(LayoutInflater inflater) {
        // Registered here and unregistered in onDestroy, so getEventRefresh receives events for
        // the fragment's whole lifetime.
        EventBus.getDefault().register(this);
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_link_device_msg, null);
    }

    @Override
    protected void initViews(View view) {
        context = view.getContext();
        handler = new Handler();
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        tips = (TextView) view.findViewById(R.id.setting_tips);
        layoutLeft = (RelativeLayout) view.findViewById(R.id.layout_device_msg);
        layoutRight = (RelativeLayout) view.findViewById(R.id.layout_device_msg2);
        listView = (ListView) view.findViewById(R.id.lv_param_list);
        coll1 = (TextView) view.findViewById(R.id.layout_collector1);
        coll2 = (TextView) view.findViewById(R.id.layout_collector2);
        back = (ImageView) view.findViewById(R.id.iv_back);
        btnRefresh = (TextView) view.findViewById(R.id.tv_action);
        btnRefresh.setText(getResources().getString(R.string.reflesh));
        back.setVisibility(View.VISIBLE);
        deviceMsgListView = (ListView) view.findViewById(R.id.collector_msg_listview);
        collectorMsg = context.getResources().getStringArray(R.array.collector_param);

        // Items 0 to 7 go to the main list and items from 8 onward go to the expandable one.
        for (int i = 0; i < collectorMsg.length; i++) {
            CollectorMsg collectorMsg = new CollectorMsg();
            collectorMsg.setName(this.collectorMsg[i]);
            if (i < 8) {

                collectorMsgList.add(collectorMsg);
            } else {
                collectorMsgAdd.add(collectorMsg);
            }

        }
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        View fragmentAddIn = inflater.inflate(R.layout.fragment_link_device_msg_add, null);
        lp.addRule(RelativeLayout.BELOW, R.id.collector_msg_listview);
        fragmentAddIn.setLayoutParams(lp);
        layout_controlor = (RelativeLayout) fragmentAddIn.findViewById(R.id.add_layout_controlor);
        layoutSwitchIv = (ImageView) fragmentAddIn.findViewById(R.id.add_layout_controlor_img);
        addListView = (ListView) fragmentAddIn.findViewById(R.id.add_listview);
        // The int argument of addView is a child index, and MATCH_PARENT is -1, so the extension
        // view is appended last and keeps the params set above, placing it below the collector
        // list.
        layoutLeft.addView(fragmentAddIn, RelativeLayout.LayoutParams.MATCH_PARENT);
        deviceSettingAdapter = new DeviceSettingAdapter(context, collectorMsgList);
        deviceSettingAdapterAdd = new DeviceSettingAdapter(context, collectorMsgAdd);

        deviceMsgListView.setAdapter(deviceSettingAdapter);
        addListView.setAdapter(deviceSettingAdapterAdd);
        settingAdapter = new ProSettingAdapter(context, list);
        listView.setAdapter(settingAdapter);
        btnRefresh.setText(R.string.reflesh);
        btnRefresh.setOnClickListener(this);
        coll1.setOnClickListener(this);
        coll2.setOnClickListener(this);
        back.setOnClickListener(this);
        layout_controlor.setOnClickListener(this);
        // Item clicks open the segment editor for the tapped settings entry.
        listView.setOnItemClickListener(new listViewItem());
    }

    /**
     * 发送读取采集器状态的指令
     */

    private void getDeviceMsg() {
        // Clearing the flag lets the reply pass the isDeviceMsgFlag checks in setHandleMsg, so
        // calling this also resumes the sweep.
        isDeviceMsgFlag = false;
        if (service == null) {
            service = ((LinkMainActivity) mActivity).getService();
        }
        if (service != null) {
            byte[] dataId = new byte[]{collectorList[queryIndex]};
            LinkGetDeviceDataReq linkGetDeviceDataReq = new LinkGetDeviceDataReq(dataId);
            if (!service.writeFrame(linkGetDeviceDataReq, new DefaultResponseHandler(RESULT_QUERY_COLLECTOR_MSG, RESULT_FAILED, handler1))) {
                CustomToast.shortToast(context, R.string.collector_result_tip_error_status);
            }
        }
    }

    /**
     * Parses a reply, stores its value and sends the next request. Example: for s = "par: 30, dat:
     * a,b,1", the id text runs from four characters after "par" to two before "dat", giving "30",
     * which parses as hex 48 = 0x30 and matches position 7. The payload after the last "dat:" is
     * "a,b,1", whose third field 1 selects collect2router.
     */
    private void setHandleMsg(Message msg) {

        if (msg != null && msg.obj != null) {
            // Stays true on a matched reply and on a parse exception, so in both cases the finally
            // block moves to the next position. It is set false only when the id matches no
            // current position.
            boolean current = true;
            try {
                String s = msg.obj.toString();
                int i = s.lastIndexOf("dat:");
                String str = s.substring(i + 4).trim();
                int s1 = s.indexOf("par");
                String length = s.substring(s1 + 4, s.indexOf("dat") - 2).trim();
                int id = Integer.parseInt(length, 16);
                for (int j = 0; j < collectorList.length; j++) {
                    // A reply matches only when its id equals the entry at the current position,
                    // so a late reply from an earlier sweep is ignored.
                    if (collectorList[j] == id && queryIndex == j) {
                        if (!isDeviceMsgFlag) {
                            String value = "";
                            // Position 0's payload is converted for display through
                            // Utils.getDeviceType.
                            if (queryIndex == 0) {

                                str = Utils.getDeviceType(str);
                            } else if (queryIndex == 7) {
                                int status = Integer.parseInt(str.split(",")[2]);
                                if (status < devConnStatusList.length) {

                                    str = context.getResources().getString(devConnStatusList[status]);
                                } else {
                                    str = "";
                                }
                            } else if (queryIndex == 10) {
                                // Devices are separated by '#' and the first comma field of each
                                // is its protocol name. Example: "abc,1#def,2" gives protocolList
                                // {"abc", "def"}, and empty entries leave null slots.
                                deviceList = str.split("#");
                                protocolList = new String[deviceList.length];
                                for (int j1 = 0; j1 < deviceList.length; j1++) {
                                    if (!TextUtils.isEmpty(deviceList[j1]))
                                        protocolList[j1] = deviceList[j1].split(",")[0];
                                }

                                // A list with at least one device sets a protocol; with none
                                // the displayed value is cleared. The shared protocol
                                // file name is set from the first device ("abc" becomes
                                // "abc.json"), then the settings list is rebuilt and other
                                // subscribers are notified. Once it is non-empty, run no longer
                                // re-queries.
                                if (protocolList != null && protocolList.length > 0 && protocolList[0] != null) {
                                    ProtocolUtils.protocolName = protocolList[0] + ".json";
                                    if (list != null)
                                        list.clear();
                                    dataInit();
                                    EventBus.getDefault().post(new MessageEvent(ProtocolUtils.protocolFlag));
                                    L.e("protocolName>>>:" + ProtocolUtils.protocolName);
                                    String protocol = protocolList[0];
                                } else {
                                    str = "";
                                }

                            } else if (str.equals("null")) {
                                str = "";
                            }
                            if (queryIndex < 8) {

                                // Falls back to the empty value only if str became null during
                                // conversion.
                                collectorMsgList.get(queryIndex).setVal(str != null ? str : value);
                                deviceSettingAdapter.notifyDataSetChanged();
                                L.e("data test>>>" + collectorMsgList.get(queryIndex).getName() + "--" + collectorMsgList.get(queryIndex).getVal());
                            } else {
                                collectorMsgAdd.get(queryIndex - 8).setVal(str != null ? str : value);
                                deviceSettingAdapterAdd.notifyDataSetChanged();
                            }
                            L.e("data test total length:" + collectorMsg.length);
                        }
                        // 匹配当前查询，下一条查询在 finally 中发送
                        return;
                    }
                }
                // 返回的数据不属于当前查询（另一轮查询的回复），忽略，不再发送查询
                current = false;
            } catch (Exception e) {
                // Parse errors such as a missing marker or non-hex id are only printed. current
                // remains true, so the sweep skips past the failed entry.
                e.printStackTrace();
            } finally {
                // The finally block runs even after the matched-query return above, so each
                // accepted reply advances queryIndex and sends the next query; it stops once
                // queryIndex reaches collectorMsg.length - 1, so the last entry is queried but
                // nothing follows it. A reply to another sweep's query sends nothing.
                if (current && !isDeviceMsgFlag && queryIndex < collectorMsg.length - 1) {
                    queryIndex++;
                    getDeviceMsg();
                }
            }
        } else {
            // A reply without content still advances the sweep, so one empty answer does not stall
            // the queries.
            if (!isDeviceMsgFlag && queryIndex < collectorMsg.length - 1) {
                queryIndex++;
                getDeviceMsg();
            }
            L.e("Message is null");
        }

    }

    @Override
    protected void initData() {
        // Requires the host activity to be LinkMainActivity, and the cast fails otherwise.
        mWiFiAdmin = ((LinkMainActivity) getActivity()).getWifiAdmin();
    }

    /**
     * Rebuilds the settings list from the protocol named in ProtocolUtils.protocolName. With no
     * name, it only toggles visibility: on the settings tab it shows the tip and hides the list,
     * and on the collector tab the reverse. With a name, it loads the configuration and copies its
     * system-info entries into list. If the configuration is null, the list stays empty.
     */
    private void dataInit() {
        try {
            protocolName = ProtocolUtils.protocolName;
            if (TextUtils.isEmpty(protocolName)) {
                L.e("protocol is normal》》》》》》》");
                if (isDeviceMsgFlag) {
                    tips.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    tips.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

                return;
            } else {
                configuration = ProtocolUtils.getProConfiguration(context, protocolName);
                if (list != null && list.size() > 0) list.clear();
                if (configuration != null && list != null) list.addAll(configuration.getSystemInfoVC());
                settingAdapter.notifyDataSetChanged();

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }


    }

    /**
     * Each time the fragment becomes visible on the collector tab, the sweep restarts from
     * position 0 and the retry task is scheduled after refreshTime.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {//hidden ==false  监测页面工参信息界面显示
            if (!isDeviceMsgFlag) {
                queryIndex = 0;
                getDeviceMsg();
                handler1.postDelayed(run, refreshTime);
            }

        }
    }

    @Override
    public void onResume() {
        if (back != null)
            back.setVisibility(View.VISIBLE);
        super.onResume();
        // The index is reset here without sending anything. The scheduled run, when it fires,
        // starts the sweep from position 0 if the protocol is still unknown.
        queryIndex = 0;
        if (!isDeviceMsgFlag) {
            if (TextUtils.isEmpty(ProtocolUtils.protocolName) && handler1 != null && run != null)
                handler1.postDelayed(run, refreshTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_collector1) {
            changeLayout(0);
        } else if (id == R.id.layout_collector2) {
            changeLayout(1);
        } else if (id == R.id.iv_back) {
            getActivity().finish();
        } else if (id == R.id.tv_action) {
            // On the collector tab, Refresh restarts the sweep from position 0. On the settings
            // tab it only reloads the list from the known protocol.
            queryIndex = 0;
            if (!isDeviceMsgFlag) {//获取工参信息
                getDeviceMsg();
            } else {//刷新工参信息页面
                dataInit();
            }

        } else if (id == R.id.add_layout_controlor) {
            // Toggles visibility of the extra parameter list, and the arrow is rotated to match.
            if (showMoreFlag) {
                showMoreFlag = false;
                addListView.setVisibility(View.GONE);
            } else {
                showMoreFlag = true;
                addListView.setVisibility(View.VISIBLE);
            }
            setAnimationRote();
        }

    }

    /**
     * 设置动画属性
     */
    private void setAnimationRote() {
        // Rotation targets are absolute angles, so repeated clicks alternate between 0 and 180
        // degrees instead of accumulating.
        if (showMoreFlag) {
            layoutSwitchIv.animate().setDuration(500).rotation(0).start();
        } else {
            layoutSwitchIv.animate().setDuration(500).rotation(180).start();
        }
    }

    /**
     * A flag of 0 shows the collector tab, and any other value shows the settings tab. Choosing
     * the settings tab sets isDeviceMsgFlag, so the next reply is not stored and no further
     * request follows. Returning to tab 0 clears the flag but sends nothing until a refresh or
     * visibility change.
     */
    private void changeLayout(int flag) {
        if (flag == 0) {
            isDeviceMsgFlag = false;
            coll1.setTextColor(getResources().getColor(R.color.green));
            // The black color comes from the com.calmeto.wificonfig resource class, not this app's
            // R.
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


    /**
     * Opens LinkParamMsgActivity for the tapped settings entry, passing its segments under "param"
     * and a localized title under "link_title". Entries with no segments do nothing.
     */
    public class listViewItem implements AdapterView.OnItemClickListener {
        private SystemVC setting = null;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The entry is looked up in the configuration and the title in list. Both hold the
                // same entries because dataInit fills list from configuration.getSystemInfoVC().
                setting = configuration.getSystemInfoVC().get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (setting == null) {
                return;
            }
            List<Segment> bytes = setting.getSegments();
            if (bytes != null && bytes.size() > 0) {
                Intent intent = new Intent(context, LinkParamMsgActivity.class);
                Bundle bundle = new Bundle();

                String title = null;
                try {
                    SystemVC setting = list.get(position);
                    // In a Chinese locale the zh_cn title is used, and otherwise en_us; either
                    // falls back to the base title when empty. Any exception leaves the title
                    // null.
                    if (Utils.isZh(context)) {
                        title = setting.getTitle().getZh_cn();
                        if (TextUtils.isEmpty(title)) {
                            title = setting.getTitle().getBase();
                        }
                    } else {
                        title = setting.getTitle().getEn_us();
                        if (TextUtils.isEmpty(title)) {
                            title = setting.getTitle().getBase();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    title = null;
                }

                // The cast requires getSegments to return an ArrayList, and any other List type
                // throws ClassCastException here.
                bundle.putParcelableArrayList("param", (ArrayList<Segment>) bytes);

                bundle.putString("link_title", title);


                intent.putExtras(bundle);
                startActivity(intent);

            }

        }

    }

    /**
     * Reloads the settings list only for messages equal to ProtocolUtils.protocolFlag.
     * setHandleMsg posts that event right after calling dataInit, and this fragment is itself
     * subscribed, so it also receives its own post.
     */
    @Subscribe
    public void getEventRefresh(MessageEvent messageEvent) {
        if (!ProtocolUtils.protocolFlag.equals(messageEvent.getMessage()))
            return;
        if (list != null)
            list.clear();
        dataInit();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes a pending retry so it cannot send a request after the fragment stops. onResume
        // and onHiddenChanged schedule it again.
        if (handler1 != null && run != null) {
            handler1.removeCallbacks(run);
        }
    }
}
