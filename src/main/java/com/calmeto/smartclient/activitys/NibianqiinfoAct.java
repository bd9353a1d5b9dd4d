/*
 * Shows one device's details and energy data, for the device whose pn, code, address and sn arrive
 * in the launching Intent. Each server call builds an action query with Misc.printf2Str and turns
 * it into a URL with Utils.ownervenderfomaturl. That URL is kept in a field and sent through
 * NetWorkUtil with handler3 as the callback. handler3 then tells replies apart by comparing
 * msg.what with the hashCode of those stored URLs, and updates the views. Three Calendar cursors
 * and the selected period type (day, month, year, history) are shared across methods and decide
 * which date each request asks for. A seek bar pages through the raw data rows of one day.
 */
package com.calmeto.smartclient.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.ui.adapter.Dataadapter;
import com.calmeto.smartclient.bean.BarChartDataBean;
import com.calmeto.smartclient.bean.CaijiqiBean;
import com.calmeto.smartclient.bean.Databean;
import com.calmeto.smartclient.bean.DeviceEnergyBean;
import com.calmeto.smartclient.bean.Kv;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.ui.MLineChart;
import com.calmeto.smartclient.ui.PlantBarChartLayout;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to its own seek bar, whose position picks the page of the per-day data list that
 * getDataDetail requests.
 */
