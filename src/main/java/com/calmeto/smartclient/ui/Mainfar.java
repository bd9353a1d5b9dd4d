/*
 * Shows a plant owner's summary screen: current output against installed capacity on a dial,
 * energy, profit and CO2 figures for the chosen period and in total, an alarm icon, and a line or
 * bar chart for a day, month, year or all years. initview binds the views and listeners, then
 * initData sends several HTTP queries through NetWorkUtil, all answering to one shared handler.
 * Each query stores the URL it built in a field, and handleMessage routes each reply by comparing
 * msg.what with the hash codes of those stored URLs. powerTypeIndex selects the action and date
 * format of the period queries, while two calendars step the shown period back and forth.
 * queryPlants schedules run five minutes later, and run re-sends the live and period queries for
 * the date in the label.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.AlarmAct;
import com.calmeto.smartclient.activitys.NibianqiinfoAct;
import com.calmeto.smartclient.bean.BarChartDataBean;
import com.calmeto.smartclient.bean.Kv;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Custom view that inflates its own layout. initview must run before any query, click or reply,
 * because it binds every view field that the handler and listeners write to.
 */
public class Mainfar  extends LinearLayout {

    /**
     * The first three values index dateFormat and textValue, and all four index btnList;
     * powerTypeIndex always holds one of them.
     */
    public static final int DATE_TYPE_DAY = 0;  // 日、月、年、总的时间选择类型
    public static final int DATE_TYPE_MOUNTH = 1;
    public static final int DATE_TYPE_YEAR = 2;
    public static final int DATE_TYPE_HISTORY = 3;

    private TextView co2;
    private TextView so2;
    private TextView yearbtn;
    private TextView yuebtn;
    private TextView daybtn;
    private TextView totalbtn;
    private TextView unitDaysum;
    private RelativeLayout back_lays;

    /**
     * Bar chart for the month, year and history views; switchChart shows it in place of plantline
     * for every view except day.
     */
    private PlantBarChartLayout plantbar;

    private Context context;
    private RelativeLayout top_right_lay;
    private RelativeLayout rightLayout;
    private TextView dayshouyi;
    private TextView allrepowertv;
    private TextView allzhuangjirltv;
    private TextView daysum;
    private TextView leijifdsum;
    private ImageButton top_leftview;
    private TextView tv2;
    private TextView title;
    private TextView daytv;
    private TextView leijisy;
    private TextView daytv1;
    private RelativeLayout leftLayout;
    private TextView timeTv;

    private ImageView top_rightview;
    private ImageView dayIncomeIv,totalIncomeIv;

    private String days;
    private String mounth;
    private String yeardata;

    /**
     * Line chart for the day view. It is given xlist and ylist at initview and redrawn from
     * setChartDataDay.
     */
    private MLineChart plantline;
    private DialChart05View chartview1;
    CustomProgressDialog dialog;
    /**
     * Cleared and refilled in place by setChartDataDay on each successful day-chart reply, then
     * handed to lineChartDataDeal.
     */
    private List<String> xlist = new ArrayList<>();
    private List<Float> ylist = new ArrayList<>();

    private List<Kv> daydatals = new ArrayList<>();
    /**
     * Per-view bar data, each cleared and rebuilt by setChartData when a chart reply for its view
     * type arrives.
     */
    private List<Kv> mouthdatals = new ArrayList<>();
    private List<Kv> yeardatals = new ArrayList<>();
    private List<Kv> totalls = new ArrayList<>();
    /**
     * Guards intpar so its one-time lookups and the username title run only on the first call.
     */
    private boolean isLoad = false;

    /**
     * Holds the URL of the latest output-power request so handleMessage can recognise its reply by
     * hash code.
     */
    private String queryPlantsActiveOuputPowerCurrentUrl = "";
    String getWarnningCountUrl = "";
    /**
     * Fraction of installed capacity now in use, clamped to at most 1, which is what the dial
     * shows.
     */
    private float diachartCount = 0.0F;
    /**
     * Current output parsed from allgonglv; passed to the dial together with diachartCount.
     */
    private float dialChartData = 0.0F;

    public Mainfar(Context context) {
        super(context);
        setContentView();
    }

    /**
     * Inflates R.layout.mainfar with this view as the root, so findViewById on this view reaches
     * the layout's children. Both constructors call it.
     */
    void setContentView() {
        this.context = getContext();
        View.inflate(getContext(), R.layout.mainfar,this);
    }

