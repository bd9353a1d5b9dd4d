/*
 * Edits one property of a plant, chosen by the integer extra "typle", and sends the change to the
 * server as an editPlant request. onCreate runs initview first, then initListener. initview reads
 * the plant id and the current value, picks the title, and calls initData to build a unit,
 * currency or time-zone list for types 1, 8 and 15. initListener comes second because it needs the
 * popup that initData may have created. Both save buttons go through saveMsg, which screens the
 * input and hands it to updatainfo to build the query and start the request. The reply arrives on
 * handler, which on success notifies other screens through EventBus and SharedPreferences and
 * closes the activity.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.custom.SpinerPopWindow;
import com.calmeto.smartclient.testLog.XLog;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.DateUtils;
import com.calmeto.smartclient.utils.KeyBoardUtils;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EdplantinfoAct extends BaseActivity {
    private Context context;
    private TextView title;
    private RelativeLayout backlay;
    private Button surebtn;
    private Button saveEt;
    private EditText edtext;
    /**
     * qid is the plant id sent as plantid; ed holds the text read at save time and is what
     * updatainfo encodes into the query.
     */
    private String qid = null, ed;
    /**
     * Value the screen opened with; saveMsg compares the entry against it to detect an unchanged
     * edit, and for type 8 it has the form "amount#symbol".
     */
    private String dataTemp = "";
    private CustomProgressDialog dialog;
    /**
     * For type 8 this starts as the currency symbol from the opening value; after a pick from the
     * list it holds the whole chosen label for types 1, 8 and 15.
     */
    private String moneySymbol = "";
    private TextView moneySymbolTv;
    private String[] moneyUnit;
    private String[] powerUnit = null;

    private List<String> powerUnitList = new ArrayList<>();
    private List<String> timeZoneList = new ArrayList<>();
    List<String> moneyList = new ArrayList<>();
    private List<String> moneySymbolList = new ArrayList<>();
    /**
     * Created only by initData for types 1, 8 and 15; it stays null for every other type.
     */
    private SpinerPopWindow<String> mSpinerPopWindow;
    private int moneyIndex = 0;
    /**
     * Index of the field being edited, taken from the "typle" extra; it selects the title, the
     * unit list, the input type and the query key, and stays 0 when no extras arrive.
     */
    private int typle;

    private int[] titleList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edplantinfo_main);
        context = this;
        initview();
        initListener();
    }

    /**
     * Fills the list behind the selector label and builds the popup over it; the lists are only
     * appended to, so this is meant to run once per activity.
     */
    private void initData(int typle) {

        if (typle == 8) {
            moneySymbolTv.setVisibility(View.VISIBLE);
            moneyUnit = context.getResources().getStringArray(R.array.money_array);
            for (int i = 0; i < moneyUnit.length; i++) {
                String moneyString = moneyUnit[i];
                moneyList.add(moneyString);
                // moneySymbolList runs parallel to moneyList, holding the symbol extracted from
                // the label at the same index.
                moneySymbolList.add(moneyDataDeal(moneyString));
            }
            mSpinerPopWindow = new SpinerPopWindow<>(context, moneyList, popItemClickListener);
            moneySymbolTv.setText(moneyList.get(0));

            // Shows the label whose symbol matches the one from the opening value; there is no
            // break, so with duplicate symbols the last match wins, and with no match the first
            // entry stays.
            if (!TextUtils.isEmpty(moneySymbol) && moneySymbolList.size() > 0) {
                for (int i = 0; i < moneySymbolList.size(); i++) {
                    if (moneySymbolList.get(i).equals(moneySymbol)) {
                        moneySymbolTv.setText(moneyList.get(i));
                    }
                }
            }

        } else if (typle == 1) {
            moneySymbolTv.setVisibility(View.VISIBLE);
            powerUnit = new String[]{"W", "kW", "MW", "GW"};
            for (int i = 0; i < powerUnit.length; i++) {
                String powerString = powerUnit[i];
                powerUnitList.add(powerString);
            }
            mSpinerPopWindow = new SpinerPopWindow<String>(context, powerUnitList, popItemClickListener);
            // Index 1 makes "kW" the default unit.
            moneySymbolTv.setText(powerUnitList.get(1));
        } else if (typle == 13 || typle == 14) {
        } else if (typle == 15) {
            moneySymbolTv.setVisibility(View.VISIBLE);
            String[] timeZoneUnit = context.getResources().getStringArray(R.array.timezone1);
            List<String> strings = Arrays.asList(timeZoneUnit);
            timeZoneList.addAll(strings);
            mSpinerPopWindow = new SpinerPopWindow<>(context, timeZoneList, popItemClickListener);
            moneySymbolTv.setText(timeZoneList.get(1));
            // 获取系统时区
            edtext.setVisibility(View.GONE);
            String currentTimeZone = DateUtils.getCurrentTimeZone();
            try {
                // Keeps the text between the first "T" and the first ":", which is the hour
                // offset; for a value shaped like "GMT+08:00" that is "+08". If the cut fails, the
                // full string remains and no entry below will match.
                currentTimeZone = currentTimeZone.substring(currentTimeZone.indexOf("T") + 1, currentTimeZone.indexOf(":"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 遍历对比获取的时区，返回当前系统时区字符串，，设置默认显示
            for (int i = 0; i < timeZoneList.size(); i++) {
                String s = timeZoneList.get(i);
                // indexOf("T ") + 1 lands on the space, which trim removes, so each entry is cut
                // to the same hour form as the system value.
                String systemTimeZone = s.substring(s.indexOf("T ") + 1, s.indexOf(":")).trim();
                if (systemTimeZone.equals(currentTimeZone)) {
                    moneySymbolTv.setText(timeZoneList.get(i));
                    CustomToast.shortToast(context, R.string.update_time_zone_tips);
                    // Stops at the first match; without one, the entry at index 1 set above stays
                    // shown.
                    return;
                }
            }

        }

    }

    /**
     * popwin 点击回调事件
     */
    private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            mSpinerPopWindow.dismiss();
            moneyIndex = i;
            if (typle == 1)//电力部分
            {
                String powerUnitName = powerUnitList.get(i);
                moneySymbolTv.setText(powerUnitName);
                moneySymbol = powerUnitName;
            } else if (typle == 8)//金融部分
            {
                String moneyName = moneyList.get(i);
                moneySymbolTv.setText(moneyName);
                moneySymbol = moneyName;
            } else if (typle == 15)//时区信息
            {
                String timeZone = timeZoneList.get(i);
                moneySymbolTv.setText(timeZone);
                moneySymbol = timeZone;
            }
        }
    };

    private PopupWindow.OnDismissListener popDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // The arrow also toggles here, not only when the label is tapped, so it points up
            // while the popup is open and down after it closes.
            setTextImage(moneySymbolTv);
        }
    };

    private void initview() {

        title = (TextView) findViewById(R.id.title);
        backlay = (RelativeLayout) findViewById(R.id.backlay);
        edtext = (EditText) findViewById(R.id.edtext);
        surebtn = (Button) findViewById(R.id.surebtn);
        moneySymbolTv = (TextView) findViewById(R.id.tv_money_select);
        saveEt = (Button) findViewById(R.id.edit_save);
        dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);
        // Missing extras only raise a toast; typle then stays 0 and qid stays null, so updatainfo
        // later refuses to send.
        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null) {
            typle = bundleExtra.getInt("typle");//0为名称，1为装机容量，2为装机商，3为安装时间，4为国家，5为省，6为市，7为地址
            qid = bundleExtra.getString("qid");
            dataTemp = bundleExtra.getString("data");
        } else {
            CustomToast.longToast(context, R.string.edit_plant_msg_error);
        }

        if (!TextUtils.isEmpty(dataTemp) && typle == 8) {
            String[] split = dataTemp.split("#");
            // Type 8 expects "amount#symbol"; the halfwidth yen is turned into the fullwidth form
            // that moneyDataDeal produces, so the symbols can match in initData.
            moneySymbol = split[1].equals("¥") ? "￥" : split[1];
            edtext.setText(split[0]);
        } else {
            edtext.setText(dataTemp);
        }

        //修改光标
        final int length = edtext.length();
        if (length > 0) {
            edtext.setSelection(length);
        }
        edtext.setSelectAllOnFocus(true);

        // Titles are in typle order, so typle must lie between 0 and 15; initData runs after this
        // lookup with the same index.
        titleList = new int[]{R.string.newplant_name, R.string.zhuangjirl, R.string.maker,
                R.string.date, R.string.country, R.string.shengfen, R.string.city,
                R.string.address, R.string.money_shouyi, R.string.jieyuemei, R.string.co,
                R.string.so, R.string.address_area, R.string.address_town, R.string.address_village,
                R.string.timezone};

        int titleTmp = titleList[typle];

        //根据类型初始化单位选择
        initData(typle);

        L.i("plantInfo", getResources().getString(titleTmp));

        title.setText(getResources().getString(titleTmp));

        if (typle == 1
                || typle == 8
                || typle == 9
                || typle == 10
                || typle == 11
        ) {
            // Numeric fields get the phone keypad, which offers digits and a few symbols.
            edtext.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        KeyBoardUtils.openKeybord(edtext, context);
    }

    public void initListener() {

        backlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(EdplantinfoAct.this);
                finish();
            }
        });

        saveEt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(EdplantinfoAct.this);
                saveMsg();
            }
        });

        surebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 进度框在发送请求时显示（updatainfo），校验不通过时不显示
                KeyBoardUtils.closeKeybord(EdplantinfoAct.this);
                saveMsg();
            }
        });

        /**
         * 金额或者装机容量等显示单位事件监听
         */
        moneySymbolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // For types without a list, mSpinerPopWindow is null; the resulting exception
                    // is caught here, so tapping the label does nothing.
                    mSpinerPopWindow.setWidth(moneySymbolTv.getWidth());
                    mSpinerPopWindow.showAsDropDown(moneySymbolTv);
                    setTextImage(moneySymbolTv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Depends on initview having run initData first, since that is where the popup is created.
        if (mSpinerPopWindow != null) {
            mSpinerPopWindow.setOnDismissListener(popDismissListener);
        }

    }

    public void saveMsg() {
        try {
            ed = edtext.getText().toString();
            // An unchanged text is turned away, except for types 1, 8 and 15, where the unit or
            // time zone may have changed while the text stayed the same.
            if (dataTemp.equals(ed)) {
                if (typle != 1 && typle != 8 && typle != 15) {
                    CustomToast.longToast(context, R.string.no_modify);
                    return;
                }
            }
            // Only the plant name must be non-empty; other fields may be sent blank.
            if (typle == 0 && TextUtils.isEmpty(ed)) {

                CustomToast.longToast(context, R.string.plant_name_cannot_empty);
            } else {
                updatainfo();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the editPlant query for the current typle. Free text is URL-encoded as UTF-8, while
     * numeric fields must pass Utils.isNumeric and are sent as typed. Every validation failure
     * shows a toast and returns before any request is made.
     */
    private void updatainfo() throws UnsupportedEncodingException {
        String params = "";
        if (TextUtils.isEmpty(qid)) {
            CustomToast.longToast(context, R.string.edit_plant_msg_error);
            return;
        }

        if (typle == 0) {// 电站名称
            String ednameen = URLEncoder.encode(ed, "UTF-8");
            params = Misc.printf2Str("&action=editPlant&plantid=%s&name=%s", qid, ednameen);
        } else if (typle == 1) {// 装机容量，kw
            String val = ed.toString();

            if (!Utils.isNumeric(val)) {//判断是否是数字
                CustomToast.shortToast(context, R.string.power_update);
                return;
            }
            //根据单位名称换算一下要更新的值
            String dealVal = Utils.dealPowerUnit(val, moneySymbolTv.getText().toString());
            // nominalPower receives the converted value, not the raw entry.
            params = Misc.printf2Str("&action=editPlant&plantid=%s&nominalPower=%s", qid, dealVal);
        } else if (typle == 2) {// 装机商

            String devicesn = URLEncoder.encode(ed, "UTF-8");

            params = Misc.printf2Str("&action=editPlant&plantid=%s&designCompany=%s", qid, devicesn);
        } else if (typle == 3) {// 时间
            // The entered date is sent with " 00:00:00" appended, and the combined text is encoded
            // as one value.
            String timestr = ed + " 00:00:00";
            String ermstr = URLEncoder.encode(timestr, "UTF-8");
            params = Misc.printf2Str("&action=editPlant&plantid=%s&install=%s", qid, ermstr);
        } else if (typle == 4) {// 国家
            String devicesn2 = URLEncoder.encode(ed, "UTF-8");
            params = Misc.printf2Str("&action=editPlant&plantid=%s&address.country=%s", qid, devicesn2);
        } else if (typle == 5) {// 省
            String devicesn3 = URLEncoder.encode(ed, "UTF-8");
            params = Misc.printf2Str("&action=editPlant&plantid=%s&address.province=%s", qid, devicesn3);
        } else if (typle == 6) {// 市
            String city = URLEncoder.encode(ed, "UTF-8");
            params = Misc.printf2Str("&action=editPlant&plantid=%s&address.city=%s", qid, city);
        } else if (typle == 7) {// 地址
            String address = URLEncoder.encode(ed, "UTF-8");
            params = Misc.printf2Str("&action=editPlant&plantid=%s&address.address=%s", qid, address);
        } else if (typle == 8) {// 收益，money
            String val = ed;
            if (!Utils.isNumeric(val)) {
                CustomToast.shortToast(context, R.string.power_update);
                return;
            }
            try {
                // The currency symbol is taken again from the label currently shown, not from the
                // last pick; it is kept raw (stored as "CURRENCY") and URL-encoded only in the request.
                moneySymbol = moneyDataDeal(moneySymbolTv.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            params = Misc.printf2Str("&action=editPlant&plantid=%s&profit.unitProfit=%s&profit.currency=%s", qid, val, URLEncoder.encode(moneySymbol, "utf-8"));
        } else if (typle == 9) {// 节约煤
            String val = ed;
            if (!Utils.isNumeric(val)) {
                CustomToast.shortToast(context, R.string.power_update);
                return;
            }
            params = Misc.printf2Str("&action=editPlant&plantid=%s&profit.coal=%s", qid, val);
        } else if (typle == 10) {// 二氧化碳
            String val = ed;
            if (!Utils.isNumeric(val)) {
                CustomToast.shortToast(context, R.string.power_update);
                return;
            }
            params = Misc.printf2Str("&action=editPlant&plantid=%s&profit.co2=%s", qid, val);
        } else if (typle == 11) {// 二氧化硫
            String val = ed;
            if (!Utils.isNumeric(val)) {
                CustomToast.shortToast(context, R.string.power_update);
                return;
            }
            params = Misc.printf2Str("&action=editPlant&plantid=%s&profit.so2=%s", qid, val);
        } else if (typle == 12) {// 地址-地区
            String devicesn2 = URLEncoder.encode(ed, "UTF-8");
            params = Misc.printf2Str("&action=editPlant&plantid=%s&address.county=%s", qid, devicesn2);
        } else if (typle == 13) {// 地址-乡镇
            String devicesn2 = URLEncoder.encode(ed, "UTF-8");
            params = Misc.printf2Str("&action=editPlant&plantid=%s&address.town=%s", qid, devicesn2);
        } else if (typle == 14) {// 地址-村
            String devicesn2 = URLEncoder.encode(ed, "UTF-8");
            params = Misc.printf2Str("&action=editPlant&plantid=%s&address.village=%s", qid, devicesn2);
        } else if (typle == 15) {// 时区
            // dealTimeZone turns the label into hours as text, for example "+05:30" into "5.5" and
            // "+08:00" into "+08".
            String zone = dealTimeZone(moneySymbolTv.getText().toString().trim());
            double timeZoneDou = 8; // 默认东8区
            try {
                timeZoneDou = Double.parseDouble(zone);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 单位秒
            int timeZoneInt = (int) (timeZoneDou * 3600);
            params = Misc.printf2Str("&action=editPlant&plantid=%s&address.timezone=%s", qid, timeZoneInt);
        }

        // params stays empty only when typle matched no branch, which ends the save without a
        // request.
        if (params == "") {
            return;
        }

        // url is kept in the field so that handler can recognise the reply to this request.
        url = Utils.ownervenderfomaturl(context, params);

        Utils.showDialogSilently(dialog);
        // The dialog shown just before is closed by handler when a message arrives.
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, url, false, "数据加载中...");
    }

    /**
     * 时区数据处理
     *
     * @param s
     * @return
     */
    private String dealTimeZone(String s) {
        // Takes the text between "T " and the last ")" of a label and keeps the hour before ":".
        // When the minutes are exactly "30", it adds half an hour away from zero; any other
        // minutes leave just the hour. Example: "+05:30" gives hour "+05", parsed as 5, so the
        // result is "5.5"; "-03:30" gives "-3.5"; "+08:00" returns the hour text "+08" unchanged.
        // An empty label returns "". A parse failure returns whatever was cut so far, which
        // updatainfo replaces with 8 when it does not parse.
        String timeZoneResult = "";
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            String substring = s.substring(s.indexOf("T ") + 1, s.lastIndexOf(")")).trim();
            timeZoneResult = substring.substring(0, substring.indexOf(":"));
            String minutesSubstring = substring.substring(substring.indexOf(":") + 1);
            int intSubstring = Integer.parseInt(timeZoneResult);
            if (minutesSubstring.equals("30")) {
                timeZoneResult = String.valueOf(timeZoneResult.startsWith("-") ? intSubstring - 0.5 : intSubstring + 0.5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeZoneResult;
    }

    /**
     * Address of the last request; its hashCode identifies that request's reply.
     */
    String url = "";
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only a message whose what equals url.hashCode() is treated as this request's reply;
            // the dialog is closed at the end in every case.
            if (msg.what == url.hashCode()) {
                Utils.dimissDialogSilently(dialog);
                try {
                    //{"msgcode":0,"desc":"ERR_NONE"}
                    JSONObject jsonFmt = new JSONObject(msg.obj.toString());
                    XLog.d("handleMessage==" + jsonFmt.toString());
                    // Success is recognised by desc alone; any other reply is turned into a
                    // message by Utils.getErrMsg.
                    if (jsonFmt.optString("desc").equals("ERR_NONE")) {
                        CustomToast.longToast(context, R.string.success);

                        // Only the name and currency edits set a preference key and value here;
                        // for other types both stay null.
                        String checkType = null;
                        String checkValue = null;

                        //定制化关键字
                        if (typle == 0) {
                            checkType = "updatePlantPhoto";
                            checkValue = "plantImage";
                        } else if (typle == 8) {
                            checkType = "CURRENCY";
                            checkValue = moneySymbol;
                        }

                        // The capacity edit posts "ratePower" with no value; the name edit posts
                        // "flagPlantMsgUpdate" with the new name (shown as the plant name).
                        if (typle == 1) {// 修改装机容量
                            // Posted only after the reply confirms success, so listeners hear only
                            // of changes the server accepted.
                            EventBus.getDefault().post(new MessageEvent("ratePower"));
                        } else if (typle == 0) {// 修改名称
                            EventBus.getDefault().post(new MessageEvent("flagPlantMsgUpdate", edtext.getText().toString()));
                        }
                        // Set after every successful edit, whatever the type.
                        SharedPreferencesUtils.setSplash(context, "flagPlantMsgUpdate", true);


                        SharedPreferencesUtils.setData(context, checkType, checkValue);

                        // Closes only on success, so after an error the user can correct the entry
                        // and save again.
                        finish();

                    } else {
                        //msgcode错误码处理
                        String showStr = Utils.getErrMsg(context, jsonFmt);
                        CustomToast.longToast(context, showStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Utils.dimissDialogSilently(dialog);
        }
    };

    /**
     * Returns the text between the first "(" and the first ")" of a currency label; for example,
     * "Dollar($)" gives "$". If the cut throws, the fullwidth yen is used. A halfwidth yen is also
     * changed to fullwidth, so both spellings compare equal.
     */
    private String moneyDataDeal(String s) {
        String resultMoney = "";
        try {
            resultMoney = s.substring(s.indexOf("(") + 1, s.indexOf(")"));
        } catch (Exception e) {
            resultMoney = "￥";
            e.printStackTrace();
        }
        if (resultMoney.equals("¥")) {
            resultMoney = "￥";
        }
        return resultMoney;
    }

    /**
     * 0 while the arrow points down, 1 while it points up.
     */
    private int popShowIndex = 0;

    /**
     * Flips between the up and down arrow on each call and draws it at the label's right edge; it
     * is called both when the popup opens and when it closes.
     */
    private void setTextImage(TextView moneySymbolTv) {

        if (moneySymbolTv == null) {
            return;
        }

        int imageRes = R.drawable.icon_down;
        if (popShowIndex == 1) {
            imageRes = R.drawable.icon_down;
            popShowIndex = 0;
        } else {
            imageRes = R.drawable.icon_up;
            popShowIndex = 1;
        }

        Drawable drawableRight = getResources().getDrawable(imageRes);

        /**
         * 这一步必须要做,否则不会显示.
         */
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        moneySymbolTv.setCompoundDrawables(null, null, drawableRight, null);

    }

}
