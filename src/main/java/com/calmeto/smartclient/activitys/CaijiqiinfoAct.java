/*
 * Shows one data collector: its details, the devices linked to it and, for micro-inverter
 * collectors, a grid of components with a time slider and a line chart of one data field per day.
 * Most server calls go through NetWorkUtil and come back to one of two Handlers, which picks the
 * response branch by comparing msg.what with the hashCode of the URL string last stored in a
 * matching field. The linked-device summaries are loaded one at a time: a shared cursor, index,
 * picks the row to fill, and each response advances it and starts the next request. Component and
 * chart data use OkHttpUtils callbacks instead, and all of them write into shared fields such as
 * devSn, devAddr, deviceId and componentIndex, so the last request to finish decides what is
 * shown.
 */
package com.calmeto.smartclient.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.AdapterView;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.bean.DateType;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.adapter.ComponentAdapter;
import com.calmeto.smartclient.adapter.ComponentItemDecoration;
import com.calmeto.smartclient.adapter.NibianqiAdapter;
import com.calmeto.smartclient.adapter.RecyclerViewClickListener;
import com.calmeto.smartclient.bean.CollectorBean;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.bean.NibainqiBean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.custom.SpinerPopWindow;
import com.calmeto.smartclient.eneity.ComponentBean;
import com.calmeto.smartclient.eneity.DataDetail;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.eneity.SingleComponentBean;
import com.calmeto.smartclient.testLog.XLog;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.ui.MLineChart;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.utils.response.ComponentJsonCallback;
import com.calmeto.smartclient.utils.response.DataDetailJsonCallback;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import zyyoona7.popup.EasyPopup;

/**
 * Most screen state lives in fields written by several callbacks, so a change to one flow can
 * change what another flow sends or shows.
 */
public class CaijiqiinfoAct extends BaseActivity {
    private ImageView iv, setting_iv, back;
    private TextView sure_tv;
    public TextView localTimeTv;
    private RelativeLayout set_lay, back_lay;
    private EditText name_edt;
    /**
     * Set from the launching Intent in initview. devSn, devAddr and devCode are then overwritten
     * whenever a component is tapped or the component list loads, so later chart, alias and
     * control requests use the current component, not the intent values.
     */
    private String devicepn = "", devCode = "", devAddr = "", devSn = "", plantId;
    private TextView tips, caijiqipn, last_tv, nodata, caijiqistatus_tv, caijiqistyple_tv;
    private ListView lv;
    private TextView canshu, lianjieshbei, plant;
    public TextView dateSelectTv;
    private TextView shebeipp, xinghao, caijiqiname_tv, caijiqipn_tv, caijiqishujupl_tv;
    private TextView caijiqixintiao_tv, caijiqigujian_tv, caijiqicctime_tv, caijiqishebeisum_tv, caijiqionlineshebei_tv, caijiqijihuotime_tv;
    private TextView outtime_tv, shiyonglv_tv, GPRS_status_tv, caijiqiname;
    private View view1, view2;
    public View view3;
    private ScrollView scrollView;
    /**
     * Cursor into datalist for the one-by-one summary requests. Each summary response branch
     * writes into datalist.get(index) and then increments it. The linked-devices tab resets it to
     * 0 before each walk.
     */
    private int index = 0;
    private String caijiqistatus = "", typle = "", pingai = "", jihuotime = "", shixiaotime = "", shiyonglv = "", zhuangt = "";
    /**
     * Owned by this activity and shared with NibianqiAdapter by reference, so changes here show
     * after notifyDataSetChanged.
     */
    private List<NibainqiBean> datalist = new ArrayList<>();
    private NibianqiAdapter adapter;
    private Context context;
    private View showView;

    @SuppressLint("NonConstantResourceId")
    public TextView comSwitchTv, dataTypeTv;

    @SuppressLint("NonConstantResourceId")
    public ImageView leftIv, rightIv;
    @SuppressLint("NonConstantResourceId")
    public TextView leftTextTv;
    @SuppressLint("NonConstantResourceId")
    public TextView rightTextTv;

    @SuppressLint("NonConstantResourceId")
    public MLineChart lineChart;

    @SuppressLint("NonConstantResourceId")
    public RecyclerView recyclerView;

    private static final int REQUEST_CODE_EDIT_ALIAS = 2;

    @SuppressLint("NonConstantResourceId")
    public SeekBar comSeekBar;
    @SuppressLint("NonConstantResourceId")
    public LinearLayout componentLayout;
    /**
     * Selects the visible tab in isShowComponent: 0 is the component grid, 1 the parameter scroll
     * view, 2 the linked-device list.
     */
    private int showType = 1;
    private List<String> xlist = new ArrayList<>();
    private List<Float> ylist = new ArrayList<>();

    private List<ComponentBean> componentBeanList;
    private ComponentAdapter componentAdapter;

    private SpinerPopWindow<String> mSpinerPopWindow;
    private List<String> dataTypeList = new ArrayList<>();
    private List<String> dataTypeListDesc = new ArrayList<>();
    private List<String> dataTypeListUnit = new ArrayList<>();
    /**
     * When true, getComponentList adds this component's devcode, devaddr and sn to the next
     * request. getComponentList clears it after each request, so it applies to one request only.
     */
    private boolean isQuerySingle = false;

    /**
     * Identity of the tapped component, copied from ComponentBean on each click or slider step and
     * sent by querySingleComponentData.
     */
    private int singleDevCode = 0;
    private int singleDevAddr = 0;
    private String singleDevSn = null;
    private int singleId = 0;

    /**
     * Position of the selected component in componentBeanList. It is kept across list reloads and
     * can be larger than a new, shorter list, so readers check it against the size first.
     */
    private int componentIndex = 0;

    private int seekbarMin = 0;//seekbar的开始时间
    private int seekbarMax = 0;//seekbar的结束时间
    private static final int seekbarIntervalTime = 600;//seekbar每次增减的秒数

    /**
     * Slider position in seconds after local midnight. Adding conponentTimeIntervel gives epoch
     * seconds. For example, at 10:30:00 it is 37800.
     */
    private int componentProgress = 0;
    /**
     * Epoch seconds of today's local midnight, from getTimeMillis(0) / 1000. It is set once in
     * initComponent.
     */
    private long conponentTimeIntervel = 0;
    private static String tag = "component";
    private boolean isSmallInterver = false;

