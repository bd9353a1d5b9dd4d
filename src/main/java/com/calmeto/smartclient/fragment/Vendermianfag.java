/*
 * Shows a vendor's dashboard: current output power, today's and lifetime energy, counts of plants,
 * devices, users and alarms, and a chart that switches between a day power curve and month, year
 * and multi-year energy bars. dataInit runs from onCreateView, shows a progress dialog and fires
 * eight HTTP requests. Every reply reaches one Handler, which tells replies apart by comparing
 * msg.what with the hash code of the URL that each request method stored in a field, so a URL
 * field must be set before its reply can be matched. Bar series are cached in lists and unit
 * indices, which the tab buttons redraw at once while a fresh request runs. A runnable repeats the
 * fetch eight minutes after the fragment starts or is unhidden, and a separate version check
 * toggles a red dot on the about entry.
 */
package com.calmeto.smartclient.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.AboutVenderadmininfoAct;
import com.calmeto.smartclient.bean.Kv;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.ui.MLineChart;
import com.calmeto.smartclient.ui.PlantBarChartLayout;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.vender.VendermainAct;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the four tab buttons, the about row and the four summary tiles;
 * onClick branches on the view id.
 */
public class Vendermianfag extends Fragment implements View.OnClickListener {
    private static final String TAG = Vendermianfag.class.getName();
    private TextView simple_sum;
    private TextView leijifdl;
    private TextView title;
    private TextView dayfdl;
    private TextView plant_sums;
    private TextView admin_sums;
    private TextView device_sums;
    private TextView unitDayfdl;
    private TextView unitLeijifdl;
    private TextView alarm_sum;

    private ImageView pointUpdate; //版本更新的小红点

    private PlantBarChartLayout chartbar;
    private MLineChart chartlin;

    private RelativeLayout admin_lay;
    private Button total_btn;
    private Button year_btn;
    private Button mouth_btn;
    private Button day_btn;

    /**
     * Set once in onCreateView to the current time and never moved, so every later refresh of the
     * day, month and year requests formats this same instant.
     */
    private Calendar calendar = null;

    /**
     * Per-day bars of the current month, keyed by two-digit day and holding values already scaled
     * to the unit in monthunit; the month tab draws this cache before its new reply arrives.
     */
    private List<Kv> monthdata = new ArrayList<Kv>();
    /**
     * x labels (HH:mm) and y values of the day power curve, filled in step so that index i in both
     * lists describes the same sample.
     */
    private List<String> xlist = new ArrayList<String>();
    private List<Float> ylist = new ArrayList<Float>();

    /**
     * Host activity saved in onAttach and used as the Context for requests, preferences and the
     * dialog; the lifecycle sets it before onCreateView runs.
     */
    private Context context;

    /**
     * Per-month bars of the current year, filled by the year reply and redrawn by the year tab.
     */
    private List<Kv> yeardata = new ArrayList<Kv>();
    /**
     * Per-year bars over all years, padded to at least five entries by the multi-year reply and
     * redrawn by the total tab.
     */
    private List<Kv> totaldata = new ArrayList<Kv>();
    /**
     * Holds the last flag passed to checkNewApk.
     */
    private boolean type = true;
    private int dayuint = 0;
    /**
     * Unit indices read by getUnit (0 kWh, 1 MWh, 2 GWh, 3 TWh), written while the matching reply
     * scales its series.
     */
    private int monthunit = 0;
    private int yearunit = 0;
    private int totalunit = 0;

