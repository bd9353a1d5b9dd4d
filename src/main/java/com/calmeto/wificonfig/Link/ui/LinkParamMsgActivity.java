/*
 * Reads device parameters one segment at a time and shows the decoded values in a list. The
 * segments come from the launching Intent. initData maps each segment to protocol rows and totals
 * its request length. getParamMsg builds a frame for the segment at segmentIndex and hands it to
 * the bound ModbusTCPService; each reply comes back through getParamMsgHandler, which decodes it
 * with setData and then requests the next segment until the last. A pass starts again from segment
 * 0 on a pull to refresh, on service binding, and from a timer once a pass has finished;
 * segmentIndex, isRequesting and isLoadFinished hold the shared state between these paths.
 */
package com.calmeto.wificonfig.Link.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.wificonfig.Link.bean.Configuration;
import com.calmeto.wificonfig.Link.bean.EnumerationString;
import com.calmeto.wificonfig.Link.bean.OtherCodes;
import com.calmeto.wificonfig.Link.bean.ProRoot;
import com.calmeto.wificonfig.Link.bean.Protocol;
import com.calmeto.wificonfig.Link.bean.RangeEnumerationStrings;
import com.calmeto.wificonfig.Link.bean.Segment;
import com.calmeto.wificonfig.Link.collector.DefaultResponseHandler;
import com.calmeto.wificonfig.Link.misc.Misc;
import com.calmeto.wificonfig.Link.misc.Net;
import com.calmeto.wificonfig.Link.modbus.Forward2DeviceRsp;
import com.calmeto.wificonfig.Link.modbus.wrapper.LinkForward2DeviceReq;
import com.calmeto.wificonfig.Link.service.ModbusTCPService;
import com.calmeto.wificonfig.Link.ui.adapter.ProAdapter;
import com.calmeto.wificonfig.Link.util.CustomProgressDialog;
import com.calmeto.wificonfig.Link.util.CustomToast;
import com.calmeto.wificonfig.Link.util.L;
import com.calmeto.wificonfig.Link.util.ProtocolUtils;
import com.calmeto.wificonfig.Link.util.Utils;
import com.calmeto.wificonfig.Link.util.WiFiAdmin;
import com.calmeto.wificonfig.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.Map;

public class LinkParamMsgActivity extends AnimateBaseActivity {
    private static final String TAG = "get_msg";
    /**
     * Number of extra sends of the same segment after a retryable failure; requestDataFailedCount
     * is compared with it and is reset only by a successful reply.
     */
    private static final int RESEND_COUNT = 3;
    private static final int RESULT_FAILED = 2;
    /**
     * Milliseconds the pull-to-refresh spinner is held after a send or a resend.
     */
    private static final int POST_DELAY_TIME = 4000;
    private ImageView backIv;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;


    private ProAdapter adapter = null;
    private List<ProRoot> list = null;
    private String protocolName = null;
    private List<ProRoot> adapterList = null;
    private Configuration config;
    TextView title;
    //装下发指令段的列表
    private List<Segment> segmentList;
    private Context context;
    CustomProgressDialog dialog;
    /**
     * Interval in milliseconds for dataRunnable; it is first posted from initViews and reposted
     * after each run that starts a pass.
     */
    private long refreshTime = 25000;
    //encode消息请求码
    private int RESULT_QUERY_COLLECTOR_MSG = 10011;
    /**
     * Position in segmentList of the segment being requested. getParamMsg sends that segment and
     * setData decodes the reply into it, so it must not change between a send and its reply.
     */
    private int segmentIndex = 0;
    private DecimalFormat decimalFormat;

    private ModbusTCPService mModbusTCPService;
    private int requestDataFailedCount = 0;
    /**
     * Set once the reply for the last segment has been handled; dataRunnable starts a new pass
     * only when it is true.
     */
    private boolean isLoadFinished = false;
    /**
     * True while writeFrame has accepted a request and no reply has been handled; onRefresh
     * ignores pulls while it is set.
     */
    private boolean isRequesting = false;
    /**
     * Child rows that setData inserted, keyed by segment index, so they can be removed before that
     * segment's next reply is decoded and are not added twice.
     */
    private final Map<Integer, List<ProRoot>> submodelRows = new HashMap<>();
    protected boolean isResumed;

    /**
     * SSID passed in under "param_ssid"; onWifiChange compares the current network with it.
     */
    private String currentSsid = null;

