/*
 * Shows one device's data screen and keeps it synced with a server through URL-style requests
 * whose replies all come back to one Handler. On start it reads the device identity from the
 * Intent, fills the header, and asks for the list of chartable fields. That reply fills the
 * dropdown and starts a one-day line-chart query for the chosen field. A second tab pages through
 * the day's records one row at a time, with a SeekBar, arrow buttons and day buttons. A settings
 * popup renames, deletes, or opens debug and password-gated control screens. One Calendar sets the
 * day for both the chart and the paged list.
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
import com.calmeto.smartclient.bean.BarChartDataBean;
import com.calmeto.smartclient.bean.Databean;
import com.calmeto.smartclient.bean.DeviceEnergyBean;
import com.calmeto.smartclient.bean.Kv;
import com.calmeto.smartclient.bean.Popbean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.custom.SpinerPopWindow;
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
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DianbiaoAct extends BaseActivity {

    private ListView lv;
    private SeekBar seekbar;
    private TextView datatimetv, timetv, no_data, nibainqinametv, pn, edpower_tv, timeLeftTv, updateTime;
    private ImageView left, right, rightIv, leftIv;
    private RelativeLayout leftview, rightview;
    private LinearLayout leftLayout, rightLayout;
    private MLineChart lineChart;
    private TextView leftTimeTv, leftLayTv, rightLayTv;
    private View view1, view2;
    private PlantBarChartLayout plantBarChart;

    private Dataadapter adapter;
    /**
     * Rows for the ListView. The adapter holds this same list, so the Handler clears and refills
     * it in place and then calls notifyDataSetChanged.
     */
    private List<Databean> shujumx = new ArrayList<Databean>();
    private Context context;
    private Calendar calendar = null;
    /**
     * Read from shared preferences at start-up. Nothing else in this class reads or writes it.
     */
    private int index = 0;
    /**
     * Zero-based page of the one-row-per-page record query. It is sent as the page parameter and
     * shown to the user as progress + 1.
     */
    int progress = 0;
    /**
     * Page count from the last paged reply. It also becomes the SeekBar maximum, so it bounds the
     * next and drag handlers.
     */
    int total = 0;
    /**
     * Device identity, filled from Intent extras in initv. Every request string and every Intent
     * that goes to another screen is built from these values.
     */
    private String devicesn = "";
    private String devicepn = "";
    private String devicecode = "";
    private String devicename = "";
    private String deviceaddr = "";
    private List<Databean> simpleshuju = new ArrayList<Databean>();
    CustomProgressDialog dialog;
    private ImageView iv_setting, last, next;
    private EditText name_edt;
    private RelativeLayout set_lay;
    private TextView sure_tv;
    private RelativeLayout back_lay;

    /**
     * Request code that onActivityResult uses to pick out the reply from the alias editor.
     */
    private final static int REQUEST_CODE_EDIT_ALIAS = 2;
    private SpinerPopWindow<Popbean> mSpinerPopWindow;
    public TextView paramType;// 状态参数下拉框

    /**
     * Chart fields from the server, in server order. A dropdown position is used directly as an
     * index into this list, both as paramIndex and in the chart reply.
     */
    private List<Popbean> paramList = new ArrayList<Popbean>();
    /**
     * Toggle between 0 and 1 that setTextImage flips to choose the down or up arrow next to the
     * dropdown label.
     */
    private int popShowIndex = 0;
    private int paramIndex = 0;
    /**
     * X labels and Y values for the line chart. They are cleared and refilled on each chart reply,
     * then passed to lineChart.initview again.
     */
    List<String> x = new ArrayList<>();
    List<Float> y = new ArrayList<>();
    private String dateType = "day";
    private PieChart pieChart;

    /**
     * The last request URL of each kind is kept. The Handler matches an incoming message to its
     * branch by comparing msg.what with the hashCode of these strings, so starting a new request
     * of a kind replaces the value that older replies must match.
     */
    private String queryParamListUrl = "";
    private String queryDeviceDataByFilterUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dianbiao_main);
        initv();

    }

    /**
     * Wires the whole screen in one pass. The calendar, the adapter and the spinner popup must
     * exist before queryParamList runs, because its reply uses paramList, paramType and the
     * calendar.
     */
    private void initv() {
        context = this;
        calendar = Calendar.getInstance();
        dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);
        Intent intent = getIntent();
        // Missing extras stay null rather than keeping the empty-string defaults. A null name
        // falls back to the serial number in the header below.
        if (intent != null) {
            devicesn = intent.getStringExtra("devicesn");
            devicepn = intent.getStringExtra("devicepn");
            devicecode = intent.getStringExtra("devicecode");
            devicename = intent.getStringExtra("devicename");
            deviceaddr = intent.getStringExtra("deviceaddr");
        }
        leftview = (RelativeLayout) this.findViewById(R.id.leftview);
        rightview = (RelativeLayout) this.findViewById(R.id.rightview);

        paramType = (TextView) this.findViewById(R.id.tv_data_param);
        paramType.setOnClickListener(this::paramTypeOnclick);
        seekbar = (SeekBar) this.findViewById(R.id.seekbar_def);
        last = (ImageView) this.findViewById(R.id.last);
        next = (ImageView) this.findViewById(R.id.next);
        datatimetv = (TextView) this.findViewById(R.id.datatimetv);
        name_edt = (EditText) this.findViewById(R.id.name_edt);
        iv_setting = (ImageView) this.findViewById(R.id.iv_setting);
        sure_tv = (TextView) this.findViewById(R.id.sure_tv);
        set_lay = (RelativeLayout) this.findViewById(R.id.set_lay);
        // Start-up step 1 (intent and views): reads the saved device index.
        index = SharedPreferencesUtils.getsum(context, "deviceindex");
        back_lay = (RelativeLayout) this.findViewById(R.id.back_lay);
        no_data = (TextView) this.findViewById(R.id.nodata);
        nibainqinametv = (TextView) this.findViewById(R.id.nibainqinametv);
        pn = (TextView) this.findViewById(R.id.pn);
        edpower_tv = (TextView) this.findViewById(R.id.edpower_tv);
        timetv = (TextView) this.findViewById(R.id.timetv);
        left = (ImageView) findViewById(R.id.tolastday);
        right = (ImageView) findViewById(R.id.right);
        lv = (ListView) this.findViewById(R.id.lv);
        leftTimeTv = (TextView) findViewById(R.id.time);
        leftLayTv = findViewById(R.id.canshu);
        rightLayTv = findViewById(R.id.lianjieshbei);
        leftLayout = findViewById(R.id.left_layout);
        rightLayout = findViewById(R.id.right_lay);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        rightIv = findViewById(R.id.right_chart);
        leftIv = findViewById(R.id.left_chart);
        timeLeftTv = findViewById(R.id.time);
        updateTime = findViewById(R.id.udata_time);
        lineChart = findViewById(R.id.chartlin);
        plantBarChart = findViewById(R.id.chartbar);
        // Start-up step 2: the adapter must be bound to shujumx before any paged reply arrives.
        adapter = new Dataadapter(shujumx, context);
        lv.setAdapter(adapter);
        String time = Utils.DateFormat("yyyy-MM-dd", calendar.getTime());
        String currentTime = Utils.DateFormat("yyyy-MM-dd HH:mm:ss", calendar.getTime());
        updateTime.setText(currentTime);
        timeLeftTv.setText(time);
        timetv.setText(time);
        // An empty or null devicename shows devicesn instead. For example, a name of "" shows the
        // serial number.
        nibainqinametv.setText(TextUtils.isEmpty(devicename) ? devicesn : devicename);
        name_edt.setText(devicename);
        pn.setText(devicepn);
        edpower_tv.setText(deviceaddr);
        leftTimeTv.setText(time);
        // Draws an empty chart at first, so the view exists before the first chart reply fills x
        // and y.
        lineChart.initview(x, y, "", "kWh");
        // The popup is built around paramList itself, so rows added later by the parameter reply
        // show up without building a new popup.
        mSpinerPopWindow = new SpinerPopWindow<>(context, paramList, popItemClickListener, true);
        // Only the field list is requested here. The first chart query is started from its reply,
        // because the query needs paramList to be filled.
        queryParamList();

        initListener();

    }

    /**
     * Sizes the dropdown to the label's width, then shows it under the label and flips the arrow
     * icon to the open state. Any exception is printed and ignored, so the screen stays up.
     */
    public void paramTypeOnclick(View v) {
        try {
            mSpinerPopWindow.setWidth(paramType.getWidth());
            mSpinerPopWindow.update();
            mSpinerPopWindow.showAsDropDown(paramType);
            setTextImage(paramType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses a chart field. It stores the position as paramIndex, updates the label, flips the
     * arrow back, and runs a fresh chart query for today, because 0 resets the calendar.
     */
    private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow.dismiss();
            paramIndex = position;
            if (paramList != null || position < paramList.size()) {
                paramType.setText(paramList.get(position).getName());
                setTextImage(paramType);
                queryDeviceDataByFilter(0);
            }
        }
    };

    /**
     * Asks the server for this device code's chartable fields and shows the progress dialog. The
     * reply comes to the queryParamListUrl branch of the Handler.
     */
    private void queryParamList() {
        String params = Misc.printf2Str("&action=queryDeviceChartField&devcode=%s", devicecode);
        queryParamListUrl = Utils.ownervenderfomaturl(context, params);
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(
                context, handler, queryParamListUrl, false,
                "电站数据加载中...");

    }

    /**
     * Builds a chart query for the selected field covering one whole day. flag is passed to
     * getTime: 0 means today, -1 the day before the current calendar day, and 1 the day after.
     */
    private void queryDeviceDataByFilter(int flag) {
        // Returns early before the field list has arrived, or when the index is out of range, so
        // get(paramIndex) cannot throw.
        if (paramIndex >= paramList.size())
            return;
        String sortField = paramList.get(paramIndex).getIndex();
        String currentTime = getTime(flag);
        // The day is widened to a full-day range, from 00:00:00 to 23:59:59, on the same date.
        String startDate = currentTime + " 00:00:00";
        String endDate = currentTime + " 23:59:59";
        String params;
        try {
            String sdate = URLEncoder.encode(startDate, "UTF-8");
            String edate = URLEncoder.encode(endDate, "UTF-8");
            // URLEncoder turns spaces into "+". They are changed to "%20" so the time part reaches
            // the server as a space. For example, " 00:00:00" encodes to "+00%3A00%3A00" and is
            // sent as "%2000%3A00%3A00".
            sdate = sdate.replace("+", "%20");
            edate = edate.replace("+", "%20");
            // The precision argument is always the fixed value 5.
            params = Misc.printf2Str("&action=queryDeviceChartFieldDetailData&pn=%s&devcode=%s&sn=%s&devaddr=%s&field=%s&precision=%s&sdate=%s&edate=%s",
                    devicepn, devicecode, devicesn, deviceaddr, sortField, 5, sdate, edate);
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding fails, the request goes out with no query parameters. The reply is still
            // routed by this URL's hash.
            params = "";
        }
        queryDeviceDataByFilterUrl = Utils.ownervenderfomaturl(context, params);

        // Sent without showing the dialog. The Handler's finally block and its last line dismiss
        // it anyway.
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(
                context, handler, queryDeviceDataByFilterUrl, false,
                "数据加载中...");

    }


    /**
     * Connects the tabs, the day arrows for the chart and for the list, the settings popup, the
     * rename button, and the paging controls. All of them end up calling getData or
     * queryDeviceDataByFilter.
     */
    private void initListener() {
        leftLayTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left tab only swaps visibility. The chart keeps whatever it last showed, and
                // nothing is reloaded.
                leftLayout.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.GONE);
                view2.setVisibility(View.INVISIBLE);
            }
        });
        // Opening the right tab reloads page data with getData(0). That resets the shared calendar
        // to today, which also changes the date shown for the chart.
        rightLayTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                leftLayout.setVisibility(View.GONE);
                view1.setVisibility(View.INVISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                getData(0);
            }
        });
        leftIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes back one day for the chart. There is no lower limit on how far back it can
                // go.
                queryDeviceDataByFilter(-1);
            }
        });

        rightIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forward is blocked while the chart's date label is today, as reported by
                // Utils.isToday, so the user cannot move into future days.
                if (Utils.isToday(leftTimeTv.getText().toString()))
                    return;
                queryDeviceDataByFilter(1);
            }
        });

        back_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        leftview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                leftViewClick();

            }
        });

        rightview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The same today guard as the chart arrow, but it checks the list's date label
                // instead.
                if (Utils.isToday(timetv.getText().toString()))
                    return;
                rightViewClick();
            }
        });

        set_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Opens the settings menu anchored under this layout.
                showPopupWindow(view);

            }
        });

        sure_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sends the rename request using the text in name_edt.
                EdDevicename();

            }
        });

        // 设置seekbar改变进度监听
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 当拖动停止后触发
                // 获取seekBar当前数据
                progress = seekBar.getProgress();
                // The bar's maximum equals total, but valid pages are 0 to total-1. With total 5,
                // dragging to 5 becomes progress 4, which shows "5/5" and asks for page 4.
                if (progress == seekBar.getMax())
                    progress -= 1;
                datatimetv.setText((progress + 1) + "/" + total);
                // 8 tells getData to keep the date shown in timetv rather than moving the
                // calendar.
                getData(8);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        last.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Steps back one page. At page 0 it only snaps the bar back to 0 and sends no
                // request.
                if (progress > 0) {
                    progress -= 1;
                    seekbar.setProgress(progress);
                    datatimetv.setText((progress + 1) + "/" + total);
                    getData(8);
                } else {
                    seekbar.setProgress(0);
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Read each time because every paged reply resets the maximum to the new total.
                int max = seekbar.getMax();

                // Stops at the last valid page, max - 1. With total 5, progress 3 goes to 4 and
                // shows "5/5". At 4 the bar is pushed to max while progress stays at 4.
                if (progress < max - 1) {
                    progress++;
                    seekbar.setProgress(progress);
                    datatimetv.setText((progress + 1) + "/" + total);
                    getData(8);
                } else {
                    seekbar.setProgress(max);
                }
            }
        });

    }

    // 处理电表能耗数据
    private String handleDeviceEnergyData(Message msg) {

        // Parses the message with Gson into Rsp<DeviceEnergyBean> and formats its energy value. A
        // missing dat or any parse error gives the text "0.0kWh".
        try {
            @SuppressWarnings("unchecked")
            Rsp<DeviceEnergyBean> response = (Rsp<DeviceEnergyBean>) Misc.json2type(msg.obj.toString(),
                    new TypeToken<Rsp<DeviceEnergyBean>>() {
                    }.getType());

            if (response.dat != null) {
                return raw2str(response.dat.energy);
            } else {
                return "0.0kWh";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0.0kWh";
    }

    /**
     * Keeps one digit after the decimal point by cutting the text, without rounding, and adds
     * "kWh". For example, "12.345" has its dot at 2, so the cut is at 4, giving "12.3kWh".
     */
    private String raw2str(String energy) {
        String ret;

        int offset = energy.indexOf(".") + 2;
        ret = energy.substring(0, offset) + "kWh";

        return ret;
    }

    /**
     * Moves the shared calendar (0 resets it to now; -1 and 1 shift it by one day; any other value
     * leaves it as is) and writes the resulting yyyy-MM-dd date to both date labels. Those labels
     * keep the chart and the list on the same day.
     */
    private String getTime(int value) {
        if (value == 0) {
            calendar = Calendar.getInstance();
        } else if (value == -1) {
            calendar.add(Calendar.DATE, -1);
        } else if (value == 1) {
            calendar.add(Calendar.DATE, +1);
        }
        String time = Utils.DateFormat("yyyy-MM-dd", calendar.getTime());

        // Both labels are updated, so the chart and the list always show the same date after any
        // move.
        timetv.setText(time);
        leftTimeTv.setText(time);
        return time;
    }

    /**
     * Requests one record of the day's data, using progress as the page and a page size of 1. A
     * value of 8 reuses the date already in timetv. Other values go through getTime and may move
     * the calendar.
     */
    private void getData(int value) {
        String time = "";
        if (value == 8) {
            time = timetv.getText().toString();
        } else {
            time = getTime(value);
        }

        try {
            // Only the date is encoded. If encoding fails, the raw date text is sent.
            time = URLEncoder.encode(time, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String i18n = Utils.getLanguage(context);
        String params = Misc.printf2Str("&action=queryDeviceDataOneDayPaging&pn=%s&devcode=%s&sn=%s&devaddr=%s&date=%s&i18n=%s&page=%s&pagesize=%s",
                devicepn, devicecode, devicesn, deviceaddr, time, i18n, progress, 1);
        // Stored so the Handler can match the reply by this URL's hashCode.
        dataurl = Utils.ownervenderfomaturl(context, params);

        Utils.dimissDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(
                context, handler, dataurl, false,
                "数据加载中...");

    }

    /**
     * The URL of the last paged request. It is the first key the Handler checks.
     */
    String dataurl = "";
    float edpowers = 0;
    float simpleppowers = 0;
    /**
     * Single reply handler for every request on this screen. It picks a branch by matching
     * msg.what against the hash of each stored URL and reads msg.obj as JSON text. Every branch
     * dismisses the progress dialog in finally, and the last line dismisses it again even when no
     * branch matched.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == dataurl.hashCode()) {
                // The list is emptied before parsing, so a failed or error reply leaves it empty
                // rather than showing the previous page.
                shujumx.clear();
                adapter.notifyDataSetChanged();

                try {
                    JSONObject jsonobj = new JSONObject(msg.obj.toString());
                    String desc = jsonobj.optString("desc");
                    if (desc.equals("ERR_NONE")) {
                        JSONObject datobj = jsonobj.optJSONObject("dat");
                        JSONArray titlearr = datobj.optJSONArray("title");
                        String totals = datobj.optString("total");

                        // Reads total before the rows. A missing or non-numeric total throws here
                        // and lands in the catch, with the list left empty.
                        total = Integer.parseInt(totals);
                        JSONArray fieldarr = datobj.optJSONArray("row").optJSONObject(0).optJSONArray("field");

                        // Every reply resets the bar's maximum and the page label. This is the
                        // constraint that the drag, last and next handlers rely on.
                        seekbar.setMax(total);
                        datatimetv.setText(progress + 1 + "/" + total);

                        // Column 0 of both title and row[0].field is skipped. Each title j is
                        // paired with field j of the only row on the page.
                        for (int j = 1; j < titlearr.length(); j++) {
                            JSONObject titleobj = titlearr.getJSONObject(j);
                            Databean val = new Databean();

                            // A unit of "kWh" sets isEnergy and a unit of "kW" sets isKw. Any
                            // other unit sets neither flag and is shown as a label suffix, or as
                            // nothing when it is empty.
                            boolean isEnergy = false;
                            boolean isKw = false;
                            if ("kWh".equals(titleobj.optString("unit"))) {
                                isEnergy = true;
                            }
                            if ("kW".equals(titleobj.optString("unit"))) {
                                isEnergy = false;
                                isKw = true;
                            }

                            // The raw field text is set first. Converted units replace it with
                            // strings[0] just below.
                            val.setMessage(fieldarr.getString(j));
                            String unit = titleobj.optString("unit");
                            if (isEnergy || isKw) {
                                // Utils.unitConversion is passed 1 for energy and 0 for power. Its
                                // result is used as [value, unit], and the unit is shown in
                                // parentheses after the title.
                                String[] strings = Utils.unitConversion(fieldarr.optString(j), isEnergy ? 1 : 0);
                                val.setTitle(titleobj.optString("title") + "(" + strings[1] + ")");
                                val.setMessage(strings[0]);
                            } else if (!TextUtils.isEmpty(unit)) {
                                val.setTitle(titleobj.optString("title") + "(" + unit + ")");
                            } else {
                                val.setTitle(titleobj.optString("title"));
                            }

                            shujumx.add(val);
                        }

                        adapter.notifyDataSetChanged();

                    } else {
                        no_data.setVisibility(View.VISIBLE);

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    Utils.dimissDialogSilently(dialog);
                }
            } else if (msg.what == queryParamListUrl.hashCode()) {
                // Reply to the field-list request. Each dat entry becomes a Popbean, with e1 as
                // its name, e0 as the index sent as the field parameter, and e3 as the unit shown
                // on the chart.
                try {
                    JSONObject jsonobj = new JSONObject(msg.obj.toString());

                    if (jsonobj.optString("desc").equals("ERR_NONE")) {
                        JSONArray arr = jsonobj.optJSONArray("dat");
                        // Cleared first, so a repeated reply does not add duplicate fields.
                        paramList.clear();
                        for (int i = 0; i < arr.length(); i++) {
                            Popbean popbean = new Popbean();
                            popbean.setName(arr.optJSONObject(i).optString("e1"));
                            popbean.setIndex(arr.optJSONObject(i).optString("e0"));
                            popbean.setUnit(arr.optJSONObject(i).optString("e3"));
                            paramList.add(popbean);
                        }
                        // The label is always set to the first field, while paramIndex keeps its
                        // current value. An empty array throws at this line, and the catch stops
                        // the chart query from being sent.
                        paramType.setText(arr.optJSONObject(0).optString("e1"));
                        // The first chart query is started only at this point, because it needs
                        // paramList to be filled.
                        queryDeviceDataByFilter(0);
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, jsonobj));

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    Utils.dimissDialogSilently(dialog);
                }

            } else if (msg.what == eddeviceurl.hashCode()) {
                // Reply to the inline rename. On success it leaves edit mode, copies the edited
                // text into the header, and brings back the settings icon.
                try {
                    JSONObject jsonobj = new JSONObject(msg.obj.toString());

                    if (jsonobj.optString("desc").equals("ERR_NONE")) {

                        nibainqinametv.setVisibility(View.VISIBLE);
                        nibainqinametv.setText(name_edt.getText().toString());
                        name_edt.setVisibility(View.GONE);
                        iv_setting.setVisibility(View.VISIBLE);
                        sure_tv.setVisibility(View.GONE);

                    } else if (jsonobj.optString("desc").equals("ERR_NOT_FOUND_DEVICE")) {

                        // The device-not-found result gets its own message. Every other error goes
                        // through Utils.getErrMsg.
                        CustomToast.longToast(context, R.string.no_device);

                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, jsonobj));
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    Utils.dimissDialogSilently(dialog);
                }

            } else if (msg.what == deleturl.hashCode()) {

                // Reply to the delete request. It only shows a toast for success or for the error.
                // The screen stays open either way.
                try {
                    JSONObject jsonobj = new JSONObject(msg.obj.toString());

                    if (jsonobj.optString("desc").equals("ERR_NONE")) {
                        CustomToast.longToast(context, R.string.success);
                    } else {
                        String errMsg = Utils.getErrMsg(context, jsonobj);
                        CustomToast.longToast(context, errMsg);

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    Utils.dimissDialogSilently(dialog);
                }

            } else if (msg.what == queryDeviceDataByFilterUrl.hashCode()) {
                // Reply to the chart query. x and y are cleared before parsing, so an error reply
                // or a non-ERR_NONE reply redraws an empty chart.
                try {
                    x.clear();
                    y.clear();
                    JSONObject jsonobj = new JSONObject(msg.obj.toString());
                    if (jsonobj.optString("desc").equals("ERR_NONE")) {
                        L.e("Data", jsonobj.optJSONArray("dat").toString());
                        for (int j = 0; j < jsonobj.optJSONArray("dat").length(); j++) {
                            JSONObject jsonObject = jsonobj.optJSONArray("dat").optJSONObject(j);
                            // Float.valueOf throws on an empty or non-numeric val, which stops the
                            // loop. Points already added are lost, because the redraw below is
                            // skipped too.
                            Float val = Float.valueOf(jsonObject.optString("val"));
                            float fz = val.floatValue();
                            // Keeps only the hour and minute of each server timestamp for the X
                            // axis labels.
                            String time = Utils.getFormatDate(jsonObject.optString("key"), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                            x.add(time);
                            y.add(val);
                        }
                    }
                    // The chart unit comes from the selected field's e3 value, not from the reply.
                    lineChart.initview(x, y, "", paramList.get(paramIndex).getUnit());
                    lineChart.setDrawFilled(true);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.dimissDialogSilently(dialog);
                }
            }

            // Runs for every message, including replies to URLs that have since been replaced, so
            // the dialog never stays up.
            Utils.dimissDialogSilently(dialog);
        }
    };

    /**
     * The URL of the last rename request, used as a Handler key.
     */
    String eddeviceurl = "";

    /**
     * Sends the text from name_edt as the new alias after URL-encoding it. The Handler updates the
     * header only when the server replies ERR_NONE.
     */
    private void EdDevicename() {
        String alias = name_edt.getText().toString();

        try {
            // If encoding fails, the unencoded text is sent as it is.
            alias = URLEncoder.encode(alias, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String params = Misc.printf2Str("&action=editDeviceInfo&pn=%s&devcode=%s&devaddr=%s&sn=%s&alias=%s",
                devicepn, devicecode, deviceaddr, devicesn, alias);
        eddeviceurl = Utils.ownervenderfomaturl(context, params);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(
                context, handler, eddeviceurl, false,
                "数据加载中...");

    }

    /**
     * The URL of the last delete request, used as a Handler key.
     */
    String deleturl = "";

    /**
     * Asks the server to remove this device, identified by pn, devcode, sn and devaddr, and shows
     * the progress dialog until the reply arrives.
     */
    private void deletdeice() {

        String params = Misc.printf2Str("&action=delDeviceFromPlant&pn=%s&devcode=%s&sn=%s&devaddr=%s",
                devicepn, devicecode, devicesn, deviceaddr);
        deleturl = Utils.ownervenderfomaturl(context, params);

        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(
                context, handler, deleturl, false,
                "数据加载中...");

    }

    /**
     * Moving to another day starts again at the first page, so progress is reset before getData
     * moves the calendar forward.
     */
    private void rightViewClick() {
        progress = 0;
        seekbar.setProgress(progress);
        getData(1);
    }

    /**
     * The same as rightViewClick, but moves the calendar back one day.
     */
    private void leftViewClick() {

        progress = 0;
        seekbar.setProgress(progress);
        getData(-1);

    }

    // 切换下拉框右侧的箭头图标
    private void setTextImage(TextView textView) {

        // Called once when the dropdown opens and once when an item is picked, so popShowIndex
        // alternates between the up icon (1) and the down icon (0).
        if (textView == null) {
            return;
        }
        int resId = R.drawable.icon_down;

        if (popShowIndex == 1) {
            resId = R.drawable.icon_down;
            popShowIndex = 0;
        } else {
            resId = R.drawable.icon_up;
            popShowIndex = 1;
        }

        Drawable drawable = getResources().getDrawable(resId);

        // setCompoundDrawables needs bounds set first, otherwise the drawable has no size and is
        // not drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Shows the settings menu, a focusable popup with rename, delete, debug and control entries.
     * Each entry dismisses the popup before it acts.
     */
    private void showPopupWindow(View view) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.setting_lay, null);

        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        LinearLayout xiugaimingzi_lay = (LinearLayout) popupView.findViewById(R.id.xiugaimingzi_lay);
        LinearLayout delet_lay = (LinearLayout) popupView.findViewById(R.id.delet_lay);
        LinearLayout shujutiaoshi_lay = (LinearLayout) popupView.findViewById(R.id.shujutiaoshi_lay);
        LinearLayout shujukongzhi_lay = (LinearLayout) popupView.findViewById(R.id.shujukongzhi_lay);

        // Opens the alias editor with the current header text and the device identity. The result
        // comes back in onActivityResult under REQUEST_CODE_EDIT_ALIAS.
        xiugaimingzi_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(DianbiaoAct.this, EditDeviceAliasAct.class);
                intent.putExtra(EditDeviceAliasAct.EXTRA_VALUE, nibainqinametv.getText().toString());
                intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_PN", devicepn);
                intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_CODE", devicecode);
                intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_ADDR", deviceaddr);
                intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_SN", devicesn);
                startActivityForResult(intent, REQUEST_CODE_EDIT_ALIAS);
            }
        });

        delet_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // This local Dialog hides the progress-dialog field, so the dismiss calls below
                // close the confirmation, and deletdeice then shows the field's progress dialog.
                Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);
                View inflate = View.inflate(context, R.layout.makesure, null);
                Button surebtn = (Button) inflate.findViewById(R.id.surebtn);
                Button cancelbtn = (Button) inflate.findViewById(R.id.cancelbtn);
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
                dialog.setContentView(inflate);
                dialog.show();
            }
        });

        shujutiaoshi_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Passes pn, addr and sn to the debug screen as one string joined with "%", in
                // that order.
                String message = devicepn + "%" + deviceaddr + "%" + devicesn;

                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                Intent intent = new Intent(context, DatatiaoshiAct.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        shujukongzhi_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Control access goes through a password prompt rather than opening the control
                // screen directly.
                showConfirmDialog();
            }
        });

        popupWindow.setTouchable(true);
        // Returning false means the interceptor consumes no touches, so they reach the popup as
        // usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;

            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.set_bg));
        popupWindow.showAsDropDown(view);
    }

    /**
     * Asks for a password before opening the control screen. An empty entry or a wrong one shows a
     * toast and leaves the dialog open. A match with the fixed string passes pn, code, addr and
     * sn, joined with "%", to DeviceCtrlAct and closes the dialog.
     */
    private void showConfirmDialog() {
        // 创建对话框对象
        View view = LayoutInflater.from(this).inflate(R.layout.input_dialog_layout, null);
        Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        EditText password_et = (EditText) view.findViewById(R.id.password_et);
        // setView with zero padding lets the custom layout fill the dialog.
        AlertDialog inputDialog = new AlertDialog.Builder(this).create();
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
                String input = password_et.getText().toString();
                String string;
                if (TextUtils.isEmpty(input)) {
                    string = getResources().getString(R.string.passwork_can_not_null);
                    Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
                } else if (input.equals("PASSWORD_PLACEHOLDER")) {
                    Intent intent = new Intent(context, DeviceCtrlAct.class);
                    String ctrlParams = devicepn + "%" + devicecode + "%" + deviceaddr + "%" + devicesn;
                    intent.putExtra("com.calmeto.smartclient.activitys.DeviceCtrlAct.EXTRA_CTRL_PARAMS", ctrlParams);
                    startActivity(intent);
                    inputDialog.dismiss();
                } else {
                    string = getResources().getString(R.string.wrong_password);
                    Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
                }
            }
        });
        inputDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_EDIT_ALIAS:
                if (resultCode == RESULT_OK && data != null) {
                    String alias = data.getStringExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_ALIAS");
                    // A reply without the alias extra clears the header instead of leaving the old
                    // name.
                    if (alias == null) {
                        alias = "";
                    }
                    nibainqinametv.setText(alias);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still queued for this Handler, so replies already posted do not touch the
        // views of a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Feeds the bar chart. It takes the first converted series and its display unit from
     * Utils.unitConversionFromList. If the conversion returns nothing, the raw points are drawn in
     * kWh.
     */
    private void initChartData(List<Kv> left, boolean isEnergy, boolean isKw) {

        List<BarChartDataBean> unitList = Utils.unitConversionFromList(left);
        // Only the first converted bean is used. Any later entries are ignored.
        if (unitList.size() > 0) {
            BarChartDataBean bean = unitList.get(0);
            plantBarChart.initView(bean.getList(), isEnergy, isKw, bean.getShowUnit());
        } else {
            plantBarChart.initView(left, isEnergy, isKw, "kWh");
        }

    }

}
