/*
 * Shows one device's data on two tabs: a line chart of one chosen field over one day, and a paged
 * table of that day's readings. It also offers a settings menu to rename, delete, test or control
 * the device. Startup reads the device identifiers from the launching intent and asks the server
 * for the chartable fields. When that answer arrives, the first field is selected and today's
 * chart is requested. Every request posts its reply to the single handler, which picks the branch
 * whose stored URL hashCode equals msg.what. The chart and the table share one Calendar, so moving
 * the day on either tab moves both date labels.
 */
package com.calmeto.smartclient.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import android.widget.SeekBar;
import android.widget.TextView;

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
 * The seek bar listener methods drive table paging, and the view clicks are wired by method
 * reference in findViewId.
 */
public class ChargerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    private static final int REQUEST_CODE_EDIT_ALIAS = 2;
    private TextView pn, edpower_tv, timetv, datatimetv, nibainqinametv;
    public TextView paramType;
    private Dataadapter adapter;
    private ListView lv;
    /**
     * Rows for the table tab; the adapter holds this same list, so it is cleared and refilled in
     * place before notifyDataSetChanged.
     */
    private List<Databean> shujumx = new ArrayList<Databean>();
    /**
     * Day shown on both tabs; getTime shifts or resets it, and the chart and table queries both
     * read their date through it.
     */
    private Calendar calendar = null;
    private int index = 0;
    private LinearLayout left_layout, right_lay;
    private View view1, view2;
    private TextView timeLeftTv;
    private TextView leftTimeTv;
    private TextView updateTime;
    private Context context;
    private TextView no_data;
    private SeekBar seekbar;
    /**
     * Zero-based page of the table, sent as the page parameter; labels show it one-based, so page
     * 0 of 12 reads "1/12".
     */
    int progress = 0;
    /**
     * Page count from the last table reply; it also becomes the seek bar maximum.
     */
    int total = 0;
    private MLineChart lineChart;
    private EditText name_edt;
    private ImageView iv_setting;
    private String devicesn = "", devicepn = "", devicecode = "", devicename = "", deviceaddr = "";

    private SpinerPopWindow<Popbean> mSpinerPopWindow;
    /**
     * Chartable fields from the field-list reply, in server order; paramIndex selects one, and the
     * popup shows the same list.
     */
    private List<Popbean> paramList = new ArrayList<Popbean>();
    /**
     * Arrow state for the field selector: 0 means the down arrow is showing, 1 the up arrow;
     * setTextImage flips it on each call.
     */
    private int popShowIndex = 0;
    private int paramIndex = 0;

    /**
     * Chart series, where x holds "HH:mm" labels and y the values at the same positions; both are
     * cleared before each chart reply is parsed.
     */
    List<String> x = new ArrayList<String>();
    List<Float> y = new ArrayList<Float>();
    CustomProgressDialog dialog;

    /**
     * Must run after setContentView, since every lookup here searches the inflated layout.
     */
    private void findViewId() {
        paramType = (TextView) findViewById(R.id.tv_data_param);
        paramType.setOnClickListener(this::paramTypeOnclick);
        findViewById(R.id.canshu).setOnClickListener(this::onClickListener);
        findViewById(R.id.lianjieshbei).setOnClickListener(this::onClickListener);
        findViewById(R.id.left_chart).setOnClickListener(this::onClickListener);
        findViewById(R.id.back_lay).setOnClickListener(this::onClickListener);
        findViewById(R.id.right_chart).setOnClickListener(this::onClickListener);
        findViewById(R.id.leftview).setOnClickListener(this::onClickListener);
        findViewById(R.id.rightview).setOnClickListener(this::onClickListener);
        findViewById(R.id.set_lay).setOnClickListener(this::onClickListener);
        findViewById(R.id.sure_tv).setOnClickListener(this::onClickListener);
        findViewById(R.id.last).setOnClickListener(this::onClickListener);
        findViewById(R.id.next).setOnClickListener(this::onClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charger);
        findViewId();
        // context is set before initv, because initv passes it to the adapter, preferences and
        // network calls.
        context = this;
        initv();
    }

    private void initv() {
        calendar = Calendar.getInstance();
        // One progress dialog is shared by all requests; each handler branch dismisses it in a
        // finally block, and the handler dismisses it once more at the end.
        dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);
        Intent intent = getIntent();
        // Any extra that is absent becomes null, replacing the empty default; the name check below
        // treats null and empty the same.
        if (intent != null) {
            devicesn = intent.getStringExtra("devicesn");
            devicepn = intent.getStringExtra("devicepn");
            devicecode = intent.getStringExtra("devicecode");
            devicename = intent.getStringExtra("devicename");
            deviceaddr = intent.getStringExtra("deviceaddr");
        }

        seekbar = (SeekBar) findViewById(R.id.seekbar_def);
        datatimetv = (TextView) findViewById(R.id.datatimetv);
        name_edt = (EditText) findViewById(R.id.name_edt);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);

        index = SharedPreferencesUtils.getsum(context, "deviceindex");
        no_data = (TextView) findViewById(R.id.nodata);
        nibainqinametv = (TextView) findViewById(R.id.nibainqinametv);
        pn = (TextView) findViewById(R.id.pn);
        edpower_tv = (TextView) findViewById(R.id.edpower_tv);
        timetv = (TextView) findViewById(R.id.timetv);
        lv = (ListView) findViewById(R.id.lv);
        leftTimeTv = (TextView) this.findViewById(R.id.time);
        left_layout = (LinearLayout) findViewById(R.id.left_layout);
        right_lay = (LinearLayout) findViewById(R.id.right_lay);
        view1 = (View) findViewById(R.id.view1);
        view2 = (View) findViewById(R.id.view2);
        timeLeftTv = (TextView) findViewById(R.id.time);
        updateTime = (TextView) findViewById(R.id.udata_time);
        lineChart = (MLineChart) findViewById(R.id.chartlin);

        adapter = new Dataadapter(shujumx, context);
        lv.setAdapter(adapter);

        String times = Utils.DateFormat("yyyy-MM-dd", calendar.getTime());
        String nowDate = Utils.DateFormat("yyyy-MM-dd HH:mm:ss", calendar.getTime());
        updateTime.setText(nowDate);
        timeLeftTv.setText(times);
        timetv.setText(times);
        // With no device name, the serial number is shown as the title instead.
        if (TextUtils.isEmpty(devicename)) {
            this.nibainqinametv.setText(devicesn);
        } else {
            this.nibainqinametv.setText(devicename);
        }
        this.name_edt.setText(devicename);
        pn.setText(devicepn);
        edpower_tv.setText(deviceaddr);
        leftTimeTv.setText(times);

        // The chart starts from the empty series so it exists before any data arrives; kWh is only
        // its initial unit label.
        lineChart.initview(x, y, "", "kWh");

        mSpinerPopWindow = new SpinerPopWindow<>(context, paramList, popItemClickListener, true);
        seekbar.setOnSeekBarChangeListener(this);
        // Starts the request chain: the field-list reply selects a field and then requests today's
        // chart.
        queryParamList();
    }

    /**
     * The popup is sized to the selector's current width on each open, so it lines up with the
     * view below it.
     */
    public void paramTypeOnclick(View view) {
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
     * Choosing a field stores its position and reloads the chart for today, because type 0 resets
     * the shared calendar to now.
     */
    private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            mSpinerPopWindow.dismiss();
            paramIndex = position;
            if (paramList != null || position < paramList.size()) {
                paramType.setText(paramList.get(position).getName());
                setTextImage(paramType);
                queryDeviceDataByFilter(0);
            }
        }
    };

    private String queryParamListUrl = "", queryDeviceDataByFilterUrl = "";

    private void queryParamList() {
        // devcode is the only parameter; the reply lists the fields that can be charted for this
        // device.
        String url = Misc.printf2Str("&action=queryDeviceChartField&devcode=%s", devicecode);
        queryParamListUrl = Utils.ownervenderfomaturl(context, url);
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryParamListUrl, false, "电站数据加载中...");
    }

    /**
     * type follows getTime: 0 means today, -1 the previous day, 1 the next day. The request covers
     * that day from 00:00:00 to 23:59:59.
     */
    private void queryDeviceDataByFilter(int type) {
        String url = "";
        // This needs paramList to hold at least paramIndex+1 entries. It is filled only after the
        // field list response succeeds, so until then the chart query is skipped.
        if (paramIndex >= paramList.size()) {
            return;
        }
        String pid = paramList.get(paramIndex).getIndex();
        String time = getTime(type);
        String sdate = time + " " + "00:00:00";
        String edate = time + " " + "23:59:59";
        try {
            // URLEncoder turns the space into "+" and each colon into %3A, so "00:00:00" becomes
            // "00%3A00%3A00". The replace then turns the "+" into %20.
            sdate = URLEncoder.encode(sdate, "UTF-8");
            edate = URLEncoder.encode(edate, "UTF-8");
            sdate = sdate.replace("+", "%20");
            edate = edate.replace("+", "%20");
            // The precision value 5 is sent as-is in the query.
            int precision = 5;
            url = Misc.printf2Str("&action=queryDeviceChartFieldDetailData&pn=%s&devcode=%s&sn=%s&devaddr=%s&field=%s&precision=%s&sdate=%s&edate=%s", devicepn, devicecode, devicesn, deviceaddr, pid, precision, sdate, edate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The URL is stored before sending, because the handler recognises the chart reply by this
        // field's hashCode.
        queryDeviceDataByFilterUrl = Utils.ownervenderfomaturl(context, url);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryDeviceDataByFilterUrl, false, "数据加载中...");
    }

    /**
     * Dispatches all wired clicks by view id.
     */
    public void onClickListener(View v) {
        int position = v.getId();
        // This shows the chart tab and hides the table tab, and the indicator views follow the
        // same choice.
        if (position == R.id.canshu) {
            left_layout.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            right_lay.setVisibility(View.GONE);
            view2.setVisibility(View.INVISIBLE);
        } else if (position == R.id.lianjieshbei) {
            left_layout.setVisibility(View.GONE);
            view1.setVisibility(View.INVISIBLE);
            right_lay.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            getData(0);
        } else if (position == R.id.left_chart) {
            queryDeviceDataByFilter(-1);
        } else if (position == R.id.back_lay) {
            finish();
        } else if (position == R.id.right_chart) {
            String s = leftTimeTv.getText().toString();
            if (Utils.isToday(s)) {
                return;
            }
            queryDeviceDataByFilter(1);
        } else if (position == R.id.leftview) {
            leftViewClick();
        } else if (position == R.id.rightview) {
            String s = timetv.getText().toString();
            if (Utils.isToday(s)) {
                return;
            }
            rightViewClick();
        } else if (position == R.id.set_lay) {
            showPopupWindow(v);
        } else if (position == R.id.sure_tv) {
            EdDevicename();
        } else if (position == R.id.last) {
            if (progress > 0) {
                progress--;
                seekbar.setProgress(progress);
                datatimetv.setText((progress + 1) + "/" + total);
                getData(8);
            } else {
                seekbar.setProgress(0);
            }
        } else if (position == R.id.next) {
            // Next moves while progress is below max - 1. With total 10, the last page is progress
            // 9, shown as "10/10"; pressing next there only moves the thumb to 10 and leaves
            // progress at 9.
            if (progress < (seekbar.getMax() - 1)) {
                progress++;
                seekbar.setProgress(progress);
                datatimetv.setText((progress + 1) + "/" + total);
                getData(8);
            } else {
                seekbar.setProgress(seekbar.getMax());
            }
        }
    }

    /**
     * 0 resets the calendar to now, -1 and 1 shift it by one day, and any other value keeps it. In
     * every case both date labels are rewritten and the yyyy-MM-dd string is returned.
     */
    private String getTime(int index) {
        if (index == 0)
            calendar = Calendar.getInstance();
        else if (index == -1)
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        else if (index == 1)
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        String s = Utils.DateFormat("yyyy-MM-dd", calendar.getTime());
        timetv.setText(s);
        leftTimeTv.setText(s);
        return s;
    }

    String dataurl = "";

    // index 8 keeps the currently shown date (paging), other values move the day via getTime
    private void getData(int index) {
        String s = "";
        if (index == 8) {
            s = timetv.getText().toString();
        } else {
            s = getTime(index);
        }
        try {
            s = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String language = Utils.getLanguage(context);
        int pagesize = 1;
        String url = Misc.printf2Str("&action=queryDeviceDataOneDayPaging&pn=%s&devcode=%s&sn=%s&devaddr=%s&date=%s&i18n=%s&page=%s&pagesize=%s", devicepn, devicecode, devicesn, deviceaddr, s, language, progress, pagesize);
        // Stored for the handler, which matches the table reply against this URL's hashCode.
        dataurl = Utils.ownervenderfomaturl(context, url);
        Utils.dimissDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, dataurl, false, "数据加载中...");
    }

    /**
     * On the main thread, each reply is routed by comparing msg.what with the hashCode of the
     * stored URL fields. The branches are tried in the order written, and only the first match
     * runs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == dataurl.hashCode()) {
                // The table is emptied before parsing, so a failed or unreadable reply leaves it
                // blank, not showing the previous page.
                shujumx.clear();
                adapter.notifyDataSetChanged();
                try {
                    JSONObject jsonObject1 = new JSONObject(msg.obj.toString());
                    if (jsonObject1.optString("desc").equals("ERR_NONE")) {
                        JSONObject dallobj = jsonObject1.optJSONObject("dat");
                        JSONArray title = dallobj.optJSONArray("title");
                        String total_ts = dallobj.optString("total");
                        // total comes as a string; a non-numeric value throws here, the catch
                        // runs, and the table stays empty.
                        total = Integer.parseInt(total_ts);
                        JSONArray row = dallobj.optJSONArray("row");
                        JSONArray field = row.optJSONObject(0).optJSONArray("field");//每条数据
                        // The first row's field array holds the values, and its position j lines
                        // up with title j.
                        seekbar.setMax(total);
                        datatimetv.setText((progress + 1) + "/" + total);
                        // Position 0 of title is skipped; it is not shown as a table row.
                        for (int j = 1; j < title.length(); j++) {
                            JSONObject jb1 = title.getJSONObject(j);
                            Databean databean = new Databean();
                            int whUnit = 0;
                            int wUnit = 0;
                            // A unit of "kW" gives wUnit=1 with whUnit=0, and "kWh" gives
                            // wUnit=whUnit=1. Only these two units go through unitConversion.
                            // Its result gives the displayed value and unit.
                            if ("kWh".equals(jb1.optString("unit")))
                                whUnit = 1;
                            if ("kW".equals(jb1.optString("unit"))) {
                                wUnit = 1;
                                whUnit = 0;
                            } else
                                wUnit = whUnit;
                            String unit = jb1.optString("unit");
                            // The raw value is set first; for kW and kWh it is replaced by the
                            // converted value, with element 0 as the value and element 1 as the
                            // unit.
                            databean.setMessage(field.getString(j));
                            if (wUnit != 0) {
                                String[] fields = Utils.unitConversion(field.optString(j), whUnit);
                                databean.setTitle(jb1.optString("title") + "(" + fields[1] + ")");
                                databean.setMessage(fields[0]);
                            } else if (!TextUtils.isEmpty(unit)) {
                                databean.setTitle(jb1.optString("title") + "(" + unit + ")");
                            } else
                                databean.setTitle(jb1.optString("title"));
                            shujumx.add(databean);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // With any desc other than ERR_NONE, the no-data notice is shown; nothing
                        // here hides it again.
                        no_data.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.dimissDialogSilently(dialog);
                }
            } else if (msg.what == queryParamListUrl.hashCode()) {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.optString("desc").equals("ERR_NONE")) {
                        JSONArray js = jsonObject.optJSONArray("dat");
                        // The list is rebuilt from the reply. Each entry's e1 is the shown name,
                        // e0 the field id sent as field, and e3 the chart unit.
                        paramList.clear();
                        for (int i = 0; i < js.length(); i++) {
                            JSONObject vlaue = js.optJSONObject(i);
                            Popbean popbean = new Popbean();
                            popbean.setName(vlaue.optString("e1"));
                            popbean.setIndex(js.optJSONObject(i).optString("e0"));
                            popbean.setUnit(js.optJSONObject(i).optString("e3"));
                            paramList.add(popbean);
                        }
                        // The first field's name fills the selector, and the chart is queried at
                        // the existing paramIndex, 0 unless the user has chosen another field. An
                        // empty dat array makes optJSONObject(0) return null, so the catch runs
                        // and no chart is requested.
                        paramType.setText(js.optJSONObject(0).optString("e1"));
                        queryDeviceDataByFilter(0);
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, jsonObject));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.dimissDialogSilently(dialog);
                }
            } else if (msg.what == eddeviceurl.hashCode()) {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.optString("desc").equals("ERR_NONE")) {
                        // After a successful rename, the edit box is hidden and the label shows
                        // the typed name, without reloading from the server.
                        nibainqinametv.setVisibility(View.VISIBLE);
                        nibainqinametv.setText(name_edt.getText().toString());
                        name_edt.setVisibility(View.GONE);
                        iv_setting.setVisibility(View.VISIBLE);
                    } else if (jsonObject.optString("desc").equals("ERR_NOT_FOUND_DEVICE")) {
                        CustomToast.longToast(context, R.string.no_device);
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, jsonObject));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.dimissDialogSilently(dialog);
                }
            } else if (msg.what == deleturl.hashCode()) {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.optString("desc").equals("ERR_NONE")) {
                        CustomToast.longToast(context, R.string.success);
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, jsonObject));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.dimissDialogSilently(dialog);
                }
            } else if (msg.what == queryDeviceDataByFilterUrl.hashCode()) {
                try {
                    // The series are cleared even when desc is not ERR_NONE, so the chart is
                    // redrawn empty in that case.
                    x.clear();
                    y.clear();
                    JSONObject jsonObject1 = new JSONObject(msg.obj.toString());
                    if (jsonObject1.optString("desc").equals("ERR_NONE")) {
                        L.e("Data", jsonObject1.optJSONArray("dat").toString());
                        for (int i = 0; i < jsonObject1.optJSONArray("dat").length(); i++) {
                            JSONObject jsonObject = jsonObject1.optJSONArray("dat").optJSONObject(i);
                            Float xValue = Float.valueOf(jsonObject.optString("val"));
                            xValue = xValue / 1;
                            // The key timestamp is shown as "HH:mm" on the x axis, and val is
                            // parsed as the y value.
                            String timeData = Utils.getFormatDate(jsonObject.optString("key"), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                            x.add(timeData);
                            y.add(xValue);
                        }
                    }
                    // The y-axis unit comes from the selected field, so paramIndex must still be a
                    // valid position in paramList.
                    lineChart.initview(x, y, "", paramList.get(paramIndex).getUnit());
                    lineChart.setDrawFilled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.dimissDialogSilently(dialog);
                }
            }
            Utils.dimissDialogSilently(dialog);
        }
    };

    /**
     * A settings menu with rename, delete, data-test and control entries; each entry closes the
     * menu before acting.
     */
    private void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.setting_lay, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout xiugai_name_lay = (LinearLayout) contentView.findViewById(R.id.xiugaimingzi_lay);
        LinearLayout delet_lay = (LinearLayout) contentView.findViewById(R.id.delet_lay);
        LinearLayout data_test_lay = (LinearLayout) contentView.findViewById(R.id.shujutiaoshi_lay);
        LinearLayout data_control_lay = (LinearLayout) contentView.findViewById(R.id.shujukongzhi_lay);

        xiugai_name_lay.setOnClickListener((v) -> {
            popupWindow.dismiss();
            Intent intent = new Intent(ChargerActivity.this, EditDeviceAliasAct.class);
            intent.putExtra(EditDeviceAliasAct.EXTRA_VALUE, nibainqinametv.getText().toString());
            intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_PN", devicepn);
            intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_CODE", devicecode);
            intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_ADDR", deviceaddr);
            intent.putExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_DEVICE_SN", devicesn);
            // The rename screen's result comes back in onActivityResult under
            // REQUEST_CODE_EDIT_ALIAS.
            startActivityForResult(intent, ChargerActivity.REQUEST_CODE_EDIT_ALIAS);
        });

        // Delete first asks for confirmation in a title-less dialog. Only the confirm button sends
        // the delete request, and tapping outside cancels it.
        delet_lay.setOnClickListener((v) -> {
            popupWindow.dismiss();
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            View diview = View.inflate(context, R.layout.makesure, null);
            Button sure_btn = (Button) diview.findViewById(R.id.surebtn);
            Button cancel_btn = (Button) diview.findViewById(R.id.cancelbtn);
            sure_btn.setOnClickListener((ev) -> {
                Utils.dimissDialogSilently(dialog);
                deletdeice();
            });
            cancel_btn.setOnClickListener((ev) -> Utils.dimissDialogSilently(dialog));
            dialog.setContentView(diview);
            dialog.show();
        });

        data_test_lay.setOnClickListener((v) -> {
            popupWindow.dismiss();
            Bundle b = new Bundle();
            // The data-test screen gets pn, addr and sn joined by "%" in a single "message"
            // string.
            String message_ = devicepn + "%" + deviceaddr + "%" + devicesn;
            b.putString("message", message_);
            Intent intent = new Intent(context, DatatiaoshiAct.class);
            intent.putExtras(b);
            startActivity(intent);
        });

        data_control_lay.setOnClickListener((v) -> {
            popupWindow.dismiss();
            Intent intent = new Intent(context, DeviceCtrlAct.class);
            // The control screen gets pn, code, addr and sn joined by "%", in that order.
            intent.putExtra("com.calmeto.smartclient.activitys.DeviceCtrlAct.EXTRA_CTRL_PARAMS", devicepn + "%" + devicecode + "%" + deviceaddr + "%" + devicesn);
            startActivity(intent);
        });
        popupWindow.setTouchable(true);
        // Returning false means the interceptor consumes no touches, so they reach the popup as
        // usual.
        popupWindow.setTouchInterceptor((v, event) -> false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.set_bg));
        popupWindow.showAsDropDown(view);
    }

    String eddeviceurl = "", deleturl = "";

    /**
     * The new name is read from the edit box and URL-encoded, so spaces and non-ASCII characters
     * survive as the alias parameter.
     */
    private void EdDevicename() {
        String name = name_edt.getText().toString();
        try {
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = Misc.printf2Str("&action=editDeviceInfo&pn=%s&devcode=%s&devaddr=%s&sn=%s&alias=%s", devicepn, devicecode, deviceaddr, devicesn, name);
        eddeviceurl = Utils.ownervenderfomaturl(context, url);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, eddeviceurl, false, "数据加载中...");
    }

    /**
     * Removes this device from its plant. It is called only from the confirm button of the delete
     * dialog.
     */
    private void deletdeice() {
        String url = Misc.printf2Str("&action=delDeviceFromPlant&pn=%s&devcode=%s&sn=%s&devaddr=%s", devicepn, devicecode, devicesn, deviceaddr);
        deleturl = Utils.ownervenderfomaturl(context, url);
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, deleturl, false, "数据加载中...");
    }

    /**
     * Moving the table to another day restarts paging at page 0 before the request.
     */
    private void rightViewClick() {
        progress = 0;
        seekbar.setProgress(0);
        getData(1);
    }

    private void leftViewClick() {
        progress = 0;
        seekbar.setProgress(0);
        getData(-1);
    }

    /**
     * The arrow flips on each call, both when the popup opens and when an item is picked. The two
     * calls per open-and-pick leave it back at the down arrow.
     */
    private void setTextImage(TextView moduleTv) {
        if (moduleTv == null) {
            return;
        }
        int dropDownId = R.drawable.icon_down;
        if (popShowIndex == 1) {
            dropDownId = R.drawable.icon_down;
            popShowIndex = 0;
        } else {
            dropDownId = R.drawable.icon_up;
            popShowIndex = 1;
        }
        Drawable drawable = getResources().getDrawable(dropDownId);
        // setCompoundDrawables draws with the bounds already on the drawable, so they are set to
        // its natural size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        moduleTv.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed alias edit updates the title; a cancelled one leaves it unchanged.
        if (requestCode == ChargerActivity.REQUEST_CODE_EDIT_ALIAS && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            String newAlias = data.getStringExtra("com.calmeto.smartclient.activitys.EditDeviceAliasAct.EXTRA_ALIAS");
            // A missing alias extra clears the title rather than keeping the old name.
            if (newAlias == null) {
                newAlias = "";
            }
            nibainqinametv.setText(newAlias);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending replies are dropped, so no handler branch touches this activity's views after it
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress_, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar_) {
        // The bar runs from 0 to total, and pages from 0 to total - 1, so a drag to the end is
        // pulled back one. With total 10, a drag to 10 loads page 9, shown as "10/10".
        progress = seekbar_.getProgress();
        if (progress == seekbar_.getMax()) {
            progress = progress - 1;
        }
        datatimetv.setText((progress + 1) + "/" + total);
        getData(8);
    }
}
