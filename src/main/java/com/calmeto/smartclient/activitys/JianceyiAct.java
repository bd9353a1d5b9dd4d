/*
 * Shows one device's live readings, a daily line chart of one selectable field, and a table of
 * that day's records shown one record per page, plus a settings menu for renaming, deleting, a
 * debug screen and a password-gated control screen. The device's pn, code, address and serial
 * arrive as intent extras and go into every request. Each request is a parameter string passed
 * through Misc.printf2Str and Utils.ownervenderfomaturl, sent by NetWorkUtil to the shared
 * handler. The handler tells replies apart by matching msg.what against the hashCode of the URL
 * last stored for each action. The chart and the table each keep their own Calendar day cursor,
 * and the seek bar and arrow buttons choose the table page.
 */
package com.calmeto.smartclient.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.ui.adapter.Dataadapter;
import com.calmeto.smartclient.bean.Databean;
import com.calmeto.smartclient.bean.Popbean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.custom.SpinerPopWindow;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.ui.MLineChart;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The seek bar listener is implemented here only so that onStopTrackingTouch can turn a drag into
 * a page request. The other two callbacks do nothing.
 */
public class JianceyiAct extends BaseActivity implements
        SeekBar.OnSeekBarChangeListener {


    private Context context;
    int index = 0;
    /**
     * The four device identifiers below come from intent extras in initview and are sent unchanged
     * in every request URL.
     */
    private String devicesn;
    private String devicepn;
    private String devicecode;
    private String deviceaddr;
    private String devicename;
    private ImageView img_iv;
    private TextView nibainqinametv;
    private TextView pn;
    private TextView pinpai_tv;
    private TextView xinghaotv;
    private MLineChart chartlin;
    private TextView timetv;
    private TextView dataLayout;
    private TextView chartLayout;
    private ImageView iv_setting;

    private EditText name_edt;
    private TextView huangjintv;
    private TextView beibantv;
    private LinearLayout chartView;

    private LinearLayout dataView;

    private TextView time;
    private View view1;
    private View view2;
    private RelativeLayout dataLeftBtn;
    private RelativeLayout dataRightBtn;
    private SeekBar seekBar;
    private TextView progressText;
    private ListView lv;
    private Dataadapter adapter;
    private TextView tips;
    private ImageView next;
    private ImageView last;
    private TextView spinnerView;
    private TextView sure_tv;
    private RelativeLayout left_view;
    private RelativeLayout right_view;
    CustomProgressDialog dialog;
    private RelativeLayout back_lay;
    private RelativeLayout set_lay;
    private RelativeLayout caijiqi_lay;

    /**
     * Day cursor for the chart. getTime moves it and writes its date into timetv.
     */
    private Calendar calendar = null;
    /**
     * Day cursor for the table. getTime2 moves it and writes its date into the time view, so the
     * two sections can show different days.
     */
    private Calendar calendar2 = null;
    /**
     * Zero-based table page, sent as the page parameter with a page size of 1. It is always shown
     * as progress + 1 over totals.
     */
    private int progress = 0;
    /**
     * Number of records for the table day, read from the "total" field of the detail reply. It is
     * also used as the seek bar maximum.
     */
    private int totals = 0;
    private int page = 1;
    /**
     * Backing list for the table adapter. setDeviceDataDetail clears and refills it, then calls
     * notifyDataSetChanged.
     */
    private List<Databean> simpleshuju = new ArrayList<Databean>();
    /**
     * Chart fields from the queryDeviceChartField reply, in reply order. paramIndex selects one
     * entry, and that entry's index and unit drive the chart request and its axis label.
     */
    private List<Popbean> paramList = new ArrayList<Popbean>();

    private SpinerPopWindow<Popbean> mSpinerPopWindow;
    private int popShowIndex = 0;//用来标记popuwindow显示状态的下标，默认为0,代表关闭，1代表显示
    private int paramIndex = 0;

    /**
     * Chart x labels (HH:mm) and y values. They are cleared and refilled on every chart reply,
     * then passed to chartlin.initview again.
     */
    List<String> x = new ArrayList<>();
    List<Float> y = new ArrayList<>();

    /**
     * Four values joined with '#' in the deviceDataTemp extra, shown right away in the same order
     * as the key-parameter reply: wind speed, radiation, temperature, btemp.
     */
    private String[] deviceDataArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jianceyi_main);
        // All view lookup, listener wiring and the first requests happen in initview, so the
        // layout must be set before it runs.
        initview();
    }


    private void initview() {
        context = JianceyiAct.this;
        calendar = Calendar.getInstance();
        calendar2 = Calendar.getInstance();

        Intent intent = getIntent();
        if (intent != null) {
            devicesn = intent.getStringExtra("devicesn");
            devicepn = intent.getStringExtra("devicepn");
            devicecode = intent.getStringExtra("devicecode");
            devicename = intent.getStringExtra("devicename");
            deviceaddr = intent.getStringExtra("deviceaddr");
        }

        // If the extra is absent, split throws and the catch leaves deviceDataArray null, which
        // the length check further down then skips.
        String deviceDataTemp = intent.getStringExtra("deviceDataTemp");
        try {
            deviceDataArray = deviceDataTemp.split("#");
        } catch (Exception e) {
            e.printStackTrace();
        }

        left_view = (RelativeLayout) findViewById(R.id.left_view);
        right_view = (RelativeLayout) findViewById(R.id.right_view);
        name_edt = (EditText) findViewById(R.id.name_edt);
        huangjintv = (TextView) findViewById(R.id.huangjintv);
        img_iv = (ImageView) findViewById(R.id.img_iv);
        beibantv = (TextView) findViewById(R.id.beibantv);
        index = SharedPreferencesUtils.getsum(context, "deviceindex");
        back_lay = (RelativeLayout) findViewById(R.id.back_lay);
        sure_tv = (TextView) findViewById(R.id.sure_tv);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        set_lay = (RelativeLayout) findViewById(R.id.set_lay);
        nibainqinametv = (TextView) findViewById(R.id.nibainqinametv);
        pn = (TextView) findViewById(R.id.pn);
        pinpai_tv = (TextView) findViewById(R.id.pinpai_tv);
        xinghaotv = (TextView) findViewById(R.id.xinghaotv);
        chartlin = (MLineChart) findViewById(R.id.chartlin);
        timetv = (TextView) findViewById(R.id.timetv);
        chartLayout = (TextView) findViewById(R.id.layout_chart);
        dataLayout = (TextView) findViewById(R.id.layout_data);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        chartView = (LinearLayout) findViewById(R.id.layout_chart_view);
        dataView = (LinearLayout) findViewById(R.id.layout_data_view);
        time = (TextView) findViewById(R.id.time);
        dataLeftBtn = (RelativeLayout) findViewById(R.id.leftview);
        dataRightBtn = (RelativeLayout) findViewById(R.id.rightview);
        progressText = (TextView) findViewById(R.id.datatimetv);

        lv = (ListView) findViewById(R.id.lv);
        adapter = new Dataadapter(simpleshuju, context);
        lv.setAdapter(adapter);
        tips = (TextView) findViewById(R.id.tips);

        // Falls back to the serial number when no alias was passed.
        nibainqinametv.setText(TextUtils.isEmpty(devicename) ? devicesn : devicename);
        last = (ImageView) findViewById(R.id.last);
        next = (ImageView) findViewById(R.id.next);
        seekBar = (SeekBar) findViewById(R.id.seekbar_def);
        spinnerView = (TextView) findViewById(R.id.tv_data_param);
        timetv.setText(Utils.DateFormat("yyyy-MM-dd", calendar.getTime()));
        // Draws an empty chart first, using the same x/y lists that the chart reply later refills.
        chartlin.initview(x, y, "", "kWh");
        // Needs at least four parts because indexes 0 to 3 are read. With fewer parts the labels
        // stay blank until the key-parameter reply arrives.
        if (null != deviceDataArray && deviceDataArray.length >= 4) {
            pinpai_tv.setText(Utils.decimalDeal(deviceDataArray[0])+"m/s");
            xinghaotv.setText(Utils.decimalDeal(deviceDataArray[1])+"W/m²");
            huangjintv.setText(Utils.decimalDeal(deviceDataArray[2])+"℃");
            beibantv.setText(Utils.decimalDeal(deviceDataArray[3])+"℃");
        }
        // The popup is built with paramList, which is still empty here and is filled by the
        // parameter-list reply.
        mSpinerPopWindow = new SpinerPopWindow<Popbean>(context, paramList, popItemClickListener, true);
        dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);
        // Listeners are set before any request so that clicks work while replies are pending. The
        // parameter-list reply itself starts the first chart request.
        initListener();
        queryParamList();
        getJianCeYiData();

        // Loads page 0 of today's records. Flag 0 also resets calendar2 to now.
        queryDataDetail(0);
    }


    /**
     * Fetches the chartable fields of this device code. The reply branch fills paramList, selects
     * the first field and requests its chart for today.
     */
    private void queryParamList() {
        String urlParas = Misc.printf2Str("&" +
                "action=queryDeviceChartField" +
                "&devcode=%s", devicecode);
        queryParamListUrl = Utils.ownervenderfomaturl(context, urlParas);
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryParamListUrl, false, "电站数据加载中...");
    }

    /**
     * Requests one field's values over a whole day of the chart cursor. It does nothing until
     * paramList holds the selected index, for example while the parameter list has not arrived
     * yet.
     */
    private void queryDeviceDataByFilter(int offset) {
        if (paramIndex >= paramList.size()) {
            return;
        }
        String index = paramList.get(paramIndex).getIndex();

        // getTime also moves the chart cursor and updates timetv, so -1 and 1 step whole days from
        // the day shown.
        String day = getTime(offset);
        String sTime = day + " 00:00:00";
        String eTime = day + " 23:59:59";

        String urlParas;
        try {
            String encodeSTime = URLEncoder.encode(sTime, "UTF-8");
            String encodeETime = URLEncoder.encode(eTime, "UTF-8");
            // URLEncoder writes spaces as '+', so "yyyy-MM-dd 00:00:00" becomes
            // "yyyy-MM-dd+00%3A00%3A00". Here the '+' is turned into "%20" in both bounds.
            encodeETime = encodeETime.replace("+", "%20");
            encodeSTime = encodeSTime.replace("+", "%20");
            urlParas = Misc.printf2Str("&" +
                    "action=queryDeviceChartFieldDetailData" +
                    "&pn=%s" +
                    "&devcode=%s" +
                    "&sn=%s" +
                    "&devaddr=%s" +
                    "&field=%s" +
                    "&precision=%s" +
                    "&sdate=%s" +
                    "&edate=%s", devicepn, devicecode, devicesn, deviceaddr, index, 5, encodeSTime, encodeETime);
        } catch (Exception e) {
            e.printStackTrace();
            urlParas = "";
        }
        // Stored before sending, so the handler treats only a reply for this latest URL as chart
        // data.
        queryDeviceDataByFilterUrl = Utils.ownervenderfomaturl(context, urlParas);
        NetWorkUtil.getInstance().
                startMultiHttpRequestWithParams(context,
                        handler, queryDeviceDataByFilterUrl, false, "数据加载中...");
    }


    private void initListener() {
        seekBar.setOnSeekBarChangeListener(this);
        // Opens the field list under the spinner text at the same width and flips the arrow icon.
        spinnerView.setOnClickListener(v -> {
            try {
                mSpinerPopWindow.setWidth(spinnerView.getWidth());
                mSpinerPopWindow.update();
                mSpinerPopWindow.showAsDropDown(spinnerView);
                setTextImage(spinnerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Sets popShowIndex to 1 before setTextImage, so any dismissal ends with the down arrow
        // and the flag back at 0.
        mSpinerPopWindow.setOnDismissListener(() -> {
            popShowIndex = 1;
            setTextImage(spinnerView);
            mSpinerPopWindow.dismiss();
        });

        // Any day change goes back to page 0 before the request, because the page is sent with the
        // query.
        dataLeftBtn.setOnClickListener(v -> {
            progress = 0;
            seekBar.setProgress(0);
            queryDataDetail(-1);
        });
        dataRightBtn.setOnClickListener(v -> {
            progress = 0;
            seekBar.setProgress(0);
            // Stops paging past today by checking the date shown in the table header.
            if (!Utils.isToday(this.time.getText().toString().trim())) {
                queryDataDetail(1);
            }
        });
        // Flag 8 keeps the displayed day and only changes the page. At page 0 it just snaps the
        // bar to 0.
        last.setOnClickListener(v -> {
            if (progress > 0) {
                progress = --progress;
                seekBar.setProgress(progress);
                progressText.setText((progress + 1) + "/" + totals);
                queryDataDetail(8);
            } else {
                seekBar.setProgress(0);
            }

        });
        next.setOnClickListener(v -> {
            // Pages run from 0 to max - 1 because max equals totals. With totals 10, the last
            // reachable page is 9, shown as "10/10".
            if (progress < (seekBar.getMax() - 1)) {
                progress = ++progress;
                seekBar.setProgress(progress);
                progressText.setText((progress + 1) + "/" + totals);
                queryDataDetail(8);
            } else {
                seekBar.setProgress(seekBar.getMax());
            }

        });
        chartLayout.setOnClickListener(v -> {

            // Switches to the chart section. view1 and view2 act as the underline of the selected
            // tab.
            spinnerView.setVisibility(View.VISIBLE);
            chartView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.INVISIBLE);
        });
        dataLayout.setOnClickListener(v -> {
            spinnerView.setVisibility(View.GONE);
            // Reloads the table for today only the first time the data tab is opened. Later
            // switches keep the current day and page.
            if (indexDataFlag == 0) {
                indexDataFlag++;
                queryDataDetail(0);
            }
            chartView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
            view1.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.VISIBLE);
        });
        // Chart day arrows. The forward arrow checks the chart date in timetv so it cannot go past
        // today.
        left_view.setOnClickListener(v -> queryDeviceDataByFilter(-1));
        right_view.setOnClickListener(v -> {
            if (!Utils.isToday(this.timetv.getText().toString().trim())) {
                queryDeviceDataByFilter(1);
            }
        });
        sure_tv.setOnClickListener(
                v -> {
                    EdDevicename();
                });
        back_lay.setOnClickListener(v -> finish());
        set_lay.setOnClickListener(v -> {
            showPopupWindow(v);
        });
    }

    /**
     * Records the chosen field in paramIndex, shows its name and reloads the chart. Offset 0
     * resets the chart cursor to today.
     */
    private AdapterView.OnItemClickListener popItemClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow.dismiss();
            paramIndex = position;
            spinnerView.setText(paramList.get(position).getName());
            setTextImage(spinnerView);
            queryDeviceDataByFilter(0);
        }
    };

    /**
     * Flips popShowIndex and the arrow icon: state 0 shows the up arrow and becomes 1, and state 1
     * shows the down arrow and becomes 0. setCompoundDrawables needs the drawable bounds set
     * first, which is why setBounds uses its minimum size.
     */
    private void setTextImage(TextView textView) {
        if (textView == null) return;
        int imgId = R.drawable.icon_down;
        if (popShowIndex == 1) {
            imgId = R.drawable.icon_down;
            popShowIndex = 0;
        } else {
            imgId = R.drawable.icon_up;
            popShowIndex = 1;
        }
        Drawable nav_up = getResources().getDrawable(imgId);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        textView.setCompoundDrawables(null, null, nav_up, null);
    }


    /**
     * Each field below keeps the URL of the last request of one action. The handler compares
     * msg.what with its hashCode to route replies, so a field must be assigned before its request
     * is sent.
     */
    private String queryParamListUrl = "";
    private String queryDeviceDataByFilterUrl = "";


    private String queryDataDetailUrl = "";
    private String getParamsUrl = "";

    /**
     * Becomes 1 after the data tab's first reload, so that reload happens once.
     */
    private int indexDataFlag = 0;


    /**
     * Created on the UI thread with no looper argument, so the branches below may touch views
     * directly. Every branch reads msg.obj as a JSON string whose "desc" is "ERR_NONE" on success.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == getParamsUrl.hashCode()) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {

                        JSONObject dat = json.optJSONObject("dat");
                        JSONArray jsonArray = dat.optJSONArray("row").getJSONObject(0).optJSONArray("field");
                        String capacity = jsonArray.getString(jsonArray.length() - 1);
                        capacity = TextUtils.isEmpty(capacity) ? "0.0" : capacity;
                        float cap = Float.parseFloat(capacity);
                        pinpai_tv.setText(Utils.decimalDeal(jsonArray.getString(2))+"m/s");
                        xinghaotv.setText(Utils.decimalDeal(cap + "")+"W/m²");
                        huangjintv.setText(Utils.decimalDeal(jsonArray.getString(5))+"℃");
                        beibantv.setText(Utils.decimalDeal(jsonArray.getString(6))+"℃");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == getjianceyi.hashCode()) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {

                        JSONObject dat = json.optJSONObject("dat");
                        JSONObject parameter = dat.optJSONObject("parameter");
                        pinpai_tv.setText(Utils.decimalDeal(parameter.optString("wind_speed"))+"m/s");
                        String radiation = parameter.optString("radiation");
                        // An empty radiation value becomes "0.0" before parseFloat, so a missing
                        // reading shows 0.0 instead of going to the catch. A non-numeric value
                        // still throws, and the catch leaves the old labels.
                        radiation = TextUtils.isEmpty(radiation) ? "0.0" : radiation;
                        float capacity = Float.parseFloat(radiation);
                        xinghaotv.setText(Utils.decimalDeal(capacity + "")+"W/m²");
                        huangjintv.setText(Utils.decimalDeal(parameter.optString("temp"))+"℃");
                        beibantv.setText(Utils.decimalDeal(parameter.optString("btemp"))+"℃");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == eddeviceurl.hashCode()) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {

                        nibainqinametv.setVisibility(View.VISIBLE);
                        nibainqinametv.
                                setText(name_edt.getText().toString());
                        name_edt.setVisibility(View.GONE);
                        iv_setting.setVisibility(View.VISIBLE);
                        sure_tv.setVisibility(View.GONE);
                    } else {
                        CustomToast.
                                longToast(context,
                                        Utils.getErrMsg(context,
                                                json));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == deleturl.hashCode()) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {
                        CustomToast.
                                longToast(context, R.string.success);
                    } else {
                        CustomToast.
                                longToast(context,
                                        Utils.getErrMsg(context,
                                                json));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == queryDataDetailUrl.hashCode()) {

                setDeviceDataDetail(msg);

            } else if (msg.what == queryParamListUrl.hashCode()) {// 查询参数
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {
                        JSONArray dat = json.optJSONArray("dat");

                        paramList.clear();

                        for (int i = 0; i < dat.length(); i++) {
                            Popbean popbean = new Popbean();
                            popbean.setName(dat.optJSONObject(i).optString("e1"));
                            popbean.setIndex(dat.optJSONObject(i).optString("e0"));
                            popbean.setUnit(dat.optJSONObject(i).optString("e3"));
                            paramList.add(popbean);
                        }
                        // With an empty dat array, optJSONObject(0) is null and the catch skips
                        // the chart request. The finally block still closes the dialog.
                        spinnerView.setText(dat.optJSONObject(0).optString("e1"));

                        queryDeviceDataByFilter(0);
                    } else {
                        CustomToast.
                                longToast(context,
                                        Utils.getErrMsg(context,
                                                json));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.dimissDialogSilently(dialog);
                }
            } else if (msg.what == queryDeviceDataByFilterUrl.hashCode()) {
                try {
                    x.clear();
                    y.clear();
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {
                        JSONObject object;

                        L.e("Data", json.optJSONArray("dat").toString());
                        for (int i = 0; i < json.optJSONArray("dat").length(); i++) {
                            object = json.optJSONArray("dat").optJSONObject(i);
                            // Each entry carries "val" as a number string and "key" as a
                            // "yyyy-MM-dd HH:mm:ss" time cut down to "HH:mm" for the axis.
                            Float value = Float.valueOf(object.optString("val"));
                            String time = Utils.getFormatDate(object.optString("key"), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                            x.add(time);
                            y.add(value);
                        }
                    }

                    chartlin.initview(x, y, "", paramList.get(paramIndex).getUnit());
                    chartlin.setDrawFilled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.dimissDialogSilently(dialog);
                }
            }
            // Runs for every message, so the dialog is closed even by branches that do not close
            // it themselves.
            Utils.dimissDialogSilently(dialog);
        }
    };

    /**
     * Loads one table record. Flag 0 means today, -1 and 1 step calendar2 by a day, and 8 keeps
     * the displayed date while progress picks the page. With flag 8, getTime2 leaves calendar2
     * alone, and the date is then read back from the time view.
     */
    private void queryDataDetail(int flag) {
        // 获取时间
        String time = getTime2(flag);
        if (flag == 8) {
            time = this.time.getText().toString().trim();
        }
        this.time.setText(time);
        // If encoding fails, the raw date is sent, since the initial value is kept.
        String encodeTime = time;
        try {
            encodeTime = URLEncoder.encode(time, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // pagesize is 1, so page is the zero-based record index and totals in the reply is the
        // record count for the day.
        String urlParas = Misc.printf2Str("&" +
                "action=queryDeviceDataOneDayPaging" +
                "&i18n=%s" +
                "&pn=%s" +
                "&devcode=%s" +
                "&devaddr=%s" +
                "&sn=%s" +
                "&date=%s" +
                "&page=%s" +
                "&pagesize=%s", Utils.getLanguage(context), devicepn, devicecode, deviceaddr, devicesn, encodeTime, progress, 1);

        queryDataDetailUrl = Utils.ownervenderfomaturl(context, urlParas);
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryDataDetailUrl, false, "电站数据加载中...");
    }

    /**
     * Any flag other than 0, -1 or 1 leaves the cursor where it is. The date is always written
     * back to timetv, which the forward chart arrow relies on to stop at today.
     */
    private String getTime(int flag) {
        // 获取时间
        if (flag == 0) {
            calendar = Calendar.getInstance();
        } else if (flag == -1) {
            calendar.add(Calendar.DATE, -1); //设置为前一天
        } else if (flag == 1) {
            calendar.add(Calendar.DATE, 1); //设置为后一天
        }

        String time = Utils.DateFormat("yyyy-MM-dd", calendar.getTime());
        timetv.setText(time);
        return time;
    }

    /**
     * Same rules as getTime, but for calendar2 and the table's time view.
     */
    private String getTime2(int flag) {
        // 获取时间
        if (flag == 0) {
            calendar2 = Calendar.getInstance();
        } else if (flag == -1) {
            calendar2.add(Calendar.DATE, -1); //设置为前一天
        } else if (flag == 1) {
            calendar2.add(Calendar.DATE, 1); //设置为后一天
        }

        String time = Utils.DateFormat("yyyy-MM-dd", calendar2.getTime());
        this.time.setText(time);
        return time;
    }

    /**
     * Fills the table from one page reply. dat.title lists the columns and dat.row[0].field holds
     * the values at the same indexes.
     */
    private void setDeviceDataDetail(Message msg) {
        try {
            JSONObject json = new JSONObject(msg.obj.toString());


            // The table is emptied before parsing, so an error reply or a parse failure leaves it
            // blank.
            simpleshuju.clear();
            adapter.notifyDataSetChanged();
            if (json.optString("desc").equals("ERR_NONE")) {
                lv.setVisibility(View.VISIBLE);
                tips.setVisibility(View.GONE);
                JSONObject json2 = json.optJSONObject("dat");
                totals = json2.optInt("total");

                JSONArray titleJsonArray = json2.optJSONArray("title");
                JSONArray rows = json2.optJSONArray("row");
                JSONObject rowsObj = rows.getJSONObject(0);
                JSONArray fieldJsonArray = rowsObj.optJSONArray("field");
                seekBar.setProgress(progress);
                progressText.setText((progress + 1) + "/" + totals);
                seekBar.setMax(totals);


                // Index 0 of title and field is skipped, and each later index i pairs title i with
                // value i.
                for (int i = 1, count = titleJsonArray.length(); i < count; i++) {
                    JSONObject object = titleJsonArray.getJSONObject(i);
                    Databean data = new Databean();
                    boolean isKwh = false;
                    boolean isKw = false;
                    // kW takes priority over kWh. Either one sends the value through
                    // Utils.unitConversion, with mode 1 for kWh and 0 for kW. Element 0 of the
                    // result is the number shown and element 1 is the unit put in the title.
                    if ("kWh".equals(object.optString("unit"))) {
                        isKwh = true;
                    }
                    if ("kW".equals(object.optString("unit"))) {
                        isKw = true;
                        isKwh = false;
                    }

                    String unit = object.optString("unit");

                    if (isKwh || isKw) {
                        String[] unitResult = Utils.unitConversion(fieldJsonArray.optString(i), isKwh ? 1 : 0);
                        data.setTitle(object.optString("title")
                                + "(" + unitResult[1] + ")");
                    } else {
                        // Other units are appended in parentheses, and an empty unit leaves the
                        // title bare.
                        if (!TextUtils.isEmpty(unit)) {
                            data.setTitle(object.optString("title")
                                    + "(" + unit + ")");
                        } else {
                            data.setTitle(object.optString("title"));
                        }
                    }
                    String message = (isKwh || isKw)
                            ? Utils.unitConversion(fieldJsonArray.optString(i), isKwh ? 1 : 0)[0]
                            : fieldJsonArray.getString(i);
                    data.setMessage(message);


                    simpleshuju.add(data);
                }


                adapter.notifyDataSetChanged();

            } else {
                // On an error reply the seek bar is reset to max 0, the page text is cleared and
                // the empty-state tip replaces the list.
                seekBar.setMax(0);
                progressText.setText("");
                lv.setVisibility(View.GONE);
                tips.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.dimissDialogSilently(dialog);
        }
    }

    /**
     * Settings menu below the tapped view. Every item dismisses the menu before acting.
     */
    private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.setting_lay, null);

        // The last argument makes the popup focusable, so together with the background set below
        // it closes on taps outside it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout xiugaimingzi_lay = (LinearLayout) contentView.findViewById(R.id.xiugaimingzi_lay);
        LinearLayout delet_lay = (LinearLayout) contentView.findViewById(R.id.delet_lay);
        LinearLayout shujutiaoshi_lay = (LinearLayout) contentView.findViewById(R.id.shujutiaoshi_lay);
        LinearLayout shujukongzhi_lay = (LinearLayout) contentView.findViewById(R.id.shujukongzhi_lay);
        // Opens the alias editor with the current label and the device identifiers. The new alias
        // comes back through onActivityResult.
        xiugaimingzi_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(JianceyiAct.this, EditDeviceAliasAct.class);
                intent.putExtra(EditDeviceAliasAct.EXTRA_VALUE, nibainqinametv.getText().toString());
                intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_PN", devicepn);
                intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_CODE", devicecode);
                intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_ADDR", deviceaddr);
                intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_SN", devicesn);
                startActivityForResult(intent, REQUEST_CODE_EDIT_ALIAS);
            }
        });
        // Deletion runs only after the confirm button in this dialog. Cancel or an outside tap
        // just closes it.
        delet_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);
                View views = View.inflate(context, R.layout.makesure,
                        null);
                Button surebtn = (Button) views.findViewById(R.id.surebtn);
                Button cancebtn = (Button) views.findViewById(R.id.cancelbtn);

                surebtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Utils.dimissDialogSilently(dialog);
                        deletdeice();
                    }
                });
                cancebtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Utils.dimissDialogSilently(dialog);
                    }
                });


                dialog.setContentView(views);
                dialog.show();
            }
        });
        shujutiaoshi_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The debug screen gets pn, address and serial joined with '%' in the "message"
                // extra.
                String sn = devicepn + "%" + deviceaddr + "%" + devicesn;
                Bundle mBundle = new Bundle();
                mBundle.putString("message", sn);
                Intent intent = new Intent(context, DatatiaoshiAct.class);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
        shujukongzhi_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showConfirmDialog();
                popupWindow.dismiss();
            }
        });


        // 设置好参数之后再show
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.set_bg));
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.set_bg));
        // 设置好参数之后再show
        popupWindow.showAsDropDown(view);
    }

    /**
     * Gate for the control screen. An empty entry or a wrong entry shows a toast and keeps the
     * dialog open. Only the cancel button or a correct entry closes it.
     */
    private void showConfirmDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.input_dialog_layout, null);
        final Button btn_left = (Button) view.findViewById(R.id.cancle_btn);
        final Button btn_right = (Button) view.findViewById(R.id.confirm_btn);
        final EditText inputET = (EditText) view.findViewById(R.id.password_et);
        final AlertDialog inputDialog = new AlertDialog.Builder(this).create();
        inputDialog.setView(view, 0, 0, 0, 0);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = inputET.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    String toast = getResources().getString(R.string.passwork_can_not_null);
                    Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The entry is compared with a fixed string. On a match, DeviceCtrlAct gets pn,
                // code, address and serial joined with '%'.
                if (password.equals("<DEVICE_CTRL_PASSWORD>")) {
                    Intent intent = new Intent(context, DeviceCtrlAct.class);
                    intent.putExtra("com.calmeto.smartclient.activitys.DeviceCtrlAct.EXTRA_CTRL_PARAMS", devicepn + "%" + devicecode + "%" + deviceaddr+ "%" + devicesn);
                    startActivity(intent);
                    inputDialog.dismiss();
                } else {
                    String toast = getResources().getString(R.string.wrong_password);
                    Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
        inputDialog.show();
    }

    /**
     * Sends the edited alias. The handler swaps the views back only if the server accepts it. If
     * encoding fails, the raw text is sent.
     */
    private void EdDevicename() {
        String nameStr = name_edt.getText().toString();
        try {
            nameStr = URLEncoder.encode(nameStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        String d = Misc.printf2Str("&action=editDeviceInfo&" +
                "pn=%s&" +
                "devcode=%s&" +
                "devaddr=%s&" +
                "sn=%s&" +
                "alias=%s", devicepn, devicecode, deviceaddr, devicesn, nameStr);


        eddeviceurl = Utils.ownervenderfomaturl(context, d);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, eddeviceurl, false, "数据加载中...");
    }


    String eddeviceurl = "";

    /**
     * 删除设备
     */
    private void deletdeice() {
        // Removes the device from its plant. The reply only shows a toast.
        String d = Misc.printf2Str("&" +
                "action=delDeviceFromPlant" +
                "&pn=%s" +
                "&devcode=%s" +
                "&devaddr=%s" +
                "&sn=%s", devicepn, devicecode, deviceaddr, devicesn);
        deleturl = Utils.ownervenderfomaturl(context, d);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, deleturl, false, "数据加载中...");
    }

    String deleturl = "";

    String getjianceyi = "";
    String collectorDeviceMapurl = "";

    /**
     * Asks for the four key parameters by name. The getjianceyi branch reads them back as
     * wind_speed, radiation, temp and btemp.
     */
    private void getJianCeYiData() {
        String d = Misc.printf2Str("&" +
                "action=webQueryDeviceKeyParameter" +
                "&pn=%s" +
                "&devcode=%s" +
                "&devaddr=%s" +
                "&sn=%s" +
                "&parameter=WIND_SPEED,TEMP,RADIATION,BTEMP", devicepn, devicecode, deviceaddr, devicesn);
        getjianceyi = Utils.ownervenderfomaturl(context, d);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, getjianceyi, false, "电站数据加载中...");
    }

    /**
     * Lets onActivityResult tell the alias editor's result apart from other results.
     */
    private static final int REQUEST_CODE_EDIT_ALIAS = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result from the alias editor. A missing alias extra clears the
        // label rather than leaving the old name.
        if (requestCode == REQUEST_CODE_EDIT_ALIAS && resultCode == RESULT_OK && null != data) {
            String value = data.getStringExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_ALIAS");
            value = value == null ? "" : value;
            nibainqinametv.setText(value);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Turns a finished drag into a page request. The bar runs from 0 to totals, so releasing at
     * the end is pulled back one step: with totals 5, a release at 5 loads page 4, shown as "5/5".
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        progress = seekBar.getProgress();
        if (progress == seekBar.getMax()) {
            progress--;
        }
        L.e("进度》》》》》》  " + (progress + 1) + "/" + totals);
        progressText.setText((progress + 1) + "/" + totals);
        queryDataDetail(8);
    }
}