    @Override
    protected void setContentView() {
        setContentView(R.layout.link_activity_link_param_msg_wifi);
        context = this;
        isResumed = true;
        // The Wi-Fi card is opened before the views and the service are set up.
        WiFiAdmin wiFiAdmin = new WiFiAdmin(this, "WIFI");
        wiFiAdmin.openNetCard();

        // The protocol name comes from a static field on ProtocolUtils and selects both the
        // configuration and the row list.
        protocolName = ProtocolUtils.protocolName;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Binding is asynchronous: mModbusTCPService stays null until onServiceConnected,
        // getParamMsg sends nothing before then, and the first load starts from that callback.
        bindService(new Intent(this, ModbusTCPService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
        Intent intent = getIntent();
        String linkTitle = "";
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The segments to request come only from the "param" extra; getParamMsg and the
                // handler expect this list to be set.
                segmentList = extras.getParcelableArrayList("param");
                linkTitle = extras.getString("link_title");
                currentSsid = extras.getString("param_ssid");
            }
        }
        backIv = (ImageView) findViewById(R.id.iv_back);
        TextView actionTv = findViewById(R.id.tv_action);
        recyclerView = findViewById(R.id.link_recyclerView);
        refreshLayout = findViewById(R.id.link_refreshLayout);
        actionTv.setVisibility(View.GONE);
        backIv.setVisibility(View.VISIBLE);
        title = findViewById(R.id.tv_main_title);
        if (!TextUtils.isEmpty(linkTitle)) {
            title.setText(linkTitle);
        } else {
            title.setText(R.string.link_system_msg_title);
        }

        list = new ArrayList<>();
        adapterList = new ArrayList<>();
        OtherCodes otherCodes = new OtherCodes();
        // adapterList is handed to Protocol for the adapter; later code changes adapterList in
        // place and then calls notifyDataSetChanged.
        Protocol protocol = new Protocol(adapterList, otherCodes);
        adapter = new ProAdapter(context, protocol);
        if (null != recyclerView) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }

