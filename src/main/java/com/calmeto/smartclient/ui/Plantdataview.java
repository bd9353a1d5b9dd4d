/*
 * Shows one plant's output and energy data: a dial of current output against nominal power, a line
 * chart of the day's output, bar charts of energy per day, month or year, energy and income
 * labels, and a share action. initview binds the child views, schedules one refresh after five
 * minutes on handler3, and calls dataInit, which sends the plant-info, day-power and period-energy
 * requests. Each request stores its URL in a field before sending, and the handler matches
 * message.what against that URL's hashCode to choose how to parse the reply. The selected period
 * (index, dateType) and the shown date (calendar) are shared by the buttons, getTime and the reply
 * parsing, so setButtonBackground has to run before any chart or energy request. A plant-info
 * reply always leads to gettodaypower, whose reply drives the dial through handler3.
 */
package com.calmeto.smartclient.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.PlantInformationAct;
import com.calmeto.smartclient.bean.BarChartDataBean;
import com.calmeto.smartclient.bean.Kv;
import com.calmeto.smartclient.bean.ShareMsgBean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.custom.SharePopupwindow;
import com.calmeto.smartclient.utils.AppUtil;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.ShareUtils;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.ThreadManager;
import com.calmeto.smartclient.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inflates R.layout.datamain into itself, but its child view fields stay null until initview runs,
 * so initview has to be called before any other public method.
 */
public class Plantdataview extends LinearLayout {
    /**
     * Period codes 0 to 3 index dateFormat, powerText, moneySymbolList, btnList and dateTypeList,
     * so their values and the order of those arrays have to stay aligned.
     */
    private static final int DATE_TYPE_DAY = 0;
    private static final int DATE_TYPE_HISTORY = 3;
    private static final int DATE_TYPE_MOUNTH = 1;
    private static final int DATE_TYPE_YEAR = 2;
    private Button daybtn, mounthbtn, yearbtn, totalbtn;
    private Activity activity;
    private TextView tv, tv1, dayshouyi,topPlantName;
    private ImageView moneyPic;
    private TextView timetv;
    private PlantBarChartLayout plantbar;
    private DialChart05View chartview1;
    private RelativeLayout rightviews;
    private MLineChart plantline;
    private RelativeLayout leftview;
    /**
     * Points for the day line chart: the day reply fills these lists with HH:mm labels and kW
     * values, and clears them before each parse.
     */
    private List<String> xlist = new ArrayList<String>();
    private List<Float> ylist = new ArrayList<Float>();
    /**
     * One list per bar-chart period, refilled by setChartData when a reply for that period
     * succeeds.
     */
    private List<Kv> mounthdata = new ArrayList<Kv>();
    private List<Kv> yeardata = new ArrayList<Kv>();
    private List<Kv> totaldata = new ArrayList<Kv>();
    private int index = 0;//0 天 1 月 2 年---3总
    /**
     * Date being shown; getTime resets it to now or moves it one unit, and getDataEnergy formats
     * its request date from it, so navigating changes both the chart and the labels.
     */
    private Calendar calendar = null;
    /**
     * Price per unit of energy as text; updateEnergyLabel multiplies energy by it. initview
     * replaces it with a non-empty argument, and each plant-info reply replaces it with
     * unitProfit.
     */
    private String moneyTy = "0.8";
    /**
     * Cached share page URL; while it is null, a share tap sends a fresh detail request, and each
     * timed refresh sets it back to null.
     */
    private String shareUrl = null;
    /**
     * Nominal power from the last plant-info reply, used as the dial's divisor; for example, an
     * output of 3.0 with edpower "5" gives a ratio of 0.6.
     */
    String edpower = "0";
    private ImageButton topleftview;
    private TextView simplepower_tv;
    private TextView edpower_tv;
    private TextView daysum,unitDaysum;
    private ImageView rightview;
    private Context context;

    /**
     * Pattern for timetv per period; total has no pattern because timetv is hidden in that mode.
     */
    private String[] dateFormat = {"yyyy-MM-dd","yyyy-MM","yyyy",""};
    /**
     * Period last picked with a button; dataInit applies it again so a refresh keeps the user's
     * period.
     */
    private int dateTypeIndex = 0;
    private List<TextView> btnList = null;
    private int[] powerText = {R.string.dayfdl,R.string.mounthfdl,R.string.yearfdl,R.string.leijifdl};
    private int[] moneySymbolList = {R.string.daysy_symbol,R.string.mounthsy_symbol,R.string.yearsy_symbol,R.string.leijisy_symbol};

    public Plantdataview(Context context) {
        super(context);
        setContentView();
    }

