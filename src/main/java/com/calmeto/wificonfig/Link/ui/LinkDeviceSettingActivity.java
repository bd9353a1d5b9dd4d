/*
 * Shows the Modbus setting items covered by the segments passed in the Intent, reads their current
 * values through a bound ModbusTCPService, and writes new values that the user picks or types.
 * Binding the service in setContentView leads to onServiceConnected, which reads the segment at
 * segmentIndex with getParamMsg. Every reply comes back to handler through DefaultResponseHandler.
 * Tapping an item runs getItemData, which reads that one item, opens a SelectDialog or
 * InputDialog, and later builds a write frame with settingData. The shared fields bean,
 * settingType, actionType, isUpdate and reqCount decide how each reply is read, so they must be
 * set before a request goes out.
 */
package com.calmeto.wificonfig.Link.ui;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.wificonfig.Link.bean.Configuration;
import com.calmeto.wificonfig.Link.bean.EnumerationString;
import com.calmeto.wificonfig.Link.bean.OtherCodes;
import com.calmeto.wificonfig.Link.bean.ProRoot;
import com.calmeto.wificonfig.Link.bean.ProTitle;
import com.calmeto.wificonfig.Link.bean.Protocol;
import com.calmeto.wificonfig.Link.bean.RangeEnumerationStrings;
import com.calmeto.wificonfig.Link.bean.Segment;
import com.calmeto.wificonfig.Link.bean.StepEnumernation;
import com.calmeto.wificonfig.Link.collector.DefaultResponseHandler;
import com.calmeto.wificonfig.Link.custom.InputDialog;
import com.calmeto.wificonfig.Link.custom.SelectDialog;
import com.calmeto.wificonfig.Link.misc.Net;
import com.calmeto.wificonfig.Link.modbus.Forward2DeviceRsp;
import com.calmeto.wificonfig.Link.modbus.wrapper.LinkForward2DeviceReq;
import com.calmeto.wificonfig.Link.service.ModbusTCPService;
import com.calmeto.wificonfig.Link.service.RecyclerViewClickListener;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * WiFi 模式下的 Modbus 设置页面：读取设置项的当前值并下发修改
 */