        dialog = new CustomProgressDialog(this, getResources().getString(R.string.link_loading), R.drawable.frame);
        // The configuration may be null here; getParamMsg tries to load it again before each send.
        config = ProtocolUtils.getProConfiguration(context, protocolName);
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(false);//关闭上拉加载
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    L.d("refresh   >>>>>>");
                    // A refresh restarts the segment chain from the first segment, unless a request
                    // is still waiting for its reply. The spinner is held for POST_DELAY_TIME ms
                    // and is not tied to when the replies arrive.
                    if (isRequesting) {
                        refreshLayout.finishRefresh();
                        return;
                    }
                    segmentIndex = 0;
                    isLoadFinished = false;
                    getParamMsg();
                    refreshLayout.finishRefresh(POST_DELAY_TIME);
                }
            });
        }
        // The first timed run is due after refreshTime; it does nothing unless a pass has already
        // finished.
        dataHandler.postDelayed(dataRunnable, refreshTime);
    }

    @Override
    protected void initData() {
        // The pattern keeps one digit after the point and is used only for value type 10, for
        // example 12.34 becomes "12.3".
        decimalFormat = new DecimalFormat("#.0");
        list = ProtocolUtils.getProtocol(context, protocolName);

        // Rows are built only when segments and protocol rows are both present; otherwise
        // adapterList stays empty.
        if (segmentList != null && segmentList.size() > 0 && list != null) {
            List<ProRoot> paramList = new ArrayList<>();
            for (int i = 0; i < segmentList.size(); i++) {
                Segment segment = segmentList.get(i);
                int staraddr = segment.getStartAddress();
                int start = 0;
                // Finds the first protocol row whose address equals the segment start; if none
                // matches, start stays 0 and rows are taken from the top.
                for (int j = 0; j < list.size(); j++) {
                    int address = list.get(j).getAddress();
                    if (address == staraddr) {
                        start = j;
                        break;
                    }
                }
                int length = 0;
                // The segment's getLength counts rows, and the sum of their lengths becomes
                // totalLenth, counted in 2-byte units. For example, rows of length 1, 2 and 1 give
                // totalLenth 4, and setData then reads 8 bytes.
                for (int k = start; k < segment.getLength() + start; k++) {
                    ProRoot p = list.get(k);
                    length += p.getLength();
                    paramList.add(p);
                }
                segment.setTotalLenth(length);
            }
            // adapterList is replaced with the rows of every segment, in segment order.
            adapterList.clear();
            adapterList.addAll(paramList);
            adapter.notifyDataSetChanged();
        }
    }

    private void getParamMsg() {
        if (config == null) {
            config = ProtocolUtils.getProConfiguration(context, protocolName);
        }
        if (config == null) {
            return;
        }
        // The first device address in the configuration is parsed as an integer and becomes the
        // first byte of the frame.
        int collAddr = Integer.parseInt(config.getDevAddrs()[0]);
        // An index outside the list sends nothing and leaves isRequesting unchanged.
        if (segmentIndex >= 0 && segmentIndex < segmentList.size()) {
            Segment segment = segmentList.get(segmentIndex);
            L.i("segmentIndex start:" + segmentIndex);

            // The segment start address is adjusted by the configured address offset before it is
            // written into the frame.
            int offset = ProtocolUtils.addressOffset(segment.getStartAddress(), config.getAddressOffset());

            // The frame holds the address, the function number, the offset high and low bytes, the
            // length high and low bytes, then the CRC high and low bytes computed over the first
            // six. For example, address 1, function 3, offset 0x0100 and length 4 give 01 03 01 00
            // 00 04 followed by the two CRC bytes.
            byte[] data = new byte[8];
            int length = segment.getTotalLenth();
            byte address = (byte) collAddr;
            byte functionNumber = (byte) Integer.parseInt(segment.getFunNumber());
            data[0] = address;
            data[1] = functionNumber;
            data[2] = (byte) (offset >> 8);
            data[3] = (byte) offset;
            data[4] = (byte) (length >> 8);
            data[5] = (byte) length;
            short crc16 = ProtocolUtils.getCrc16(data, 0, 6);
            data[6] = (byte) (crc16 >> 8);
            data[7] = (byte) crc16;
            L.i("数据区》》》：" + Net.byte2HexStrSpace(data, 0, 8));

            LinkForward2DeviceReq req = new LinkForward2DeviceReq(data, address, data.length);
            L.i("udp >>>funcNum:" + segment.getFunNumber() + "--Msg" + req + "---Staraddr" + segment.getStartAddress() +
                    ">>>length:" + length);

            if (mModbusTCPService != null) {
                // The writeFrame result becomes isRequesting, so a refused send leaves nothing
                // pending and a pull can restart the pass.
                boolean resendRequest = mModbusTCPService.writeFrame(req, new DefaultResponseHandler(RESULT_QUERY_COLLECTOR_MSG, RESULT_FAILED, getParamMsgHandler));
                isRequesting = resendRequest;
                L.e("send request msg,result:" + resendRequest);
            }
        }
    }


    Handler getParamMsgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            L.e("receive data:" + msg);
            // The progress dialog is dismissed for any message, success or failure.
            Utils.dimissDialogSilently(dialog);
            if (msg == null) {
                L.e(" linkParamMsgActivity handler back, msg is null");
                return false;
            }
            // Cleared before any retry or advance so that the next send can set it again.
            isRequesting = false;

            boolean isSendAgain = false;
            String failedTip = "";
            if (msg.what == RESULT_QUERY_COLLECTOR_MSG) {
                // A successful reply resets the retry counter for the next segment.
                requestDataFailedCount = 0;
                try {
                    // Decoding errors are caught, so the chain still advances after a reply that
                    // cannot be decoded.
                    Forward2DeviceRsp forward2DeviceRsp = (Forward2DeviceRsp) msg.obj;
                    byte[] data = forward2DeviceRsp.dat;
                    setData(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == RESULT_FAILED) {
                int code = msg.arg1;
                // codes 3 and 1 are retried, code 2 reports a status error
                if (code == 3) {
                    isSendAgain = true;
                } else if (code == 2) {
                    failedTip = getString(R.string.link_collector_result_tip_error_status);
                } else if (code == 1) {
                    isSendAgain = true;
                }
                // A failure that is not retried shows failedTip, which is filled only for code 2.
                if (!isSendAgain) {
                    CustomToast.shortToast(context, failedTip);
                }
                if (isSendAgain) {
                    // Resends the same segment without advancing. Starting from 0, the first three
                    // retryable failures each resend and raise the counter to 3; the fourth
                    // failure falls through and the chain moves on.
                    if (requestDataFailedCount < RESEND_COUNT) {
                        getParamMsg();
                        refreshLayout.finishRefresh(POST_DELAY_TIME);
                        requestDataFailedCount++;
                        return false;
                    }
                }
            }
            // Each handled reply requests the next segment. After the last one, the index wraps to
            // 0 and isLoadFinished is set; with three segments the order is 0, 1, 2, then back to
            // 0.
            if (segmentIndex < segmentList.size() - 1) {
                segmentIndex++;
                isLoadFinished = false;
                getParamMsg();
            } else if (segmentIndex == segmentList.size() - 1) {
                segmentIndex = 0;
                isLoadFinished = true;
            }
            return false;
        }
    });

    private void setData(byte[] bytes) throws Exception {
        // If the processed payload is null, every row is decoded from zero-filled bytes.
        byte[] byteDataDeal = ProtocolUtils.getByteDataDeal(bytes);
        Segment segment = null;
        if (segmentIndex >= 0 && segmentIndex < segmentList.size()) {
            try {
                segment = segmentList.get(segmentIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (segment == null) {
            return;
        }
        // The previous children of this segment are removed first, so the row indexes below match
        // a list without them.
        List<ProRoot> oldRows = submodelRows.remove(segmentIndex);
        if (oldRows != null) {
            adapterList.removeAll(oldRows);
        }
        int start = 0;
        // There is no break, so the last row with the matching address wins; start stays 0 if none
        // matches.
        for (int i = 0; i < adapterList.size(); i++) {
            int address = adapterList.get(i).getAddress();
            if (address == segment.getStartAddress()) {
                start = i;
            }
        }

        // byteStartIndex walks through the payload, and each row takes getLength()*2 bytes in row
        // order.
        int byteStartIndex = 0;
        List<ProRoot> newList = new ArrayList<>();
        int submodelIndex = -1;
        for (int j = start; j < segment.getLength() + start; j++) {
            ProRoot root = adapterList.get(j);
            int length = root.getLength() * 2;
            byte[] dst = new byte[length];
            boolean showsubTitle = true;
            String sub = "N/A";
            try {
                if (byteDataDeal != null) {
                    // If the payload is shorter than a row needs, arraycopy throws. The row then
                    // shows "N/A" and byteStartIndex is not advanced, so the next row reads from
                    // the same offset.
                    System.arraycopy(byteDataDeal, byteStartIndex, dst, 0, length);
                }
            } catch (Exception e) {
                e.printStackTrace();
                root.setSubTitle("N/A");
                continue;
            }
            byteStartIndex = byteStartIndex + length;
            //bytesort = 1表示该参数采用高低位对调的方式，根据需要把高低位对调
            int byteSort = root.getByteSort();
            // Swaps each byte pair, for example 12 34 56 78 becomes 34 12 78 56.
            if (byteSort == 1) {
                for (int i = 0; i < length - 1; i += 2) {
                    try {
                        byte temp = dst[i + 1];
                        dst[i + 1] = dst[i];
                        dst[i] = temp;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            RangeEnumerationStrings rangeEnumerationStrings = root.getRangeEnumerationStrings();
            String subModels = root.getSubModels();
            EnumerationString enumerationStrings = root.getEnumerationStrings();
            String enumerationStr = root.getEnumerationStr();
            String spaceMark = root.getSpaceMark();
            //参数输入范围枚举
            if (rangeEnumerationStrings != null) {
                sub = ProtocolUtils.getRangValue(rangeEnumerationStrings, dst);
            } else if (!TextUtils.isEmpty(subModels)) {
                L.e(TAG, "submodel:" + subModels);
                try {
                    // Child rows are decoded from this row's bytes and collected in newList. They
                    // are inserted after the loop, and this row's own subtitle is left empty.
                    List<ProRoot> submodel = ProtocolUtils.getSubmodel(context, protocolName, subModels, dst, byteSort);
                    newList.addAll(submodel);
                    submodelIndex = j;
                    sub = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showsubTitle = false;
            } else {
                //状态枚举
                if (enumerationStrings != null) {
                    sub = ProtocolUtils.getEnumerationStrings(context, protocolName, enumerationStrings, dst);
                } else if (!TextUtils.isEmpty(enumerationStr)) {
                    sub = ProtocolUtils.getEnumerationStrings(context, protocolName, dst, enumerationStr);
                } else {
                    int valueType = root.getValueType();
                    //无符号类型和有符号类型
                    //需要放大或者缩小的比例
                    if (valueType == 1 || valueType == 0) {
                        // The shown value is the raw value times scale, or the raw integer when
                        // scale is 0. Building the BigDecimal from Double.toString keeps the short
                        // decimal text; for example, raw 250 with scale 0.5 gives "125.0", which
                        // decimalDeal trims to the set number of digits before the units are
                        // added.
                        double v1 = root.getScale();
                        //保留的位数
                        int mDigit = root.getDigits();
                        int v;
                        if (valueType == 0) {
                            v = ProtocolUtils.byte2UnsignedInt(dst);
                        } else {
                            v = ProtocolUtils.byte2Int(dst);
                        }
                        String units = root.getUnits();
                        double d = v * v1;
                        String value = "";
                        try {
                            BigDecimal bigDecimal = new BigDecimal(Double.toString(d));
                            value = v1 != 0.0 ? bigDecimal.toString() : value + (v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                         sub = ProtocolUtils.decimalDeal(value, mDigit)+units;
                    } else if (valueType == 2) {
                        sub = ProtocolUtils.byteToString(dst);
                    } else if (valueType == 3) {
                        int bcdType = root.getBcdType();
                        // With bcdType -1 and a mark, the first two bytes are printed as signed
                        // decimal numbers around the mark, so {2,5} with "." gives "2.5"; without
                        // a mark the whole BCD string is used.
                        if (bcdType == -1) {
                            if (!TextUtils.isEmpty(spaceMark) && spaceMark.length() > 0) {
                                String bcd;
                                if (dst.length >= 2) {
                                    bcd = "" + dst[0] + spaceMark + dst[1];
                                    sub = bcd;
                                }
                            } else {
                                sub = ProtocolUtils.bcd2Str(dst);
                            }
                        } else {
                            // For other BCD types with a mark, a 3-digit BCD string is padded to 4
                            // digits and split 2 and 2 around the mark, so "930" with ":" gives
                            // "09:30".
                            String bcd = "";
                            if (!TextUtils.isEmpty(spaceMark) && spaceMark.length() > 0) {
                                bcd = ProtocolUtils.bcd2Str(dst);
                                if (bcd.length() == 3) {
                                    bcd = "0" + bcd;
                                }
                                sub = bcd.substring(0, 2) + spaceMark + bcd.substring(2, 4);
                            } else {
                                sub = ProtocolUtils.bcd2Str(dst);
                            }
                        }
                    } else if (valueType == 4) {
                        sub = ProtocolUtils.bytes2Hex(dst);
                    } else if (valueType == 5) {
                        // Puts a point before the last hex digit and uppercases the part before
                        // it, so "01a5" becomes "01A.5".
                        sub = ProtocolUtils.bytes2Hex(dst);
                        if (!TextUtils.isEmpty(sub) && sub.length() >= 2) {
                            int length1 = sub.length();
                            sub = sub.substring(0, length1 - 1).toUpperCase() + "." + sub.substring(length1 - 1);
                        }
                    } else if (valueType == 6) {
                        sub = ProtocolUtils.MKIntDeal(dst);
                    } else if (valueType == 8) {
                        // Type 8 scales the first two bytes by 0.01 to two places and, when the
                        // last two bytes are non-zero, adds them after a point; 123 and 4 give
                        // "1.23.4".
                        byte[] times1 = new byte[2];
                        byte[] times2 = new byte[2];
                        System.arraycopy(dst, 0, times1, 0, 2);
                        System.arraycopy(dst, dst.length - 2, times2, 0, 2);
                        int time1 = ProtocolUtils.byte2Int(times1);
                        int time2 = ProtocolUtils.byte2Int(times2);
                        sub = String.format(Locale.US, "%.2f", (float) (time1 * 0.01));
                        if (time2 != 0) {
                            sub = String.format("%s.%s", sub, time2);
                        }
                    } else if (valueType == 9) {
                        short total = ProtocolUtils.byte2short(dst, 0);
                        int value = total;
                        sub = Misc.printf2Str("%d.%d.%d.%d", value >> 12 & 0xf, value >> 8 & 0xf, value >> 4 & 0xf, value & 0xf);
                    } else if (valueType == 10) {
                        String units = root.getUnits();
                        Double scale = root.getScale();
                        int digit = root.getDigits();
                        // This reads the first four bytes of dst. The word at offset 2 is passed
                        // as the first argument, then the word at offset 0, before the value is
                        // widened to long and scaled.
                        short short1 = Net.byte2short(dst, 2);
                        short short2 = Net.byte2short(dst, 0);
                        int i1 = Net.short2int(short1, short2);
                        long aLong = Net.int2long(i1);
                        double v = aLong * scale;
                        // The result has one decimal from decimalFormat, so 1234.56 becomes
                        // "1234.6"; the digits setting is read but not applied here.
                        sub = decimalFormat.format(v) + units;
                        L.i("103020", "setData: aLong = " + aLong + " ----- scale = " + scale + " ---- val = " + sub);
                    } else if (valueType == 11) {
                        String units = root.getUnits();
                        Double scale = root.getScale();
                        short s = Net.byte2short(dst, 0);
                        int v = Net.short2int(s);
                        // Type 11 subtracts 1000 from the raw value, divides by 10 and multiplies
                        // by scale; raw 1250 with scale 1 gives "25.0" followed by the units.
                        sub = (v - 1000) / 10f * scale + units;
                    }
                }
            }
            L.i("value>>>>:" + sub + ",name:" + root.getTitle().getZh_cn());
            // Submodel rows get an empty subtitle; all other values are trimmed.
            if (showsubTitle) {
                sub = sub.trim();
            } else {
                sub = "";
            }
            root.setSubTitle(sub);
        }
        // The child rows are inserted right after the last submodel row seen. Parent rows stay
        // with an empty subtitle, and the children from this segment's previous reply are removed
        // first.
        if (submodelIndex != -1 && newList.size() > 0) {
            ProRoot proRoot = adapterList.get(submodelIndex);
            proRoot.setSubTitle("");
            try {
                adapterList.addAll(submodelIndex + 1, newList);
            } catch (ArrayIndexOutOfBoundsException e) {
                adapterList.addAll(newList);
                e.printStackTrace();
            } finally {
                adapter.notifyDataSetChanged();
            }
            // Recorded so that the next reply for this segment removes these children before
            // inserting new ones.
            submodelRows.put(segmentIndex, newList);
            // Every row in the whole list that has submodels, including rows of other segments,
            // gets its subtitle blanked.
            for (int i = 0; i < adapterList.size(); i++) {
                String submodels = adapterList.get(i).getSubModels();
                if (!TextUtils.isEmpty(submodels)) {
                    L.e("submodel》》" + submodels);
                    adapterList.get(i).setSubTitle("");
                }
            }
        }
        // Redraws the list so that plain decoded values also appear when no child rows were
        // inserted.
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void initListeners() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isResumed = false;
        // The timer is stopped so that dataRunnable does not run after destruction; unbindService
        // pairs with the bindService call in initViews.
        if (dataHandler != null && dataRunnable != null) {
            dataHandler.removeCallbacks(dataRunnable);
        }
        unbindService(mServiceConnection);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;

    }

    @Override
    protected void onStop() {
        // The timed refresh is cancelled when the screen stops. onRestart posts it again.
        if (dataHandler != null && dataRunnable != null) {
            dataHandler.removeCallbacks(dataRunnable);
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Posts the timed refresh again, because onStop removed it.
        dataHandler.postDelayed(dataRunnable, refreshTime);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ModbusTCPService.LocalBinder binder = (ModbusTCPService.LocalBinder) service;
            mModbusTCPService = binder.getService();
            if (mModbusTCPService != null) {
                // autoRefresh runs the refresh listener, which sends the first segment once the
                // service is available.
                refreshLayout.autoRefresh();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * 定时刷新参数信息
     */
    Handler dataHandler = new Handler();
    Runnable dataRunnable = new Runnable() {
        @Override
        public void run() {
            // A pass starts only after the previous one has finished. Otherwise the method returns
            // without posting itself again, so the timer stays idle until onRestart posts it.
            if (!isLoadFinished) {
                return;
            }
            segmentIndex = 0;
            refreshLayout.autoRefresh();
            L.i("data refresh>>>>>>>>");
            // Reposted only after a pass has been started.
            dataHandler.postDelayed(this, refreshTime);
        }
    };


    @Override
    public void onWifiChange(String ssidName) {
        // Needs both SSIDs. If the network is the same, an open connect dialog is closed; if it is
        // different, initConnectDialog is called.
        if (!TextUtils.isEmpty(currentSsid) && !TextUtils.isEmpty(ssidName)) {
            if (currentSsid.equals(ssidName)) {
                if (mConnectDialog != null && mConnectDialog.isShowing()) {
                    mConnectDialog.dismiss();
                }
            } else {
                L.e("onWifiChange: the old ssid is:" + currentSsid + ",current ssid :" + ssidName);
                initConnectDialog(context);
            }
        } else {
            L.e("get current ssid failed");
        }
    }
}