    /**
     * Component id sent as id= in chart requests. It follows the tapped component or the one
     * highlighted after a list load.
     */
    private int deviceId = 0;
    /**
     * Index shared by the three parallel lists dataTypeList, dataTypeListDesc and
     * dataTypeListUnit: the label shown, the field name sent to the server and the axis unit.
     */
    private int dataTypeIndex = 0;
    /**
     * Toggle state for the drop-down arrow. setTextImage flips it on every call, so it relies on
     * being called once on open and once on dismiss.
     */
    private int popShowIndex = 0;
    /**
     * Picking a data type closes the list, stores the position, shows its label and reloads the
     * chart with the matching field name from dataTypeListDesc.
     */
    private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow.dismiss();
            dataTypeIndex = position;
            dataTypeTv.setText(dataTypeList.get(position));//根据下拉列表的位置设置 TextView 显示对应的内容
            getLineChartData(dataTypeListDesc.get(dataTypeIndex));
        }
    };
    /**
     * Dismissal is the second setTextImage call of an open/close pair, which turns the arrow back.
     */
    private PopupWindow.OnDismissListener popDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(dataTypeTv);
        }
    };
    private EasyPopup mCirclePop;
    String gaikuangurl = "";

    /**
     * Upper-case names are sent in the parameter= list. Responses are read with the lower-case
     * form of the same names.
     */
    private String OUTPUT_POWER = "OUTPUT_POWER";
    private String ENERGY_TODAY = "ENERGY_TODAY";
    private String ENERGY_TOTAL = "ENERGY_TOTAL";
    private String DIAN_BIAO_ACTIVE_POWER = "ACTIVE_POWER";

    private String getDeviceListUrl = "";
    private String getCollUrl = "";
    String dianBiaoUrl = "";
    /**
     * One progress dialog shared by most requests. Several branches and callbacks dismiss it, so
     * whichever response arrives first may close it while others are still pending.
     */
    CustomProgressDialog dialog;

    /**
     * Indexed directly by the collector status from the server, so status 0 to 4 each pick one
     * string in this order.
     */
    private int[] collectorStatusList = {
            R.string.status_zc,
            R.string.status_lx,
            R.string.status_gz,
            R.string.status_standy,
            R.string.status_gaojin};
    DatePickDialog timeDialog;


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Response of getDeviceList, used only to fill the count shown in
            // caijiqionlineshebei_tv.
            if (msg.what == getDeviceListUrl.hashCode()) {
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.optString("desc").equals("ERR_NONE")) {
                        JSONObject obj = object.optJSONObject("dat");
                        JSONArray array = obj.optJSONArray("dev");
                        int offlineNum = 0;
                        // Status 1 is offline, so the devices with any other status are the online ones.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            int status = json.optInt("status");
                            if (status != 1) {
                                offlineNum++;
                            }
                        }
                        caijiqionlineshebei_tv.setText(offlineNum + "");
                    } else {
                        caijiqionlineshebei_tv.setText("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == getCollectorDataUrl.hashCode()) {

                try {
                    // The collector details come back as {"desc":..., "dat":{"collector":[...]}}
                    // and are parsed into the inner Collector class. Only the first collector is
                    // used.
                    Rsp<Collector> resRoot = Misc.json2type(msg.obj.toString(), new TypeToken<Rsp<Collector>>() {
                    }.getType());
                    if (!"ERR_NONE".equals(resRoot.desc)) {
                        return;
                    }
                    CollectorBean collectorBean = resRoot.dat.getCollector().get(0);
                    if (collectorBean != null) {
                        // The status value is used directly as an index into collectorStatusList.
                        caijiqistatus_tv.setText(collectorStatusList[collectorBean.getStatus()]);
                        caijiqishebeisum_tv.setText(collectorBean.getLoad() + "");

                        String alias = collectorBean.getAlias();
                        // With no alias, both name views fall back to the collector PN.
                        if (alias == null || TextUtils.isEmpty(alias)) {
                            caijiqiname.setText(collectorBean.getPn());
                            caijiqiname_tv.setText(collectorBean.getPn());
                        } else {
                            caijiqiname.setText(alias);
                            caijiqiname_tv.setText(alias);
                        }
                        caijiqishujupl_tv.setText(collectorBean.getDatFetch() + "s");
                        caijiqixintiao_tv.setText(collectorBean.getHeartBeat() + "s");
                        caijiqigujian_tv.setText(collectorBean.getFireware());
                        caijiqijihuotime_tv.setText(collectorBean.getGprsAdate());
                        caijiqistyple_tv.setText(collectorBean.getDescx());
                        // Starts the plant-name request with the collector's plant id. Its
                        // response is handled by the queryplantnameurl branch.
                        queryplantname(collectorBean.getPid());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.dimissDialogSilently(dialog);
                }

            } else if (msg.what == queryplantnameurl.hashCode()) {
                try {
                    // Fills only the plant name. A desc other than ERR_NONE leaves the previous
                    // text in place.
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.optString("desc").equals("ERR_NONE")) {
                        JSONObject dat = object.optJSONObject("dat");
                        String name = dat.optString("name");
                        plant.setText(name);
                    }
                    Utils.dimissDialogSilently(dialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == collectorDeviceMapurl.hashCode()) {
                try {
                    // Response of collectorDeviceMap. It builds one NibainqiBean per entry in
                    // dat.dev and appends it to datalist, so repeated responses add duplicates.
                    // The linked-devices click only requests the map while the list is empty.
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.optString("desc").equals("ERR_NONE")) {
                        JSONObject dat = object.optJSONObject("dat");
                        JSONArray array = dat.optJSONArray("dev");//获取设备状态列表
                        int offlineNum = 0;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            NibainqiBean bean = new NibainqiBean();
                            int devCode = json.optInt("devcode");
                            int devAddr = json.optInt("devaddr");
                            String sn = json.optString("sn");
                            String alias = json.optString("alias");

                            bean.setDecvicecode(devCode);
                            bean.setDeviceaddar(devAddr);
                            bean.setSn(sn);
                            // Every row takes the collector PN, not a per-device one, so later
                            // summary requests for these rows send the collector PN.
                            bean.setPn(devicepn);
                            bean.setName(alias);

                            int status = json.optInt("status");
                            bean.setStatus(status);
                            // Same counting rule as the getDeviceList branch: status 1 is left out
                            // of the count.
                            if (status != 1) {
                                offlineNum++;
                            }

                            datalist.add(bean);
                        }
                        caijiqionlineshebei_tv.setText(offlineNum + "");
                    } else if (object.optString("desc").equals("ERR_NO_DEVICE")) {
                        tips.setText(R.string.no_device);
                        tips.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, object));
                    }

                    // Refreshes the list even when no rows were added, so an error leaves the old
                    // rows visible.
                    adapter.notifyDataSetChanged();

                    // Starts the one-at-a-time summary walk at the current index. Each summary
                    // response calls getgaikuang again until the index passes the end of the list.
                    if (datalist.size() > 0) {
                        getgaikuang(index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.dimissDialogSilently(dialog);
                }
            } else if (msg.what == gaikuangurl.hashCode()) {
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.optString("desc").equals("ERR_NONE")) {
                        JSONObject object1 = object.optJSONObject("dat");
                        JSONObject parameter = object1.optJSONObject("parameter");
                        // The response keys are the lower-case forms of the requested names. A
                        // missing key gives "0.0" instead of an empty string.
                        String outPutPower = parameter.optString(OUTPUT_POWER.toLowerCase(), "0.0");//简单功率
                        String dian1 = parameter.optString(ENERGY_TODAY.toLowerCase(), "0.0");//当日发电量
                        String dian2 = parameter.optString(ENERGY_TOTAL.toLowerCase(), "0.0");//总发电量

                        datalist.get(index).setSimperpower(outPutPower);
                        datalist.get(index).setDayfdl(dian1);
                        datalist.get(index).setTotalfdl(dian2);
                    } else {
                        // A desc other than ERR_NONE still fills the row, with zeros, so the list
                        // never shows stale figures for that device.
                        datalist.get(index).setDayfdl("0.0");
                        datalist.get(index).setTotalfdl("0.0");
                        datalist.get(index).setSimperpower("0.0");
                    }

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so a parse error still moves the walk to the next device
                    // instead of stopping it.
                    index++;
                    getgaikuang(index);
                    Utils.dimissDialogSilently(dialog);
                }


            } else if (msg.what == getjianceyi.hashCode()) {
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.optString("desc").equals("ERR_NONE")) {
                        JSONObject object1 = object.optJSONObject("dat");
                        JSONObject parameter = object1.optJSONObject("parameter");

                        // Environment monitor rows reuse the inverter fields: power holds wind
                        // speed, daily energy holds irradiance, total energy holds ambient
                        // temperature, and dataParam holds back-panel temperature.
                        String feng = parameter.optString("wind_speed");
                        feng = Utils.decimalDeal(feng) + "m/s";
                        String wendu = parameter.optString("temp");
                        wendu = Utils.decimalDeal(wendu) + "℃";
                        String riz = parameter.optString("btemp");
                        riz = Utils.decimalDeal(riz) + "℃";
                        String tempValue = parameter.optString("radiation");
                        float rizhao = 0;
                        // Float.parseFloat fails on an empty string, so an empty radiation value
                        // is replaced with 0.
                        if (TextUtils.isEmpty(tempValue)) {
                            rizhao = Float.parseFloat("0.0");
                        } else {
                            rizhao = Float.parseFloat(parameter.optString("radiation"));
                        }

                        L.e("风速：" + feng + "，日照：" + rizhao + "----环境温度：" + wendu + "----,背板温度：" + riz);
                        datalist.get(index).setSimperpower(feng);
                        datalist.get(index).setDayfdl(Utils.decimalDeal(String.valueOf(rizhao)) + "W/m²");
                        datalist.get(index).setTotalfdl(wendu);
                        datalist.get(index).setDataParam(riz);

                    } else {

                        // Fallback text keeps the units so the row stays readable without data.
                        datalist.get(index).setDayfdl("0.0W/m²");
                        datalist.get(index).setTotalfdl("0.0℃");
                        datalist.get(index).setSimperpower("0.0m/s");
                        datalist.get(index).setDataParam("0.0℃");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Advances the walk and refreshes the list in finally, so a malformed response
                    // still moves on to the next device.
                    index++;
                    getgaikuang(index);
                    adapter.notifyDataSetChanged();
                    Utils.dimissDialogSilently(dialog);
                }
            } else if (msg.what == dianBiaoUrl.hashCode()) {
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.optString("desc").equals("ERR_NONE")) {
                        JSONObject obj = object.optJSONObject("dat");
                        JSONObject parameter = obj.optJSONObject("parameter");
                        // Meter rows fill only the power field, from the lower-case active_power
                        // key. The energy fields keep whatever they held before.
                        String activePower = parameter.optString(DIAN_BIAO_ACTIVE_POWER.toLowerCase());
                        datalist.get(index).setSimperpower(activePower);
                    } else {
                        datalist.get(index).setSimperpower("0.0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    index++;
                    getgaikuang(index);
                    adapter.notifyDataSetChanged();
                    Utils.dimissDialogSilently(dialog);
                }

            } else if (msg.what == radepowerurl.hashCode()) {
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.optString("desc").equals("ERR_NONE")) {
                        // Rated-power response: reads dat from the ratePower object. Unlike the
                        // other summary branches, it advances only inside try, and only requests
                        // the next row while index is inside the list.
                        JSONObject obj = object.optJSONObject("ratePower");
                        String dat = obj.optString("dat");
                        datalist.get(index).setEdpower(dat);
                        index++;
                        if (index < datalist.size()) {
                            getgaikuang(index);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        index++;
                        if (index < datalist.size()) {
                            getgaikuang(index);
                            adapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Utils.dimissDialogSilently(dialog);
                }
            } else if (msg.what == getCollUrl.hashCode()) {
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    if (object.optString("desc").equals("ERR_NONE")) {
                        JSONObject object1 = object.optJSONObject("dat");
                        // Inverter responses use camelCase keys directly under dat, unlike the
                        // parameter-object layout of the other summary branches.
                        String outPutPower = object1.optString("outputPower");//简单功率
                        String dian1 = object1.optString("energyToday");//当日发电量
                        String dian2 = object1.optString("energyTotal");//总发电量
                        datalist.get(index).setSimperpower(outPutPower);
                        datalist.get(index).setDayfdl(dian1);
                        datalist.get(index).setTotalfdl(dian2);
                    } else {
                        // Zeroes all four fields, including dataParam, so a row reused from an
                        // earlier environment-monitor response does not keep a temperature.
                        datalist.get(index).setDayfdl("0.0");
                        datalist.get(index).setTotalfdl("0.0");
                        datalist.get(index).setSimperpower("0.0");
                        datalist.get(index).setDataParam("0.0");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Advances and refreshes in finally, like the other summary branches.
                    index++;
                    getgaikuang(index);
                    Utils.dimissDialogSilently(dialog);
                    adapter.notifyDataSetChanged();
                }

            }
            // Runs for every message, matched or not, so any response closes the shared progress
            // dialog.
            Utils.dimissDialogSilently(dialog);

        }
    };

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initview runs, because initComponent uses componentLayout,
        // dateSelectTv and the chart. initTimeDialog runs last because it reads context, which is
        // set in initview.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caijiqiact_main);
        findViewId();
        timeDialog = new DatePickDialog(this);
        initview();
        initTimeDialog();
    }

    @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
    private void findViewId() {
        // Binds the component and chart views and attaches their click handlers. The date field,
        // the component tab and the refresh button all share switchCompontent, which tells them
        // apart by view id.
        comSwitchTv = findViewById(R.id.component);
        view3 = findViewById(R.id.view3);
        recyclerView = findViewById(R.id.recyclerView);
        lineChart = findViewById(R.id.lineChart);
        rightTextTv = findViewById(R.id.right_text_tv);
        leftTextTv = findViewById(R.id.left_text_tv);
        leftIv = findViewById(R.id.left_iv);
        rightIv = findViewById(R.id.right_iv);
        comSeekBar = findViewById(R.id.small_seekbar);
        componentLayout = findViewById(R.id.small_collector_layout);
        dataTypeTv = findViewById(R.id.data_type_tv);
        localTimeTv = findViewById(R.id.local_time_tv);
        dateSelectTv = findViewById(R.id.sc_date_tv);

        dataTypeTv.setOnClickListener(this::showDataTypeWindow);

        leftIv.setOnClickListener(this::seekBarReduce);
        rightIv.setOnClickListener(this::seekBarAdd);

        comSwitchTv.setOnClickListener(this::switchCompontent);
        dateSelectTv.setOnClickListener(this::switchCompontent);
        findViewById(R.id.refresh_device_count).setOnClickListener(this::switchCompontent);
    }

    @SuppressLint({"SetTextI18n", "WrongConstant"})
    private void initview() {
        context = this;
        iv = findViewById(R.id.iv);
        Intent intent = getIntent();
        if (intent != null) {
            // Any missing extra becomes null. A null devCode skips the device-type check below,
            // and a null devicepn is formatted into every request URL.
            devicepn = intent.getStringExtra("devicepn");
            devCode = intent.getStringExtra("devicecode");
            devAddr = intent.getStringExtra("deviceaddr");
            devSn = intent.getStringExtra("devicesn");
            plantId = intent.getStringExtra("plantId");
        }
        caijiqiname = findViewById(R.id.caijiqinametv);
        iv = findViewById(R.id.iv);
        // The header picture is chosen from the PN through Utils.pn2CollectorPic.
        iv.setBackgroundResource(Utils.pn2CollectorPic(devicepn, true));
        caijiqipn = findViewById(R.id.pn);
        caijiqipn.setText(devicepn);
        set_lay = findViewById(R.id.set_lay);
        name_edt = findViewById(R.id.name_edt);
        last_tv = findViewById(R.id.last_tv);
        setting_iv = findViewById(R.id.setting_iv);
        sure_tv = findViewById(R.id.sure_tv);
        findViewById(R.id.out_time_lay).setVisibility(View.GONE);
        lv = findViewById(R.id.lv);
        nodata = findViewById(R.id.nodata);
        // The adapter keeps a reference to datalist, so later additions only need a
        // notifyDataSetChanged.
        adapter = new NibianqiAdapter(datalist, context);
        lv.setAdapter(adapter);
        back_lay = findViewById(R.id.back_lay);
        back = findViewById(R.id.back);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        scrollView = findViewById(R.id.scrollview);
        canshu = findViewById(R.id.canshu);
        lianjieshbei = findViewById(R.id.lianjieshbei);

        plant = findViewById(R.id.plant_name);
        shebeipp = findViewById(R.id.pinpai_tv);
        xinghao = findViewById(R.id.xinghaotv);
        caijiqistatus_tv = findViewById(R.id.caijiqistatus_tv);

        caijiqistyple_tv = findViewById(R.id.caijiqistyple_tv);
        caijiqipn_tv = findViewById(R.id.caijiqipn_tv);
        caijiqipn_tv.setText(devicepn);
        caijiqiname_tv = findViewById(R.id.caijiqiname_tv);
        caijiqishujupl_tv = findViewById(R.id.caijiqishujupl_tv);
        caijiqixintiao_tv = findViewById(R.id.caijiqixintiao_tv);
        caijiqigujian_tv = findViewById(R.id.caijiqigujian_tv);
        caijiqicctime_tv = findViewById(R.id.caijiqicctime_tv);

        caijiqishebeisum_tv = findViewById(R.id.caijiqishebeisum_tv);
        caijiqionlineshebei_tv = findViewById(R.id.caijiqionlineshebei_tv);
        caijiqijihuotime_tv = findViewById(R.id.caijiqijihuotime_tv);

        outtime_tv = findViewById(R.id.outtime_tv);
        shiyonglv_tv = findViewById(R.id.shiyonglv_tv);
        GPRS_status_tv = findViewById(R.id.GPRS_status_tv);

        // tips and nodata are the same view, found by the same id.
        tips = findViewById(R.id.nodata);


        //判断该设备是不是 小微逆变器
        if (!(devCode == null || devCode.isEmpty())) {
            // A devCode that fails to parse stays 0 and is then checked as code 0.
            int code = 0;

            try {
                code = Integer.parseInt(devCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Micro-inverter collectors open on the component tab: its layout, tab button and
            // view3 are shown, and the other tab markers are hidden. Other collectors hide the
            // component tab completely and mark the parameters tab.
            if (Utils.isSmallInverter(code)) {
                isSmallInterver = true;
                componentLayout.setVisibility(View.VISIBLE);
                comSwitchTv.setVisibility(View.VISIBLE);
                view3.setVisibility(View.VISIBLE);
                view1.setVisibility(View.INVISIBLE);
                view2.setVisibility(View.INVISIBLE);
                // A failure while building the component UI is only logged, so the rest of the
                // screen still loads.
                try {
                    initComponent();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                isSmallInterver = false;
                componentLayout.setVisibility(View.GONE);
                comSwitchTv.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.INVISIBLE);
            }

        }

        initListener();

        // The dialog must exist before the two requests below, because both show it through
        // Utils.showDialogSilently.
        dialog = new CustomProgressDialog(this, getResources()
                .getString(R.string.wanming), R.drawable.frame);
        getCollectorData();
        getDeviceList();

    }

    private void initTimeDialog() {
        // The title follows Utils.isZh. The picker is set to year-month-day and the change
        // listener is cleared, so only a confirmed choice triggers a reload.
        timeDialog.setYearLimt(100);
        if (Utils.isZh(context)) {
            timeDialog.setTitle("选择时间");
        } else {
            timeDialog.setTitle("Select Date");
        }
        timeDialog.setType(DateType.TYPE_YMD);
        timeDialog.setMessageFormat("yyyy-MM-dd");
        timeDialog.setOnChangeLisener(null);
        timeDialog.setOnSureLisener(date -> {
            String date1 = Utils.DateFormat("yyyy-MM-dd", date);
            dateSelectTv.setText(date1);
            // Joins the chosen date with the slider's time of day. For example, progress 37800
            // plus today's midnight gives "10:30:00", so the request date becomes the chosen day
            // followed by " 10:30:00".
            date1 = date1 + " " + timeMillis2Date((componentProgress + conponentTimeIntervel) * 1000, 1);
            getComponentList(date1);
        });
    }


    /**
     * 初始化小微逆变器
     */
    private void initComponent() throws Exception {
        // Builds the three parallel data-type lists, the 8-column component grid with its click
        // handling, the drop-down, an empty chart, and the slider range, then loads the component
        // list for now.
        componentBeanList = new ArrayList<>();
        String[] datatype = getResources().getStringArray(R.array.collector_component_type);
        String[] datatypeDesc = getResources().getStringArray(R.array.collector_component_type_desc);
        String[] datatypeUnit = getResources().getStringArray(R.array.collector_component_type_unit);
        // The loop length comes from the label array, so the desc and unit arrays must have at
        // least as many entries or this throws, and initview only logs the error.
        for (int i = 0; i < datatype.length; i++) {
            dataTypeList.add(datatype[i]);
            dataTypeListDesc.add(datatypeDesc[i]);
            dataTypeListUnit.add(datatypeUnit[i]);
        }
        componentAdapter = new ComponentAdapter(context, componentBeanList);
        // Eight components per grid row.
        GridLayoutManager manager = new GridLayoutManager(this, 8);
        recyclerView.addItemDecoration(new ComponentItemDecoration(context));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(componentAdapter);
        dateSelectTv.setText(Utils.DateFormat("yyyy-MM-dd", new Date()));

        //设置RecyclerView的子项点击事件
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(context, recyclerView, new RecyclerViewClickListener.OnItem2ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap selects the component, fetches its single values into a popup, and reloads
                // the chart for it with the current data type.
                componentIndex = position;
                try {

                    ComponentBean item = componentBeanList.get(componentIndex);
                    singleDevSn = item.getSn();
                    singleDevAddr = item.getDevaddr();
                    singleDevCode = item.getDevcode();
                    singleId = item.getId();
                    showView = null;
                    showView = view;

                    //刷新视图
                    for (int i = 0; i < componentBeanList.size(); i++) {
                        ComponentBean componentBean = componentBeanList.get(i);
                        // Only rows whose highlight changes are refreshed: the one highlighted
                        // before and the tapped one. The flag is then set so that only the tapped
                        // row is highlighted.
                        if (componentBean.isChangeBg() || i == position) {
                            componentAdapter.notifyItemChanged(i);
                        }
                        componentBean.setChangeBg(i == position);
                    }
                    // The dialog is closed by querySingleComponentData's onAfter.
                    Utils.showDialogSilently(dialog);
                    querySingleComponentData(item.getDate());

                    // Copying the component into devSn, devAddr and deviceId makes
                    // getLineChartData, the alias edit and device control act on this component.
                    devSn = singleDevSn;
                    devAddr = singleDevAddr + "";
                    deviceId = item.getId();
                    getLineChartData(dataTypeListDesc.get(dataTypeIndex));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        //添加下拉列表的点击事件
        mSpinerPopWindow = new SpinerPopWindow<String>(this, dataTypeList, popItemClickListener);
        // Requires the label array to be non-empty. The drop-down opens on the first type, which
        // matches dataTypeIndex 0.
        dataTypeTv.setText(dataTypeList.get(0));
        mSpinerPopWindow.setOnDismissListener(popDismissListener);

        // Draws an empty chart with the first unit so the view is set up before any data arrives.
        setLineChartData(xlist, ylist, "", dataTypeListUnit.get(dataTypeIndex));
        long currentTime = System.currentTimeMillis();
        //设置当前的时间
        localTimeTv.setText(timeMillis2Date(currentTime, 0));


        // The slider covers today in seconds. The range runs from 0 to the gap between 00:00:00
        // and 23:59:59, which is 86399, and it starts at the current second of the day.
        conponentTimeIntervel = getTimeMillis(0) / 1000;
        seekbarMin = 0;
        seekbarMax = (int) ((getTimeMillis(1) - getTimeMillis(0)) / 1000);


        L.e(tag, "start time:" + seekbarMin + "    ," + "end time:" + seekbarMax);
        comSeekBar.setMax(seekbarMax);
        componentProgress = (int) (currentTime / 1000 - conponentTimeIntervel);
        comSeekBar.setProgress(componentProgress);
        // The first load sends no date, so the server decides which time to use.
        getComponentList(null);


    }

    /**
     * 显示曲线图下拉列表框
     */
    public void showDataTypeWindow(View view) {
        // The drop-down is as wide as the label it opens under. The arrow flips here and flips
        // back on dismiss.
        mSpinerPopWindow.setWidth(dataTypeTv.getWidth());
        mSpinerPopWindow.showAsDropDown(dataTypeTv);
        setTextImage(dataTypeTv);

    }

    /**
     * 减少seekbar的值
     */
    @SuppressLint("SetTextI18n")
    public void seekBarReduce(View view) {


        // Steps the slider back 600 s and reloads the components for the new time on the selected
        // date.
        int progress = comSeekBar.getProgress();
        long localTime = 0;

        // With seekbarMin at 0, this returns when the slider is already at or below 0.
        if (progress + seekbarMin <= seekbarMin) {
            return;
        }


        if (componentProgress > seekbarMin) {
            // Example: progress 37800 (10:30) becomes 37200, so the label shows "10:20" and the
            // request time ends in "10:20:00".
            componentProgress -= seekbarIntervalTime;
            localTime = (componentProgress + conponentTimeIntervel) * 1000;
            L.e(tag, "前十分钟：" + localTime);
            localTimeTv.setText(timeMillis2Date(localTime, 0));
            comSeekBar.setProgress(componentProgress);
        } else {
            comSeekBar.setProgress(0);
        }


        try {
            // Refreshes the single-component fields from the selected row before the list request.
            // This throws and is caught when the list is empty or componentIndex is past its end.
            ComponentBean item = componentBeanList.get(componentIndex);
            singleDevSn = item.getSn();
            singleDevAddr = item.getDevaddr();
            singleDevCode = item.getDevcode();
            singleId = item.getId();
            String toString = dateSelectTv.getText().toString();
            // Only the hour and minute of localTime are used, with seconds fixed at ":00".
            toString += " " + timeMillis2Date(localTime, 1);
            getComponentList(toString);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 增加seekbar的值
     */
    @SuppressLint("SetTextI18n")
    public void seekBarAdd(View view) {
        int progress = comSeekBar.getProgress();
        long localTime = 0;
        // Stops at the end of the day. The step adds a full 600 s, so the value set on the slider
        // can go past seekbarMax, and the SeekBar then shows it at its maximum.
        if (progress >= seekbarMax) {
            return;
        }

        if (componentProgress < seekbarMax) {
            // Example: progress 37800 (10:30) becomes 38400, shown as "10:40".
            componentProgress += seekbarIntervalTime;
            localTime = (componentProgress + conponentTimeIntervel) * 1000;
            L.e(tag, "后十分钟：" + localTime);
            localTimeTv.setText(timeMillis2Date(localTime, 0));
            comSeekBar.setProgress(componentProgress);
        } else {
            comSeekBar.setProgress(seekbarMax);
        }

        try {
            ComponentBean item = componentBeanList.get(componentIndex);
            singleDevSn = item.getSn();
            singleDevAddr = item.getDevaddr();
            singleDevCode = item.getDevcode();
            singleId = item.getId();
            String toString = dateSelectTv.getText().toString();
            toString += " " + timeMillis2Date(localTime, 1);
            getComponentList(toString);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 设置图片的位置
     */
    private void setTextImage(TextView textView) {
        // Sets the right-hand drawable of the text view to an up or down arrow. The bounds are set
        // to the drawable's minimum size because setCompoundDrawables draws nothing without
        // bounds.
        if (textView == null) {
            return;
        }
        int iconRes;
        // 箭头随下拉框的开关翻转（popShowIndex 1 为打开）
        if (popShowIndex == 1) {
            iconRes = R.drawable.icon_down;
            popShowIndex = 0;
        } else {
            iconRes = R.drawable.icon_up;
            popShowIndex = 1;
        }
        try {
            Drawable drawable = getResources().getDrawable(iconRes);

            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchCompontent(View view) {
        // The date view opens the picker, the component tab switches to showType 0, and the
        // refresh button calls sendQueryDeviceCount.
        int id = view.getId();
        if (id == R.id.sc_date_tv) {
            timeDialog.show();
        } else if (id == R.id.component) {

            showType = 0;
            isShowComponent();
        } else if (id == R.id.refresh_device_count) {
            sendQueryDeviceCount();
        }

    }

    private void isShowComponent() {
        // Shows exactly one content area and its tab marker for showType. view3 stays gone on
        // collectors that are not micro-inverter collectors.
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.GONE);
        if (isSmallInterver) {
            view3.setVisibility(showType == 0 ? View.VISIBLE : View.INVISIBLE);
        }
        view1.setVisibility(showType == 1 ? View.VISIBLE : View.INVISIBLE);
        view2.setVisibility(showType == 2 ? View.VISIBLE : View.INVISIBLE);
        componentLayout.setVisibility(showType == 0 ? View.VISIBLE : View.GONE);
        lv.setVisibility(showType == 2 ? View.VISIBLE : View.GONE);
        scrollView.setVisibility(showType == 1 ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        //给SeekBar添加事件监听
        comSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reloads only when the user lets go of the thumb, not on every progress change,
                // so dragging sends a single request.
                componentProgress = seekBar.getProgress();
                comSeekBar.setProgress(componentProgress);

                // Converts the slider seconds back to epoch milliseconds. For example, 37800 plus
                // the midnight seconds, times 1000, gives the 10:30 instant.
                long localTime = (componentProgress + conponentTimeIntervel) * 1000;
                localTimeTv.setText(timeMillis2Date(localTime, 0));

                String toString = dateSelectTv.getText().toString();
                toString += " " + timeMillis2Date(localTime, 1);
                getComponentList(toString);

            }
        });


        lv.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            // Opens the detail screen for the tapped linked device and passes its sn, pn, code,
            // name and address as string extras.
            NibainqiBean bean = datalist.get(position);
            if (bean == null) {
                CustomToast.longToast(context, R.string.data_error);
                return;
            }
            int dc = bean.getDecvicecode();
            XLog.d("lv.setOnItemClickListener==" + bean.getDecvicecode());
            intent.putExtra("devicesn", bean.getSn());
            intent.putExtra("devicepn", bean.getPn());
            intent.putExtra("devicecode", dc + "");
            intent.putExtra("devicename", bean.getName());
            intent.putExtra("deviceaddr", bean.getDeviceaddar() + "");
            Class<?> c;
            // The first matching family wins, so a code that matches several checks goes to the
            // earliest one. Codes matching none only show a toast.
            if (Utils.isInverter(dc) || Utils.isSmallInverter(dc)) {//逆变器
                c = NibianqiinfoAct.class;
            } else if (Utils.isCombinerBox(dc)) {//汇流箱
                c = DeviceBoxesActivity.class;
            } else if (Utils.isEnvMonitor(dc)) {//环境监测仪
                c = JianceyiAct.class;
            } else if (Utils.isSupplyMeter(dc)) {//防逆流电表
                c = DianbiaoAct.class;
            } else if (Utils.isfanggudao(dc)) {//防孤岛
                c = FanggudaoAct.class;
            } else if (Utils.isEnergyStorage(dc)) {
                c = EnergyStorageActivity.class;
            } else if (Utils.isCharger(dc)) {//充电桩
                c = ChargerActivity.class;
            } else {
                CustomToast.longToast(context, R.string.device_type_error);
                return;
            }
            intent.setClass(context, c);
            context.startActivity(intent);
            // This screen closes after starting the device screen.
            finish();
        });
        back_lay.setOnClickListener(v -> finish());
        canshu.setOnClickListener(v -> {
            showType = 1;
            isShowComponent();
        });
        lianjieshbei.setOnClickListener(v -> {

            // Switches to the device list and restarts the summary walk from the first row. The
            // map is requested only while the list is empty. Otherwise the existing rows are
            // refreshed with new summaries.
            showType = 2;
            isShowComponent();
            index = 0;
            // A fresh dialog replaces the shared one before the walk begins.
            dialog = new CustomProgressDialog(context, getResources()
                    .getString(R.string.wanming), R.drawable.frame);
            if (datalist.size() == 0) {
                collectorDeviceMap();
            } else {
                index = 0;
                getgaikuang(index);
            }
        });

        set_lay.setOnClickListener(this::showPopupWindow);


        sure_tv.setOnClickListener(v -> xiugai());
    }

    @SuppressLint("WrongConstant")
    private void sendQueryDeviceCount() {
        CustomToast.longToast(context,"未完成");
    }


    private void getDeviceList() {
        Utils.showDialogSilently(dialog);
        // Queries the linked-device statuses for the collector. The reply is handled by the
        // getDeviceListUrl branch and only updates the count.
        String url = Misc.printf2Str("&action=queryCollectorDevicesStatus&pn=%s", devicepn);
        getDeviceListUrl = Utils.ownervenderfomaturl(context, url);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, getDeviceListUrl, false, "数据加载中...");
    }

    /**
     * 获取曲线图数据
     */
    private void getLineChartData(String type) {
        // Requests one field for the whole selected day, from 00:00:00 to 23:59:59, for the
        // current component. The field name comes from dataTypeListDesc.
        String date = dateSelectTv.getText().toString();
        String startStr = date + " 00:00:00";
        String endStr = date + " 23:59:59";
        try {
            startStr = URLEncoder.encode(startStr, "UTF-8");
            endStr = URLEncoder.encode(endStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // URLEncoder turns spaces into "+". Replacing "+" with "%20" sends them as a
        // percent-encoded space, so "yyyy-MM-dd 00:00:00" is sent as "yyyy-MM-dd%2000%3A00%3A00".
        startStr = startStr.replace("+", "%20");
        endStr = endStr.replace("+", "%20");
        String reqStr = "&action=queryDeviceChartFieldDetailData" +
                "&pn=%s&devcode=%s&sn=%s&devaddr=%s&field=%s&id=%s&precision=5&sdate=%s&edate=%s";
        String url = Misc.printf2Str(reqStr,
                devicepn,
                devCode,
                devSn,
                devAddr,
                type,
                deviceId,
                startStr,
                endStr);

        String sb = Utils.ownervenderfomaturl(context, url);
        L.e(tag, sb);
        OkHttpUtils.get().url(sb).build().execute(new DataDetailJsonCallback() {

            @Override
            public void onServerRspSuccess(List<DataDetail.DataDetailBean> list, int id) {
                // The x and y lists are fields reused for every chart load, so they are cleared
                // before refilling.
                xlist.clear();
                ylist.clear();
                // With an empty list the axes are cleared and the chart is redrawn empty, so no
                // previous curve stays on screen.
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        DataDetail.DataDetailBean bean = list.get(i);
                        String key = bean.getKey();
                        String val = bean.getVal();
                        //key 形如 yyyy-MM-dd HH:mm，取小时
                        String substring = key.substring(key.indexOf(" ") + 1, key.indexOf(":"));

                        try {
                            // Example: key "yyyy-MM-dd 08:05" gives "08" between the space and the
                            // first colon, and parseInt turns it into label "8". A non-numeric
                            // hour is kept as the raw text.
                            xlist.add(Integer.parseInt(substring) + "");
                        } catch (Exception e) {
                            xlist.add(substring);
                            e.printStackTrace();
                        }
                        // Each value goes through Utils.decimalDeal before parsing. A value that
                        // still does not parse throws, the exception escapes this callback, and
                        // the chart is not redrawn.
                        ylist.add(Float.parseFloat(Utils.decimalDeal(val)));
                    }
                }
                setLineChartData(xlist, ylist, "", dataTypeListUnit.get(dataTypeIndex));
            }

            @Override
            public void onServerRspException(Rsp res, int id) {
                // A server-side error clears the chart instead of leaving the previous curve.
                L.e(Misc.printf2Str("onServerRspException,err=%s,desc=%s", res.err, res.desc));
                xlist.clear();
                ylist.clear();
                setLineChartData(xlist, ylist, "", dataTypeListUnit.get(dataTypeIndex));

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only logs, so the chart keeps whatever it last showed.
                e.printStackTrace();
            }
        });
    }


    /**
     * 设置线形图的数据
     */
    private void setLineChartData(List<String> xlist, List<Float> ylist, String title, String unit) {


        // MLineChart.initview takes the point lists. The rest turns the fill and the vertical grid
        // off, keeps the horizontal grid, and shows y labels with one decimal place.
        lineChart.initview(xlist, ylist, title, unit);
        lineChart.setDrawFilled(false);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getAxisLeft().setDrawGridLines(true);
        lineChart.setDrawGridBackground(true);
        lineChart.setDrawBorders(false);
        YAxis leftAxis = lineChart.getAxisLeft();
        // About four y labels, not forced to exactly four.
        leftAxis.setLabelCount(4, false);
        leftAxis.setValueFormatter(new DefaultYAxisValueFormatter(1));
    }

    /**
     * 获取组件列表
     */
    private void getComponentList(String date) {
        // Loads all micro-inverter components of the collector, optionally at a given date-time.
        // On success it highlights one component and reloads the chart for it.
        String url = "&action=queryCollectorMicroInverse&pn=" + devicepn;

        if (date != null) {
            String dateUrlEncode = "";
            try {
                dateUrlEncode = URLEncoder.encode(date, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url += "&date=" + dateUrlEncode;
        }
        // The single-component values are sent unencoded and only while isQuerySingle is true.
        if (isQuerySingle) {
            url += "&devcode=" + singleDevCode + "&devaddr=" + singleDevAddr + "&sn=" + singleDevSn;
        }
        url = Utils.ownervenderfomaturl(context, url);
        L.e(tag, url);
        OkHttpUtils.get().url(url).build().execute(new ComponentJsonCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onServerRspSuccess(List<ComponentBean> list, int id) {
                // The list is cleared and redrawn first, so a response with no items leaves an
                // empty grid.
                componentBeanList.clear();
                componentAdapter.notifyDataSetChanged();
                try {
                    if (list.size() > 0) {
                        componentBeanList.addAll(list);
                        // Keeps the current selection when it still fits. For example, with
                        // componentIndex 10 and 6 new items, item 0 is highlighted, but
                        // componentIndex stays 10.
                        ComponentBean item = list.get(componentIndex < list.size() ? componentIndex : 0);
                        item.setChangeBg(true);
                        componentAdapter.notifyDataSetChanged();
                        // The highlighted component becomes the device for chart, alias and
                        // control requests. Unlike a tap, this also replaces devCode.
                        devSn = item.getSn();
                        devAddr = item.getDevaddr() + "";
                        devCode = item.getDevcode() + "";
                        deviceId = item.getId();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every successful response, even an empty one, and then uses the
                // previous device fields.
                getLineChartData(dataTypeListDesc.get(dataTypeIndex));

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onServerRspException(Rsp res, int id) {
                L.e(String.format("err:%s,desc=%s", res.err, res.desc));

                componentBeanList.clear();
                componentAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();

            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // onAfter closes the dialog for success, server error and network failure alike.
                Utils.dimissDialogSilently(dialog);
            }
        });
        // Cleared right after the request is queued, while the reply is still pending.
        isQuerySingle = false;

    }

    /**
     * 查询单个组件的值
     */
    private void querySingleComponentData(String date) {

        try {
            // The component's own date string is URL-encoded. A null date here throws, and the
            // exception reaches the grid click handler, which catches it.
            date = URLEncoder.encode(date, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String reqStr = "&action=queryCollectorDeviceMicro" +
                "&pn=%s&devcode=%s&sn=%s&devaddr=%s&id=%s&date=%s";
        String url = Misc.printf2Str(reqStr,
                devicepn,
                singleDevCode,
                singleDevSn,
                singleDevAddr,
                singleId,
                date);

        String sb = Utils.ownervenderfomaturl(context, url);
        L.e(tag, sb);
        OkHttpUtils
                .get()
                .url(sb)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();

                        // On a network failure the popup still opens, using the list item's name
                        // and value with zero voltage and current.
                        if (componentIndex < componentBeanList.size()) {
                            ComponentBean bean = componentBeanList.get(componentIndex);
                            String power = bean.getName();
                            String powerVale = Utils.decimalDeal(bean.getVal());
                            showComponentPopupWindow(showView, power, powerVale + " W", "0.0 V", "0.0 A");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            SingleComponentBean bean = new Gson().fromJson(response, SingleComponentBean.class);

                            // err 0 is treated as success. Anything else uses the same list-based
                            // fallback as a network failure.
                            if (bean.getErr() == 0) {
                                //根据返回的数据设置功率、电压、电流
                                SingleComponentBean.SingleComponent dat = bean.getDat();
                                String snid = dat.getSnid();

                                List<SingleComponentBean.Component> par = dat.getPar();

                                // Defaults shown for any quantity the response does not include.
                                String power = "0.0 W",
                                        voltage = "0.0 V",
                                        electriCurrent = "0.0 A";
                                if (par.size() > 0) {
                                    for (int i = 0; i < par.size(); i++) {
                                        SingleComponentBean.Component pa = par.get(i);
                                        String unit = pa.getUnit();
                                        // Parameters are sorted by name: names containing
                                        // pv_output_power are power, names containing pv_voltage
                                        // are voltage, and every other name counts as current. If
                                        // several match, later entries overwrite earlier ones.
                                        if (pa.getPar().contains("pv_output_power")) {//功率
                                            power = Utils.decimalDeal(pa.getVal()) + " " + (unit.isEmpty() ? "W" : unit);
                                        } else if (pa.getPar().contains("pv_voltage")) {//电压
                                            voltage = Utils.decimalDeal(pa.getVal()) + " " + (unit.isEmpty() ? "V" : unit);
                                        } else {//电流
                                            electriCurrent = Utils.decimalDeal(pa.getVal()) + " " + (unit.isEmpty() ? "A" : unit);
                                        }
                                    }
                                }
                                // The popup title is the snid from the response, not the list
                                // item's name.
                                showComponentPopupWindow(showView, snid, power, voltage, electriCurrent);

                            } else {
                                if (componentIndex < componentBeanList.size()) {
                                    ComponentBean item = componentBeanList.get(componentIndex);
                                    String power = item.getName();
                                    String powerVale = Utils.decimalDeal(item.getVal());
                                    showComponentPopupWindow(showView, power, powerVale + " W", "0.0 V", "0.0 A");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        Utils.dimissDialogSilently(dialog);
                    }
                });
    }


    private void getgaikuang(int i) {
        // Ends the one-by-one summary walk once index passes the last row. An empty list returns
        // at once.
        if (i >= datalist.size()) {
            return;
        }
        String pn = datalist.get(i).getPn();
        int code = datalist.get(i).getDecvicecode();
        String sn = datalist.get(i).getSn();
        int addr = datalist.get(i).getDeviceaddar();
        // Chooses the request by device family. Each branch stores its URL in a different field,
        // which decides the handler branch its reply reaches. Environment monitors are checked
        // first.
        if (Utils.isEnvMonitor(code)) {//环境监测仪
            String url = "&action=webQueryDeviceKeyParameter&pn=%s&devcode=%s&devaddr=%s&sn=%s&parameter=WIND_SPEED,TEMP,RADIATION,BTEMP";
            // The environment-monitor request sends the collector PN, while the other families
            // send the row's PN.
            url = Misc.printf2Str(url, devicepn, code, addr, sn);
            getjianceyi = Utils.ownervenderfomaturl(context, url);
            NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, getjianceyi, false, "电站数据加载中...");
        } else if (Utils.isSupplyMeter(code)) {//电表
            String url = "&action=webQueryDeviceKeyParameter&pn=%s&devcode=%s&devaddr=%s&sn=%s&parameter=%s";
            url = Misc.printf2Str(url, pn, code, addr, sn, DIAN_BIAO_ACTIVE_POWER);
            dianBiaoUrl = Utils.ownervenderfomaturl(context, url);
            NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, dianBiaoUrl, false, "数据加载中...");
        } else if (Utils.isInverter(code) || Utils.isSmallInverter(code)) {//逆变器
            // Inverter and micro-inverter rows ask for today's energy figures, with today's date
            // formatted as yyyy-MM-dd.
            String date = Utils.DateFormat("yyyy-MM-dd", Calendar.getInstance().getTime());
            String url = "&action=queryDeviceEnergyQuintetOneDay&pn=%s&devcode=%s&devaddr=%s&sn=%s&date=%s";
            url = Misc.printf2Str(url, pn, code, addr, sn, date);
            getCollUrl = Utils.ownervenderfomaturl(context, url);
            NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, getCollUrl, false, "数据加载中...");
        } else {
            // Any other device asks for output power, today's energy and total energy in one
            // comma-separated parameter list.
            String params = OUTPUT_POWER + "," + ENERGY_TODAY + "," + ENERGY_TOTAL;
            String url = "&action=webQueryDeviceKeyParameter&pn=%s&devcode=%s&devaddr=%s&sn=%s&parameter=%s";
            url = Misc.printf2Str(url, pn, code, addr, sn, params);
            gaikuangurl = Utils.ownervenderfomaturl(context, url);
            NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, gaikuangurl, false, "数据加载中...");
        }

    }

    /**
     * Request URL fields. Each doubles as the routing key that the handlers compare with msg.what,
     * so each must be set before its request starts.
     */
    String getjianceyi = "";
    String getCollectorDataUrl = "";

    /**
     * Loads collector details. The reply fills the info panel and then requests the plant name.
     */
    private void getCollectorData() {
        String url = "&action=webQueryCollectorInfo&pn=%s";
        url = Misc.printf2Str(url, devicepn);
        getCollectorDataUrl = Utils.ownervenderfomaturl(context, url);
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, getCollectorDataUrl, false, "电站数据加载中...");
    }

    String collectorDeviceMapurl = "";

    /**
     * Same action as getDeviceList, with the dialog shown first.
     */
    private void collectorDeviceMap() {
        Utils.showDialogSilently(dialog);
        String url = "&action=queryCollectorDevicesStatus&pn=%s";
        url = Misc.printf2Str(url, devicepn);
        collectorDeviceMapurl = Utils.ownervenderfomaturl(context, url);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, collectorDeviceMapurl, false, "数据加载中...");

    }

    String queryplantnameurl = "";

    /**
     * Looks up the plant name by plant id. The reply sets the plant text view.
     */
    private void queryplantname(int id) {
        String url = "&action=queryPlantInfo&plantid=%s";
        url = Misc.printf2Str(url, id);
        queryplantnameurl = Utils.ownervenderfomaturl(context, url);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryplantnameurl, false, "数据加载中...");
    }

    String radepowerurl = "";

    /**
     * Requests a row's rated power. The reply goes to the radepowerurl branch, which writes into
     * datalist.get(index), so index must equal i while it is pending.
     */
    private void getradepower(int i) {
        NibainqiBean bean = datalist.get(i);
        if (bean == null) {
            L.e("Data", "获取逆变器额定功率失败----function:getradepower()");
            return;
        }
        String pn = bean.getPn();
        int code = bean.getDecvicecode();
        String sn = bean.getSn();
        int addr = bean.getDeviceaddar();

        String url = "&action=jianceyidata&pn=%s&sn=%s&devcode=%s&devaddr=%s";
        url = Misc.printf2Str(url, pn, sn, code, addr);
        radepowerurl = Utils.ownervenderfomaturl(context, url);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, radepowerurl, false, "电站数据加载中...");
    }

    // 显示popWindow
    private void showComponentPopupWindow(View view, String componentCode, String componentPower, String componentVoltate, String componentElecriCurrent) {
        L.e("");
        // A new popup is built for each call and replaces mCirclePop. Focus and outside touches
        // are enabled, so tapping outside closes it.
        mCirclePop = EasyPopup.create()
                .setContentView(this, R.layout.component_popupwindow_layout)
                .setFocusAndOutsideEnable(true)
                .apply();
        TextView tv0 = (TextView) mCirclePop.findViewById(R.id.component_code_text_tv);
        TextView tv1 = (TextView) mCirclePop.findViewById(R.id.component_power_text_tv);
        TextView tv2 = (TextView) mCirclePop.findViewById(R.id.component_voltage_text_tv);
        TextView tv3 = (TextView) mCirclePop.findViewById(R.id.component_electri_text_tv);
        tv0.setText(componentCode);
        tv1.setText(componentPower);
        tv2.setText(componentVoltate);
        tv3.setText(componentElecriCurrent);


        if (componentIndex > 8) {
            int column = componentIndex % 8;
        }
        // The popup is anchored to the whole grid with zero offsets, not to the tapped cell.
        mCirclePop.showAtAnchorView(recyclerView, 0, 0, 0, 0);
        //点击弹窗内容时关闭弹窗
        mCirclePop.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the popup content also closes it.
                mCirclePop.dismiss();
            }
        });
    }

    private void showPopupWindow(View view) {
        // Settings menu below the gear. Data control is hidden and collector restart is shown.
        // Each entry closes the menu before acting.
        View contentView = LayoutInflater.from(context).inflate(R.layout.setting_lay, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout xiugaimingzi_lay = contentView.findViewById(R.id.xiugaimingzi_lay);
        LinearLayout delet_lay = contentView.findViewById(R.id.delet_lay);
        LinearLayout shujutiaoshi_lay = contentView.findViewById(R.id.shujutiaoshi_lay);

//        获取数据控制的布局
        LinearLayout shujukongzhi_lay = contentView.findViewById(R.id.shujukongzhi_lay);
        LinearLayout resetLayout = contentView.findViewById(R.id.reset_lay);
        shujukongzhi_lay.setVisibility(View.GONE);
        resetLayout.setVisibility(View.VISIBLE);
        //重启采集器
        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                final Dialog dialog = new Dialog(context, R.style.MessageDialog);
                View contentView = View.inflate(context, R.layout.delete_plant_confirm, null);
                dialog.setContentView(contentView);
                TextView tv1 = contentView.findViewById(R.id.tv1);
                TextView tv2 = contentView.findViewById(R.id.tv2);
                tv2.setText(R.string.reset_collector_msg);
                tv1.setText(R.string.reset_collector_title);
                Button cancebtn = contentView.findViewById(R.id.cancebtn);
                Button okbtn = contentView.findViewById(R.id.okbtn);
                cancebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.dimissDialogSilently(dialog);
                    }
                });
                okbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The restart is sent only when Utils.checkAccountNoPermission returns
                        // true. Otherwise a no-permission toast shows and the dialog stays open.
                        if (!Utils.checkAccountNoPermission(context)) {
                            CustomToast.shortToast(context, R.string.account_no_permission);
                            return;
                        }

                        Utils.dimissDialogSilently(dialog);
                        restartCollector();

                    }
                });
                dialog.show();
            }
        });


