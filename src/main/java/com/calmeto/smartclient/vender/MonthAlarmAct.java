/*
 * Shows this month's alarm statistics: unhandled and handled counts with their shares and a pie
 * chart, the month total, the top five ranked entries with their plant names, and a line chart of
 * counts over time for a chosen level. Most replies come back through the Handler, which tells
 * them apart by comparing msg.what with the hash code of the URL last stored in each url field, so
 * every query method stores its URL before sending. Startup runs a strict chain: unhandled count,
 * handled count, rank, one plant-info request per ranked id, then the per-day curve, which closes
 * the progress dialog. The month total is requested alongside, and the period popup and level
 * buttons reload the curve, the popup through an OkHttp callback instead of the Handler.
 */
package com.calmeto.smartclient.vender;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.Popbean;
import com.calmeto.smartclient.eneity.ChartDataBean;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.ui.MLineChart;
import com.calmeto.smartclient.ui.PieChart;
import com.calmeto.smartclient.ui.SpinnerPopwindow;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.utils.response.ServerJsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 月报警界面
 */
public class MonthAlarmAct extends BaseActivity {
	private RelativeLayout back_lay;
	public RelativeLayout titleLayout;

	/** 标题栏 */
	public TextView title;
	/** 跳转按钮 */
	public ImageButton dateChooseIb;
	private PieChart piechar; // 饼图
	private TextView unclearbi; // 未处理占比
	private MLineChart chartlin; // 折线图
	private TextView unclearsum; // 未处理报警数量
	private TextView clearbi; // 处理占比
	private TextView clearsum; // 处理报警
	private TextView sums;
	private Context context;
	CustomProgressDialog dialog;
	/**
	 * Selected level, set by the three level buttons and sent with every curve request; the
	 * startup chain also ends by loading the curve for this level.
	 */
	int level = 0; // 0：告警级别 1：错误级别 2：故障级别

	private Button alarmbtn, cuowubtn, errorbtn; // 告警级别 错误级别 故障级别

	private Calendar calendar = null;

	private TextView name1, pn1, plant1, times; // top1 电站名称 pn sn c10
	private TextView name2, pn2, plant2, times2; // top2 电站名称 pn sn c10
	private TextView name3, pn3, plant3, times3; // top3 电站名称 pn sn c10
	private TextView name4, pn4, plant4, times4; // top4 电站名称 pn sn c10
	private TextView name5, pn5, plant5, times5; // top5 电站名称 pn sn c10

	private List<String> pids = new ArrayList<>(); // 存放电站id
	/**
	 * Index into pids of the plant-info request in flight; it picks which row's plant name a reply
	 * fills and is advanced after each reply, so only one plant-info request runs at a time.
	 */
	private int deviceindex = 0;

	/**
	 * Axis labels and values of the line chart; both chart paths clear and refill them, and
	 * initview draws them empty before any data arrives.
	 */
	private List<String> xlist = new ArrayList<String>();
	private List<Float> ylist = new ArrayList<Float>();

	/**
	 * False until the unhandled count arrives; the handler uses it to tell the first count reply
	 * (unhandled) from the second (handled). Nothing here sets it back to false.
	 */
	private boolean handlers;
	private float unclear; // 未解决的数量
	private float clear; // 已解决的数量

