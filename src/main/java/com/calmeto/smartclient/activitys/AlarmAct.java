/*
 * Shows a paged list of plant device warnings, filtered by level, device type, handling status and
 * date range, and opens the matching device detail screen when a row is tapped. Each filter
 * change, date shortcut or arrow tap clears alarmDatas, resets page to 0 and calls
 * queryPlantsWarning. That method builds a request URL from the shared filter fields and sends it
 * through NetWorkUtil with the activity's handler. The handler parses the JSON reply, adds the
 * warnings to alarmDatas (the list the adapter displays), and turns load-more on or off from the
 * reported total at ten rows per page. Pull refresh and load more run the same query again with
 * page reset or advanced; queryTodayWarning runs during initview and sets scal and ecal before the
 * day arrows can use them.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.adapter.OwnerAlarmAdapter;
import com.calmeto.smartclient.bean.DeviceWarningBean;
import com.calmeto.smartclient.bean.Popbean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.eneity.PlantsWarningRsp;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.ui.DatePickerDialog;
import com.calmeto.smartclient.ui.DateSelectPopWindow;
import com.calmeto.smartclient.ui.SpinnerPopwindow;
import com.calmeto.smartclient.utils.L;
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

public class AlarmAct extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Display pattern for the date label; FORMAT_TIME_DATE is the pattern of the sdate and edate
     * strings sent to the server and parsed back for display.
     */
    private static final String FORMAT_DATE = "yyyy/MM/dd";
    private static final String FORMAT_TIME_DATE = "yyyy-MM-dd HH:mm:ss";
    /**
     * Values for currentPopType, which tell the shared itemClickListener which of the three
     * dropdown lists is open.
     */
    private static final int TYPE_WARNING = 0;
    private static final int TYPE_DEVICE = 1;
    private static final int TYPE_HANDLE = 2;

    private View backRl;
    /**
     * Zero-based page index sent as the page parameter; it is reset to 0 for every new query and
     * advanced by onLoadMore.
     */
    private int page;
    private TextView typle, device, status;

    /**
     * Total warning count reported by the server, compared with the page size of ten to decide
     * whether more pages exist.
     */
    private int allsize;

    private XListView lv;

    /**
     * The adapter is built on this same list instance, so clearing or appending here and then
     * calling notifyDataSetChanged updates the rows.
     */
    private List<DeviceWarningBean> alarmDatas = new ArrayList<DeviceWarningBean>();

    private OwnerAlarmAdapter adapter;
    private TextView noAlarmTv;
    private TextView startDateTv;
    private TextView endDateTv;
    private ImageView calendarIv;
    private LinearLayout dateSelect;

    private DateSelectPopWindow dateSelectPopWindow;

    private SpinnerPopwindow mSpinerPopWindow;
    private Context context;

    private View listContainerView;
    TextView lasttime;
    private LinearLayout lastTimeLay;
    /**
     * Time captured when the view is set up; it is saved under the "time" preference when the back
     * area is tapped.
     */
    private String timenow;

    /**
     * Entry order matters: itemClickListener maps each position to a filter value, so reordering
     * entries changes what is queried.
     */
    private List<Popbean> warningTypeList = new ArrayList<Popbean>();
    private List<Popbean> deviceTypeList = new ArrayList<Popbean>();
    private List<Popbean> handleTypeList = new ArrayList<Popbean>();
    private int currentPopType = TYPE_WARNING;
    private RelativeLayout typle_lay;
    private RelativeLayout status_lay;
    private RelativeLayout device_lay;

    /**
     * While a flag is true its filter parameter is left out of the request; allDateMode true drops
     * sdate and edate, so every date is queried.
     */
    private boolean allHandleMode = true;
    private boolean allWarningMode = true;
    private boolean allDeviceMode = true;
    private boolean allDateMode = false;

    /**
     * Start and end of the current range as "yyyy-MM-dd HH:mm:ss" text, reused by refresh, load
     * more and filter changes.
     */
    private String sdate = "";
    private String edate = "";
    /**
     * Calendars for the single-day view, moved one day at a time by the arrows; queryTodayWarning
     * sets them first.
     */
    private Calendar scal;
    private Calendar ecal;

    private String queryPlantsWarningurl = "";
    /**
     * Last selected filter values; each is sent only while its matching all-mode flag is false.
     */
    private int warningType;
    private int deviceType;
    private boolean handleType;
    CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_alarm);

        // initdata fills the dropdown lists and initview creates the views, adapter and calendars;
        // both must run before initListener, because the listeners use all of these.
        initdata();
        initview();
        initListener();
    }

    /**
     * Builds the three dropdown lists of labels and icons; position 0 in each list is the "all"
     * entry that turns its filter off.
     */
    private void initdata() {
        Popbean bean = new Popbean();
        bean.setName(getResources().getString(R.string.alltyple));
        bean.setDrawable(getResources().getDrawable(R.drawable.all));
        warningTypeList.add(bean);
        Popbean bean1 = new Popbean();
        bean1.setName(getResources().getString(R.string.error));
        bean1.setDrawable(getResources().getDrawable(R.drawable.redyuandian));
        warningTypeList.add(bean1);
        Popbean bean2 = new Popbean();
        bean2.setName(getResources().getString(R.string.alarm));
        bean2.setDrawable(getResources().getDrawable(R.drawable.yellowyuandian));
        warningTypeList.add(bean2);

        Popbean bean3 = new Popbean();
        bean3.setName(getResources().getString(R.string.alldevice));
        bean3.setDrawable(getResources().getDrawable(R.drawable.greenyuandian));
        deviceTypeList.add(bean3);
        Popbean bean4 = new Popbean();
        bean4.setName(getResources().getString(R.string.nibianqi));
        bean4.setDrawable(getResources().getDrawable(R.drawable.nibainqi));
        deviceTypeList.add(bean4);
        Popbean bean5 = new Popbean();
        bean5.setName(getResources().getString(R.string.huiliuxiang));
        bean5.setDrawable(getResources().getDrawable(R.drawable.huiliuxiang_imv));
        deviceTypeList.add(bean5);
        Popbean bean6 = new Popbean();
        bean6.setName(getResources().getString(R.string.jianceyi));
        bean6.setDrawable(getResources().getDrawable(R.drawable.huanjing_imv));
        deviceTypeList.add(bean6);
        Popbean bean7 = new Popbean();
        bean7.setName(getResources().getString(R.string.dianbiao));
        bean7.setDrawable(getResources().getDrawable(R.drawable.dianbiao_imv));
        deviceTypeList.add(bean7);
        Popbean bean8 = new Popbean();
        bean8.setName(getResources().getString(R.string.fanggudao));
        bean8.setDrawable(getResources().getDrawable(R.drawable.fanggudao_imv));
        deviceTypeList.add(bean8);

        Popbean bean9 = new Popbean();
        bean9.setName(getResources().getString(R.string.allstatus));
        bean9.setDrawable(getResources().getDrawable(R.drawable.all));
        handleTypeList.add(bean9);
        Popbean bean10 = new Popbean();
        bean10.setName(getResources().getString(R.string.unclear));
        bean10.setDrawable(getResources().getDrawable(R.drawable.redyuandian));
        handleTypeList.add(bean10);
        Popbean bean11 = new Popbean();
        bean11.setName(getResources().getString(R.string.cleared));
        bean11.setDrawable(getResources().getDrawable(R.drawable.greenyuandian));
        handleTypeList.add(bean11);
    }

    private void initview() {
        context = AlarmAct.this;
        SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_TIME_DATE);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        timenow = formatter.format(curDate);
        noAlarmTv = (TextView) findViewById(R.id.alarm_tv);
        startDateTv = (TextView) findViewById(R.id.tv_start_time);
        endDateTv = (TextView) findViewById(R.id.tv_end_time);
        endDateTv.setVisibility(View.GONE);
        calendarIv = (ImageView) findViewById(R.id.iv_calendar);
        dateSelect = (LinearLayout) findViewById(R.id.time_select);
        lv = (XListView) findViewById(R.id.lv);
        typle = (TextView) findViewById(R.id.typle);
        device = (TextView) findViewById(R.id.device);
        status = (TextView) findViewById(R.id.status);
        adapter = new OwnerAlarmAdapter(alarmDatas, context);
        backRl = findViewById(R.id.rl_back);
        lasttime = (TextView) findViewById(R.id.lasttime);
        lastTimeLay = (LinearLayout) findViewById(R.id.last_time_lay);
        // Last saved time from the back button; the text is filled when a value exists, and the
        // row is hidden in both cases.
        String rtng = SharedPreferencesUtils.getData(context, "time");
        if (TextUtils.isEmpty(rtng)) {//上次时间为空
            lastTimeLay.setVisibility(View.GONE);
        } else {
            lastTimeLay.setVisibility(View.GONE);
            lasttime.setText(rtng);
        }
        lv.setAdapter(adapter);
        // Pull refresh and load more start disabled; the handler enables them after a successful
        // reply.
        lv.setPullRefreshEnable(false);
        lv.setPullLoadEnable(false);
        lv.setXListViewListener(this);

        typle_lay = (RelativeLayout) findViewById(R.id.typle_lay);
        device_lay = (RelativeLayout) findViewById(R.id.device_lay);
        status_lay = (RelativeLayout) findViewById(R.id.status_lay);

        // queryPlantsWarning shows this progress dialog when showDialog is true, and the handler
        // dismisses it when a reply arrives or parsing fails.
        if (dialog == null) {
            dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);
        }

        listContainerView = (View) findViewById(R.id.rl_alarm_list_container);
        listContainerView.setVisibility(View.VISIBLE);

        noAlarmTv.setVisibility(View.GONE);
        // Initial load of today's warnings; this also creates scal and ecal, which the day arrows
        // need.
        try {
            queryTodayWarning();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        backRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores the time this screen was opened, so the next visit can show it as the
                // last viewed time.
                SharedPreferencesUtils.setData(context, "time", timenow);
                finish();
            }
        });

        typle_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which list is open before showing it, because all three dropdowns share
                // itemClickListener; each tap creates a new popup.
                currentPopType = TYPE_WARNING;
                mSpinerPopWindow = new SpinnerPopwindow(context, warningTypeList, itemClickListener);
                mSpinerPopWindow.setOnDismissListener(dismissListener);
                mSpinerPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                mSpinerPopWindow.showAsDropDown(typle_lay);
            }
        });

        device_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPopType = TYPE_DEVICE;
                mSpinerPopWindow = new SpinnerPopwindow(context, deviceTypeList, itemClickListener);
                mSpinerPopWindow.setOnDismissListener(dismissListener);
                mSpinerPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                mSpinerPopWindow.showAsDropDown(typle_lay);
            }
        });

        status_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPopType = TYPE_HANDLE;
                mSpinerPopWindow = new SpinnerPopwindow(context, handleTypeList, itemClickListener);
                mSpinerPopWindow.setOnDismissListener(dismissListener);
                mSpinerPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                mSpinerPopWindow.showAsDropDown(typle_lay);
            }
        });

        // Moves the single-day view back one day. Both calendars shift together, so sdate stays at
        // 00:00:00 and edate at 23:59:59 of the same new day.
        findViewById(R.id.leftview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endDateTv.getVisibility() == View.VISIBLE) return;  //If it is the time period, you cannot
                // switch days in this way
                page = 0;
                alarmDatas.clear();
                adapter.notifyDataSetChanged();
                scal.add(Calendar.DAY_OF_MONTH, -1);
                ecal.add(Calendar.DAY_OF_MONTH, -1);
                sdate = formatSdate(scal);
                edate = formatEdate(ecal);
                startDateTv.setText(Utils.DateFormat(FORMAT_DATE, scal.getTime()));
                allDateMode = false;
                queryPlantsWarning(sdate, edate, true);
            }
        });

        // Moves the single-day view forward one day like the left arrow, but does nothing when the
        // label already shows today, so future days are never loaded.
        findViewById(R.id.rightview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endDateTv.getVisibility() == View.VISIBLE) return;   //If it is the time period, you cannot
                // switch days in this way
                if (Utils.isToday(startDateTv.getText().toString())) return;

                page = 0;
                alarmDatas.clear();
                adapter.notifyDataSetChanged();
                scal.add(Calendar.DAY_OF_MONTH, 1);
                ecal.add(Calendar.DAY_OF_MONTH, 1);
                startDateTv.setText(Utils.DateFormat(FORMAT_DATE, scal.getTime()));
                sdate = formatSdate(scal);
                edate = formatEdate(ecal);
                allDateMode = false;
                queryPlantsWarning(sdate, edate, true);
            }
        });

        // 日期区和日历图标都打开日期选择
        View.OnClickListener dateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new date popup whose button clicks go to queryWarning. Its
                // dismiss listener sets the activity window alpha back to 1, so the screen is
                // fully opaque again.
                dateSelectPopWindow = new DateSelectPopWindow(context, new View.OnClickListener() {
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
                        WindowManager.LayoutParams wl = getWindow().getAttributes();
                        wl.alpha = 1f;
                        getWindow().setAttributes(wl);
                    }
                });
                dateSelectPopWindow.showAsDropDown(v);
            }
        };
        dateSelect.setOnClickListener(dateListener);
        calendarIv.setOnClickListener(dateListener);

        // Opens the detail screen of the tapped warning's device, passing sn, pn, code, name and
        // address as extras.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // 点击了某条alarm item时 动作
            private DeviceWarningBean bean;
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent moreinfo = new Intent();  // 准备数据传递给 设备节点了

                // Guards taps when no data has loaded, for example while the empty text is shown.
                if (alarmDatas.size() <= 0) {
                    CustomToast.longToast(context, R.string.data_error);
                    return;
                }

                // Row positions are one ahead of alarmDatas indices, so a tap at position 1 reads
                // element 0; an out-of-range index is caught and printed.
                try {
                    bean = alarmDatas.get(position - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean == null) return;
                // The alias is used as the device name when present; otherwise the pn value is
                // used.
                String devicename = bean.getAlias() == null ? bean.getPn() : bean.getAlias();
                int devcode = bean.getDevcode();
                moreinfo.putExtra("devicesn", bean.getSn());
                moreinfo.putExtra("devicepn", bean.getPn());
                // devcode and devaddr are sent as strings by prefixing them with an empty string.
                moreinfo.putExtra("devicecode", "" + devcode);
                moreinfo.putExtra("devicename", devicename);
                moreinfo.putExtra("deviceaddr", "" + bean.getDevaddr());

                Class clazz = null;

                // The first device check that matches picks the detail screen; a devcode that
                // matches none leaves clazz null, and the tap does nothing.
                if (Utils.isInverter(devcode) || (Utils.isSmallInverter(devcode))) {

                    clazz = NibianqiinfoAct.class;

                } else if (Utils.isCollect(devcode)) {
                    clazz = CaijiqiinfoAct.class;
                } else if (Utils.isEnvMonitor(devcode)) {
                    clazz = JianceyiAct.class;
                } else if (Utils.isSupplyMeter(devcode)) {
                    clazz = DianbiaoAct.class;
                } else if (Utils.isCombinerBox(devcode)) {
                    clazz = DeviceBoxesActivity.class;
                } else if (Utils.isfanggudao(devcode)) {
                    clazz = FanggudaoAct.class;
                } else if (Utils.isEnergyStorage(devcode)) {
                    clazz = EnergyStorageActivity.class;
                } else if (Utils.isCharger(devcode)) {
                    clazz = ChargerActivity.class;
                }

                // 点一下alarm item后, 打开对应设备的详情页面
                if (clazz == null || context == null) return;
                moreinfo.setClass(context, clazz);
                context.startActivity(moreinfo);
            }
        });
    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
        }
    };

    /**
     * Applies a dropdown choice: it changes the matching header label, turns the position into a
     * filter value, and restarts the list from page 0 with the current sdate and edate.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow.dismiss();
            if (currentPopType == TYPE_WARNING) {
                typle.setText(warningTypeList.get(position).getName());
                // In the warning list, position 1 (error) sends level 2 and position 2 (alarm)
                // sends level 0; position 0 turns the level filter off.
                if (position == 0) {
                    allWarningMode = true;
                } else if (position == 1) {  // error item
                    warningType = 2;
                    allWarningMode = false;
                } else if (position == 2) {  // alarm item
                    warningType = 0;
                    allWarningMode = false;
                }
            } else if (currentPopType == TYPE_DEVICE) {
                device.setText(deviceTypeList.get(position).getName());
                // Each device entry after position 0 maps, in list order, to its own devtype code.
                // deviceType keeps its last value when position 0 is chosen, but it is not sent
                // while allDeviceMode is true.
                if (position == 0) {
                    allDeviceMode = true;
                } else if (position == 1) {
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
                // The unclear entry sends handle=false and the cleared entry sends handle=true.
                if (position == 0) {
                    allHandleMode = true;
                } else if (position == 1) {
                    handleType = false;
                    allHandleMode = false;
                } else if (position == 2) {
                    handleType = true;
                    allHandleMode = false;
                }
            }
            alarmDatas.clear();
            page = 0;
            // Load more stays off until a reply reports more than ten results.
            lv.setPullLoadEnable(false);
            adapter.notifyDataSetChanged();
            queryPlantsWarning(sdate, edate, true);
        }

    };

    /**
     * Receives each query reply and reads msg.obj as JSON text parsed into Rsp<PlantsWarningRsp>.
     * Any exception, such as a null obj or missing dat, is caught, so the list stops its spinners
     * and the dialog is still dismissed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String tmp = msg.obj.toString();
                java.lang.reflect.Type type = new TypeToken<Rsp<PlantsWarningRsp>>() {
                }.getType();
                Rsp<PlantsWarningRsp> ret = (Rsp<PlantsWarningRsp>) Misc.json2type(tmp, type);
                // "ERR_NONE" marks success; any other desc is treated as no data.
                if (ret.desc.equals("ERR_NONE")) {
                    allsize = ret.dat.total;
                    // More than one page of ten exists, so load more is enabled; the check after
                    // the adapter update turns it off again on the last page.
                    if (allsize > 10) {
                        lv.setPullLoadEnable(true);
                    }
                    lv.stopLoadMore();
                    lv.stopRefresh();
                    List<DeviceWarningBean> warning = ret.dat.warning;

                    // A reply for page 0 replaces the list instead of adding to it, which is how
                    // pull refresh swaps out old rows.
                    if (ret.dat.page == 0) {
                        alarmDatas.clear();
                        listContainerView.setVisibility(View.VISIBLE);
                        noAlarmTv.setVisibility(View.GONE);
                    }
                    alarmDatas.addAll(warning);
                    lv.setPullRefreshEnable(true);
                } else {
                    // The empty text appears only when the first page fails; a failure while
                    // loading more keeps the rows already shown.
                    if (page == 0) {
                        noAlarmTv.setVisibility(View.VISIBLE);
                        listContainerView.setVisibility(View.GONE);
                    }
                    lv.setPullLoadEnable(false);
                    lv.setPullRefreshEnable(false);
                }

                adapter.notifyDataSetChanged();
                // Turns load more off once the loaded pages cover the total. With allsize 25, page
                // 0 gives 10 and page 1 gives 20, both below 25; page 2 gives 30 >= 25, so loading
                // stops.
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
        }
    };

    /**
     * Updates the popup's button state, closes the popup, then runs the query for the pressed
     * button; any other id does nothing.
     */
    private void queryWarning(View v) throws ParseException {
        dateSelectPopWindow.refreshBtnState(v);
        dimissPopWindow(dateSelectPopWindow);
        switch (v.getId()) {
            default:
                break;
            case R.id.btn_today:
                queryTodayWarning();
                break;
            case R.id.btn_yesterday:
                queryYesterdayWarning();
                break;
            case R.id.btn_this_week:
                queryWeekWarning();
                break;
            case R.id.btn_this_month:
                queryMonthWarning();
                break;
            case R.id.btn_this_year:
                queryYearWarning();
                break;
            case R.id.btn_total:
                queryTotalWarning();
                break;
            case R.id.btn_date_range:
                queryDateRangeWarning();
                break;
        }
    }

    /**
     * Clears the list and queries from 00:00:00 to 23:59:59 of the current day; hiding the end
     * label lets the day arrows work again.
     */
    private void queryTodayWarning() throws ParseException {
        alarmDatas.clear();
        page = 0;
        lv.setPullLoadEnable(false);
        adapter.notifyDataSetChanged();
        scal = Calendar.getInstance();
        ecal = Calendar.getInstance();
        sdate = formatSdate(scal);
        edate = formatEdate(ecal);
        allDateMode = false;
        startDateTv.setText(Utils.formatDate(FORMAT_TIME_DATE, FORMAT_DATE, sdate));
        endDateTv.setVisibility(View.GONE);
        queryPlantsWarning(sdate, edate, true);
    }

    /**
     * Works like the today query, but both calendars first move back one day.
     */
    private void queryYesterdayWarning() throws ParseException {
        alarmDatas.clear();
        page = 0;
        lv.setPullLoadEnable(false);
        adapter.notifyDataSetChanged();
        scal = Calendar.getInstance();
        ecal = Calendar.getInstance();
        scal.add(Calendar.DAY_OF_MONTH, -1);
        ecal.add(Calendar.DAY_OF_MONTH, -1);
        sdate = formatSdate(scal);
        edate = formatEdate(ecal);
        startDateTv.setText(Utils.formatDate(FORMAT_TIME_DATE, FORMAT_DATE, sdate));
        endDateTv.setVisibility(View.GONE);
        allDateMode = false;
        queryPlantsWarning(sdate, edate, true);
    }

    /**
     * The week range comes as strings from Utils, and changeData shows it and sets allDateMode
     * false. Here scal and ecal are reset to now, while the month and year queries leave them
     * unchanged.
     */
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

    private void queryMonthWarning() throws ParseException {
        alarmDatas.clear();
        page = 0;
        lv.setPullLoadEnable(false);
        adapter.notifyDataSetChanged();
        sdate = Utils.firstDayOfMonth(Calendar.getInstance());
        edate = Utils.lastDayOfMonth(Calendar.getInstance());
        changeData(sdate, edate);
    }

    private void queryYearWarning() throws ParseException {
        alarmDatas.clear();
        page = 0;
        lv.setPullLoadEnable(false);
        adapter.notifyDataSetChanged();
        sdate = Utils.firstDayOfYear(Calendar.getInstance());
        edate = Utils.lastDayOfYear(Calendar.getInstance());
        changeData(sdate, edate);
    }

    /**
     * Turns the date filter off: allDateMode true makes queryPlantsWarning leave out sdate and
     * edate, and the visible, empty end label blocks the day arrows.
     */
    private void queryTotalWarning() {
        alarmDatas.clear();
        page = 0;
        allDateMode = true;
        lv.setPullLoadEnable(false);
        adapter.notifyDataSetChanged();
        startDateTv.setText(R.string.date_total);
        endDateTv.setVisibility(View.VISIBLE);
        endDateTv.setText("");
        queryPlantsWarning(sdate, edate, true);
    }

    /**
     * Opens a two-date picker with both ends starting at today and sends the chosen range to
     * changeData.
     */
    private void queryDateRangeWarning() {
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog dpd = new DatePickerDialog(context, calendar, calendar);
        dpd.setCanceledOnTouchOutside(true);
        dpd.setOnBtnClickListener(new DatePickerDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveBtnClicked(View v) {
                // These local calendars shadow the scal and ecal fields, which stay unchanged.
                Calendar scal = dpd.getStartCal();
                Calendar ecal = dpd.getEndCal();
                // If the start is later than the end, a tip is shown and the dialog stays open.
                if (scal.compareTo(ecal) > 0) {
                    Utils.showToast(context, R.string.date_compare_tip);
                    return;
                }
                Utils.dimissDialogSilently(dpd);
                alarmDatas.clear();
                page = 0;
                lv.setPullLoadEnable(false);
                adapter.notifyDataSetChanged();
                // The start is set to 00:00:00 of the first day and the end to 23:59:59 of the
                // last day, so both whole days are included.
                sdate = formatSdate(scal);
                edate = formatEdate(ecal);
                changeData(sdate, edate);   //Change date
            }

            @Override
            public void onNegativeBtnClicked(View v) {
                Utils.dimissDialogSilently(dpd);
            }
        });
        dpd.show();
        // Sizes the shown dialog to the display; for example, a 1080 by 1920 display gives a
        // dialog 972 wide and 1536 high.
        Window window = dpd.getWindow();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();     //Get the parameter settings of the dialog box
        p.height = (int) (d.getHeight() * 0.8);
        p.width = (int) (d.getWidth() * 0.9);
        window.setAttributes(p);
    }

    /**
     * Shows a range as "start -end" in FORMAT_DATE and queries it. sdate and edate must be in
     * FORMAT_TIME_DATE; if formatting throws, the exception is printed and no query is sent.
     */
    private void changeData(String sdate, String edate) {
        try {
            startDateTv.setText(Utils.formatDate(FORMAT_TIME_DATE, FORMAT_DATE, sdate));
            endDateTv.setVisibility(View.VISIBLE);
            endDateTv.setText("-" + Utils.formatDate(FORMAT_TIME_DATE, FORMAT_DATE, edate));
            allDateMode = false;
            queryPlantsWarning(sdate, edate, true);  // 查询
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismiss errors are swallowed, so queryWarning still runs the query.
     */
    private void dimissPopWindow(PopupWindow pw) {
        try {
            pw.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Replacing the time fields in the pattern with fixed digits gives "yyyy-MM-dd 00:00:00", so
     * any time of day yields that day's midnight; formatEdate gives 23:59:59 the same way.
     */
    private String formatSdate(Calendar cal) {
        return Utils.DateFormat(FORMAT_TIME_DATE.replace("HH:mm:ss", "00:00:00"), cal.getTime());
    }

    private String formatEdate(Calendar cal) {
        return Utils.DateFormat(FORMAT_TIME_DATE.replace("HH:mm:ss", "23:59:59"), cal.getTime());
    }

    /**
     * Builds the request from the filter fields and sends it, with the reply going to handler. The
     * dates are URL-encoded, so the space becomes "+" and each colon becomes "%3A".
     */
    private void queryPlantsWarning(String sdate, String edate, boolean showDialog) {
        String api = "";
        try {
            sdate = URLEncoder.encode(sdate, "UTF-8");
            edate = URLEncoder.encode(edate, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // With a device filter, a level and dates, the string reads
        // "&action=webQueryPlantsWarning&devtype=512&level=2&sdate=...&edate=..." before language,
        // page and pagesize are appended.
        if (!allDeviceMode) {
            api = "&action=webQueryPlantsWarning&devtype=" + deviceType;
        } else {
            api = "&action=webQueryPlantsWarning";
        }
        if (!allWarningMode) {
            api += "&level=" + warningType;
        }
        if (!allHandleMode) {
            api += "&handle=" + handleType;
        }
        if (!allDateMode) {
            api += "&sdate=" + sdate + "&edate=" + edate;
        }
        // pagesize is fixed at 10, matching the ten-per-page checks in the handler and in
        // onLoadMore.
        api = Misc.printf2Str("%s&i18n=%s&page=%s&pagesize=" + 10, api, Utils.getLanguage(context), page);
        // The parameter string is passed to Utils.ownervenderfomaturl to form the full request
        // URL, which is kept in queryPlantsWarningurl.
        queryPlantsWarningurl = Utils.ownervenderfomaturl(context, api);
        if (showDialog) {
            Utils.showDialogSilently(dialog);
        }
        L.e("Data", "告警信息查询-----queryPlantsWarningurl------" + queryPlantsWarningurl);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryPlantsWarningurl, false, "");
    }

    /**
     * Pull refresh waits 200 ms, then reloads page 0 without the progress dialog; the handler
     * clears the list when the page 0 reply arrives.
     */
    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                page = 0;
                queryPlantsWarning(sdate, edate, false);    // 下拉刷新
            }
        }, 200);
    }

    /**
     * Load more waits 200 ms, advances page, and requests it only if it starts below the total.
     * With allsize 25, page becoming 3 gives 30, which is not below 25, so nothing is sent.
     */
    @Override
    public void onLoadMore() {    // 上拉加载更多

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
}
