/*
 * Shows one energy-storage device's readings: a day power curve or month, year and lifetime energy
 * bars in chart mode, and a one-record-per-page list of labelled values in list mode. Button and
 * radio clicks build query strings, turn them into request URLs through Utils.ownervenderfomaturl
 * and start them with NetWorkUtil. The replies come back to two Handlers, which parse the JSON and
 * redraw the chart, the list or the labels. The shared Calendar, dateType and the page counter
 * progress decide which date and page each request asks for, and getTime both moves the Calendar
 * and writes the visible date label. A popup menu adds rename, delete, a debug screen and a
 * password-gated control screen.
 */
package com.calmeto.smartclient.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.ui.adapter.Dataadapter;
import com.calmeto.smartclient.bean.BarChartDataBean;
import com.calmeto.smartclient.bean.Databean;
import com.calmeto.smartclient.bean.Kv;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.link.misc.Misc;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.ui.MLineChart;
import com.calmeto.smartclient.ui.PlantBarChartLayout;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own SeekBar listener; only onStopTrackingTouch does work, so a page request is sent
 * once the user lets go of the thumb, not on every step.
 */
public class EnergyStorageActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "debug";
    private String deviceAddr = "";

    private Context context;
    private RelativeLayout backLay;
    private TextView deviceNameTv,pnTv,edpowerTv,pinpaiTv,xinghaotv,udataTime,canshu,dataParam;
    private SeekBar seekbar;
    private ImageView last,next,left,right,iv,editPower;
    private Button dayBtn,monthBtn,yearBtn,totalBtn;
    private RelativeLayout leftview, rightview,setLay;
    private TextView datatimetv,tipsTv,time,timetv,sureTv;
    private ImageView toNextDay, settingIv,tolastday;
    CustomProgressDialog dialog;
    private Dataadapter adapter;
    private LinearLayout switchParamLayout,deviceParamLayout,dataview;
    private ListView lv;
    private ScrollView scrollview;
    private MLineChart chartline;
    private PlantBarChartLayout chartbar;

    private EditText nameEt;
    private RadioButton elecPowerBtn,loadPowerBtn,gridPowerBtn,batteryPowerBtn, elecPowerList,loadPowerList,gridPowerList,batteryPowerList;
    private RadioGroup rgTop,rgBottom;
    private View view1,view2;
    private String devicepn = "";
    private String devicesn = "";
    private String deviceCode = "";
    private String deviceName = "";

    /**
     * Record count reported by the last list reply; it becomes the seek bar maximum and the
     * denominator of the "n/total" label.
     */
    int totals;
    /**
     * Zero-based index of the list record on screen; it is sent as the page parameter with a page
     * size of 1, so page k is record k+1.
     */
    int progress = 0;
    /**
     * Moved together with progress by the last and next buttons; the requests themselves read
     * progress.
     */
    int page = 0;
    private List<Databean> simpleshuju = new ArrayList<Databean>(); // 数据集合
    private Calendar calendar = null;
    private String currentTime = null;
    //初始化折线图，柱状图数据
    private List<Kv> today = new ArrayList<Kv>();
    /**
     * Bar chart caches, one per report type; setChartData clears and refills the one matching
     * dateType, and the month, year and total buttons draw the cached list before the new reply
     * arrives.
     */
    private List<Kv> mounth = new ArrayList<Kv>();
    private List<Kv> year = new ArrayList<Kv>();
    private List<Kv> total = new ArrayList<Kv>();
    private boolean isok;

    private int dateType = 0;//0代表日报表，1代表月报表，2代表年报表 3代表历史数据
    private int indexs = 0;
    /**
     * False while the list view is shown; getTime reads it to choose which date label to update.
     */
    private boolean isChartData = true;//切换折线图、单位时间数据
    /**
     * Index of the checked button in rgTop, used to pick the key from dataPowerLists, so the
     * button order and the array order must agree.
     */
    private int powerDataType = 0;//0代表PV功率，1代表负载功率，2代表电网功率，3代表电池功率
    /**
     * Index of the checked button in rgBottom, used to pick the key from dataPowerNoDayLists.
     */
    private int powerDataListType = 0;//底部功率list的点击表示
    private int yearTypeIndex = 0;

    private boolean isDayData=true;//true代表是日数据，false代表不是日数据

    /**
     * These values double as indexes into dateTypeList, btnList and dateFormat, so their order
     * 0..3 must match those arrays.
     */
    private final static int DATE_TYPE_DAY = 0,DATE_TYPE_MOUNTH=1,DATE_TYPE_YEAR=2,DATE_TYPE_HISTORY=3;
    //记录切换时间单位，0，天，1月，年
    private int[] dateTypeList = {DATE_TYPE_DAY,DATE_TYPE_MOUNTH,DATE_TYPE_YEAR,DATE_TYPE_HISTORY};
    //存放TextView集合，0号元素是天，1号元素是月，2号元素是年
    private List<TextView> btnList = null;
    //存放时间日期格式
    private String[] dateFormat = {"yyyy-MM-dd","yyyy-MM","yyyy"};
    //单位时间数据
    String queryPowerDataUrl = "";
    /**
     * Each URL field holds the last request built of its kind; the handlers compare msg.what with
     * these hash codes, so a reply to an older request of the same kind no longer matches and is
     * ignored.
     */
    private String getDataDetailUrl = "";
    private int pagesize = 1;
    private List<List<String>> dataDetailList = new ArrayList<List<String>>();
    private List<String> valueUnit = new ArrayList<String>();
    private List<String> valueTitle = new ArrayList<String>();
    private String getChartMounthUrl ="";

    private String editDeviceNameUrl ="";
    
    /**
     * Parameter keys sent for the day power curve, in the same order as the rgTop buttons.
     */
    public final static String PV_OUTPUT_POWER="PV_OUTPUT_POWER",
    		LOAD_ACTIVE_POWER="LOAD_ACTIVE_POWER",
    		GRID_ACTIVE_POWER="GRID_ACTIVE_POWER",
    		BATTERY_ACTIVE_POWER="BATTERY_ACTIVE_POWER";
    
    /**
     * Parameter keys for month, year and lifetime energy bars, in the same order as the rgBottom
     * buttons.
     */
    public final static String BATTERY_ENERGY_TODAY_CHARGE="BATTERY_ENERGY_TODAY_CHARGE",
    		LOAD_ENERGY_TODAY="LOAD_ENERGY_TODAY",
    		ENERGY_TODAY_TO_GRID="ENERGY_TODAY_TO_GRID",
    		ENERGY_TODAY_FROM_GRID="ENERGY_TODAY_FROM_GRID"
    		;
    private String[] dataPowerLists = new String[]{PV_OUTPUT_POWER,LOAD_ACTIVE_POWER,GRID_ACTIVE_POWER,BATTERY_ACTIVE_POWER};
    private String[] dataPowerNoDayLists = new String[]{BATTERY_ENERGY_TODAY_CHARGE,LOAD_ENERGY_TODAY,ENERGY_TODAY_TO_GRID,ENERGY_TODAY_FROM_GRID};
    private String powerMoreDataUrl="";
    String deleturl = "";

    /**
     * Values of the first record from its second field on, filled by initDataDetail and paired by
     * index with valueTitle and valueUnit.
     */
    List<String> listData = new ArrayList<String>();
    /**
     * Time labels and values for the day line chart, cleared and refilled on each day-curve reply.
     */
    private List<String> x = new ArrayList<String>();
    private List<Float> y = new ArrayList<Float>();
    
    /**
     * Request codes told apart in onActivityResult: one for a renamed device, one for a new
     * battery capacity.
     */
    private static final int REQUEST_CODE_EDIT_ALIAS = 2;
    protected static final int UPDATE_POWER_CODE = 3;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_storage);
        context = this;
        // The progress dialog is created before initView because initView ends with getDataDetail,
        // which shows it.
        dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);
        initView();
        initListener();
    }

    //初始化view
    @SuppressWarnings("deprecation")
	private void initView() {
        // The Calendar is shared by every date-based request; getTime resets or moves it, so it
        // always holds the date last requested.
        calendar =  Calendar.getInstance();
        Intent intent = getIntent();
        // Each extra is null when absent; the identifiers go into every request string as they
        // are.
        if (intent != null) {
            devicesn = intent.getStringExtra("devicesn");
            devicepn = intent.getStringExtra("devicepn");
            deviceCode = intent.getStringExtra("devicecode");
            deviceName = intent.getStringExtra("devicename");
            deviceAddr = intent.getStringExtra("deviceaddr");
        }
        
        backLay = (RelativeLayout) findViewById(R.id.back_lay);
        deviceNameTv = (TextView) findViewById(R.id.nibainqinametv);
        nameEt = (EditText) findViewById(R.id.name_edt);
        setLay = (RelativeLayout) findViewById(R.id.set_lay);
        settingIv = (ImageView) findViewById(R.id.setting_iv);
        sureTv = (TextView) findViewById(R.id.sure_tv);
        tipsTv = (TextView) findViewById(R.id.tips_tv);
        iv = (ImageView) findViewById(R.id.iv);

        deviceParamLayout = (LinearLayout) findViewById(R.id.lay_device_param);
        pnTv = (TextView) findViewById(R.id.pn);
        edpowerTv = (TextView) findViewById(R.id.edpower_tv);
        pinpaiTv = (TextView) findViewById(R.id.pinpai_tv);
        xinghaotv = (TextView) findViewById(R.id.xinghaotv);
        editPower = (ImageView) findViewById(R.id.iv_edit_msg);//电池容量设置按钮
        udataTime = (TextView) findViewById(R.id.udata_time);
        canshu = (TextView) findViewById(R.id.canshu);
        dataParam = (TextView) findViewById(R.id.lianjieshbei);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);

        scrollview = (ScrollView) findViewById(R.id.scrollview);
        dayBtn = (Button) findViewById(R.id.day_btn);
        monthBtn = (Button) findViewById(R.id.yue_btn);
        yearBtn = (Button) findViewById(R.id.year_btn);
        totalBtn = (Button) findViewById(R.id.total_btn);
        
        left = (ImageView) findViewById(R.id.left);
        timetv = (TextView) findViewById(R.id.timetv);
        right = (ImageView) findViewById(R.id.right);

        chartline = (MLineChart) findViewById(R.id.chartlin);
        chartbar = (PlantBarChartLayout) findViewById(R.id.chartbar);
        
        dataview = (LinearLayout) findViewById(R.id.dataview);
        leftview = (RelativeLayout) findViewById(R.id.leftview);
        tolastday = (ImageView) findViewById(R.id.tolastday);
        time = (TextView) findViewById(R.id.time);
        rightview = (RelativeLayout) findViewById(R.id.rightview);
        toNextDay = (ImageView) findViewById(R.id.tonextday);
        datatimetv = (TextView) findViewById(R.id.datatimetv);
        last = (ImageView) findViewById(R.id.last);
        seekbar = (SeekBar) findViewById(R.id.seekbar_def);
        next = (ImageView) findViewById(R.id.next);
        lv = (ListView) findViewById(R.id.lv);
        elecPowerBtn = (RadioButton) findViewById(R.id.power_elec_btn);
        loadPowerBtn = (RadioButton) findViewById(R.id.power_load_btn);
        gridPowerBtn = (RadioButton) findViewById(R.id.power_grid_btn);
        batteryPowerBtn = (RadioButton) findViewById(R.id.power_battery_btn);
        elecPowerList = (RadioButton) findViewById(R.id.power_elec_btn_list);
        loadPowerList = (RadioButton) findViewById(R.id.power_load_btn_list);
        gridPowerList = (RadioButton) findViewById(R.id.power_grid_btn_list);
        batteryPowerList = (RadioButton) findViewById(R.id.power_battery_btn_list);
        rgTop = (RadioGroup) findViewById(R.id.rg_legend_top);
        rgBottom = (RadioGroup) findViewById(R.id.rg_legend_bottom);

        // Falls back to the serial number when no name was passed.
        deviceNameTv.setText(TextUtils.isEmpty(deviceName) ? devicesn : deviceName);
        //初始化存放textView的lsit
        btnList = new ArrayList<>();
        btnList.add(dayBtn);
        btnList.add(monthBtn);
        btnList.add(yearBtn);
        btnList.add(totalBtn);

        switchParamLayout = (LinearLayout) findViewById(R.id.selecter_params);

        currentTime = Utils.DateFormat("yyyy-MM-dd HH:mm:ss", calendar.getTime());
        timetv.setText(Utils.DateFormat("yyyy-MM-dd", calendar.getTime()));
        seekbar.setOnSeekBarChangeListener(this);

        nameEt.setText(deviceName);
        time.setText(Utils.DateFormat("yyyy-MM-dd", calendar.getTime()));
        pnTv.setText(devicepn);
        udataTime.setText(getResources().getString(R.string.updata_time) + currentTime);
        //初始化数据更新
        adapter = new Dataadapter(simpleshuju, context);
        lv.setAdapter(adapter);
        // Requests record 0 of today's list data so the list is ready when the user switches to
        // it.
        getDataDetail(0);
    }
    /**
     * Switches the report type. For day, month and year it resets the Calendar to now and shows
     * the current date in that type's format, e.g. position 1 shows yyyy-MM; the lifetime type
     * hides the date label because it has no date. It then records the type, swaps the chart kind
     * and highlights only the chosen button.
     */
    private void setButtonBackground(int position){
    	try {
			if(position < DATE_TYPE_HISTORY){
		        calendar =  Calendar.getInstance();
		        timetv.setVisibility(View.VISIBLE);
		        String datatime = Utils.DateFormat(dateFormat[position], calendar.getTime());
		        timetv.setText(datatime);
			}else if(position == DATE_TYPE_HISTORY){
		        timetv.setVisibility(View.INVISIBLE);
			}
			this.indexs = position;
			this.dateType = dateTypeList[position];
			switchChart(position);
			// All four buttons are cleared first so exactly one ends up highlighted.
			for (int i = 0; i < btnList.size(); i++) {
				TextView view = btnList.get(i);
				view.setBackgroundDrawable(null);
				view.setTextColor(this.getResources().getColor(R.color.green));
			}
			TextView textView = btnList.get(position);
			textView.setBackgroundResource(Utils.getSkinData(context));
			textView.setTextColor(this.getResources().getColor(com.calmeto.wificonfig.R.color.white));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    //切换PV，负载，市电，电池图表
    private void switchChart(int type){
    	// Type 0 is the day report: a line chart with the power legend rgTop. Any other type uses
    	// the bar chart and the energy legend rgBottom, so each legend is visible only with the
    	// chart it drives.
    	if(type==0){//天数据
    		isDayData=true;
    		rgTop.setVisibility(View.VISIBLE);
    		rgBottom.setVisibility(View.GONE);
    		chartbar.setVisibility(View.INVISIBLE);
    		chartline.setVisibility(View.VISIBLE);
    	}else{//月，年，历史数据
    		isDayData=false;
    		rgTop.setVisibility(View.GONE);
    		rgBottom.setVisibility(View.VISIBLE);
    		chartline.setVisibility(View.INVISIBLE);
    		chartbar.setVisibility(View.VISIBLE);
    	}
    }
    /**
     * Wires all clicks; each one either sends a request whose reply the handlers draw, or swaps
     * between chart mode and list mode.
     */
    private void initListener() {
        seekbar.setOnSeekBarChangeListener(this);
        rgTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int id) {
            	// indexOfChild gives the button's position in the group, which indexes
            	// dataPowerLists; it is -1 if the view is not a child, and getPowerData resets
            	// that to 0.
            	powerDataType = rgTop.indexOfChild(rgTop.findViewById(id));
                getPowerData(0);
            }
        });
        rgBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int id) {
            	// The position indexes dataPowerNoDayLists; type 0 reloads the bars from the
            	// current time.
            	powerDataListType = rgBottom.indexOfChild(rgBottom.findViewById(id));
                getPowerMoreData(0);
            }
        });
        //电池属性编辑
        editPower.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current capacity label text goes along as the power extra; the result
				// returns to onActivityResult under UPDATE_POWER_CODE.
				String power = edpowerTv.getText().toString();
    			Intent intent = new Intent(context, EditDeviceAliasAct.class);
    			intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_PN", devicepn);
    			intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_CODE", deviceCode);
    			intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_ADDR", deviceAddr);
    			intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_SN", devicesn);
    			intent.putExtra("updatePower", "true");
    			intent.putExtra("power", power);
    			startActivityForResult(intent,UPDATE_POWER_CODE);
			}
        });
       //前一天
        leftview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // -1 makes getTime step the Calendar back; in list mode getTime always steps by
                // one day.
                getDataDetail(-1);
            }
        });
        //次一天
        rightview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Stops at today so the list never asks for a future date.
            	if(Utils.isToday(time.getText().toString())){
            		return ;
            	}
                getDataDetail(1);
            }
        });
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDeviceName();
            }
        });
        last.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps back only while a previous record exists; type 8 tells getDataDetail to
                // keep the page instead of resetting it to 0.
                if (progress > 0) {
                    progress--;
                    page--;
                    seekbar.setProgress(progress);
                    datatimetv.setText((progress + 1) + "" + "/" + totals);
                    Utils.showDialogSilently(dialog);
                    getDataDetail(8);
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The seek bar max equals totals, so the last valid zero-based record is max-1;
                // e.g. with 5 records next stops at progress 4, labelled 5/5.
                if (progress < seekbar.getMax() - 1) {
                    progress++;
                    page++;
                    seekbar.setProgress(progress);
                    datatimetv.setText((progress + 1) + "" + "/" + totals);
                    Utils.showDialogSilently(dialog);
                    getDataDetail(8);
                }
            }
        });
        // 设备设置
        setLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupWindow(setLay);
            }
        });
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Lifetime reports have no previous period, so no branch runs for them.
                if (dateType == dateTypeList[0]) {//单位时间t天数据
                	getPowerData(-1);
                } else if (dateType == dateTypeList[1]||dateType == dateTypeList[2]) {//月，年
                	getPowerMoreData(-1);
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Stops at today's date; the label holds the day, month or year shown, as
            	// formatted by getTime.
            	if(Utils.isToday(timetv.getText().toString())){
            		return ;
            	}
                if (dateType == dateTypeList[0]) {
                	getPowerData(1);
                } else if (dateType == dateTypeList[1]||dateType == dateTypeList[2]) {
                	getPowerMoreData(1);
                }
            }
        });
        backLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dataParam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches to list mode. getDataDetail runs while the scroll view is still
                // visible, so getTime formats the date by the current report type and, because
                // isChartData is already false, writes it into the list's date label.
                Utils.showDialogSilently(dialog);
                isChartData = false;
                getDataDetail(0);
                scrollview.setVisibility(View.GONE);
                dataview.setVisibility(View.VISIBLE);
                view1.setVisibility(View.INVISIBLE);
                view2.setVisibility(View.VISIBLE);

            }
        });

        dayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Day mode loads the curve for the current date with the currently checked power
                // type.
                setButtonBackground(DATE_TYPE_DAY);
                getPowerData(0);
            }
        });

        monthBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setButtonBackground(DATE_TYPE_MOUNTH);
                // Redraws the cached month bars at once, unstacked, before the request refreshes
                // them.
                initChartData(mounth, false, false);
                getPowerMoreData(0);
            }
        });

        yearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setButtonBackground(DATE_TYPE_YEAR);
                // Year and lifetime bars are drawn stacked and grouped, the same flags
                // setChartData uses when the reply arrives.
                initChartData(year, true, true);
                getPowerMoreData(0);
            }
        });
        totalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonBackground(DATE_TYPE_HISTORY);
                initChartData(total, true, true);
                getPowerMoreData(0);
            }
        });
        canshu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back to chart mode: reloads the current report type for the present moment,
                // since type 0 resets the Calendar.
                isChartData = true;
                if (dateType == DATE_TYPE_DAY) {
                    getPowerData(0);
                } else {
                    getPowerMoreData(0);
                }
                // The chart date label is then set to the full day string, whatever the report
                // type.
                timetv.setText(Utils.DateFormat("yyyy-MM-dd", calendar.getTime()));
                scrollview.setVisibility(View.VISIBLE);
                dataview.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.INVISIBLE);

            }
        });
    }
    
    /**
     * Sends the text of the name field as the new alias. The reply is handled by the
     * editDeviceNameUrl branch of queryDataDetailhandler, which on success shows the name label
     * again and hides the edit controls.
     */
    private void EditDeviceName(){
    	String name = nameEt.getText().toString();
		try {
			// UTF-8 encoding keeps spaces, ampersands and non-ASCII letters from breaking the
			// query string; if encoding throws, the raw text is sent.
			name = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String params = Misc.printf2Str("&action=editDeviceInfo" +
				"&pn=%s" +
				"&devcode=%s" +
				"&devaddr=%s" +
				"&sn=%s" +
				"&alias=%s"
				,devicepn,deviceCode,deviceAddr,devicesn,name);
    	editDeviceNameUrl = Utils.ownervenderfomaturl(context, params);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, queryDataDetailhandler, editDeviceNameUrl, false, "数据加载中...");
    }

    /**
     * Requests one record of the day's list data. Types 0, -1 and 1 go through getTime to pick
     * today, the previous day or the next day, and reset paging to record 0. Type 8 is only a
     * paging call: getTime leaves the Calendar as it is and the current progress is sent as the
     * page.
     */
    private void getDataDetail(int type) {
        Utils.showDialogSilently(dialog);
        if (type != 8) {
            progress = 0;
            page = 0;
            seekbar.setProgress(0);
        }
        String timeStr = getTime(type);
        try {
			// Encoded so the date string can sit in the query string.
			timeStr = URLEncoder.encode(timeStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        String lang = Utils.getLanguage(context);
        String params = null;
        if (TextUtils.isEmpty(timeStr)) {
            params = Misc.printf2Str("&action=queryDeviceDataOneDayPaging" +
                    "&pn=%s" +
                    "&devcode=%s" +
                    "&sn=%s" +
                    "&devaddr=%s" +
                    "&date=%s" +
                    "&page=%s" +
                    "&pagesize=%s" +
                    "&i18n=%s", devicepn, deviceCode, devicesn, deviceAddr, timeStr, progress, 1, lang);
        } else {
            params = Misc.printf2Str("&action=queryDeviceDataOneDayPaging" +
                    "&pn=%s" +
                    "&devcode=%s" +
                    "&sn=%s" +
                    "&devaddr=%s" +
                    "&date=%s" +
                    "&page=%s" +
                    "&pagesize=%s" +
                    "&i18n=%s", devicepn, deviceCode, devicesn, deviceAddr, timeStr, progress, 1, lang);
        }
        // Stored so queryDataDetailhandler can tell this reply from the others it receives.
        getDataDetailUrl = Utils.ownervenderfomaturl(context, params);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, queryDataDetailhandler, getDataDetailUrl, false, "数据加载中...");
    }
    
    /**
     * 获取日功率数据
     * @param type 0代表当前时间，-1代表前一个时间单位，1代表后一个时间单位
     */
    private void getPowerData(int type) {
		Utils.showDialogSilently(dialog);
        // In day mode getTime moves the Calendar by a day and returns a yyyy-MM-dd string, which
        // is sent unencoded.
        String timeStr = getTime(type);
        // An out-of-range index, such as -1 from indexOfChild, falls back to PV power so the array
        // lookup cannot fail.
        if(powerDataType<0||powerDataType>3){
        	powerDataType = 0;
        }
		String key = dataPowerLists[powerDataType];
		String params =  Misc.printf2Str("&action=querySPDeviceKeyParameterOneDay" +
                "&pn=%s" +
                "&devcode=%s" +
                "&devaddr=%s" +
                "&sn=%s" +
                "&parameter=%s" +
                "&date=%s", devicepn, deviceCode, deviceAddr, devicesn, key,timeStr);
		queryPowerDataUrl = Utils.ownervenderfomaturl(context, params);
		// Only this request goes to queryChartDatahandler; every other request in this class uses
		// queryDataDetailhandler.
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, queryChartDatahandler, queryPowerDataUrl, false, "数据加载中...");
	}
    /**
     * 获取月、年、历史电量数据
     * @param type 0代表当前时间，-1代表前一个时间单位，1代表后一个时间单位
     */
    private void getPowerMoreData(int type) {
    	Utils.showDialogSilently(dialog);
        String deviceAddress = deviceAddr;
        String deviceCod = deviceCode;
        String devicepns = devicepn,devicesns=devicesn;
        // getTime steps the Calendar by a month for the month report or by a year for the year
        // report.
        String timeStr = getTime(type);
        String action = "";
        // Same clamp as in getPowerData, keeping the key lookup in range.
        if(powerDataListType<0||powerDataListType>3){
        	powerDataListType = 0;
        }
        String key = dataPowerNoDayLists[powerDataListType];
        String params = "";
        //月数据
        if(dateType==DATE_TYPE_MOUNTH){
    		// Month report: one value per day of the yyyy-MM sent.
    		action = "querySPDeviceKeyParameterMonthPerDay";
    		params =  Misc.printf2Str("&action=%s" +
                    "&pn=%s" +
                    "&devcode=%s" +
                    "&devaddr=%s" +
                    "&sn=%s" +
                    "&parameter=%s" +
                    "&date=%s",action, devicepns, deviceCod, deviceAddress, devicesns, key,timeStr);
        }else if(dateType==DATE_TYPE_YEAR){
    		// Year report: one value per month of the yyyy sent.
    		action = "querySPDeviceKeyParameterYearPerMonth";
    		params =  Misc.printf2Str("&action=%s" +
                    "&pn=%s" +
                    "&devcode=%s" +
                    "&devaddr=%s" +
                    "&sn=%s" +
                    "&parameter=%s" +
                    "&date=%s",action, devicepns, deviceCod, deviceAddress, devicesns, key,timeStr);
        }else if(dateType==DATE_TYPE_HISTORY){
        	// Lifetime report: one value per year, so no date is sent and the string from getTime
        	// goes unused.
        	action = "querySPDeviceKeyParameterTotalPerYear";
        	params =  Misc.printf2Str("&action=%s" +
                    "&pn=%s" +
                    "&devcode=%s" +
                    "&devaddr=%s" +
                    "&sn=%s" +
                    "&parameter=%s",action, devicepns, deviceCod, deviceAddress, devicesns, key);
        }
        powerMoreDataUrl = Utils.ownervenderfomaturl(context, params);
		// The reply is matched by powerMoreDataUrl in queryDataDetailhandler and drawn by
		// setChartData.
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, queryDataDetailhandler, powerMoreDataUrl, false, "数据加载中...");
    }
    

    /**
     * Reads a paged list reply. total sets the seek bar range and the label; then the title array
     * and the first row's field array are read, both skipping index 0, so title i+1 lines up with
     * field i+1. Only the first row is used, in line with the page size of 1.
     */
    private void initDataDetail(JSONObject obj) {
        JSONObject object = obj.optJSONObject("dat");
        JSONArray titleArr = object.optJSONArray("title");
        // optInt gives 0 when total is missing, which leaves the seek bar at max 0.
        totals = object.optInt("total");
        //设置最大值为日志记录条数
        seekbar.setMax(totals);
        datatimetv.setText((progress + 1) + "" + "/" + totals);
        valueUnit.clear();
        valueTitle.clear();
        String t = null, unit = null;
        //初始化第一列标题、单位
        for (int i = 0; i < titleArr.length(); i++) {
            try {
                JSONObject jb = titleArr.getJSONObject(i);
                L.e(TAG,"-----" + jb.toString());
                t = jb.getString("title");
                String cnt = "";
                if (TextUtils.isEmpty(t) || t == "null") {
                    t = cnt;
                }
                unit = jb.getString("unit");
                if (TextUtils.isEmpty(unit) || unit == "null") {
                    unit = cnt;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Index 0 is left out to match the field array read below.
            if(i>0){
            	 valueTitle.add(t);
            	 valueUnit.add(unit);
            }
        }
        L.e(TAG,"---Title:" + valueTitle.size()+"---UNIT:"+valueUnit.size());
        JSONArray rowArray = object.optJSONArray("row");
        listData.clear();
        // A missing row array or an empty first row throws here and leaves listData empty, so the
        // list shows nothing.
        try {//初始化第一列的数据
            JSONObject rowObject = rowArray.getJSONObject(0);
            JSONArray fieldArr = rowObject.getJSONArray("field");
            for (int i = 0; i < fieldArr.length(); i++) {
            	if(i>0){
            		listData.add(fieldArr.getString(i));
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setListViewData();
    }

    /**
     * 设置日报表数据源
     */
    private void setListViewData() {
        // Closes the progress dialog once the list data is ready.
        Utils.dimissDialogSilently(dialog);
        simpleshuju.clear();
        // Items are built from listData by index; if there are fewer titles or units than values,
        // get throws, the exception is caught and that item is left out.
        for (int i = 0; i < listData.size(); i++) {
        	
        	try {
        		
        		Databean data = new Databean();
				data.setTitle(valueTitle.get(i));//设置标题
				String value_unit = valueUnit.get(i);
				value_unit = TextUtils.isEmpty(value_unit) ? "" : value_unit;
				// The unit is appended directly, e.g. value 52.1 with unit V shows as 52.1V.
				data.setMessage(listData.get(i) +  value_unit);//设置值
				simpleshuju.add(data);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the settings menu under the given view with four entries: rename, delete, data debug
     * and device control; each entry closes the popup before it acts.
     */
    private void showPopupWindow(View loction_lay) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.setting_lay, null);
        // The last argument makes the popup focusable, so it takes touches and key events while it
        // is shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        LinearLayout xiugaimingzi_lay = (LinearLayout) contentView.findViewById(R.id.xiugaimingzi_lay);
        LinearLayout delet_lay = (LinearLayout) contentView.findViewById(R.id.delet_lay);
        LinearLayout shujutaioshi_lay = (LinearLayout) contentView.findViewById(R.id.shujutiaoshi_lay);
        LinearLayout shujukongzhi_lay = (LinearLayout) contentView.findViewById(R.id.shujukongzhi_lay);

        xiugaimingzi_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(EnergyStorageActivity.this, EditDeviceAliasAct.class);
                // The current label text goes along as the starting value; the new alias returns
                // through onActivityResult under REQUEST_CODE_EDIT_ALIAS.
                intent.putExtra(EditDeviceAliasAct.EXTRA_VALUE, deviceNameTv.getText().toString());
                intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_PN", devicepn);
                intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_CODE", deviceCode);
                intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_ADDR", deviceAddr);
                intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_SN", devicesn);
                startActivityForResult(intent, REQUEST_CODE_EDIT_ALIAS);
            }
        });

        delet_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // This local dialog shadows the progress dialog field; deletion runs only after
                // the user confirms in it.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);
                View view = View.inflate(context, R.layout.makesure, null);
                Button surebtn = (Button) view.findViewById(R.id.surebtn);
                Button cancelbtn = (Button) view.findViewById(R.id.cancelbtn);
                surebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.dimissDialogSilently(dialog);
                        deletdeice();
                    }
                });
                cancelbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.dimissDialogSilently(dialog);
                    }
                });
                dialog.setContentView(view);
                dialog.show();

            }
        });

        shujutaioshi_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The identifiers are joined with % as separators into one message string for the
                // debug screen.
                String str = new StringBuilder().append(devicepn).append("%").append(deviceAddr).append("%").append(devicesn).toString();
                Bundle b = new Bundle();
                b.putString("message", str);
                Intent intent = new Intent(context, DatatiaoshiAct.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        shujukongzhi_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password dialog is opened before the popup is dismissed; the two are
                // separate windows.
                showConfirmDialog();
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch through to the popup's normal handling.
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.set_bg));
        popupWindow.showAsDropDown(loction_lay);
    }

    /**
     * 显示输入密码确认对话框
     */
    private void showConfirmDialog() {
        // Asks for a password and opens the control screen only when it equals a fixed constant;
        // an empty or wrong entry shows a toast and keeps the dialog open.
        View view = LayoutInflater.from(EnergyStorageActivity.this).inflate(R.layout.input_dialog_layout, null);
        Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        final EditText password_et = (EditText) view.findViewById(R.id.password_et);

        final AlertDialog inputDialog = new AlertDialog.Builder(EnergyStorageActivity.this).create();
        // Zero spacing so the inflated layout fills the dialog edge to edge.
        inputDialog.setView(view, 0, 0, 0, 0);
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pas = password_et.getText().toString();
                if (TextUtils.isEmpty(pas)) {
                    String sss = getResources().getString(R.string.passwork_can_not_null);
                    Toast.makeText(context, sss, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pas.equals("<CONTROL_PASSWORD>")) {
                    Intent intent = new Intent(context, DeviceCtrlAct.class);
                    // The control parameters are pn, code, addr and sn joined with %, the same
                    // layout as the debug string plus the device code.
                    intent.putExtra("com.calmeto.smartclient.activitys.DeviceCtrlAct.EXTRA_CTRL_PARAMS", new StringBuilder().append(devicepn).append("%").append(deviceCode).append("%").append(deviceAddr).append("%").append(devicesn).toString());
                    startActivity(intent);
                    inputDialog.dismiss();

                } else {
                    String str = getResources().getString(R.string.wrong_password);
                    Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                }
            }
        });
        inputDialog.show();
    }

    /**
     * Asks the server to remove the device from its plant; the reply only produces a toast, and
     * this screen stays open afterwards.
     */
    private void deletdeice() {
        String params = Misc.printf2Str("&action=delDeviceFromPlant" +
                "&pn=%s" +
                "&devcode=%s" +
                "&sn=%s" +
                "&devaddr=%s", devicepn, deviceCode, devicesn, deviceAddr);
        deleturl = Utils.ownervenderfomaturl(context, params);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, queryDataDetailhandler, deleturl, false, "数据加载中...");
    }

    /**
     * 获取天数据
     */
    private Handler queryChartDatahandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Replies are told apart by comparing msg.what with the hash code of the stored
            // day-curve URL, so only the reply to the most recent request is drawn.
            if (msg.what == queryPowerDataUrl.hashCode()) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    // Cleared before the status check, so an error reply redraws an empty chart
                    // instead of the previous day's curve.
                    x.clear();
                    y.clear();
                    if (obj.optString("desc").equals("ERR_NONE") ) {
                        JSONObject object = obj.optJSONObject("dat");
                        JSONArray array = object.optJSONArray("detail");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject datok = array.getJSONObject(i);
                            String valStr = datok.optString("val");
                            // A val that is not a number throws NumberFormatException, and the
                            // catch below then drops the whole reply.
                            float f=Float.valueOf(valStr);
                            // Timestamps are cut to HH:mm for the x-axis labels.
                            String timeStr = Utils.getFormatDate(datok.optString("ts"), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                            x.add(timeStr);
                            
                            y.add(f);
                        }
                        chartline.initview(x, y, "", "kW");
                        chartline.setDrawFilled(true);
                    }else{
                    	chartline.initview(x,y,"","kW"); 
                    	chartline.setDrawFilled(true);
                    }
                    Utils.dimissDialogSilently(dialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    /**
     * Shared by list, rename, delete and month, year and lifetime chart requests. The branch is
     * chosen by which stored URL hash equals msg.what, and the progress dialog is closed after
     * every message, whatever its branch.
     */
    private Handler queryDataDetailhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == getDataDetailUrl.hashCode()) {
                // Old rows are cleared at once so a failed or error reply never leaves the
                // previous record on screen.
                simpleshuju.clear();
                adapter.notifyDataSetChanged();
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.optString("desc").equals("ERR_NONE") ) {
                        tipsTv.setVisibility(View.GONE);
                        initDataDetail(obj);
                    } else {
                        // Shows the no-data hint when the server reports anything other than
                        // ERR_NONE.
                        tipsTv.setVisibility(View.VISIBLE);
                    }
                    Utils.dimissDialogSilently(dialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else  if (msg.what == deleturl.hashCode()) {//删除设备
                try {
                    JSONObject o = new JSONObject(msg.obj.toString());
                    if (o.optString("desc").equals("ERR_NONE")) {
                        CustomToast.longToast(context, R.string.success);
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, o));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == editDeviceNameUrl.hashCode()) {
            	try {
                    JSONObject o = new JSONObject(msg.obj.toString());
                    if (o.optString("desc").equals("ERR_NONE")) {
                        CustomToast.longToast(context, R.string.success);
                        // On success the name label shows the edited text and the edit controls
                        // are hidden again.
                        deviceNameTv.setVisibility(View.VISIBLE);
                        deviceNameTv.setText(nameEt.getText().toString());
                        nameEt.setVisibility(View.GONE);
                        settingIv.setVisibility(View.VISIBLE);
                        sureTv.setVisibility(View.GONE);
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, o));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        	}else if(msg.what==powerMoreDataUrl.hashCode()){
        		try {
                    JSONObject o = new JSONObject(msg.obj.toString());
                    // Replies other than ERR_NONE are ignored, leaving the cached bars that the
                    // button already drew.
                    if (o.optString("desc").equals("ERR_NONE")) {
                    	setChartData(o);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        	}
            Utils.dimissDialogSilently(dialog);
            return false;
        }
    });

    /**
     * Turns a bar-chart reply into the cache list for the current report type and draws it. Each
     * entry's gts is reformatted into a short axis label: a month report reads yyyy-MM-dd into dd,
     * a year report reads yyyy-MM into MM, and lifetime reads yyyy into yy.
     */
    private void setChartData(JSONObject obj){
    	String toFormatTyp = "MM";
        String fromFormatTyp = "yyyy-MM-dd";
    	List<Kv> values = null; 
        if(dateType==DATE_TYPE_MOUNTH){//月数据
        	toFormatTyp = "dd";
        	fromFormatTyp = "yyyy-MM-dd";
        	mounth.clear();
        	values = mounth;
        }else if(dateType==DATE_TYPE_YEAR){
        	fromFormatTyp = "yyyy-MM";
        	toFormatTyp = "MM";
        	year.clear();
        	values = year;
        }else if(dateType==DATE_TYPE_HISTORY){
        	fromFormatTyp = "yyyy";
        	toFormatTyp = "yy";
        	total.clear();
        	values = total;
        }
    	// A reply without dat or option throws here, and the caller's catch then skips drawing.
    	JSONObject jbo = obj.optJSONObject("dat");
        JSONArray array = jbo.optJSONArray("option");
        for (int i = 0; i < array.length(); i++) {
	       	Kv keyValue = new  Kv();
	       	JSONObject datok = array.optJSONObject(i);
	       	String formatDate = datok.optString("gts");
	       	String timeStr = Utils.getFormatDate(formatDate,fromFormatTyp , toFormatTyp);
	       	keyValue.setKey(timeStr);
	       	keyValue.setVal(datok.optString("val"));
	       	values.add(keyValue);
         }
    	// Month bars are plain; year and lifetime bars are stacked and grouped, the same flags the
    	// buttons use when they draw the cache.
    	boolean grouped = false;
    	boolean stacked = false;
    	if(dateType==DATE_TYPE_MOUNTH){//月数据
    		 stacked = false;
    		 grouped = false;
         }else if(dateType==DATE_TYPE_YEAR){
        	 grouped = true;
        	 stacked = true;
         }else if(dateType==DATE_TYPE_HISTORY){
        	 grouped = true;
        	 stacked = true;
         }
    	initChartData(values, stacked, grouped);
    }
    
    
    /**
     * Rename results need RESULT_OK and fall back to an empty label when no alias is returned.
     * Capacity results are applied whenever data comes back with a non-empty power value, shown
     * with its unit appended.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, 
    		Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if (REQUEST_CODE_EDIT_ALIAS == requestCode && RESULT_OK == resultCode) {
    		if (null != data) {
    			String alias = data.getStringExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_ALIAS");
    			alias = (null == alias) ? "" : alias;
        		deviceNameTv.setText(alias);
    		}
    	}else if(UPDATE_POWER_CODE == requestCode && null != data){
    		String power = data.getStringExtra("powerData");
    		String editPowerUnit = data.getStringExtra("powerDataUnit");
    		if(!TextUtils.isEmpty(power)){
    			edpowerTv.setText(power+editPowerUnit);
    		}
    	}
    }

    /**
     * @param type 0代表重置为当前时间，-1代表前一个时间单位，1代表后一个时间单位
     * @return 按当前报表类型格式化后的时间
     */
    private String getTime(int type) {
       // The format and the Calendar field come from dateType; the lifetime type has no case and
       // keeps the day defaults.
       String format = "yyyy-MM-dd";
       int v = Calendar.DAY_OF_MONTH;
       switch (dateType) {
           case DATE_TYPE_DAY:
        	   format = "yyyy-MM-dd";
        	   v = Calendar.DAY_OF_MONTH;
               break;
           case DATE_TYPE_MOUNTH:
        	   format = "yyyy-MM";
        	   v =Calendar.MONTH;
               break;
           case DATE_TYPE_YEAR:
        	   format = "yyyy";
        	   v =Calendar.YEAR;
               break;
       }
       L.e("时间格式"+format);
       // In list mode the step is always one day, whatever the report type.
       if (scrollview.getVisibility() != View.VISIBLE) {
           v = Calendar.DAY_OF_MONTH;
       }
        // Type 0 resets the Calendar to now, and -1 and 1 step it by one unit; any other type,
        // such as the paging value 8, leaves it unchanged. E.g. in month mode -1 moves back one
        // month and yields a yyyy-MM string.
        if (type == 0) {
        	calendar = Calendar.getInstance();
        } else if (type == -1) {
            calendar.add(v, -1);
        } else if (type == 1) {
            calendar.add(v, +1);
        }
        String timeStr = Utils.DateFormat(format, calendar.getTime());
        L.e("获取数据明细，时间："+timeStr+"---dateType："+dateType+"---isChartData:"+isChartData);
        // In chart mode the string goes to the chart date label, or to the list label when
        // isChartData is false. In list mode the full date is always returned and shown, so list
        // requests always carry yyyy-MM-dd.
        if (scrollview.getVisibility() == View.VISIBLE) {
            if (isChartData) {
                timetv.setText(timeStr);
            } else {
                time.setText(timeStr);
            }
        }else{
        	 timeStr = Utils.DateFormat("yyyy-MM-dd", calendar.getTime());
        	 time.setText(timeStr);
        }
        return timeStr;
    }
    
    /**
     * When Utils.unitConversionFromList returns any entries, the first one's list and display unit
     * are drawn; otherwise the raw values are drawn labelled kWh.
     */
    private void initChartData(List<Kv> values,boolean stacked,boolean grouped){
        List<BarChartDataBean> mounthG = Utils.unitConversionFromList(values);
        if(mounthG.size()>0){
        	BarChartDataBean bcb = mounthG.get(0);
        	chartbar.initView(bcb.getList(), stacked, grouped, bcb.getShowUnit());
        }else{
	        chartbar.initView(values,stacked, grouped,"kWh");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Reads the page only when the drag ends. Since max equals totals, the far end gives an index
     * one past the last record and is pulled back: e.g. with totals 5, a thumb at 5 becomes
     * progress 4 and the label reads 5/5. Type 8 then keeps that page.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        progress = seekBar.getProgress();
        if (progress == seekBar.getMax()) {
            progress--;
        }
        datatimetv.setText((progress + 1) + "" + "/" + totals);
        Utils.showDialogSilently(dialog);
        getDataDetail(8);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
