/*
 * Shows a paged list of alarms for one plant, filtered by alarm level, device type, handled status
 * and a date window, inside a layout inflated into this LinearLayout. After construction, initView
 * must be called: it rebuilds the three filter lists, binds the views, wires the listeners and
 * queries today's alarms. Each filter or date change resets page to 0, clears alarmDatas and calls
 * queryPlantsWarning. That method builds the request from the all*Mode flags and the filter
 * fields, then hands it to NetWorkUtil together with the handler. The handler parses the reply on
 * this view's thread and fills alarmDatas, which the adapter displays.
 */
package com.calmeto.smartclient.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.CaijiqiinfoAct;
import com.calmeto.smartclient.activitys.ChargerActivity;
import com.calmeto.smartclient.activitys.DeviceBoxesActivity;
import com.calmeto.smartclient.activitys.DianbiaoAct;
import com.calmeto.smartclient.activitys.EnergyStorageActivity;
import com.calmeto.smartclient.activitys.FanggudaoAct;
import com.calmeto.smartclient.activitys.JianceyiAct;
import com.calmeto.smartclient.activitys.NibianqiinfoAct;
import com.calmeto.smartclient.adapter.OwnerAlarmAdapter;
import com.calmeto.smartclient.bean.DeviceWarningBean;
import com.calmeto.smartclient.bean.Popbean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.eneity.PlantsWarningRsp;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Plantalarmview extends LinearLayout implements XListView.IXListViewListener {
    /**
     * Display pattern for the start and end date labels.
     */
    private static final String FORMAT_DATE = "yyyy/MM/dd";
    /**
     * Full timestamp pattern; formatSdate and formatEdate keep only its first 11 characters,
     * "yyyy-MM-dd ", and append a fixed time of day.
     */
    private static final String FORMAT_TIME_DATE = "yyyy-MM-dd HH:mm:ss";
    /**
     * Values of currentPopType; each one selects which filter list feeds the spinner and which
     * arrow icon rotates.
     */
    private static final int TYPE_WARNING = 0;
    private static final int TYPE_DEVICE = 1;
    private static final int TYPE_HANDLE = 2;
    private RelativeLayout leftView;
    private RelativeLayout rightView;
    private TextView startDateTv;
    private XListView lv;
    private TextView endDateTv;
    TextView lasttime;
    private LinearLayout lastTimeLay;
    /**
     * Day-stepping calendars for the left and right arrows; they are set by the today, yesterday
     * and week queries, and initView runs the today query before the arrows are used.
     */
    private Calendar scal;
    private Calendar ecal;
    private OwnerAlarmAdapter adapter;
    /**
     * Backing list handed to the adapter; every change here is followed by notifyDataSetChanged so
     * the list view redraws.
     */
    private List<DeviceWarningBean> alarmDatas = new ArrayList<DeviceWarningBean>();
    private DateSelectPopWindow dateSelectPopWindow;
    private ImageView calendarIv;
    private Activity context;
    /**
     * Zero-based page index sent with a fixed page size of 10.
     */
    private int page;
    /**
     * Total alarm count from the last successful reply; it bounds load-more and decides when
     * paging stops.
     */
    private int allsize;
    private TextView noAlarmTv;
    private View listContainerView;
    CustomProgressDialog dialog;
    /**
     * Timestamp taken when initView runs; the back button stores it under "time", and the next
     * initView shows it as the last visit time.
     */
    private String timenow;
    private View backRl;
    private TextView typle;
    private TextView device;
    private TextView status;
    private SpinnerPopwindow mSpinerPopWindow;

    private ImageButton typleIv;
    private ImageButton deviceIv;
    private ImageButton statusIv;

    private RelativeLayout typle_lay;
    private RelativeLayout device_lay;
    private RelativeLayout status_lay;
    private List<Popbean> warningTypeList = new ArrayList<Popbean>();
    private List<Popbean> deviceTypeList = new ArrayList<Popbean>();
    private List<Popbean> handleTypeList = new ArrayList<Popbean>();

    /**
     * Set by the filter header click just before its spinner opens; itemClickListener and
     * setAnimationRote read it to know which filter is being edited.
     */
    private int currentPopType = TYPE_WARNING;

    /**
     * When one of these flags is true, the matching parameter is left out of the request;
     * allDateMode is true only in the total view.
     */
    private boolean allHandleMode = true;
    private boolean allWarningMode = true;
    private boolean allDeviceMode = true;
    private boolean allDateMode = false;

    /**
     * Values sent as level, devtype and handle, but only while the matching all*Mode flag is
     * false.
     */
    private int warningType;
    private int deviceType;
    private boolean handleType;
    /**
     * Last requested range in FORMAT_TIME_DATE, stored unencoded; refresh, load-more and filter
     * changes all reuse it.
     */
    private String sdate = "";
    private String edate = "";
    /**
     * Shared arrow state: each setAnimationRote call flips it, turning the current arrow to 180
     * degrees when it is false and back to 0 when it is true.
     */
    private boolean isChange = false;
    private String queryPlantsWarningurl = "";
    private String pid = "";

    /**
     * Only inflates the layout; the views are looked up and wired later in initView.
     */
    public Plantalarmview(Context context) {
        super(context);
        setContentView();
    }

    public Plantalarmview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView();

    }

    /**
     * Runs on the thread that owns this view and parses each page of results. A page of 0 in the
     * reply replaces the list and later pages are appended. Any parse or field failure is caught
     * and logged. The list then stays as it was, and the dialog and list indicators are closed.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                Rsp<PlantsWarningRsp> response;
                response = (Rsp<PlantsWarningRsp>) Misc.json2type(msg.obj.toString(),
                        new TypeToken<Rsp<PlantsWarningRsp>>() {
                        }.getType());
                // Any desc other than "ERR_NONE" counts as failure and takes the else branch.
                if (response.desc.equals("ERR_NONE")) {
                    allsize = response.dat.total;
                    if (allsize > 10) {
                        lv.setPullLoadEnable(true);
                    }
                    lv.stopLoadMore();
                    lv.stopRefresh();
                    List<DeviceWarningBean> rspList = response.dat.warning;
                    // Uses the page number echoed in the reply, not the field, to decide whether
                    // the list is replaced.
                    if (response.dat.page == 0) {
                        alarmDatas.clear();
                        listContainerView.setVisibility(View.VISIBLE);
                        noAlarmTv.setVisibility(View.GONE);
                    }
                    alarmDatas.addAll(rspList);
                    lv.setPullRefreshEnable(true);
                } else {
                    // A failed first page swaps the list for the "no alarm" text; a failed later
                    // page keeps the rows already shown.
                    if (page == 0) {
                        listContainerView.setVisibility(View.GONE);
                        noAlarmTv.setVisibility(View.VISIBLE);
                    }
                    lv.setPullLoadEnable(false);
                    lv.setPullRefreshEnable(false);
                }
                adapter.notifyDataSetChanged();
                // Paging stops once the loaded pages cover the total: with page 2 and allsize 25,
                // 3 * 10 = 30 >= 25, so load-more is disabled.
                if ((page + 1) * 10 >= allsize) {
                    lv.setPullLoadEnable(false);
                }
                Utils.dimissDialogSilently(dialog);

            } catch (Exception e) {
                e.printStackTrace();
                lv.stopLoadMore();
                lv.stopRefresh();
                Utils.dimissDialogSilently(dialog);
            }
            return false;
        }
    });

    /**
     * Fills the three spinner lists; the order of the items must match the position numbers
     * decoded in itemClickListener, where position 0 always means "all".
     */
    private void initdata() {
        // 报警提示
        Popbean popbean = new Popbean();
        popbean.setName(getResources().getString(R.string.alltyple));
        popbean.setDrawable(getResources().getDrawable(R.drawable.all));
        warningTypeList.add(popbean);
        // 黄色
        Popbean p2 = new Popbean();
        p2.setName(getResources().getString(R.string.alarm));
        p2.setDrawable(getResources().getDrawable(R.drawable.yellowyuandian));
        warningTypeList.add(p2);
        // 红色
        Popbean p3 = new Popbean();
        p3.setName(getResources().getString(R.string.error));
        p3.setDrawable(getResources().getDrawable(R.drawable.redyuandian));
        warningTypeList.add(p3);

        // 全部设备
        Popbean p4 = new Popbean();
        p4.setName(getResources().getString(R.string.alldevice));
        p4.setDrawable(getResources().getDrawable(R.drawable.greenyuandian));
        deviceTypeList.add(p4);
        // 逆变器
        Popbean p5 = new Popbean();
        p5.setName(getResources().getString(R.string.nibianqi));
        p5.setDrawable(getResources().getDrawable(R.drawable.nibainqi));
        deviceTypeList.add(p5);
        // 汇流箱
        Popbean p6 = new Popbean();
        p6.setName(getResources().getString(R.string.huiliuxiang));
        p6.setDrawable(getResources().getDrawable(R.drawable.huiliuxiang_imv));
        deviceTypeList.add(p6);
        // 检测仪
        Popbean p7 = new Popbean();
        p7.setName(getResources().getString(R.string.jianceyi));
        p7.setDrawable(getResources().getDrawable(R.drawable.huanjing_imv));
        deviceTypeList.add(p7);
        // 电表
        Popbean p8 = new Popbean();
        p8.setName(getResources().getString(R.string.dianbiao));
        p8.setDrawable(getResources().getDrawable(R.drawable.dianbiao_imv));
        deviceTypeList.add(p8);
        // 防孤岛
        Popbean p9 = new Popbean();
        p9.setName(getResources().getString(R.string.fanggudao));
        p9.setDrawable(getResources().getDrawable(R.drawable.fanggudao_imv));
        deviceTypeList.add(p9);
        // 全部状态
        Popbean p10 = new Popbean();
        p10.setName(getResources().getString(R.string.allstatus));
        p10.setDrawable(getResources().getDrawable(R.drawable.all));
        handleTypeList.add(p10);
        // 未处理
        Popbean p11 = new Popbean();
        p11.setName(getResources().getString(R.string.unclear));
        p11.setDrawable(getResources().getDrawable(R.drawable.redyuandian));
        handleTypeList.add(p11);
        // 已处理
        Popbean p12 = new Popbean();
        p12.setName(getResources().getString(R.string.cleared));
        p12.setDrawable(getResources().getDrawable(R.drawable.greenyuandian));
        handleTypeList.add(p12);

    }

    /**
     * Inflates activity_alarm with this view as its root; every findViewById in initView depends
     * on this having run first.
     */
    void setContentView() {

        View.inflate(getContext(), R.layout.activity_alarm, this);

    }

    /**
     * Empties the filter lists before initdata refills them, so a repeated initView does not
     * duplicate the spinner entries.
     */
    private void clearData() {
        warningTypeList.clear();
        deviceTypeList.clear();
        handleTypeList.clear();
        alarmDatas.clear();
    }

    /**
     * Must run once the view is attached to an Activity, which is used for popups, dialogs,
     * preferences and navigation; pid becomes the plantid of every request.
     */
    public void initView(Activity context, String pid) {

        clearData();
        initdata();
        this.pid = pid;
        this.context = context;
        Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_TIME_DATE);
        timenow = formatter.format(curDate);
        noAlarmTv = (TextView) findViewById(R.id.alarm_tv);
        startDateTv = (TextView) findViewById(R.id.tv_start_time);
        endDateTv = (TextView) findViewById(R.id.tv_end_time);
        calendarIv = (ImageView) findViewById(R.id.iv_calendar);
        lv = (XListView) findViewById(R.id.lv);
        typle = (TextView) findViewById(R.id.typle);
        device = (TextView) findViewById(R.id.device);
        status = (TextView) findViewById(R.id.status);
        // The adapter is created with alarmDatas, so the handler's clear and addAll calls are what
        // the list displays.
        adapter = new OwnerAlarmAdapter(alarmDatas, context, 1);

        backRl = findViewById(R.id.rl_back);
        lasttime = (TextView) findViewById(R.id.lasttime);
        lastTimeLay = (LinearLayout) findViewById(R.id.last_time_lay);
        leftView = (RelativeLayout) findViewById(R.id.leftview);
        rightView = (RelativeLayout) findViewById(R.id.rightview);

        typle_lay = (RelativeLayout) findViewById(R.id.typle_lay);
        device_lay = (RelativeLayout) findViewById(R.id.device_lay);
        status_lay = (RelativeLayout) findViewById(R.id.status_lay);

        listContainerView = findViewById(R.id.rl_alarm_list_container);
        listContainerView.setVisibility(View.VISIBLE);
        noAlarmTv.setVisibility(View.GONE);

        typleIv = (ImageButton) findViewById(R.id.typle_iv);
        deviceIv = (ImageButton) findViewById(R.id.device_iv);
        statusIv = (ImageButton) findViewById(R.id.status_iv);

        // A stored "time" value from a previous visit is shown; the row is hidden when none has
        // been saved yet.
        String time = SharedPreferencesUtils.getData(context, "time");
        if (TextUtils.isEmpty(time)) {
            lastTimeLay.setVisibility(View.GONE);
        } else {
            lastTimeLay.setVisibility(View.VISIBLE);
            lasttime.setText(time);
        }
        lv.setAdapter(adapter);
        // Both pull gestures stay off until the handler gets a successful reply and turns them on.
        lv.setPullRefreshEnable(false);
        lv.setPullLoadEnable(false);
        lv.setXListViewListener(this);
        initListener();

        // The progress dialog is created once and reused by later initView calls and queries.
        if (dialog == null) {

            dialog = new CustomProgressDialog(context,
                    getResources().getString(R.string.wanming), R.drawable.frame);
        }

        dialog.show();
        try {
            // The first load is today's range, which also sets scal and ecal for the arrow
            // buttons.
            queryTodayWarning();
        } catch (ParseException e) {

            e.printStackTrace();
        }

    }

    /**
     * 设置三角旋转动画
     */
    private void setAnimationRote() {
        View view = typleIv;
        if (currentPopType == TYPE_DEVICE) {
            view = deviceIv;
        } else if (currentPopType == TYPE_HANDLE) {
            view = statusIv;
        }
        if (isChange) {
            isChange = false;
            view.animate().setDuration(500).rotation(0).start();
        } else {
            isChange = true;
            view.animate().setDuration(500).rotation(180).start();

        }
    }

    /**
     * Wires the back button, the three filter headers, the day arrows, the calendar popup and list
     * row taps.
     */
    private void initListener() {
        backRl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves this visit's start time before closing, so the next visit can show it as
                // the last time.
                SharedPreferencesUtils.setData(context, "time", timenow);
                context.finish();

            }

        });

        typle_lay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentPopType = TYPE_WARNING;
                // A new spinner is built on every click, and its items are read back through
                // itemClickListener using currentPopType.
                mSpinerPopWindow = new SpinnerPopwindow(context, warningTypeList, itemClickListener);
                mSpinerPopWindow.setOnDismissListener(dismissListener);
                mSpinerPopWindow.setWidth(LayoutParams.MATCH_PARENT);
                mSpinerPopWindow.showAsDropDown(typle_lay);
                setAnimationRote();
            }
        });

        device_lay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentPopType = TYPE_DEVICE;
                mSpinerPopWindow = new SpinnerPopwindow(context, deviceTypeList, itemClickListener);
                mSpinerPopWindow.setOnDismissListener(dismissListener);
                mSpinerPopWindow.setWidth(LayoutParams.MATCH_PARENT);
                // Anchored below typle_lay, like the other two filter spinners.
                mSpinerPopWindow.showAsDropDown(typle_lay);
                setAnimationRote();
            }
        });

        status_lay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentPopType = TYPE_HANDLE;
                mSpinerPopWindow = new SpinnerPopwindow(context, handleTypeList, itemClickListener);
                mSpinerPopWindow.setOnDismissListener(dismissListener);
                mSpinerPopWindow.setWidth(LayoutParams.MATCH_PARENT);
                mSpinerPopWindow.showAsDropDown(typle_lay);
                setAnimationRote();
            }
        });

        // 左箭头按钮事件
        leftView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The end label is visible only in range and total modes, where stepping by single
                // days does not apply.
                if (endDateTv.getVisibility() == View.VISIBLE) {
                    return;
                }
                page = 0;
                alarmDatas.clear();
                adapter.notifyDataSetChanged();
                // Both calendars move back together; from today this gives yesterday 00:00:00 to
                // yesterday 23:59:59.
                scal.add(Calendar.DATE, -1);
                ecal.add(Calendar.DATE, -1);
                sdate = formatSdate(scal);
                edate = formatEdate(ecal);
                startDateTv.setText(Utils.DateFormat(FORMAT_DATE, scal.getTime()));
                allDateMode = false;
                queryPlantsWarning(sdate, edate, true);
            }
        });

        // 右箭头按钮事件
        rightView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (endDateTv.getVisibility() == View.VISIBLE) {
                    return;
                }
                // The right arrow stops at today, so the window never moves into the future.
                if (Utils.isToday(startDateTv.getText().toString())) {
                    return;
                }
                page = 0;
                alarmDatas.clear();
                adapter.notifyDataSetChanged();
                scal.add(Calendar.DATE, 1);
                ecal.add(Calendar.DATE, 1);
                startDateTv.setText(Utils.DateFormat(FORMAT_DATE, scal.getTime()));
                sdate = formatSdate(scal);
                edate = formatEdate(ecal);
                allDateMode = false;
                queryPlantsWarning(sdate, edate, true);

            }
        });

        // 日历按钮事件
        calendarIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each button in the date popup passes itself to queryWarning, which picks the
                // range from the button id.
                dateSelectPopWindow = new DateSelectPopWindow(context, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            queryWarning(v);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });
                // Sets the activity window alpha back to 1 when the date popup closes.
                dateSelectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = context.getWindow()
                                .getAttributes();
                        params.alpha = 1f;
                        context.getWindow().setAttributes(params);
                    }
                });
                dateSelectPopWindow.showAsDropDown(v);
            }
        });

        // Opens the detail screen that matches the tapped alarm's device code.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            DeviceWarningBean bean;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();

                String deviceAlias = "";
                Class<?> targetClass = null;
                if (alarmDatas.size() > 0) {
                    // List positions are offset by one, so position 1 maps to alarmDatas index 0.
                    bean = alarmDatas.get(position - 1);
                    deviceAlias = bean.getAlias();
                    // Falls back to the part number when the device has no alias.
                    if (deviceAlias == null) {
                        deviceAlias = bean.getPn();
                    }
                }
                int deviceCode = bean.getDevcode();
                // The first matching device check picks the target screen; an unrecognised code
                // shows a toast and opens nothing.
                if (Utils.isInverter(deviceCode) || Utils.isSmallInverter(deviceCode)) {
                    targetClass = NibianqiinfoAct.class;
                } else if (Utils.isCollect(deviceCode)) {
                    targetClass = CaijiqiinfoAct.class;
                } else if (Utils.isEnvMonitor(deviceCode)) {
                    targetClass = JianceyiAct.class;
                } else if (Utils.isSupplyMeter(deviceCode)) {
                    targetClass = DianbiaoAct.class;
                } else if (Utils.isCombinerBox(deviceCode)) {
                    targetClass = DeviceBoxesActivity.class;
                } else if (Utils.isfanggudao(deviceCode)) {
                    targetClass = FanggudaoAct.class;
                } else if (Utils.isEnergyStorage(deviceCode)) {// 储能
                    targetClass = EnergyStorageActivity.class;
                } else if (Utils.isCharger(deviceCode)) {
                    targetClass = ChargerActivity.class;
                } else {
                    CustomToast.longToast(context, R.string.device_type_error);
                    return;
                }
                // The detail screens get the device identity as extras, with the code passed as a
                // string.
                intent.putExtra("devicesn", bean.getSn());
                intent.putExtra("devicepn", bean.getPn());
                intent.putExtra("devicecode",
                        "" + deviceCode);
                intent.putExtra("devicename", deviceAlias);
                intent.putExtra("deviceaddr", bean.getDevaddr());
                if (context != null) {
                    intent.setClass(context, targetClass);
                    context.startActivity(intent);
                }

            }
        });
    }

    /**
     * Updates the popup's button highlight and closes it, then runs the query for the tapped
     * button; an unknown id only closes the popup.
     */
    private void queryWarning(View v) throws ParseException {

        dateSelectPopWindow.refreshBtnState(v);
        dimissPopWindow(dateSelectPopWindow);

        int id = v.getId();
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

    // 今天显示
    private void queryTodayWarning() throws ParseException {
        alarmDatas.clear();
        page = 0;
        lv.setPullLoadEnable(false);
        adapter.notifyDataSetChanged();
        scal = Calendar.getInstance();
        ecal = Calendar.getInstance();
        sdate = formatSdate(scal);
        edate = formatEdate(ecal);
        startDateTv.setText(Utils.formatDate(FORMAT_TIME_DATE, FORMAT_DATE, sdate));
        endDateTv.setVisibility(View.GONE);
        allDateMode = false;
        queryPlantsWarning(sdate, edate, true);
    }

    /**
     * Same as today but shifted back one day, and it leaves scal and ecal on yesterday for further
     * arrow steps.
     */
    private void queryYesterdayWarning() throws ParseException {
        alarmDatas.clear();
        page = 0;
        lv.setPullLoadEnable(false);
        adapter.notifyDataSetChanged();
        scal = Calendar.getInstance();
        ecal = Calendar.getInstance();
        scal.add(Calendar.DATE, -1);
        ecal.add(Calendar.DATE, -1);
        sdate = formatSdate(scal);
        edate = formatEdate(ecal);
        startDateTv.setText(Utils.formatDate(FORMAT_TIME_DATE, FORMAT_DATE, sdate));
        endDateTv.setVisibility(View.GONE);
        allDateMode = false;
        queryPlantsWarning(sdate, edate, true);
    }

    // 本星期
    private void queryWeekWarning() throws ParseException {
        alarmDatas.clear();
        page = 0;
        lv.setPullLoadEnable(false);
        adapter.notifyDataSetChanged();
        scal = Calendar.getInstance();
        ecal = Calendar.getInstance();
        sdate = Utils.firstDayOfWeek(scal);
        edate = Utils.lastDayOfWeek(ecal);
        changeData(sdate, edate);
    }

    // 本月
    private void queryMonthWarning() throws ParseException {
        alarmDatas.clear();
        page = 0;
        lv.setPullLoadEnable(false);
        adapter.notifyDataSetChanged();
        sdate = Utils.firstDayOfMonth(Calendar.getInstance());
        edate = Utils.lastDayOfMonth(Calendar.getInstance());
        changeData(sdate, edate);
    }

    // 当年
    private void queryYearWarning() throws ParseException {
        alarmDatas.clear();
        page = 0;
        lv.setPullLoadEnable(false);
        adapter.notifyDataSetChanged();
        sdate = Utils.firstDayOfYear(Calendar.getInstance());
        edate = Utils.lastDayOfYear(Calendar.getInstance());
        changeData(sdate, edate);
    }

    // 总计
    private void queryTotalWarning() {
        alarmDatas.clear();
        page = 0;
        lv.setPullLoadEnable(false);
        adapter.notifyDataSetChanged();
        startDateTv.setText(R.string.date_total);
        endDateTv.setVisibility(View.VISIBLE);
        endDateTv.setText("");
        allDateMode = true;
        queryPlantsWarning(sdate, edate, true);
    }

    // 时间段
    private void queryDateRangeWarning() {
        Calendar calendar = Calendar.getInstance();
        final DatePickerDialog dpd = new DatePickerDialog(context, calendar, calendar);
        dpd.setCanceledOnTouchOutside(true);
        dpd.setOnBtnClickListener(new DatePickerDialog.OnDialogButtonClickListener() {

            // 确认
            @Override
            public void onPositiveBtnClicked(View button) {
                Calendar sc = dpd.getStartCal();
                Calendar ec = dpd.getEndCal();
                // A start date after the end date shows a tip and returns early, keeping the
                // dialog open so the user can correct it.
                if (sc.compareTo(ec) > 0) {
                    Utils.showToast(context, R.string.date_compare_tip);
                    return;
                }
                Utils.dimissDialogSilently(dpd);
                alarmDatas.clear();
                page = 0;
                lv.setPullLoadEnable(false);
                adapter.notifyDataSetChanged();
                // The start is taken from the first day at midnight and the end from the last day
                // at 23:59:59, so both whole days are included.
                sdate = formatSdate(sc);
                edate = formatEdate(ec);
                changeData(sdate, edate);
            }

            // 取消
            @Override
            public void onNegativeBtnClicked(View button) {
                Utils.dimissDialogSilently(dpd);
            }
        });
        dpd.show();

        // Sized after show(): on a 1920 by 1080 screen the window becomes 1536 high and 972 wide.
        Window dialogWindow = dpd.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
        p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setAttributes(p);
    }

    // 改变界面中日期的显示
    private void changeData(String sdate, String edate) {
        try {
            startDateTv.setText(Utils.formatDate(FORMAT_TIME_DATE, FORMAT_DATE, sdate));
            endDateTv.setVisibility(View.VISIBLE);
            endDateTv.setText("-" + Utils.formatDate(FORMAT_TIME_DATE, FORMAT_DATE, edate));
            allDateMode = false;
            queryPlantsWarning(sdate, edate, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭日历
    private void dimissPopWindow(PopupWindow pw) {
        try {
            pw.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" has 19 characters, and dropping the last 8 leaves "yyyy-MM-dd ". The
     * fixed time appended after it sets every result to the start of the calendar day.
     */
    private String formatSdate(Calendar cal) {
        return Utils.DateFormat(FORMAT_TIME_DATE.substring(0, FORMAT_TIME_DATE.length() - 8)
                + "00:00:00", cal.getTime());
    }

    /**
     * Same prefix as formatSdate, but with the last second of the day, so one calendar day spans
     * 00:00:00 to 23:59:59.
     */
    private String formatEdate(Calendar cal) {
        return Utils.DateFormat(FORMAT_TIME_DATE.substring(0, FORMAT_TIME_DATE.length() - 8)
                + "23:59:59", cal.getTime());
    }

    /**
     * 获取电站告警数据
     */
    private void queryPlantsWarning(String sdate, String edate, boolean showDialog) {
        try {
            sdate = URLEncoder.encode(sdate, "UTF-8");
            edate = URLEncoder.encode(edate, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Filters are appended in a fixed order, and each one is added only while its all*Mode
        // flag is false.
        String queryPlantsContentUrl = "&action=webQueryPlantsWarning&plantid=" + pid;
        if (!allDeviceMode) {
            queryPlantsContentUrl += ("&devtype=" + deviceType);
        }
        if (!allWarningMode) {
            queryPlantsContentUrl += ("&level=" + warningType);
        }
        if (!allHandleMode) {
            queryPlantsContentUrl += ("&handle=" + handleType);
        }
        if (!allDateMode) {
            queryPlantsContentUrl += ("&sdate=" + sdate + "&edate=" + edate);
        }
        // Appends the language, the current page field and a page size of 10; the handler relies
        // on this size when it decides whether paging stops.
        queryPlantsContentUrl = Misc.printf2Str("%s&i18n=%s&page=%s&pagesize=10",
                queryPlantsContentUrl, Utils.getLanguage(context), page);

        // The relative query is turned into the full request URL by Utils.ownervenderfomaturl.
        queryPlantsWarningurl = Utils.ownervenderfomaturl(context, queryPlantsContentUrl);
        String postData = "";
        if (showDialog) {
            Utils.showDialogSilently(dialog);
        }
        // The reply comes back through handler, which updates the list and closes the dialog.
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(
                context, handler, queryPlantsWarningurl, false, postData);
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                page = 0;
                queryPlantsWarning(sdate, edate, false);
            }
        }, 200);

    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                if (page * 10 < allsize) {
                    queryPlantsWarning(sdate, edate, false);
                }
            }
        }, 200);
    }

    // PopupWindow消失监听
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setAnimationRote();
        }
    };
    // PopupWindow项单击监听
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            mSpinerPopWindow.dismiss();
            if (currentPopType == TYPE_WARNING) {
                typle.setText(warningTypeList.get(position).getName());
                if (position == 0) {
                    allWarningMode = true;
                } else if (position == 1) {
                    // Row 1 sends level 0 and row 2 sends level 2.
                    warningType = 0;
                    allWarningMode = false;
                } else if (position == 2) {
                    warningType = 2;
                    allWarningMode = false;
                }
            } else if (currentPopType == TYPE_DEVICE) {
                device.setText(deviceTypeList.get(position).getName());
                if (position == 0) {
                    allDeviceMode = true;
                } else if (position == 1) {
                    // Each device row sends its own devtype code, in the same order as
                    // deviceTypeList.
                    deviceType = 512;
                    allDeviceMode = false;
                } else if (position == 2) {
                    deviceType = 1280;
                    allDeviceMode = false;
                } else if (position == 3) {
                    deviceType = 768;
                    allDeviceMode = false;
                } else if (position == 4) {
                    deviceType = 1024;
                    allDeviceMode = false;
                } else if (position == 5) {
                    deviceType = 2560;
                    allDeviceMode = false;
                }
            } else if (currentPopType == TYPE_HANDLE) {
                status.setText(handleTypeList.get(position).getName());
                if (position == 0) {
                    allHandleMode = true;
                } else if (position == 1) {
                    // Row 1 sends handle=false and row 2 sends handle=true, matching the "unclear"
                    // and "cleared" entries.
                    handleType = false;
                    allHandleMode = false;
                } else if (position == 2) {
                    handleType = true;
                    allHandleMode = false;
                }
            }
            // A filter change restarts from the first page, with load-more off until a reply
            // arrives.
            alarmDatas.clear();
            page = 0;
            lv.setPullLoadEnable(false);
            adapter.notifyDataSetChanged();
            queryPlantsWarning(sdate, edate, true);
        }
    };
}