    public Mainfar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView();
    }

    /**
     * Cancels the pending periodic refresh if one is posted; any exception is only printed.
     */
    public void remocallback(){
        try {
            if(handler!=null&&run!=null) {
                handler.removeCallbacks(run);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs once per instance: resets the dial to zero and shows the stored username as the title.
     * initview later looks up the dial and title again and may override or hide the title.
     */
    public void intpar(Context c){
        if(!isLoad) {
            L.e("Mainfar 初始化加载。。。。。。。");
            isLoad = true;
            chartview1 = (DialChart05View) findViewById(R.id.chartview1);
            chartview1.setCurrentStatus(0, 0, c, true);
            chartview1.invalidate();
            title = (TextView) findViewById(R.id.title);
            title.setText(SharedPreferencesUtils.getData(c, "username"));

        }
    }

    /**
     * Redraws the dial from the latest ratio and output value; the nominal power reply calls it
     * after computing diachartCount.
     */
    public void refreshDialChart(){
        chartview1.setCurrentStatus(diachartCount, dialChartData, context, true);
        chartview1.invalidate();
    }

    /**
     * Full setup entry point. It stores the context, marks the screen as initialised in shared
     * preferences, binds all views, builds the button list and empty line chart, then wires
     * listeners and sends the first queries.
     */
    public void initview(Context context) {
        this.context = context;
        intpar(context);
        SharedPreferencesUtils.setData(context,"mainfar","init");

        chartview1 = (DialChart05View) findViewById(R.id.chartview1);
        chartview1.setCurrentStatus(0, 0, context, true);
        chartview1.invalidate();

        plantline = (MLineChart) findViewById(R.id.chartlin);
        back_lays = (RelativeLayout) findViewById(R.id.back_lays);
        dialog = new CustomProgressDialog(context, getResources().getString(R.string.wanming),  R.drawable.frame);

        // 文字滚动
        title.setSelected(true);

        // A child login shows the back bar and the temporary user name. Otherwise the title is
        // hidden, even though intpar set it.
        if(Utils.isChildLogin){
            back_lays.setVisibility(VISIBLE);
            title.setVisibility(VISIBLE);
            title.setText(Utils.USER_NAME_TEMP);
        }else{
            title.setVisibility(GONE);
        }

        top_right_lay = (RelativeLayout) findViewById(R.id.top_right_lay);
        top_rightview = (ImageView) findViewById(R.id.top_rightview);


        plantbar = (PlantBarChartLayout) findViewById(R.id.chartbar);
        top_leftview = (ImageButton) findViewById(R.id.top_leftview);
        daytv = (TextView) findViewById(R.id.daytv);
        daytv1 = (TextView) findViewById(R.id.daytv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        title = (TextView) findViewById(R.id.title);
        allrepowertv = (TextView) findViewById(R.id.allrepowertv);
        allzhuangjirltv= (TextView) findViewById(R.id.allzhuangjirltv);
        daysum= (TextView) findViewById(R.id.daysum);
        leijifdsum= (TextView) findViewById(R.id.leijifdsum);
        dayshouyi = (TextView) findViewById(R.id.dayshouyi);
        leijisy = (TextView) findViewById(R.id.leijisy);
        co2 = (TextView) findViewById(R.id.co2);
        so2 = (TextView) findViewById(R.id.so2);
        daybtn =   (TextView) findViewById(R.id.daybtn);
        yuebtn = (TextView) findViewById(R.id.yuebtn);
        yearbtn = (TextView) findViewById(R.id.yearbtn);
        totalbtn = (TextView) findViewById(R.id.totalbtn);
        unitLeijifdsum = (TextView) findViewById(R.id.unit_leijifdsum);
        unitDaysum = (TextView) findViewById(R.id.unit_daysum);
        leftLayout = (RelativeLayout)findViewById(R.id.left_layout);
        rightLayout = (RelativeLayout)findViewById(R.id.right_layout);
        timeTv = (TextView)findViewById(R.id.timetv);

        plantline.setVisibility(VISIBLE);
        plantbar.setVisibility(INVISIBLE);

        dayIncomeIv = (ImageView)findViewById(R.id.iv1);
        totalIncomeIv = (ImageView)findViewById(R.id.iv2);

        // Order must match DATE_TYPE_DAY to DATE_TYPE_HISTORY, since setButtonBackground
        // highlights btnList.get(index).
        btnList = new ArrayList<>();
        btnList.add(daybtn);
        btnList.add(yuebtn);
        btnList.add(yearbtn);
        btnList.add(totalbtn);

        // Starts the line chart with the still-empty shared lists and a kW unit before any data
        // arrives.
        plantline.initview(xlist,ylist,"","kW");
        plantline.setDrawFilled(true);
        // Label starts on today in day format. getTime rewrites it whenever an energy query runs
        // with a step.
        timeTv.setText(Utils.DateFormat("yyyy-MM-dd",new Date()));

        // Listeners and every view field must exist before initData, because setButtonBackground
        // inside it uses btnList, timeTv and both charts.
        initListener();
        initData();
    }

    /**
     * Sends the opening set of queries. Their replies can arrive in any order, because each one is
     * matched separately by its URL hash in the handler.
     */
    public void initData(){
        L.e("mainfar initData 》》》》》》》》》》》》");
        queryPlants();
        queryPlantsActiveOuputPowerCurrent();
        queryPlantsProfitStatistic();
        // Argument 0 resets the totals calendar to now and writes today's date to the label.
        queryPlantsEnergyData(0);
        getWarnningCount();
        // Selects the day view, which highlights the day button and sends the period profit,
        // energy and chart queries again with the reset date.
        setButtonBackground(0);
    }

    private String queryPlantsUrl = "";
    /**
     * Asks for the plant list only to read the first plant's currency. It also restarts the
     * five-minute refresh timer.
     */
    private void queryPlants(){
        Utils.showDialogSilently(dialog);

        String param = "&action=webQueryPlants&orderBy=ascInstall";

        String urlStr = Misc.printf2Str(param,"");
        queryPlantsUrl = Utils.ownervenderfomaturl(context,urlStr);
        // Unlike the other queries, this one passes true and an empty message to NetWorkUtil; what
        // those flags control is decided there.
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,handler,queryPlantsUrl,true,"");

        // 只保留一个待执行的定时刷新
        startRefresh();

    }

    /**
     * Single reply sink for every query in this view. Each branch checks the desc field for
     * ERR_NONE before reading dat, and any parse failure is only printed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == queryPlantsUrl.hashCode()) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String desc;
                    desc = json.optString("desc");

                    if (desc.equals("ERR_NONE")) {
                        // Reads the currency from the first entry of dat.plant. A missing object
                        // along this chain throws and lands in the catch, leaving the labels
                        // unchanged.
                        String currency = json.optJSONObject("dat").optJSONArray("plant").optJSONObject(0)
                                .optJSONObject("profit").optString("currency");
                        setCurrency(currency);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if (msg.what == queryPlantsPowerUrl.hashCode()) {
                // Chart replies are parsed in setChartData, which also handles the day line chart.
                setChartData(msg);
            }else if (msg.what == queryPlantsEnergyDataUrl.hashCode()) {

                try {


                    JSONObject json = new JSONObject(msg.obj.toString());
                    String desc;
                    desc = json.optString("desc");
                    // On success, the period energy from dat.energy is shown. On any other desc,
                    // zero is shown instead, so the old period's total does not stay on screen.
                    if (desc.equals("ERR_NONE")) {

                        String data = json.optJSONObject("dat").optString("energy");

                        setCurrentDatePower(data);
                    }else{
                        setCurrentDatePower("0.0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if (msg.what == queryPlantsProfitStaticDataUrl.hashCode()) {

                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String desc;
                    desc = json.optString("desc");
                    // The profit and CO2 fields are written only in the day view, although this
                    // query is also sent for month, year and history.
                    if (desc.equals("ERR_NONE")) {

                        JSONObject data = json.optJSONObject("dat");

                        String profit = data.optString("profit");
                        String co2Value = data.optString("co2");

                        profit = Utils.decimalDeal(profit);
                        co2Value = Utils.decimalDeal(co2Value);
                        if(powerTypeIndex==DATE_TYPE_DAY) {
                            dayshouyi.setText(profit);
                            co2.setText(co2Value);
                        }
                    }else{
                        // The error path zeroes the fields in every view, unlike the success path
                        // above.
                        dayshouyi.setText("0.0");
                        co2.setText("0.0");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if (msg.what == queryPlantsActiveOuputPowerCurrentUrl.hashCode()) {

                try {
                    JSONObject json = new JSONObject(msg.obj.toString());

                    if (json.optString("desc").equals("ERR_NONE")) {
                        String outputPower = json.optJSONObject("dat").optString("outputPower");
                        // An empty or missing outputPower becomes "0.0", so the division in the
                        // nominal power branch always has a parsable numerator.
                        if (!TextUtils.isEmpty(outputPower)) {
                            allgonglv = Utils.decimalDeal(outputPower);
                        }else{
                            allgonglv = "0.0";
                        }

                        allrepowertv.setText(allgonglv);
                        // Parsed after decimalDeal; a non-numeric string would throw here and skip
                        // the chained query below only if the throw happens before it, which it
                        // does not, since the chain sits outside the try.
                        dialChartData = Float.parseFloat(allgonglv);

                    }else{
                        allrepowertv.setText("0.0");
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
                // Chains the installed-capacity query after every output-power reply, success or
                // failure, so the dial ratio uses the freshest allgonglv.
                QuerytotalRoom();

            }else if (QuerytotalRoomurl.hashCode() == msg.what) {

                try {
                    JSONObject json = new JSONObject(msg.obj.toString());


                    if (json.optString("desc").equals("ERR_NONE")) {
                        String zhuangji = json.optJSONObject("dat").optString("nominalPower");

                        if (!TextUtils.isEmpty(zhuangji)) {
                            alllonglaing = Utils.decimalDeal(zhuangji);
                        }else{
                            alllonglaing = "0.0";
                        }
                        allzhuangjirltv.setText(alllonglaing);
                        // Ratio of current output to installed capacity. Example: output 12.5 and
                        // capacity 50 give 0.25. A positive output over a capacity of zero gives
                        // Infinity, which the next check turns into 1.
                        float c = Float.parseFloat(allgonglv)/Float.parseFloat(alllonglaing);
                        if(c>=1) {
                            c=1;
                        }
                        if(c==0){
                            c=0;
                        }
                        // Stored so a later refreshDialChart call redraws with the same ratio.
                        diachartCount = c;
                        refreshDialChart();
                    }else{
                        allzhuangjirltv.setText("0.0");
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }else  if (queryPlantsProfitStatisticurl.hashCode() == msg.what) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String desc;
                    desc = json.optString("desc");

                    // Cumulative totals for the whole account, shown in the total energy, total
                    // profit and cumulative CO2 fields.
                    if (desc.equals("ERR_NONE")) {

                        JSONObject data =  json.optJSONObject("dat");

                        String leijifd = data.optString("energy");
                        String leijisyValue = data.optString("profit");
                        String co2Value = data.optString("co2");

                        leijifd = Utils.decimalDeal(leijifd);
                        co2Value = Utils.decimalDeal(co2Value);

                        // unitConversion returns the scaled value at index 0 and its unit at index
                        // 1, which is shown in brackets.
                        String[] s = Utils.unitConversion(leijifd, 1);
                        leijifdsum.setText(s[0]);
                        unitLeijifdsum.setText("(" +s[1]+ ")");
                        leijisyValue = Utils.decimalDeal(leijisyValue);
                        String co2s=co2Value;

                        leijisy.setText(leijisyValue);
                        // The cumulative CO2 value goes into the field named so2.
                        so2.setText(co2s);
                    }else{
                        leijifdsum.setText("0.0");
                        leijisy.setText("0.0");
                        so2.setText("0.0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if (msg.what == getWarnningCountUrl.hashCode()) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());

                    if (json.optString("desc").equals("ERR_NONE")) {
                        JSONObject object = json.optJSONObject("dat");
                        // A missing count reads as 0 and shows the no-alarm icon.
                        int count = object.optInt("count");// 告警信息的条数
                        if (count ==0){
                            top_rightview.setBackground(getResources().getDrawable(R.drawable.mainfar_alarm_wi));
                        }else{
                            top_rightview.setBackground(getResources().getDrawable(R.drawable.mainfar_alarm));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after every message, including ones that match no branch, and hides the
            // progress dialog that each query shows.
            Utils.dimissDialogSilently(dialog);
        }
    } ;

    /**
     * Title strings for the day, month and year energy totals. History has no entry, and
     * setCurrentDatePower skips it for that reason.
     */
    int[] textValue = new int[]{R.string.dayfdl,R.string.mounthfdl,R.string.yearfdl};
    /**
     * Counts day-chart error retries in setChartDataDay; retries stop once it passes 3.
     */
    int loadingCount = 0;
    /**
     * Installed capacity as last shown. It is replaced by each successful nominal power reply.
     */
    String alllonglaing="0";
    /**
     * Latest output power as a decimal string, shared between the output power branch and the
     * ratio computed after the capacity reply.
     */
    private String allgonglv = "0.0";
    /**
     * Periodic refresh: reloads the live figures and the selected view on the date shown (8 keeps
     * the label's date). It does not schedule itself again, so each run happens only once unless
     * startRefresh or queryPlants posts it anew.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            L.e("postDelayed刷新---");

            queryPlantsActiveOuputPowerCurrent();
            queryPlantsProfitStatistic();

            // 8 keeps the energy and chart queries on the date shown in the label.
            queryPlantsEnergyData(8);
            getWarnningCount();
            queryPlantsProfitStaticData();
            queryPlantsPower(8);
        }
    };


    /**
     * Cancels the pending periodic refresh; it does the same work as remocallback.
     */
    public void removeCallback(){
        try {
            if(handler!=null&&run!=null) {
                handler.removeCallbacks(run);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removing before posting leaves at most one pending run on the handler, however often
     * queryPlants calls this.
     */
    public void startRefresh(){
        try {
            if(handler!=null&&run!=null) {
                handler.removeCallbacks(run);
                // 5 × 60 × 1000 = 300000 ms, which is five minutes.
                handler.postDelayed(run,5 * 60 * 1000);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Wires the header, the period buttons and the previous and next arrows; it needs every view
     * field bound first.
     */
    private void initListener() {



        // Leaves the child account view: it stops the refresh, clears the child login state, then
        // broadcasts a finish message on the HomeActaction action.
        back_lays.setOnClickListener(view -> {
            handler.removeCallbacks(run);
            Intent msgIntent = new Intent("HomeActaction");
            msgIntent.putExtra("message", "finish");
            // Cleared before the broadcast is sent, so any receiver that reads these statics
            // already sees the parent state.
            Utils.isChildLogin=false;
            Utils.USER_NAME_TEMP="";
            context.sendBroadcast(msgIntent);

        });


        // Ignores rapid repeat taps, broadcasts a quick-login request on the same action, then
        // stops the refresh.
        top_leftview.setOnClickListener(view -> {
                if (Utils.isFastClick()){
                    L.e("fastclick>》》》》》》》");
                    return ;
                }

                // 发送广播
                Intent msgIntent = new Intent("HomeActaction");
                msgIntent.putExtra("message","收到广播");
                msgIntent.putExtra("quick_login",true);
                context.sendBroadcast(msgIntent);
                handler.removeCallbacks(run);
        });

        // Opens the alarm list screen with the stored context.
        top_right_lay.setOnClickListener(view -> {
                Intent intent = new Intent(context, AlarmAct.class);
                context.startActivity(intent);

        });


        daybtn.setOnClickListener(view -> {
            setButtonBackground(DATE_TYPE_DAY);
        });

        yuebtn.setOnClickListener(view -> {
            setButtonBackground(DATE_TYPE_MOUNTH);
        });

        yearbtn.setOnClickListener(view -> {
            setButtonBackground(DATE_TYPE_YEAR);
        });

        totalbtn.setOnClickListener(view -> {
            setButtonBackground(DATE_TYPE_HISTORY);
        });

        // Steps to the previous day, month or year for both the totals and the chart, using the
        // same step so both calendars stay in line. History has no period and ignores the tap.
        leftLayout.setOnClickListener(v -> {
            if(powerTypeIndex==DATE_TYPE_HISTORY){
                return;
            }
            queryPlantsEnergyData(-1);
            queryPlantsPower(-1);
        });

        // Steps forward, unless Utils.isToday reports that the label is already the current period
        // for this view, or the view is history.
        rightLayout.setOnClickListener(v -> {
            if(Utils.isToday(timeTv.getText().toString().trim(),powerTypeIndex)
                    || powerTypeIndex==DATE_TYPE_HISTORY){
                return;
            }
            queryPlantsEnergyData(1);
            queryPlantsPower(1);
        });
    }
    private void startActivityTest() {
        Intent intent = new Intent(context, NibianqiinfoAct.class);
        intent.putExtra("devicesn", "687484100007");
        intent.putExtra("devicepn", "A0716512033846");
        intent.putExtra("devicecode", "752");
        intent.putExtra("devicename", "4号厂房-NB402-50K");
        intent.putExtra("deviceaddr", "2");
        context.startActivity(intent);
    }

    /**
     * Current view type, 0 to 3. It selects the query actions, date formats, chart type and which
     * reply fields get written.
     */
    private int powerTypeIndex = DATE_TYPE_DAY; // 默认日视图
    private TextView unitLeijifdsum;
    /**
     * Period buttons in DATE_TYPE order; built in initview and null before it.
     */
    private List<TextView> btnList = null;

    /**
     * Switches the view type: it updates the label, swaps the chart, restyles the buttons, then
     * sends the period queries again.
     */
    private void setButtonBackground(int index) {
        // Called with 0 to 3 from the buttons; the history index 3 skips the date label setup.
        powerTypeIndex = index;

        if(index<DATE_TYPE_HISTORY){

            // Creates the totals calendar on first use so the label can be formatted here before
            // any energy query has run.
            if(calendar==null){
                calendar = Calendar.getInstance();
            }
            if(calendar==null){
                calendar1 = Calendar.getInstance();
            }
            timeTv.setVisibility(VISIBLE);
            // Writes the label from the current calendar in the new view's format.
            // queryPlantsEnergyData(0) below then resets the calendar to now and rewrites it.
            String str = Utils.DateFormat(dateFormat[index],calendar.getTime());
            timeTv.setText(str);
        }
        // History has no single date, so the label is hidden rather than formatted with the empty
        // pattern.
        if(index==DATE_TYPE_HISTORY){
            timeTv.setVisibility(INVISIBLE);
        }

        switchChart();

        try{
            // Clears all four buttons to green text, then gives the chosen one the bordered
            // background and white text; an index outside 0 to 3 would throw and be caught here.
            for (int i = 0; i < btnList.size(); i++) {
                btnList.get(i).setBackground(null);
                btnList.get(i).setTextColor(getResources().getColor(R.color.green));
            }
            btnList.get(index).setBackground(getResources().getDrawable(R.drawable.littleshapeborder));
            btnList.get(index).setTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.white));
        }catch(Exception e){
            e.printStackTrace();
        }

        // Both period queries use argument 0, so switching views always goes back to the current
        // day, month or year.
        queryPlantsProfitStaticData();
        queryPlantsEnergyData(0);
        queryPlantsPower(0);

    }
    /**
     * Day shows the power line chart; month, year and history show the energy bar chart.
     */
    private void switchChart(){
        if(powerTypeIndex==DATE_TYPE_DAY){
            plantbar.setVisibility(INVISIBLE);
            plantline.setVisibility(VISIBLE);
        }else{
            plantline.setVisibility(INVISIBLE);
            plantbar.setVisibility(VISIBLE);
        }
    }

    /**
     * Asks for the count of unhandled warnings; the reply sets the alarm icon in the header.
     */
    private void getWarnningCount() {
        Utils.showDialogSilently(dialog);
        String param = "&action=queryPlantsWarningCount&handle=false";
        String urlStr = Misc.printf2Str(param);
        getWarnningCountUrl = Utils.ownervenderfomaturl(context,urlStr);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,handler,getWarnningCountUrl,false, "数据加载中...");
    }

    String queryPlantsPowerUrl ="";
    /**
     * Asks for the plants' current total output. Its reply also triggers QuerytotalRoom.
     */
    private void queryPlantsActiveOuputPowerCurrent() {
        Utils.showDialogSilently(dialog);

        String param = "&action=queryPlantsActiveOuputPowerCurrent";

        String urlStr = Misc.printf2Str(param,"");
        queryPlantsActiveOuputPowerCurrentUrl = Utils.ownervenderfomaturl(context,urlStr);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,handler,queryPlantsActiveOuputPowerCurrentUrl,false, "...");
    }
        String QuerytotalRoomurl ="";
    /**
     * Asks for the total installed (nominal) power. Its reply computes and redraws the dial ratio.
     */
    private void QuerytotalRoom() {
        Utils.showDialogSilently(dialog);

        String param = "&action=queryPlantsNominalPower";

        String urlStr = Misc.printf2Str(param,"");
        QuerytotalRoomurl = Utils.ownervenderfomaturl(context,urlStr);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,handler,QuerytotalRoomurl,false, "电站数据加载中...");
    }


    /**
     * Builds the chart query for the current view: day asks for output power over the day, and the
     * others ask for energy per day, month or year.
     */
    private void queryPlantsPower(int number) {
        Utils.showDialogSilently(dialog);

        // Uses the chart calendar, which leaves the label untouched.
        String time = getTime1(number);
        String param = "";
        if (powerTypeIndex == DATE_TYPE_DAY) {
            param = "&action=queryPlantsActiveOuputPowerOneDay&date=" + time;
        } else if (powerTypeIndex == DATE_TYPE_MOUNTH) {
            param = "&action=queryPlantsEnergyMonthPerDay&date=" + time;
        } else if (powerTypeIndex == DATE_TYPE_YEAR) {
            param = "&action=queryPlantsEnergyYearPerMonth&date=" + time;
        } else if (powerTypeIndex == DATE_TYPE_HISTORY) {
            param = "&action=queryPlantsEnergyTotalPerYear&date=" + time;
        }

        String urlStr = Misc.printf2Str(param,"");
        queryPlantsPowerUrl = Utils.ownervenderfomaturl(context,urlStr);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,handler,queryPlantsPowerUrl,false, "电站数据加载中...");
    }
    String queryPlantsProfitStatisticurl ="";
    /**
     * Asks for all-time totals with no date; its reply fills the cumulative fields.
     */
    private void queryPlantsProfitStatistic( ) {
        Utils.showDialogSilently(dialog);

        String param = "&action=queryPlantsProfitStatistic";

        String urlStr = Misc.printf2Str(param,"");
        queryPlantsProfitStatisticurl = Utils.ownervenderfomaturl(context,urlStr);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,handler,queryPlantsProfitStatisticurl,false, "电站数据加载中...");
    }
    String queryPlantsProfitStaticDataUrl ="";
    /**
     * Picks the profit statistic action for the current view. History uses the same action as
     * queryPlantsProfitStatistic, but it has its own URL field and handler branch.
     */
    private void queryPlantsProfitStaticData() {
        Utils.showDialogSilently(dialog);

        String param="";
        if(powerTypeIndex==DATE_TYPE_DAY){
            param = "&action=queryPlantsProfitStatisticOneDay";

        }else if(powerTypeIndex==DATE_TYPE_MOUNTH){
            param ="&action=queryPlantsProfitStatisticMonth";

        }else if(powerTypeIndex==DATE_TYPE_YEAR){
            param="&action=queryPlantsProfitStatisticYear";

        }else if(powerTypeIndex==DATE_TYPE_HISTORY){
            param = "&action=queryPlantsProfitStatistic";

        }

        String urlStr = Misc.printf2Str(param,"");
        queryPlantsProfitStaticDataUrl = Utils.ownervenderfomaturl(context,urlStr);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,handler,queryPlantsProfitStaticDataUrl,false, "电站数据加载中...");
    }
    String queryPlantsEnergyDataUrl ="";
    /**
     * Asks for the energy total of the shown period, or the all-time total in history, which sends
     * no date.
     */
    private void queryPlantsEnergyData(int position) {
        Utils.showDialogSilently(dialog);

        // Also moves the label, so this call must come before queryPlantsPower in any pair that
        // steps both.
        String time = getTime(position);
        String param = "";
        if (powerTypeIndex == DATE_TYPE_DAY) {
            param = "&action=queryPlantsEnergyDay&date=" + time;
        } else if (powerTypeIndex == DATE_TYPE_MOUNTH) {
            param = "&action=queryPlantsEnergyMonth&date=" + time;
        } else if (powerTypeIndex == DATE_TYPE_YEAR) {
            param = "&action=queryPlantsEnergyYear&date=" + time;
        } else if (powerTypeIndex == DATE_TYPE_HISTORY) {
            param = "&action=queryPlantsEnergyTotal";
        }

        L.e(">>>>time:"+time);

        String urlStr = Misc.printf2Str(param,"");
        queryPlantsEnergyDataUrl = Utils.ownervenderfomaturl(context,urlStr);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,handler,queryPlantsEnergyDataUrl,false, "电站数据加载中...");
    }

    /**
     * Totals and label calendar, stepped by getTime. calendar1 is the chart calendar, stepped by
     * getTime1. Both are null until the first call with argument 0.
     */
    Calendar calendar = null;
    Calendar calendar1 = null;

    /**
     * Argument 0 resets to now, -1 and 1 step one unit of the view, 8 returns the label text
     * unchanged, and any other value keeps the calendar as is. For example, in month view, -1
     * moves back one month and the label gets the new yyyy-MM.
     */
    private String getTime(int number) {
        String mDateFormat = "";

        // Step unit follows the view: day steps days, month steps months, and year steps years.
        // History keeps DAY_OF_MONTH, but its arrows never reach this point.
        int calandar_ = Calendar.DAY_OF_MONTH;
        if(powerTypeIndex ==DATE_TYPE_MOUNTH){
            calandar_ = Calendar.MONTH;
        }
        if(powerTypeIndex == DATE_TYPE_YEAR){
            calandar_ = Calendar.YEAR;
        }

        // A step of -1 or 1 needs an earlier 0 call to have created the calendar. initData and
        // setButtonBackground make that call first.
        if(number ==0){
            calendar = Calendar.getInstance();
        }
        else if(number ==-1){
            calendar.add(calandar_, -1);
        }else if(number ==1){
            calendar.add(calandar_, 1);
        }
        else if(number==8){
            return timeTv.getText().toString();
        }

        String time =  "";
        try {
            mDateFormat = dateFormat[powerTypeIndex];
            time = Utils.DateFormat(mDateFormat, calendar.getTime());
        }catch (Exception e){
            e.printStackTrace();
        }
        // The label always shows the date this method formatted, including an empty string if
        // formatting threw.
        timeTv.setText(time);
        return time;
    }
    /**
     * Same stepping rules as getTime, applied to calendar1, but the result is only returned and
     * never written to the label.
     */
    private String getTime1(int number) {
        String mDateFormat = "";

        int calandar_ = Calendar.DAY_OF_MONTH;
        if(powerTypeIndex ==DATE_TYPE_MOUNTH){
            calandar_ = Calendar.MONTH;
        }
        if(powerTypeIndex == DATE_TYPE_YEAR){
            calandar_ = Calendar.YEAR;
        }

        if(number ==0){
            calendar1 = Calendar.getInstance();
        }
        else if(number ==-1){
            calendar1.add(calandar_, -1);
        }else if(number ==1){
            calendar1.add(calandar_, 1);
        }
        else if(number==8){
            return timeTv.getText().toString();
        }

        String time =  "";
        try {
            mDateFormat = dateFormat[powerTypeIndex];
            time = Utils.DateFormat(mDateFormat, calendar1.getTime());
        }catch (Exception e){
            e.printStackTrace();
        }

        return time;
    }
    /**
     * Date patterns indexed by powerTypeIndex. History's empty pattern is never sent, because its
     * energy query has no date.
     */
    private String[] dateFormat = new String[]{"yyyy-MM-dd", "yyyy-MM", "yyyy", ""};


    /**
     * Parses a chart reply. Day goes to the line chart; month, year and history are turned into
     * key and value pairs for the bar chart.
     */
    private void setChartData(Message msg) {
        JSONObject json = null;
        try {
            json = new JSONObject(msg.obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(json==null){
            L.e("object is null");
            return;
        }
        // The day reply carries outputPower points rather than per-period energy, so it has its
        // own parser.
        if(powerTypeIndex ==DATE_TYPE_DAY){
            setChartDataDay(msg.obj.toString());
            return;
        }

        List<Kv> inDataLs = null;
        String powerJsonKey = "";
        String dateType ="";
        boolean isBar = true;
        boolean samDate = false;

        // Month reads dat.perday labelled by day of month and passes false for isBar. Year reads
        // permonth and history reads peryear, and both pass true for sameDate.
        if(powerTypeIndex == DATE_TYPE_MOUNTH){
            inDataLs = mouthdatals;
            powerJsonKey = "perday";
            dateType ="dd";
            isBar = false;
        }else if(powerTypeIndex == DATE_TYPE_YEAR){
            inDataLs = yeardatals;
            powerJsonKey ="permonth";
            dateType ="MM";
            samDate = true;
        }else if(powerTypeIndex == DATE_TYPE_HISTORY){
            inDataLs = totalls;
            powerJsonKey ="peryear";
            dateType ="yyyy";
            samDate = true;
        }
        String mDateFormat = "yyyy-MM-dd HH:mm:ss";

        try {
            // The list is cleared before desc is checked, so an error reply draws an empty bar
            // chart instead of the previous period.
            inDataLs.clear();
            String desc = json.optString("desc");
            if (desc.equals("ERR_NONE")) {
                JSONArray array = json.optJSONObject("dat").optJSONArray(powerJsonKey);

                for (int i = 0; i < array.length(); i++) {

                    Kv keyValue = new Kv();
                    JSONObject object2 = array.optJSONObject(i);

                    String val = object2.optString("val");
                    String k = object2.optString("ts");
                    // Turns each ts from the full timestamp format into the view's short label,
                    // for example its month number in year view.
                    String show = Utils.getFormatDate(k,mDateFormat,dateType);
                    keyValue.setVal(val);
                    keyValue.setKey(show);

                    inDataLs.add(keyValue);
                }
            }

            // Runs for error replies too, with the emptied list.
            initChartData(inDataLs,isBar,samDate);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Dismisses the dialog here as well, since the handler's own dismiss comes after this
            // returns.
            Utils.dimissDialogSilently(dialog);
        }
    }

    /**
     * Fills the shared x and y lists with HH:mm labels and power values from dat.outputPower, then
     * redraws the line chart.
     */
    private void setChartDataDay(String string) {
        try {
            JSONObject json = new JSONObject(string);
            String desc = json.optString("desc");
            if (desc.equals("ERR_NONE")) {

                xlist.clear();
                ylist.clear();

                // The lists are cleared only on success, so an error reply keeps the last day
                // curve on screen.
                JSONArray array = json.optJSONObject("dat").optJSONArray("outputPower");

                for (int i = 0; i < array.length(); i++) {

                    JSONObject object2 = array.optJSONObject(i);
                    String time = object2.optString("ts");

                    String datastr = Utils.getFormatDate(time, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                    String data = object2.optString("val");
                    // A non-numeric val throws, and the catch leaves the lists half filled,
                    // without the chart being redrawn.
                    float da = Float.parseFloat(data);
                    xlist.add(datastr);
                    ylist.add(da);

                }
                // 曲线图的数据处理
                lineChartDataDeal(xlist,ylist,"");

            } else {
                // With no curve yet, an error reply asks for the period profit again, at most four
                // times while loadingCount runs from 0 to 3.
                if(xlist.size()>0){

                }else if(loadingCount <=3){
                    loadingCount++;
                    queryPlantsProfitStaticData();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        Utils.dimissDialogSilently(dialog);}

    }

    /**
     * Shows a period energy total with its unit. The day view uses the day-specific conversion,
     * and history leaves the field alone.
     */
    private void setCurrentDatePower(String data) {

        // Both conversions return the value at index 0 and the unit at index 1.
        String[] s = Utils.unitConversion(data, 1);

        if(powerTypeIndex == DATE_TYPE_DAY){
            s = Utils.unitConversionDay(data, 1);
        }

        // History is excluded here, which also keeps textValue, with only three entries, from
        // being indexed with 3.
        if(powerTypeIndex!=DATE_TYPE_HISTORY) {
            daysum.setText(s[0]);
            daytv.setText(getResources().getString(textValue[powerTypeIndex]));
        unitDaysum.setText("(" + s[1] + ")");

        }
    }

    /**
     * Sets the currency shown in the daily and cumulative profit labels and icons, falling back to
     * a stored currency when the reply has none.
     */
    private void setCurrency(String currency){
        if(context==null){
            L.e("设置总览页面单位，try catch: context is null");
            return;
        }
        // An empty currency from the reply is replaced by the value saved under
        // plantCurrencyChangeFlag.
        if(TextUtils.isEmpty(currency)){
            currency = SharedPreferencesUtils.get(context, "plantCurrencyChangeFlag");
        }

        // Both the standard yen sign and its full-width form map to the standard one, so the label
        // and icon lookup see a single form.
        if("\u00A5".equals(currency)||"￥".equals(currency)) {
            currency = "\u00A5";//"¥"
        }
        try {
            daytv1.setText(context.getResources().getString(R.string.daysy_symbol) + "(" + currency + ")");
            tv2.setText(context.getResources().getString(R.string.leijisy_symbol) + "(" + currency + ")");

            L.e("货币单位设置Mainfar：" + currency);
            // Index 0 and 1 ask Utils for the daily and the cumulative icon for this currency.
            dayIncomeIv.setBackgroundResource(Utils.getMoneySymbolPic(currency, 0));
            totalIncomeIv.setBackgroundResource(Utils.getMoneySymbolPic(currency, 1));

        }catch(Exception e){
            e.printStackTrace();
        }

    }


    // 曲线图的数据处理
    private void lineChartDataDeal(List<String>  xData, List<Float> yData,String  chartName){
                // An empty list is drawn as is in kW, because Collections.max below would throw on
                // an empty list.
                int size = yData.size();
        if(size <=0){
            plantline.initview(xData,yData,chartName,"kW");
        }else {
            List<Float> data = new ArrayList<>();

            boolean uniteW = false;
            // Values at or below about 1 kW are scaled to W: 0.8 gives -0.2 < 0.01, so 800 w is
            // drawn. 1.005 gives 0.005 < 0.01, so 1005 w is drawn. 2.0 stays in kW.
            Float max = Collections.max(yData);

            // 最大值很小时换算为 w 显示
            if((max-1)<0.01){
                uniteW = true;

                for (int i = 0; i < yData.size(); i++) {
                    data.add(yData.get(i)*1000);
                }
            }else{
                data.addAll(yData);
            }

            // The scaled copy is passed, so the shared ylist keeps its kW values for the next
            // reply.
            plantline.initview(xData, data, chartName,uniteW?"w":"kW");
            plantline.setDrawFilled(true);

        }
    }


    // 柱状图数据处理
    private void initChartData(List<Kv> datals,boolean isBar,boolean sameDate){
        // Utils converts the pairs into scaled beans. Only the first bean's list and unit are
        // drawn.
        List<BarChartDataBean> inDataLs = Utils.unitConversionFromList(datals);
        if(inDataLs.size()>0){
            BarChartDataBean dataBean = inDataLs.get(0);
            plantbar.initView(dataBean.getList(),isBar,sameDate,dataBean.getShowUnit());
        }else{
            // With no converted beans, the raw pairs are drawn and labelled kWh.
            plantbar.initView(datals,isBar,sameDate,"kWh");
        }
    }
}
