/*
 * Device page for a combiner box. onCreate requests the chart field list; that response fills the
 * parameter spinner and loads the chart for the selected field and day. The detail tab fetches one
 * record per request and pages with buttons or the seek bar. All requests go through NetWorkUtil
 * to one handler, which tells responses apart by comparing msg.what with the hashCode of the last
 * URL of each kind. Each URL field must therefore be set before its request is sent. One calendar
 * backs both tabs, so a day change on one tab also moves the other.
 */
package com.calmeto.smartclient.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.Databean;
import com.calmeto.smartclient.bean.Popbean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.custom.SpinerPopWindow;
import com.calmeto.smartclient.link.ui.adapter.Dataadapter;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.ui.MLineChart;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 汇流箱：按天查看所选参数的曲线、当天的数据明细（逐条翻页），菜单里改名、删除、数据调试、设备控制。
 * 与电表页面共用布局 dianbiao_main。
 */
public class DeviceBoxesActivity extends BaseActivity {
    /**
     * Request code for EditDeviceAliasAct; onActivityResult updates the title from its result.
     */
    private static final int REQUEST_CODE_EDIT_ALIAS = 2;
    private Context context;
    /**
     * Device identity from the launching Intent. Most request URLs carry pn, devcode, sn and
     * devaddr.
     */
    private String devicesn, devicepn, devicecode, devicename, deviceaddr;
    private TextView nameTv, paramTv, timeTv, chartTimeTv, progressTv, noDataTv;
    private LinearLayout chartLayout, dataLayout;
    private View view1, view2;
    private SeekBar seekbar;
    private MLineChart lineChart;
    private Dataadapter adapter;
    /**
     * Adapter backing list, cleared and refilled in place by setData, followed by
     * notifyDataSetChanged.
     */
    private List<Databean> rows = new ArrayList<>();
    private List<Popbean> paramList = new ArrayList<>();
    private SpinerPopWindow<Popbean> spinner;
    /**
     * Chart axes, passed by reference to lineChart and refilled on each chart response.
     */
    private List<String> x = new ArrayList<>();
    private List<Float> y = new ArrayList<>();
    private Calendar calendar = Calendar.getInstance();
    /**
     * paramIndex indexes paramList. progress is the zero-based record (page) number. total is the
     * record count from the last data response.
     */
    private int paramIndex = 0, progress = 0, total = 0;
    /**
     * Last URL of each request kind; the handler matches responses against their hashCodes.
     */
    private String fieldUrl = "", chartUrl = "", dataUrl = "", deleteUrl = "";
    CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dianbiao_main);
        context = this;
        Intent intent = getIntent();
        devicesn = intent.getStringExtra("devicesn");
        devicepn = intent.getStringExtra("devicepn");
        devicecode = intent.getStringExtra("devicecode");
        devicename = intent.getStringExtra("devicename");
        deviceaddr = intent.getStringExtra("deviceaddr");
        dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);
        nameTv = findViewById(R.id.nibainqinametv);
        paramTv = findViewById(R.id.tv_data_param);
        timeTv = findViewById(R.id.timetv);
        chartTimeTv = findViewById(R.id.time);
        progressTv = findViewById(R.id.datatimetv);
        noDataTv = findViewById(R.id.nodata);
        chartLayout = findViewById(R.id.left_layout);
        dataLayout = findViewById(R.id.right_lay);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        seekbar = findViewById(R.id.seekbar_def);
        lineChart = findViewById(R.id.chartlin);
        ListView lv = findViewById(R.id.lv);
        adapter = new Dataadapter(rows, context);
        lv.setAdapter(adapter);
        // Falls back to the serial number when there is no device name.
        nameTv.setText(TextUtils.isEmpty(devicename) ? devicesn : devicename);
        ((TextView) findViewById(R.id.pn)).setText(devicepn);
        ((TextView) findViewById(R.id.edpower_tv)).setText(deviceaddr);
        ((TextView) findViewById(R.id.udata_time)).setText(Utils.DateFormat("yyyy-MM-dd HH:mm:ss", calendar.getTime()));
        // Starts both tabs on today and fills both date labels before the chart first draws.
        setDay(0);
        lineChart.initview(x, y, "", "");
        spinner = new SpinerPopWindow<>(context, paramList, popItemClickListener, true);
        initListener();
        // The only request at start. Its response triggers getChartData, which needs the field
        // list.
        String url = Misc.printf2Str("&action=queryDeviceChartField&devcode=%s", devicecode);
        fieldUrl = Utils.ownervenderfomaturl(context, url);
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, fieldUrl, false, "");
    }

    private void initListener() {
        findViewById(R.id.back_lay).setOnClickListener(v -> finish());
        findViewById(R.id.set_lay).setOnClickListener(this::showPopupWindow);
        paramTv.setOnClickListener(v -> {
            // Matches the dropdown width to the parameter label it hangs from.
            spinner.setWidth(paramTv.getWidth());
            spinner.showAsDropDown(paramTv);
        });
        findViewById(R.id.canshu).setOnClickListener(v -> showTab(false));
        // Switching to the detail tab always reloads from the first record of the chosen day.
        findViewById(R.id.lianjieshbei).setOnClickListener(v -> {
            showTab(true);
            progress = 0;
            getData();
        });
        // 曲线和明细共用一个日期：前一天、后一天（不超过今天）
        findViewById(R.id.left_chart).setOnClickListener(v -> {
            setDay(-1);
            getChartData();
        });
        findViewById(R.id.right_chart).setOnClickListener(v -> {
            // Stops at today. Going back has no lower limit.
            if (Utils.isToday(chartTimeTv.getText().toString())) return;
            setDay(1);
            getChartData();
        });
        findViewById(R.id.leftview).setOnClickListener(v -> {
            setDay(-1);
            // A new day starts paging at record 0.
            progress = 0;
            getData();
        });
        findViewById(R.id.rightview).setOnClickListener(v -> {
            if (Utils.isToday(timeTv.getText().toString())) return;
            setDay(1);
            progress = 0;
            getData();
        });
        findViewById(R.id.last).setOnClickListener(v -> {
            // The buttons keep progress within 0 to total-1.
            if (progress > 0) {
                progress--;
                getData();
            }
        });
        findViewById(R.id.next).setOnClickListener(v -> {
            if (progress < total - 1) {
                progress++;
                getData();
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Clamps because the seek bar's max is total. Example: total 10 and thumb at 10
                // gives 9. With total 0, min gives -1 and max lifts it to 0.
                progress = Math.max(0, Math.min(seekBar.getProgress(), total - 1));
                getData();
            }
        });
    }

    /**
     * data true shows the detail list and its underline; false shows the chart.
     */
    private void showTab(boolean data) {
        chartLayout.setVisibility(data ? View.GONE : View.VISIBLE);
        dataLayout.setVisibility(data ? View.VISIBLE : View.GONE);
        view1.setVisibility(data ? View.INVISIBLE : View.VISIBLE);
        view2.setVisibility(data ? View.VISIBLE : View.INVISIBLE);
    }

    /** 0 今天，-1 前一天，1 后一天 */
    private void setDay(int offset) {
        // 0 resets to the current time. Other values shift the shared calendar, so both labels
        // always show the same day.
        if (offset == 0) calendar = Calendar.getInstance();
        else calendar.add(Calendar.DAY_OF_MONTH, offset);
        String day = Utils.DateFormat("yyyy-MM-dd", calendar.getTime());
        timeTv.setText(day);
        chartTimeTv.setText(day);
    }

    /**
     * Picking a parameter reloads the chart for the day already shown.
     */
    private AdapterView.OnItemClickListener popItemClickListener = (parent, view, position, id) -> {
        spinner.dismiss();
        paramIndex = position;
        paramTv.setText(paramList.get(position).getName());
        getChartData();
    };

    private void getChartData() {
        // Returns until the field list has loaded; otherwise paramList.get would fail.
        if (paramList.isEmpty()) return;
        String day = chartTimeTv.getText().toString();
        String sdate = "", edate = "";
        try {
            // URLEncoder turns spaces into '+', which is replaced by %20, so day + " 00:00:00" is
            // sent with %20 between date and time. If encoding throws, the empty defaults are
            // sent.
            sdate = URLEncoder.encode(day + " 00:00:00", "UTF-8").replace("+", "%20");
            edate = URLEncoder.encode(day + " 23:59:59", "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // field is the selected parameter's index value (e0). The range covers the whole day.
        String url = Misc.printf2Str("&action=queryDeviceChartFieldDetailData&pn=%s&devcode=%s&sn=%s&devaddr=%s&field=%s&precision=%s&sdate=%s&edate=%s",
                devicepn, devicecode, devicesn, deviceaddr, paramList.get(paramIndex).getIndex(), 5, sdate, edate);
        chartUrl = Utils.ownervenderfomaturl(context, url);
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, chartUrl, false, "");
    }

    /** 当天第 progress 条数据（每页一条） */
    private void getData() {
        String day = timeTv.getText().toString();
        // pagesize 1 makes page the record index, so progress maps directly to one record.
        String url = Misc.printf2Str("&action=queryDeviceDataOneDayPaging&pn=%s&devcode=%s&sn=%s&devaddr=%s&date=%s&i18n=%s&page=%s&pagesize=%s",
                devicepn, devicecode, devicesn, deviceaddr, day, Utils.getLanguage(context), progress, 1);
        dataUrl = Utils.ownervenderfomaturl(context, url);
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, dataUrl, false, "");
    }

    /**
     * Created during field setup on the UI thread, so responses are handled where views can be
     * touched.
     */
    private Handler handler = new Handler(msg -> {
        try {
            // Any parse or lookup failure is caught below, and the progress dialog is still
            // dismissed.
            JSONObject json = new JSONObject(msg.obj.toString());
            // Success is only desc equal to "ERR_NONE"; a missing desc counts as failure.
            boolean ok = "ERR_NONE".equals(json.optString("desc"));
            if (msg.what == fieldUrl.hashCode()) {
                if (ok) {
                    JSONArray arr = json.optJSONArray("dat");
                    paramList.clear();
                    for (int i = 0; i < arr.length(); i++) {
                        Popbean bean = new Popbean();
                        // Each field entry maps e0 to the chart field index, e1 to the display
                        // name and e3 to the unit.
                        bean.setIndex(arr.optJSONObject(i).optString("e0"));
                        bean.setName(arr.optJSONObject(i).optString("e1"));
                        bean.setUnit(arr.optJSONObject(i).optString("e3"));
                        paramList.add(bean);
                    }
                    if (!paramList.isEmpty()) paramTv.setText(paramList.get(0).getName());
                    // Chains straight into the chart request for the current paramIndex.
                    getChartData();
                } else {
                    CustomToast.longToast(context, Utils.getErrMsg(context, json));
                }
            } else if (msg.what == chartUrl.hashCode()) {
                x.clear();
                y.clear();
                // On failure the chart is redrawn from empty lists rather than keeping the
                // previous day.
                JSONArray arr = ok ? json.optJSONArray("dat") : new JSONArray();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.optJSONObject(i);
                    // Time keys are cut to HH:mm for the x axis; values are parsed as Float.
                    x.add(Utils.getFormatDate(o.optString("key"), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                    y.add(Float.valueOf(o.optString("val")));
                }
                // The axis label uses the unit of the selected parameter.
                lineChart.initview(x, y, "", paramList.get(paramIndex).getUnit());
                lineChart.setDrawFilled(true);
            } else if (msg.what == dataUrl.hashCode()) {
                // A null dat makes setData show "no data" and reset total to 0.
                setData(ok ? json.optJSONObject("dat") : null);
            } else if (msg.what == deleteUrl.hashCode()) {
                if (ok) {
                    CustomToast.longToast(context, R.string.success);
                    // After a successful delete the device is gone, so the page closes.
                    finish();
                } else {
                    CustomToast.longToast(context, Utils.getErrMsg(context, json));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs for every response, including ones that match no URL.
        Utils.dimissDialogSilently(dialog);
        return true;
    });

    /** 标题第 0 列是时间，从第 1 列起与该条数据的 field 一一对应 */
    private void setData(JSONObject dat) throws Exception {
        rows.clear();
        noDataTv.setVisibility(dat == null ? View.VISIBLE : View.GONE);
        // total is 0 both on failure and when the server sends no total.
        total = dat == null ? 0 : dat.optInt("total");
        seekbar.setMax(total);
        seekbar.setProgress(progress);
        // Shows a one-based position; for example progress 0 and total 8 give "1/8".
        progressTv.setText(dat == null ? "" : (progress + 1) + "/" + total);
        if (dat != null) {
            JSONArray title = dat.optJSONArray("title");
            // pagesize 1 means only the first row is read.
            JSONArray field = dat.optJSONArray("row").optJSONObject(0).optJSONArray("field");
            // Starts at 1 because title column 0 is the time. For example, title[1] "Voltage" with
            // unit "V" becomes "Voltage(V)" and is paired with field[1].
            for (int i = 1; i < title.length(); i++) {
                String unit = title.getJSONObject(i).optString("unit");
                Databean bean = new Databean();
                bean.setTitle(title.getJSONObject(i).optString("title") + (TextUtils.isEmpty(unit) ? "" : "(" + unit + ")"));
                bean.setMessage(field.optString(i));
                rows.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void showPopupWindow(View anchor) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.setting_lay, null);
        // A focusable popup with the background set below closes on an outside tap.
        PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView.findViewById(R.id.xiugaimingzi_lay).setOnClickListener(v -> {
            pop.dismiss();
            Intent intent = new Intent(context, EditDeviceAliasAct.class);
            intent.putExtra(EditDeviceAliasAct.EXTRA_VALUE, nameTv.getText().toString());
            intent.putExtra(EditDeviceAliasAct.EXTRA_PN, devicepn);
            intent.putExtra(EditDeviceAliasAct.EXTRA_DEVICE_CODE, devicecode);
            intent.putExtra(EditDeviceAliasAct.EXTRA_DEVICE_ADDR, deviceaddr);
            intent.putExtra(EditDeviceAliasAct.EXTRA_DEVICE_SN, devicesn);
            startActivityForResult(intent, REQUEST_CODE_EDIT_ALIAS);
        });
        contentView.findViewById(R.id.delet_lay).setOnClickListener(v -> {
            pop.dismiss();
            Dialog confirm = new Dialog(context);
            confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = View.inflate(context, R.layout.makesure, null);
            view.findViewById(R.id.cancelbtn).setOnClickListener(b -> Utils.dimissDialogSilently(confirm));
            view.findViewById(R.id.surebtn).setOnClickListener(b -> {
                Utils.dimissDialogSilently(confirm);
                String url = Misc.printf2Str("&action=delDeviceFromPlant&pn=%s&devcode=%s&sn=%s&devaddr=%s", devicepn, devicecode, devicesn, deviceaddr);
                // Stored before sending so the handler can recognise the delete response.
                deleteUrl = Utils.ownervenderfomaturl(context, url);
                NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, deleteUrl, false, "");
            });
            confirm.setContentView(view);
            confirm.show();
        });
        contentView.findViewById(R.id.shujutiaoshi_lay).setOnClickListener(v -> {
            pop.dismiss();
            Intent intent = new Intent(context, DatatiaoshiAct.class);
            // The receiving screen gets pn, addr and sn joined by '%' in that order.
            intent.putExtra("message", devicepn + "%" + deviceaddr + "%" + devicesn);
            startActivity(intent);
        });
        contentView.findViewById(R.id.shujukongzhi_lay).setOnClickListener(v -> {
            pop.dismiss();
            Intent intent = new Intent(context, DeviceCtrlAct.class);
            // Device control gets pn, code, addr and sn joined by '%'.
            intent.putExtra(DeviceCtrlAct.EXTRA_CTRL_PARAMS, devicepn + "%" + devicecode + "%" + deviceaddr + "%" + devicesn);
            startActivity(intent);
        });
        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.set_bg));
        pop.showAsDropDown(anchor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT_ALIAS && resultCode == RESULT_OK && data != null) {
            String alias = data.getStringExtra(EditDeviceAliasAct.EXTRA_ALIAS);
            // A missing alias clears the title instead of leaving the old one.
            nameTv.setText(alias == null ? "" : alias);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued responses so none update views after the page is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