    /**
     * Inflating with this view as root makes the layout's children its own, which is what lets the
     * findViewById calls in initview and initpar find them.
     */
    void setContentView() {
        View.inflate(getContext(), R.layout.datamain, this);
    }

    public Plantdataview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView();
    }
    String getInfoPlantUrl = "";
    /**
     * Last output-to-nominal ratio, capped at 1; a plant-info reply reuses it so the needle keeps
     * its place while the nominal power is updated.
     */
    private float countRatio = 0F;
    CustomProgressDialog dialog;
    /**
     * Binds only the dial and sets it to zero, and stores the activity whose background
     * showShareDialog dims.
     */
    public void initpar(Context mcontext,Activity activity) {
        this.activity = activity;
        chartview1 = (DialChart05View) findViewById(R.id.chartview1);
        chartview1.setCurrentStatus(0, 0, mcontext,false);
        chartview1.invalidate();

    }

    /**
     * Plant id used by every request; because it is static, the latest initview call sets it for
     * all instances.
     */
    public static String id_2 = "";

    /**
     * Order matters here: views are bound and the dialog is built before dataInit, because the
     * requests show the dialog and the replies write to the views.
     */
    public void initview(String plantid,String plant_id, String moneyUnit,String plantname,Context context) {
        this.context = context;
        Plantdataview.id_2 = plantid;
        if (!TextUtils.isEmpty(moneyUnit)) {
            this.moneyTy = moneyUnit;
        }
        xlist.clear();
        ylist.clear();
        mounthdata.clear();
        yeardata.clear();
        totaldata.clear();
        leftview = (RelativeLayout) findViewById(R.id.laftview);
        rightviews = (RelativeLayout) findViewById(R.id.rightviews);
        topleftview = (ImageButton) findViewById(R.id.ib_back);
        rightview = (ImageView) findViewById(R.id.xiugai);
        topPlantName = (TextView) findViewById(R.id.top_plantname);
        moneyPic = (ImageView) findViewById(R.id.iv1);
        calendar = Calendar.getInstance();
        chartview1 = (DialChart05View) findViewById(R.id.chartview1);
        chartview1.setCurrentStatus(0, 0, context,false);
        chartview1.invalidate();
        simplepower_tv = (TextView) findViewById(R.id.simplepower_tv);
        edpower_tv = (TextView) findViewById(R.id.edpower_tv);
        daysum = (TextView) findViewById(R.id.daysum);
        tv = (TextView) findViewById(R.id.tv);
        unitDaysum = (TextView) findViewById(R.id.unit_daysum);
        tv1 = (TextView) findViewById(R.id.tv1);
        dayshouyi = (TextView) findViewById(R.id.dayshouyi);
        timetv = (TextView) findViewById(R.id.timetv);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.format(new Date(System.currentTimeMillis()));
        topPlantName.setText(plantname);

        String moneySymbol = Utils.getMoneySymbol(context, moneySymbolList[index]);
        tv1.setText(moneySymbol);
        dialog = new CustomProgressDialog(context, getResources().getString(R.string.wanming), R.drawable.frame);
        index = 0;
        plantline = (MLineChart) findViewById(R.id.chartlin);
        plantbar = (PlantBarChartLayout) findViewById(R.id.chartbar);
        plantline.setVisibility(View.VISIBLE);
        // Both charts start from empty data, with the day line chart visible and the bar chart
        // hidden, which matches index 0.
        plantline.initview(xlist, ylist, "", "kW");
        plantline.setDrawFilled(true);
        plantbar.setVisibility(View.INVISIBLE);
        plantbar.initView(mounthdata,false,false,"kWh");
        daybtn = (Button) findViewById(R.id.daybtn);
        mounthbtn = (Button) findViewById(R.id.mounthbtn);
        yearbtn = (Button) findViewById(R.id.yearbtn);
        totalbtn = (Button) findViewById(R.id.totalbtn);
        // Same order as the period codes, so setButtonBackground can pick the selected button with
        // btnList.get(i).
        btnList = new ArrayList<TextView>();
        btnList.add(daybtn);
        btnList.add(mounthbtn);
        btnList.add(yearbtn);
        btnList.add(totalbtn);
        clickListenerImpl();
        // Posts the refresh once after 300000 ms (five minutes); the runnable does not post itself
        // again, so a later refresh needs startRefresh.
        handler3.postDelayed(runnable, 300000);
        dataInit();
    }

    /**
     * 刷新数据
     */
    public void dataInit(){
        L.i("dataInit刷新页面数据》》》》》》》");
        try{
            getPlantInfo();
            queryPowerbyDay(0);
            getDataEnergy();
            setButtonBackground(dateTypeIndex);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Also refreshes the currency icon; passing null makes setMoneySymbol use the stored CURRENCY
     * preference.
     */
    public void setPlantMsg(String name){
        topPlantName.setText(name);
        setMoneySymbol(null);
    }

    /**
     * 顶部按钮监听事件
     */
    private void clickListenerImpl() {
        // Steps one period back. Total mode has no date, so it is ignored there. getChartData
        // moves calendar before getDataEnergy reads it, so both requests use the new date.
        leftview.setOnClickListener((View v) -> {
            if(index == DATE_TYPE_HISTORY){
                return;
            }
            getChartData(-1);
            getDataEnergy();
        });
        // Steps one period forward, but not past the current day, month or year as Utils.isToday
        // judges the shown text for this period.
        rightviews.setOnClickListener((View v) -> {
            if(index == DATE_TYPE_HISTORY){
                return;
            }
            String showDate = timetv.getText().toString().trim();
            if(Utils.isToday(showDate,index)){
                return;
            }
            getChartData(1);
            getDataEnergy();
        });
        // Demo plants, marked by the string preference "isDemoPlant" being "true", get a toast
        // instead. Otherwise the cached URL is shared, or a detail request is sent and its reply
        // starts the share.
        rightview.setOnClickListener((View v) -> {
            String demoPlant = SharedPreferencesUtils.get(context, "isDemoPlant");
            if(!TextUtils.isEmpty(demoPlant) && Boolean.parseBoolean(demoPlant)){
                CustomToast.longToast(context, R.string.update_pwd_no_permision_tips);
                return;
            }
            if(this.shareUrl == null){
                getShareData();
            }else {
                ShareUtils.startShare(context,this.shareUrl);
            }
        });
        // Gives no navigation of its own: it broadcasts an intent with action "ACTION" and a
        // "message" extra for the host to handle.
        topleftview.setOnClickListener((View v) -> {
            Intent i1 = new Intent("ACTION");
            i1.putExtra("message", "message");
            context.sendBroadcast(i1);
        });
        // Each period button follows the same order: record the choice, update index, dateType and
        // the date through setButtonBackground, and only then request chart and energy data,
        // because getChartData branches on index.
        daybtn.setOnClickListener(v -> {
            this.dateTypeIndex = DATE_TYPE_DAY;
            setButtonBackground(DATE_TYPE_DAY);
            getChartData(0);
            getDataEnergy();
        });
        mounthbtn.setOnClickListener(v -> {
            this.dateTypeIndex = DATE_TYPE_MOUNTH;
            setButtonBackground(DATE_TYPE_MOUNTH);
            getChartData(0);
            getDataEnergy();
        });
        yearbtn.setOnClickListener(v -> {
            this.dateTypeIndex = DATE_TYPE_YEAR;
            setButtonBackground(DATE_TYPE_YEAR);
            getChartData(0);
            getDataEnergy();
        });
        totalbtn.setOnClickListener(v -> {
            this.dateTypeIndex = DATE_TYPE_HISTORY;
            setButtonBackground(DATE_TYPE_HISTORY);
            getChartData(0);
            getDataEnergy();
        });
    }

    /**
     * 切换按钮背景色逻辑
     */
    private void setButtonBackground(int i){
        try{
            dateType = dateTypeList[i];
            index = i;
            if(i < DATE_TYPE_HISTORY){
                calendar = Calendar.getInstance();
                timetv.setVisibility(View.VISIBLE);
                String time = Utils.DateFormat(dateFormat[i], calendar.getTime());
                timetv.setText(time);
            }
            //总计
            if(i == DATE_TYPE_HISTORY){
                timetv.setVisibility(INVISIBLE);
            }
            tv.setText(powerText[i]);
            switchChart(i);
            for(int j = 0; j < btnList.size(); j++){
                TextView textView = btnList.get(j);
                textView.setBackground(null);
                textView.setTextColor(getResources().getColor(R.color.green));
            }
            TextView textView = btnList.get(i);
            textView.setBackgroundResource(Utils.getSkinData(context));
            textView.setTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.white));
            String moneySymbol = Utils.getMoneySymbol(context, moneySymbolList[i]);
            tv1.setText(moneySymbol);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 切换折线图和柱状图
     * @param index 0 为折线图，其他为柱状图
     */
    private void switchChart(int index){
        if(index == DATE_TYPE_DAY){
            plantbar.setVisibility(INVISIBLE);
            plantline.setVisibility(VISIBLE);
        }else{
            plantline.setVisibility(INVISIBLE);
            plantbar.setVisibility(VISIBLE);
        }
    }

    String getPowerUrl;
    /**
     * 请求获取当前实时功率
     */
    public void gettodaypower() {
        Utils.showDialogSilently(dialog);
        String format = "&action=queryPlantActiveOuputPowerCurrent&plantid=%s";
        String urlParams = Misc.printf2Str(format,id_2);
        getPowerUrl = Utils.ownervenderfomaturl(context, urlParams);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler3,
                getPowerUrl, true, "数据加载中...");

    }

    /**
     * 获取电站信息
     */
    public void getPlantInfo(){
        String format = "&action=queryPlantInfo&plantid=%s";
        String urlParams = Misc.printf2Str(format,id_2);
        getInfoPlantUrl = Utils.ownervenderfomaturl(context, urlParams);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler,
                getInfoPlantUrl, false, "数据加载中...");
    }
    /**
     * On success it shows the output and divides it by the nominal power, capping the result at 1:
     * 3.2 against 4 gives 0.8, and 6 against 5 gives 1. An error reply or a parse failure sets the
     * dial to zero, and in every case the dial is redrawn, made visible and the dialog dismissed.
     */
    Handler handler3 = new Handler() {
        public void handleMessage(Message message) {
            try {
                JSONObject jsonObj = new JSONObject(message.obj.toString());
                if (jsonObj.optString("desc").equals("ERR_NONE")) {
                    String outputPower = Utils.decimalDeal(jsonObj.optJSONObject("dat").optString("outputPower"));
                    simplepower_tv.setText(outputPower);
                    countRatio = Float.parseFloat(outputPower) / Float.parseFloat(edpower);
                    if (countRatio >= 1) {
                        countRatio = 1f;
                    }
                    L.e("当前功率》》handler3》》》》》》》》》》》》》》》》》》》》》》》" + countRatio + "-----:" + edpower);
                    chartview1.setCurrentStatus(countRatio, Float.parseFloat(edpower), context, false);

                } else {
                    chartview1.setCurrentStatus(0, 0, context,false);
                }
            } catch (Exception e) {
                chartview1.setCurrentStatus(0, 0, context,false);
                e.printStackTrace();
            }

            chartview1.invalidate();
            chartview1.setVisibility(View.VISIBLE);
            Utils.dimissDialogSilently(dialog);
        }

    };
    /**
     * Posts one refresh five minutes later; each call adds another pending post, so pair it with
     * removeCallBack, which removes every pending post of runnable.
     */
    public void startRefresh() {
        try {
            if (handler != null && runnable != null) {
                L.e("refresh start");
                handler3.postDelayed(runnable, 300000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeCallBack() {
        try {
            if (handler != null && runnable != null) {
                L.e("refresh stop");
                handler3.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clearing shareUrl makes the next share fetch fresh figures rather than reuse the figures
     * from before the refresh.
     */
    Runnable runnable = () -> {
        try {
            L.e("电站数据页定时刷新》》》》》》》》》");
            dataInit();
            this.shareUrl = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    };
    String queryByDay = "";

    /**
     * 根据日期查询当天的功率（天按钮查询）
     * @param setDay 为 1 时表示点击了向右按钮，若显示的日期已是今天则不再查询
     */
    private void queryPowerbyDay(int setDay) {
        String showTime = timetv.getText().toString().trim();
        if(setDay == 1 && Utils.isToday(showTime)){
            return;
        }
        String time = getTime(setDay);

        String format = "&action=queryPlantActiveOuputPowerOneDay&plantid=%s&date=%s";
        String urlParams = Misc.printf2Str(format, id_2, time);
        queryByDay = Utils.ownervenderfomaturl(getContext(), urlParams);
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(getContext(), handler,
                queryByDay, true, "");
    }

    private String getChartDataUrl = "";
    /**
     * 获取图表数据（月，年，总计）
     *
     * @param index 0 为当前日期，-1 向前，1 向后
     */
    private void getChartData(int index) {
        if (this.index == DATE_TYPE_DAY) {
            queryPowerbyDay(index);
            return;
        }
        Utils.showDialogSilently(dialog);
        String urlBack = "";
        String time = getTime(index);
        String format = "";
        if (this.index == DATE_TYPE_MOUNTH) {
            format = "&action=queryPlantEnergyMonthPerDay&plantid=%s&date=%s";
            urlBack = Misc.printf2Str(format, id_2, time);
        } else if (this.index == DATE_TYPE_YEAR) {
            format = "&action=queryPlantEnergyYearPerMonth&plantid=%s&date=%s";
            urlBack = Misc.printf2Str(format, id_2, time);
        } else if (this.index == DATE_TYPE_HISTORY) {
            format = "&action=queryPlantEnergyTotalPerYear&plantid=%s";
            urlBack = Misc.printf2Str(format, id_2);
        }
        getChartDataUrl = Utils.ownervenderfomaturl(context, urlBack);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(getContext(), handler, getChartDataUrl, true, "");
    }
    Handler handler = new Handler() {

        public void handleMessage(Message message) {
            // The day reply is applied only while the day period is still selected, so a late
            // reply after a switch is dropped. The lists are cleared before parsing, so an error
            // reply draws an empty chart, and a ts ending in 13:05:00 becomes the label "13:05".
            if (message.what == queryByDay.hashCode()) {
                if (index == DATE_TYPE_DAY) {
                    try {
                        JSONObject jsonObj = new JSONObject(message.obj.toString());
                        xlist.clear();
                        ylist.clear();
                        if (jsonObj.optString("desc").equals("ERR_NONE")) {
                            JSONArray powerArray = jsonObj.optJSONObject("dat").optJSONArray("outputPower");
                            for (int j = 0; j < powerArray.length(); j++) {
                                JSONObject item = powerArray.optJSONObject(j);
                                Float f = Float.valueOf(item.optString("val"));
                                String time = item.optString("ts");
                                float power = f.floatValue();
                                time = Utils.getFormatDate(time, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                                xlist.add(time);
                                ylist.add(power);
                            }
                        }

                        lineChartDataDeal(xlist, ylist, "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        Utils.dimissDialogSilently(dialog);
                    }
                }
                Utils.dimissDialogSilently(dialog);
            }else if(message.what == getChartDataUrl.hashCode()){
                setChartData(message);
            }else if(message.what == getDataEnergyUrl.hashCode()){
                updateEnergyLabel(message,index);
            }else if(message.what == getInfoPlantUrl.hashCode()){
                // Both full-width and normal yen signs show as "¥" in the label. edpower is stored
                // before the finally block runs gettodaypower, so handler3 divides by the new
                // nominal power, and it asks for current power even when this reply failed.
                try {
                    JSONObject jsonObj = new JSONObject(message.obj.toString());
                    if (jsonObj.optString("desc").equals("ERR_NONE")) {
                        JSONObject json = jsonObj.optJSONObject("dat");
                        String plantName = json.optString("name");
                        String strExpectedPower = json.optString("nominalPower");
                        JSONObject profit = json.optJSONObject("profit");
                        moneyTy = profit.optString("unitProfit");
                        String currency = profit.optString("currency");
                        if(currency != null){
                            String moneySymbol = getResources().getString(R.string.daysy_symbol)+"("+currency+")";
                            if(currency.equals("¥") || currency.equals("￥")){
                                moneySymbol = getResources().getString(R.string.daysy_symbol)+"(¥)";
                            }
                            tv1.setText(moneySymbol);
                        }
                        setMoneySymbol(currency);
                        topPlantName.setText(json.optString("name"));
                        edpower_tv.setText(Utils.decimalDeal(strExpectedPower));
                        edpower = strExpectedPower;
                        chartview1.setCurrentStatus(countRatio, Float.parseFloat(edpower), context,false);
                    } else {
                        chartview1.setCurrentStatus(0, 0, context,false);
                    }
                } catch (Exception e) {
                    chartview1.setCurrentStatus(0, 0, context,false);
                    e.printStackTrace();
                }finally {
                    gettodaypower();
                }

                chartview1.invalidate();
                chartview1.setVisibility(View.VISIBLE);
                Utils.dimissDialogSilently(dialog);
            }else if(message.what == queryShareDataUrl.hashCode()){
                try{
                    JSONObject jsonObj = new JSONObject(message.obj.toString());
                    jsonObj = new JSONObject(message.obj.toString());
                    if (jsonObj.optString("desc").equals("ERR_NONE")) {
                        shareBean = new ShareMsgBean();
                        JSONObject datObj = jsonObj.optJSONObject("dat");
                        String plantName = datObj.optString("name");
                        shareBean.setPlantName(plantName);
                        String plantUser = datObj.optString("usr");
                        shareBean.setPlantUserName(plantUser);
                        String energy = datObj.optString("energyDay");
                        String energyTotal = datObj.optString("energyTotal");
                        String transTodayE = Utils.unitConversionToStr(energy,0);
                        String transTotalE = Utils.unitConversionToStr(energyTotal,0);
                        shareBean.setMonthPower(Utils.unitConversionToStr(datObj.optString("energyMonth"),0));
                        shareBean.setYearPower(Utils.unitConversionToStr(datObj.optString("energyYear"),0));
                        shareBean.setInstalledCapacity(Utils.unitConversionToStr(datObj.optString("nominalPower"),0));
                        shareBean.setPlantCreateTime(datObj.optString("install"));
                        JSONObject addressObj = datObj.optJSONObject("address");
                        String timezone = addressObj.optString("timezone");
                        int timezoneInt = TextUtils.isEmpty(timezone) ? 8*3600 : Integer.parseInt(timezone);
                        timezone = timezoneInt > 0 ? "GMT+"+(timezoneInt/3600):"GMT"+(timezoneInt/3600);
                        shareBean.setPlantTimeZone(timezone);
                        JSONObject profit = datObj.optJSONObject("profit");
                        String moneySymbol = profit.optString("currency");
                        L.e("moneySymbol>>>>"+moneySymbol);
                        if(moneySymbol.equals("￥")){
                            moneySymbol = "¥";
                        }
                        String unitProfit = profit.optString("unitProfit");
                        if(TextUtils.isEmpty(unitProfit)){
                            unitProfit = "0";
                        }
                        float todayIncome = 0F;
                        float totalIncome = 0F;
                        try{
                            todayIncome = Float.parseFloat(unitProfit) * Float.parseFloat(energy);
                            totalIncome = Float.parseFloat(unitProfit) * Float.parseFloat(energyTotal);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        shareBean.setTotalPower(transTotalE);
                        shareBean.setPlantAddress(addressObj.optString("address"));
                        shareBean.setCo2Reduce(profit.optString("co2"));
                        shareBean.setSo2Reduce(profit.optString("so2"));
                        shareBean.setStandardCoal(profit.optString("coal"));
                        shareBean.setTodayIncome(moneySymbol + todayIncome);
                        shareBean.setTotalIncome(moneySymbol + totalIncome);
                        shareBean.setTodayPower(transTodayE);
                        shareUrl = "http://www.plantportal.example/share/share.html?" + shareBean.toString() + "&i18n="+ Utils.getLanguage(context);
                        ShareUtils.startShare(context, shareUrl);
                    }else{
                        CustomToast.longToast(context, R.string.share_request_data_failed);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                Utils.dimissDialogSilently(dialog);
            }
        }

    };
    SharePopupwindow sharePopupwindow = null;
    /**
     * 可选择分享平台列表
     */

    private void showShareDialog(String shareUrl){
        // The popup and its click listener are built only on the first call. WeChat entries pass 0
        // for a chat session and 1 for the timeline, and both QQ entries share to QQ. The popup is
        // dismissed after any choice.
        if(sharePopupwindow == null){
            sharePopupwindow = new SharePopupwindow(context,(view -> {
                int id = view.getId();
                if(id == R.id.share_wx){
                    doShareToWeChart(shareUrl,0);
                }else if(id == R.id.share_wx_recycle){
                    doShareToWeChart(shareUrl,1);
                }else if(id == R.id.share_qq){
                    doShareToQQ(shareUrl);
                }else if(id == R.id.share_qq_zone){
                    doShareToQQ(shareUrl);
                }

                if (sharePopupwindow != null && sharePopupwindow.isShowing()) {
                    sharePopupwindow.dismiss();
                }
            }));
        }else {
            AppUtil.backgroundAlpha(activity, 0.4f);
        }
        sharePopupwindow.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * QQ分享回调
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            L.e("onComplete: " + o.toString());
        }
        @Override
        public void onError(UiError uiError) {
            L.e("onError: " + uiError.errorMessage);
        }
        @Override
        public void onCancel() {
        }
    };
    /**
     * req_type is set to 1. The share is posted to the main handler and skipped while
     * PlantInformationAct.mTencent is null. context is cast to Activity, so this view has to have
     * been given an Activity in initview.
     */
    private void doShareToQQ(String shareUrl) {
        // QQ界面分享
        final Bundle params = new Bundle();
        params.putString("targetUrl", shareUrl);
        params.putString("title", context.getString(R.string.share_tips_title));
        params.putString("imageUrl", "http://app.plantportal.example/bin/image/SmartClient/SmartClientLogo.png");
        params.putString("appName",context.getString(R.string.app_name));
        params.putString("summary", context.getString(R.string.share_tips_msg));
        params.putInt("req_type", 1);
        ThreadManager.getMainHandler().post(() -> {
            if (PlantInformationAct.mTencent != null){
                PlantInformationAct.mTencent.shareToQQ((Activity) this.context, params, qqShareListener);
            }
        });
    }

    /**
     * type 0 sends to a chat session and any other value sends to the timeline; the thumbnail
     * comes from R.drawable.app_logo.
     */
    private void doShareToWeChart(String shareUrl, int type) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = context.getString(R.string.share_tips_title);
        msg.description = context.getString(R.string.share_tips_msg);
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        msg.thumbData = Utils.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        PlantInformationAct.api.sendReq(req);
    }

    /**
     * The transaction id is the type followed by the current millis, for example "webpage" plus
     * the time, or the time alone when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     *  将设置图表数据
     * @param message 图表数据请求的返回消息
     */
    private void setChartData(Message message){
        List<Kv> targetList = null;
        boolean isBar = false;
        boolean isYear = false;
        String key = "permonth";
        String format = "MM";
        if(this.index == DATE_TYPE_MOUNTH){
            targetList = mounthdata;
            key = "perday";
            format = "dd";
        }else if(this.index == DATE_TYPE_YEAR){
            targetList = yeardata;
            isYear = true;
            isBar = true;
        }else if(this.index == DATE_TYPE_HISTORY){
            targetList = totaldata;
            key = "peryear";
            format = "yyyy";
            isYear = true;
            isBar = true;
        }
        try{
            JSONObject jsonObj = new JSONObject(message.obj.toString());
            if(jsonObj.optString("desc").equals("ERR_NONE") ){
                if(targetList != null){
                    targetList.clear();
                }
                JSONObject jsonDat = jsonObj.optJSONObject("dat");
                JSONArray perYear = jsonDat.optJSONArray(key);
                for (int i = 0 ; i < perYear.length(); i++){
                    JSONObject obj = perYear.getJSONObject(i);
                    Kv kv = new Kv();
                    kv.setKey(Utils.getFormatDate(obj.optString("ts"),"yyyy-MM-dd HH:mm:ss",format));
                    kv.setVal(obj.optString("val"));
                    if(targetList != null){
                        targetList.add(kv);
                    }
                }
            }
            initChartData(targetList,isYear,isBar);
        }catch (Exception e){
            e.printStackTrace();
        }
        Utils.dimissDialogSilently(dialog);
    }
    /**
     * Counts retries of the energy request; once it reaches 3, error replies stop sending new
     * requests.
     */
    private int errorIndex = 0;
    /**
     *  更新日，月，年，总计电量Label文本
     * @param message 电量请求的返回消息
     */
    private void updateEnergyLabel(Message message,int index){
        String income = "0.0";
        String energy = "0.0";
        try {
            JSONObject jsonObj = new JSONObject(message.obj.toString());
            if(jsonObj.optString("desc").equals("ERR_NONE")) {
                try {
                    energy = jsonObj.optJSONObject("dat").optString("energy");
                    income = "" + Float.parseFloat(energy) * Float.parseFloat(moneyTy);
                    income = Utils.decimalDeal(income);
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            }else if(jsonObj.optString("desc").equals("ERR_NO_RECORD")){
                if(this.index == index){
                    this.daysum.setText("0.0");
                    this.dayshouyi.setText("0.0");
                }
            }else {
                //如果报错查三次
                if(errorIndex >= 3){
                    return;
                }
                this.errorIndex++;
                getDataEnergy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            Utils.dimissDialogSilently(dialog);
        }
        // Day energy goes through the day unit conversion, and the other periods through the
        // general one.
        if(index == DATE_TYPE_DAY){
            this.unitChange(energy,1);
        }else {
            this.unitChange(energy,0);
        }
        this.dayshouyi.setText(income);
    }
    private String getDataEnergyUrl = "";

    /**
     * The date pattern follows the period (day "yyyy-MM-dd", month "yyyy-MM", year "yyyy", total
     * empty). The date is read from calendar, so call this after any getTime step.
     */
    private void getDataEnergy(){
        String datePatter = "";
        String queryType = "";
        if(this.index == DATE_TYPE_DAY){
            datePatter = "yyyy-MM-dd";
            queryType = "queryPlantEnergyDay";
        }else if(this.index == DATE_TYPE_MOUNTH){
            datePatter = "yyyy-MM";
            queryType = "queryPlantEnergyMonth";
        }else if(this.index == DATE_TYPE_YEAR){
            datePatter = "yyyy";
            queryType = "queryPlantEnergyYear";
        }else if(this.index == DATE_TYPE_HISTORY){
            datePatter = "";
            queryType = "queryPlantEnergyTotal";
        }
        String format = "&action=%s&plantid=%s&date=%s";
        String time = Utils.DateFormat(datePatter, calendar.getTime());
        String urlParams = Misc.printf2Str(format,queryType,id_2,time);
        Utils.showDialogSilently(dialog);
        this.getDataEnergyUrl = Utils.ownervenderfomaturl(getContext(), urlParams);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(getContext(), handler,
                getDataEnergyUrl, false, "");
    }
    private String queryShareDataUrl = "";
    /**
     * The reply is handled in the share branch of handler, which builds shareUrl and starts the
     * share.
     */
    public void getShareData(){
        String format = "&action=queryPlantDetailInfo&plantid=%s";
        String urlParams = Misc.printf2Str(format,id_2);
        queryShareDataUrl = Utils.ownervenderfomaturl(getContext(), urlParams);
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(getContext(), handler,
                queryShareDataUrl, false, "");
    }
    // 初始化日期选择类型 0-天，1-月，2-年 3-总计
    private int[] dateTypeList = {DATE_TYPE_DAY, DATE_TYPE_MOUNTH, DATE_TYPE_YEAR, DATE_TYPE_HISTORY};
    private int dateType = 0;
    /**
     * Step size follows dateType: a day, a month or a year. Total keeps the day defaults. 0 resets
     * to now and ±1 uses Calendar.add, which carries over, so stepping back from January gives
     * December of the year before. The result is also written to timetv.
     */
    private String getTime(int index) {
        String dateFormat = "yyyy-MM-dd";
        int dateData = Calendar.DATE;
        String time = "";
        // 日期选择器转换时间
        if (dateType == DATE_TYPE_DAY) {
            dateFormat = "yyyy-MM-dd";
            dateData = Calendar.DATE;
        } else if (dateType == DATE_TYPE_MOUNTH) {
            dateFormat = "yyyy-MM";
            dateData = Calendar.MONTH;
        } else if (dateType == DATE_TYPE_YEAR) {
            dateFormat = "yyyy";
            dateData = Calendar.YEAR;
        }
        if (index == 0) {
            calendar = Calendar.getInstance();
        } else if (index == -1) {
            calendar.add(dateData, -1);
        } else if (index == 1) {
            calendar.add(dateData, 1);
        }
        time = Utils.DateFormat(dateFormat, calendar.getTime());
        L.e("dateFormat:"+dateFormat+"时间"+time);
        timetv.setText(time);
        return time;
    }

    /**
     * 设置货币符号
     * @param currency 货币符号，为 null 时使用本地保存的货币
     */
    private void setMoneySymbol(String currency){
        String moneySymbol = SharedPreferencesUtils.get(context, "CURRENCY");
        if(moneyPic != null){
            int resId = Utils.getMoneySymbolPic(currency == null ? moneySymbol : currency, 0);
            moneyPic.setImageResource(resId);
        }
    }

    /**
     * The conversion returns the value at [0] and the unit at [1], and the unit is shown in
     * parentheses; size 1 selects the day conversion.
     */
    private void unitChange(String val, int size) {
        String[] valList;
        if(size == 0){
            valList = Utils.unitConversion(val, 1);
        }else{
            valList = Utils.unitConversionDay(val, 1);
        }

        daysum.setText(valList[0]);
        unitDaysum.setText("("+valList[1]+")");
    }

    /**
     * 线性图表单位转化
     */
    private void lineChartDataDeal(List<String> timeList, List<Float> dataList, String title){
        if (dataList.size() > 0) {
            boolean flag = false;
            List<Float> dealFloatList = new ArrayList<Float>();
            if (Collections.max(dataList).floatValue() - 1 < 0.01) {
                for (int i = 0; i < dataList.size(); i++) {
                    dealFloatList.add(new Float(dataList.get(i).floatValue() * 1000));
                }

                flag = true;
            } else {
                dealFloatList.addAll(dataList);
            }
            plantline.initview(timeList, dealFloatList, title, flag ? "w" : "kW");
            plantline.setDrawFilled(true);
        }else{
            plantline.initview(timeList, dataList, title, "kW");
        }
    }

    /**
     * Uses the list and unit from the first converted bean; when the conversion gives nothing, the
     * raw list is drawn in kWh.
     */
    private void initChartData(List<Kv> list,boolean isYear,boolean isBar){
        List<BarChartDataBean> beanList = Utils.unitConversionFromList(list);
        if(beanList.size() > 0){
            BarChartDataBean bsb = beanList.get(0);
            plantbar.initView(bsb.getList(),isYear,isBar,bsb.getShowUnit());
        }else {
            plantbar.initView(list,isYear,isBar,"kWh");
        }
    }

    private ShareMsgBean shareBean;
}
