/*
 * Reads a series of register segments from a device through the bound ModbusTCPService and shows
 * each decoded value as a row in a pull-to-refresh list. initData builds the rows for the segments
 * passed in the intent from the protocol definition and totals their register counts. getParamMsg
 * sends one read frame for the current segment, and the handler callback decodes the reply with
 * setData and then moves on to the next segment. After the last segment, rows that stand for
 * sub-models are replaced by their decoded child rows, and a delayed runnable repeats the whole
 * pass while the screen is in the foreground. The first request goes out only once the service
 * binding completes.
 */
package com.calmeto.smartclient.link.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.link.bean.AddressOffset;
import com.calmeto.smartclient.link.bean.Configuration;
import com.calmeto.smartclient.link.bean.EnumerationString;
import com.calmeto.smartclient.link.bean.OtherCodes;
import com.calmeto.smartclient.link.bean.ProRoot;
import com.calmeto.smartclient.link.bean.Protocol;
import com.calmeto.smartclient.link.bean.RangeEnumerationStrings;
import com.calmeto.smartclient.link.bean.Segment;
import com.calmeto.smartclient.link.collector.DefaultResponseHandler;
import com.calmeto.smartclient.link.misc.Net;
import com.calmeto.smartclient.link.modbus.Forward2DeviceRsp;
import com.calmeto.smartclient.link.modbus.wrapper.LinkForward2DeviceReq;
import com.calmeto.smartclient.link.service.ModbusTCPService;
import com.calmeto.smartclient.link.ui.adapter.ProAdapter;
import com.calmeto.smartclient.link.util.ProtocolUtils;
import com.calmeto.smartclient.link.util.WiFiAdmin;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 系统信息参数页面
 */
public class LinkParamMsgActivity extends AnimateBaseActivity implements XListView.IXListViewListener {
    /**
     * Maps a sub-model name to the child rows decoded for it during the current pass; setData
     * fills it and appendList splices it into the visible rows after the last segment.
     */
    Map<String, List<ProRoot>> appendList;

    private XListView listView;
    private ImageView backIv;
    private TextView nextTv;

    private Configuration config;
    private Context context;

    private Protocol protocol = null;
    private ProAdapter adapter = null;
    /**
     * Full row list from the protocol definition; initData copies the rows that each segment
     * covers into adapterList.
     */
    private List<ProRoot> list = null;
    private OtherCodes otherCodes = null;
    private String protocolName = null;
    /**
     * Row list shared with the adapter through the Protocol built in initViews, so changes made
     * here show up after notifyDataSetChanged.
     */
    private List<ProRoot> adapterList = null;
    /**
     * Handler.postDelayed reads this as milliseconds, so the refresh runnable repeats every 10800
     * ms.
     */
    private long refershTime = 10800;
    /**
     * Result code handed to DefaultResponseHandler for a successful reply; the handler callback
     * matches it against message.what.
     */
    private int RESULT_QUERY_COLLECTOR_MSG = 1011;

    private List<Segment> segmentList;
    /**
     * Position in segmentList of the segment whose request is in flight; getParamMsg and setData
     * both read it, so it must not change between sending a request and handling its reply.
     */
    private int segmentIndex = 0;
    private AddressOffset offset;
    private String paramTitle = null;
    /**
     * Set once a full pass over all segments has finished; dataRunnable only starts a new pass
     * while it is true.
     */
    private boolean loadFlag = false;
    TextView title;
    private static final int RESULT_FAILED = 2;

