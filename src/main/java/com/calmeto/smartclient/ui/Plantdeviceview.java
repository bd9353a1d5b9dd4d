/*
 * Shows a plant's devices in one pull-to-refresh list that switches among nine categories. Each
 * position in adapterList and beanResult pairs one category's list with its adapter, and
 * deviceType picks the active pair. initView must run first: it stores the context and plant id,
 * wires the views and listeners, and starts the first load. Requests go out through NetWorkUtil,
 * and the Handlers recognise each reply by comparing msg.what with the hashCode of the URL that
 * was sent. They parse the JSON into beans and, for some categories, chain follow-up requests per
 * device. Tapping a row copies the list into Utils and opens a detail activity.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.calmeto.smartclient.adapter.CaijiqiAdapter;
import com.calmeto.smartclient.adapter.DeviceAdapter;
import com.calmeto.smartclient.adapter.EnerageStorageAdapter;
import com.calmeto.smartclient.adapter.JiaceyiAdapter;
import com.calmeto.smartclient.adapter.NibianqiAdapter;
import com.calmeto.smartclient.bean.CaijiqiBean;
import com.calmeto.smartclient.bean.Databean;
import com.calmeto.smartclient.bean.DeviceBean;
import com.calmeto.smartclient.bean.EnergyStorageBean;
import com.calmeto.smartclient.bean.Jianceyibean;
import com.calmeto.smartclient.bean.NibainqiBean;
import com.calmeto.smartclient.bean.Nibainqiinfo;
import com.calmeto.smartclient.bean.Popbean;
import com.calmeto.smartclient.constant.DicConstants;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.eneity.MonitorDeviceBean;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.utils.response.ServerJsonGenericsCallback;
import com.calmeto.smartclient.xlistview.XListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Plantdeviceview extends RelativeLayout implements XListView.IXListViewListener {
    /**
     * Plant id copied from initView. getDeviceData, getjianceyidata, queryCollectors and
     * queryCollectorsById read it from here rather than from plantId. Because it is static, every
     * instance of this view shares one value, and the last initView call wins.
     */
    public static String id_2 = "";
    private ImageView back, addcijiqi, sousuo, deviceselect;
    private EditText queryplant_ed;
    private LinearLayout lay2;
    private TextView top_plantname, tipsTv, saixuantv, paixutv;
    private RelativeLayout titleLay, xiala_lay, saixuan_lay, paixulay;

    /**
     * One adapter class serves three lists: inverters, small inverters and chargers.
     * chargerAdapter is built with an extra argument of 3.
     */
    private NibianqiAdapter niBianAdapter, smallInteverAdapter, chargerAdapter;
    private ImageView paixuIv, saixuanIv;
    private CaijiqiAdapter caiJiQiAdapter;
    private JiaceyiAdapter jianceyiadapter;
    private DeviceAdapter dianBiaoAdapter, huiLiuXiangAdaper, fangGuDaoAdapter;
    private EnerageStorageAdapter enerageStorageAdapter;
    private XListView lv;
    private Context context;
    private SpinnerPopwindow mSpinerPopWindow;
    /**
     * Progress dialog shown before requests go out; the reply handlers dismiss it whether the
     * reply succeeded or not.
     */
    CustomProgressDialog dialog;

    private String searchStr;
    private int jianceyiindex = 0;
    /**
     * Position in dianbiao of the meter whose key-parameter request is in flight. getdata reads
     * it, and handler advances it one step per reply until the last meter has answered.
     */
    private int dianbiaoindex = 0;
    /**
     * Position in fanggudao of the device whose one-day data request is in flight. getfgddata
     * reads it, and the fgddataurl branch of handler advances it.
     */
    private int fgdindex = 0;
    /**
     * Tracks whether the search box is visible, so the search icon toggles it.
     */
    private boolean isQueryPlantShow = false;
    private String plantId = "";
    /**
     * Set true by the keyboard action and by a status change with text present. getDeviceData and
     * queryCollectors clear it again; queryCollectors only adds the alias filter while it is true.
     */
    private boolean isSearching = false;
    /**
     * Last meter URL sent. handler treats a message as a meter reply when msg.what equals this
     * string's hashCode, so the field must be set before the request starts.
     */
    String dianbiaodataurl = "";
    /**
     * Last anti-islanding URL sent, matched in handler the same way as dianbiaodataurl.
     */
    String fgddataurl = "";

    private ArrayList<Databean> shujumx = new ArrayList<Databean>();

    private ArrayList<NibainqiBean> nibainqidata = new ArrayList<NibainqiBean>();
    private ArrayList<NibainqiBean> smallInteverData = new ArrayList<NibainqiBean>();
    private ArrayList<EnergyStorageBean> energyStorageData = new ArrayList<EnergyStorageBean>();

    private ArrayList<Nibainqiinfo> allnibainqi = new ArrayList<Nibainqiinfo>();
    /**
     * Copied into Utils.alldevice on every row tap, whatever the category.
     */
    private ArrayList<Nibainqiinfo> alldevice = new ArrayList<Nibainqiinfo>();

    private ArrayList<CaijiqiBean> caijiqi = new ArrayList<CaijiqiBean>();
    /**
     * Snapshot of caijiqi, refilled after each collector list is parsed.
     */
    private ArrayList<CaijiqiBean> allcaijiqi = new ArrayList<CaijiqiBean>();

    private ArrayList<DeviceBean> dianbiao = new ArrayList<DeviceBean>();
    private ArrayList<DeviceBean> huiliuxiang = new ArrayList<DeviceBean>();
    private ArrayList<DeviceBean> fanggudao = new ArrayList<DeviceBean>();

    private ArrayList<NibainqiBean> devChargerList = new ArrayList<>();

    /**
     * Both constructors only inflate the layout. No view field is looked up until initView, so
     * listeners, adapters and requests do not exist before that call.
     */
    public Plantdeviceview(Context context) {
        super(context);
        setContentView();
    }

    public Plantdeviceview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView();
    }

    void setContentView() {
        // Inflates the layout with this view as its parent, so findViewById in initView searches
        // the inflated children.
        View.inflate(getContext(), R.layout.plantdevice, this);
    }

    /**
     * Popup menu items for the three drop-downs: device type, sort order and status filter.
     * initData fills them, and the item position chosen in each is used directly as an index into
     * the matching parallel arrays.
     */
    private List<Popbean> typle = new ArrayList<Popbean>();
    private List<Popbean> paixu = new ArrayList<Popbean>();
    private List<Popbean> satatus = new ArrayList<Popbean>();

    /**
     * Category whose rows are on screen. The row-tap listener uses it to pick the detail activity.
     * selectByDeviceType sets it to the same position as deviceType.
     */
    private int style = 0;
    /**
     * Captured once in initView. Calendar.getTime() keeps returning that moment, so the date sent
     * by getfgddata and getAction, and the refresh label in refershListData, come from when
     * initView ran.
     */
    private Calendar calendar = null;
    private List<Jianceyibean> jianceyidata = new ArrayList<Jianceyibean>();

    /**
     * Builds the Popbean lists from parallel resource arrays, where entry i takes image[i] and
     * text[i]. Each list is filled only while empty, so calling initView again does not add
     * duplicates. Strings are read through the context field, so this method needs initView to
     * have set it first.
     */
    private void initData() {
        if (typle.size() == 0) {
            for (int i = 0; i < queryImage.length; i++) {
                Popbean bean = new Popbean();
                bean.setDrawable(getResources().getDrawable(queryImage[i]));
                bean.setName(context.getResources().getString(queryText[i]));
                typle.add(bean);
            }
        }
        if (paixu.size() == 0) {
            for (int i = 0; i < sortTypeImage.length; i++) {
                Popbean bean = new Popbean();
                bean.setDrawable(getResources().getDrawable(sortTypeImage[i]));
                bean.setName(context.getResources().getString(sortTypeText[i]));
                paixu.add(bean);
            }
        }
        if (satatus.size() == 0) {
            // 全部 正常 警告 故障 待机 离线
            for (int i = 0; i < deviceStatusImage.length; i++) {
                Popbean bean = new Popbean();
                bean.setName(getResources().getString(deviceStatusText[i]));
                bean.setDrawable(getResources().getDrawable(deviceStatusImage[i]));
                satatus.add(bean);
            }
        }
    }

    /**
     * Sets up the view for one plant and starts loading. Order matters: context and plantId must
     * be set before initData and the adapters use them, and id_2 must be set before dataInit,
     * because getDeviceData reads the plant id from id_2. The plant name is saved in shared
     * preferences under "plant".
     */
    public void initView(String id_1, String plant, Context context) {
        this.context = context;
        this.plantId = id_1;

        initData();

        style = 0;
        // The local inverter lists are emptied only when the shared Utils inverter list is already
        // empty.
        if (Utils.nibainqidata.size() == 0) {
            nibainqidata.clear();
            nibianqidata1.clear();
        }

        comparator = new PinyinComparator();
        calendar = Calendar.getInstance();


        back = (ImageView) findViewById(R.id.back);
        lay2 = (LinearLayout) findViewById(R.id.lay2);
        saixuantv = (TextView) findViewById(R.id.saixuantv);
        paixutv = (TextView) findViewById(R.id.paixutv);
        xiala_lay = (RelativeLayout) findViewById(R.id.xiala_lay);
        paixulay = (RelativeLayout) findViewById(R.id.paixulay);
        saixuan_lay = (RelativeLayout) findViewById(R.id.saixuan_lay);

        lv = (XListView) findViewById(R.id.lv);
        SharedPreferencesUtils.setData(context, "plant", plant);
        id_2 = id_1;


        queryplant_ed = (EditText) findViewById(R.id.queryplant_ed);
        addcijiqi = (ImageView) findViewById(R.id.addcaijiqi);

        deviceselect = (ImageView) findViewById(R.id.deviceselect);

        sousuo = (ImageView) findViewById(R.id.sousuo);
        top_plantname = (TextView) findViewById(R.id.top_plantname);
        top_plantname.setText(getResources().getString(R.string.nibianqi));
        titleLay = (RelativeLayout) findViewById(R.id.lay1);
        tipsTv = (TextView) findViewById(R.id.tips_tv);
        paixuIv = (ImageView) findViewById(R.id.sort_iv);
        saixuanIv = (ImageView) findViewById(R.id.saixuan_iv);
        queryplant_ed.setOnEditorActionListener(new EditTextOnEditorActionListener());

        // Each adapter is bound to one list object. The lists are only cleared and refilled in
        // place, so the adapters stay attached to current data.
        niBianAdapter = new NibianqiAdapter(nibainqidata, context);
        smallInteverAdapter = new NibianqiAdapter(smallInteverData, context);
        caiJiQiAdapter = new CaijiqiAdapter(caijiqi, context);
        jianceyiadapter = new JiaceyiAdapter(jianceyidata, context);
        dianBiaoAdapter = new DeviceAdapter(dianbiao, context, 0);
        huiLiuXiangAdaper = new DeviceAdapter(huiliuxiang, context, 1);
        fangGuDaoAdapter = new DeviceAdapter(fanggudao, context, 2);
        enerageStorageAdapter = new EnerageStorageAdapter(energyStorageData, context);
        chargerAdapter = new NibianqiAdapter(devChargerList, context, 3);

        // Slot order must match queryText and deviceTypeList: 0 inverter, 1 collector, 2 monitor,
        // 3 meter, 4 combiner box, 5 anti-islanding, 6 storage, 7 small inverter, 8 charger.
        adapterList[0] = niBianAdapter;
        adapterList[1] = caiJiQiAdapter;
        adapterList[2] = jianceyiadapter;
        adapterList[3] = dianBiaoAdapter;
        adapterList[4] = huiLiuXiangAdaper;
        adapterList[5] = fangGuDaoAdapter;
        adapterList[6] = enerageStorageAdapter;
        adapterList[7] = smallInteverAdapter;
        adapterList[8] = chargerAdapter;

        // Pull-to-load stays off until a reply reports how many devices exist. Registering this
        // view as listener routes pulls to onRefresh and onLoadMore.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        lv.setAdapter(niBianAdapter);


        x = 0;
        page = 0;
        jianceyiindex = 0;
        fgdindex = 0;
        dianbiaoindex = 0;

        dialog = new CustomProgressDialog(context, getResources().getString(R.string.wanming), R.drawable.frame);
        Utils.showDialogSilently(dialog);

        initListener();

        // Status tag 0 selects deviceStatusList[0], which is -1, so the first load sends no status
        // filter.
        deviceStatusTag = 0;
        dataInit();
    }

    /**
     * Resets paging and the chained per-device indexes, empties the category lists, then loads the
     * current category from page 0.
     */
    public void dataInit() {
        page = 0;
        jianceyiindex = 0;
        fgdindex = 0;
        dianbiaoindex = 0;
        cleatListData();
        getDeviceData();
    }

    /**
     * Empties the local category lists in place so the adapters bound to them show no rows until
     * new data arrives.
     */
    private void cleatListData() {
        shujumx.clear();
        // 逆变器
        nibainqidata.clear();
        allnibainqi.clear();
        alldevice.clear();
        //采集器
        caijiqi.clear();
        //电表
        dianbiao.clear();
        huiliuxiang.clear();
        fanggudao.clear();
        allcaijiqi.clear();
        //监测仪
        jianceyidata.clear();
        smallInteverData.clear();
        devChargerList.clear();

    }

    /**
     * Builds the paged device query for the current category and sends it. The collector category,
     * devtype -1, goes to queryCollectorsById instead. Example: deviceType 7, status tag 2,
     * sortIndex 1, search "ab", page 0 gives params
     * "&action=webQueryDeviceEnergy&devtype=2816&plantid=<id>&page=0&pagesize=10&status=4&orderBy=ascAlias&search=ab".
     */
    public void getDeviceData() {
        String id = Plantdeviceview.id_2;
        int devtype = deviceTypeList[deviceType];
        if (devtype == -1) {// 采集器数据
            queryCollectorsById();
            return;
        }
        //逆变器 ：512；电表 ：1024
        String queryParams = "&action=webQueryDeviceEnergy&devtype=" + devtype + "&plantid="
                + id + "&page=" + page + "&pagesize=10";
        int stateInt = deviceStatusList[deviceStatusTag];

        // Status and sort parameters are added only for categories 0 and 7, the two where
        // selectByDeviceType shows the filter bar.
        if ((deviceType == 0 || deviceType == 7) && stateInt != -1) {
            queryParams = queryParams + "&status=" + deviceStatusList[deviceStatusTag];
        }

        if ((deviceType == 0 || deviceType == 7) && sortIndex != -1) {
            queryParams += "&orderBy=" + sortByAliasArray[sortIndex];
        }

        // Any text in the box is sent, even while the box is hidden. If URL encoding throws, the
        // raw text is appended instead.
        String searchd = queryplant_ed.getText().toString();
        if (!TextUtils.isEmpty(searchd)) {
            try {
                searchd = URLEncoder.encode(searchd, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            queryParams += "&search=" + searchd;
        }
        isSearching = false;

        // The full URL is kept because handler2 recognises the reply by its hashCode.
        getDeviceDataUrl = Utils.ownervenderfomaturl(context, queryParams);
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler2,
                getDeviceDataUrl, false, "数据加载中...");

    }

    /**
     * Parses only the reply to the latest getDeviceDataUrl; other messages are ignored. The dialog
     * is dismissed either way.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == getDeviceDataUrl.hashCode()) {//数据集合
                appendDeviceData(msg);
            }
            Utils.dimissDialogSilently(dialog);
        }
    };

    /**
     * Turns the arrow of the popup named by index: 0 the device-type arrow, 1 the sort arrow, 2
     * the status arrow. A single isChange flag is shared by all three, so opening, which turns the
     * arrow to 180, and dismissing, which turns it back to 0, must alternate.
     */
    private void setAnimationRote() {
        View view = deviceselect;
        if (index == 1) {
            view = paixuIv;
        } else if (index == 2) {
            view = saixuanIv;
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
     * Turns the arrow back when any of the popups closes.
     */
    private PopupWindow.OnDismissListener dismissListener = () -> setAnimationRote();

    private List<NibainqiBean> nibianqidata1 = new ArrayList<NibainqiBean>();

    private void initListener() {
        // Sends an app-wide broadcast with action "ACTION" and message "saomiao". Whatever
        // receiver is registered for that action handles it.
        addcijiqi.setOnClickListener(v -> {
            final Intent intent = new Intent("ACTION");
            intent.putExtra("message", "saomiao");
            context.sendBroadcast(intent);
            L.e("dwb", "你点击了添加按钮");
        });

        // index is set before the popup shows, so itemClickListener and setAnimationRote treat the
        // next pick as a sort choice.
        paixulay.setOnClickListener(v -> {
            index = 1;
            mSpinerPopWindow = new SpinnerPopwindow(context, paixu, itemClickListener);
            mSpinerPopWindow.setOnDismissListener(dismissListener);
            mSpinerPopWindow.setWidth(LayoutParams.MATCH_PARENT);
            mSpinerPopWindow.showAsDropDown(paixulay);
            setAnimationRote();
        });

        saixuan_lay.setOnClickListener(v -> {
            index = 2;
            mSpinerPopWindow = new SpinnerPopwindow(context, satatus, itemClickListener);
            mSpinerPopWindow.setOnDismissListener(dismissListener);
            mSpinerPopWindow.setWidth(LayoutParams.MATCH_PARENT);
            mSpinerPopWindow.showAsDropDown(saixuan_lay);
            setAnimationRote();
        });

        back.setOnClickListener(v -> backBtnClick(context));
        // deviceSelectClick sets index to 0 before setAnimationRote runs, so the device-type arrow
        // turns.
        xiala_lay.setOnClickListener(v -> {
            deviceSelectClick(context);
            setAnimationRote();
        });

        // Toggles the search box. Hiding it keeps the text, and getDeviceData still sends that
        // text on the next load.
        sousuo.setOnClickListener(v -> {
            isSearching = false;
            if (!isQueryPlantShow) {
                queryplant_ed.setVisibility(View.VISIBLE);
                isQueryPlantShow = true;
                int length = queryplant_ed.getText().toString().length();
                if (length > 0) {
                    queryplant_ed.setSelectAllOnFocus(true);
                }
            } else {
                queryplant_ed.setVisibility(View.GONE);
                isQueryPlantShow = false;
            }
        });

        // XListView puts a header at position 0, so row i maps to list index i - 1; for example,
        // the first device row, i = 1, reads index 0. The current category list is copied into its
        // Utils list, and the device identifiers are passed as extras. An out-of-range index
        // throws inside the try, so the tap only prints a stack trace.
        lv.setOnItemClickListener((adapterView, view, i, l) -> {
            if (i == 0) {
                return;
            }
            try {
                int useIndex = i - 1;
                SharedPreferencesUtils.setsum(context, "deviceindex", useIndex);
                Utils.alldevice.clear();
                Utils.alldevice.addAll(alldevice);

                if (style == 0) {//逆变器
                    Utils.nibainqidata.clear();
                    Utils.nibainqidata.addAll(nibainqidata);
                    Intent intent = new Intent(context, NibianqiinfoAct.class);
                    NibainqiBean nibainqiInfo = nibainqidata.get(useIndex);
                    intent.putExtra("devicesn", nibainqiInfo.getSn());
                    intent.putExtra("devicepn", nibainqiInfo.getPn());
                    intent.putExtra("devicecode", nibainqiInfo.getDecvicecode() + "");
                    intent.putExtra("devicename", nibainqiInfo.getName());
                    intent.putExtra("deviceaddr", nibainqiInfo.getDeviceaddar() + "");
                    context.startActivity(intent);
                } else if (style == 1) {//采集器
                    Utils.caijiqi.clear();
                    Utils.caijiqi.addAll(caijiqi);
                    Intent intent = new Intent(context, CaijiqiinfoAct.class);
                    CaijiqiBean collectorInfo = caijiqi.get(useIndex);
                    intent.putExtra("devicesn", collectorInfo.getSn());
                    intent.putExtra("devicepn", collectorInfo.getPn());
                    intent.putExtra("devicecode", collectorInfo.getDecvicecode() + "");
                    intent.putExtra("devicename", collectorInfo.getName());
                    intent.putExtra("deviceaddr", collectorInfo.getDeviceaddar() + "");
                    intent.putExtra("plantId", plantId);
                    context.startActivity(intent);
                } else if (style == 2) {//监测仪
                    Utils.jianceyi.clear();
                    Utils.jianceyi.addAll(jianceyidata);
                    Intent intent = new Intent(context, JianceyiAct.class);
                    Jianceyibean jianceyiBean = jianceyidata.get(useIndex);
                    intent.putExtra("devicesn", jianceyiBean.getSn());
                    intent.putExtra("devicepn", jianceyiBean.getPn());
                    intent.putExtra("devicecode", jianceyiBean.getDevicecode() + "");
                    intent.putExtra("devicename", jianceyiBean.getName());
                    intent.putExtra("deviceaddr", jianceyiBean.getDeviceaddr() + "");
                    // Joins the four monitor readings filled in by getjianceyidata with '#', in
                    // the order fengsu, rizhao, huanjin, banben.
                    intent.putExtra("deviceDataTemp", jianceyiBean.getFengsu() + "#"
                            + jianceyiBean.getRizhao() + "#"
                            + jianceyiBean.getHuanjin() + "#"
                            + jianceyiBean.getBanben());
                    context.startActivity(intent);
                } else if (style == 3) {//电表
                    Utils.dianbiao.clear();
                    Utils.dianbiao.addAll(dianbiao);
                    Intent intent = new Intent(context, DianbiaoAct.class);
                    DeviceBean bean = dianbiao.get(useIndex);
                    intent.putExtra("devicesn", bean.getSn());
                    intent.putExtra("devicepn", bean.getPn());
                    intent.putExtra("devicecode", bean.getDeviceCode() + "");
                    intent.putExtra("devicename", bean.getName());
                    intent.putExtra("deviceaddr", bean.getDeaddress() + "");
                    context.startActivity(intent);
                } else if (style == 4) {//汇流箱
                    Utils.huiliuxiang.clear();
                    Utils.huiliuxiang.addAll(huiliuxiang);
                    DeviceBean bean = huiliuxiang.get(useIndex);
                    Intent intent = new Intent(context, DeviceBoxesActivity.class);
                    intent.putExtra("devicesn", bean.getSn());
                    intent.putExtra("devicepn", bean.getPn());
                    intent.putExtra("devicecode", bean.getDeviceCode() + "");
                    intent.putExtra("devicename", bean.getName());
                    intent.putExtra("deviceaddr", bean.getDeaddress() + "");
                    context.startActivity(intent);
                } else if (style == 5) {//防孤岛
                    Utils.fanggudao.clear();
                    Utils.fanggudao.addAll(fanggudao);
                    Intent intent = new Intent(context, FanggudaoAct.class);
                    DeviceBean bean = fanggudao.get(useIndex);
                    intent.putExtra("devicesn", bean.getSn());
                    intent.putExtra("devicepn", bean.getPn());
                    intent.putExtra("devicecode", bean.getDeviceCode() + "");
                    intent.putExtra("devicename", bean.getName());
                    intent.putExtra("deviceaddr", bean.getDeaddress() + "");
                    context.startActivity(intent);
                } else if (style == 6) {//储能
                    Utils.energyStorageList.clear();
                    Utils.energyStorageList.addAll(energyStorageData);
                    Intent intent = new Intent(context, EnergyStorageActivity.class);
                    EnergyStorageBean bean = energyStorageData.get(useIndex);
                    intent.putExtra("devicesn", bean.getSn());
                    intent.putExtra("devicepn", bean.getPn());
                    intent.putExtra("devicecode", bean.getDeviceCode() + "");
                    intent.putExtra("devicename", bean.getName());
                    intent.putExtra("deviceaddr", bean.getDeviceAddress() + "");
                    context.startActivity(intent);
                } else if (style == 7) {//小型逆变器
                    Utils.smallInteverData.clear();
                    Utils.smallInteverData.addAll(smallInteverData);
                    Intent intent = new Intent(context, NibianqiinfoAct.class);
                    NibainqiBean nibainqiInfo = smallInteverData.get(useIndex);
                    intent.putExtra("devicesn", nibainqiInfo.getSn());
                    intent.putExtra("devicepn", nibainqiInfo.getPn());
                    intent.putExtra("devicecode", nibainqiInfo.getDecvicecode() + "");
                    intent.putExtra("devicename", nibainqiInfo.getName());
                    intent.putExtra("deviceaddr", nibainqiInfo.getDeviceaddar() + "");
                    context.startActivity(intent);
                } else if (style == 8) {//充电桩
                    // Unlike the other branches, the charger branch copies no list into Utils.
                    Intent intent = new Intent(context, ChargerActivity.class);
                    NibainqiBean nibainqiInfo = devChargerList.get(useIndex);
                    intent.putExtra("devicesn", nibainqiInfo.getSn());
                    intent.putExtra("devicepn", nibainqiInfo.getPn());
                    intent.putExtra("devicecode", nibainqiInfo.getDecvicecode() + "");
                    intent.putExtra("devicename", nibainqiInfo.getName());
                    intent.putExtra("deviceaddr", nibainqiInfo.getDeviceaddar() + "");
                    context.startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Parses one page of webQueryDeviceEnergy results into the current category's list. Load-more
     * stays enabled only while total exceeds the rows up to this page. For example, total 25 on
     * page 1 gives 25 <= 20, which is false, so it stays on; on page 2, 25 <= 30, so it turns off.
     * Any parse exception, such as a missing "dat", is caught and printed, and the adapter is not
     * refreshed.
     */
    private void appendDeviceData(Message msg) {
        try {
            JSONObject json = new JSONObject(msg.obj.toString());
            if (json.optString("desc").equals("ERR_NONE")) {
                // A first-page reply starts the inverter lists over and stamps the refresh time.
                // Other categories rely on the lists having been cleared before the request went
                // out.
                if (page == 0) {
                    nibainqidata.clear();
                    nibianqidata1.clear();
                    Utils.nibainqidata.clear();
                    lv.setRefreshTime(Utils.DateFormat("yyyy-MM-dd HH:mm:ss", new Date()));
                }
                JSONObject dat = json.optJSONObject("dat");
                total = dat.optInt("total");

                lv.setPullRefreshEnable(true);

                JSONArray array = dat.optJSONArray("device");
                if (total <= (page + 1) * 10) {
                    lv.setPullLoadEnable(false);
                } else {
                    lv.setPullLoadEnable(true);
                }

                String alias;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject deviceJson = array.optJSONObject(i);
                    int devCode = deviceJson.optInt("devcode");//设备类型号
                    int devAddr = deviceJson.optInt("devaddr");
                    String sn = deviceJson.optString("sn");//设备序列号
                    int status = deviceJson.optInt("status");// 设备状态
                    alias = deviceJson.optString("alias");// 设备别名
                    String outPower = deviceJson.optString("outpower");//功率
                    String energyToday = deviceJson.optString("energyToday");
                    String energyYear = deviceJson.optString("energyYear");
                    String energyTotal = deviceJson.optString("energyTotal");
                    String pn = deviceJson.optString("pn");

                    // Inverters, small inverters and chargers share NibainqiBean and differ only
                    // in which list receives the bean.
                    if (deviceType == 0 || deviceType == 7 || deviceType == 8) {// 逆变器
                        NibainqiBean bean = new NibainqiBean();
                        bean.setDecvicecode(devCode);
                        bean.setDeviceaddar(devAddr);
                        bean.setSn(sn);
                        bean.setPn(pn);
                        bean.setStatus(status);
                        bean.setName(alias);
                        bean.setDayfdl(energyToday);
                        bean.setTotalfdl(energyTotal);
                        bean.setSimperpower(outPower);
                        if (deviceType == 0) {
                            nibainqidata.add(bean);
                        } else if (deviceType == 7) {
                            smallInteverData.add(bean);
                        } else if (deviceType == 8) {
                            devChargerList.add(bean);
                        }
                    } else if (deviceType == 2) {// 监测仪
                        Jianceyibean bean = new Jianceyibean();
                        // An empty alias falls back to the serial number for the display name.
                        bean.setName(TextUtils.isEmpty(alias) ? sn : alias);
                        bean.setPn(pn);
                        bean.setSn(sn);
                        bean.setDeviceaddr(devAddr);
                        bean.setStatus(status);
                        bean.setDevicecode(devCode);
                        jianceyidata.add(bean);
                        Utils.jianceyi.add(bean);
                        // Starts the monitor-readings request for the plant; the reply fills in
                        // the readings on the matching beans.
                        getjianceyidata();
                    } else if (deviceType == 3) {// 智能电表
                        DeviceBean bean = new DeviceBean();
                        bean.setPn(pn);
                        bean.setName(TextUtils.isEmpty(alias) ? sn : alias);
                        bean.setDeaddress(devAddr);
                        bean.setStatus(status);
                        bean.setDeviceCode(devCode);
                        bean.setSn(sn);
                        dianbiao.add(bean);
                        Utils.dianbiao.add(bean);
                        // Starts or continues the key-parameter request chain at dianbiaoindex.
                        getdata();
                    } else if (deviceType == 4) {// 汇流箱
                        DeviceBean bean = new DeviceBean();
                        bean.setPn(pn);
                        bean.setName(TextUtils.isEmpty(alias) ? sn : alias);
                        bean.setDeaddress(devAddr);
                        bean.setStatus(status);
                        bean.setDeviceCode(devCode);
                        bean.setSn(sn);
                        huiliuxiang.add(bean);
                        Utils.huiliuxiang.add(bean);
                    } else if (deviceType == 5) {// 防孤岛
                        DeviceBean bean = new DeviceBean();
                        bean.setPn(pn);
                        bean.setName(TextUtils.isEmpty(alias) ? sn : alias);
                        bean.setDeaddress(devAddr);
                        bean.setStatus(status);
                        bean.setDeviceCode(devCode);
                        bean.setSn(sn);
                        fanggudao.add(bean);
                        Utils.fanggudao.add(bean);
                        // Starts the one-day data request for the device at fgdindex.
                        getfgddata();
                    } else if (deviceType == 6) {// 储能
                        EnergyStorageBean bean = new EnergyStorageBean();
                        // For storage rows the name falls back to pn only when alias is null. The
                        // power values come from a separate request sent for each device.
                        bean.setName(alias == null ? pn : alias);
                        bean.setPn(pn);
                        bean.setSn(sn);
                        bean.setDeviceCode(devCode + "");
                        bean.setDeviceAddress(devAddr + "");
                        bean.setStatus(status);
                        energyStorageData.add(bean);
                        queryEnerageStorageListData(pn, sn, devCode + "", devAddr + "");
                    }
                }

            } else if (json.optString("desc").equals("ERR_NOT_FOUND_DEVICE")) {
                CustomToast.longToast(context, Utils.getErrMsg(context, json));
                if (lv != null) lv.setPullLoadEnable(false);
            } else {
                CustomToast.longToast(context, Utils.getErrMsg(context, json));
            }
            // The active category's adapter is refreshed after success and after error replies
            // alike.
            BaseAdapter adapter = (BaseAdapter) adapterList[deviceType];
            if (adapter != null) adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches environment readings for the plant's monitors, using the current page number. Each
     * returned monitor is matched to local beans on pn, sn, device address and device code
     * together. A matching bean whose status is 1 gets DATA_NULL in all four fields; any other
     * status takes the reported values. The request runs only while the list is non-empty and x is
     * below its size.
     */
    private void getjianceyidata() {
        if (jianceyidata.size() != 0 && x < jianceyidata.size()) {
            String url = "&action=webQueryPlantEnvMonitor&plantid=%s&page=%s&pagesize=10";
            url = Misc.printf2Str(url, id_2, page);
            url = Utils.ownervenderfomaturl(context, url);

            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .execute(new ServerJsonGenericsCallback<MonitorDeviceBean>() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onServerRspSuccess(MonitorDeviceBean bean) {
                            try {
                                // Any missing part of the response throws here, so the beans keep
                                // their old readings, but the adapter is still refreshed below.
                                List<MonitorDeviceBean.DatBean.MonitorBean> list = bean.getDat().getMonitor();
                                Jianceyibean tempBean;
                                MonitorDeviceBean.DatBean.MonitorBean tempMonitorBean;
                                for (int j = 0; j < list.size(); j++) {
                                    tempMonitorBean = list.get(j);
                                    for (int i = 0; i < jianceyidata.size(); i++) {
                                        tempBean = jianceyidata.get(i);
                                        if (tempBean.getPn().equals(tempMonitorBean.getPn()) &&
                                                tempBean.getSn().equals(tempMonitorBean.getSn()) &&
                                                tempBean.getDeviceaddr() == tempMonitorBean.getDevaddr()
                                                && tempBean.getDevicecode() == tempMonitorBean.getDevcode()) {
                                            if (tempBean.getStatus() == 1) {
                                                //离线，全部赋值为默认数据
                                                tempBean.setFengsu(DATA_NULL);
                                                tempBean.setRizhao(DATA_NULL);
                                                tempBean.setBanben(DATA_NULL);
                                                tempBean.setHuanjin(DATA_NULL);
                                            } else {
                                                tempBean.setFengsu(tempMonitorBean.getWindSpeed());
                                                tempBean.setRizhao(tempMonitorBean.getRadiation());
                                                tempBean.setBanben(tempMonitorBean.getBtemp());
                                                tempBean.setHuanjin(tempMonitorBean.getTemp());
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            jianceyiadapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onServerRspException(Rsp rsp) {
                            DicConstants.getValue(context, rsp);
                        }
                    });
        }
    }


    private PinyinComparator comparator;
    /**
     * Placeholder written into every reading of a monitor whose status is 1.
     */
    private String DATA_NULL = "0.0";
    /**
     * Indexed by deviceType, in the same order as beanResult and queryText.
     */
    private Adapter[] adapterList = new Adapter[9];
    /**
     * Compared with the monitor list size in getjianceyidata; initView and refershListData reset
     * it to 0.
     */
    private int x = 0;
    /**
     * Zero-based page number for the device query; the page size is fixed at 10.
     */
    private int page = 0;
    /**
     * Total device count from the last device-list reply, compared in onLoadMore.
     */
    private int total = 0;
    /**
     * Positions match the sort menu built from sortTypeText, so sortIndex picks the orderBy value.
     */
    private String[] sortByAliasArray = {"descAlias", "ascAlias"};
    /**
     * index tells which popup is open (0 type, 1 sort, 2 status). sortIndex -1 means no orderBy
     * parameter is sent.
     */
    private int index, sortIndex = -1;
    private String getDeviceDataUrl = "";
    /**
     * Shared arrow state toggled by setAnimationRote.
     */
    private boolean isChange = false;

    //AdapterView.OnItemClickListener
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow.dismiss();
            try {
                beanResult[deviceType].clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (index == 0) {
                selectByDeviceType(view, position);
            } else if (index == 1) {
                page = 0;
                paixutv.setText(paixu.get(position).getName());
                sortIndex = position;
                getDeviceData();
            } else if (index == 2) {
                page = 0;
                selectByDeviceStatus(view, position);
            }
        }
    };

    /**
     * Any editor action on the search box, including hardware key events, runs a search and
     * consumes the event. Storage uses queryEnergyStorageData, which sends no search text; every
     * other category goes through getDeviceData. page is not reset here.
     */
    private class EditTextOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
            isSearching = true;
            try {
                beanResult[deviceType].clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (deviceType == 6) {
                queryEnergyStorageData();
            } else {
                getDeviceData();
            }
            return true;
        }
    }

    //状态筛选
    private int deviceStatusTag = 0;
    /**
     * Icons for the device-type menu, parallel with queryText; a menu position is used directly as
     * deviceType.
     */
    private int[] queryImage = {
            R.drawable.nibainqi,
            R.drawable.caijiqi_abc,
            R.drawable.huanjing_imv,
            R.drawable.dianbiao_imv,
            R.drawable.huiliuxiang_imv,
            R.drawable.fanggudao_imv,
            R.drawable.energy_storage,
            R.drawable.nibainqi,
            R.drawable.dev_charger
    };

    //设备类型
    private int[] queryText = {R.string.nibianqi, R.string.shucaiqi,
            R.string.jianceyi, R.string.dianbiao, R.string.huiliuxiang,
            R.string.fanggudao, R.string.device_type_energy_storage,
            R.string.component_small_interver, R.string.device_charger};

    //状态的图片，文字
    private int[] deviceStatusImage = {
            R.drawable.all,
            R.drawable.greenyuandian,
            R.drawable.yellowyuandian,
            R.drawable.redyuandian,
            R.drawable.point_blue,
            R.drawable.huiseyuandian
    };

    /**
     * Parallel with deviceStatusImage and deviceStatusList; entry n's text labels the status value
     * deviceStatusList[n].
     */
    private int[] deviceStatusText = {
            R.string.all_status,
            R.string.zc,
            R.string.jg,
            R.string.gz,
            R.string.status_standy,
            R.string.lx
    };

    /**
     * Parallel with sortTypeText and sortByAliasArray.
     */
    private int[] sortTypeImage = {
            R.drawable.shouzimuz,
            R.drawable.shouzimu
    };

    //排序
    private int[] sortTypeText = {
            R.string.sort_device_name,
            R.string.sort_device_name_reverse
    };

    /**
     * Same order as adapterList, so beanResult[deviceType] is the list currently shown. Field
     * initializers run in source order, and every list named here is declared above, so none of
     * these entries is null.
     */
    private List[] beanResult = {
            nibainqidata,
            caijiqi,
            jianceyidata,
            dianbiao,
            huiliuxiang,
            fanggudao,
            energyStorageData,
            smallInteverData,
            devChargerList
    };

    //逆变器512；采集器 -1；监测仪 768；电表 1024
    private int[] deviceTypeList = {
            512,
            -1,
            768,
            1024,
            1280,
            2560,
            2304,
            2816,
            2048,
    };

    /**
     * Status value sent for each filter position, paired with deviceStatusText. For example, the
     * last entry, R.string.lx, sends 1, the status the monitor and collector parsers treat as
     * offline. -1 sends no status parameter.
     */
    private int[] deviceStatusList = {
            -1,//所有
            0,
            4,
            2,
            3,
            1,
    };
    private int deviceType = 0;

    /**
     * 按分类标签切换
     */
    private void selectByDeviceType(View view, int position) {
        top_plantname.setText(typle.get(position).getName());
        searchStr = queryplant_ed.getText().toString().trim();

        deviceType = position;//切换分类标签
        page = 0;
        jianceyiindex = 0;
        dianbiaoindex = 0;
        fgdindex = 0;
        cleatListData();
        BaseAdapter adapter = (BaseAdapter) adapterList[position];

        if (adapter != null) adapter.notifyDataSetChanged();
        lv.setAdapter(adapter);
        style = position;
        lv.setPullLoadEnable(false);
        if (deviceType == 0 || deviceType == 7) {
            lay2.setVisibility(View.VISIBLE);
            sousuo.setVisibility(View.VISIBLE);
        } else {
            lay2.setVisibility(View.GONE);
            sousuo.setVisibility(View.INVISIBLE);
        }
        if (deviceType == 6) {
            queryEnergyStorageData();
        } else {
            getDeviceData();
        }
    }

    /**
     * 按设备状态切换
     */
    private void selectByDeviceStatus(View view, int position) {

        saixuantv.setText(satatus.get(position).getName());
        String s1 = queryplant_ed.getText().toString().trim();
        isSearching = !TextUtils.isEmpty(s1);

        deviceStatusTag = position;
        List list = beanResult[deviceType];
        int size = list.size();
        if (size > 0) {
            list.clear();
        }
        if (deviceType == 1) {//采集器
            queryCollectors();
        } else {
            getDeviceData();
        }
    }

    /**
     * Sends the key-parameter request for the meter at dianbiaoindex, and stops when the index has
     * passed the end of the list. The URL is stored first so handler can match the reply.
     */
    private void getdata() {
        if (dianbiaoindex >= dianbiao.size()) {
            return;
        }
        dianbiaodataurl = getAction(dianbiao.get(dianbiaoindex));
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler,
                dianbiaodataurl, false, "数据加载中...");
    }

    /**
     * Requests the first row, page 0 with page size 1, of one day's data for the anti-islanding
     * device at fgdindex. The placeholders take pn, device code, sn, address, the URL-encoded
     * date, 0 and 1, in that order. An index outside the list is caught, and nothing is sent.
     */
    private void getfgddata() {
        String date = Utils.DateFormat("yyyy-MM-dd", calendar.getTime());
        try {
            date = URLEncoder.encode(date, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        DeviceBean bean;
        try {
            bean = fanggudao.get(fgdindex);
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        if (bean == null) {
            return;
        }
        String url = "&action=queryDeviceDataOneDayPaging&pn=%s&devcode=%s&sn=%s&devaddr=%s&date=%s&page=%s&pagesize=%s";
        url = Misc.printf2Str(url, bean.getPn(), bean.getDeviceCode(), bean.getSn(), bean.getDeaddress(), date, 0, 1);
        fgddataurl = Utils.ownervenderfomaturl(context, url);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler,
                fgddataurl, false, "数据加载中...");
    }

    /**
     * 电表关键参数查询地址
     */
    private String getAction(DeviceBean bean) {
        String date = Utils.DateFormat("yyyy-MM-dd", calendar.getTime());
        try {
            date = URLEncoder.encode(date, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "&action=webQueryDeviceKeyParameter&pn=%s&devcode=%s&sn=%s&devaddr=%s&date=%s&parameter=%s";
        url = Misc.printf2Str(url, bean.getPn(), bean.getDeviceCode(), bean.getSn(), bean.getDeaddress(), date,
                ACTIVE_ENERGY + "," + ACTIVE_POWER + "," + APPARENT_POWER);
        return Utils.ownervenderfomaturl(context, url);
    }

    /**
     * Broadcasts action "ACTION" with message "message", empties the shared Utils inverter and
     * monitor lists and most local lists, then notifies every adapter so the list redraws.
     */
    private void backBtnClick(Context context) {
        Intent intent = new Intent("ACTION");
        intent.putExtra("message", "message");
        context.sendBroadcast(intent);
        Utils.nibainqidata.clear();
        Utils.jianceyi.clear();
        allnibainqi.clear();
        alldevice.clear();
        caijiqi.clear();
        allcaijiqi.clear();
        nibainqidata.clear();
        jianceyidata.clear();
        energyStorageData.clear();
        dianbiao.clear();
        fanggudao.clear();
        devChargerList.clear();
        fangGuDaoAdapter.notifyDataSetChanged();
        niBianAdapter.notifyDataSetChanged();
        caiJiQiAdapter.notifyDataSetChanged();
        enerageStorageAdapter.notifyDataSetChanged();
        huiLiuXiangAdaper.notifyDataSetChanged();
        jianceyiadapter.notifyDataSetChanged();
        dianBiaoAdapter.notifyDataSetChanged();
        smallInteverAdapter.notifyDataSetChanged();
        chargerAdapter.notifyDataSetChanged();
    }

    /**
     * 弹出设备选择框
     */
    private void deviceSelectClick(Context context) {
        mSpinerPopWindow = new SpinnerPopwindow(context, typle, true, itemClickListener);
        mSpinerPopWindow.setOnDismissListener(dismissListener);
        mSpinerPopWindow.setWidth(LayoutParams.MATCH_PARENT);
        mSpinerPopWindow.showAsDropDown(titleLay);
        index = 0;
    }

    /**
     * 解析储能设备列表
     */
    private void handleDeviceList(JSONObject json) {
        try {
            JSONObject dat = json.getJSONObject("dat");
            int devTotal = dat.optInt("total");
            int devPage = dat.optInt("page");
            lv.setPullRefreshEnable(true);
            // Same paging rule as appendDeviceData, but using the page the server echoes. For
            // example, 50 devices on page 0 gives 50 <= 10, which is false, so load-more is
            // enabled.
            if (devTotal <= (devPage + 1) * 10) {
                lv.setPullLoadEnable(false);
            } else {
                lv.setPullLoadEnable(true);
            }
            energyStorageData.clear();
            JSONArray array = dat.optJSONArray("device");
            for (int i = 0; i < array.length(); i++) {
                EnergyStorageBean bean = new EnergyStorageBean();
                JSONObject deviceJson = array.getJSONObject(i);
                String pn = deviceJson.getString("pn");
                String sn = deviceJson.getString("sn");
                String devCode = deviceJson.getString("devcode");
                String devAddr = deviceJson.getString("devaddr");
                bean.setName(pn);
                bean.setPn(pn);
                bean.setSn(sn);
                bean.setDeviceCode(devCode);
                bean.setDeviceAddress(devAddr);
                bean.setStatus(deviceJson.optInt("status"));
                energyStorageData.add(bean);
                queryEnerageStorageListData(pn, sn, devCode, devAddr);
            }
            enerageStorageAdapter.notifyDataSetChanged();
            Utils.dimissDialogSilently(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于储能数据
     */

    private int esIndex = 0;
    private String queryElecListDataUrl = "";
    /**
     * Maps the hashCode of each storage power URL, as a string, to that device's index in
     * energyStorageData. Entries are removed when their reply arrives.
     */
    private HashMap<String, Integer> elecListDataMap = new HashMap<>();

    /**
     * Meter parameter names sent by getAction; the reply is read with the same names in lower
     * case.
     */
    private String ACTIVE_ENERGY = "ACTIVE_ENERGY";
    private String ACTIVE_POWER = "ACTIVE_POWER";
    private String APPARENT_POWER = "APPARENT_POWER";

    /**
     * Storage power parameters. The reply's "pars" array is read by position in this order: grid,
     * load, battery, PV.
     */
    private String GRID_ACTIVE_POWER = "GRID_ACTIVE_POWER";
    private String LOAD_ACTIVE_POWER = "LOAD_ACTIVE_POWER";
    private String BATTERY_ACTIVE_POWER = "BATTERY_ACTIVE_POWER";
    private String PV_OUTPUT_POWER = "PV_OUTPUT_POWER";

    /**
     * Handles meter and anti-islanding replies. Each reply fills one bean and then requests the
     * next device in the list, so the devices are queried one after another. An exception still
     * advances the index, so one bad reply does not halt the chain.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == dianbiaodataurl.hashCode()) {
                shujumx.clear();
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {
                        // 解析异常捕获
                        JSONObject dat = json.optJSONObject("dat");
                        JSONObject jb = dat.optJSONObject("parameter");
                        if (json.optString("desc").equals("ERR_NONE")) {

                            DeviceBean bean = dianbiao.get(dianbiaoindex);
                            // Each value falls back to "0.0" when its key is missing from
                            // "parameter".
                            bean.setOutputPower(jb.optString(ACTIVE_ENERGY.toLowerCase(), "0.0"));
                            bean.setEnergyToday(jb.optString(ACTIVE_POWER.toLowerCase(), "0.0"));
                            bean.setEnergyTotal(jb.optString(APPARENT_POWER.toLowerCase(), "0.0"));

                            dianBiaoAdapter.notifyDataSetChanged();
                        }
                    }
                    // With three meters, the replies for index 0 and 1 each advance and request
                    // the next; at index 2, 2 > 2 is false, so the chain ends and the adapter is
                    // rebound.
                    if (dianbiao.size() - 1 > dianbiaoindex) {
                        dianbiaoindex++;
                        getdata();
                    } else {
                        lv.setAdapter(dianBiaoAdapter);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    if (dianbiao.size() - 1 > dianbiaoindex) {
                        dianbiaoindex++;
                        getdata();
                    }
                } finally {
                    Utils.dimissDialogSilently(dialog);
                }
                dianBiaoAdapter.notifyDataSetChanged();
            } else if (msg.what == fgddataurl.hashCode()) {
                shujumx.clear();
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {
                        String string_shuzu = "";
                        JSONObject dat = json.optJSONObject("dat");
                        JSONArray jsonarry = dat.optJSONArray("title");
                        JSONArray jsona = dat.optJSONArray("row").optJSONObject(0)
                                .optJSONArray("field");
                        int k = 2;

                        // 解析异常捕获
                        for (int l = 0; l < jsonarry.length(); l++) {
                            JSONObject title = jsonarry.getJSONObject(l);
                            String title_str = title.getString("title");
                            String dd = getResources().getString(R.string.kaiguanliang);
                            // The resource text minus its last character is what a title must
                            // contain to be chosen.
                            String ddd = dd.substring(0, dd.length() - 1);
                            try {
                                if (title_str.contains(ddd)) {
                                    k = l;
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        string_shuzu = jsona.getString(k);

                        if (fgdindex <= fanggudao.size()) {
                            fanggudao.get(fgdindex).setSums1(string_shuzu);
                        }
                        if (fanggudao.size() - 1 > fgdindex) {
                            fgdindex++;
                            getfgddata();
                        }
                    } else {
                        if (fgdindex <= fanggudao.size()) {
                            fanggudao.get(fgdindex).setSums1("-");
                        }
                        if (fanggudao.size() - 1 > fgdindex) {
                            fgdindex++;
                            getfgddata();
                        }
                    }
                    lv.setAdapter(fangGuDaoAdapter);
                    fangGuDaoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (fanggudao.size() - 1 > fgdindex) {
                        fgdindex++;
                        getfgddata();
                    }
                }
            }
            Utils.dimissDialogSilently(dialog);
        }

    };
    /**
     * Dispatches replies by comparing msg.what with the hashCode of each stored URL, in this
     * order: plant device status, demo collector list, paged collector list, storage list, storage
     * power values, then per-collector device status. Parse exceptions are caught at the outer
     * level, and the dialog is dismissed at the end.
     */
    private Handler collectorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == queryCollectorsUrl.hashCode()) {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {
                        handleQueryCollectorResult(json);
                    } else if (json.optString("desc").equals("ERR_NOT_FOUND_COLLECTOR")) {
                        allcaijiqi.clear();
                        caijiqi.clear();
                        caiJiQiAdapter.notifyDataSetChanged();
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, json));
                    }
                    Utils.dimissDialogSilently(dialog);
                } else if (msg.what == queryCollectorUrl.hashCode()) {//采集器
                    JSONObject json = new JSONObject(msg.obj.toString());
                    try {
                        JSONObject dat = json.optJSONObject("dat");
                        if (json.optString("desc").equals("ERR_NONE")) {
                            // 解析异常捕获
                            JSONArray collArray = dat.optJSONArray("collector");
                            for (int i = 0; i < collArray.length(); i++) {
                                JSONObject colObj = collArray.getJSONObject(i);
                                CaijiqiBean bean = new CaijiqiBean();
                                bean.setPn(colObj.optString("pn"));
                                bean.setAlias(colObj.optString("alias", bean.getPn()));
                                bean.setName(colObj.optString("alias", bean.getPn()));
                                bean.setSn(colObj.optString("sn"));
                                bean.setDecvicecode(colObj.optInt("devcode"));
                                bean.setDeviceaddar(colObj.optInt("devaddr"));
                                // Duplicates are detected with CaijiqiBean.equals. Only newly
                                // added collectors trigger a device-status query.
                                if (!caijiqi.contains(bean)) {
                                    caijiqi.add(bean);
                                    queryCollectorDevicesStatus(bean.getPn());
                                }
                            }
                        } else {
                            CustomToast.longToast(context, Utils.getErrMsg(context, json));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == webQueryCollectorsUrl.hashCode()) { //网络查询采集器数据
                    JSONObject json = new JSONObject(msg.obj.toString());
                    // The load-more spinner is stopped only while the collector list is the one on
                    // screen.
                    if (style == 1) lv.stopLoadMore();
                    if (json.optString("desc").equals("ERR_NONE")) {

                        handleWebQueryCollectorResult(json);
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, json));
                    }
                } else if (msg.what == queryEnergyStorageUrl.hashCode()) {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    try {
                        if (json.optString("desc").equals("ERR_NONE")) {
                            handleDeviceList(json);
                        } else {
                            CustomToast.longToast(context, Utils.getErrMsg(context, json));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (elecListDataMap.containsKey(msg.what + "")) {
                    // esIndex is taken from the device whose request this reply answers,
                    // looked up by the hash of its URL.
                    esIndex = elecListDataMap.remove(msg.what + "");
                    // A reply whose index is no longer inside energyStorageData is skipped. Each
                    // value is joined with its unit, for example "12.5" and "kW" become "12.5kW".
                    JSONObject json = new JSONObject(msg.obj.toString());
                    try {
                        if (json.optString("desc").equals("ERR_NONE")) {
                            JSONArray dat = json.optJSONObject("dat").optJSONArray("pars");
                            JSONObject gridPower = dat.getJSONObject(0);
                            if (esIndex < energyStorageData.size()) {
                                energyStorageData.get(esIndex).setElecPower(gridPower.optString("val") + gridPower.optString("unit"));

                                JSONObject loadPower = dat.getJSONObject(1);
                                energyStorageData.get(esIndex).setElecLoadPower(loadPower.optString("val") + loadPower.optString("unit"));

                                JSONObject batPower = dat.getJSONObject(2);
                                energyStorageData.get(esIndex).setElecBattaryPower(batPower.optString("val") + batPower.optString("unit"));

                                JSONObject pvPower = dat.getJSONObject(3);
                                energyStorageData.get(esIndex).setElecPvPower(pvPower.optString("val") + pvPower.optString("unit"));

                            }
                        }
                        enerageStorageAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other message is treated as a device-status reply when its hash is a
                    // pending key. The key is removed so it is handled only once. On failure, the
                    // first collector with that pn shows "-" in all three counts.
                    String pn = queryDevicesStatusMap.get(msg.what + "");
                    if (pn != null) {
                        queryDevicesStatusMap.remove(msg.what + "");
                        JSONObject json = new JSONObject(msg.obj.toString());
                        if (json.optString("desc").equals("ERR_NONE")) {
                            handleDevicesStatusResult(json, pn);
                        } else {
                            for (int i = 0; i < caijiqi.size(); i++) {
                                CaijiqiBean caijiqiBean = caijiqi.get(i);
                                if (pn.equals(caijiqiBean.getPn())) {
                                    caijiqiBean.setInline("-");
                                    caijiqiBean.setUnline("-");
                                    caijiqiBean.setTotal("-");
                                    caiJiQiAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Utils.dimissDialogSilently(dialog);
        }
    };

    //网络查询集合
    private int collectorPageIndex = 0, collectorTotal = 0;
    private String webQueryCollectorsUrl = "";
    private String queryEnergyStorageUrl = "";
    private String queryCollectorUrl = "";
    private String queryCollectorsUrl = "";
    private String queryDevicesStatusUrl = "";
    /**
     * Pending device-status requests: URL hashCode as a string, mapped to the collector pn.
     * Several can be open at once.
     */
    private HashMap<String, String> queryDevicesStatusMap = new HashMap<>();
    private boolean isRefreshAll = false;

    /**
     * 用于储能列表数据
     */
    private void queryEnerageStorageListData(String pn, String sn, String devCode, String devaddr) {
        // The parameter order here fixes the order of the "pars" entries read in collectorHandler.
        String url = "&action=queryDeviceKeyParameterLastData&pn=%s&devcode=%s&devaddr=%s&sn=%s&parameter=%s";
        url = Misc.printf2Str(url, pn, devCode, devaddr, sn, GRID_ACTIVE_POWER + "," + LOAD_ACTIVE_POWER + ","
                + BATTERY_ACTIVE_POWER + "," + PV_OUTPUT_POWER);
        queryElecListDataUrl = Utils.ownervenderfomaturl(context, url);
        // Callers add the device to energyStorageData just before this call, so the last index is
        // the device this request belongs to. Replies are matched by the hash of their URL.
        elecListDataMap.put(queryElecListDataUrl.hashCode() + "", energyStorageData.size() - 1);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, collectorHandler, queryElecListDataUrl, false, "");
    }

    /**
     * Counts a collector's devices by status: 0 counts as inline, 1 as unline, and every entry
     * counts toward the total. For example, statuses [0, 1, 4] give inline 1, unline 1, total 3. A
     * reply whose pn differs from the requested one is ignored, and only the first collector with
     * a matching pn is updated.
     */
    private void handleDevicesStatusResult(JSONObject json, String pn) throws JSONException {
        JSONObject json1 = json.getJSONObject("dat");
        if (!json1.optString("pn").equals(pn)) return;
        JSONArray jsona1 = json1.getJSONArray("dev");
        int inline = 0, unline = 0, devTotal = jsona1.length();
        for (int k = 0; k < jsona1.length(); k++) {
            JSONObject jsonobject2 = jsona1.getJSONObject(k);
            int status = jsonobject2.optInt("status", -1);
            if (status == 0) {
                inline++;
            }
            if (status == 1) {
                unline++;
            }
        }

        for (int i = 0; i < caijiqi.size(); i++) {
            CaijiqiBean caijiqiBean = caijiqi.get(i);
            if (pn.equals(caijiqiBean.getPn())) {
                caijiqiBean.setInline(inline + "");
                caijiqiBean.setUnline(unline + "");
                caijiqiBean.setTotal(devTotal + "");
                caiJiQiAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Rebuilds the collector list from a plant device-status reply. Online is the total minus
     * devices with status 1, so any other status counts as online. For example, four devices with
     * one at status 1 give unline 1, inline 3, total 4. The device code comes from the first
     * device entry.
     */
    private void handleQueryCollectorResult(JSONObject json) throws JSONException {
        JSONObject dat = json.getJSONObject("dat");
        JSONArray collArray = dat.getJSONArray("collector");
        allcaijiqi.clear();
        caijiqi.clear();
        for (int i = 0; i < collArray.length(); i++) {
            JSONObject colObj = collArray.getJSONObject(i);
            CaijiqiBean bean = new CaijiqiBean();
            bean.setPn(colObj.optString("pn"));
            bean.setAlias(colObj.optString("alias", bean.getPn()));
            bean.setName(colObj.optString("alias", bean.getPn()));
            bean.setStatus(colObj.optInt("status"));

            JSONArray colDeviceArray = colObj.optJSONArray("device");
            JSONObject deviceObject = colDeviceArray.optJSONObject(0);
            if (deviceObject != null) {
                bean.setDecvicecode(deviceObject.optInt("devcode"));
            }

            JSONArray collectorArray = colObj.getJSONArray("device");
            int notOnline = 0, onlineDevice, devTotal = collectorArray.length();
            for (int j = 0; j < collectorArray.length(); j++) {
                JSONObject jsonobject2 = collectorArray.getJSONObject(j);
                int status = jsonobject2.optInt("status", -1);
                if (status == 1) {//离线
                    notOnline++;
                }
            }

            onlineDevice = devTotal - notOnline;
            // This clamp keeps the online count at zero or above.
            if (onlineDevice < 0) onlineDevice = 0;

            bean.setUnline(notOnline + "");
            bean.setInline(onlineDevice + "");
            bean.setTotal(devTotal + "");
            if (!caijiqi.contains(bean)) {
                caijiqi.add(bean);
            }
        }

        allcaijiqi.addAll(caijiqi);
        caiJiQiAdapter.notifyDataSetChanged();
    }

    /**
     * Adds one page of collectors and sends a device-status query for each new pn. When
     * collectorPageIndex is 0, the lists and the pending status map are reset first.
     */
    private void handleWebQueryCollectorResult(JSONObject json) throws JSONException {
        JSONObject dat = json.getJSONObject("dat");
        collectorTotal = dat.optInt("total");
        JSONArray collArray = dat.getJSONArray("collector");
        if (collectorPageIndex == 0) {
            caijiqi.clear();
            allcaijiqi.clear();
            queryDevicesStatusMap.clear();
        }
        for (int i = 0; i < collArray.length(); i++) {
            JSONObject colObj = collArray.getJSONObject(i);
            CaijiqiBean bean = new CaijiqiBean();
            bean.setPn(colObj.optString("pn"));
            bean.setAlias(colObj.optString("alias", bean.getPn()));
            bean.setName(colObj.optString("alias", bean.getPn()));
            if (!caijiqi.contains(bean)) {
                caijiqi.add(bean);
                queryCollectorDevicesStatus(bean.getPn());
            }
        }
        allcaijiqi.addAll(caijiqi);
        caiJiQiAdapter.notifyDataSetChanged();
    }

    /**
     * 查询储能设备列表
     */

    private void queryEnergyStorageData() {

        // The energy detail index starts again for each new list.
        esIndex = 0;

        String url = "&action=queryDevices&plantid=%s&devtype=%s&pagesize=50";
        url = Misc.printf2Str(url, plantId, 2304);
        queryEnergyStorageUrl = Utils.ownervenderfomaturl(context, url);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, collectorHandler, queryEnergyStorageUrl, false, "");
    }


    /**
     * 带分页的查询采集器
     */
    private void queryCollectors() {

        String url = "&action=webQueryCollectors&page=%s&pagesize=10";
        url = Misc.printf2Str(url, page);

        String string = queryplant_ed.getText().toString();
        if (isSearching && !TextUtils.isEmpty(string)) {
            try {
                string = URLEncoder.encode(string, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            url = "&action=webQueryCollectors&alias=%s&page=%s&pagesize=10";
            url = Misc.printf2Str(url, string, page);
        }


        String isDemoPlant = SharedPreferencesUtils.get(context, "isDemoPlant");
        if (!TextUtils.isEmpty(isDemoPlant) && Boolean.parseBoolean(isDemoPlant)) {

            String url1 = "&action=queryPlantDeviceStatus&plantid=%s";
            url1 = Misc.printf2Str(url1, id_2);
            isSearching = false;
            queryCollectorUrl = Utils.ownervenderfomaturl(context, url1);
            NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, collectorHandler, queryCollectorUrl, false, "");
        } else {
            isSearching = false;
            webQueryCollectorsUrl = Utils.ownervenderfomaturl(context, url);
            NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, collectorHandler, webQueryCollectorsUrl, false, "");
        }
    }

    /***
     * 查询采集器
     */
    private void queryCollectorsById() {
        Utils.showDialogSilently(dialog);
        String url = "&action=queryPlantDeviceStatus&plantid=%s";
        url = Misc.printf2Str(url, id_2);
        queryCollectorsUrl = Utils.ownervenderfomaturl(context, url);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, collectorHandler, queryCollectorsUrl, false, "");
    }

    /**
     * 查询采集器下面的设备状态
     */
    private void queryCollectorDevicesStatus(String pn) {
        String url = "&action=queryCollectorDevicesStatus&pn=%s";
        url = Misc.printf2Str(url, pn);
        queryDevicesStatusUrl = Utils.ownervenderfomaturl(context, url);
        queryDevicesStatusMap.put(queryDevicesStatusUrl.hashCode() + "", pn);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, collectorHandler, queryDevicesStatusUrl, false, "");
    }

    @Override
    public void onRefresh() {
        refershListData();
    }

    /**
     * page is incremented before the check. With total 25: page 1 gives 10 < 25 and page 2 gives
     * 20 < 25, so both load; page 3 gives 30, which is not below 25, so load-more turns off and
     * page stays at 3.
     */
    @Override
    public void onLoadMore() {
        page++;
        if (page * 10 < total) {
            getDeviceData();
        } else {
            lv.setPullLoadEnable(false);
        }
    }

    /**
     * 刷新列表数据
     */
    public void refershListData() {
        if (lv == null) return;
        page = 0;
        jianceyiindex = 0;
        fgdindex = 0;
        dianbiaoindex = 0;
        lv.setRefreshTime(Utils.DateFormat("yyyy-MM-dd HH:mm:ss", calendar.getTime()));
        lv.stopLoadMore();
        isRefreshAll = true;
        x = 0;
        try {
            beanResult[deviceType].clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDeviceData();

        new Handler().postDelayed(() -> {
            if (lv != null) {
                lv.stopRefresh();
                lv.stopLoadMore();
            }
        }, 2000);
    }

    /**
     * Public entry point that reloads the collectors of the plant in id_2.
     */
    public void refershCollList() {
        queryCollectorsById();
    }


}