//        修改别名
        xiugaimingzi_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupWindow.dismiss();
                // The alias is edited in EditDeviceAliasAct with the current name prefilled. The
                // result comes back in onActivityResult.
                Intent intent = new Intent(CaijiqiinfoAct.this, EditDeviceAliasAct.class);
                intent.putExtra(EditDeviceAliasAct.EXTRA_PN, devicepn);
                String collectorName = caijiqiname.getText().toString().trim();


                L.e("debug", "设备别名：" + collectorName);
                intent.putExtra(EditDeviceAliasAct.EXTRA_VALUE, collectorName);
                startActivityForResult(intent, REQUEST_CODE_EDIT_ALIAS);
            }
        });
//        删除设备
        delet_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                final Dialog dialog = new Dialog(context, R.style.MessageDialog);
                View contentView = View.inflate(context, R.layout.delete_plant_confirm, null);
                dialog.setContentView(contentView);
                TextView tv1 = contentView.findViewById(R.id.tv1);
                TextView tv2 = contentView.findViewById(R.id.tv2);
                tv2.setText(R.string.delet_info);
                tv1.setText(R.string.delet);
                Button cancebtn = contentView.findViewById(R.id.cancebtn);
                Button okbtn = contentView.findViewById(R.id.okbtn);
                cancebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.dimissDialogSilently(dialog);
                    }
                });
                okbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.dimissDialogSilently(dialog);
                        deletdevice();
                    }
                });
                dialog.show();

            }
        });
        //数据调试
        shujutiaoshi_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The debug screen gets the collector PN, address and SN joined with "%".
                String message = devicepn + "%" + devAddr + "%" + devSn;
                Bundle b = new Bundle();
                b.putString("message", message);
                b.putBoolean("deviceType", true);
                Intent intent = new Intent(context, DatatiaoshiAct.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        shujukongzhi_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                showConfirmDialog();
            }
        });
        // The outside-touch handling is described at the interceptor. A background drawable is set
        // before showing.
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.set_bg));
        popupWindow.showAsDropDown(view);
    }

    /**
     * Asks for a password before opening device control. An empty entry and a wrong one each show
     * a toast and keep the dialog open.
     */
    private void showConfirmDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.input_dialog_layout, null);
        Button btn_cancle = (Button) view.findViewById(R.id.cancle_btn);
        Button btn_confirm = (Button) view.findViewById(R.id.confirm_btn);
        final EditText edt_password = (EditText) view.findViewById(R.id.password_et);

        //构建对话框
        final AlertDialog inputDialog = new AlertDialog.Builder(this).create();
        inputDialog.setView(view, 0, 0, 0, 0);

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputDialog.dismiss();

            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = edt_password.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(context, getResources().getString(R.string.passwork_can_not_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Compared exactly against a fixed string. Only a match opens control and closes
                // the dialog.
                if (password.equals("<DEVICE_CTRL_PASSWORD>")) {

                    Intent intent = new Intent(context, DeviceCtrlAct.class);
                    // Control parameters are PN, code, address and SN joined with "%", taken from
                    // the current device fields, which may point at a selected component.
                    intent.putExtra("com.calmeto.smartclient.activitys.DeviceCtrlAct.EXTRA_CTRL_PARAMS", devicepn + "%" + devCode + "%" + devAddr + "%" + devSn);
                    startActivity(intent);
                    inputDialog.dismiss();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();

                }

            }
        });

        inputDialog.show();
    }

    /**
     * Handles the one-shot requests for delete, inline rename and restart. It uses the same
     * URL-hashCode routing as the main handler.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == deletdevice.hashCode()) {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        if (object.optString("desc").equals("ERR_NONE")) {
                            CustomToast.longToast(context, R.string.success);
                            // After a delete, a "coll_refersh" event is posted on the default
                            // EventBus before the screen closes.
                            EventBus.getDefault().post(new MessageEvent("coll_refersh"));
                            finish();
                        } else {
                            CustomToast.longToast(context, Utils.getErrMsg(context, object));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == xiugaimingzi.hashCode()) {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        if (object.optString("desc").equals("ERR_NONE")) {
                            CustomToast.longToast(context, R.string.success);
                            // An inline rename that succeeds shows the edited text and swaps the
                            // editor back for the name label and gear.
                            caijiqiname.setText(name_edt.getText().toString());
                            sure_tv.setVisibility(View.GONE);
                            name_edt.setVisibility(View.GONE);
                            setting_iv.setVisibility(View.VISIBLE);
                            caijiqiname.setVisibility(View.VISIBLE);
                        } else {
                            CustomToast.longToast(context, Utils.getErrMsg(context, object));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == restartUrl.hashCode()) {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        if (object.optString("desc").equals("ERR_NONE")) {
                            JSONObject dat = object.optJSONObject("dat");
                            // The restart result is read from dat.ret. Values 0, 1 and 2 each have
                            // a toast, and any other value shows nothing.
                            int ret = dat.optInt("ret");
                            if (ret == COLLECTOR_RESET_SUCC) {
                                CustomToast.longToast(context, R.string.collector_reset_succ);
                            } else if (ret == COLLECTOR_RESET_SEND_SUCC) {
                                CustomToast.longToast(context, R.string.collector_reset_send_succ);
                            } else if (ret == COLLECTOR_RESET_FAILED) {
                                CustomToast.longToast(context, R.string.collector_reset_send_failed);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    String restartUrl = "";

    /**
     * Sends the restart command for this collector. The reply is handled by handler2.
     */
    private void restartCollector() {
        String url = "&action=restartCollector&pn=%s";
        url = Misc.printf2Str(url, devicepn);
        restartUrl = Utils.ownervenderfomaturl(context, url);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler2, restartUrl, false, "电站数据加载中...");
    }

    /**
     * Result codes that dat.ret is compared with in handler2.
     */
    private int COLLECTOR_RESET_SUCC = 0;
    private int COLLECTOR_RESET_SEND_SUCC = 1;
    private int COLLECTOR_RESET_FAILED = 2;
    String deletdevice = "";

    /**
     * Removes this collector from its plant. On success handler2 closes the screen.
     */
    private void deletdevice() {
        String url = "&action=delCollectorFromPlant&pn=%s";
        url = Misc.printf2Str(url, devicepn);
        deletdevice = Utils.ownervenderfomaturl(context, url);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler2, deletdevice, false, "电站数据加载中...");
    }

    String xiugaimingzi = "";

    private void xiugai() {
        String str = null;//设置别名，字符串需要URL编码
        try {
            // The alias is URL-encoded because it is user text placed in a query string.
            str = URLEncoder.encode(name_edt.getText().toString().trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "&action=editDeviceInfo&pn=%s&devcode=%s&devaddr=%s&sn=%s&alias=%s";
        url = Misc.printf2Str(url, devicepn, devCode, devAddr, devSn, str);
        xiugaimingzi = Utils.ownervenderfomaturl(context, url);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler2, xiugaimingzi, false, "电站数据加载中...");
    }

    /**
     * 修改设备别名的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful alias edit with data updates both name views. A missing alias becomes
        // an empty name.
        if (requestCode == REQUEST_CODE_EDIT_ALIAS && resultCode == Activity.RESULT_OK && data != null) {
            String alias = data.getStringExtra(EditDeviceAliasAct.EXTRA_ALIAS);
            if (alias == null) {
                alias = "";
            }
            L.e("设置别名：" + alias);
            caijiqiname.setText(alias);
            caijiqiname_tv.setText(alias);
        }
    }

    /**
     * Gson target for the dat object of the collector-info reply, which holds a list under
     * "collector".
     */
    class Collector {
        List<CollectorBean> collector;

        public List<CollectorBean> getCollector() {
            return collector;
        }

        public void setCollector(List<CollectorBean> collector) {
            this.collector = collector;
        }
    }


    /**
     * 获取当天开始或结束的时间戳
     *
     * @param type 0为当天 00:00:00，其他为当天 23:59:59
     */
    private static long getTimeMillis(int type) {

        // Gets today's midnight or 23:59:59 as epoch milliseconds by formatting today's date,
        // appending the time and parsing it back in the default time zone.
        String format = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date date = new Date();
        String dateStr = simpleDateFormat.format(date);
        if (type == 0) {
            dateStr += " 00:00:00";
        } else {
            dateStr += " 23:59:59";
        }
        System.out.println(dateStr);

        // A parse failure leaves 0, which would put the slider's base at the epoch.
        long time = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = sdf.parse(dateStr);
            time = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * 将时间戳转成日期数据
     * type 0为 HH:mm ,1 为 HH:mm:00 ,其他为完整时间
     */
    private static String timeMillis2Date(long timeStamp, int type) {
        // The calendar fields are used only for the full format. Types 0 and 1 use the formatter
        // below.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        //年
        int year = calendar.get(Calendar.YEAR);
        //月 月从0开始计数
        int month = calendar.get(Calendar.MONTH) + 1;
        //日
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        //时
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        //分
        int minite = calendar.get(Calendar.MINUTE);
        //秒
        int second = calendar.get(Calendar.SECOND);

        Date date = new Date(timeStamp);
        // HH:mm uses a 24-hour clock. Locale.CHINA fixes the digits and separators whatever the
        // device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        if (type == 0) {
            return dateFormat.format(date);
        } else if (type == 1) {
            return dateFormat.format(date) + ":00";
        }
        // The full form is not zero-padded. For example, 9:05:03 on the 7th of March comes out as
        // "<year>-3-7 9:5:3".
        return "" + year + "-" + month + "-" + day + " " + hour + ":" + minite + ":" + second;

    }

    public void showDataTypeList(View view) {
    }
}