    /**
     * Receives every reply from the service on the main thread: it hides the progress dialog,
     * decodes or reports the result, then either requests the next segment or ends the pass.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {

            int resultCode = message.what;

            Utils.dimissDialogSilently(dialog);

            if (resultCode == RESULT_QUERY_COLLECTOR_MSG) {
                try {
                    if (message != null) {
                        // On success the reply object is a Forward2DeviceRsp, and its dat bytes
                        // are decoded against the current segment.
                        byte[] data = ((Forward2DeviceRsp) message.obj).dat;
                        setData(data);
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }else if (resultCode == RESULT_FAILED) {
                // On failure arg1 holds a status code: 3, 2 and 1 each pick their own string
                // resource, and any other value shows an empty toast.
                int statusCode = message.arg1;
                String tip = "";
                if (statusCode == 3) {
                    tip = getString(R.string.collector_result_tip_busy);
                }else if (statusCode == 2) {
                    tip = getString(R.string.collector_result_tip_error_status);
                }else if (statusCode == 1) {
                    tip = getString(R.string.collector_get_data_timeout);
                }
                CustomToast.shortToast(context, tip);

            }


            // After each reply, success or failure, the next segment is requested. After the last
            // one the sub-model rows are spliced in and the periodic refresh may poll.
            if(segmentList != null && segmentIndex < segmentList.size() - 1) {
                segmentIndex++;
                getParamMsg();
            }else {
                appendList();
                segmentIndex = 0;
                loadFlag = true;
            }

            listView.stopRefresh();
            // While the screen is resumed, each reply (re)schedules the one periodic runnable 5 s
            // later, so a late reply after onStop or onDestroy does not restart polling. The
            // runnable only polls again once loadFlag is set.
            if (isResumed) {
                dataHandler.removeCallbacks(dataRunnable);
                dataHandler.postDelayed(dataRunnable,5000);
            }

            return false;
        }
    });

    int reqIndex = 0;

    private ModbusTCPService mModbusTCPService;
    private WiFiAdmin mWifiAdmin;
    private String mCurrentSSID;
    protected boolean isResumed;
    CustomProgressDialog dialog;
    /**
     * Starts the service and then binds to it. From API 26 the service is started with
     * startForegroundService, which Android requires for starting a service in the foreground on
     * those versions.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_link_param_msg);

        this.context = this;
        Intent mIntent = new Intent(context, ModbusTCPService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            this.startForegroundService(mIntent);
        } else {
            this.startService(mIntent);
        }

        appendList = new HashMap<>();

        // Set before binding so that initService, which runs once the binding connects, sends the
        // first request.
        this.isResumed = true;
        this.mWifiAdmin = new WiFiAdmin(this, "WIFI");
        mWifiAdmin.openNetCard();
        // The protocol name comes from a static field in ProtocolUtils, so it must be set before
        // this screen opens.
        protocolName = ProtocolUtils.protocolName;

        Intent intent = new Intent(this, ModbusTCPService.class);
        // Binding is asynchronous; mModbusTCPService stays null until onServiceConnected runs,
        // which is why the first request is sent from there and not from initData.
        this.bindService(intent, this.mServiceConnection, BIND_AUTO_CREATE);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // The segments to read arrive in the intent under the key "param". Each segment gives a
        // start address, a function number and a count of protocol rows.
        segmentList = getIntent().getParcelableArrayListExtra("param");

        paramTitle = getIntent().getStringExtra("link_title");

        listView = (XListView) super.findViewById(R.id.listview);
        this.backIv = (ImageView) findViewById(R.id.iv_back);
        this.nextTv = (TextView) findViewById(R.id.tv_action);
        this.nextTv.setVisibility(View.GONE);
        this.backIv.setVisibility(View.VISIBLE);

        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(Utils.DateFormat("yyyy-MM-dd HH:mm:ss", new Date()));

        title = (TextView) findViewById(R.id.tv_main_title);

        if (!TextUtils.isEmpty(paramTitle)) {
            title.setText(paramTitle);
        }else {
            title.setText(R.string.system_msg_title);
        }

        list = new ArrayList<ProRoot>();
        adapterList = new ArrayList<ProRoot>();
        otherCodes = new OtherCodes();
        // Protocol wraps the same adapterList instance that initData and appendList change in
        // place, so the adapter never needs a new list.
        protocol = new Protocol(adapterList, otherCodes);

        adapter = new ProAdapter(context, protocol);
        listView.setAdapter(adapter);

        dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming),
                R.drawable.frame);
        // Without a configuration offset stays unset, and getParamMsg returns without sending
        // anything.
        config = ProtocolUtils.getProConfiguration(context, protocolName);
        if (config != null) {
            offset = config.getAddressOffset();
        }
    }


    @Override
    protected void initData() {
        // Rebuilds the visible rows from the protocol definition on every call. For each segment
        // it finds the first row whose address equals the segment's start address, or row 0 if
        // none matches, and takes segment.getLength() rows from there. It adds up their register
        // lengths as the register count to request. Example: three rows with lengths 1, 2 and 1
        // give a total length of 4.
        list = ProtocolUtils.getProtocol(context, protocolName);
        if(segmentList != null && segmentList.size() > 0 && list != null){
            List<ProRoot> tempList = new ArrayList<>();
            for(int i = 0;i < segmentList.size();i++){
                Segment segment = segmentList.get(i);
                int startAddree = segment.getStartAddress();
                int index = 0;
                for(int j = 0; j < list.size() ;j++){
                    ProRoot root = list.get(j);
                    int beanVlue = root.getAddress();
                    if(beanVlue == startAddree){
                        index = j;
                        break;
                    }
                }

                int lenth = 0;
                for(int k = index;k < segment.getLength() + index;k++){
                    ProRoot root = list.get(k);
                    lenth += root.getLength();
                    tempList.add(root);
                }
                // getParamMsg sends this total as the register quantity in the read frame, and
                // setData expects twice this many bytes back.
                segment.setTotalLenth(lenth);
            }
            adapterList.clear();
            adapterList.addAll(tempList);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Runs after the last segment. In ascending key order it finds each row whose subModels equals
     * a key, inserts that key's child rows right after it and then removes the placeholder row.
     * Example: a placeholder at index 3 with two children puts the children at 4 and 5, and
     * removing index 3 shifts them to 3 and 4.
     */
    private void appendList(){
        if(null == appendList || appendList.size() <= 0)
            return;
        Map<String, List<ProRoot>> map = sortMapByKey(appendList);
        for (Map.Entry<String, List<ProRoot>> entry : map.entrySet()) {
            String key = entry.getKey();
            List<ProRoot> proRootArrayList = entry.getValue();
            // 更新adapterList
            for (int i = 0; i < adapterList.size(); i++) {
                ProRoot proRoot = adapterList.get(i);
                if (proRoot.getSubModels().equals(key)) { // 找到subModels与key相等的节点
                    if (null != proRootArrayList)
                        adapterList.addAll(i + 1, proRootArrayList);
                    adapterList.remove(i);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns a TreeMap copy ordered by String.compareTo so that sub-models are spliced in key
     * order; it returns null for a null or empty map.
     */
    public static Map<String, List<ProRoot>> sortMapByKey(Map<String, List<ProRoot>> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, List<ProRoot>> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }


    /**
     * Builds and sends an 8-byte read frame for the segment at segmentIndex. The frame holds the
     * device address, the function number, the start address after applying the configured offset,
     * the register count and a CRC. The reply comes back through handler.
     */
    private void getParamMsg(){
        if(null == config){
            return;
        }

        // The device address is the first entry of the configuration's device address list, parsed
        // as a decimal integer and sent as a single byte.
        String strAddr = config.getDevAddrs()[0];
        int addr = Integer.parseInt(strAddr);

        if(segmentIndex >= 0 && segmentIndex < segmentList.size()){
            Segment segment = segmentList.get(segmentIndex);


            // The progress dialog stays up until the handler callback dismisses it for this
            // request's reply.
            Utils.showDialogSilently(dialog);
            L.i("segmentIndex start:" + segmentIndex);

            final byte[] msg = new byte[8];

            int startAddr = segment.getStartAddress();

            int deviceAddress = ProtocolUtils.addressOffset(startAddr, config.getAddressOffset());

            int dataLenth = segment.getTotalLenth();

            msg[0] = (byte) addr;
            msg[1] = (byte) Integer.parseInt(segment.getFunNumber());
            // 16-bit values are split high byte first. Example: a device address of 0x1234 gives
            // 0x12 in msg[2] and 0x34 in msg[3], and a length of 10 gives 0x00 and 0x0A.
            msg[2] = (byte) (deviceAddress >> 8);
            msg[3] = (byte) deviceAddress;
            msg[4] = (byte) (dataLenth >> 8);
            msg[5] = (byte) dataLenth;
            // The CRC covers the first six bytes; its high byte goes in msg[6] and its low byte in
            // msg[7].
            int crc = ProtocolUtils.getCrc16(msg, 0, 6);
            msg[6] = (byte) (crc >> 8);
            msg[7] = (byte) crc;

            L.i("getMsg数据区》》》："+ProtocolUtils.getStr(msg));

            LinkForward2DeviceReq forward2DeviceReq = new LinkForward2DeviceReq(msg,
                    (byte)addr, 8);
            L.i("value result getMsg>>>" + "funcNum:" + segment.getFunNumber() + "--Msg" +
                    forward2DeviceReq + "---Staraddr" + segment.getStartAddress() + ">>>length:" + dataLenth );
            mModbusTCPService.writeFrame(forward2DeviceReq,
                    new DefaultResponseHandler(RESULT_QUERY_COLLECTOR_MSG, RESULT_FAILED, handler));
        }
    }

    /**
     * Decodes the reply for the current segment into the subtitle of each row it covers. It finds
     * the segment's first row again by address and walks segment.getLength() rows, taking
     * getLength() * 2 bytes per row from the data in order.
     */
    private void setData(byte[] data) throws Exception{

        L.e("value result》》》："+ ProtocolUtils.bytes2Hex(data));

        // The reply bytes pass through ProtocolUtils.getByteDataDeal before decoding, and all row
        // offsets below index into its result.
        byte[] getByteData = ProtocolUtils.getByteDataDeal(data);
        Segment segment =null;

        if(segmentIndex >= 0 && segmentIndex < segmentList.size()){
            try {
                segment = segmentList.get(segmentIndex);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        if(null == segment) return;
        int index = 0;
        for(int j = 0; j < adapterList.size() ;j++){
            ProRoot root = adapterList.get(j);
            int beanVlue = root.getAddress();
            if(beanVlue == segment.getStartAddress()){
                index = j;
                break;
            }
        }


        // Byte cursor into getByteData. Example: rows with lengths 1 and 2 take bytes 0–1 and then
        // 2–5.
        int offset = 0;
        for(int m = index;m < segment.getLength() + index;m++){
            String name = "N/A";
            ProRoot root = adapterList.get(m);
            int lenth = root.getLength() * 2;
            byte[] cutData = new byte[lenth];
            // If the reply is too short for this row, the row shows "N/A" and the cursor does not
            // move forward.
            try {
                System.arraycopy(getByteData,offset,cutData,0,lenth);
            } catch (Exception ex) {
                ex.printStackTrace();
                root.setSubTitle(name);
                continue;
            }
            offset += lenth;
            int byteSort = root.getByteSort();
            // Swaps each byte pair so that low-byte-first values become high-byte-first. Example:
            // 0x34, 0x12 becomes 0x12, 0x34.
            if(byteSort == 1){  //1表示低字节在前，高字节在后
                for(int q = 0; q < lenth - 1 ;q+=2){
                    try {
                        byte temp = cutData[q + 1];
                        cutData[q + 1] = cutData[q];
                        cutData[q] = temp;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            RangeEnumerationStrings rangeRoot = root.getRangeEnumerationStrings();
            String subModels = root.getSubModels();
            EnumerationString  enumerationStrings = root.getEnumerationStrings();
            String enumerationStr = root.getEnumerationStr();
            String symbol = root.getSpaceMark();
            String unit = root.getUnits();
            Boolean isSetSubTitle = true;

            // Only the first matching rule decodes a row, checked in this order: a range table, a
            // sub-model, an enumeration object, an enumeration string, then the value type.
            String finalTitle = name;
            if(null != rangeRoot){
                finalTitle = ProtocolUtils.getRangValue(rangeRoot, cutData);
            }else if(!TextUtils.isEmpty(subModels)){
                // A sub-model row gets an empty subtitle; its decoded child rows are stored in
                // appendList and take its place at the end of the pass.
                isSetSubTitle = false;
                try {
                    List<ProRoot> proRootArrayList = ProtocolUtils.getSubmodel(context, protocolName, subModels, cutData, byteSort);
                    appendList.put(subModels, proRootArrayList);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else if(null != enumerationStrings){
                finalTitle = ProtocolUtils.getEnumerationStrings(context, protocolName, enumerationStrings, cutData);
            }else if(!TextUtils.isEmpty(enumerationStr)){
                finalTitle = ProtocolUtils.getEnumerationStrings(context, protocolName, cutData, enumerationStr);
            }else{// 解析数据
                int valueType = root.getValueType();
                // Type 0 reads a signed 16-bit value from the first two bytes. A scale of 0 means
                // the value is not scaled. Example: 1234 with scale 0.1 gives 123.4, which is then
                // rounded to digits places and has the unit appended.
                if(valueType == 0){
                    double scale = root.getScale();//倍率
                    int digits = root.getDigits();//小数点位数
                    try {
                        short short_1 = Net.byte2short(cutData, 0);
                        double value = scale != 0 ? short_1 * scale: short_1;
                        finalTitle = ProtocolUtils.decimalDeal(String.valueOf(value), digits) + unit;
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }else if(valueType == 1){
                    double scale1 = root.getScale();//倍率
                    int digits1 = root.getDigits();//小数点位数
                    // Type 1 reads the whole slice as an integer and adds the row's offset before
                    // scaling, in the same way as type 0.
                    long result = ProtocolUtils.byte2Int(cutData);
                    try {
                        int dataOffset = root.getOffset();
                        if(0 != dataOffset){
                            result += dataOffset;
                        }
                        String value = scale1 != 0 ? String.valueOf(result * scale1) : "" + result;
                        finalTitle = ProtocolUtils.decimalDeal(value, digits1) + unit;
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    L.e("valueType元数据：" + Arrays.toString(cutData) + ",解析值："+finalTitle);
                }else if(valueType == 2){
                    finalTitle = ProtocolUtils.bytetoString(cutData);
                }else if(valueType == 3){
                    // When bcdType is -1 and a separator is set, the raw byte values are joined by
                    // it; example: bytes 12 and 30 with ":" give "12:30", and slices shorter than
                    // 2 bytes keep "N/A".
                    if(root.getBcdType() == -1){
                        if(symbol != null && symbol.length() > 0){
                            if(lenth >= 2)
                            finalTitle = cutData[0] + symbol + cutData[1];
                        }else{
                            finalTitle = ProtocolUtils.bcd2Str(cutData);
                        }
                    }else{
                        if(symbol != null && symbol.length() > 0){
                            // The BCD digits are left-padded to four when there are three, then
                            // split after two. Example: "930" becomes "0930", which gives "09:30".
                            String vlue = ProtocolUtils.bcd2Str(cutData);
                            if(vlue.length() == 3){
                                vlue = "0" + vlue;
                            }
                            finalTitle = vlue.substring(0,2) + symbol + vlue.substring(2,4);
                        }else{
                            finalTitle = ProtocolUtils.bcd2Str(cutData);
                        }
                    }
                }else if(valueType == 4){
                    finalTitle = ProtocolUtils.bytes2Hex(cutData);
                }else if(valueType == 5){
                    // Type 5 puts a dot before the last hex digit and upper-cases the rest.
                    // Example: "0123" becomes "012.3".
                    finalTitle = ProtocolUtils.bytes2Hex(cutData);
                    if(!TextUtils.isEmpty(finalTitle) && finalTitle.length() >= 2)
                        finalTitle = finalTitle.substring(0,finalTitle.length() - 1).toUpperCase() + "." + finalTitle.substring(finalTitle.length() - 1);
                }else if(valueType == 6){
                    finalTitle = ProtocolUtils.MKIntDeal(cutData);
                }
            }
            L.i("value>>>>:"+finalTitle+",name:"+root.getTitle().getZh_cn());

            finalTitle = isSetSubTitle ? finalTitle.trim() : "";
            root.setSubTitle(finalTitle);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {
        this.backIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Once the binding connects, initService may send the first request, provided the screen is
     * still marked as resumed.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mModbusTCPService = ((ModbusTCPService.LocalBinder) service).getService();
            if (mModbusTCPService != null) {
                ((LinkParamMsgActivity)LinkParamMsgActivity.this).initService(mModbusTCPService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Sends the first request only when Wi-Fi info is available. It records the current SSID so
     * that onWifiChange can tell when the phone leaves the device's network.
     */
    public void initService(ModbusTCPService modbusTCPService) {
        WifiInfo info = this.mWifiAdmin.getCurrentInfo();
        if (info == null) {
            L.d("current no wifi connected");
        } else {
            Net.ip2StrReverseOrder(info.getIpAddress());

            Net.ip2StrReverseOrder(this.mWifiAdmin.getServerIpAddress());
            String ssid = info.getSSID();

            if (this.isResumed == true) {
                this.mCurrentSSID = ssid;
            }
            if (this.isResumed && modbusTCPService != null) {
                getParamMsg();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Schedules the periodic refresh. Any copy already queued stays, because this does not
        // remove it first.
        this.isResumed = true;

        if(dataHandler != null && dataRunnable != null){
            dataHandler.postDelayed(dataRunnable,refershTime);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Marks the screen as gone before unbinding so that a late reply will not schedule another
        // refresh.
        this.isResumed = false;

        dataHandler.removeCallbacks(dataRunnable);
        if (this.mServiceConnection != null) {
            this.unbindService(this.mServiceConnection);
        }

        Intent intent = new Intent(this, ModbusTCPService.class);
        // Stops the service started in setContentView. Unbinding alone would not stop it, because
        // it was also started with startService or startForegroundService.
        this.stopService(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing the flag here stops the handler callback from rescheduling the runnable while
        // the screen is not in the foreground.
        this.isResumed = false;
    }

    @Override
    protected void onStop() {
        // Removes every queued copy of the refresh runnable, so polling stays off until onResume
        // posts it again.
        if(dataHandler != null && dataRunnable != null){
            dataHandler.removeCallbacks(dataRunnable);
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * A manual pull rebuilds the rows and restarts the pass from the first segment, whether or not
     * a previous pass has finished.
     */
    @Override
    public void onRefresh() {
        listView.setRefreshTime(Utils.DateFormat("yyyy-MM-dd HH:mm:ss", new Date()));
        if (TextUtils.isEmpty(protocolName)) {
            protocolName = ProtocolUtils.protocolName;
        }
        if (list != null) {
            adapterList.clear();
        }
        initData();
        segmentIndex = 0;
        getParamMsg();
    }

    Handler dataHandler = new Handler();
    /**
     * Reposts itself every refershTime milliseconds. Each run starts a new pass from the first
     * segment once loadFlag has been set; the handler callback resets segmentIndex to 0 when a
     * pass ends.
     */
    Runnable dataRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadFlag) {
                initData();
                getParamMsg();
                L.i("data refresh>>>>>>>>");
            }
            dataHandler.postDelayed(this, refershTime);
        }
    };




    @Override
    public void onLoadMore() {
    }

    @Override
    public void onWifiChange(String ssidName) {
        // A network change to a different SSID than the collector's shows the connect dialog.
        // Coming back to the collector's SSID dismisses it. If either name is empty, only a log
        // line is written.
        if (!TextUtils.isEmpty(mCurrentSSID) && !TextUtils.isEmpty(ssidName)) {
            if (mCurrentSSID.equals(ssidName)) {
                if (mConnectDialog != null && mConnectDialog.isShowing()) {
                    mConnectDialog.dismiss();
                }
            } else {
                L.e("onWifiChange: the old ssid is:" + mCurrentSSID + ",current ssid :" + ssidName);
                initConnectDialog(context);
            }
        } else {
            L.e("get current ssid failed");
        }
    }
}
