/*
 * Shows a paged list of alarms fetched from the server, filtered by level, device type, handled
 * state, a search term and a date range. Each filter or date change resets the page to 0, clears
 * `alarmdata` and calls `getPlantsWarning`. That method builds the query, sends it with `handler`
 * as the callback, and stores the URL so that `handler` can pick out the matching response. The
 * response handler appends the rows and switches pull-to-load on or off from the server total.
 * Fields such as `page`, `allsize`, `sdate`/`edate` and the filter indexes are shared by the click
 * listeners, the query builder and the response handler.
 */
package com.calmeto.smartclient.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.adapter.Venderalarmadapter;
import com.calmeto.smartclient.bean.DeviceWarningBean;
import com.calmeto.smartclient.bean.Popbean;
import com.calmeto.smartclient.eneity.PlantsWarningRsp;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.ui.DatePickerDialog;
import com.calmeto.smartclient.ui.DateSelectPopWindow;
import com.calmeto.smartclient.ui.SpinnerPopwindow;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.vender.MonthAlarmAct;
import com.calmeto.smartclient.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Venderalarmfag extends Fragment implements
		XListView.IXListViewListener {
	/**
	 * Pattern of `sdate`/`edate` as sent to the server; `changeData` and the single-day queries
	 * parse with it before reformatting to `FORMAT_DATE` for display.
	 */
	private static final String FORMAT_TIME_DATE = "yyyy-MM-dd HH:mm:ss";
	private static final String FORMAT_DATE = "yyyy/MM/dd";
	private Context context;
	private TextView title, typle, alldevice, chuli ;
	private LinearLayout status_typle, device_typle, chuli_typle;
	/**
	 * The three popup lists are filled once by `intdata`. Their positions line up with the
	 * image/text arrays below and with `alarmTypeList`/`deviceTypeList`.
	 */
	private List<Popbean> statusstyple = new ArrayList<Popbean>();// 状态数组
	private List<Popbean> devicestyple = new ArrayList<Popbean>();// 设备数组
	private List<Popbean> chulistyple = new ArrayList<Popbean>();// 告警处理
	private XListView listview;
	private Venderalarmadapter adapter;// 告警列表
	private List<DeviceWarningBean> alarmdata = new ArrayList<>();
	/**
	 * Alarm level sent as `&level=`; -1 (`TYPE_ALL`) leaves the parameter out.
	 */
	private int alarmTypeIndex = -1; // 全部告警
	private SpinnerPopwindow mSpinerPopWindow;
	private RelativeLayout leftview, topleftview, rightview, toprightview;
	/**
	 * Which spinner is open (`TYPE_WARNING`, `TYPE_DEVICE` or `TYPE_HANDLE`). `itemClickListener`
	 * reads it to decide which filter a click sets, and `setAnimationRote` reads it to pick the
	 * arrow.
	 */
	private int currentPopType = -1;

	private static final int TYPE_WARNING = 0;
	private static final int TYPE_DEVICE = 1;
	private static final int TYPE_HANDLE = 2;
	/**
	 * `TYPE_ALL` is also the "no filter" value tested in `getPlantsWarning`.
	 */
	private static final int TYPE_ALL = -1;

	/**
	 * Value 1 sends `handle=true`, -1 sends nothing, and any other value sends `handle=false`. The
	 * default 2 therefore filters to unhandled alarms and also selects index 2 of `chulistyple`
	 * for the initial label.
	 */
	private int alarmDealTypeIndex = TYPE_HANDLE; // 未处理
	private int deviceTypeIndex = -1; // 全部设备
	private String searchAlarm = "";

	private int[] statusImgList ={
			R.drawable.all,R.drawable.yellowyuandian, R.drawable.redyuandian
	};
	private int[] statusTextList ={
			R.string.alltyple,R.string.jg,R.string.gz
	};
	private int[] deviceTypeImgList = {
			R.drawable.greenyuandian,R.drawable.nibainqi,R.drawable.huanjing_imv,
			R.drawable.dianbiao_imv,R.drawable.huiliuxiang_imv,R.drawable.fanggudao_imv
	};
	private int[] deviceTypeTextList = {
			R.string.alldevice,R.string.nibianqi,R.string.jianceyi,R.string.dianbiao,
			R.string.huiliuxiang, R.string.fanggudao
	};

	private int[] alarmStatusImgList ={
			R.drawable.all,R.drawable.greenyuandian, R.drawable.huiseyuandian
	};
	private int[] alarmStatusTextList ={
			R.string.allstatus,R.string.cleared,R.string.unclear
	};

	private ImageView statusIv, deviceIv, chuliIv, calendarIv;
	/**
	 * True while the open spinner's arrow is turned 180 degrees. `setAnimationRote` flips it once
	 * on show and once on dismiss.
	 */
	private boolean isChange = false;
	private View shadowView;
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			setAnimationRote();
		}
	};
	/**
	 * Maps spinner position to level. Position 0 gives -1 (no filter), 1 gives 0 and 2 gives 2.
	 */
	private int[] alarmTypeList = {-1,0,2};
	/**
	 * Maps spinner position to the `devtype` value. The int is concatenated in decimal, so
	 * position 1 (`0x200`) sends `&devtype=512`.
	 */
	private int[] deviceTypeList = {-1,0x200,0x300,0x400,0x500,0xa00};
	private TextView jinggaosum, noAlarmTv;
	private Calendar ecal;
	private String sdate = "", edate = "";
	private Calendar scal;
	private TextView startDateTv;
	private TextView endDateTv;
	private CustomProgressDialog dialog;
	private DateSelectPopWindow dateSelectPopWindow;

	/**
	 * One listener serves all three spinners. `position` indexes both the shown list and the
	 * parallel value array for the spinner named by `currentPopType`.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mSpinerPopWindow.dismiss();
			if (currentPopType == TYPE_WARNING){
				typle.setText(statusstyple.get(position).getName());
				alarmTypeIndex = alarmTypeList[position];
			}else if (currentPopType == TYPE_DEVICE) {
				alldevice.setText(devicestyple.get(position).getName());
				deviceTypeIndex = deviceTypeList[position];
			} else if (currentPopType == TYPE_HANDLE) {
				// Handled-state positions map 0 to -1 (no parameter), 1 to 1 (`handle=true`) and 2
				// to 0 (`handle=false`).
				chuli.setText(chulistyple.get(position).getName());
				alarmDealTypeIndex = 0;
				if (position == 0) {
					alarmDealTypeIndex = TYPE_ALL;
				} else if (position == 1) {
					alarmDealTypeIndex = 1;
				}
			}
			// Whichever filter changed, the list restarts from the first page and load-more stays
			// off until the response shows more than 10 rows.
			alarmdata.clear();
			page = 0;
			listview.setPullLoadEnable(false);
			adapter.notifyDataSetChanged();
			getPlantsWarning(sdate, edate);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for resource lookups, the adapter, popups and network calls made before or outside
		// the view.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vender_alarm, container, false);
		title = (TextView) view.findViewById(R.id.title);
		scal = Calendar.getInstance();
		ecal = Calendar.getInstance();
		jinggaosum = (TextView) view.findViewById(R.id.jinggaosum);
		leftview = (RelativeLayout) view.findViewById(R.id.leftview);
		topleftview = (RelativeLayout) view.findViewById(R.id.topleftview);
		rightview = (RelativeLayout) view.findViewById(R.id.rightview);
		queryedt = (EditText) view.findViewById(R.id.queryedt);
		status_typle = (LinearLayout) view.findViewById(R.id.status_typle);
		device_typle = (LinearLayout) view.findViewById(R.id.device_typle);
		chuli_typle = (LinearLayout) view.findViewById(R.id.chuli_typle);
		toprightview = (RelativeLayout) view.findViewById(R.id.toprightview);
		startDateTv = (TextView) view.findViewById(R.id.tv_start_time);
		endDateTv = (TextView) view.findViewById(R.id.tv_end_time);
		endDateTv.setVisibility(View.GONE);
		// The start label begins at today, matching the single-day range set into `sdate`/`edate`
		// at the end of this method.
		startDateTv.setText(Utils.DateFormat("yyyy-MM-dd", scal.getTime()));

		typle = (TextView) view.findViewById(R.id.typle);
		alldevice = (TextView) view.findViewById(R.id.alldevice);
		chuli = (TextView) view.findViewById(R.id.chuli);
		listview = (XListView) view.findViewById(R.id.listview);
		adapter = new Venderalarmadapter(alarmdata, context);
		typle = (TextView) view.findViewById(R.id.typle);
		alldevice = (TextView) view.findViewById(R.id.alldevice);
		chuli = (TextView) view.findViewById(R.id.chuli);
		calendarIv = (ImageView) view.findViewById(R.id.iv_calendar);
		shadowView = view.findViewById(R.id.view_shadow);
		statusIv = (ImageView) view.findViewById(R.id.status_iv);
		deviceIv = (ImageView) view.findViewById(R.id.device_iv);
		chuliIv = (ImageView) view.findViewById(R.id.chuli_iv);
		noAlarmTv = (TextView) view.findViewById(R.id.tv_no_alarm_tip);
		noAlarmTv.setVisibility(View.GONE);
		listview.setAdapter(adapter);
		// Pull gestures stay off until a response reports more than 10 alarms.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		listview.setRefreshTime(Utils.DateFormat(FORMAT_TIME_DATE, new Date()));
		listview.setXListViewListener(this);
		// Must run before the `get(...)` calls below, which read entries of the lists it fills.
		intdata();
		typle.setText(statusstyple.get(0).getName());
		alldevice.setText(devicestyple.get(0).getName());
		chuli.setText(chulistyple.get(alarmDealTypeIndex).getName()); // 默认未处理的
		initListener();
		// The default query range is today from 00:00:00 to 23:59:59.
		sdate = formatSdate(scal);
		edate = formatEdate(ecal);
		return view;
	}


	/**
	 * Creates the progress dialog only on the first call, then reloads page 0 with the current
	 * filters and dates.
	 */
	public void dataInit() {
		if (dialog == null) {
			dialog = new CustomProgressDialog(context,
					getResources().getString(R.string.wanming),
					R.drawable.frame);
		}
		page = 0;
		getPlantsWarning(sdate, edate);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initListener() {
		toprightview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap only reveals the search box in place of the title. A tap while the
				// box is visible runs the search, and the response handler hides the box again.
				if (queryedt.getVisibility() == View.VISIBLE) {
					Utils.showDialogSilently(dialog);
					searchAlarm = queryedt.getText().toString();
					try {
						// The term is stored already percent-encoded, because `getPlantsWarning`
						// appends it to the query as it is. "UTF-8" is a charset every Java
						// platform must support.
						searchAlarm = URLEncoder
								.encode(searchAlarm == null ? "" : searchAlarm,
										"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					page = 0;
					alarmdata.clear();
					getPlantsWarning(sdate, edate);
					adapter.notifyDataSetChanged();

				} else {
					queryedt.setVisibility(View.VISIBLE);
					title.setVisibility(View.INVISIBLE);
				}
			}
		});
		topleftview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MonthAlarmAct.class);
				startActivity(intent);
			}
		});
		rightview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Day stepping only applies to a single-day range. A multi-day or total range
				// shows `endDateTv`, which blocks it.
				if (endDateTv.getVisibility() == View.VISIBLE) {
					return;
				}
				// Stops stepping forward past today, judged from the start label's text.
				if (Utils.isToday(startDateTv.getText().toString())) {
					return;
				}
				getTime(1);
				getPlantsWarning(sdate, edate);
			}
		});

		leftview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (endDateTv.getVisibility() == View.VISIBLE) {
					return;
				}
				// Moves the whole single-day range back one day. No lower limit is checked here.
				getTime(-1);
				getPlantsWarning(sdate, edate);
			}
		});

		status_typle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindow(statusstyple, status_typle,TYPE_WARNING);
			}
		});

		device_typle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindow(devicestyple, device_typle,TYPE_DEVICE);
			}
		});
		chuli_typle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindow(chulistyple, chuli_typle,TYPE_HANDLE);
			}
		});

		calendarIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new date popup is built on each tap. Its button callback runs `queryWarning`,
				// and any exception from parsing or querying is only printed.
				dateSelectPopWindow = new DateSelectPopWindow(getActivity(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						try {
							queryWarning(v);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				dateSelectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {


					@Override
					public void onDismiss() {
						// Restores full window opacity and hides the dim overlay shown when the
						// popup opened.
						WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
						lp.alpha = 1f;
						getActivity().getWindow().setAttributes(lp);
						shadowView.setVisibility(View.GONE);
					}
				});
				shadowView.setVisibility(View.VISIBLE);
				dateSelectPopWindow.showAsDropDown(v);

			}
		});

	}


	/**
	 * Rotates the arrow of the current spinner to 180 degrees or back to 0 over 500 ms, choosing
	 * by `currentPopType`. It defaults to the status arrow.
	 */
	private void setAnimationRote(){
		ImageView iv = statusIv;
		if(currentPopType == TYPE_DEVICE){
			iv = deviceIv;
		}else if(currentPopType == TYPE_HANDLE){
			iv = chuliIv;
		}
		if(isChange){
			isChange = false;
			iv.animate().setDuration(500).rotation(0).start();
		}else{
			isChange = true;
			iv.animate().setDuration(500).rotation(180).start();
		}
	}

	/**
	 * Builds a new full-width spinner for the given list. `currentPopType` is set before
	 * `setAnimationRote` so that the right arrow turns, and the shared dismiss listener turns it
	 * back.
	 */
	private void showPopWindow(List<Popbean> stylelist, final View view, int type) {
		// 初始化pop对象
		mSpinerPopWindow = new SpinnerPopwindow(context, stylelist,
				itemClickListener);
		// 设置pop消失的监听事件
		mSpinerPopWindow.setOnDismissListener(dismissListener);
		mSpinerPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mSpinerPopWindow.showAsDropDown(view);
		currentPopType = type;
		setAnimationRote();
	}


	/**
	 * Dismiss errors are printed and swallowed so a date button still runs its query.
	 */
	private void dimissPopWindow(PopupWindow pop){
		try {
			pop.dismiss();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Updates the popup's button state and closes it, then runs the query for the tapped button's
	 * id. An unknown id only closes the popup.
	 */
	private void queryWarning(View view) throws ParseException{
		dateSelectPopWindow.refreshBtnState(view);
		dimissPopWindow(dateSelectPopWindow);
		int id = view.getId();
		if (id == R.id.btn_today) {
			queryTodayWarning();
		} else if (id == R.id.btn_yesterday) {
			queryYesterdayWarning();
		} else if (id == R.id.btn_this_week) {
			queryWeekWarning();
		} else if (id == R.id.btn_this_month) {
			queryMonthWarning();
		} else if (id == R.id.btn_this_year) {
			queryYearWarning();
		} else if (id == R.id.btn_total) {
			queryTotalWarning();
		} else if (id == R.id.btn_date_range) {
			queryDateRangeWarning();
		}
	}
	/**
	 * A `time` of 0 resets both calendars to now. Any other value moves both by that many days, so
	 * -1 shifts a one-day range to the previous day. Either way the list is cleared and `page`
	 * returns to 0, but the caller must still issue the query.
	 */
	private void getTime(int time) {
		page = 0;
		alarmdata.clear();
		adapter.notifyDataSetChanged();
		if (time == 0) {
			scal = Calendar.getInstance();
			ecal = Calendar.getInstance();
		} else {
			scal.add(Calendar.DATE, time);
			ecal.add(Calendar.DATE,time);
		}
		startDateTv.setText(Utils.DateFormat("yyyy-MM-dd", scal.getTime()));
		sdate = formatSdate(scal);
		edate = formatEdate(ecal);

	}

	private void queryTodayWarning() throws ParseException{
		alarmdata.clear();
		page = 0;
		listview.setPullLoadEnable(false);
		adapter.notifyDataSetChanged();
		// Fresh calendars are needed because `scal`/`ecal` may have been shifted by day stepping.
		scal = Calendar.getInstance();
		ecal = Calendar.getInstance();
		sdate = formatSdate(scal);
		edate = formatEdate(ecal);
		startDateTv.setText(Utils.formatDate(FORMAT_TIME_DATE,FORMAT_DATE,sdate));
		// Hiding the end label puts the view back into single-day mode, so the left and right
		// arrows work again.
		endDateTv.setVisibility(View.GONE);
		getPlantsWarning(sdate, edate);
	}

	private void queryYesterdayWarning() throws ParseException{
		alarmdata.clear();
		page = 0;
		listview.setPullLoadEnable(false);
		adapter.notifyDataSetChanged();
		scal = Calendar.getInstance();
		ecal = Calendar.getInstance();
		//注意，此处是恢复昨天的时间，需要重新设置一下，否则默认还是今天时间
		scal.add(Calendar.DATE,-1);
		ecal.add(Calendar.DATE,-1);
		sdate = formatSdate(scal);
		edate = formatEdate(ecal);
		startDateTv.setText(Utils.formatDate(FORMAT_TIME_DATE,FORMAT_DATE,sdate));
		endDateTv.setVisibility(View.GONE);
		getPlantsWarning(sdate, edate);
	}

	private void queryWeekWarning() throws ParseException{
		alarmdata.clear();
		page = 0;
		listview.setPullLoadEnable(false);
		adapter.notifyDataSetChanged();
		scal = Calendar.getInstance();
		ecal = Calendar.getInstance();
		//计算本周第一天
		sdate = Utils.firstDayOfWeek(scal);
		//计算本周最后一天
		edate = Utils.lastDayOfWeek(ecal);
		// For week, month, year and custom ranges, `changeData` shows both dates and issues the
		// query.
		changeData(sdate,edate);

	}
	private void queryMonthWarning() throws ParseException{
		alarmdata.clear();
		page = 0;
		listview.setPullLoadEnable(false);
		adapter.notifyDataSetChanged();
		//计算本月第一天
		sdate = Utils.firstDayOfMonth(Calendar.getInstance());
		//计算本月最后一天
		edate = Utils.lastDayOfMonth(Calendar.getInstance());
		changeData(sdate,edate);
	}

	private void queryYearWarning() throws ParseException{
		alarmdata.clear();
		page = 0;
		listview.setPullLoadEnable(false);
		adapter.notifyDataSetChanged();
		sdate = Utils.firstDayOfYear(Calendar.getInstance());
		edate = Utils.lastDayOfYear(Calendar.getInstance());
		changeData(sdate,edate);
	}

	private void queryTotalWarning(){
		alarmdata.clear();
		page = 0;
		listview.setPullLoadEnable(false);
		adapter.notifyDataSetChanged();
		startDateTv.setText(R.string.date_total);
		// The end label is made visible even though it is empty, so day stepping stays disabled in
		// total mode.
		endDateTv.setVisibility(View.VISIBLE);
		endDateTv.setText("");
		// Null dates make getPlantsWarning leave out sdate and edate, so the query has no date
		// bound; they are kept for refresh and paging.
		sdate = null;
		edate = null;
		getPlantsWarning(sdate, edate);
	}

	private void queryDateRangeWarning(){
		Calendar today = Calendar.getInstance();
		// Both ends of the picker start at today.
		final DatePickerDialog dpd = new DatePickerDialog(getActivity(),today,today);
		dpd.setCanceledOnTouchOutside(true);
		dpd.setOnBtnClickListener(new DatePickerDialog.OnDialogButtonClickListener() {
			@Override
			public void onPositiveBtnClicked(View view) {
				Calendar startCal = dpd.getStartCal();
				Calendar endCal = dpd.getEndCal();
				// A start later than the end shows a tip and returns without closing the dialog,
				// so the user can correct it.
				if(startCal.compareTo(endCal)>0){
					Utils.showToast(getActivity(),R.string.date_compare_tip);
					return;
				}
				Utils.dimissDialogSilently(dpd);
				alarmdata.clear();
				page = 0;
				listview.setPullLoadEnable(false);
				adapter.notifyDataSetChanged();
				// The picked days are widened to 00:00:00 through 23:59:59.
				sdate = formatSdate(startCal);
				edate = formatEdate(endCal);
				changeData(sdate,edate);
			}

			@Override
			public void onNegativeBtnClicked(View view) {
				Utils.dimissDialogSilently(dpd);
			}
		});
		dpd.show();
		Window dialogWindow = dpd.getWindow();
		Display d = getActivity().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The size is set after `show()` and taken from the display. For a 1000×2000 display the
		// dialog becomes 900 wide and 1600 high.
		p.height = (int) (d.getHeight() * 0.8);
		p.width = (int) (d.getWidth() * (0.9));
		dialogWindow.setAttributes(p);
	}
	/**
	 * Shows `start` and `-end` in `yyyy/MM/dd` and then queries. The request is the last step in
	 * the `try`, so a date that fails to parse updates no labels past that point and sends
	 * nothing.
	 */
	private void changeData(String sdate, String edate){
		try {
			startDateTv.setText(Utils.formatDate(FORMAT_TIME_DATE,FORMAT_DATE,sdate));
			endDateTv.setVisibility(View.VISIBLE);//开始日期和结束日期显示为：2018/11/11-2018/11/18
			endDateTv.setText("-"+Utils.formatDate(FORMAT_TIME_DATE,FORMAT_DATE,edate));
			getPlantsWarning(sdate, edate);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * The time part is fixed in the pattern, so a calendar at any hour yields that day's midnight.
	 * `formatEdate` likewise yields 23:59:59.
	 */
	private String formatSdate(Calendar calendar){ //计算查询的起始日期，将时分秒都设置为00:00:00
		return Utils.DateFormat("yyyy-MM-dd 00:00:00", calendar.getTime());
	}

	private String formatEdate(Calendar calendar){
		return Utils.DateFormat("yyyy-MM-dd 23:59:59", calendar.getTime());
	}
	private void intdata() {
		
		// Each list is filled only while empty, so re-creating the view on the same fragment does
		// not add duplicate entries.
		if (statusstyple.size() == 0) {
			for (int i = 0; i < statusImgList.length; i++) {
				Popbean mpopbean = new Popbean();
				mpopbean.setDrawable(context.getResources().getDrawable(statusImgList[i]));
				mpopbean.setName(context.getResources().getString(statusTextList[i]));
				statusstyple.add(mpopbean);
			}

		}

		if(devicestyple.size()==0){
			for (int i = 0; i <deviceTypeImgList.length; i++) {
				Popbean mpopbean = new Popbean();
				mpopbean.setDrawable(context.getResources().getDrawable(deviceTypeImgList[i]));
				mpopbean.setName(context.getResources().getString(deviceTypeTextList[i]));
				devicestyple.add(mpopbean);
			}

		}
		
		if (chulistyple.size() == 0){
			for (int i = 0; i <alarmStatusImgList.length; i++) {
				Popbean mpopbean = new Popbean();
				mpopbean.setDrawable(context.getResources().getDrawable(alarmStatusImgList[i]));
				mpopbean.setName(context.getResources().getString(alarmStatusTextList[i]));
				chulistyple.add(mpopbean);
			}
		}

	}

	/**
	 * `allsize` holds the server's total for the current query and drives the paging checks.
	 * `page` is zero-based, and every request asks for 10 rows.
	 */
	private int allsize = 0;
	String queryPlantsWarningurl = "";
	private int page = 0;

	/**
	 * Optional parameters are added only when their filter is set. The date pair is sent only when
	 * both dates are non-empty, so the total query (null dates) has no date bound. The built URL
	 * is saved in `queryPlantsWarningurl` before sending so that `handler` can match the response.
	 */
	private void getPlantsWarning(String sdate, String edate) {
		StringBuilder sb = new StringBuilder();
		sb.append("&action=webQueryPlantsWarning");
		sb.append("&i18n="+Utils.getLanguage(context));
		sb.append("&page="+page);
		sb.append("&pagesize=10");	// 设置pagesize为10
		if(deviceTypeIndex!=-1){
			sb.append("&devtype="+deviceTypeIndex);
		}
		if(alarmDealTypeIndex!=TYPE_ALL){ // 全部就是 -1
			sb.append("&handle="+(alarmDealTypeIndex==1?"true":"false"));
		}
		if(!TextUtils.isEmpty(searchAlarm)){
			sb.append("&pn="+searchAlarm);
		}
		if(alarmTypeIndex != TYPE_ALL){
			sb.append("&level="+alarmTypeIndex);
		}
		if(!TextUtils.isEmpty(sdate) && !TextUtils.isEmpty(edate)){
			try {
				// The space and colons in `yyyy-MM-dd HH:mm:ss` are percent-encoded here, unlike
				// the search term, which arrives already encoded.
				sdate =	URLEncoder.encode(sdate,"UTF-8");
				edate =	URLEncoder.encode(edate,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sb.append("&sdate="+sdate);
			sb.append("&edate="+edate);
		}
		String params = sb.toString();
		queryPlantsWarningurl = Utils.venderfomaturl(context, params);
		Utils.showDialogSilently(dialog);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryPlantsWarningurl, false, "");
	}

	private EditText queryedt;

	/**
	 * Only messages whose `what` equals the hash of the latest query URL are handled. A response
	 * to an earlier URL, such as one with another page or filter, is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == queryPlantsWarningurl.hashCode()) {
				try {
					String retjsonstr = msg.obj.toString();
					Rsp<PlantsWarningRsp> plantsRsp = (Rsp<PlantsWarningRsp>) Misc
							.json2type(
									retjsonstr,
									new TypeToken<Rsp<PlantsWarningRsp>>() {
									}.getType());
					// Any `desc` other than `ERR_NONE` counts as no data. The count shows 0, both
					// pull gestures turn off, and the empty tip appears only on the first page.
					if (plantsRsp.desc.equals("ERR_NONE")) {
						allsize = plantsRsp.dat.total;
						jinggaosum.setText(allsize + "");
						// More than one page of 10 exists, so refresh and load-more are enabled.
						if (allsize > 10) {
							listview.setPullRefreshEnable(true);
							listview.setPullLoadEnable(true);
						}
						listview.stopLoadMore();
						listview.stopRefresh();
						List<DeviceWarningBean> bean = plantsRsp.dat.warning;
						// When the server reports page 0, the list is replaced rather than
						// appended, so a refresh does not duplicate rows.
						if (plantsRsp.dat.page == 0) {
							alarmdata.clear();
							adapter.notifyDataSetChanged();
						}
						alarmdata.addAll(bean);
						noAlarmTv.setVisibility(View.GONE);
					} else {
						if(page==0){
							noAlarmTv.setVisibility(View.VISIBLE);
						}
						jinggaosum.setText("0");
						listview.setPullLoadEnable(false);
						listview.setPullRefreshEnable(false);
					}
					adapter.notifyDataSetChanged();
					// Load-more turns off once the loaded pages cover the total. With `allsize`
					// 25, pages 0 and 1 keep it on (10 and 20 are below 25), and page 2 turns it
					// off (30 ≥ 25).
					if (((page + 1) * 10) >= allsize) {
						listview.setPullLoadEnable(false);
					}
					// Any handled response returns the header from search mode to the title.
					queryedt.setVisibility(View.INVISIBLE);
					title.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
					listview.stopLoadMore();
					listview.stopRefresh();
				}
				// The dialog is dismissed even when parsing throws, after the list spinners have
				// been stopped.
				adapter.notifyDataSetChanged();
				
				Utils.dimissDialogSilently(dialog);
			}
		};
	};

	@Override
	public void onRefresh() {
		refershData();
	}

	private void refershData() {
		// Posted 200 ms later on `handler`, and it reloads page 0 with the current dates and
		// filters.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 0;
				getPlantsWarning(sdate, edate);
			}
		}, 200);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// `page` moves forward before the check, and a request is sent only while rows
				// remain. With `allsize` 20, going from page 1 to 2 gives 20 < 20, which is false,
				// so nothing is sent.
				page++;
				if ((page * 10) <allsize) {
					getPlantsWarning(sdate, edate);
				}
			}
		}, 200);
	}
	@Override
	public void onResume() {
		// Each resume reloads the first page with the current filters and range.
		refershData();
		super.onResume();

	}
}