	/**
	 * Tracks whether the arrow is turned to 180 degrees; setAnimationRote flips it on every call.
	 */
	private boolean isChange = false;// 图标旋转。默认false
	public String DATE_TYPE_MONTH;
	public String DATE_TYPE_YEAR;
	public String DATE_TYPE_HISTORY;
	public String alarmUnit;
	// 日期
	protected List<String> dateStr = null; // 日期集合
	// 弹框
	protected List<Popbean> dateTypeList = new ArrayList<Popbean>();// 对弹框的列表
	private SpinnerPopwindow mSpinerPopWindow;// 弹框
	/**
	 * Selected period: 0 month (per day), 1 year (per month), 2 history (per year), matching the
	 * order initData builds dateTypeList in.
	 */
	protected int dateTypeIndex = 0; // 时间位置
	protected int alarmLevel = 0; // 0：告警级别 1：错误级别 2：故障级别
	/**
	 * Picking a period updates the title, stores the index and reloads the curve through
	 * queryChartData, which dismisses the progress dialog on reply.
	 */
	private AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
		title.setText(dateTypeList.get(position).getName());
		mSpinerPopWindow.dismiss();
		dateTypeIndex = position;
		queryChartData();
	};

	/**
	 * Each holds the URL of the latest request of its kind; the handler matches replies against
	 * these strings' hash codes, so a reply to an older URL of the same kind matches no branch.
	 */
	String queryPlantsWarningCounturl = ""; // 查询故障（告警）数量
	String queryPlantsWarningCountMonthPerDayurl = ""; // 查询某个故障（告警）一个月的时间分布曲线
	String queryPlantCountAllUrl = "";// 查询本月报警总数
	String queryPlantsWarningCountRankurl = "";// 查询故障（告警）数量排比前5的电站
	String queryPlantInfourl = ""; // 查询电站信息的ur
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The unhandled and handled count replies share this URL field:
			// queryPlantsWarningCount overwrites it before the handled request, so the second
			// reply matches this branch too.
			if (queryPlantsWarningCounturl.hashCode() == msg.what) {
				try {
					JSONObject JD = new JSONObject(msg.obj.toString());
					if (JD.optString("desc").equals("ERR_NONE")) {
						JSONObject JD1 = JD.optJSONObject("dat");
						int tol = JD1.optInt("count");
						if(!handlers){
							unclearsum.setText(tol + ""); // 未处理报警（故障）数量
							unclear = tol;
							// The handled count is requested only after the unhandled one arrives,
							// because the shares below need both values.
							queryPlantsWarningCount(true); // 查询处理了的报警（故障）数量
							handlers = true;
						}else{
							clearsum.setText(tol + ""); // 已处理报警（故障）数量
							clear = tol;
							// When both counts are zero, tols is 0 and both shares are shown as
							// zero.
							float tols = unclear + clear;
							float a1 = tols == 0 ? 0 : unclear/tols;
							float a2 = tols == 0 ? 0 : 1-a1;
							// Shares become text by truncating, not rounding: with 3 unhandled and
							// 1 handled, a1 is 0.75 and a2 0.25, printing "75.0" and "25.0", which
							// become "75" and "25"; with 1 and 2 the texts become "33" and "66".
							String b1 = a1*100+"";
							String b2 = a2*100+"";
							if(b1.indexOf(".") != -1){
								int bb = Integer.parseInt(b1.substring(0, b1.indexOf(".")));
								// An unhandled share under 1 percent keeps up to two digits after
								// the point, so "0.25" stays "0.25" instead of showing 0; Math.min
								// keeps a short string such as "0.5" from being cut past its end.
								if(bb<1){
									b1 = b1.substring(0, Math.min(b1.length(), b1.indexOf(".")+3));
								}else{
									b1 = b1.substring(0, b1.indexOf("."));
								}
							}
							
							if(b2.indexOf(".") != -1){
								b2 = b2.substring(0, b2.indexOf("."));
							}
							unclearbi.setText(b1+"%"); // 未处理故障（告警）占比
							clearbi.setText(b2+"%");// 已经处理故障（告警）占比
							// Pie slices are passed handled first, then unhandled, cast from the
							// float counts.
							int[] datas ={(int)clear,(int)unclear};
							piechar.initview(datas, true);
							queryPlantsWarningCountRank(); // 两个数量都到了再查排名
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (queryPlantsWarningCountMonthPerDayurl.hashCode() == msg.what) {
				// Lists are cleared before parsing, so a reply without ERR_NONE still redraws the
				// chart empty; this reply also closes the startup progress dialog and the one
				// shown by the level buttons.
				xlist.clear();
				ylist.clear();
				try {
					JSONObject JD = new JSONObject(msg.obj.toString());
					if (JD.optString("desc").equals("ERR_NONE")) {
						JSONObject JD1 = JD.optJSONObject("dat");
						JSONArray JA = JD1.optJSONArray("perday");
						for (int i = 0; i < JA.length(); i++) {
							JSONObject JO = JA.optJSONObject(i);
							float a = Float.parseFloat(JO.optString("val"));
							String ts = JO.optString("ts");
							// Timestamps are reduced to the day of month for the x-axis labels.
							ts = Utils.getFormatDate(ts, "yyyy-MM-dd HH:mm:ss", "dd");
							xlist.add(ts);
							ylist.add(a);
						}
					}
					chartlin.initview(xlist, ylist,"", alarmUnit);
					chartlin.setDrawFilled(false);
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}else if (queryPlantsWarningCountRankurl.hashCode() == msg.what) {
				try {
					JSONObject JD = new JSONObject(msg.obj.toString());
					if (JD.optString("desc").equals("ERR_NONE")) {
						JSONObject JD1 = JD.optJSONObject("dat");
						JSONArray JA = JD1.optJSONArray("rank");
						// Rows are filled by position; only the first five are shown.
						pids.clear();
						// pids is rebuilt from the ranking and deviceindex reset so the plant-info
						// chain starts at the first ranked entry; ids past the fifth are still
						// kept and queried, but their names fill no row.
						deviceindex = 0;
						for (int i = 0; i < JA.length(); i++) {
							JSONObject jd1 = JA.optJSONObject(i);
							String pn = jd1.optString("pn");
							String sn = jd1.optString("sn");
							int count = jd1.optInt("count");
							int pid = jd1.optInt("pid");
							pids.add(pid + "");

							if (i == 0) {
								pn1.setText(pn);
								name1.setText(sn);
								times.setText(count + "");
							} else if (i == 1) {
								pn2.setText(pn);
								name2.setText(sn);
								times2.setText(count + "");
							} else if (i == 2) {
								pn3.setText(pn);
								name3.setText(sn);
								times3.setText(count + "");
							} else if (i == 3) {
								pn4.setText(pn);
								name4.setText(sn);
								times4.setText(count + "");
							} else if (i == 4) {
								pn5.setText(pn);
								name5.setText(sn);
								times5.setText(count + "");

							}
						}
					}
					// With no ranked ids the plant-info step is skipped and the chain goes
					// straight to the curve.
					if (pids.isEmpty()) {
						queryplantbylevel(level);
					} else {
						queryPlantInfo(deviceindex);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (queryPlantInfourl.hashCode() == msg.what) {
				try {
					JSONObject JD = new JSONObject(msg.obj.toString());
					if (JD.optString("desc").equals("ERR_NONE")) {
						JSONObject jd1 = JD.optJSONObject("dat");
						String name = jd1.optString("name");
						if (deviceindex == 0) {
							plant1.setText(name);
						} else if (deviceindex == 1) {
							plant2.setText(name);
						} else if (deviceindex == 2) {
							plant3.setText(name);
						} else if (deviceindex == 3) {
							plant4.setText(name);
						} else if (deviceindex == 4) {
							plant5.setText(name);
						}
					}
					// deviceindex advances even when desc is not ERR_NONE, so a failed lookup
					// leaves that row's plant name unchanged and the chain moves on; after the
					// last id it loads the curve.
					deviceindex += 1;

					if (deviceindex < pids.size()) {
						queryPlantInfo(deviceindex);
					} else {
						queryplantbylevel(level);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == queryPlantCountAllUrl.hashCode()) {// 查询本月报警总数
				try {
					JSONObject JD = new JSONObject(msg.obj.toString());
					if (JD.optString("desc").equals("ERR_NONE")) {
						JSONObject JD1 = JD.optJSONObject("dat");
						// The total is shown as the raw count string from the reply.
						sums.setText(JD1.optString("count"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monthalarm_main);
		initview(); // 加载内控件

	}

	/**
	 * 加载内控件
	 */
	private void initview() {
		dateChooseIb = (ImageButton) findViewById(R.id.ib_data_choose);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		title = (TextView) findViewById(R.id.tv_data_choose);
		title.setOnClickListener(v -> chooseData());
		DATE_TYPE_MONTH = getStringRes(R.string.date_type_month);
		DATE_TYPE_YEAR = getStringRes(R.string.date_type_year);
		DATE_TYPE_HISTORY = getStringRes(R.string.date_type_history);
		alarmUnit = getStringRes(R.string.alarm_unit);

		calendar = Calendar.getInstance(); // 获得当前时间
		context = this;
		// initData needs the DATE_TYPE strings read just above, and mSpinerPopWindow below is
		// built from the list it fills.
		initData();
		back_lay = (RelativeLayout) findViewById(R.id.back_lay); // 返回键
		piechar = (PieChart) findViewById(R.id.piechar); //饼图
		unclearbi = (TextView) findViewById(R.id.unclearbi); // 未处理报警（故障）占比
		chartlin = (MLineChart) findViewById(R.id.chartlin); // 折线图
		unclearsum = (TextView) findViewById(R.id.unclearsum); // 未处理报警（告警）数量
		clearbi = (TextView) findViewById(R.id.clearbi); //已经处理报警（告警）占比
		clearsum = (TextView) findViewById(R.id.clearsum); // 已经处理报警（告警）数量
		sums = (TextView) findViewById(R.id.sums); // 本月报警总数
		alarmbtn = (Button) findViewById(R.id.alarmbtn); // 告警数量
		cuowubtn = (Button) findViewById(R.id.cuowubtn); // 错误数量
		errorbtn = (Button) findViewById(R.id.errorbtn); // 故障数量

		name1 = (TextView) findViewById(R.id.name1); // top1 sn
		pn1 = (TextView) findViewById(R.id.pn1); // top1 pn
		plant1 = (TextView) findViewById(R.id.plant1); // top1 电站
		times = (TextView) findViewById(R.id.times); // top1 次数

		name2 = (TextView) findViewById(R.id.name2); // top2 sn
		pn2 = (TextView) findViewById(R.id.pn2); // top2 pn
		plant2 = (TextView) findViewById(R.id.plant2); // top2 电站
		times2 = (TextView) findViewById(R.id.times2); // top2 次数

		name3 = (TextView) findViewById(R.id.name3); // top3 sn
		pn3 = (TextView) findViewById(R.id.pn3); // top3 pn
		plant3 = (TextView) findViewById(R.id.plant3); // top3 电站
		times3 = (TextView) findViewById(R.id.times3); // top3 次数

		name4 = (TextView) findViewById(R.id.name4); // top4 sn
		pn4 = (TextView) findViewById(R.id.pn4); // top4 pn
		plant4 = (TextView) findViewById(R.id.plant4); // top4 电站
		times4 = (TextView) findViewById(R.id.times4); // top4 次数

		name5 = (TextView) findViewById(R.id.name5); // top5 sn
		pn5 = (TextView) findViewById(R.id.pn5); // top5 pn
		plant5 = (TextView) findViewById(R.id.plant5); // top5 电站
		times5 = (TextView) findViewById(R.id.times5); // top5 次数
		chartlin.initview(xlist, ylist,"", alarmUnit);	//初始化图表显示
		chartlin.setDrawFilled(false);	//取消转折点处折线下方区域填充
		mSpinerPopWindow = new SpinnerPopwindow(context, dateTypeList, itemClickListener);// 下拉列表
		
		// The dialog stays up until the per-day curve reply closes it at the end of the startup
		// chain.
		dialog = new CustomProgressDialog(context, getResources().getString(R.string.wanming), R.drawable.frame);
		dialog.show();
		
		// handlers is still false here, so this asks for the unhandled count and starts the chain;
		// the month total is requested on its own right after.
		queryPlantsWarningCount(handlers); // 查询未处理的报警（故障）数量
		setonclik();  //监听事件
		queryPlantCountAll(); // 查询本月报警总数

	}
	
	private void initData() {
		dateStr = new ArrayList<String>();
		dateStr.add(DATE_TYPE_MONTH);
		dateStr.add(DATE_TYPE_YEAR);
		dateStr.add(DATE_TYPE_HISTORY);
		for (int i = 0; i < dateStr.size(); i++) {
			Popbean pop = new Popbean();
			pop.setName(dateStr.get(i));
			dateTypeList.add(pop);
		}
	}

	/**
	 * 初始化监听事件
	 */
	private void setonclik(){
		// Dismissing the popup turns the arrow back, pairing with the turn in chooseData.
		mSpinerPopWindow.setOnDismissListener(() -> {
			mSpinerPopWindow.dismiss();
			setAnimationRote();
		});
		
		back_lay.setOnClickListener(v -> finish() );
		
		alarmbtn.setOnClickListener(v ->{
			// Each level button highlights itself, clears the other two and reloads the curve of
			// the current view for its level; level is also read by queryChartData and by the end of the
			// plant-info chain.
			alarmbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.error_bg));
			alarmbtn.setTextColor(getResources().getColor(R.color.bgcolor_alarm));

			cuowubtn.setBackgroundDrawable(null);
			cuowubtn.setTextColor(getResources().getColor(R.color.text_color));
			errorbtn.setBackgroundDrawable(null);
			errorbtn.setTextColor(getResources().getColor(R.color.text_color));
			level = 0;
			dialog.show();
			// In the month view the curve goes through the Handler path; the year and history
			// views use queryChartData.
			if (dateTypeIndex == 0) queryplantbylevel(level); else queryChartData();
		});

		cuowubtn.setOnClickListener(v -> {
				cuowubtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.error_bg));
				cuowubtn.setTextColor(getResources().getColor(R.color.bgcolor_alarm));

				alarmbtn.setBackgroundDrawable(null);
				alarmbtn.setTextColor(getResources().getColor(R.color.text_color));

				errorbtn.setBackgroundDrawable(null);
				errorbtn.setTextColor(getResources().getColor(R.color.text_color));
				level = 1;
				dialog.show();
				if (dateTypeIndex == 0) queryplantbylevel(level); else queryChartData();
			}
		);

		errorbtn.setOnClickListener(v -> {
				errorbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.error_bg));
				errorbtn.setTextColor(getResources().getColor(R.color.bgcolor_alarm));

				alarmbtn.setBackgroundDrawable(null);
				alarmbtn.setTextColor(getResources().getColor(R.color.text_color));

				cuowubtn.setBackgroundDrawable(null);
				cuowubtn.setTextColor(getResources().getColor(R.color.text_color));
				level = 2;
				dialog.show();
				if (dateTypeIndex == 0) queryplantbylevel(level); else queryChartData();
			}
		);
	}

	private void queryChartData(){
		// An index outside 0 to 2 leaves action as "&action=" with no level.
		String action = "&action=";
		switch (dateTypeIndex){
			case 0:
				action = "&action=queryPlantsWarningCountMonthPerDay&level="+ level;
				break;
			case 1:
				action = "&action=queryPlantsWarningCountYearPerMonth&level="+ level;
				break;
			case 2:
				action = "&action=queryPlantsWarningCountTotalPerYear&level="+ level;
				break;
		}
		String url = Utils.venderfomaturl(context, action, true);
		L.e("request url:" + url);
		OkHttpUtils.get().url(url).build().execute(new ServerJsonCallback<Rsp<ChartDataBean>>() {
			@Override
			public void onResponse(Rsp<ChartDataBean> rsp, int id) {
				// The dialog is closed first, so it closes even when parsing below throws.
				dialog.dismiss();
				try {
					ChartDataBean data = rsp.dat;
					xlist.clear();
					ylist.clear();
					List<ChartDataBean.ChartData> datas;
					// The month view reads the perday list; year and history both read permonth.
					if (dateTypeIndex == 0){
						datas = data.getPerday();
					}else {
						datas = data.getPermonth();
					}
					// When no points come back the lists stay cleared and the chart is
					// redrawn empty.
					if (datas == null || datas.size() <= 0){
						datas = new ArrayList<>();
					}
					for (int i = 0; i < datas.size(); i++) {
						ChartDataBean.ChartData chartData = datas.get(i);
						float a = Float.parseFloat(chartData.getVal());
						String ts = chartData.getTs();
						// 日、月、年标签
						ts = Utils.getFormatDate(ts, "yyyy-MM-dd HH:mm:ss", new String[]{"dd", "MM", "yyyy"}[dateTypeIndex]);
						xlist.add(ts);
						ylist.add(a);
					}
					chartlin.initview(xlist, ylist,"", alarmUnit);
					chartlin.setDrawFilled(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void queryPlantsWarningCount(boolean flag) {// 查询未处理（已处理）的报警（故障）
		// A fresh Calendar is taken on each call, so the range is the month current at request
		// time.
		calendar = Calendar.getInstance();
		String start = Utils.firstDayOfMonth(calendar, 0);
		String end = Utils.lastDayOfMonth(calendar, 0);

		try {
			// Dates are percent-encoded with URLEncoder before going into the query string; on
			// failure the unencoded values are kept.
			start = URLEncoder.encode(start, "UTF-8");
			end = URLEncoder.encode(end, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// flag goes out as the handle parameter: the handler treats the reply to false as
		// unhandled and the reply to true as handled.
		String params = Misc.printf2Str("&action=queryPlantsWarningCount&sdate=%s&edate=%s&handle=%s", start, end,
				flag);
		queryPlantsWarningCounturl = Utils.venderfomaturl(context, params);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryPlantsWarningCounturl, false,
				"电站数据加载中...");
	}

	private void queryplantbylevel(int level) {// 查询某个故障（告警）一个月的时间分布曲线
		// Same action as the month case of queryChartData, but the reply comes back through the
		// Handler and its per-day branch.
		String params = Misc.printf2Str("&action=queryPlantsWarningCountMonthPerDay&level=%s", level);
		queryPlantsWarningCountMonthPerDayurl = Utils.venderfomaturl(context, params);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler,
				queryPlantsWarningCountMonthPerDayurl, false, "电站数据加载中...");
	}

	private void queryPlantCountAll() { // 查询本月报警故障总数
		String params = "";
		calendar = Calendar.getInstance();
		String start = Utils.firstDayOfMonth(calendar, 0);
		String end = Utils.lastDayOfMonth(calendar, 0);

		try {
			start = URLEncoder.encode(start, "UTF-8");
			end = URLEncoder.encode(end, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Same action as queryPlantsWarningCount without handle, and its reply is shown as the
		// month total.
		params = Misc.printf2Str("&action=queryPlantsWarningCount&sdate=%s&edate=%s", start, end);
		queryPlantCountAllUrl = Utils.venderfomaturl(context, params);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryPlantCountAllUrl, false,
				"电站数据加载中...");
	}

	private void queryPlantsWarningCountRank() {
		// Asks for the top five; the rank reply then starts the plant-info chain.
		String params = Misc.printf2Str("&action=queryPlantsWarningCountRank&top=5", "");
		queryPlantsWarningCountRankurl = Utils.venderfomaturl(context, params);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryPlantsWarningCountRankurl, false,
				"电站数据加载中...");
	}

	private void queryPlantInfo(int pos) {
		try {
			// Sends the plant-info request for pids at pos; its reply fills the row at
			// deviceindex, which both callers keep equal to pos.
			String params = Misc.printf2Str("&action=queryPlantInfo&plantid=%s", pids.get(pos));
			queryPlantInfourl = Utils.venderfomaturl(context, params);
			NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryPlantInfourl, false,
					"电站数据加载中...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAnimationRote() { // 给下拉列表加动画
		try {
			// Each call flips the arrow between 0 and 180 degrees over 500 ms, so calls on show
			// and on dismiss must pair up.
			if (isChange) {
				isChange = false;
				dateChooseIb.animate().setDuration(500).rotation(0).start();
			} else {
				isChange = true;
				dateChooseIb.animate().setDuration(500).rotation(180).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Drops replies already queued on the handler, so none of them reaches the views after
			// destroy.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 标题点击：弹出本月/本年/历史选择
	 */
	public void chooseData() {
		// Opens the period list under the title bar and turns the arrow; the dismiss listener
		// turns it back.
		mSpinerPopWindow.showAsDropDown(titleLayout);
		setAnimationRote();
	}
}
