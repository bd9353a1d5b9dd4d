/*
 * Shows one segment of a device protocol as a pull-to-refresh list of fields and fills each row's
 * subtitle with a value decoded from response bytes. onCreate loads the configuration and field
 * list for the protocol named in ProtocolUtils and copies the fields of the Segment passed under
 * "param" into adapterList. It then starts and binds ModbusTCPService and decodes once. A
 * pull-to-refresh runs getParamMsg, which builds an 8-byte request frame with a CRC and hands it
 * to the bound service. The reply reaches handler, which runs setData to decode, writes the
 * subtitles into the adapterList entries in place, and stops the refresh.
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

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;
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
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.xlistview.XListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 实时数据模块
 *
 */
public class ProtoTestActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Progress dialog; handler dismisses it for every message it receives, whatever the outcome.
     */
    CustomProgressDialog dialog;

    private ProAdapter adapter = null;
    XListView listView;
    private Context context;
    /**
     * The "what" code for a failed request; handler reads the cause from arg1.
     */
    private static final int RESULT_FAILED = 2;
    private String protocolName = null;


    /**
     * Every field of the protocol, in the order getProtocol returns; initData searches it by
     * address.
     */
    private List<ProRoot> list = null;
    /**
     * The slice of list belonging to the segment, which setData indexes and updates in place.
     */
    private List<ProRoot> adapterList = null;
    private Protocol protocol = null;
    private OtherCodes otherCodes = null;
    private List<Segment> segmentList;
    /**
     * Gives the start address, the field count (getLength), the register count sent in requests
     * (getTotalLenth) and the function number.
     */
    Segment segment = null;
    /**
     * May be null; getParamMsg then sends nothing and the refresh keeps spinning.
     */
    private Configuration config;

    private WiFiAdmin mWifiAdmin;
    private String mCurrentSSID;
    protected boolean isResumed;


    byte[] result = null;

    /**
     * The "what" code for a successful reply, whose obj handler casts to Forward2DeviceRsp.
     */
    private int RESULT_QUERY_COLLECTOR_MSG = 1011;



    byte[] test = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proto_test);

        test =new byte[]{4,3,4,0,10,(byte) 170,0x10,(byte) 240,0x5d};
        context= this;

        Intent intent = getIntent();
        // The caller must pass a Segment under "param"; initData, setData and getParamMsg
        // dereference it without a null check.
        segment = intent.getParcelableExtra("param");

        dialog = new CustomProgressDialog(this,
                getResources().getString(R.string.wanming), R.drawable.frame);
        listView = findViewById(R.id.listview);

        findViewById(R.id.iv_back).setOnClickListener(this::onClickListener);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_action).setVisibility(View.GONE);
        // The protocol is chosen before this screen opens, through the static name in
        // ProtocolUtils.
        protocolName = ProtocolUtils.protocolName;
        //查询出查询字节码的配置对象
        config = ProtocolUtils.getProConfiguration(context, protocolName);

        //查询出对应协议的内容
        list = ProtocolUtils.getProtocol(context, protocolName);

        adapterList = new ArrayList<>();
        protocol = new Protocol(adapterList, otherCodes);
        adapter = new ProAdapter(context, protocol);
        // Only pull-to-refresh is enabled, which is why onLoadMore is left empty.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(Utils.DateFormat("yyyy-MM-dd HH:mm:ss", new Date()));
        listView.setAdapter(adapter);



        // Must run after the adapter exists and before setData, which indexes the rows this fills.
        initData();



        Intent ble_intent = new Intent(context, ModbusTCPService.class);
        // From API 26 the service is started with startForegroundService, which obliges it to call
        // startForeground soon after. Starting it as well as binding keeps it running once the
        // activity unbinds.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            startForegroundService(ble_intent);
        } else {
            startService(ble_intent);
        }

        mWifiAdmin = new WiFiAdmin(this, "WIFI");//如果需要可以把第二个参数放在Const中
        mWifiAdmin.openNetCard();

        protocolName = ProtocolUtils.protocolName;
        Intent gattServiceIntent = new Intent(this, ModbusTCPService.class);
        // Binding is asynchronous: mModbusTCPService stays null until onServiceConnected, and a
        // refresh before that fails inside onRefresh.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

        try {
            // Decodes once before any reply arrives; a failure is only printed and leaves the rows
            // as they were.
            setData(result);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fills adapterList with getLength() roots from the first one at the segment start address,
     * as LinkParamMsgActivity does.
     */
    public void initData() {
        int startAddr = segment.getStartAddress();
        // Linear search for the first field whose address equals the segment start; only the first
        // match is used.
        for (int j = 0; j < list.size(); j++) {
            if (startAddr == list.get(j).getAddress()) {
                // The second bound clips a segment that runs past the end of list: with a match at
                // j = 8, length 5 and 10 fields, only rows 8 and 9 are added. With no match
                // adapterList stays empty. Rows are appended without clearing, so this is meant to
                // run once.
                for (int k = j; k < j + segment.getLength() && k < list.size(); k++) {
                    adapterList.add(list.get(k));
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Walks the segment's fields in order, cutting each field's bytes from the front of the buffer
     * in turn, then turns them into display text according to the field's metadata.
     */
    private void setData(byte[] result) throws Exception {
        byte[] listBuffer = test != null ? test:result;
        byte[] data;
        int k = 0;
        listBuffer = ProtocolUtils.getByteDataDeal(listBuffer);
        //找到查询到的第一个非并列字段记录开始的位置
        for (k = 0; k < adapterList.size(); k++) {
            if (adapterList.get(k).getAddress() == segment.getStartAddress()) {
                break;
            }
        }
        //没有找到时从第一条开始
        if (k >= adapterList.size()) {
            k = 0;
        }

        //数据区中的读取位置，各条记录依次累加
        int begin = 0;

        // Reads getLength() rows starting at k; if initData clipped adapterList, get(i) throws,
        // the exception leaves setData, and notifyDataSetChanged is skipped.
        for (int i = k; i < k + segment.getLength(); i++) {
            // 找到一条非并列记录
            ProRoot root = adapterList.get(i);


            // Field lengths count 16-bit registers, so each unit takes two bytes; a field of
            // length 2 uses 4 bytes.
            int length = root.getLength();

            data = new byte[length * 2];

            int addr = root.getAddress();
            switch (addr) {
                case 20001:
                    data = new byte[]{27,97,7,11,0,1};
                break;
                case 20004:
                    data = new byte[]{0,10,(byte) 170,16};
                break;
                case 25261:
                    data = new byte[]{0,0,1,0};
                break;
                default://正常处理
                break;
             }

            // If the buffer or data is too short, arraycopy throws before copying anything, so
            // data keeps what it held and is decoded as such.
            try {
                System.arraycopy(listBuffer, begin, data, 0, length * 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //得到下一个起始地址
            begin += length * 2;


            // byteSort 1 swaps the bytes inside each pair, e.g. {0x12,0x34,0x56,0x78} becomes
            // {0x34,0x12,0x78,0x56}. A trailing odd byte is left alone because the loop stops at
            // length - 1.
            if (root.getByteSort() == 1){
                for(int j=0;j<data.length - 1;j+=2){
                    try{
                        byte temp = data[j+1];
                        data[j+1] = data[j];
                        data[j] = temp;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            String value = "";
            //枚举类型值
            EnumerationString enumerationStrings = root.getEnumerationStrings();
            //范围枚举量
            RangeEnumerationStrings rangeEnums = root.getRangeEnumerationStrings();
            //类枚举量
            String subModels = root.getSubModels();

            String units = root.getUnits();
            String enumstr = root.getEnumerationStr();
            String bcdStr = root.getSpaceMark();



            // Becomes false only for sub-model fields, whose subtitle is then left blank.
            Boolean validSub = true;//默认是个值，不是子项

            // Precedence is fixed: range enumeration, then sub-models, then enumeration object,
            // then enumeration string, and only then valueType. A field carrying both a range and
            // a plain enumeration shows the range value.
            if(rangeEnums != null){
                //范围枚举具体值
                value = ProtocolUtils.getRangValue(rangeEnums, data);
            } else if (!TextUtils.isEmpty(subModels)) {
                //子项数值
                validSub = false;
                value = "N/A";
            } else if (enumerationStrings != null) {
                //设置枚举具体值
                value = ProtocolUtils.getEnumerationStrings(context, protocolName, enumerationStrings, data);
            } else if (!TextUtils.isEmpty(enumstr)) {
                value = ProtocolUtils.getEnumerationStrings(context, protocolName,data,enumstr);
            } else {
                int valueType = root.getValueType();
                switch (valueType) {
                    case 0: //整数
                    case 1: //浮点数
                        double scale = root.getScale();
                        int decimal = root.getDigits();
                        long fenInt;
                        String fenStr;
                        fenInt = ProtocolUtils.byte2Int(data);
                        try {
                            // The offset is added to the raw integer before scaling: raw 100,
                            // offset -10 and scale 0.1 give 90 * 0.1, which decimalDeal then
                            // formats with the field's digits.
                            int offset = root.getOffset();
                            if(offset != 0)
                                fenInt=fenInt + offset;
                            if (ProtocolUtils.compileDouble(scale, 1)) {
                                value = new BigDecimal(fenInt).toString() + units;
                            } else {
                                // A scale of 0 is taken as no scaling rather than multiplying the
                                // value down to zero.
                                if (scale != 0) {
                                    fenStr = String.valueOf(fenInt * scale);
                                } else {
                                    fenStr = fenInt + "";
                                }
                                value = ProtocolUtils.decimalDeal(fenStr, decimal) + units;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            value = "N/A";
                        }
                        L.e("valueType元数据："+Arrays.toString(data)+",解析值："+value);
                        break;
                    case 2:
                        //ASCII码
                        value = ProtocolUtils.bytetoString(data);
                        break;
                    case 3:
                        int bcdtype = root.getBcdType();
                        // With bcdType -1 and a separator, the first two bytes print as decimal
                        // numbers joined by it: {8,30} with ":" gives "8:30". Fewer than two bytes
                        // gives "N/A".
                        if(bcdtype == -1){
                            if (bcdStr != null && bcdStr.length() > 0) {
                                if (data.length >= 2) {
                                    value = data[0] + bcdStr + data[1];
                                } else {
                                    value = "N/A";
                                }
                            } else {
                                value = ProtocolUtils.bcd2Str(data);
                            }
                        } else {
                            if (bcdStr != null && bcdStr.length() > 0) {
                                String bcdValue = ProtocolUtils.bcd2Str(data);
                                // Pads a three-digit BCD string so the 2+2 split works: "930"
                                // becomes "0930" and prints as "09" + separator + "30". A string
                                // shorter than three characters makes substring throw, which ends
                                // setData.
                                if(bcdValue.length()==3) bcdValue = "0"+bcdValue;
                                value = bcdValue.substring(0, 2) + bcdStr + bcdValue.substring(2, 4);
                            } else {
                                value = ProtocolUtils.bcd2Str(data);
                            }
                        }
                        break;
                    case 4:
                        value = ProtocolUtils.bytes2Hex(data);
                        break;
                    case 5:
                        value=ProtocolUtils.bytes2Hex(data);
                        // Puts a decimal point before the last hex digit: "0123" becomes "012.3".
                        if(!TextUtils.isEmpty(value) && value.length()>=2){
                            value=value.substring(0,value.length()-1)+"."+value.substring(value.length()-1);
                        }
                        break;
                    case 6:
                        value = ProtocolUtils.MKIntDeal(data);
                        break;
                    default:
                        value = "N/A";
                    break;
                }
            }

            L.i("value>>>>:"+value+",name:"+root.getTitle().getZh_cn());


            // Trims before storing; sub-model rows get an empty subtitle rather than "N/A".
            root.setSubTitle(validSub ? value.trim() : "");


        }
        adapter.notifyDataSetChanged();
    }



    @Override
    public void onRefresh() {
        try {
            getParamMsg();
        } catch (Exception e) {
            e.printStackTrace();
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {

    }

    public void onClickListener(View v) {
        finish();

    }



    /**
     * Created on the main thread without an explicit Looper, so messages run on the UI thread and
     * setData may touch the adapter. Returning false lets the Handler's own handleMessage run too.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int i = msg.what;
            Utils.dimissDialogSilently(dialog);
            if (i == RESULT_QUERY_COLLECTOR_MSG) {
                if(msg != null) {
                    try {
                        // A non-Forward2DeviceRsp obj throws ClassCastException, which is only
                        // printed.
                        Forward2DeviceRsp rsp = (Forward2DeviceRsp) msg.obj;
                        byte[] result = rsp.dat;

                        setData(result);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else if (i == RESULT_FAILED) {
                int status = msg.arg1;
                String toastTip = "";
                // Status 1 to 3 select a message; any other status shows a toast with empty text.
                if (status == 3) {
                    toastTip = ProtoTestActivity.this.getString(R.string.collector_result_tip_busy);
                } else if (status == 2) {
                    toastTip = ProtoTestActivity.this.getString(R.string.collector_result_tip_error_status);
                } else if (status == 1) {
                    toastTip = ProtoTestActivity.this.getString(R.string.collector_result_tip_timeout);
                }
                CustomToast.shortToast(context, toastTip);
            }

            // Runs for every message, including unknown codes, so the spinner always stops once a
            // reply or failure is posted.
            listView.stopRefresh();
            return false;
        }
    });


    /**
     * Builds the read request: device address, function number, start address high/low, register
     * count high/low and CRC. For example, address 1, function 3, start 0x0010 and count 2 give 01
     * 03 00 10 00 02 followed by the two CRC bytes.
     */
    private void getParamMsg() {
        if(config == null) return;

        // Only the first configured address is used; a non-numeric entry throws
        // NumberFormatException, which onRefresh catches.
        int collectorID = Integer.parseInt(config.getDevAddrs()[0]);//发送时只使用addr[0]
        int startAdd = segment.getStartAddress();
        int mbStartAdd = ProtocolUtils.addressOffset(startAdd,config.getAddressOffset());
        int length = segment.getTotalLenth();
        byte[] bytes = new byte[8];
        // The casts keep the low 8 bits, so an ID of 300 is sent as 44, and addresses or counts
        // above 0xFFFF lose their upper bits.
        bytes[0] = (byte)collectorID;
        bytes[1] = (byte)Integer.parseInt(segment.getFunNumber());
        bytes[2] = (byte)(mbStartAdd >> 8) ;
        bytes[3] = (byte)(mbStartAdd);
        bytes[4] = (byte)(length >> 8) ;
        bytes[5] = (byte)length;
        // CRC covers the first six bytes and is stored high byte first.
        short CRC = ProtocolUtils.getCrc16(bytes, 0, 6);
        bytes[6] = (byte)(CRC >> 8);
        bytes[7] = (byte)(CRC);
        L.i("getMsg数据区》》》："+ProtocolUtils.getStr(bytes));

        LinkForward2DeviceReq req = new LinkForward2DeviceReq(bytes,(byte)collectorID,8);
        L.i("getMsg>>>funcNum:"+segment.getFunNumber()+"--Msg"+ req +"---Staraddr"+startAdd+">>>length:"+length);
        // Hands handler and the two "what" codes to DefaultResponseHandler, and handleMessage
        // tells success from failure by them. mModbusTCPService is null before binding completes,
        // and the call then throws into onRefresh.
        mModbusTCPService.writeFrame(req, new DefaultResponseHandler(RESULT_QUERY_COLLECTOR_MSG,RESULT_FAILED,handler));

    }


    /**
     * Null until onServiceConnected runs.
     */
    private ModbusTCPService mModbusTCPService;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mModbusTCPService = ((ModbusTCPService.LocalBinder) service).getService();//在绑定的回调中获取到Service
            if (mModbusTCPService != null) {
                initService(mModbusTCPService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    int reqIndex = 0;

    /**
     * Reads the current Wi-Fi connection and returns early when there is none. Its only lasting
     * effect is mCurrentSSID, set when isResumed is true.
     */
    public void initService(ModbusTCPService service) {
        WifiInfo info = mWifiAdmin.getCurrentInfo();
        if (null == info) {
            L.d("current no wifi connected");
            return ;
        } else {
            // WifiInfo reports IPv4 addresses as an int with the first octet in the low byte,
            // hence the reversed-order conversion.
            String local_netIp = Net.ip2StrReverseOrder(info.getIpAddress());
            String gateway_netIp = Net.ip2StrReverseOrder(mWifiAdmin.getServerIpAddress());
            String curSSID = info.getSSID();
            if(isResumed){
                mCurrentSSID = curSSID;
            }
        }
    }
}