public class LinkDeviceSettingActivity extends AnimateBaseActivity implements SelectDialog.SelectDialogListener
        , InputDialog.InputDialogListener {

    // 接收失败
    private static final int RESULT_FAILED = 0x02;
    /**
     * Set to this activity in setContentView and used for every dialog, toast and protocol lookup.
     */
    private Context context;
    private ImageView backIv;
    /**
     * Item opened by getItemData; getSingleParamMsg, setSingleData and settingData all read it, so
     * it must be set before any of them runs.
     */
    private ProRoot bean;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProAdapter adapter = null;
    /**
     * Full protocol definition loaded in initData; adapterList holds only the items that the
     * segments cover, in segment order.
     */
    private List<ProRoot> list = null;
    private String protocolName = null;
    /**
     * Replaced in initViews by the "param" list; each segment gives a start address, an item count
     * (getLength) and a function code, and initData adds its total register length.
     */
    private List<Segment> segmentList = new ArrayList<>();

    private List<ProRoot> adapterList = new ArrayList<>();
    /**
     * Message code for successful replies; RESULT_FAILED is the code for failures, and both are
     * handed to every DefaultResponseHandler.
     */
    private int RESULT_QUERY_COLLECTOR_MSG = 1011;
    /**
     * Key-to-label enumeration of the opened item; getKey turns the label the user picks back into
     * its key before writing.
     */
    private Map<String, String> map = null;
    List<StepEnumernation> dialogList = null;
    /**
     * True when the select dialog was built from map, so the chosen label is translated by getKey;
     * false for a step enumeration list, whose chosen value is written as is.
     */
    private boolean isDialogDataFromeMap = true;
    /**
     * Index of the segment that getParamMsg reads and setData decodes; getItemData also takes the
     * item's function code from this segment.
     */
    private int segmentIndex = 0;
    /**
     * False while a read is outstanding and true once a write frame is built; handler uses it to
     * treat a reply either as a write acknowledgement or as data to decode.
     */
    private boolean actionType = false;
    private int requestCount = 0;
    private long refershTime = 20 * 1000;
    /**
     * -1 until an item is opened, then 0 for the select dialog and 1 for the input dialog; handler
     * decodes a whole segment only while it is -1.
     */
    private int settingType = -1;
    SelectDialog selectDialog = null;
    InputDialog inputDialog = null;
    /**
     * Function code of the current segment, copied in getItemData so getSingleParamMsg can build
     * the single-item read.
     */
    private String funcNumber = "";
    /**
     * Static, so it is shared by every instance of this activity; while true, handler skips both
     * the failure toasts and the retries.
     */
    private static boolean isRefresh;
    private Dialog updateDialog = null;
    /**
     * SSID passed in as "param_ssid"; onWifiChange compares each new network against it.
     */
    private String currentSsid = null;

    @Override
    protected void setContentView() {
        setContentView(R.layout.link_activity_link_param_msg_wifi);
        context = this;
        isResumed = true;
        // The Wi-Fi adapter is switched on through WiFiAdmin before the service is bound.
        WiFiAdmin wifiAdmin = new WiFiAdmin(this, "WIFI");
        wifiAdmin.openNetCard();

        // BIND_AUTO_CREATE creates the service if needed; the first read is not sent here but from
        // onServiceConnected, once the binder is available.
        Intent intent = new Intent(this, ModbusTCPService.class);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void initViews(Bundle bundle) {

        Intent intent = getIntent();
        String linkTitle = "";
        if (intent != null) {
            Bundle bd = intent.getExtras();
            if (bd != null) {
                // If the extras lack "param", segmentList becomes null; initData then adds
                // nothing, because it checks for null.
                segmentList = bd.getParcelableArrayList("param");
                linkTitle = bd.getString("link_title");
                currentSsid = bd.getString("param_ssid");
            }
        }

        refreshLayout = findViewById(R.id.link_refreshLayout);
        recyclerView = findViewById(R.id.link_recyclerView);
        backIv = findViewById(R.id.iv_back);
        TextView tv_action = findViewById(R.id.tv_action);
        tv_action.setVisibility(View.GONE);
        backIv.setVisibility(View.VISIBLE);
        TextView tv_main_title = findViewById(R.id.tv_main_title);
        // An empty or missing "link_title" falls back to the default system-setting title.
        if (!TextUtils.isEmpty(linkTitle)) {
            tv_main_title.setText(linkTitle);
        } else {
            tv_main_title.setText(R.string.link_system_setting_title);
        }
        list = new ArrayList<>();
        adapterList = new ArrayList<>();
        OtherCodes otherCodes = new OtherCodes();
        // The adapter is built on adapterList itself, so initData only has to fill that same list
        // and notify; replacing the list later would detach it from the adapter.
        Protocol protocol = new Protocol(adapterList, otherCodes);
        adapter = new ProAdapter(context, protocol, false);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            // A tap opens the item at that position through getItemData; a long press does
            // nothing.
            recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(context, recyclerView,
                    new RecyclerViewClickListener.OnItem2ClickListener() {

                        @Override
                        public void onItemClick(View view, int position) {
                            getItemData(position);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    }));
        }
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Pull-to-refresh only reloads the item definitions when the list is still
                    // empty; it does not re-read values from the device. The indicator closes
                    // after 2000 ms either way.
                    if (adapterList.size() <= 0) {
                        initData();
                    }
                    refreshlayout.finishRefresh(2000);
                }
            });
        }

        protocolName = ProtocolUtils.protocolName;
        // config supplies the device addresses, address offset and write function codes that every
        // frame builder below relies on.
        config = ProtocolUtils.getProConfiguration(context, protocolName);

        // Progress dialog shown before each request; handler dismisses it when any reply or
        // failure arrives.
        dialog = new CustomProgressDialog(this, getResources().getString(R.string.link_loading), R.drawable.frame);
    }

    @Override
    protected void initData() {
        // For each segment this finds the first protocol item whose address equals the segment
        // start, then takes segment.getLength() consecutive items from there. Example: start 100,
        // count 3, item lengths 1, 2 and 1 give totalLength 4 registers, and those three items are
        // appended to adapterList.
        list = ProtocolUtils.getProtocol(context, protocolName);
        if (segmentList != null && segmentList.size() > 0 && list != null) {
            List<ProRoot> tempList = new ArrayList<>();
            // get the totalLength of every parent item;
            for (int i = 0; i < segmentList.size(); i++) {
                Segment segment = segmentList.get(i);
                int totalLength = 0;
                int staraddr = segment.getStartAddress();
                // If no item matches the start address, index stays 0 and the walk begins at the
                // first protocol item.
                int index = 0;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getAddress() == staraddr) {
                        index = j;
                        break;
                    }
                }
                for (int j = index; j < index + (segment.getLength()); j++) {
                    ProRoot proRoot = list.get(j);
                    totalLength += proRoot.getLength();
                    tempList.add(proRoot);
                }
                // The summed register count becomes the quantity that getParamMsg asks for.
                segment.setTotalLenth(totalLength);
            }
            adapterList.addAll(tempList);
            adapter.notifyDataSetChanged();
        }
    }

    private void getParamMsg() {
        if (mModbusTCPService != null) {
            try {
                // Marks the coming reply as data to decode rather than as a write acknowledgement.
                actionType = false;
                Segment segment = segmentList.get(segmentIndex);
                int devAddr = Integer.parseInt(config.getDevAddrs()[0]);
                // 8-byte Modbus RTU read frame: device address (first configured entry), segment
                // function code, offset start address and register count, each big-endian, then
                // the CRC of the first six bytes, high byte first. Example: device 1, function 3,
                // address 0x0010, count 4 gives 01 03 00 10 00 04 followed by the two CRC bytes.
                byte[] datArray = new byte[8];
                int address = ProtocolUtils.addressOffset(segment.getStartAddress(), config.getAddressOffset());
                int length = segment.getTotalLenth();


                datArray[0] = (byte) devAddr;
                datArray[1] = (byte) Integer.parseInt(segment.getFunNumber());
                datArray[2] = (byte) (address >> 8);
                datArray[3] = (byte) address;
                datArray[4] = (byte) (length >> 8);
                datArray[5] = (byte) (length);
                short crc16 = ProtocolUtils.getCrc16(datArray, 0, datArray.length - 2);
                datArray[datArray.length - 2] = (byte) (crc16 >> 8);
                datArray[datArray.length - 1] = (byte) (crc16);
                Utils.showDialogSilently(dialog);
                LinkForward2DeviceReq req = new LinkForward2DeviceReq(datArray, (byte) devAddr, datArray.length);
                L.i(">>>funcNum:" + segment.getFunNumber() + ",address:" + address + ",length:" + length + "--Msg：" + req + "---Staraddr" + segment.getStartAddress() + ">>>length:" + length);
                // A false return only raises a toast; a real answer arrives later at handler under
                // RESULT_QUERY_COLLECTOR_MSG or RESULT_FAILED.
                boolean isSuccess = mModbusTCPService.writeFrame(req, new DefaultResponseHandler(RESULT_QUERY_COLLECTOR_MSG, RESULT_FAILED, handler));
                L.e("获取设置项值funcNum,返回结果:" + isSuccess);
                if (!isSuccess) {
                    CustomToast.longToast(context, getString(R.string.link_collector_result_tip_error_status));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getSingleParamMsg() {
        if (mModbusTCPService != null) {
            try {
                // Same frame layout as getParamMsg, but for bean alone: its offset address, its
                // own register count and the funcNumber copied from the segment. Example: an item
                // at address 200 with length 2 and offset 0 asks for 2 registers from 200. Used by
                // getItemData, by handler retries and by the re-read after a write.
                actionType = false;
                int devAddr = Integer.parseInt(config.getDevAddrs()[0]);
                byte[] datArray = new byte[8];
                int address = ProtocolUtils.addressOffset(bean.getAddress(), config.getAddressOffset());
                int length = bean.getLength();


                datArray[0] = (byte) devAddr;
                datArray[1] = (byte) Integer.parseInt(funcNumber);
                datArray[2] = (byte) (address >> 8);
                datArray[3] = (byte) address;
                datArray[4] = (byte) (length >> 8);
                datArray[5] = (byte) (length);
                short crc16 = ProtocolUtils.getCrc16(datArray, 0, datArray.length - 2);
                datArray[datArray.length - 2] = (byte) (crc16 >> 8);
                datArray[datArray.length - 1] = (byte) (crc16);
                LinkForward2DeviceReq req = new LinkForward2DeviceReq(datArray, (byte) devAddr, datArray.length);
                L.i(">>>funcNum:" + funcNumber + ",address:" + address +
                        ",length:" + length + "--Msg：" + req + "---Staraddr" + address + ">>>length:" + length);
                boolean isSuccess = mModbusTCPService.writeFrame(req, new DefaultResponseHandler(RESULT_QUERY_COLLECTOR_MSG, RESULT_FAILED, handler));
                L.e("获取设置项值funcNum,返回结果:" + isSuccess);
                if (!isSuccess) {
                    CustomToast.longToast(context, getString(R.string.link_collector_result_tip_error_status));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkRequest() {
        // Allows another retry only while reqCount is under 2 and the dialog that this method
        // pairs with settingType (0 with inputDialog, 1 with selectDialog) is still showing; any
        // false result also resets reqCount to 0.
        boolean typeBoolean = false;
        if (reqCount < 2) {
            if (settingType == 0 && inputDialog != null && inputDialog.isShowing()) {
                typeBoolean = true;
            } else if (settingType == 1 && selectDialog != null && selectDialog.isShowing()) {
                typeBoolean = true;
            }
        }
        if (!typeBoolean) {
            reqCount = 0;
        }
        return typeBoolean;
    }

    /**
     * Retry counter for failed single-item reads; it is reset when an item is opened and on every
     * successful reply, and handler stops retrying once it reaches 3.
     */
    private int reqCount = 0;

    private void setData(byte[] dat) throws Exception {
        // getByteDataDeal yields the data area of the reply, which is then split into consecutive
        // slices, one per item, in segment order.
        byte[] dataArray = ProtocolUtils.getByteDataDeal(dat);
        int index = 0;
        Segment segment = null;
        // An out-of-range segmentIndex or a missing segment leaves every item unchanged.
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
        // There is no break, so the last item whose address equals the segment start is used.
        for (int k = 0; k < adapterList.size(); k++) {
            if (adapterList.get(k).getAddress() == segment.getStartAddress()) {
                index = k;
            }
        }
        List<ProRoot> listSubmodel = null;
        int modelPo = -1;
        boolean flag = true;
        String value = "N/A";
        int indexData = 0;
        for (int i = index; i < index + (segment.getLength()); i++) {
            ProRoot proRoot = adapterList.get(i);
            // Registers to bytes: items of 1 and 2 registers take bytes [0,2) and [2,6) of the
            // data area.
            int length = proRoot.getLength() * 2;
            byte[] dataTemp = new byte[length];
            // With no data area, each slice stays all zeros, so items decode as zero values.
            if (dataArray != null) {
                System.arraycopy(dataArray, indexData, dataTemp, 0, length);
            }
            indexData += length;
            int byteOrder = proRoot.getByteSort();
            // byteSort 1 swaps the bytes in each register: 12 34 56 78 becomes 34 12 78 56.
            if (byteOrder == 1) { // 字节序转换
                for (int x = 0; x < length - 1; x += 2) {
                    try {
                        byte byte0 = dataTemp[x + 1];
                        dataTemp[x + 1] = dataTemp[x];
                        dataTemp[x] = byte0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            RangeEnumerationStrings rangeEnumerationStrings = proRoot.getRangeEnumerationStrings();
            String subModels = proRoot.getSubModels();
            EnumerationString enumerationStrings = proRoot.getEnumerationStrings();
            String enumerationStr = proRoot.getEnumerationStr();
            String mark = proRoot.getSpaceMark();
            // Decoding priority: range enumeration, then sub-models, then the enumeration object,
            // then the named enumeration, and only then valueType.
            if (rangeEnumerationStrings != null) {
                value = ProtocolUtils.getRangValue(rangeEnumerationStrings, dataTemp);
            } else if (!TextUtils.isEmpty(subModels)) {
                // flag is not reset per item, so this item and every later item in the same pass
                // get an empty subtitle; its sub-items are inserted after the loop.
                flag = false;
                try {
                    listSubmodel = ProtocolUtils.getSubmodel(context, protocolName,subModels, dataTemp, byteOrder);
                    modelPo = i;
                    value = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (enumerationStrings != null) {
                value = ProtocolUtils.getEnumerationStrings(context, protocolName,enumerationStrings, dataTemp);
            } else if (!TextUtils.isEmpty(enumerationStr)) {
                value = ProtocolUtils.getEnumerationStrings(context, protocolName,dataTemp, enumerationStr);
            } else {
                int valueType = proRoot.getValueType();
                // Here both type 0 and type 1 go through byte2Int. A non-zero scale multiplies the
                // raw value: raw 1234 with scale 0.1 gives about 123.4, which decimalDeal then
                // handles with digits before the units are appended. Scale 0 shows the raw
                // integer.
                if (valueType == 0 || valueType == 1) {
                    double scale = proRoot.getScale();
                    int digits = proRoot.getDigits();
                    int num = ProtocolUtils.byte2Int(dataTemp);
                    String units = proRoot.getUnits();
                    String dat3 = "";
                    try {
                        if (scale != 0) {
                            double doubNum = num;
                            doubNum = doubNum * scale;
                            dat3 = String.valueOf(doubNum);
                        } else {
                            dat3 += num;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    value = ProtocolUtils.decimalDeal(dat3, digits) + units;
                } else if (valueType == 2) {
                    value = ProtocolUtils.byteToString(dataTemp);
                } else if (valueType == 3) {
                    // bcdType -1 with a mark joins the first two bytes as numbers: 0x0C and 0x1E
                    // with ":" give "12:30".
                    int type = proRoot.getBcdType();
                    if (type == -1) {
                        if (mark != null && mark.length() > 0) {
                            if (length >= 2) {
                                value = (int) dataTemp[0] + mark + (int) dataTemp[1];
                            }
                        } else {
                            value = ProtocolUtils.bcd2Str(dataTemp);
                        }
                    } else {
                        if (mark != null && mark.length() > 0) {
                            String codeStr = ProtocolUtils.bcd2Str(dataTemp);
                            // A three-digit string such as "930" is padded to "0930" and then
                            // shown as "09", the mark and "30".
                            if (codeStr.length() == 3) {
                                codeStr = "0" + codeStr;
                            }
                            String value1 = codeStr.substring(0, 2);
                            String value2 = codeStr.substring(2, 4);
                            value = value1 + mark + value2;
                        } else {
                            try {
                                // Without a mark, the BCD digits are parsed as an integer, which
                                // drops leading zeros ("0042" becomes "42"); if parsing fails, the
                                // raw digit string is kept.
                                int value1 = Integer.parseInt(ProtocolUtils.bcd2Str(dataTemp));
                                value = String.valueOf(value1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                value = ProtocolUtils.bcd2Str(dataTemp);
                            }
                        }
                    }
                } else if (valueType == 4) {
                    value = ProtocolUtils.bytes2Hex(dataTemp);
                } else if (valueType == 5) {
                    String hexStr = ProtocolUtils.bytes2Hex(dataTemp);
                    if (!TextUtils.isEmpty(hexStr) && hexStr.length() >= 2) {
                        // Puts a decimal point before the last hex digit: "0123" becomes "012.3".
                        hexStr = hexStr.substring(0, hexStr.length() - 1) + "." + hexStr.substring(hexStr.length() - 1);
                    }
                    value = hexStr;
                } else if (valueType == 7) {
                    value = ProtocolUtils.MKByteToTime(dataTemp, proRoot.getSpaceMark());
                }
            }
            L.e("value>>>>:" + value);
            proRoot.setSubTitle(flag ? value : "");
        }
        // Sub-items are inserted right after the item that produced them, which shifts the adapter
        // positions of every later item.
        if (modelPo != -1 && listSubmodel != null && listSubmodel.size() > 0) {
            adapterList.addAll(modelPo + 1, listSubmodel);
        }
        // The dialog receives the value decoded for the last item in the segment.
        if (settingType == 0) {
            selectDialog.setmParamValueList(flag ? value : "");
        } else if (settingType == 1) {
            inputDialog.setParamValue(flag ? value : "");
        }
        adapter.notifyDataSetChanged();
    }

    private void setSingleData(byte[] dat) throws Exception {
        // Decodes a single-item reply from byte 0 of the data area into bean, using the same rules
        // as setData. The differences are that type 0 is read unsigned, sub-models are not
        // expanded (the subtitle is blanked), and the dialog is updated only while it is showing.
        byte[] dataArray = ProtocolUtils.getByteDataDeal(dat);
        int length = bean.getLength() * 2;
        byte[] dataTemp = new byte[length];
        boolean flag = true;
        if (dataArray != null) {
            System.arraycopy(dataArray, 0, dataTemp, 0, length);
        }
        int byteOrder = bean.getByteSort();
        if (byteOrder == 1) { // 字节序转换
            for (int x = 0; x < length - 1; x += 2) {
                try {
                    byte byte0 = dataTemp[x + 1];
                    dataTemp[x + 1] = dataTemp[x];
                    dataTemp[x] = byte0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        RangeEnumerationStrings rangeEnumerationStrings = bean.getRangeEnumerationStrings();
        String subModels = bean.getSubModels();
        EnumerationString enumerationStrings = bean.getEnumerationStrings();
        String enumerationStr = bean.getEnumerationStr();
        String mark = bean.getSpaceMark();
        String value = "N/A";
        if (rangeEnumerationStrings != null) {
            value = ProtocolUtils.getRangValue(rangeEnumerationStrings, dataTemp);
        } else if (!TextUtils.isEmpty(subModels)) {
            flag = false;
        } else if (enumerationStrings != null) {
            value = ProtocolUtils.getEnumerationStrings(context, protocolName, enumerationStrings, dataTemp);
        } else if (!TextUtils.isEmpty(enumerationStr)) {
            value = ProtocolUtils.getEnumerationStrings(context, protocolName,dataTemp, enumerationStr);
        } else {
            int valueType = bean.getValueType();
            if (valueType == 0 || valueType == 1) {
                double scale = bean.getScale();
                int digits = bean.getDigits();
                int num;
                // Type 0 is converted with byte2UnsignedInt and type 1 with byte2Int; the other
                // steps match setData.
                if (valueType == 0) {
                    num = ProtocolUtils.byte2UnsignedInt(dataTemp);
                } else {
                    num = ProtocolUtils.byte2Int(dataTemp);
                }
                String units = bean.getUnits();
                String dat3 = "";
                try {
                    if (scale != 0) {
                        double doubNum = num;
                        doubNum = doubNum * scale;
                        dat3 = String.valueOf(doubNum);
                    } else {
                        dat3 += num;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                value = ProtocolUtils.decimalDeal(dat3, digits) + units;
            } else if (valueType == 2) {
                value = ProtocolUtils.byteToString(dataTemp);
            } else if (valueType == 3) {
                int type = bean.getBcdType();
                if (type == -1) {
                    if (mark != null && mark.length() > 0) {
                        if (length >= 2) {
                            value = (int) dataTemp[0] + mark + (int) dataTemp[1];
                        }
                    } else {
                        value = ProtocolUtils.bcd2Str(dataTemp);
                    }
                } else {
                    if (mark != null && mark.length() > 0) {
                        String codeStr = ProtocolUtils.bcd2Str(dataTemp);
                        if (codeStr.length() == 3) {
                            codeStr = "0" + codeStr;
                        }
                        String value1 = codeStr.substring(0, 2);
                        String value2 = codeStr.substring(2, 4);
                        value = value1 + mark + value2;
                    } else {
                        try {
                            int value1 = Integer.parseInt(ProtocolUtils.bcd2Str(dataTemp));
                            value = String.valueOf(value1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            value = ProtocolUtils.bcd2Str(dataTemp);
                        }
                    }
                }
            } else if (valueType == 4) {
                value = ProtocolUtils.bytes2Hex(dataTemp);
            } else if (valueType == 5) {
                String hexStr = ProtocolUtils.bytes2Hex(dataTemp);
                if (!TextUtils.isEmpty(hexStr) && hexStr.length() >= 2) {
                    hexStr = hexStr.substring(0, hexStr.length() - 1) + "." + hexStr.substring(hexStr.length() - 1);
                }
                value = hexStr;
            } else if (valueType == 7) {
                value = ProtocolUtils.MKByteToTime(dataTemp, bean.getSpaceMark());
            }
        }
        L.e("value>>>>:" + value);
        bean.setSubTitle(flag ? value : "");
        // The read reply can arrive after the user has closed the dialog, so only a dialog that is
        // still showing is filled.
        if (settingType == 0) {
            if (selectDialog != null && selectDialog.isShowing())
                selectDialog.setmParamValueList(flag ? value : "");
        } else if (settingType == 1) {
            if (inputDialog != null && inputDialog.isShowing()) {
                L.e(">>>>>>>>>>>>>>>>>>" + value);
                inputDialog.setParamValue(flag ? value : "");
            }
        }
    }

    private void getItemData(int i) {
        // Clears the previous item's state first, so map, dialogList and the source flag never
        // carry over between items.
        bean = null;
        map = null;
        dialogList = null;
        isDialogDataFromeMap = true;
        // Taps are ignored while either dialog is open, which keeps bean fixed until that dialog's
        // write has been built.
        if (selectDialog != null && selectDialog.isShowing()) {
            return;
        }
        if (inputDialog != null && inputDialog.isShowing()) {
            return;
        }
        bean = adapterList.get(i);
        if (bean == null) {
            return;
        }
        // The function code comes from the current segment, not from the item.
        funcNumber = segmentList.get(segmentIndex).getFunNumber();
        EnumerationString enumerationStrings = bean.getEnumerationStrings();
        ProTitle titles = bean.getTitle();
        Integer valueType = bean.getValueType();
        String enumerationStr = bean.getEnumerationStr();
        String subTitle = bean.getSubTitle();
        String stepEnumeration = bean.getStepEnumeration();
        int isZh = Utils.isZh(context);
        String msg = "";
        // Utils.isZh gives 0 for Chinese, 1 for English and anything else for the base title; an
        // empty localized title falls back to the base title.
        if (isZh == 0) {
            msg = TextUtils.isEmpty(titles.getZh_cn()) ? titles.getBase() : titles.getZh_cn();
        } else if (isZh == 1) {
            msg = TextUtils.isEmpty(titles.getEn_us()) ? titles.getBase() : titles.getEn_us();
        } else {
            msg = titles.getBase();
        }
        // A new item starts with a clean retry count before its read goes out.
        reqCount = 0;
        Utils.showDialogSilently(dialog);
        if (enumerationStrings != null ||
                !TextUtils.isEmpty(enumerationStr) || !TextUtils.isEmpty(stepEnumeration)) {
            int dataType = 0;
            settingType = dataType;
            selectDialog = null;
            // The read is sent before the dialog exists; its reply reaches setSingleData through
            // handler and fills the dialog only if it is showing by then.
            getSingleParamMsg();
            try {
                if (enumerationStrings != null) {
                    if (isZh == 0) {
                        map = enumerationStrings.getZh_cn();
                    } else if (isZh == 1) {
                        map = enumerationStrings.getEn_us();
                    } else {
                        map = enumerationStrings.getBase();
                    }
                    // The second block sets the final map: the localized map, or the base map when
                    // the localized one is null.
                    if (isZh == 0) {
                        map = enumerationStrings.getZh_cn() == null ? enumerationStrings.getBase() : enumerationStrings.getZh_cn();
                    } else if (isZh == 1) {
                        map = enumerationStrings.getEn_us() == null ? enumerationStrings.getBase() : enumerationStrings.getEn_us();
                    } else {
                        map = enumerationStrings.getBase();
                    }
                } else if (!TextUtils.isEmpty(enumerationStr)) {
                    map = ProtocolUtils.getEnumerationList(context, protocolName,enumerationStr);
                } else if (!TextUtils.isEmpty(stepEnumeration)) {
                    isDialogDataFromeMap = false;
                    dialogList = ProtocolUtils.getStepEmumerationList(context, protocolName,stepEnumeration);
                }
                if (map != null) {
                    // The map's values, in the map's own iteration order, become the dialog's
                    // labels.
                    String[] list = new String[map.size()];
                    map.values().toArray(list);
                    selectDialog = new SelectDialog(context, msg, subTitle, list, this);
                } else if (dialogList != null && !TextUtils.isEmpty(stepEnumeration)) {
                    selectDialog = new SelectDialog(context, msg, subTitle, dialogList, true, this);
                }
                // If neither source produced data, selectDialog is still null here; the exception
                // this raises is caught below, and no dialog opens.
                selectDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            int dataType = 1;
            settingType = dataType;
            getSingleParamMsg();
            // Every item that is not an enumeration is edited as free text, with its valueType
            // passed to the dialog.
            inputDialog = new InputDialog(context, msg, subTitle, valueType, this);
            inputDialog.show();
        }
    }


    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every reply and every failure closes the progress dialog first.
            Utils.dimissDialogSilently(dialog);
            if (msg == null) {
                L.e("Message is null");
                return false;
            }
            int what = msg.what;
            if (what == RESULT_QUERY_COLLECTOR_MSG) {
                // 返回查询数据
                reqCount = 0;
                Forward2DeviceRsp result = (Forward2DeviceRsp) msg.obj;
                byte[] data = null;
                if (result != null) {
                    data = result.dat;
                }
                // A write acknowledgement triggers one re-read of the item when isUpdate is set.
                // isUpdate is cleared first, and getSingleParamMsg sets actionType back to false,
                // so the next reply is decoded as data.
                if (actionType) {
                    CustomToast.shortToast(context, R.string.link_local_send_success);
                    if (isUpdate) {
                        isUpdate = false;
                        getSingleParamMsg();
                    }
                } else {
                    try {
                        // settingType is still -1 only before any item has been opened, so only
                        // the first segment read is decoded as a whole segment.
                        if (settingType == -1) {
                            setData(data);
                        } else {
                            setSingleData(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (what == RESULT_FAILED) {
                boolean isRefreshFlag = false;
                if (!isRefresh) {
                    // arg1 of 3 or 1 leads to a retry; 2 shows the error-status toast; any other
                    // status shows an empty toast.
                    int status = msg.arg1;
                    String tip = "";
                    if (status == 3) {
                        isRefreshFlag = true;
                    } else if (status == 2) {
                        tip = getString(R.string.link_collector_result_tip_error_status);
                    } else if (status == 1) {
                        isRefreshFlag = true;
                    }
                    if (!isRefreshFlag) {
                        CustomToast.shortToast(context, tip);
                    }
                }
                if (isRefreshFlag) {
                    // Retries re-send the single-item read for bean, at most 3 times, since
                    // reqCount goes 0, 1, 2 and then stops at 3.
                    if (reqCount < 3) {
                        reqCount++;
                        getSingleParamMsg();
                    }
                }
            }
            return false;
        }
    });

    /**
     * Set when a write is sent, so that a successful acknowledgement is followed by one re-read of
     * the item.
     */
    private boolean isUpdate = false;

    @Override
    public void onDialogPositiveClick(final SelectDialog dialog) {
        // A second, non-cancelable dialog asks the user to confirm before anything is written.
        updateDialog = new Dialog(context, R.style.MessageDialog);
        View contentView = View.inflate(context, R.layout.link_dialog_setting_sure, null);
        TextView tv1 = contentView.findViewById(R.id.tv1);
        TextView tv2 = contentView.findViewById(R.id.tv2);
        Button btnRefresh = contentView.findViewById(R.id.okbtn);
        Button btnCancel = contentView.findViewById(R.id.cancel_btn);

        tv2.setText(R.string.link_local_setting_update_tips);
        tv1.setText(R.string.link_alarm_detail_alarm_level_text);

        updateDialog.setContentView(contentView);
        updateDialog.setCancelable(false);

        // 取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog.dismiss();
            }
        });

        // 确定，下发设置
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialog here is the SelectDialog parameter, which shadows the progress dialog
                // field.
                Utils.showDialogSilently(dialog);
                updateDialog.dismiss();
                actionType = true;
                try {
                    String values = dialog.getParamNewValue();
                    if (isDialogDataFromeMap) {
                        // The picked label is mapped back to its key; an unknown label becomes
                        // "N/A", and a null map or empty value gives null.
                        values = getKey(map, values);
                    }
                    byte[] datTemps = settingData(values);
                    // A null frame means settingData rejected the input and already toasted, so
                    // nothing is sent.
                    if (datTemps == null || datTemps.length <= 0) {
                        L.e("Is send a empty data array>>>>>>>");
                        return;
                    }
                    isUpdate = true;
                    // The second argument is the item's raw address cast to a byte, with no offset
                    // applied.
                    LinkForward2DeviceReq req = new LinkForward2DeviceReq(datTemps, (byte) bean.getAddress(), datTemps.length);
                    L.i("数据区》》》：" + ProtocolUtils.getStr(datTemps));
                    boolean isSuccess = mModbusTCPService.writeFrame(req, new DefaultResponseHandler(RESULT_QUERY_COLLECTOR_MSG, RESULT_FAILED, handler));
                    if (!isSuccess) {
                        CustomToast.longToast(context, getString(R.string.link_collector_result_tip_error_status));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            updateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogNegativeClick(SelectDialog dialog) {
        // 点击取消
    }

    @Override
    public void onDialogPositiveClick(InputDialog dialog) {
        // 点击确定
        String values = dialog.getParamNewValue().trim();
        if (TextUtils.isEmpty(values)) {
            CustomToast.shortToast(context, R.string.link_setting_no_input_data);
            return;
        }
        isUpdate = true;
        // dialog here is the InputDialog parameter, which shadows the progress dialog field.
        Utils.showDialogSilently(dialog);
        byte[] datTemps = settingData(values);
        if (datTemps == null || datTemps.length <= 0) {
            L.e("Is send a empty data array>>>>>>>");
            return;
        }
        actionType = true;
        L.i("数据区》》》：" + ProtocolUtils.getStr(datTemps));
        int address = ProtocolUtils.addressOffset(bean.getAddress(), config.getAddressOffset());
        // Unlike the select path, the second argument is the offset register address cast to a
        // byte.
        LinkForward2DeviceReq req = new LinkForward2DeviceReq(datTemps, (byte) address, datTemps.length);
        boolean isSuccess = mModbusTCPService.writeFrame(req, new DefaultResponseHandler(RESULT_QUERY_COLLECTOR_MSG, RESULT_FAILED, handler));
        L.i(">>>>>>>>>>>result:" + isSuccess);
    }

    @Override
    public void onDialogNegativeClick(InputDialog dialog) {
        // 点击取消

    }

    /**
     * 构建设置项命令
     */
    private byte[] settingData(String values) {
        // Builds a complete RTU write frame for bean from the user's text, or returns null. When
        // the item has a space mark, the text must contain it and the mark is stripped, so "12:30"
        // becomes "1230". The data area is then built by valueType (0 and 1 numeric, 2 string, 3
        // BCD); any other type leaves it all zeros.
        actionType = true;
        if (config == null || bean == null) {
            return null;
        }
        int address = ProtocolUtils.addressOffset(bean.getAddress(), config.getAddressOffset());
        int length = bean.getLength();
        double scale = bean.getScale();
        byte[] datTemps = null;
        String mark = bean.getSpaceMark();
        if (mark != null) {
            if (mark != null && !values.contains(mark)) {
                // 不符合格式
                CustomToast.longToast(context, R.string.link_error_format);
                return null;
            } else {
                values = values.replace(mark, "");
            }
        }
        // datTemp points to the same array, so the helpers fill it in place and in most paths
        // return it.
        byte[] dataArray = new byte[length * 2];
        byte[] datTemp = dataArray;
        int valueType = bean.getValueType();
        if (valueType == 0) {// 无符号 short
            dataArray = dealByteArray(length, datTemp, values, scale);
        } else if (valueType == 1) {// 有符号 short
            dataArray = dealByteArray(length, datTemp, values, scale);
        } else if (valueType == 2) {// String
            dataArray = strDealByteArray(length, datTemp, values);
        } else if (valueType == 3) {// pack BCD
            dataArray = bcdDealByteArray(length, bean.getBcdType(), datTemp, values);
        }
        int devAddr = Integer.parseInt(config.getDevAddrs()[0]);
        // A null data area raises the format toast, and datTemps, still null, is returned.
        if (dataArray == null) {
            L.e("数据区数据异常》》》》》》");
            CustomToast.longToast(context, R.string.link_error_format);
            return datTemps;
        }
        // 封装期望发送的op
        if (length > 1) {// 写多个寄存器
            byte[] dat = new byte[length * 2 + 9];
            dat[0] = (byte) devAddr;
            dat[1] = (byte) config.getWriteMoreFunCode();
            dat[2] = (byte) (address >> 8);
            dat[3] = (byte) address;
            dat[4] = (byte) (length >> 8);
            dat[5] = (byte) length;
            dat[6] = (byte) (length * 2);
            System.arraycopy(dataArray, 0, dat, 7, dataArray.length);
            L.e(">>>>>result  datTemp>>>" + ProtocolUtils.getStr(dat));
            short crc16 = ProtocolUtils.getCrc16(dat, 0, dat.length - 2);
            dat[dat.length - 2] = (byte) (crc16 >> 8);
            dat[dat.length - 1] = (byte) (crc16);
            datTemps = dat;
        } else {
            // The single-register path parses the text again (0 for strings); input 12.57 with
            // scale 0.1 gives about 125.7, and the cast truncates it to 125, sent as 00 7D.
            double doubleData = valueType == 2 ? 0 : Double.parseDouble(values);
            int oneNum;
            if (scale != 0) {
                oneNum = (int) (doubleData / scale);
            } else {
                oneNum = (int) doubleData;
            }
            byte[] dat = new byte[8];
            dat[0] = (byte) devAddr;
            dat[1] = (byte) config.getWriteOneFunCode();
            dat[2] = (byte) (address >> 8);
            dat[3] = (byte) address;
            // Packed BCD and string values use the two bytes already built from the text instead
            // of the parsed number.
            if (bean.getValueType() == 3 || valueType == 2) {
                dat[4] = dataArray[0];
                dat[5] = dataArray[1];
            } else {
                dat[4] = (byte) (oneNum >> 8);
                dat[5] = (byte) oneNum;
            }
            short crc16 = ProtocolUtils.getCrc16(dat, 0, dat.length - 2);
            dat[6] = (byte) (crc16 >> 8);
            dat[7] = (byte) crc16;

            datTemps = dat;
        }
        return datTemps;
    }

    private static byte[] dealByteArray(int length, byte[] datTemp, String values, double scale) {
        if (datTemp != null && datTemp.length > 0) {
            byte[] dataArray = datTemp;
            try {
                // A non-numeric value is only printed, and the untouched all-zero array is
                // returned.
                double doubleData = Double.parseDouble(values);
                int num;
                if (scale != 0) {
                    num = (int) (doubleData / scale);
                } else {
                    num = (int) doubleData;
                }
                byte[] byteTemps = ProtocolUtils.intToByte(num);
                int index = 0;
                // When intToByte yields fewer bytes than the register area, the area is filled
                // from its last byte backwards with successive 8-bit shifts, which is big-endian:
                // 300 in 4 bytes becomes 00 00 01 2C.
                if (byteTemps.length < length * 2) {  // 高字节省略,需要填充高字节
                    for (int i = dataArray.length - 1; i >= 0; i--) {
                        if (i == dataArray.length - 1) {
                            dataArray[i] = (byte) num;
                        }
                        dataArray[i] = (byte) (num >> index * 8);
                        index++;
                    }
                } else if (byteTemps.length == length * 2) {
                    // Equal sizes are copied directly; otherwise the reversed bytes are copied and
                    // the result is reversed again.
                    System.arraycopy(byteTemps, 0, dataArray, 0, byteTemps.length);
                } else {
                    System.arraycopy(Net.reversal(byteTemps), 0, dataArray, 0, length);
                    dataArray = Net.reversal(dataArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dataArray;
        }
        return null;
    }

    private static byte[] strDealByteArray(int length, byte[] datTemp, String values) {
        if (datTemp != null && datTemp.length > 0) {
            byte[] dataArray = datTemp;
            int stringValueSize = values.length();
            int byteSize = length * 2;
            try {
                // Shorter text is left-padded with spaces to the register byte size before ASCII
                // conversion: "AB" for 2 registers becomes "  AB".
                if (stringValueSize < byteSize) {
                    String temp = insertSpace(values, byteSize - stringValueSize);
                    byte[] dataTemp = ProtocolUtils.str2Ascii(temp);
                    System.arraycopy(dataTemp, 0, dataArray, 0, dataTemp.length);
                } else if (values.length() == byteSize) {
                    byte[] dataTemp = ProtocolUtils.str2Ascii(values);
                    System.arraycopy(dataTemp, 0, dataArray, 0, stringValueSize);
                } else {
                    System.arraycopy(Net.reversal(null), 0, dataArray, 0, length);
                    dataArray = Net.reversal(dataArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return dataArray;
        }
        return null;
    }

    private static byte[] bcdDealByteArray(int length, int bcdType, byte[] datTemp, String values) {
        // Empty or null text gives null. bcdType -1 returns the all-zero area unchanged, 0 encodes
        // with str2Bcd, 1 clears the second byte and other types clear the first byte of the
        // hex-text bytes.
        if (values != null && values.length() > 0) {
            byte[] dataArray = datTemp;
            byte[] dataTemp = toBytes(ProtocolUtils.str2HexStr(values));
            if (bcdType == -1) {
                return dataArray;
            }
            if (bcdType == 0) {
                dataTemp = ProtocolUtils.str2Bcd(values);
            } else if (bcdType == 1) { // 高低字节低八位为0
                dataTemp[1] = (byte) 0;
            } else {
                dataTemp[0] = (byte) 0;
            }
            int byteSize = length * 2;
            // The converted bytes are copied only when their size equals the register area
            // exactly; otherwise the zero area is returned.
            if (byteSize == dataTemp.length) {
                System.arraycopy(dataTemp, 0, dataArray, 0, byteSize);
            }
            return dataArray;
        }
        return null;
    }

    public static byte[] toBytes(String str) {
        // Reads the text as hex pairs: "0A1F" gives 0x0A and 0x1F, an odd trailing character is
        // ignored, blank text gives an empty array, and a non-hex pair throws
        // NumberFormatException.
        if (str == null || str.trim().equals("")) {
            return new byte[0];
        }
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length() / 2; i++) {
            String subStr = str.substring(i * 2, i * 2 + 2);
            bytes[i] = (byte) Integer.parseInt(subStr, 16);
        }
        return bytes;
    }

    private static String insertSpace(String srcStr, int spaceCount) {
        // Prepends spaceCount spaces; a count of zero or less leaves the text unchanged.
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < spaceCount; i++) {
            str.append(" ");
        }
        return str + srcStr;
    }

    private static String getKey(Map<String, String> map, String value) {
        // Reverse lookup from label to key; if labels repeat, the last matching entry wins, and no
        // match gives "N/A".
        String key = null;
        if (map != null && !TextUtils.isEmpty(value)) {
            key = "N/A";
            for (Map.Entry entry : map.entrySet()) {
                Object obj = entry.getValue();
                if (value.equals(obj)) {
                    key = (String) entry.getKey();
                }
            }
        }
        return key;
    }

    /**
     * Null until onServiceConnected runs; both read methods do nothing while it is null.
     */
    private ModbusTCPService mModbusTCPService;
    private Configuration config;
    CustomProgressDialog dialog;
    protected boolean isResumed; // 返回界面标记

    /**
     * Set up before bindService is called, and passed again to unbindService in onDestroy.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast to LocalBinder relies on the service running in this app's own process.
            mModbusTCPService = ((ModbusTCPService.LocalBinder) service).getService();
            // 读取第一段的当前值
            getParamMsg();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }
    };

    @Override
    protected void initListeners() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkDeviceSettingActivity.this.finish();
            }
        });
    }


    /**
     * Its only effect is to set the static isRefresh flag, which suppresses failure handling in
     * handler.
     */
    Runnable dataRrefresh = new Runnable() {
        public void run() {
            isRefresh = true;
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Pending runs of dataRrefresh are dropped once the activity is no longer visible.
        if (handler != null && dataRrefresh != null) {
            handler.removeCallbacks(dataRrefresh);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null && dataRrefresh != null) {
            handler.removeCallbacks(dataRrefresh);
        }
        isResumed = false;
        // Pairs with the bindService call in setContentView.
        unbindService(mServiceConnection);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onWifiChange(String newSSID) {
        // Without a known SSID, network changes are only logged.
        if (TextUtils.isEmpty(currentSsid)) {
            L.e("get current ssid failed");
            return;
        }
        // Returning to the original network closes the reconnect dialog; any other network opens
        // it through initConnectDialog.
        if (currentSsid.equals(newSSID)) {
            if (mConnectDialog != null && mConnectDialog.isShowing()) {
                mConnectDialog.dismiss();
            }
        } else {
            L.e("onWifiChange: the old ssid is:" + currentSsid + ",current ssid :" + newSSID);
            // 显示窗口
            initConnectDialog(context);
        }
    }
}