    /**
     * Count from the plant-owner reply, later added to the number of districts in the district
     * reply.
     */
    private int userCount = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.vendermain, container, false);
        simple_sum = (TextView) view.findViewById(R.id.simple_sum);
        admin_lay = (RelativeLayout) view.findViewById(R.id.admin_lay);
        dayfdl = (TextView) view.findViewById(R.id.dayfdl);
        leijifdl = (TextView) view.findViewById(R.id.leijifdl);
        plant_sums = (TextView) view.findViewById(R.id.plant_sums);
        device_sums = (TextView) view.findViewById(R.id.device_sums);
        admin_sums = (TextView) view.findViewById(R.id.admin_sums);
        alarm_sum = (TextView) view.findViewById(R.id.tv_alarm_sum);
        chartbar = (PlantBarChartLayout) view.findViewById(R.id.chartbar);
        day_btn = (Button) view.findViewById(R.id.day_btn);
        mouth_btn = (Button) view.findViewById(R.id.mouth_btn);
        year_btn = (Button) view.findViewById(R.id.year_btn);
        total_btn = (Button) view.findViewById(R.id.total_btn);
        chartlin = (MLineChart) view.findViewById(R.id.chartlin);
        title = (TextView) view.findViewById(R.id.main_title);
        unitDayfdl = (TextView) view.findViewById(R.id.unit_dayfdl);
        unitLeijifdl = (TextView) view.findViewById(R.id.unit_leijifdl);
        pointUpdate = (ImageView) view.findViewById(R.id.about_me_update_tips);
        // These tiles are not kept in fields; their clicks only switch tabs in the host activity
        // through showDetailPage.
        view.findViewById(R.id.ll_plant_total).setOnClickListener(this);
        view.findViewById(R.id.ll_device_total).setOnClickListener(this);
        view.findViewById(R.id.ll_user_total).setOnClickListener(this);
        view.findViewById(R.id.ll_alarm_total).setOnClickListener(this);
        day_btn.setOnClickListener(this);
        mouth_btn.setOnClickListener(this);
        year_btn.setOnClickListener(this);
        total_btn.setOnClickListener(this);
        admin_lay.setOnClickListener(this);


        View ll_plant_total = view.findViewById(R.id.ll_plant_total);
        calendar = Calendar.getInstance();

        // The first load starts only after every view is bound, because the replies write straight
        // into these views.
        dataInit();
        return view;
    }

    public void dataInit() {
        // The vendor child-login flag picks the title: the temporary vendor user name when it is
        // set, otherwise the app message with index 3.
        boolean isvendor = SharedPreferencesUtils.getSplash(context, "isVenderChildLogin");
        if (isvendor) {
            title.setText(Utils.USER_NAME_VENDER_TEMP);
        } else {
            title.setText(Utils.getAppMsg(context, 3));
        }

        // The dialog is created once and reused by later dataInit calls. The handler dismisses it
        // at the end of every reply, so it closes after the first reply is handled.
        if (dialog == null) {
            dialog = new CustomProgressDialog(context, getResources().getString(R.string.wanming), R.drawable.frame);
        }
        dialog.show();

        requestAllData();
    }

    /**
     * 请求主页所需的全部数据
     */
    private void requestAllData() {
        // The eight requests are independent and each reply updates only its own views, so they
        // can be handled in any order. Month, year and multi-year bars are not loaded here but
        // when their tab is clicked.
        QueryPlantsActiveOuputPowerCurrent();
        this.queryPlantsEnergyQuintetOneDay();
        this.queryPlantsEnergyDay();
        this.queryPlantsWarningCount();
        this.Queryplantcount();
        this.queryDeviceCount();
        this.queryPlantUserCount();
        this.queryPlantActiveOuputPowerOneDay();
    }

    /**
     * Fetches a version descriptor without a token and hands the reply to updateHandler.
     */
    public void checkNewApk(boolean type) {
        this.type = type;
        NetWorkUtil.getInstance().startMultiHttpRequestNoCheckToken(
                context,
                updateHandler,
                "http://app.monitor.example/bin/json/SmartClient.json",
                type, "");
    }

    /**
     * Reads "ver" from the reply's dat object, splits it and the app's own version string on dots,
     * and lets Utils.needUpdate compare them; for example "1.2.3" becomes ["1","2","3"]. The red
     * dot appears only when an update is reported and the stored "isClick" value is not "true". A
     * parse failure leaves the dot as it was.
     */
    Handler updateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                String str = msg.obj.toString();
                JSONObject obj = new JSONObject(str);
                JSONObject dat = obj.optJSONObject("dat");

                String versionCode = dat.optString("ver");
                String strDesc = dat.optString("desc");
                String strOldversion = getResources().getString(R.string.version);
                String path = dat.optString("url");
                String url = dat.optString("patchUrl");
                L.e("dwb", "oldcode" + strOldversion + "versionCode:" + versionCode);

                boolean isClick = false;
                try {
                    // Boolean.parseBoolean returns true only for "true", ignoring case, and false
                    // for null, so a missing preference counts as not yet clicked.
                    isClick = Boolean.parseBoolean(SharedPreferencesUtils.getData(context, "isClick"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!isClick) {
                    // Trimming first keeps surrounding spaces out of the first and last version
                    // parts.
                    String[] newVersions = versionCode.trim().split("\\.");
                    String[] oldVersions = strOldversion.trim().split("\\.");
                    if (Utils.needUpdate(oldVersions, newVersions)) {
                        pointUpdate.setVisibility(View.VISIBLE);
                    } else {
                        pointUpdate.setVisibility(View.INVISIBLE);
                    }
                } else {
                    pointUpdate.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private String queryPlantsActiveOuputPowerCurrenturl = "";

    //当前功率
    private void QueryPlantsActiveOuputPowerCurrent() {
        // The action query string is passed through Misc.printf2Str with an empty argument, and
        // Utils.venderfomaturl turns the result into the request URL.
        String str = "&action=queryPlantsActiveOuputPowerCurrent";
        String code = Misc.printf2Str(str, "");

        // The URL is kept in a field, not just sent, because the handler recognises this request's
        // reply by its hash code.
        queryPlantsActiveOuputPowerCurrenturl = Utils.venderfomaturl(context,
                code);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,
                handler, queryPlantsActiveOuputPowerCurrenturl, false,
                "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");
    }

    /**
     * The field name and the method name mention a quintet and one day, but the action requests
     * the lifetime energy total, which the handler shows in leijifdl.
     */
    String queryPlantsEnergyQuintetTotal = "";

    private void queryPlantsEnergyQuintetOneDay() {
        String str = "&action=queryPlantsEnergyTotal";
        String code = Misc.printf2Str(str, "");

        queryPlantsEnergyQuintetTotal = Utils.venderfomaturl(context, code);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,
                handler, queryPlantsEnergyQuintetTotal, false,
                "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");
    }

    String queryPlantsEnergyDayUrl = "";

    private void queryPlantsEnergyDay() {
        // The %s receives the day formatted as yyyy-MM-dd from calendar.
        String str = "&action=queryPlantsEnergyDay&date=%s";
        String code = Misc.printf2Str(str, Utils.DateFormat("yyyy-MM-dd",
                (calendar.getTime())));

        queryPlantsEnergyDayUrl = Utils.venderfomaturl(context, code);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,
                handler, queryPlantsEnergyDayUrl, false,
                "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");

    }

    String queryPlantsWarningCountUrl = "";

    private void queryPlantsWarningCount() {
        String str = "&action=queryPlantsWarningCount&handle=false";
        String code = Misc.printf2Str(str, "");

        queryPlantsWarningCountUrl = Utils.venderfomaturl(context, code);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,
                handler, queryPlantsWarningCountUrl, false,
                "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");

    }

    String queryplanturl = "";

    private void Queryplantcount() {
        String str = "&action=queryPlantCount";
        String code = Misc.printf2Str(str, "");

        queryplanturl = Utils.venderfomaturl(context, code);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,
                handler, queryplanturl, false,
                "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");

    }

    String queryDeviceCounturl = "";

    private void queryDeviceCount() {
        String str = "&action=queryDeviceCount";
        String code = Misc.printf2Str(str, "");

        queryDeviceCounturl = Utils.venderfomaturl(context, code);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,
                handler, queryDeviceCounturl, false,
                "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");
    }

    String queryPlantOwnerCounturl = "";

    /**
     * Its reply stores the owner count in userCount and then requests the district list, whose
     * reply shows the sum of both in admin_sums.
     */
    private void queryPlantOwnerCount() {
        String str = "&action=queryPlantOwnerCount";
        String code = Misc.printf2Str(str, "");

        queryPlantOwnerCounturl = Utils.venderfomaturl(context, code);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,
                handler, queryPlantOwnerCounturl, false,
                "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");
    }

    String queryPlantDistCountUrl = "";

    private void queryPlantDistCount() {
        String str = "&action=queryDistsNoPage";
        String code = Misc.printf2Str(str, "");

        queryPlantDistCountUrl = Utils.venderfomaturl(context, code);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,
                handler, queryPlantDistCountUrl, false,
                "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");
    }

    String queryPlantUserCountUrl = "";

    private void queryPlantUserCount() {
        // The reply's "total" field goes to admin_sums and to the PlantOwnerCount preference;
        // onHiddenChanged reruns only this request each time the fragment is shown again.
        String str = "&action=webQueryAccounts";
        String code = Misc.printf2Str(str, "");

        queryPlantUserCountUrl = Utils.venderfomaturl(context, code);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,
                handler, queryPlantUserCountUrl, false,
                "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");

    }

    /**
     * Receives the reply of every request this fragment sends. The branches are tested in order
     * and the first URL whose hash code equals msg.what handles the message. Each branch treats
     * only desc "ERR_NONE" as success, and the dialog is dismissed at the end whether or not a
     * branch matched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Vendermianfag.this.queryPlantsActiveOuputPowerCurrenturl
                    .hashCode() == msg.what)
            {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        JSONObject dat = obj.optJSONObject("dat");
                        String output = dat.optString("outputPower");

                        // Keeps two digits after the point, e.g. "12.3456" becomes "12.34".
                        if (output.indexOf(".") != -1) {
                            // Math.min keeps shorter fractions whole, for example "12.3" stays
                            // "12.3", and "12" has no point and is not touched.
                            output = output.substring(0, Math.min(output.length(), output.indexOf(".") + 3));
                        }
                        simple_sum.setText(Utils.unitConversionToStr(output, 0));
                    } else {
                        // A failed reply shows a fixed zero value with its unit instead of
                        // clearing the text.
                        simple_sum.setText("0.0kW");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (queryDeviceCounturl.hashCode() == msg.what) {
                try {
                    // num starts at 0, so an error reply still writes 0 to the tile and to the
                    // venderDeviceCount preference; a JSON parse error skips both.
                    int num = 0;
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        JSONObject dat = obj.optJSONObject("dat");
                        num = dat.optInt("count");
                    }
                    device_sums.setText(num + "");
                    SharedPreferencesUtils.setsum(context, "venderDeviceCount",
                            num);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (queryPlantOwnerCounturl.hashCode() == msg.what) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        JSONObject dat = obj.optJSONObject("dat");
                        userCount = dat.optInt("count");
                    }
                    // The district request is chained here so that its reply can add this count.
                    // It is sent even when desc is not ERR_NONE, in which case userCount keeps its
                    // previous value.
                    queryPlantDistCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Utils.dimissDialogSilently(dialog);
            } else if (queryPlantDistCountUrl.hashCode() == msg.what) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        JSONObject dat = obj.optJSONObject("dat");
                        JSONArray distArray = dat.optJSONArray("dist");
                        // The admin total is districts plus plant owners; for example, 3 districts
                        // and 5 owners show 8. A missing dist array throws and is caught below,
                        // leaving the text unchanged.
                        int num = distArray.length() + userCount;
                        admin_sums.setText(num + "");
                    } else {
                        admin_sums.setText(0 + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Utils.dimissDialogSilently(dialog);
            } else if (queryPlantUserCountUrl.hashCode() == msg.what) {
                try {
                    int num = 0;
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        JSONObject dat = obj.optJSONObject("dat");
                        num = dat.optInt("total");
                    }
                    // admin_sums is also written by the district reply; whichever of the two
                    // replies is handled last stays on screen.
                    admin_sums.setText(num + "");
                    SharedPreferencesUtils.setsum(context, "PlantOwnerCount",
                            num);
                    Utils.dimissDialogSilently(dialog);
                } catch (Exception e) {
                    Utils.dimissDialogSilently(dialog);
                    e.printStackTrace();
                }

            } else if (queryPlantsWarningCountUrl.hashCode() == msg.what) {
                try {
                    int num = 0;
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        JSONObject dat = obj.optJSONObject("dat");
                        num = dat.optInt("count");
                    }
                    alarm_sum.setText(num + "");
                    SharedPreferencesUtils.setsum(context, "alarmCount", num);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (queryPlantsEnergyQuintetTotal.hashCode() == msg.what) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        JSONObject dat = obj.optJSONObject("dat");
                        String total = dat.optString("energy");
                        // Keeps one digit after the point, for example "1234.56" becomes "1234.5",
                        // before Utils.unitConversion splits the value into a number and a unit.
                        if (total.indexOf(".") != -1) {
                            total = total.substring(0,
                                    total.indexOf(".") + 2);
                        }

                        String[] str = Utils.unitConversion(total, 1);

                        leijifdl.setText(str[0]);

                        // str[0] is the number and str[1] the unit, which is shown in parentheses
                        // beside it.
                        unitLeijifdl.setText("(" + str[1] + ")");

                    } else {
                        // On error only the number is reset; the unit label keeps its last value.
                        leijifdl.setText("0.0");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if (msg.what == queryPlantsEnergyDayUrl.hashCode()) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        JSONObject dat = obj.optJSONObject("dat");
                        String output = dat.optString("energy");
                        // Same one-digit trim as the lifetime total, for example "56.78" becomes
                        // "56.7", and then Utils.unitConversionDay gives the number and unit.
                        if (output.indexOf(".") != -1) {
                            output = output.substring(0,
                                    output.indexOf(".") + 2);
                        }

                        String[] str = Utils.unitConversionDay(output, 1);

                        dayfdl.setText(str[0]);

                        unitDayfdl.setText("(" + str[1] + ")");
                    } else {
                        dayfdl.setText("0.0");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == queryplanturl.hashCode()) {
                try {
                    int num = 0;
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        JSONObject dat = obj.optJSONObject("dat");
                        num = dat.optInt("count");
                    }
                    plant_sums.setText(num + "");
                    // The plant count is saved as a string through setData, while the device and
                    // alarm counts are saved with setsum.
                    SharedPreferencesUtils.setData(context, "plantsums", num
                            + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (queryPlantActiveOuputPowerOneDayurl.hashCode() == msg.what) {
                // Clearing first makes each reply replace the curve. This branch does not check
                // desc, and if parsing stops midway the samples read so far stay in both lists.
                xlist.clear();
                ylist.clear();
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    JSONObject dat = obj.optJSONObject("dat");
                    JSONArray array = dat.optJSONArray("outputPower");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject table = array.optJSONObject(i);
                        String xdata = table.optString("ts");
                        // Server timestamps in yyyy-MM-dd HH:mm:ss form are cut down to HH:mm axis
                        // labels.
                        String yxdata = Utils.getFormatDate(xdata,
                                "yyyy-MM-dd HH:mm:ss", "HH:mm");
                        xlist.add(yxdata);
                        String ydata = table.optString("val");
                        // A value that is not a number throws here and ends the loop, so the lists
                        // keep the earlier samples.
                        float ytextdata = Float.parseFloat(ydata);
                        ylist.add(ytextdata);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 日曲线正在显示时重画
                if (chartlin.getVisibility() == View.VISIBLE) {
                    // When another tab is showing, the new lists are only drawn the next time the
                    // day tab is clicked.
                    dayBtnClick();
                }

            } else if (montheverydayurl.hashCode() == msg.what) {//月天
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());

                    // Cleared before the desc check, so after an error reply the month tab draws
                    // an empty chart.
                    monthdata.clear();
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        JSONObject dat = obj.optJSONObject("dat");
                        JSONArray array = dat.optJSONArray("perday");
                        for (int i = 0; i < array.length(); i++) {
                            Kv kVal = new Kv();
                            JSONObject table = array.optJSONObject(i);
                            String value = table.optString("val");
                            String days = table.optString("ts");
                            String yxdays = Utils.getFormatDate(days,
                                    "yyyy-MM-dd HH:mm:ss", "dd");
                            kVal.setVal(value);
                            kVal.setKey(yxdays);
                            monthdata.add(kVal);
                        }
                        // Picks one unit for the whole month from its largest value. Each of the
                        // three passes checks a higher threshold and overrides the flags of the
                        // lower ones; for example, values 800 and 2500 set kwh and monthunit 1,
                        // become 0.8 and 2.5, and are drawn as MWh, while any value above
                        // 1,000,000 switches every value to GWh.
                        boolean kwh = false;
                        for (int i = 0; i < monthdata.size(); i++) {
                            if (Float.parseFloat(monthdata.get(i).getVal()) > 1000) {
                                monthunit = 1;
                                kwh = true;
                            }
                        }
                        boolean twh = false;
                        for (int i = 0; i < monthdata.size(); i++) {
                            if (Float.parseFloat(monthdata.get(i).getVal()) > 1000000) {
                                monthunit = 2;
                                kwh = false;
                                twh = true;
                            }
                        }
                        boolean tzh = false;
                        for (int i = 0; i < monthdata.size(); i++) {
                            if (Float.parseFloat(monthdata.get(i).getVal()) > 1000000000) {
                                monthunit = 3;
                                kwh = false;
                                twh = false;
                                tzh = true;
                            }
                        }
                        // Every value is divided by the same factor so that the bars stay
                        // comparable; when all values are 1000 or less, none are scaled and the
                        // label is kWh.
                        for (int i = 0; i < monthdata.size(); i++) {
                            float result = Float.parseFloat(monthdata.get(i)
                                    .getVal());
                            if (kwh) {
                                result = result / 1000;
                            } else if (twh) {
                                result = result / 1000000;
                            } else if (tzh) {
                                result = result / 1000000000;
                            }
                            monthdata.get(i).setVal(result + "");
                        }

                        // The label here comes from the flags, while a month tab click labels the
                        // cached data with getUnit(monthunit).
                        if (tzh) {
                            chartbar.initView(monthdata, false, false, "TWh");
                        } else if (twh) {
                            chartbar.initView(monthdata, false, false, "GWh");
                        } else if (kwh) {
                            chartbar.initView(monthdata, false, false, "MWh");
                        } else {
                            chartbar.initView(monthdata, false, false, "kWh");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (yeareverymonthurl.hashCode() == msg.what) {//年月
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());

                    // Cleared before the desc check, so after an error reply the year tab draws an
                    // empty chart.
                    yeardata.clear();
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        JSONObject dat = obj.optJSONObject("dat");
                        JSONArray array = dat.optJSONArray("permonth");
                        for (int i = 0; i < array.length(); i++) {
                            Kv kVal = new Kv();
                            JSONObject table = array.optJSONObject(i);
                            String value = table.optString("val");
                            String month = table.optString("ts");
                            String yxmonth = Utils.getFormatDate(month,
                                    "yyyy-MM-dd HH:mm:ss", "MM");
                            kVal.setVal(value);
                            kVal.setKey(yxmonth);
                            yeardata.add(kVal);
                        }
                        // Same three-threshold unit choice as the month branch, recorded in
                        // yearunit.
                        boolean kwh = false;
                        for (int i = 0; i < yeardata.size(); i++) {
                            if (Float.parseFloat(yeardata.get(i).getVal()) > 1000) {
                                yearunit = 1;
                                kwh = true;
                            }
                        }
                        boolean twh = false;
                        for (int i = 0; i < yeardata.size(); i++) {
                            if (Float.parseFloat(yeardata.get(i).getVal()) > 1000000) {
                                yearunit = 2;
                                kwh = false;
                                twh = true;
                            }
                        }
                        boolean tzh = false;
                        for (int i = 0; i < yeardata.size(); i++) {
                            if (Float.parseFloat(yeardata.get(i).getVal()) > 1000000000) {
                                yearunit = 3;
                                kwh = false;
                                twh = false;
                                tzh = true;
                            }
                        }
                        for (int i = 0; i < yeardata.size(); i++) {
                            float result = Float.parseFloat(yeardata.get(i)
                                    .getVal());
                            if (kwh) {
                                result = result / 1000;
                            } else if (twh) {
                                result = result / 1000000;
                            } else if (tzh) {
                                result = result / 1000000000;
                            }
                            yeardata.get(i).setVal(result + "");
                        }
                        // Drawn with the same two true flags that the year tab click passes.
                        chartbar.initView(yeardata, true, true, getUnit(yearunit));
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (queryPlantsEnergyTotalPerYearurl.hashCode() == msg.what) {//年
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    // Keys become four-digit years, which previousYear parses when the list is
                    // padded.
                    totaldata.clear();
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        JSONObject dat = obj.optJSONObject("dat");
                        JSONArray array = dat.optJSONArray("peryear");
                        for (int i = 0; i < array.length(); i++) {
                            Kv kVal = new Kv();
                            JSONObject table = array.optJSONObject(i);
                            String value = table.optString("val");
                            String year = table.optString("ts");
                            String yxyear = Utils.getFormatDate(year,
                                    "yyyy-MM-dd HH:mm:ss", "yyyy");
                            kVal.setVal(value);
                            kVal.setKey(yxyear);
                            totaldata.add(kVal);
                        }
                        // Same three-threshold unit choice as the month branch, recorded in
                        // totalunit.
                        boolean kwh = false;
                        for (int i = 0; i < totaldata.size(); i++) {
                            if (Float.parseFloat(totaldata.get(i).getVal()) > 1000) {
                                totalunit = 1;
                                kwh = true;
                            }
                        }
                        boolean twh = false;
                        for (int i = 0; i < totaldata.size(); i++) {
                            if (Float.parseFloat(totaldata.get(i).getVal()) > 1000000) {
                                totalunit = 2;
                                kwh = false;
                                twh = true;
                            }
                        }
                        boolean tzh = false;
                        for (int i = 0; i < totaldata.size(); i++) {
                            if (Float.parseFloat(totaldata.get(i).getVal()) > 1000000000) {
                                totalunit = 3;
                                kwh = false;
                                twh = false;
                                tzh = true;
                            }
                        }
                        for (int i = 0; i < totaldata.size(); i++) {
                            float result = Float.parseFloat(totaldata.get(i)
                                    .getVal());
                            if (kwh) {
                                result = result / 1000;
                            } else if (twh) {
                                result = result / 1000000;
                            } else if (tzh) {
                                result = result / 1000000000;
                            }
                            totaldata.get(i).setVal(result + "");
                        }
                        // Pads the yearly list to five entries by inserting zero-valued years
                        // before the returned ones. For example, one returned year gets four
                        // leading entries, the four years before it. Five or more returned entries
                        // are left as they are.
                        if (totaldata.size() == 1) {
                            Kv kTemp1 = new Kv();
                            kTemp1.setKey(previousYear(totaldata));
                            kTemp1.setVal("0.0");
                            totaldata.add(0, kTemp1);
                            Kv kTemp2 = new Kv();
                            kTemp2.setKey(previousYear(totaldata));
                            kTemp2.setVal("0.0");
                            totaldata.add(0, kTemp2);
                            Kv kTemp3 = new Kv();
                            kTemp3.setKey(previousYear(totaldata));
                            kTemp3.setVal("0.0");
                            totaldata.add(0, kTemp3);
                            Kv kTemp4 = new Kv();
                            kTemp4.setKey(previousYear(totaldata));
                            kTemp4.setVal("0.0");
                            totaldata.add(0, kTemp4);
                        } else if (totaldata.size() == 2) {
                            Kv kTemp2 = new Kv();
                            kTemp2.setKey(previousYear(totaldata));
                            kTemp2.setVal("0.0");
                            totaldata.add(0, kTemp2);
                            Kv kTemp3 = new Kv();
                            kTemp3.setKey(previousYear(totaldata));
                            kTemp3.setVal("0.0");
                            totaldata.add(0, kTemp3);
                            Kv kTemp4 = new Kv();
                            kTemp4.setKey(previousYear(totaldata));
                            kTemp4.setVal("0.0");
                            totaldata.add(0, kTemp4);
                        } else if (totaldata.size() == 3) {
                            Kv kTemp3 = new Kv();
                            kTemp3.setKey(previousYear(totaldata));
                            kTemp3.setVal("0.0");
                            totaldata.add(0, kTemp3);
                            Kv kTemp4 = new Kv();
                            kTemp4.setKey(previousYear(totaldata));
                            kTemp4.setVal("0.0");
                            totaldata.add(0, kTemp4);
                        } else if (totaldata.size() == 4) {
                            Kv kTemp4 = new Kv();
                            kTemp4.setKey(previousYear(totaldata));
                            kTemp4.setVal("0.0");
                            totaldata.add(0, kTemp4);
                        }
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Drawn after padding, so a successful reply with one to four years always
                    // shows five bars; an error reply draws the cleared, empty list.
                    chartbar.initView(totaldata, true, true, getUnit(totalunit));
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            // Runs for every message, including one that matched no branch, which is why the first
            // reply closes the loading dialog.
            Utils.dimissDialogSilently(dialog);
        }

    };

    /**
     * Requests the current month's per-day energy, with calendar formatted as yyyy-MM; the reply
     * fills monthdata.
     */
    private void queryPlantsEnergyMonthPerDay() {
        String str = "&action=queryPlantsEnergyMonthPerDay&date=%s";
        String code = Misc.printf2Str(str,
                Utils.DateFormat("yyyy-MM", (calendar.getTime())));

        montheverydayurl = Utils.venderfomaturl(context, code);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(
                context,
                handler,
                montheverydayurl,
                false,
                "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");

    }

    String montheverydayurl = "";
    String queryPlantActiveOuputPowerOneDayurl = "";

    /**
     * Requests today's power curve with no date argument; the reply fills xlist and ylist.
     */
    private void queryPlantActiveOuputPowerOneDay() {
        String str = "&action=queryPlantsActiveOuputPowerOneDay";
        String code = Misc.printf2Str(str, "");

        queryPlantActiveOuputPowerOneDayurl = Utils.venderfomaturl(context,
                code);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,
                handler, queryPlantActiveOuputPowerOneDayurl, false,
                "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");
    }

    String yeareverymonthurl = "";

    /**
     * Requests the per-month energy of calendar's year, formatted as yyyy; the reply fills
     * yeardata.
     */
    private void queryPlantsEnergyYearPerMonth() {
        String str = "&action=queryPlantsEnergyYearPerMonth&date=%s";
        String code = Misc.printf2Str(str,
                Utils.DateFormat("yyyy", (calendar.getTime())));

        yeareverymonthurl = Utils.venderfomaturl(context, code);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,
                handler, yeareverymonthurl, false,
                "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");
    }

    String queryPlantsEnergyTotalPerYearurl = "";

    /**
     * Requests the per-year energy of all years with no date argument; the reply fills and pads
     * totaldata.
     */
    private void queryPlantsEnergyTotalPerYear() {
        String str = "&action=queryPlantsEnergyTotalPerYear";
        String code = Misc.printf2Str(str, "");

        queryPlantsEnergyTotalPerYearurl = Utils.venderfomaturl(context, code);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,
                handler, queryPlantsEnergyTotalPerYearurl, false,
                "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");
    }

    /**
     * Highlights the day button, clears the other three, redraws the line chart from xlist and
     * ylist and hides the bar chart. The day tab and the curve reply both call it.
     */
    private void dayBtnClick() {
        day_btn.setTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.white));
        mouth_btn.setTextColor(getResources().getColor(R.color.text_color));
        year_btn.setTextColor(getResources().getColor(R.color.text_color));
        total_btn.setTextColor(getResources().getColor(R.color.text_color));
        day_btn.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.littleshapeborder));
        mouth_btn.setBackgroundDrawable(null);
        year_btn.setBackgroundDrawable(null);
        total_btn.setBackgroundDrawable(null);
        // The curve is always labelled kW; no unit scaling is applied to the day series.
        chartlin.initview(xlist, ylist, "", "kW");
        chartlin.setDrawFilled(true);
        chartlin.setVisibility(View.VISIBLE);
        chartbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.day_btn:
                dayBtnClick();
                break;
            case R.id.mouth_btn:
                // Sends the request first, then draws the cached monthdata at once; the reply
                // redraws the bars when it arrives.
                this.queryPlantsEnergyMonthPerDay();
                day_btn.setTextColor(getResources().getColor(R.color.text_color));
                mouth_btn.setTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.white));
                year_btn.setTextColor(getResources().getColor(R.color.text_color));
                total_btn.setTextColor(getResources().getColor(R.color.text_color));
                day_btn.setBackgroundDrawable(null);
                mouth_btn.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.littleshapeborder));
                year_btn.setBackgroundDrawable(null);
                total_btn.setBackgroundDrawable(null);
                chartlin.setVisibility(View.INVISIBLE);
                chartbar.initView(monthdata, false, false,getUnit(monthunit));
                chartbar.setVisibility(View.VISIBLE);

                break;
            case R.id.year_btn:

                this.queryPlantsEnergyYearPerMonth();
                day_btn.setTextColor(getResources().getColor(R.color.text_color));
                mouth_btn.setTextColor(getResources().getColor(R.color.text_color));
                year_btn.setTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.white));
                total_btn.setTextColor(getResources().getColor(R.color.text_color));
                day_btn.setBackgroundDrawable(null);
                mouth_btn.setBackgroundDrawable(null);
                year_btn.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.littleshapeborder));
                total_btn.setBackgroundDrawable(null);
                chartlin.setVisibility(View.INVISIBLE);
                // Shows the year data from the last reply at once; the reply to the request above
                // redraws it.
                chartbar.initView(yeardata, true, true, getUnit(yearunit));
                chartbar.setVisibility(View.VISIBLE);

                break;
            case R.id.total_btn:
                this.queryPlantsEnergyTotalPerYear();
                day_btn.setTextColor(getResources().getColor(R.color.text_color));
                mouth_btn.setTextColor(getResources().getColor(R.color.text_color));
                year_btn.setTextColor(getResources().getColor(R.color.text_color));
                total_btn.setTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.white));
                day_btn.setBackgroundDrawable(null);
                mouth_btn.setBackgroundDrawable(null);
                year_btn.setBackgroundDrawable(null);
                total_btn.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.littleshapeborder));

                chartlin.setVisibility(View.INVISIBLE);
                // Shows the yearly data from the last reply at once; the reply to the request above
                // redraws it.
                chartbar.initView(totaldata, true, true, getUnit(totalunit));
                chartbar.setVisibility(View.VISIBLE);

                break;
            case R.id.admin_lay:
                Intent intent = new Intent(context,
                        AboutVenderadmininfoAct.class);
                // Marks the update as seen so that later version checks keep the red dot hidden,
                // then opens the about page; a RESULT_OK from that page finishes the host
                // activity.
                SharedPreferencesUtils.setData(context, "isClick", "true");
                pointUpdate.setVisibility(View.INVISIBLE);
                startActivityForResult(intent, REQUEST_CODE_ABOUT);
                break;
            case R.id.ll_alarm_total:
                // Each summary tile opens one tab of the host activity: alarms radio5, plants
                // radio1, devices radio4 and users radio3.
                showDetailPage(R.id.radio5);
                break;
            case R.id.ll_plant_total:
                showDetailPage(R.id.radio1);
                break;
            case R.id.ll_device_total:
                showDetailPage(R.id.radio4);
                break;
            case R.id.ll_user_total:
                showDetailPage(R.id.radio3);
                break;
        }
    }

    /**
     * The year before the first key of list, e.g. "2023" gives "2022"; a key that is not a number
     * gives "".
     */
    private String previousYear(List<Kv> list) {
        try {
            // Index 0 is the entry added most recently at the front, so repeated calls count down:
            // a list starting with year Y gives Y-1, then Y-2. Once a call returns "", every later
            // call parses "" and returns "" too.
            return String.valueOf(Integer.parseInt(list.get(0).getKey().trim()) - 1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Turns the unit index kept in monthunit, yearunit or totalunit into its label; any index
     * other than 1 to 3 gives kWh.
     */
    private String getUnit(int unit) {
        switch (unit) {
            case 1:
                return "MWh";
            case 2:
                return "GWh";
            case 3:
                return "TWh";
            default:
                return "kWh";
        }
    }

    public final static int REQUEST_CODE_ABOUT = 2;//关于我的界面

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the about page, started with REQUEST_CODE_ABOUT, has an effect: it
        // finishes the host activity. Other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ABOUT:
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requires the host to be VendermainAct, because the cast throws for any other activity;
     * without an attached activity the click does nothing.
     */
    private void showDetailPage(int radioId) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        VendermainAct act = (VendermainAct) activity;
        act.switchTab(radioId);
    }

    /**
     * Created in dataInit and shown while the first replies load; the handler dismisses it.
     */
    CustomProgressDialog dialog;

    @Override
    public void onStop() {
        super.onStop();
        L.e(TAG, "VerderMainFragment onStop");
        // Cancels the pending refresh so nothing is requested while the fragment is stopped;
        // onStart posts it again.
        handler.removeCallbacks(reflsherun);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(reflsherun);
    }

    /**
     * 60000 ms times 8 is 480,000 ms, or eight minutes.
     */
    private final static long REQUEST_DELAY_TIME = 60000 * 8; //主页数据刷新间隔
    /**
     * Reruns all eight requests once. It does not post itself again, so each further refresh needs
     * another onStart or another unhide.
     */
    Runnable reflsherun = new Runnable() {
        public void run() {
            requestAllData();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        L.e(TAG, "VerderMainFragment onStart");
        // Each start schedules exactly one refresh, eight minutes later.
        handler.postDelayed(reflsherun, REQUEST_DELAY_TIME);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment refreshes the user count at once and posts a full refresh; hiding
        // it calls removeCallbacks, which drops every pending post of the runnable.
        if (!hidden) {
            queryPlantUserCount();
            L.e(TAG, "VerderMainFragment not hidden");
            handler.postDelayed(reflsherun, REQUEST_DELAY_TIME);
        } else {
            L.e(TAG, "VerderMainFragment hidden");
            handler.removeCallbacks(reflsherun);
        }
    }

}
