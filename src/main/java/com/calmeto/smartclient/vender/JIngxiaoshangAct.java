/*
 * Shows the energy overview of one sub-account, which arrives as a parcelable in the launching
 * intent, and keeps it refreshed. Setup reads the account's uid and starts a chain of HTTP
 * requests that all report to the shared handler. The handler tells answers apart by comparing
 * msg.what with the hashCode of the URL stored for each request. It fills the text views and chart
 * lists, then sends the next request: current power, device, owner and warning counts, today's and
 * total energy, plant count, the day curve, then the month, year and per-year series. The last
 * step redraws the month tab and queues the whole chain again a minute later, until the activity
 * is destroyed; the tab buttons only redraw from the lists and unit codes the chain left behind.
 */
package com.calmeto.smartclient.vender;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.AboutVenderadmininfoAct;
import com.calmeto.smartclient.activitys.CloseChildUserReceiver;
import com.calmeto.smartclient.bean.Jingxiaoshangbean;
import com.calmeto.smartclient.bean.Kv;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.ui.MLineChart;
import com.calmeto.smartclient.ui.PlantBarChartLayout;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作用: 子账号的电站概览界面（功率、数量统计及发电量图表）
 */
public class JIngxiaoshangAct extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in initview; used to build URLs, show toasts, write preferences and
     * create the dialog.
     */
    private Context context;
    private RelativeLayout backlay, admin_lay;
    private TextView simple_sum;
    private TextView dayfdl, leijifdl, plant_sums, device_sums, admin_sums, alarm_sums;
    private PlantBarChartLayout chartbar;
    private Button day_btn, mouth_btn, year_btn, total_btn;
    private MLineChart chartlin;
    private Calendar calendar = null;
    /**
     * Per-day energy of the shown month, keyed by the two-digit day. After each month answer the
     * values are rewritten in the unit chosen for the chart, so from then on they are no longer
     * raw kWh unless no scaling was needed.
     */
    private List<Kv> monthdata = new ArrayList<>();
    /**
     * Time labels (HH:mm) and power values of today's curve, filled in step by the day-curve
     * branch. Both are cleared on every day-curve answer and are read only when the day tab is
     * clicked.
     */
    private List<String> xlist = new ArrayList<String>();
    private List<Float> ylist = new ArrayList<Float>();
    /**
     * Per-month energy of the shown year, keyed by the two-digit month and scaled the same way as
     * monthdata.
     */
    private List<Kv> yeardata = new ArrayList<>();
    /**
     * Energy per year, keyed by the four-digit year, scaled, and padded with zero years in front
     * when fewer than five years arrive.
     */
    private List<Kv> totaldata = new ArrayList<>();
    private int dayuint = 0;
    /**
     * Unit codes that pick the label of the month, year and total charts: 0 means kWh, 1 MWh, 2
     * GWh and 3 TWh. Each is written by its series' answer branch and read when the matching chart
     * is drawn.
     */
    private int monthunit = 0;
    private int yearunit = 0;
    private int totalunit = 0;
    /**
     * Sub-account read from the intent under "childUser". When it is null the title stays unset
     * and uid stays 0, and the admin screen is still opened with that null value.
     */
    private Jingxiaoshangbean bean;
    private TextView title;
    /**
     * Progress dialog created and shown in initview; the year, total and user-count branches close
     * it, the first two after checking it for null.
     */
    CustomProgressDialog dialog;
    /**
     * Listens for the "com.calmeto.childUserClose" action; registered in onCreate and unregistered
     * in onDestroy.
     */
    private CloseChildUserReceiver receiver;
    /**
     * Account id sent as browseuid in every chain request, including each one-minute refresh; 0
     * when no bean was passed.
     */
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendermain);
        initview();
        // The receiver is built with this activity as its argument and stays registered for the
        // activity's whole life.
        IntentFilter intentFilter = new IntentFilter("com.calmeto.childUserClose");
        receiver = new CloseChildUserReceiver(this);
        // The flag argument exists only from API 33 (TIRAMISU); RECEIVER_EXPORTED lets broadcasts
        // sent by other apps reach the receiver as well. Older releases use the two-argument call
        // without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Binds the views, sets the listeners, reads the sub-account and starts the request chain. The
     * handler writes into the views found here, so the lookups must come before the first request
     * is sent.
     */
    private void initview() {
        context = this;
        backlay = (RelativeLayout) findViewById(R.id.backlay);
        backlay.setVisibility(View.VISIBLE);
        simple_sum = (TextView) findViewById(R.id.simple_sum);
        admin_lay = (RelativeLayout) findViewById(R.id.admin_lay);
        dayfdl = (TextView) findViewById(R.id.dayfdl);
        leijifdl = (TextView) findViewById(R.id.leijifdl);
        plant_sums = (TextView) findViewById(R.id.plant_sums);

        device_sums = (TextView) findViewById(R.id.device_sums);
        admin_sums = (TextView) findViewById(R.id.admin_sums);
        alarm_sums = (TextView) findViewById(R.id.tv_alarm_sum);
        chartbar = (PlantBarChartLayout) findViewById(R.id.chartbar);
        day_btn = (Button) findViewById(R.id.day_btn);
        mouth_btn = (Button) findViewById(R.id.mouth_btn);
        year_btn = (Button) findViewById(R.id.year_btn);
        total_btn = (Button) findViewById(R.id.total_btn);
        chartlin = (MLineChart) findViewById(R.id.chartlin);
        title = (TextView) findViewById(R.id.main_title);

        // Closing the screen leads to onDestroy, which stops the refresh cycle.
        backlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        day_btn.setOnClickListener(this);
        mouth_btn.setOnClickListener(this);
        year_btn.setOnClickListener(this);
        total_btn.setOnClickListener(this);
        admin_lay.setOnClickListener(this);
        // Captured once here. The month and year queries format their date from it, so every
        // refresh keeps asking for the month and year in which this screen was opened.
        calendar = Calendar.getInstance();
        Intent intent = getIntent();
        bean = intent.getParcelableExtra("childUser");      //子账号用户信息
        if (bean != null) {
            title.setText(bean.getUser());
            uid = bean.getUid();
            L.e("dwb", "uid:" + uid);
        }
        // First request of the chain; every later request is sent from the handler while it
        // handles the answer before it.
        QueryPlantsActiveOuputPowerCurrent(uid);
        // The dialog is created right after the first request is started and stays up until the
        // year or total branch closes it.
        dialog = new CustomProgressDialog(context, getResources().getString(R.string.wanming), R.drawable.frame);
        dialog.show();
    }

    /**
     * Each query method stores its full URL in a field like this before sending, and the handler
     * matches answers by that field's hashCode. A field therefore holds the URL of the latest
     * request of its kind and is overwritten only when that request is sent again.
     */
    private String queryPlantsActiveOuputPowerCurrenturl = "";

    //查询电站当前输出功率
    private void QueryPlantsActiveOuputPowerCurrent(int uid) {
        // Builds the query string with Misc.printf2Str and lets Utils.venderfomaturl turn it into
        // the full URL, the same steps every query method below takes. The refresh runnable also
        // calls this method, so it is the start of each round.
        String param = Misc.printf2Str("&action=queryPlantsActiveOuputPowerCurrent&browseuid=%s", uid);
        queryPlantsActiveOuputPowerCurrenturl = Utils.venderfomaturl(context, param);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, queryPlantsActiveOuputPowerCurrenturl, false, "电站数据加载中...");
    }

    String queryPlantsEnergyQuintetOneDaurl = "";

    //查询今日及累计发电量
    private void queryPlantsEnergyQuintetOneDay(int uid) {
        // The answer goes to the today/total energy branch, which trims both values and then asks
        // for the plant count.
        String param = Misc.printf2Str("&action=queryPlantsEnergyQuintetOneDay&browseuid=%s", uid);
        queryPlantsEnergyQuintetOneDaurl = Utils.venderfomaturl(context, param);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, queryPlantsEnergyQuintetOneDaurl, false, "电站数据加载中...");
    }

    String queryPlantsActiveOuputPowerOneDayurl = "";

    //查询当天功率曲线
    private void queryPlantsActiveOuputPowerOneDay(int uid) {
        // The answer fills xlist and ylist for the day tab and leads on to the month query.
        String param = Misc.printf2Str("&action=queryPlantsActiveOuputPowerOneDay&browseuid=%s", uid);
        queryPlantsActiveOuputPowerOneDayurl = Utils.venderfomaturl(context, param);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, queryPlantsActiveOuputPowerOneDayurl, false, "电站数据加载中...");
    }

    String queryplanturl = "";

    //查询电站的数量
    private void Queryplantcount(int uid) {
        // The answer sets the plant total and leads on to the day curve.
        String param = Misc.printf2Str("&action=queryPlantCount&browseuid=%s", uid);
        queryplanturl = Utils.venderfomaturl(context, param);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, queryplanturl, false, "电站数据加载中...");
    }

    String queryDeviceCounturl = "";

    //查询设备总数
    private void queryDeviceCount(int uid) {
        // Second request of the chain, sent once the current-power answer has been handled.
        String param = Misc.printf2Str("&action=queryDeviceCount&browseuid=%s", uid);
        queryDeviceCounturl = Utils.venderfomaturl(context, param);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, queryDeviceCounturl, false, "电站数据加载中...");
    }

    String queryPlantOwnerCounturl = "";

    //查询电站业主数量
    private void queryPlantOwnerCount(int uid) {
        // The answer sets the owner total and leads on to the warning count.
        String param = Misc.printf2Str("&action=queryPlantOwnerCount&browseuid=%s", uid);
        queryPlantOwnerCounturl = Utils.venderfomaturl(context, param);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, queryPlantOwnerCounturl, false, "电站数据加载中...");
    }

     String queryPlantUserCountUrl="";
    private void queryPlantUserCount() {
        // Unlike the other queries it sends no browseuid and goes through
        // startMultiHttpRequestWithParams. Its branch writes the same owner text view and
        // preference key as the owner-count branch, closes the dialog and sends no further
        // request.
        String param = Misc.printf2Str("&action=querySubUsrCount", "");
        queryPlantUserCountUrl = Utils.venderfomaturl(context, param);
        L.e("Data", "查询电站用户----" + queryPlantUserCountUrl);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryPlantUserCountUrl, false, "电站数据加载中...");
    }

    String montheverydayurl = "";

    //查询一个月的每一天的发电量
    private void queryPlantsEnergyMonthPerDay(int uid) {
        // The date parameter is the month of calendar, formatted as yyyy-MM.
        String param = Misc.printf2Str("&action=queryPlantsEnergyMonthPerDay&date=%s&browseuid=%s", Utils.DateFormat("yyyy-MM", calendar.getTime()), uid);
        montheverydayurl = Utils.venderfomaturl(context, param);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, montheverydayurl, false, "电站数据加载中...");
    }

    String yeareverymonthurl = "";

    //查询一年每个月的发电量
    private void queryPlantsEnergyYearPerMonth(int uid) {
        // The date parameter is the year of calendar, formatted as yyyy.
        String param = Misc.printf2Str("&action=queryPlantsEnergyYearPerMonth&date=%s&browseuid=%s", Utils.DateFormat("yyyy", calendar.getTime()), uid);
        yeareverymonthurl = Utils.venderfomaturl(context, param);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, yeareverymonthurl, false, "电站数据加载中...");
    }

    String queryPlantsWarningCountUrl = "";

    //查询设备警告总数
    private void queryPlantsWarningCount(int uid) {
        // The answer sets the warning total and leads on to today's and total energy.
        String param = Misc.printf2Str("&action=queryPlantsWarningCount&browseuid=%s", uid);
        queryPlantsWarningCountUrl = Utils.venderfomaturl(context, param);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, queryPlantsWarningCountUrl, false, "电站数据加载中...");
    }


    String queryPlantsEnergyTotalPerYearurl = "";

    //查询每年的发电量
    private void queryPlantsEnergyTotalPerYear(int uid) {
        // Last request of the chain; its branch ends the round and queues the next one.
        String param = Misc.printf2Str("&action=queryPlantsEnergyTotalPerYear&browseuid=%s", uid);
        queryPlantsEnergyTotalPerYearurl = Utils.venderfomaturl(context, param);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, queryPlantsEnergyTotalPerYearurl, false, "电站数据加载中...");
    }


    // 各请求依次链式发起，按请求地址的 hashCode 区分响应
    private Handler handler = new Handler(new Handler.Callback() {
        // Runs for each message sent to this handler, on the looper of the thread that created the
        // activity. Branches are tried in order and only the first whose URL hash equals msg.what
        // runs, with msg.obj taken as the answer text. Returning false lets Handler's own
        // handleMessage run, which does nothing for this plain Handler.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == queryPlantsActiveOuputPowerCurrenturl.hashCode()) {   //查询电站当前输出功率
                try {
                    // A body that is not JSON, or a missing dat object, throws here or further
                    // down. Every chain branch's catch sends the same next request as its try, so
                    // one bad answer does not stop the chain.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.optString("desc").equals("ERR_NONE")) {
                        JSONObject opt = jsonObject.optJSONObject("dat");
                        String outputPower = opt.optString("outputPower");
                        // Cuts the power to two decimals without rounding: "12.3456" becomes
                        // "12.34". "12.3" stays as it is because the end index is capped at the
                        // string length.
                        if (outputPower.indexOf(".") != -1) {
                            outputPower = outputPower.substring(0, Math.min(outputPower.length(), outputPower.indexOf(".") + 3));
                        }
                        simple_sum.setText(outputPower + "kW");
                    } else {
                        // Only this branch shows a fallback value and a toast for an answer whose
                        // desc is not ERR_NONE; the other branches leave their views as they were.
                        simple_sum.setText("0.0kW");
                        CustomToast.longToast(context, Utils.getErrMsg(context, jsonObject));
                    }
                    // Sent whether or not the answer was ERR_NONE.
                    queryDeviceCount(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                    queryDeviceCount(uid);
                }
            } else if (queryDeviceCounturl.hashCode() == msg.what) {    //查询设备总数
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.optString("desc").equals("ERR_NONE")) {
                        JSONObject opt = jsonObject.optJSONObject("dat");
                        // optInt gives 0 when count is absent or not a number, so a malformed
                        // count shows as 0.
                        int count = opt.optInt("count");
                        device_sums.setText("" + count);
                        // Stored where AboutVenderadmininfoAct (opened from here) reads it.
                        SharedPreferencesUtils.setsum(context, "venderDeviceCount", count);
                    }
                    // The chain goes on to the owner count whatever this answer held.
                    queryPlantOwnerCount(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                    queryPlantOwnerCount(uid);
                }
            } else if (queryPlantOwnerCounturl.hashCode() == msg.what) {   //查询电站业主数量
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.optString("desc").equals("ERR_NONE")) {
                        JSONObject opt = jsonObject.optJSONObject("dat");
                        int count = opt.optInt("count");
                        admin_sums.setText(count + "");
                        // The user-count branch writes this same key, so whichever ran last
                        // decides the stored value.
                        SharedPreferencesUtils.setsum(context, "PlantOwnerCount", count);
                    }
                    queryPlantsWarningCount(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                    queryPlantsWarningCount(uid);
                }
            } else if (queryPlantUserCountUrl.hashCode() == msg.what) {   //查询电站用户
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.optString("desc").equals("ERR_NONE")) {
                        JSONObject opt = jsonObject.optJSONObject("dat");
                        int count = opt.optInt("count");
                        admin_sums.setText(count + "");
                        SharedPreferencesUtils.setsum(context, "PlantOwnerCount", count);
                    }
                    // This branch ends here without a next request and closes the dialog on both
                    // the success and the failure path.
                    Utils.dimissDialogSilently(dialog);
                } catch (Exception e) {
                    Utils.dimissDialogSilently(dialog);
                    e.printStackTrace();
                }
            } else if (queryPlantsWarningCountUrl.hashCode() == msg.what) {    //查询设备警告总数
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.optString("desc").equals("ERR_NONE")) {
                        JSONObject opt = jsonObject.optJSONObject("dat");
                        int count = opt.optInt("count");
                        alarm_sums.setText(count + "");
                        // Stored with the same setsum call as the device and owner counts.
                        SharedPreferencesUtils.setsum(context, "PlantWarnCount", count);
                    }
                    // The chain goes on to today's and total energy.
                    queryPlantsEnergyQuintetOneDay(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                    queryPlantsEnergyQuintetOneDay(uid);
                }
            } else if (queryPlantsEnergyQuintetOneDaurl.hashCode() == msg.what) {  //今日及累计发电量
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.optString("desc").equals("ERR_NONE")) {
                        JSONObject opt = jsonObject.optJSONObject("dat");
                        // This local dayfdl hides the TextView field of the same name, which is
                        // why the view is reached through JIngxiaoshangAct.this further down.
                        String dayfdl = opt.optString("energyToday");
                        String leiji = opt.optString("energyTotal");

                        // Keeps one decimal, truncated and not rounded: "15.678" becomes "15.6". A
                        // value without a point is shown unchanged.
                        if (dayfdl.indexOf(".") != -1) {
                            dayfdl = dayfdl.substring(0, Math.min(dayfdl.length(), dayfdl.indexOf(".") + 2));
                        }
                        if (leiji.indexOf(".") != -1) {
                            leiji = leiji.substring(0, Math.min(leiji.length(), leiji.indexOf(".") + 2));
                        }
                        JIngxiaoshangAct.this.dayfdl.setText(dayfdl);
                        leijifdl.setText(leiji);
                    }
                    // The chain goes on to the plant count.
                    Queryplantcount(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                    Queryplantcount(uid);
                }
            } else if (msg.what == queryplanturl.hashCode()) {      //查询电站总数
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.optString("desc").equals("ERR_NONE")) {
                        JSONObject opt = jsonObject.optJSONObject("dat");
                        int planttotal = opt.optInt("count");
                        plant_sums.setText(planttotal + "");
                        // Stored as a string through setData, unlike the other counts, which go
                        // through setsum as ints.
                        SharedPreferencesUtils.setData(context, "plantsums", planttotal + "");
                    }
                    // The chain goes on with the day curve, then the month, year and yearly energies.
                    queryPlantsActiveOuputPowerOneDay(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                    queryPlantsActiveOuputPowerOneDay(uid);
                }
            } else if (msg.what == queryPlantsActiveOuputPowerOneDayurl.hashCode()) {  //当天功率曲线
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // Both lists are cleared before the answer is checked, so an answer whose desc
                    // is not ERR_NONE leaves the day chart empty rather than showing the previous
                    // curve.
                    xlist.clear();
                    ylist.clear();
                    if (jsonObject.optString("desc").equals("ERR_NONE")) {
                        // optJSONArray gives null when outputPower is missing, and the loop then
                        // throws into the catch, which goes on with the month query.
                        JSONArray outputPower = jsonObject.optJSONObject("dat").optJSONArray("outputPower");
                        for (int i = 0; i < outputPower.length(); i++) {
                            JSONObject optinfo = outputPower.optJSONObject(i);
                            // ts arrives as yyyy-MM-dd HH:mm:ss and is cut down to HH:mm for the x
                            // axis.
                            xlist.add(Utils.getFormatDate(optinfo.optString("ts"), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                            ylist.add(Float.parseFloat(optinfo.optString("val")));
                        }
                    }
                    queryPlantsEnergyMonthPerDay(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                    queryPlantsEnergyMonthPerDay(uid);
                }
            } else if (msg.what == montheverydayurl.hashCode()) {  //每一天的发电量
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // Cleared before the desc check, so an answer whose desc is not ERR_NONE
                    // leaves the month chart empty when mouthBtnClick redraws it at the end of the
                    // round.
                    monthdata.clear();
                    if (jsonObject.optString("desc").equals("ERR_NONE")) {
                        JSONObject opt = jsonObject.optJSONObject("dat");
                        JSONArray perday = opt.optJSONArray("perday");
                        for (int i = 0; i < perday.length(); i++) {
                            Kv keyValue = new Kv();
                            JSONObject optinfo = perday.optJSONObject(i);
                            String val = optinfo.optString("val");
                            String ts = optinfo.optString("ts");
                            // Only the day of the month, as dd, is kept as the bar label.
                            String formatDate = Utils.getFormatDate(ts, "yyyy-MM-dd HH:mm:ss", "dd");
                            keyValue.setVal(val);
                            keyValue.setKey(formatDate);
                            monthdata.add(keyValue);
                        }

                        // The three passes pick one unit for the whole series from its largest
                        // value. A later, higher threshold overrides the earlier flags, so only
                        // one flag stays true. With values 500 and 2500 the series becomes MWh and
                        // shows 0.5 and 2.5. A non-numeric val makes parseFloat throw, and the
                        // catch goes on with the year query.
                        boolean ismw = false;
                        for (int i = 0; i < monthdata.size(); i++) {
                            float f = Float.parseFloat(monthdata.get(i).getVal());
                            if (f > 1000) {
                                monthunit = 1;
                                ismw = true;
                            }
                        }
                        boolean isgw = false;
                        for (int i = 0; i < monthdata.size(); i++) {
                            float f = Float.parseFloat(monthdata.get(i).getVal());
                            if (f > 1000 * 1000) {
                                monthunit = 2;
                                ismw = false;
                                isgw = true;
                            }
                        }
                        boolean istw = false;
                        for (int i = 0; i < monthdata.size(); i++) {
                            float f = Float.parseFloat(monthdata.get(i).getVal());
                            if (f > 1000 * 1000 * 1000) {
                                monthunit = 3;
                                ismw = false;
                                isgw = false;
                                istw = true;
                            }
                        }
                        for (int i = 0; i < monthdata.size(); i++) {
                            float f = Float.parseFloat(monthdata.get(i).getVal());
                            if (ismw) {
                                f = f / 1000;
                            } else if (isgw) {
                                f = f / (1000 * 1000);
                            } else if (istw) {
                                f = f / (1000 * 1000 * 1000);
                            }
                            // The scaled value is written back as a string through Float.toString,
                            // which switches to E notation for magnitudes below 0.001.
                            monthdata.get(i).setVal(f + "");
                        }
                        // Draws the month chart at once with the unit chosen by the local flags;
                        // the end of the round draws it again through mouthBtnClick.
                        if (istw) {
                            chartbar.initView(monthdata, false, false, "TWh");
                        } else if (isgw) {
                            chartbar.initView(monthdata, false, false, "GWh");
                        } else if (ismw) {
                            chartbar.initView(monthdata, false, false, "MWh");
                        } else {
                            chartbar.initView(monthdata, false, false, "kWh");
                        }
                    }

                    // The chain goes on to the per-month series of the year.
                    queryPlantsEnergyYearPerMonth(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                    queryPlantsEnergyYearPerMonth(uid);
                }
            } else if (yeareverymonthurl.hashCode() == msg.what) {  //每个月的发电量
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // Cleared before the desc check, like the month series.
                    yeardata.clear();
                    if (jsonObject.optString("desc").equals("ERR_NONE")) {
                        JSONObject opt = jsonObject.optJSONObject("dat");
                        JSONArray perday = opt.optJSONArray("permonth");
                        for (int i = 0; i < perday.length(); i++) {
                            Kv keyValue = new Kv();
                            JSONObject optinfo = perday.optJSONObject(i);
                            String val = optinfo.optString("val");
                            String ts = optinfo.optString("ts");
                            // Only the month, as MM, is kept as the bar label.
                            String formatDate = Utils.getFormatDate(ts, "yyyy-MM-dd HH:mm:ss", "MM");
                            keyValue.setVal(val);
                            keyValue.setKey(formatDate);
                            yeardata.add(keyValue);
                        }
                        // Same unit choice as the month series, stored in yearunit. With values
                        // 2000 and 1500000 the GWh pass wins, yearunit becomes 2 and the values
                        // become 0.002 and 1.5.
                        boolean ismw = false;
                        for (int i = 0; i < yeardata.size(); i++) {
                            float f = Float.parseFloat(yeardata.get(i).getVal());
                            if (f > 1000) {
                                yearunit = 1;
                                ismw = true;
                            }
                        }
                        boolean isgw = false;
                        for (int i = 0; i < yeardata.size(); i++) {
                            float f = Float.parseFloat(yeardata.get(i).getVal());
                            if (f > 1000 * 1000) {
                                ismw = false;
                                yearunit = 2;
                                isgw = true;
                            }
                        }
                        boolean istw = false;
                        for (int i = 0; i < yeardata.size(); i++) {
                            float f = Float.parseFloat(yeardata.get(i).getVal());
                            if (f > 1000 * 1000 * 1000) {
                                istw = true;
                                yearunit = 3;
                                ismw = false;
                                isgw = false;
                            }
                        }
                        for (int i = 0; i < yeardata.size(); i++) {
                            float f = Float.parseFloat(yeardata.get(i).getVal());
                            if (ismw) {
                                f = f / 1000;
                            } else if (isgw) {
                                f = f / (1000 * 1000);
                            } else if (istw) {
                                f = f / (1000 * 1000 * 1000);
                            }
                            yeardata.get(i).setVal(f + "");
                        }
                    }
                    // Unlike the month branch this one draws nothing: the year chart is drawn only
                    // when its tab is clicked, with yearunit picking the label. The dialog is
                    // closed here, before the last request of the round is sent.
                    if (dialog != null)
                        dialog.dismiss();
                    // The chain goes on to the per-year series.
                    queryPlantsEnergyTotalPerYear(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                    queryPlantsEnergyTotalPerYear(uid);
                }
            } else if (queryPlantsEnergyTotalPerYearurl.hashCode() == msg.what) {   //每年的发电量
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // Cleared before the desc check, like the other series.
                    totaldata.clear();
                    if (jsonObject.optString("desc").equals("ERR_NONE")) {
                        JSONObject opt = jsonObject.optJSONObject("dat");
                        JSONArray perday = opt.optJSONArray("peryear");
                        for (int i = 0; i < perday.length(); i++) {
                            Kv keyValue = new Kv();
                            JSONObject optinfo = perday.optJSONObject(i);
                            String val = optinfo.optString("val");
                            String ts = optinfo.optString("ts");
                            // The four-digit year, as yyyy, is kept as the bar label and is what
                            // previousYear later counts down from.
                            String formatDate = Utils.getFormatDate(ts, "yyyy-MM-dd HH:mm:ss", "yyyy");
                            keyValue.setVal(val);
                            keyValue.setKey(formatDate);
                            totaldata.add(keyValue);
                        }
                        // Same unit choice again, stored in totalunit. With values 900 and 1200
                        // the MWh pass wins, totalunit becomes 1 and the values become 0.9 and
                        // 1.2.
                        boolean ismw = false;
                        for (int i = 0; i < totaldata.size(); i++) {
                            float f = Float.parseFloat(totaldata.get(i).getVal());
                            if (f > 1000) {
                                totalunit = 1;
                                ismw = true;
                            }
                        }
                        boolean isgw = false;
                        for (int i = 0; i < totaldata.size(); i++) {
                            float f = Float.parseFloat(totaldata.get(i).getVal());
                            if (f > 1000 * 1000) {
                                totalunit = 2;
                                ismw = false;
                                isgw = true;
                            }
                        }
                        boolean istw = false;
                        for (int i = 0; i < totaldata.size(); i++) {
                            float f = Float.parseFloat(totaldata.get(i).getVal());
                            if (f > 1000 * 1000 * 1000) {
                                totalunit = 3;
                                ismw = false;
                                isgw = false;
                                istw = true;
                            }
                        }
                        for (int i = 0; i < totaldata.size(); i++) {
                            float f = Float.parseFloat(totaldata.get(i).getVal());
                            if (ismw) {
                                f = f / 1000;
                            } else if (isgw) {
                                f = f / (1000 * 1000);
                            } else if (istw) {
                                f = f / (1000 * 1000 * 1000);
                            }
                            totaldata.get(i).setVal(f + "");
                        }
                        // 年份不足 5 个时在前面补零值年份
                        if (totaldata.size() == 1) {
                            // Each new entry goes in at index 0, so previousYear always reads the
                            // key just inserted and the years count down: a single year Y ends as
                            // Y-4 to Y in order. An empty list, or one with five or more years, is
                            // left as it is. Padding comes after scaling, so the "0.0" entries fit
                            // any unit.
                            Kv key1 = new Kv();
                            key1.setKey(previousYear(totaldata));
                            key1.setVal("0.0");
                            totaldata.add(0, key1);
                            Kv key2 = new Kv();
                            key2.setKey(previousYear(totaldata));
                            key2.setVal("0.0");
                            totaldata.add(0, key2);
                            Kv key3 = new Kv();
                            key3.setKey(previousYear(totaldata));
                            key3.setVal("0.0");
                            totaldata.add(0, key3);
                            Kv key4 = new Kv();
                            key4.setKey(previousYear(totaldata));
                            key4.setVal("0.0");
                            totaldata.add(0, key4);
                        } else if (totaldata.size() == 2) {
                            Kv key1 = new Kv();
                            key1.setKey(previousYear(totaldata));
                            key1.setVal("0.0");
                            totaldata.add(0, key1);
                            Kv key2 = new Kv();
                            key2.setKey(previousYear(totaldata));
                            key2.setVal("0.0");
                            totaldata.add(0, key2);
                            Kv key3 = new Kv();
                            key3.setKey(previousYear(totaldata));
                            key3.setVal("0.0");
                            totaldata.add(0, key3);
                        } else if (totaldata.size() == 3) {
                            Kv key1 = new Kv();
                            key1.setKey(previousYear(totaldata));
                            key1.setVal("0.0");
                            totaldata.add(0, key1);
                            Kv key2 = new Kv();
                            key2.setKey(previousYear(totaldata));
                            key2.setVal("0.0");
                            totaldata.add(0, key2);
                        } else if (totaldata.size() == 4) {
                            Kv key1 = new Kv();
                            key1.setKey(previousYear(totaldata));
                            key1.setVal("0.0");
                            totaldata.add(0, key1);
                        }
                    }
                    if (dialog != null)
                        dialog.dismiss();
                    // Switches the display to the month tab at the end of every successful round,
                    // whatever tab the user had open.
                    mouthBtnClick();
                    // Schedules one refresh a minute later, and it restarts the chain from the
                    // current-power query. It is scheduled only from this branch and its catch,
                    // never after onDestroy, and removed in onDestroy.
                    if (!destroyed) {
                        handler.postDelayed(reflsherun, 1000 * 60);
                    }
                } catch (Exception e) {
                    // On failure the dialog is still closed and the refresh still queued, but the
                    // month tab is not redrawn.
                    e.printStackTrace();
                    if (dialog != null)
                        dialog.dismiss();
                    if (!destroyed) {
                        handler.postDelayed(reflsherun, 1000 * 60);
                    }
                }
            }
            return false;
        }
    });
    /**
     * Set only in onDestroy; both places that queue a refresh check it, so an answer arriving
     * after destruction does not restart the cycle.
     */
    private boolean destroyed = false;

    /**
     * The year before the first key of list, e.g. "2023" gives "2022"; a key that is not a number
     * gives "".
     */
    private String previousYear(List<Kv> list) {
        try {
            return String.valueOf(Integer.parseInt(list.get(0).getKey().trim()) - 1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs on the handler's looper a minute after a round ends and starts the next round with the
     * same uid.
     */
    Runnable reflsherun = new Runnable() {
        @Override
        public void run() {
            QueryPlantsActiveOuputPowerCurrent(uid);
        }
    };

    /**
     * Handles the four tab buttons and the admin layout. Each tab restyles all four buttons so
     * that only the chosen one has white text on the border drawable, then redraws from data
     * already loaded; no tab sends a request.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.day_btn) {
            day_btn.setTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.white));
            mouth_btn.setTextColor(getResources().getColor(R.color.text_color));
            year_btn.setTextColor(getResources().getColor(R.color.text_color));
            total_btn.setTextColor(getResources().getColor(R.color.text_color));
            day_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.littleshapeborder));
            mouth_btn.setBackgroundDrawable(null);
            year_btn.setBackgroundDrawable(null);
            total_btn.setBackgroundDrawable(null);

            // Draws today's curve on the line chart with a fixed kW label and hides the bar chart.
            // Before the day-curve answer has arrived both lists are empty.
            chartlin.initview(xlist, ylist, "", "kW");
            chartlin.setVisibility(View.VISIBLE);
            chartbar.setVisibility(View.INVISIBLE);
        } else if (id == R.id.mouth_btn) {
            mouthBtnClick();
        } else if (id == R.id.year_btn) {
            day_btn.setTextColor(getResources().getColor(R.color.text_color));
            mouth_btn.setTextColor(getResources().getColor(R.color.text_color));
            year_btn.setTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.white));
            total_btn.setTextColor(getResources().getColor(R.color.text_color));
            day_btn.setBackgroundDrawable(null);
            mouth_btn.setBackgroundDrawable(null);
            year_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.littleshapeborder));
            total_btn.setBackgroundDrawable(null);
            chartlin.setVisibility(View.INVISIBLE);
            // The label follows yearunit, which the year branch set when it scaled the values in
            // yeardata.
            if (yearunit == 3) {
                chartbar.initView(yeardata, true, true, "TWh");
            } else if (yearunit == 2) {
                chartbar.initView(yeardata, true, true, "GWh");
            } else if (yearunit == 1) {
                chartbar.initView(yeardata, true, true, "MWh");
            } else {
                chartbar.initView(yeardata, true, true, "kWh");
            }
            chartbar.setVisibility(View.VISIBLE);
        } else if (id == R.id.total_btn) {
            day_btn.setTextColor(getResources().getColor(R.color.text_color));
            mouth_btn.setTextColor(getResources().getColor(R.color.text_color));
            year_btn.setTextColor(getResources().getColor(R.color.text_color));
            total_btn.setTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.white));
            day_btn.setBackgroundDrawable(null);
            mouth_btn.setBackgroundDrawable(null);
            year_btn.setBackgroundDrawable(null);
            total_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.littleshapeborder));
            chartlin.setVisibility(View.INVISIBLE);
            // The label follows totalunit, set by the per-year branch when it scaled totaldata;
            // the zero years padded in front are drawn as well.
            if (totalunit == 3) {
                chartbar.initView(totaldata, true, true, "TWh");
            } else if (totalunit == 2) {
                chartbar.initView(totaldata, true, true, "GWh");
            } else if (totalunit == 1) {
                chartbar.initView(totaldata, true, true, "MWh");
            } else {
                chartbar.initView(totaldata, true, true, "kWh");
            }
            chartbar.setVisibility(View.VISIBLE);
        } else if (id == R.id.admin_lay) {
            // Hands the same bean on under the same key, so the details screen shows this
            // sub-account.
            Intent intent = new Intent(context, AboutVenderadmininfoAct.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("childUser", bean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Selects the month tab and redraws monthdata with the label chosen by monthunit. Called by
     * the month button and at the end of each successful request round.
     */
    private void mouthBtnClick() {
        day_btn.setTextColor(getResources().getColor(R.color.text_color));
        mouth_btn.setTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.white));
        year_btn.setTextColor(getResources().getColor(R.color.text_color));
        total_btn.setTextColor(getResources().getColor(R.color.text_color));
        day_btn.setBackgroundDrawable(null);
        mouth_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.littleshapeborder));
        year_btn.setBackgroundDrawable(null);
        total_btn.setBackgroundDrawable(null);
        chartlin.setVisibility(View.INVISIBLE);
        if (monthunit == 3) {
            chartbar.initView(monthdata, false, false, "TWh");
        } else if (monthunit == 2) {
            chartbar.initView(monthdata, false, false, "GWh");
        } else if (monthunit == 1) {
            chartbar.initView(monthdata, false, false, "MWh");
        } else {
            chartbar.initView(monthdata, false, false, "kWh");
        }
        chartbar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // onCreate always registers this receiver, so the unregister call here always has a
        // matching registration.
        unregisterReceiver(receiver);
        if (handler != null) {
            if (reflsherun != null) {
                // Drops a refresh already queued; together with destroyed this ends the one-minute
                // cycle. Only this runnable is removed from the handler.
                handler.removeCallbacks(reflsherun);
            }
        }
    }
}