public class NibianqiinfoAct extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Request code for the alias editor opened from editDevice with the "updatePower" extras;
	 * onActivityResult handles its result by showing the returned power and asking the server for
	 * the rated power again.
	 */
	protected static final int UPDATE_POWER_CODE = 3;
	/**
	 * Page count from the last data-detail reply; it becomes the seek bar max and the denominator
	 * of the "page/total" label.
	 */
	int totals;
	private TextView mounthower,yearpower,totalpower;
	private Context context;
	
	private ImageView left, right;
	private LinearLayout dataview;
	private TextView nametv;
	private boolean isok;
	private TextView caijiqiname;
	private TextView tips;
	private PlantBarChartLayout chartbar;
	private static final String TAG = "SmartClient";
	int index = 0;
	/**
	 * Empty list handed to chartbar once at startup, so the bar chart starts out with no data.
	 */
	private List<Kv> today = new ArrayList<Kv>();
	private TextView devicepingai;
	private TextView xinghao;
	private TextView udata_time;
	private TextView simpletv,todaypower;
	private TextView edpower1;
	private View view1;
	private View view2;
	private ListView lv;
	private Dataadapter adapter;
	private TextView edpower;
	private PieChart PieChart;
	private MLineChart chartline;
	private TextView timetv;
	private String mounthpowers = "0.00";
	private String yearpowers = "0.00";
	private TextView caijiqipn;
	/**
	 * mounth, year and total are reused buffers that setChartData clears and refills for the
	 * month, year and history bar charts.
	 */
	private List<Kv> mounth = new ArrayList<Kv>();
	private List<Kv> year = new ArrayList<Kv>();

	private List<Kv> total = new ArrayList<Kv>();
	private String pingppai = "";
	private String leixing = "";

	private String caijiqinames = "",caijiqins = "";
	/**
	 * Moves with the chart period arrows through getTime2 and is reset to now when a period button
	 * is chosen.
	 */
	private Calendar calendar = null;
	/**
	 * Day shown by the paged data list; getDataDetail moves it one day at a time.
	 */
	private Calendar calendar2 = null;
	/**
	 * Period used by the summary energy queries through getTime; direction 0 resets it to now.
	 */
	private Calendar calendar3 = null;
	CustomProgressDialog dialog;
	private List<Databean> simpleshuju = new ArrayList<Databean>();
	private RelativeLayout leftview, rightview,caijiqirelay;
	private ImageView editDevice;
	private EditText name_edt;
	private ImageView setting_iv;
	private TextView sure_tv;
	private TextView tubiao, data;
	private Button daybtn, mounthbtn, yearbtn, totalbtn;
	/**
	 * Index of the selected period button; setChartData chooses its JSON key and label pattern
	 * from it, and switchChart its chart type.
	 */
	private int indexs = 0;
	private List<CaijiqiBean> caijiqi = new ArrayList<CaijiqiBean>();
	private TextView pn;
	private RelativeLayout back_lay;
	private ImageView back;
	private RelativeLayout set_lay;
	private String devicesn = "", devicepn = "", devicecode = "", devicename = "",
			deviceaddr = "";
	private float ratePower = 0f, localPower = 0f;
	private TextView online, unline, totaldevice, updatatime;
	private ImageView img_iv;
	private TextView datatime;
	private SeekBar seekbar;
	private RelativeLayout linear_bilv;
	private ImageView tolastday,tonext_day,next,last;
	/**
	 * Holds day, month, year and total in that order, so a DATE_TYPE value is also the index of
	 * its button.
	 */
	private List<TextView> btnList = null;
	/**
	 * These values also index dateFormat, dateTypeList and btnList, so all four must keep the same
	 * order.
	 */
	private static final int DATE_TYPE_DAY = 0,DATE_TYPE_MOUNTH = 1,DATE_TYPE_YEAR = 2,DATE_TYPE_HISTORY = 3;
	/**
	 * Date pattern per period type, used both for labels and for the date parameter; the history
	 * entry is empty.
	 */
	private String [] dateFormat = new String[]{"yyyy-MM-dd","yyyy-MM","yyyy",""};
	private TextView time;
	/**
	 * The URL fields in this block hold the most recent request of each kind, and handler3
	 * recognises a reply only through the hash of these current values.
	 */
	private String nibainqiinfo = "";
	String dataurl = "";
	int page = 0;
	private String getDeviceDataDetailUrl = "";
	private String getChartDataUrl = "";
	String todayurl = "";
	String mounthurl = "";
	String yearurl = "";
	String totalurl = "";
	String inverterTodayEnergyurl = "";
	private String getDeviceRatePowerUrl = "";
	String collectorDeviceMapurl = "";
	float edpowers = 0f, simpleppowers = 0f;
	/**
	 * Created without a Looper argument, so it runs on the thread that built the activity, which
	 * is the UI thread. It is the single callback for every request in this class. Each branch
	 * compares msg.what with the hash of one stored URL, so a reply is handled by the first branch
	 * whose current URL hash matches.
	 */
	Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reply for the month, year or history bar chart.
			if (msg.what == getChartDataUrl.hashCode()) {
				setChartData(msg.obj.toString());
			} else if (msg.what == nibainqiinfo.hashCode()) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					if (json.optString("desc").equals("ERR_NONE")) {
						JSONObject photo = json.optJSONArray("dat")
								.optJSONObject(0);
						if (photo != null) {
							pingppai = photo.optString("vendor");
							String nciks = photo.optString("alias", "");
							String pn = photo.optString("pn");
							photo.optString("sn");
							NibianqiinfoAct.this.pn.setText(pn);
							caijiqipn.setText(pn);
							if (!TextUtils.isEmpty(nciks))
								nametv.setText(nciks);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (inverterTodayEnergyurl.hashCode() == msg.what) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					if (json.optString("desc").equals("ERR_NONE")) {
						JSONObject dat = json.optJSONObject("dat");
						String power = dat.optString("outputPower");
						localPower = Float.parseFloat(Utils
								.decimalDeal(power));
						simpletv.setText(localPower + "kW");
					} else {
						simpletv.setText("0.0kW");
					}
					// Chained here and not at startup, so the rated-power reply always finds
					// localPower already parsed, or still 0 if parsing failed before this point.
					getDeviceRatePower();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == getDeviceRatePowerUrl.hashCode()) {
				// Default single full slice, used by the catch block when the reply cannot be
				// parsed.
				PieData mPieData = getPieData(new int[] { 1 });
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					JSONObject dat = json.optJSONObject("dat");
					if (json.optString("desc").equals("ERR_NONE")) {
						ratePower = Float.parseFloat(Utils.decimalDeal(dat
								.optString("ratePower")));
						// The cast truncates, so a rated power below 1 kW counts as zero and shows
						// "0%"; for example 0.5 becomes 0.
						if ((int) ratePower != 0) {
							// Example: localPower 3.2 and ratePower 5 give (3.2 / 5) * 100 = 64,
							// so the text is "64%" and the slices are (int) 3.2 = 3 and (int) (5 −
							// 3.2) = 1. Values above 100 are clamped to 100.
							int tem = (int) ((localPower / ratePower) * 100);
							if (tem > 100) {
								tem = 100;
							}
							int deviceInt = (int) localPower;
							int first = (int) (ratePower - localPower);
							mPieData = getPieData(new int[] { deviceInt, first });
							initPieChart1(PieChart, mPieData, tem + "%");
						} else {
							mPieData = getPieData(new int[] { 1 });
							initPieChart1(PieChart, mPieData, "0%");
						}
					} else {
						mPieData = getPieData(new int[] { 1 });
						initPieChart1(PieChart, mPieData, "0%");
					}
				} catch (Exception e) {
					initPieChart1(PieChart, mPieData, "0%");
					e.printStackTrace();
				}
				// Runs on every path, so both rated-power labels always show the last successfully
				// parsed ratePower, or 0.0 if none was ever parsed.
				edpower1.setText(ratePower + "kW");
				edpower.setText(ratePower + "kW");
			} else if (msg.what == getDeviceDataDetailUrl.hashCode()) {

				setDeviceDataDetail(msg);
			} else if (msg.what == todayurl.hashCode()) {
				List<String> xVals = new ArrayList<String>();
				List<Float> yVals = new ArrayList<Float>();
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					JSONObject dat = json.optJSONObject("dat");
					JSONArray array = dat.optJSONArray("outputPower");
					if (json.optString("desc").equals("ERR_NONE")) {
						xVals.clear();
						yVals.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject tiems = array.getJSONObject(i);
							Float aFloat = Float.valueOf(tiems
									.optString("val"));
							float num = aFloat;
							String test = tiems.optString("ts");
							test = Utils.getFormatDate(test,
									"yyyy-MM-dd HH:mm:ss", "HH:mm");
							xVals.add(test);
							yVals.add(num);
						}
					}
					// Also reached when desc is not ERR_NONE; the lists are then empty and the
					// line chart is redrawn blank with the kW unit.
					lineChartDataDeal(xVals, yVals, "");
				} catch (Exception e) {
					// A parse failure partway through still draws whatever points were collected
					// before it.
					e.printStackTrace();
					chartline.initview(xVals, yVals, "", "kW");
					chartline.setDrawFilled(true);
				}finally {
					Utils.dimissDialogSilently(dialog);
				}
			} else if (msg.what == collectorDeviceMapurl.hashCode()) {
				try {
					JSONObject int1 = new JSONObject(msg.obj.toString());
					if (int1.optString("desc").equals("ERR_NONE")) {
						JSONObject dat = int1.optJSONObject("dat");
						JSONArray devices = dat.optJSONArray("dev");
						allsum = devices.length();
						for (int i = 0; i < devices.length(); i++) {
							JSONObject opt = devices.optJSONObject(i);
							if (opt.optInt("status") == 1) {
								unlinesum++;
							}
						}
						onlinesum = allsum - unlinesum;
					}
					// The counters are fields, so when the reply is not ERR_NONE the labels keep
					// showing their earlier values.
					totaldevice.setText(allsum + "");
					online.setText(onlinesum + "");
					unline.setText(unlinesum + "");
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					Utils.dimissDialogSilently(dialog);
				}
			} else if (msg.what == eddeviceurl.hashCode()) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					if (json.optString("desc").equals("ERR_NONE")) {

						CustomToast.longToast(context, R.string.success);
						name_edt.setVisibility(View.GONE);
						setting_iv.setVisibility(View.VISIBLE);
						sure_tv.setVisibility(View.GONE);
					} else if (json.optString("desc").equals("ERR_NOT_FOUND_DEVICE")) {
						CustomToast.longToast(context, R.string.no_device);
					} else {
						CustomToast.longToast(context, Utils.getErrMsg(context, json));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Utils.dimissDialogSilently(dialog);
			} else if (msg.what == deleturl.hashCode()) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					if (json.optString("desc").equals("ERR_NONE")) {
						CustomToast.longToast(context, R.string.success);
					} else {
						CustomToast.longToast(context,
								Utils.getErrMsg(context, json));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(msg.what == queryDeviceEnergyDayUrl.hashCode()){
				todaypower.setText(handleDeviceEnergyData(msg));
			}else if(msg.what == queryDeviceEnergyMonthUrl.hashCode()){
				mounthower.setText(handleDeviceEnergyData(msg));
			}else if(msg.what == queryDeviceEnergyYearUrl.hashCode()){
				yearpower.setText(handleDeviceEnergyData(msg));
			}else if(msg.what == queryDeviceEnergyTotalUrl.hashCode()){
				totalpower.setText(handleDeviceEnergyData(msg));
			}
		}
	};
	/**
	 * Day (0) uses the line chart and every other period uses the bar chart. INVISIBLE keeps the
	 * hidden chart's space in the layout, so swapping charts does not resize the page.
	 */
	private void switchChart(int indexs) {
		if(indexs == 0){
			chartline.setVisibility(View.VISIBLE);
			chartbar.setVisibility(View.INVISIBLE);
		}else{
			chartline.setVisibility(View.INVISIBLE);
			chartbar.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Collector device counts; they are fields, so their values carry over from one status reply
	 * to the next.
	 */
	private int onlinesum = 0, unlinesum = 0, allsum = 0;
	String eddeviceurl = "";
	String deleturl = "";
	private String queryDeviceEnergyDayUrl = "";
	/**
	 * When true, the next day, month or year energy query sends the text of timetv once as its
	 * date and then clears the flag.
	 */
	private boolean isUseDate = false;
	private String queryDeviceEnergyMonthUrl = "";
	private String queryDeviceEnergyYearUrl = "";
	private String queryDeviceEnergyTotalUrl = "";
	private static final int REQUEST_CODE_EDIT_ALIAS = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nibianqiact_main);
		initview();
	}

	/**
	 * Reads the device key from the Intent, binds the views, then starts the first requests. A
	 * missing extra leaves its field null, and that null then goes into every query string.
	 */
	private void initview() {
		context = NibianqiinfoAct.this;
		calendar = Calendar.getInstance();
		calendar2 = Calendar.getInstance();
		calendar3 = Calendar.getInstance();
		Intent intent = getIntent();
		if (intent != null) {
			devicesn = intent.getStringExtra("devicesn");
			devicepn = intent.getStringExtra("devicepn");
			devicecode = intent.getStringExtra("devicecode");
			devicename = intent.getStringExtra("devicename");
			deviceaddr = intent.getStringExtra("deviceaddr");
		}

		L.e("Data","--devicesn："+devicesn+
				"--devicepn："+devicepn+
				"--devicecode："+devicecode+
				"--devicename："+devicename+
				"--deviceaddr："+deviceaddr);
		img_iv = (ImageView) findViewById(R.id.img_iv);
		// Device picture is chosen from the pn.
		img_iv.setBackgroundResource(Utils.pn2CollectorPic(devicepn, false));
		leftview = (RelativeLayout) findViewById(R.id.leftview);
		rightview = (RelativeLayout) findViewById(R.id.rightview);
		caijiqirelay = (RelativeLayout) findViewById(R.id.caijiqirelay);
		editDevice=(ImageView) findViewById(R.id.iv_edit_msg);
		name_edt = (EditText) findViewById(R.id.name_edt);
		setting_iv = (ImageView) findViewById(R.id.setting_iv);
		sure_tv = (TextView) findViewById(R.id.sure_tv);
		index = SharedPreferencesUtils.getsum(context, "deviceindex");
		nametv = (TextView) findViewById(R.id.nibainqinametv);
		pn = (TextView) findViewById(R.id.pn);
		udata_time = (TextView) findViewById(R.id.udata_time);
		seekbar = (SeekBar) findViewById(R.id.seekbar_def);
		last = (ImageView) findViewById(R.id.last);
		next = (ImageView) findViewById(R.id.next);
		tolastday = (ImageView) findViewById(R.id.tolastday);
		tonext_day = (ImageView) findViewById(R.id.tonextday);
		time = (TextView) findViewById(R.id.time);
		linear_bilv = (RelativeLayout) findViewById(R.id.linear_bilv);
		left = (ImageView) findViewById(R.id.left);
		img_iv = (ImageView) findViewById(R.id.img_iv);
		right = (ImageView) findViewById(R.id.right);
		back_lay = (RelativeLayout) findViewById(R.id.back_lay);
		set_lay = (RelativeLayout) findViewById(R.id.set_lay);
		tips = (TextView) findViewById(R.id.tips);
	
		// The data-list date label starts at today, in step with calendar2, which was just
		// created.
		time.setText(Utils.DateFormat("yyyy-MM-dd",calendar.getTime()));
		seekbar.setOnSeekBarChangeListener(this);
		// Falls back to the sn when no device name was passed; the queryDeviceInfo reply may later
		// replace it with the server alias.
		if (devicename != null && !TextUtils.isEmpty(devicename)) {
			nametv.setText(devicename);
		} else {
			nametv.setText(devicesn);
		}
		back = (ImageView) findViewById(R.id.back);
		PieChart = (PieChart) findViewById(R.id.pieChart1);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		dataview = (LinearLayout) findViewById(R.id.dataview);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		datatime = (TextView) findViewById(R.id.datatimetv);
		// Formats the current time twice: the full timestamp fills the time labels, and the
		// yyyy-MM-dd form is kept in ismounth and seeds the period label.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		SimpleDateFormat simpleMounthFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		String time = simpleDateFormat.format(date);
		ismounth = simpleMounthFormat.format(date);
		L.e("dwb",ismounth);
		datatime.setText(time);

		udata_time.setText(getResources().getString(R.string.updata_time)
				+ time);
		lv = (ListView) findViewById(R.id.lv);
		// The adapter shares the simpleshuju list; setDeviceDataDetail changes that list in place
		// and then notifies the adapter.
		adapter = new Dataadapter(simpleshuju, context);
		lv.setAdapter(adapter);
		edpower = (TextView) findViewById(R.id.edpower_tv);
		timetv = (TextView) findViewById(R.id.timetv);
		timetv.setText(ismounth);
		devicepingai = (TextView) findViewById(R.id.pinpai_tv);
		xinghao = (TextView) findViewById(R.id.xinghaotv);
		updatatime = (TextView) findViewById(R.id.udata_time);
		todaypower = (TextView)findViewById(R.id.today_tv);
		simpletv = (TextView) findViewById(R.id.simpleower);
		edpower1 = (TextView) findViewById(R.id.edpowertv);
		mounthower = (TextView) findViewById(R.id.mounthpower_tv);
		yearpower = (TextView) findViewById(R.id.yearpower_tv);
		totalpower = (TextView) findViewById(R.id.totalpower_tv);
		caijiqiname = (TextView) findViewById(R.id.caijiqi_name);
		caijiqipn = (TextView) findViewById(R.id.cajiqipn);
		online = (TextView) findViewById(R.id.ilinetv);
		unline = (TextView) findViewById(R.id.unlinetv);
		totaldevice = (TextView) findViewById(R.id.totaltv);
		chartline = (MLineChart) findViewById(R.id.chartlin);
		chartbar = (PlantBarChartLayout) findViewById(R.id.chartbar);
		tubiao = (TextView) findViewById(R.id.canshu);
		data = (TextView) findViewById(R.id.lianjieshbei);
		daybtn = (Button) findViewById(R.id.day_btn);
		mounthbtn = (Button) findViewById(R.id.yue_btn);
		yearbtn = (Button) findViewById(R.id.year_btn);
		totalbtn = (Button) findViewById(R.id.total_btn);
		btnList = new ArrayList<TextView>();
		btnList.add(daybtn);
		btnList.add(mounthbtn);
		btnList.add(yearbtn);
		btnList.add(totalbtn);
		// Shows an empty "0%" pie until the rated-power reply arrives.
		PieData mPieData = getPieData(new int[]{1});
		initPieChart1(PieChart, mPieData, "0%");
		// Progress dialog shown before the first requests; the day chart, collector, data detail,
		// bar chart and rename replies dismiss it.
		dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);
		chartbar.initView(today,true,true,"kWh");
		dialog.show();
		// Listeners go first, then the requests: device info, day chart, the four summary totals,
		// and the period reset. setButtonBackground(DATE_TYPE_DAY) calls getChartData(0) and so
		// requests the day chart again. inverterTodayEnergy starts the output-then-rated-power
		// chain, and collectorDeviceMap fetches the device counts.
		initListener();
		getnibianinfo();
		getDayDetail(0);
		queryAllEnergyData();
		setButtonBackground(DATE_TYPE_DAY);
		inverterTodayEnergy();
		collectorDeviceMap();
	}
	/**
	 * Switches the period. It sets dateTypeInt and indexs, resets calendar to now for day, month
	 * and year, and writes timetv in that period's pattern ("yyyy-MM" for month). It then swaps
	 * the chart, highlights the chosen button and requests the chart for the current period. Any
	 * exception, such as an index outside btnList, is printed and ignored.
	 */
	private void setButtonBackground(int indexs){
		try{
			dateTypeInt = dateTypeList[indexs];
			this.indexs = indexs;
			String timeTemp = null;
			if(indexs<DATE_TYPE_HISTORY){
				calendar = Calendar.getInstance();
				timetv.setVisibility(View.VISIBLE);
				timeTemp = Utils.DateFormat(dateFormat[indexs],calendar.getTime());
				timetv.setText(timeTemp);
			}
			// History has no single period to show, so the period label is hidden.
			if(this.indexs == DATE_TYPE_HISTORY){
				timetv.setVisibility(View.INVISIBLE);	
			}
			L.e("index:"+indexs+"-----timeTemp:"+ timeTemp +"----indexs:" +this.indexs +"----时间格式:"+dateFormat[indexs]);
			switchChart(indexs);
			// Clears every button to green text with no background first, so only the selected one
			// keeps the skin background.
			for(int index1 = 0;index1 <btnList.size();index1++){
				TextView test = btnList.get(index1);
				test.setBackgroundDrawable(null);
				test.setTextColor(getResources().getColor(R.color.green));
			}
			TextView test = btnList.get(indexs);
			test.setBackgroundResource(Utils.getSkinData(context));
			test.setTextColor(getResources().getColor(com.calmeto.wificonfig.R.color.white));
			getChartData(0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * Asks for a password in a custom dialog. Empty input only shows a toast and leaves the dialog
	 * open. A match opens DeviceCtrlAct and closes the dialog, and any other input shows a
	 * wrong-password toast.
	 */
	private void showConfirmDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View inputDialog = factory.inflate(R.layout.input_dialog_layout,
				null);
		Button cancle_btn = (Button) inputDialog.findViewById(R.id.cancle_btn);
		Button confirm_btn = (Button) inputDialog
				.findViewById(R.id.confirm_btn);
		final EditText password_et = (EditText) inputDialog
				.findViewById(R.id.password_et);
		final AlertDialog inputdialog = new AlertDialog.Builder(this).create();
		inputdialog.setView(inputDialog, 0, 0, 0, 0);
		cancle_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputdialog.dismiss();
			}
		});
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password_ets = password_et.getText().toString();
				if (TextUtils.isEmpty(password_ets)) {
					String string = getResources().getString(
							R.string.passwork_can_not_null);
					Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(password_ets)) {
					String string = getResources().getString(
							R.string.passwork_can_not_null);
					Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
					return;
				}
				if (password_ets.equals("CTRL_PASSWORD_PLACEHOLDER")) {
					Intent actIntent = new Intent(context,
							DeviceCtrlAct.class);
					// The control parameters are one string joined with "%" in the order pn, code,
					// address, sn.
					actIntent.putExtra(
							"com.calmeto.smartclient.activitys.DeviceCtrlAct.EXTRA_CTRL_PARAMS",
							devicepn + "%" + devicecode + "%" + deviceaddr
									+ "%" + devicesn);
					NibianqiinfoAct.this.startActivity(actIntent);
					inputdialog.dismiss();
				} else {
					String string = getResources().getString(
							R.string.wrong_password);
					Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
				}
			}
		});
		inputdialog.show();
	}

	/**
	 * Binds every click handler; all of them read shared state (calendars, progress, dateTypeInt),
	 * so they must not run before initview has filled those fields.
	 */
	private void initListener() {
		editDevice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The current rated-power text is passed along so the editor can show it.
			    String power = edpower.getText().toString();
			    Intent intent = new Intent(NibianqiinfoAct.this, EditDeviceAliasAct.class);
			    intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_PN", devicepn);
			    intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_CODE", devicecode);
			    intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_ADDR", deviceaddr);
			    intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_SN", devicesn);
                intent.putExtra("updatePower", "true");
                intent.putExtra("power", power);
			    startActivityForResult(intent, UPDATE_POWER_CODE);
			}
		});
		caijiqirelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("devicepn", devicepn);
				intent.putExtra("devicecode", devicecode);
				intent.putExtra("deviceaddr", deviceaddr);
				intent.putExtra("devicesn", devicesn);
				intent.setClass(context, CaijiqiinfoAct.class);
				context.startActivity(intent);
			}
		});
		// Moves the data list to the previous day and goes back to its first page.
		leftview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress = 0;
				getDataDetail(-1);
			}
		});
		rightview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forward stops once the list date is today.
				if(Utils.isToday(time.getText().toString())){
					return;
				}
				progress = 0;
				getDataDetail(1);
			}
		});
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EdDevicename();
			}
		});
		// One page back; at page 0 it only pins the seek bar to the start.
		last.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (progress > 0) {
					progress--;
					seekbar.setProgress(progress);
					datatime.setText((progress + 1) + "/" + totals);
					Utils.showDialogSilently(dialog);
					// Orientation 8 keeps the same day and requests the page now held in progress.
					getDataDetail(8);
				}else{
					seekbar.setProgress(0);
				}
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  // The seek bar max equals totals, so the last page index is totals − 1; at that
			  // point the bar is just pinned to its max.
			  if (progress < seekbar.getMax() - 1) {
				progress++;
				seekbar.setProgress(progress);
				datatime.setText((progress + 1) + "/" + totals);
				 Utils.showDialogSilently(dialog);
				 getDataDetail(8);
			  }else{
				  seekbar.setProgress(seekbar.getMax());
			  }
			}
		});
		// Steps the chart and the matching summary total back one period together.
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getChartData(-1);
				getPowerData(-1);
			}
		});
		set_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(set_lay);
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forward is refused when the period label is already the current day, month or
				// year.
				if(Utils.isToday(timetv.getText().toString().trim(),indexs)){
					return;
				}
				getChartData(1);
				getPowerData(1);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		back_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Shows the chart pane and moves the tab underline to it.
		tubiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollview.setVisibility(View.VISIBLE);
				dataview.setVisibility(View.GONE);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.INVISIBLE);
			}
		});
		// Shows the data pane and loads the current page for calendar2's day.
		data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showDialogSilently(dialog);
				getDataDetail(0);
				scrollview.setVisibility(View.GONE);
				dataview.setVisibility(View.VISIBLE);
				view1.setVisibility(View.INVISIBLE);
				view2.setVisibility(View.VISIBLE);

			}
		});
		// Each period button resets the chart to the current period, then reloads the matching
		// summary total with direction 0.
		daybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setButtonBackground(DATE_TYPE_DAY);
				queryDeviceEnergyDay(0);
			}
		});

		mounthbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setButtonBackground(DATE_TYPE_MOUNTH);
				queryDeviceEnergyMonth(0);
			}
		});

		yearbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setButtonBackground(DATE_TYPE_YEAR);
				queryDeviceEnergyYear(0);
			}
		});
		// History only changes the chart; the total summary is loaded once at startup.
		totalbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setButtonBackground(DATE_TYPE_HISTORY);
			}
		});
	}
	/**
	 * Chooses the summary query for the selected period; history has none, so arrows only move its
	 * chart.
	 */
	private void getPowerData(int type){
		if(dateTypeInt == 0){
			queryDeviceEnergyDay(type);
		}else if(dateTypeInt == 1){
			queryDeviceEnergyMonth(type);
		}else if(dateTypeInt == 2){
			queryDeviceEnergyYear(type);
		}
	}
	/**
	 * The device key goes into one comma-joined parameter: pn, code, address, sn.
	 */
	private void getnibianinfo() {
		String params = Misc.printf2Str(
				"&action=queryDeviceInfo&device=%s",
				devicepn + "," + devicecode + "," + deviceaddr + ","
						+ devicesn);
		nibainqiinfo = Utils.ownervenderfomaturl(context, params);
		NetWorkUtil
				.getInstance()
				.startMultiHttpRequestWithParams(context, handler3,
						nibainqiinfo, false, "电站数据加载中...");

	}

	/**
	 * Requests one page of raw data rows for calendar2's day. Orientation −1 or 1 moves the day
	 * first, while 0 and 8 keep it. With pagesize 1, each page is a single row and page is the
	 * zero-based progress. The i18n value is zh_CN for a Chinese locale and en_US for any other.
	 */
	private void getDataDetail(int orientation) {
		if (orientation == -1) {
			calendar2.add(Calendar.DAY_OF_MONTH, -1);
		} else if (orientation == 1) {
			calendar2.add(Calendar.DAY_OF_MONTH, 1);
		}
		String date = Utils.DateFormat("yyyy-MM-dd",calendar2.getTime());
		time.setText(date);
		// The label was just set from calendar2, so reading it back gives the same date.
		if(orientation == 8){
			date = time.getText().toString().trim();
		}
		try {
			date = URLEncoder.encode(date, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The language code chooses the i18n parameter and so the language of the column titles
		// returned.
		String language2 = "zh_CN";
		if (!Locale.getDefault().getLanguage().equals("zh")) {
			language2 = "en_US";
		}
		String params = Misc.printf2Str("&action=queryDeviceDataOneDayPaging&i18n=%s&pn=%s&devcode=%s&sn=%s&devaddr=%s&date=%s&page=%s&pagesize=%s",
				language2, devicepn, devicecode, devicesn, deviceaddr, date,
				progress, 1);
		getDeviceDataDetailUrl = Utils.ownervenderfomaturl(context, params);
		NetWorkUtil
				.getInstance()
				.startMultiHttpRequestWithParams(context, handler3,
						getDeviceDataDetailUrl, false, "数据加载中...");

	}

	private String ismounth;
	private int dateTypeInt = 0;


	/**
	 * Requests the 24-hour output curve. getTime2 moves calendar and updates timetv before the
	 * date is URL-encoded. Going forward is refused when timetv already shows today for the
	 * selected type.
	 */
	private void getDayDetail(int direction) {
		Utils.showDialogSilently(dialog);
		String timeTemp = timetv.getText().toString().trim();
		String typeTemp = dateTypeInt == 1?"month":dateTypeInt == 2?"year":"day";
		if(direction == 1){
			if(Utils.isToday(timeTemp,typeTemp)){
				return;
			}
		}
		String yearmonth = getTime2(direction);
		try {
			yearmonth = URLEncoder.encode(yearmonth, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String params = Misc.printf2Str(
				"&action=queryDeviceActiveOuputPowerOneDay24Hour&pn=%s&devcode=%s&devaddr=%s&sn=%s&date=%s", devicepn,
				devicecode, deviceaddr, devicesn, yearmonth);
		todayurl = Utils.ownervenderfomaturl(context, params);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,
				handler3, todayurl, false, "数据加载中...");

	}
	/**
	 * Day uses the line chart request. Month, year and history choose the per-day, per-month or
	 * per-year energy action and share getChartDataUrl, which handler3 sends to setChartData.
	 */
	private void getChartData(int direction){
		if(dateTypeInt == 0){
			getDayDetail(direction);
		}else{
			Utils.showDialogSilently(dialog);
			String yearmonth = getTime2(direction);
			String timeTemp = timetv.getText().toString().trim();
			if(direction == 1){
				if(Utils.isToday(timeTemp)){
					return;
				}
			}
			try {
				yearmonth = URLEncoder.encode(yearmonth, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String action = "";
			if(dateTypeInt == 1){
				action = "queryDeviceEnergyMonthPerDay";
			}else if(dateTypeInt == 2){
				action = "queryDeviceEnergyYearPerMonth";
			}else if(dateTypeInt == DATE_TYPE_HISTORY){
				action = "queryDeviceEnergyTotalPerYear";
			}
			String params = Misc.printf2Str(
					"&action=%s&pn=%s&devcode=%s&sn=%s&devaddr=%s&date=%s", action, devicepn,
					devicecode, devicesn, deviceaddr, yearmonth);
			getChartDataUrl = Utils.ownervenderfomaturl(context, params);
			NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context,
					handler3, getChartDataUrl, false, "数据加载中...");
		}
	}
	/**
	 * Requests today's output figures; the reply sets localPower and then triggers the rated-power
	 * request.
	 */
	private void inverterTodayEnergy(){
		String params = Misc.printf2Str(
				"&action=queryDeviceEnergyQuintetOneDay&pn=%s&devcode=%s&devaddr=%s&sn=%s", devicepn, devicecode,
				deviceaddr, devicesn);
		inverterTodayEnergyurl = Utils.ownervenderfomaturl(context, params);
		NetWorkUtil
				.getInstance()
				.startMultiHttpRequestWithParams(context, handler3,
						inverterTodayEnergyurl, false, "数据加载中...");
	}

	/**
	 * Also called from onActivityResult, so the pie and both rated-power labels are refreshed
	 * after the power is edited.
	 */
	private void getDeviceRatePower() {
		String params = Misc.printf2Str(
				"&action=queryDeviceRateActiveOutputPower&pn=%s&devcode=%s&devaddr=%s&sn=%s", devicepn,
				devicecode, deviceaddr, devicesn);
		getDeviceRatePowerUrl = Utils.ownervenderfomaturl(context, params);
		NetWorkUtil
				.getInstance()
				.startMultiHttpRequestWithParams(context, handler3,
						getDeviceRatePowerUrl, false, "数据加载中...");

	}

	/**
	 * Only the pn is sent, so the counts cover every device on that collector.
	 */
	private void collectorDeviceMap() {
		String params = Misc.printf2Str("&action=queryCollectorDevicesStatus&pn=%s",
				devicepn);
		collectorDeviceMapurl = Utils.ownervenderfomaturl(context, params);
		NetWorkUtil
				.getInstance()
				.startMultiHttpRequestWithParams(context, handler3,
						collectorDeviceMapurl, false, "数据加载中...");

	}

	/**
	 * Fills the data list from one page. title[0] is skipped, and title[i] is paired with field[i]
	 * of the first row. kW and kWh values go through Utils.unitConversion (1 for kWh, 0 for kW),
	 * which returns the number and the unit shown in the title. Other units are added to the title
	 * as they are, and an empty unit leaves the title bare.
	 */
	private void setDeviceDataDetail(Message msg) {
		try {
			JSONObject json = new JSONObject(msg.obj.toString());
			if (json.optString("desc").equals("ERR_NONE")) {
				lv.setVisibility(View.VISIBLE);
				tips.setVisibility(View.GONE);
				JSONObject dat = json.optJSONObject("dat");
				totals = dat.optInt("total");
				JSONArray title = dat.optJSONArray("title");
				JSONArray row = dat.optJSONArray("row");
				JSONArray field = row.getJSONObject(0).optJSONArray("field");
				simpleshuju.clear();
				seekbar.setProgress(progress);
				// The label shows pages from 1, so progress 0 with totals 5 reads "1/5".
				datatime.setText((progress + 1) + "/" + totals);
				seekbar.setMax(totals);
				for (int i = 1; i < title.length(); i++) {
					JSONObject testtile = title.getJSONObject(i);
					Databean databean = new Databean();
					
					boolean isUnitKWh = false;
					boolean isUnitKW = false;
					if("kWh".equals(testtile.optString("unit"))){
						isUnitKWh = true;
					}
					if("kW".equals(testtile.optString("unit"))){
						isUnitKW = true;
						isUnitKWh = false;
					}
					
					databean.setMessage(field.getString(i));
					String unitTemp2 = "";
					unitTemp2 = testtile.optString("unit");
					if (isUnitKWh || isUnitKW) {
							String[] numberAndUnit = Utils.unitConversion(field.optString(i), isUnitKWh ? 1 : 0);
							databean.setTitle(testtile.optString("title") + "("+ numberAndUnit[1] + ")");
							databean.setMessage(numberAndUnit[0]);
					} else if(!TextUtils.isEmpty(unitTemp2)){
						databean.setTitle(testtile.optString("title") + "("+ unitTemp2 + ")");
					}else{
						databean.setTitle(testtile.optString("title"));
					}

					simpleshuju.add(databean);
				}
				adapter.notifyDataSetChanged();
			} else {
				// An error reply empties the pager and shows the no-data tip in place of the list.
				seekbar.setMax(0);
				datatime.setText("");
				lv.setVisibility(View.GONE);
				tips.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			Utils.dimissDialogSilently(dialog);
		}
	}

	/**
	 * Parses a bar chart reply for the selected period. Month reads "perday" with "dd" labels,
	 * year reads "permonth" with "MM", and history reads "peryear" with "yyyy". Only year and
	 * history pass true for both bar flags.
	 */
	private void setChartData(String string){
		List<Kv> list = null;
		String str = "";
		String formatStr = "MM";
		Boolean isBarUnit = false;
		Boolean isKWhUnit = false;
		if(indexs == DATE_TYPE_MOUNTH){
			list = mounth;
			formatStr = "dd";
			str = "perday";
		}else if(indexs == DATE_TYPE_YEAR){
			isBarUnit = true;
			isKWhUnit = true;
			list = year;
			str = "permonth";
		}else if(indexs == DATE_TYPE_HISTORY){
			isBarUnit = true;
			isKWhUnit = true;
			list = total;
			formatStr = "yyyy";
			str = "peryear";
		}
		try {
			JSONObject json = new JSONObject(string);
			// Cleared before desc is checked, so an error reply draws an empty chart and not stale
			// bars.
			list.clear();
			if (json.optString("desc").equals("ERR_NONE")) {
				JSONObject jsonObject = json.optJSONObject("dat");
				JSONArray array = jsonObject.optJSONArray(str);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					Kv kv = new Kv();
					String month = object.optString("ts");
					String strMonth = Utils.getFormatDate(month,"yyyy-MM-dd HH:mm:ss",formatStr);
					kv.setKey(strMonth);
					kv.setVal(object.optString("val"));
					list.add(kv);
				}
			}
			initChartData(list,isBarUnit,isKWhUnit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so the dialog is dismissed even when parsing throws.
		Utils.dimissDialogSilently(dialog);
	}
	/**
	 * Direction 0 makes the day, month and year queries each reset calendar3 to now, so all three
	 * totals describe the current period.
	 */
	private void queryAllEnergyData(){
		queryDeviceEnergyDay(0);
		queryDeviceEnergyMonth(0);
		queryDeviceEnergyYear(0);
		queryDeviceEnergyTotal();
	}
	/**
	 * Parses the reply into Rsp<DeviceEnergyBean> with Gson and formats the energy through
	 * Utils.unitConversionToStr with mode 1. A null dat or any exception gives "0.0kWh".
	 */
	private String handleDeviceEnergyData(Message msg){
		try {
			Rsp<DeviceEnergyBean> r2 = (Rsp<DeviceEnergyBean>) Misc.json2type(msg.obj.toString(), new TypeToken<Rsp<DeviceEnergyBean>>() {}.getType());
			if(r2.dat!=null){
				return Utils.unitConversionToStr(r2.dat.energy, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0.0kWh";
	}

	/**
	 * One pie entry per count, with an empty label for each. The two colours are given in order:
	 * green for the first slice and xiantiao_bg for the second.
	 */
	private PieData getPieData(final int[] count) {
		ArrayList<String> xValues = new ArrayList<String>();
		for (int i = 0; i < count.length; i++) {
			xValues.add("");
		}
		ArrayList<Entry> yValues = new ArrayList<Entry>();

		for (int j = 0; j < count.length; j++) {
			yValues.add(new Entry(count[j], j));
		}
		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		pieDataSet.setSliceSpace(0f);
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(getResources().getColor(R.color.green));
		colors.add(getResources().getColor(R.color.xiantiao_bg));
		pieDataSet.setColors(colors);
		// Converts 5 dp to pixels; at 320 dpi that is 5 × 2 = 10 px.
		pieDataSet.setSelectionShift(5 * (getResources()
				.getDisplayMetrics().densityDpi / 160f));
		PieData pieData = new PieData(xValues, pieDataSet);
		pieData.setValueTextSize(12f);
		// Transparent value text hides the slice numbers, so only the centre percentage is
		// visible.
		pieData.setValueTextColor(Color.TRANSPARENT);
		return pieData;
	}



	/**
	 * Draws the pie as a ring, with the percentage text in its centre. Touch is disabled and the
	 * selection listener is cleared, so the ring only displays values.
	 */
	private void initPieChart1(PieChart pieChart, PieData mPieData,
			String string) {
		pieChart.setHoleColorTransparent(true);
		pieChart.setHoleRadius(70);
		pieChart.setTransparentCircleRadius(74);
		pieChart.setDrawSliceText(false);
		pieChart.setDescription("");
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(90);
		pieChart.setRotationEnabled(true);
		pieChart.setUsePercentValues(false);
		pieChart.setCenterText(string);
		pieChart.setCenterTextColor(getResources().getColor(R.color.text_color));
		pieChart.setCenterTextSize(10f);
		pieChart.setData(mPieData);
		pieChart.getLegend().setEnabled(false);
		pieChart.animateXY(1000, 1000);
		pieChart.setTouchEnabled(false);
		pieChart.setOnChartValueSelectedListener(null);
	}

	/**
	 * Drops down the settings menu below the given view. Each entry dismisses the popup before
	 * acting: rename, delete with a confirm dialog, data debugging, or the password-guarded
	 * control screen.
	 */
	private void showPopupWindow(View view) {
		View popupView = LayoutInflater.from(context).inflate(
				R.layout.setting_lay, null);
		final PopupWindow popupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		LinearLayout changename = (LinearLayout) popupView
				.findViewById(R.id.xiugaimingzi_lay);
		LinearLayout deletlay = (LinearLayout) popupView
				.findViewById(R.id.delet_lay);
		LinearLayout shujutiaoshi_lay = (LinearLayout) popupView
				.findViewById(R.id.shujutiaoshi_lay);
		LinearLayout shujukongzhi_lay = (LinearLayout) popupView.findViewById(R.id.shujukongzhi_lay);
		changename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(NibianqiinfoAct.this, EditDeviceAliasAct.class);
				// The current display name is handed to the editor; onActivityResult shows the
				// alias returned under REQUEST_CODE_EDIT_ALIAS.
				intent.putExtra(EditDeviceAliasAct.EXTRA_VALUE, nametv.getText().toString());
				intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_PN", devicepn);
				intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_CODE", devicecode);
				intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_ADDR", deviceaddr);
				intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_SN", devicesn);
				startActivityForResult(intent, REQUEST_CODE_EDIT_ALIAS);
			}
		});
		
		deletlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				final Dialog dialogs = new Dialog(context);
				dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogs.setCanceledOnTouchOutside(true);
				View view = View.inflate(context, R.layout.makesure, null);
				Button makesure = (Button) view.findViewById(R.id.surebtn);
				Button cancel = (Button) view.findViewById(R.id.cancelbtn);
				makesure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					  Utils.dimissDialogSilently(dialogs);
						deletdeice();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					  Utils.dimissDialogSilently(dialogs);
					}
				});
				dialogs.setContentView(view);
				dialogs.show();
			}
		});
		shujutiaoshi_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Debug parameters are joined with "%" as pn, address, sn; the device code is not
				// included.
				String deviceres=devicepn+"%"+deviceaddr+"%"+devicesn;
				Bundle bundle=new Bundle();
				bundle.putString("message", deviceres);
				Intent it=new Intent();
				it.setClass(context, DatatiaoshiAct.class);
				it.putExtras(bundle);
				context.startActivity(it);
			}
		});
		//数据控制
		shujukongzhi_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showConfirmDialog();
				popupWindow.dismiss();
			}
		});
		
		
		popupWindow.setTouchable(true);
		// Returning false lets every touch through to the popup's own handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.set_bg));
		popupWindow.showAsDropDown(view);
	}

	/**
	 * Sends the inline-edited name as the new alias; it is URL-encoded first, so spaces and
	 * non-ASCII text survive the query string.
	 */
	private void EdDevicename() {

		String name = name_edt.getText().toString();
		try {
			name = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String params = Misc.printf2Str("&action=editDeviceInfo&pn=%s&devcode=%s&devaddr=%s&sn=%s&alias=%s",
				devicepn, devicecode, deviceaddr, devicesn, name);
		eddeviceurl = Utils.ownervenderfomaturl(context, params);
		NetWorkUtil
				.getInstance()
				.startMultiHttpRequestWithParams(context, handler3,
						eddeviceurl, false, "数据加载中...");
	}

	/**
	 * Requests removal of this device from its plant; handler3 only reports the result.
	 */
	private void deletdeice() {
		String params = Misc.printf2Str("&action=delDeviceFromPlant&pn=%s&devcode=%s&sn=%s&devaddr=%s", devicepn,
				devicecode, devicesn, deviceaddr);
		deleturl = Utils.ownervenderfomaturl(context, params);
		NetWorkUtil
				.getInstance()
				.startMultiHttpRequestWithParams(context, handler3, deleturl,
						false, "数据加载中...");
	}

	private ScrollView scrollview;
	/**
	 * Zero-based page index of the data list, shared by the pager buttons, the seek bar and
	 * getDataDetail.
	 */
	int progress = 0;

	/**
	 * getTime moves calendar3 by one day. When the data pane is showing, getTime returns
	 * calendar2's date, so the summary follows the list day and not the chart period.
	 */
	private void queryDeviceEnergyDay(int direction) {
		String time = getTime(direction);
		if(isUseDate){
			time = timetv.getText().toString().trim();
			isUseDate = false;
		}
		try {
			time = URLEncoder.encode(time, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String params = Misc.printf2Str("&action=queryDeviceEnergyDay&pn=%s&devcode=%s&devaddr=%s&sn=%s&date=%s", devicepn, devicecode, deviceaddr, devicesn, time);
		queryDeviceEnergyDayUrl = Utils.ownervenderfomaturl(NibianqiinfoAct.this, params);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(NibianqiinfoAct.this, handler3, queryDeviceEnergyDayUrl, false, "");
	}
	/**
	 * Same flow as the day query, with the date formatted by the pattern of the selected period.
	 */
	private void queryDeviceEnergyMonth(int direction) {
		String time = getTime(direction);
		if(isUseDate){
			time = timetv.getText().toString().trim();
			isUseDate = false;
		}
		try {
			time = URLEncoder.encode(time, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String params = Misc.printf2Str("&action=queryDeviceEnergyMonth&pn=%s&devcode=%s&devaddr=%s&sn=%s&date=%s", devicepn, devicecode, deviceaddr, devicesn, time);
		queryDeviceEnergyMonthUrl = Utils.ownervenderfomaturl(NibianqiinfoAct.this, params);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(NibianqiinfoAct.this, handler3, queryDeviceEnergyMonthUrl, false, "");
	}
	/**
	 * Same flow as the day query, for the year total.
	 */
	private void queryDeviceEnergyYear(int direction) {
		String time = getTime(direction);
		if(isUseDate){
			time = timetv.getText().toString().trim();
			isUseDate = false;
		}
		try {
			time = URLEncoder.encode(time, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String params = Misc.printf2Str("&action=queryDeviceEnergyYear&pn=%s&devcode=%s&devaddr=%s&sn=%s&date=%s", devicepn, devicecode, deviceaddr, devicesn, time);
		queryDeviceEnergyYearUrl = Utils.ownervenderfomaturl(NibianqiinfoAct.this, params);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(NibianqiinfoAct.this, handler3, queryDeviceEnergyYearUrl, false, "");
	}
	/**
	 * Takes no date, so the lifetime total never changes with the arrows.
	 */
	private void queryDeviceEnergyTotal() {
		String params = Misc.printf2Str("&action=queryDeviceEnergyTotal&pn=%s&devcode=%s&devaddr=%s&sn=%s", devicepn, devicecode, deviceaddr, devicesn);
		queryDeviceEnergyTotalUrl = Utils.ownervenderfomaturl(NibianqiinfoAct.this, params);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(NibianqiinfoAct.this, handler3, queryDeviceEnergyTotalUrl, false, "");
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Turns the drop point into a page index. The max equals totals, so a drop at the very end is
	 * moved back one: with totals 5, position 5 becomes page 4 and reads "5/5".
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		 progress = seekBar.getProgress();
		 if(seekBar.getMax() == progress){
			 progress = progress-1;
		 }
		 datatime.setText(((progress + 1) + "/" + totals));
		Utils.showDialogSilently(dialog);
		getDataDetail(0);
	}
	
	/**
	 * Handles the alias editor under two request codes: the rename result replaces the name (null
	 * becomes empty), and the power result updates both rated-power labels.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_EDIT_ALIAS
				&& resultCode == Activity.RESULT_OK){
			if(data!=null){
				String newAlias = data.getStringExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_ALIAS");
				if(newAlias == null){
					newAlias = "";
				}
				nametv.setText(newAlias);
			}
		} else if (requestCode == UPDATE_POWER_CODE && data != null) {
            String powerData = data.getStringExtra("powerData");
            String powerDataUnit = data.getStringExtra("powerDataUnit");
            if (!TextUtils.isEmpty(powerData)) {
                try {
                    edpower.setText(powerData + powerDataUnit);
                    edpower1.setText(powerData + powerDataUnit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Requested even when no power text came back; the reply overwrites both labels with
            // the server's rated power.
            getDeviceRatePower();
        }
	}

	/**
	 * Moves calendar3 by one unit of the selected period (month, year, or day for any other type),
	 * or resets it to now for direction 0. The result is formatted with that period's pattern. It
	 * is written to timetv only while the chart pane is showing; otherwise calendar2's day is
	 * returned and written to the list date label.
	 */
	private String getTime(int direction) {
		int type = Calendar.MONTH;
		if(dateTypeInt == 1){
			type = Calendar.MONTH;
		}else if(dateTypeInt == 2){
			type = Calendar.YEAR;
		}else{
			type = Calendar.DAY_OF_MONTH;
		}
		if (direction == 0) {
			calendar3 = Calendar.getInstance();
		} else if (direction == -1) {
			calendar3.add(type, -1);
		} else if (direction == 1) {
			calendar3.add(type, 1);
		}

		String yearmonth = Utils.DateFormat(dateFormat[dateTypeInt],calendar3.getTime());
		L.e("dateFormat:"+dateFormat+"时间"+yearmonth);
		if (scrollview.getVisibility() == View.VISIBLE) {
			timetv.setText(yearmonth);
		} else {
			yearmonth = Utils.DateFormat(dateFormat[0],calendar2.getTime());
		    time.setText(yearmonth);
		}
		return yearmonth;

	}
	/**
	 * Same stepping as getTime but on calendar, the chart cursor, and it always writes the result
	 * to timetv.
	 */
	private String getTime2(int direction) {
		int type = Calendar.MONTH;
		if(dateTypeInt == 1){
			type = Calendar.MONTH;
		}else if(dateTypeInt == 2){
			type = Calendar.YEAR;
		}else{
			type = Calendar.DAY_OF_MONTH;
		}
		if (direction == 0) {
			calendar = Calendar.getInstance();
		} else if (direction == -1) {
			calendar.add(type, -1);
		} else if (direction == 1) {
			calendar.add(type, 1);
		}
		String yearmonth = Utils.DateFormat(dateFormat[dateTypeInt],calendar.getTime());
		timetv.setText(yearmonth);
		return yearmonth;
	}

	/**
	 * Draws the day curve and switches to watts when the largest value minus 1 is below 0.01. For
	 * example, a peak of 0.8 gives −0.2, so every point is multiplied by 1000 and labelled "w"; a
	 * peak of 4.5 keeps kW. Empty data draws a blank kW chart without fill.
	 */
	private void lineChartDataDeal(List<String> xVals,
			List<Float> yVals, String datetime) {

		if (yVals.size() > 0) {
			List<Float> yVals2 = new ArrayList<Float>();
			boolean isKwUnit = false;
			double maxA = Collections.max(yVals)-1;
			if (maxA < 0.01) {
				isKwUnit = true;
			}
			if (isKwUnit) {
				for (int i = 0; i < yVals.size(); i++) {
					yVals2.add(yVals.get(i) * 1000);
				}
			} else {
				yVals2.addAll(yVals);
			}
			chartline.initview(xVals, yVals2, datetime, isKwUnit?"w":"kW");
			chartline.setDrawFilled(true);
		} else {
			chartline.initview(xVals, yVals, datetime, "kW");
		}
	}

	/**
	 * Identity mapping from button index to period type, read by setButtonBackground.
	 */
	private int [] dateTypeList = new int[]{DATE_TYPE_DAY,DATE_TYPE_MOUNTH,DATE_TYPE_YEAR,DATE_TYPE_HISTORY};

	/**
	 * Utils.unitConversionFromList rescales the values; the first bean's list and unit label feed
	 * the bar chart. When it returns nothing, the raw list is drawn with kWh.
	 */
	private void initChartData(List<Kv> list, boolean barUnit,boolean kWhUnit) {
		if(list == null){
			chartbar.initView(list,barUnit, kWhUnit,"kWh");
			return;
		}
		List<BarChartDataBean> beans = Utils.unitConversionFromList(list);
		if(beans.size()>0){
			BarChartDataBean bean = beans.get(0);
			chartbar.initView(bean.getList(),barUnit, kWhUnit,bean.getShowUnit());
		}else{
			chartbar.initView(list,barUnit, kWhUnit,"kWh");
		}
	}
}
