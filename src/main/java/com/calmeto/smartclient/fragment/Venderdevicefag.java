/*
 * Lists a vendor's devices or data collectors page by page, with a pie chart and per-status counts
 * above the list, and opens a detail screen for a tapped row. Three popup filters (device type,
 * search field PN or user, status) and the search box set fields that the query builders read when
 * they form request urls. Device lists go through NetWorkUtil and come back as Handler messages
 * matched by the hash of the stored url, while collector lists use an OkHttp callback. The fields
 * isClearData, page and totalsize are shared by every path: a fresh query sets page 0 and its
 * reply replaces the rows, while pull-up loading raises the page and appends. Tapping a row first
 * asks the server for browse permission, and only that reply starts the detail activity, which is
 * chosen by the current type filter.
 */
package com.calmeto.smartclient.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.Zxing.CaptureActivity;
import com.calmeto.smartclient.activitys.CaijiqiinfoAct;
import com.calmeto.smartclient.activitys.DeviceBoxesActivity;
import com.calmeto.smartclient.activitys.DianbiaoAct;
import com.calmeto.smartclient.activitys.EnergyStorageActivity;
import com.calmeto.smartclient.activitys.FanggudaoAct;
import com.calmeto.smartclient.activitys.JianceyiAct;
import com.calmeto.smartclient.activitys.NibianqiinfoAct;
import com.calmeto.smartclient.activitys.VenderEddevice;
import com.calmeto.smartclient.adapter.VenderCollectorAdapter;
import com.calmeto.smartclient.adapter.Venderdeviceadapter;
import com.calmeto.smartclient.bean.CollectorList;
import com.calmeto.smartclient.bean.Popbean;
import com.calmeto.smartclient.bean.VenderdeviceBean;
import com.calmeto.smartclient.bean.WebDeviceBean;
import com.calmeto.smartclient.custom.CommonDialog;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.eneity.WebDeviceInfoRsp;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.ui.PieChart;
import com.calmeto.smartclient.ui.SpinnerPopwindow;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.PermissionPageUtils;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the XListView listener in onCreateView, so pull-down runs onRefresh and pull-up
 * runs onLoadMore.
 */
public class Venderdevicefag extends Fragment implements XListView.IXListViewListener {
    private View venderDevice;
    private TextView sousuo;
    private EditText edtext;
    private TextView status;
    private TextView query_typle;
    private Context context;
    private RelativeLayout xiugailay;
    private RelativeLayout addlay;
    private TextView devicetyple_tv;
    private RelativeLayout center_lay;
    private LinearLayout check_typle;
    private PieChart piechar;
    private TextView zcbi;
    private TextView zcsums;
    private TextView jgbi;
    private TextView jgsums;
    private TextView gzbi;
    private TextView gzsums;
    private TextView lxbi;
    private TextView lxsums, standbySums, standbyPersent;
    private LinearLayout device_typle;
    private XListView listview;
    private SpinnerPopwindow mSpinerPopWindow;
    private ImageView statusIv;
    private ImageView queryIv;
    private ImageView xialaIv;
    private Venderdeviceadapter adapter;
    private VenderCollectorAdapter collectorAdapter;
    private RxPermissions rxPermissions;
    private CustomProgressDialog dialog;
    /**
     * Popup entries, each filled once by initData; itemClickListener reads the tapped position
     * against these lists and the code arrays below.
     */
    private List<Popbean> typle = new ArrayList<Popbean>();
    private List<Popbean> devSatatus = new ArrayList<Popbean>();
    private List<Popbean> query = new ArrayList<Popbean>();
    private List<Popbean> collectorStatus = new ArrayList<Popbean>();
    /**
     * Current type filter as a server devtype code. The start value matches entry 0 of the type
     * popup, and DEVICE_COLLECTOR switches every path to the collector list.
     */
    private int devicetyple = DEVICE_INVETER;
    /**
     * 0 searches the text by pn and 1 by usr, matching the two entries initData puts in the query
     * popup.
     */
    private int querytyple = 0;
    /**
     * Server status for the device query, where 8 means no status filter. Both device query
     * builders overwrite it from deviceStatusIndex before use.
     */
    private int devicestatus = 8;
    private int deviceindex = 0;
    /**
     * Rows behind the device adapter. The code only clears and appends to this list and never
     * reassigns it, so the instance given to the adapter in onCreateView is the one updated before
     * each notifyDataSetChanged.
     */
    private List<VenderdeviceBean> devicedata = new ArrayList<VenderdeviceBean>();
    /**
     * Rows behind the collector adapter, cleared and appended only by getCollectorList's callback.
     */
    private List<CollectorList.CollectorListBean> collectorList = new ArrayList<>();
    /**
     * Total row count from the last list reply; compared with (page + 1) * 10 to decide whether
     * pull-up loading is offered.
     */
    private int totalsize = 0;
    /**
     * Cursor into devicedata for the queryDevices reply chain, which fetches plant data and then
     * account data one row at a time.
     */
    private int index = 0;
    /**
     * Which popup is open: 0 type, 1 search field, 2 status. It picks both the arrow that
     * setAnimationRote turns and the branch that itemClickListener runs.
     */
    private int popwindowindex = 0;
    /**
     * Counts from the webQueryWarningDeviceCountView reply. They are kept between replies, so a
     * reply without ERR_NONE reuses the previous values.
     */
    private int zcsize, alarmsize, unlinesize, errorsize, alldevicesize, standbySize;

    // Device type codes used by the server
    private static final int DEVICE_INVETER = 0x200;
    private static final int DEVICE_ENV_MONITOR = 0x300;
    private static final int DEVICE_SMART_METER = 0x400;
    private static final int DEVICE_BOX = 0x500;
    private static final int DEVICE_ENERGY_STORAGE = 0x900;
    private static final int DEVICE_ISLAND = 0xA00;
    private static final int DEVICE_SMALL_INVETER = 0xB00;
    /**
     * Collector code. With it, the fragment uses webQueryCollectors and collectorAdapter instead
     * of the device query, and a tapped row is passed on as devicecode "100", the decimal form of
     * 0x64.
     */
    private static final int DEVICE_COLLECTOR = 0x64;

    // Device status codes used by the server
    private static final int DEVICE_STATUS_ONLINE = 0;
    private static final int DEVICE_STATUS_OFFLINE = 1;
    private static final int DEVICE_STATUS_FAULT = 2;
    /**
     * Codes are not in popup order. deviceStatusIndex maps the popup, e.g. position 2 (warning)
     * sends 4 and position 5 (offline) sends 1.
     */
    private static final int DEVICE_STATUS_WARNING = 4;
    private static final int DEVICE_STATUS_STANDBY = 3;
    private static final int DEVICE_STATUS_ERROR = 5;
    private static final int DEVICE_STATUS_PROTOCOL_ERROR = 6;
    /**
     * Icon and name arrays for the type popup, six entries each and in step. itemClickListener
     * maps positions 0 to 4 to device codes and position 5 to DEVICE_COLLECTOR.
     */
    private int[] queryImage = {R.drawable.nibainqi, R.drawable.huanjing_imv, R.drawable.dianbiao_imv,
            R.drawable.huiliuxiang_imv, R.drawable.fanggudao_imv, R.drawable.caijiqi_abc};

    private int[] queryText = {R.string.nibianqi, R.string.jianceyi, R.string.dianbiao, R.string.huiliuxiang,
            R.string.fanggudao, R.string.shucaiqi};

    /**
     * Entry 0 belongs to the all-statuses item, which has no icon; initData sets a null drawable
     * there instead of reading this 0.
     */
    private int[] deviceStatusImage = {0, R.drawable.greenyuandian, R.drawable.yellowyuandian, R.drawable.redyuandian,
            R.drawable.point_blue, R.drawable.huiseyuandian,};

    /**
     * Status popup names, in step with deviceStatusImage and deviceStatusIndex; the collector
     * popup uses entries 0, 1 and 5 only.
     */
    private int[] deviceStatusText = {R.string.all_status, R.string.zc, R.string.jg, R.string.gz, R.string.status_standy, R.string.lx};

    // Server status code for each entry of the status filter; 8 means all statuses
    private int[] deviceStatusIndex = {8, 0, 4, 2, 3, 1};
    /**
     * Whether the current arrow is turned. Every setAnimationRote call flips it, so each popup
     * open and its dismiss must pair up or the arrows drift out of step.
     */
    private boolean isChange = false;
    /**
     * Details of the tapped row, saved by the list item listener and read when the browse
     * permission reply arrives, since that reply carries no link back to the row.
     */
    String devicesn = "";
    String devicepn = "";
    String devicecode = "";
    String devicename = "";
    String deviceaddr = "";

    /**
     * The activity becomes the context for adapters, dialogs, toasts, url building and starting
     * activities, so every later step depends on this running first.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        venderDevice = inflater.inflate(R.layout.venderdevice, container, false);
        // Views must be bound before the adapters are set and the listeners added below.
        initView();
        rxPermissions = new RxPermissions(this);
        adapter = new Venderdeviceadapter(context, devicedata);
        collectorAdapter = new VenderCollectorAdapter(context, collectorList);
        listview.setAdapter(adapter);
        listview.setPullRefreshEnable(true);
        // Pull-up stays off until a reply shows more rows than are loaded.
        listview.setPullLoadEnable(false);
        listview.setRefreshTime(Utils.DateFormat("yyyy-MM-dd HH:mm:ss", new Date()));
        listview.setXListViewListener(this);
        initData();
        initListener();
        // Only a vendor role value of 2 keeps the add button, which leads to the camera scan. Any
        // other value hides it, but INVISIBLE still keeps its space in the layout.
        if (SharedPreferencesUtils.getsum(context, "venderrol") != 2) {
            addlay.setVisibility(View.INVISIBLE);
        }
        return venderDevice;
    }

    /**
     * Called from outside the fragment to load the first page. It is the only place here that
     * creates the progress dialog, and it requests both the counts and the list for the current
     * type.
     */
    public void dataInit() {
        if (null == dialog)
            dialog = new CustomProgressDialog(context,
                    getResources().getString(R.string.wanming),
                    R.drawable.frame);

        page = 0;
        queryDeviceCount();
        // Set before the list request so that its reply replaces the rows rather than appending to
        // them.
        isClearData = true;
        if (devicetyple == DEVICE_COLLECTOR)
            getCollectorList();
        else
            queryDevicesbyquery();
    }

    private void initView() {
        sousuo = (TextView) venderDevice.findViewById(R.id.sousuo);
        edtext = (EditText) venderDevice.findViewById(R.id.edtext);
        status = (TextView) venderDevice.findViewById(R.id.status);
        query_typle = (TextView) venderDevice.findViewById(R.id.query_typle);
        xiugailay = (RelativeLayout) venderDevice.findViewById(R.id.xiugailay);
        addlay = (RelativeLayout) venderDevice.findViewById(R.id.addlay);
        devicetyple_tv = (TextView) venderDevice.findViewById(R.id.devicetyple_tv);
        center_lay = (RelativeLayout) venderDevice.findViewById(R.id.center_lay);
        check_typle = (LinearLayout) venderDevice.findViewById(R.id.check_typle);
        piechar = (PieChart) venderDevice.findViewById(R.id.piechar);

        zcbi = (TextView) venderDevice.findViewById(R.id.zcbi);
        zcsums = (TextView) venderDevice.findViewById(R.id.zcsums);
        jgbi = (TextView) venderDevice.findViewById(R.id.jgbi);
        jgsums = (TextView) venderDevice.findViewById(R.id.jgsums);
        gzbi = (TextView) venderDevice.findViewById(R.id.gzbi);
        gzsums = (TextView) venderDevice.findViewById(R.id.gzsums);
        lxbi = (TextView) venderDevice.findViewById(R.id.lxbi);
        lxsums = (TextView) venderDevice.findViewById(R.id.lxsums);
        standbySums = (TextView) venderDevice.findViewById(R.id.standby_nums);
        standbyPersent = (TextView) venderDevice.findViewById(R.id.standby_persent);
        device_typle = (LinearLayout) venderDevice.findViewById(R.id.device_typle);
        listview = (XListView) venderDevice.findViewById(R.id.listview);
        statusIv = (ImageView) venderDevice.findViewById(R.id.status_iv);
        queryIv = (ImageView) venderDevice.findViewById(R.id.query_iv);
        xialaIv = (ImageView) venderDevice.findViewById(R.id.xiala);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Turns the open popup's arrow back when the popup closes. Each open calls setAnimationRote
     * once, and this dismiss call undoes it.
     */
    private PopupWindow.OnDismissListener dismissListener = () -> setAnimationRote();

    // Rotates the arrow of the filter whose popup is open or closing
    private void setAnimationRote() {
        ImageView imageView = xialaIv;
        if (popwindowindex == 1)
            imageView = queryIv;
        else if (popwindowindex == 2)
            imageView = statusIv;
        // Turns the arrow back to 0 degrees when it is already turned, otherwise to 180, each over
        // 500 ms.
        if (isChange) {
            isChange = false;
            imageView.animate().setDuration(500).rotation(0).start();
        } else {
            isChange = true;
            imageView.animate().setDuration(500).rotation(180).start();
        }
    }

    private void initListener() {
        // Each tap builds a new popup over the current list. popwindowindex is set before
        // setAnimationRote so that the matching arrow turns.
        center_lay.setOnClickListener(v -> {
            mSpinerPopWindow = new SpinnerPopwindow(context, typle, itemClickListener);
            mSpinerPopWindow.setOnDismissListener(dismissListener);
            mSpinerPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mSpinerPopWindow.showAsDropDown(center_lay);
            popwindowindex = 0;
            setAnimationRote();
        });
        check_typle.setOnClickListener(v -> {
            mSpinerPopWindow = new SpinnerPopwindow(context, query, itemClickListener);
            mSpinerPopWindow.setOnDismissListener(dismissListener);
            mSpinerPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mSpinerPopWindow.showAsDropDown(check_typle);
            popwindowindex = 1;
            setAnimationRote();

        });
        device_typle.setOnClickListener(v -> {

            // The collector status popup has only three entries, so the same status position means
            // a different filter for collectors than for devices.
            if (devicetyple == DEVICE_COLLECTOR)
                mSpinerPopWindow = new SpinnerPopwindow(context, collectorStatus, itemClickListener);
            else
                mSpinerPopWindow = new SpinnerPopwindow(context, devSatatus, itemClickListener);
            mSpinerPopWindow.setOnDismissListener(dismissListener);
            mSpinerPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mSpinerPopWindow.showAsDropDown(device_typle);
            popwindowindex = 2;
            setAnimationRote();
        });

        addlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in quick succession are dropped before the permission request is made.
                if (Utils.isFastClick()) {
                    L.e("fastclick>\u300b\u300b\u300b\u300b\u300b\u300b\u300b");
                    return;
                }
                // The camera permission is asked on every tap, and the scanner starts only when it
                // is granted.
                rxPermissions.request(Manifest.permission.CAMERA).subscribe(aBoolean -> {
                    if (aBoolean) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("class", this.getClass().getName());
                        mBundle.putString("id", "qid");
                        mBundle.putString("dislist", "dislist");
                        // The scanner is started through the host activity with request code 1003,
                        // so the scan result goes to that activity's onActivityResult and not to
                        // this fragment.
                        Intent intent = new Intent(context, com.calmeto.smartclient.Zxing.CaptureActivity.class);
                        intent.putExtras(mBundle);
                        ((Activity) context).startActivityForResult(intent, 1003);
                    } else {
                        // On denial, a dialog offers the app's permission page; declining it shows
                        // a toast instead.
                        new CommonDialog(context, R.style.CommonDialog, getString(R.string.permission_camera_scan_login_msg),
                                (dialog, confirm) -> {
                                    Utils.dimissDialogSilently(dialog);
                                    if (confirm) {
                                        new PermissionPageUtils(context).jumpPermissionPage();
                                    } else {
                                        CustomToast.longToast(context, R.string.permission_camera_add_collorter);
                                    }
                                }).show();
                    }
                });
            }
        });
        xiugailay.setOnClickListener(v -> startActivity(new Intent(context, VenderEddevice.class)));
        // Search runs the current filters again from page 0. The adapter is swapped to match the
        // type because the list view may still hold the other one. devicedata is emptied at once,
        // while collectorList is emptied in getCollectorList's onBefore.
        sousuo.setOnClickListener(view -> {
            devicedata.clear();
            listview.setPullLoadEnable(false);
            page = 0;
            isClearData = true;
            queryDeviceCount();
            if (devicetyple == DEVICE_COLLECTOR) {
                listview.setAdapter(collectorAdapter);
                getCollectorList();
            } else {
                listview.setAdapter(adapter);
                queryDevicesbyquery();
            }
        });
        // Position 0 is the list header
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // Because of the header, row n of the list is entry n - 1 of the data, e.g. position 3
            // reads entry 2.
            int uid = 0;
            if (position == 0)
                return;
            // A collector's sn is its pn, at device address 0.
            if (devicetyple == DEVICE_COLLECTOR) {
                CollectorList.CollectorListBean collector = collectorList.get(position - 1);
                uid = collector.getUid();
                devicepn = devicesn = collector.getPn();
                devicecode = "" + DEVICE_COLLECTOR;
                devicename = collector.getAlias();
                deviceaddr = "0";
            } else {
                uid = devicedata.get(position - 1).getUid();
                devicesn = devicedata.get(position - 1).getSn();
                devicepn = devicedata.get(position - 1).getCollector();
                devicecode = "" + devicedata.get(position - 1).getTyple();
                devicename = devicedata.get(position - 1).getName();
                deviceaddr = "" + devicedata.get(position - 1).getDeviceadr();
            }
            // The detail screen is opened only from the reply to this request, using the fields
            // set just above.
            QueryapplyBrowsePermission(uid);
        });
    }

    /**
     * Each list is filled only when empty. They are fields, so a second onCreateView on the same
     * instance would otherwise add the entries again.
     */
    private void initData() {
        if (typle.size() == 0) {
            for (int i = 0; i < queryImage.length; i++) {
                Popbean popbean = new Popbean();
                popbean.setDrawable(getResources().getDrawable(queryImage[i]));
                popbean.setName(context.getResources().getString(queryText[i]));
                typle.add(popbean);
            }
        }
        if (devSatatus.size() == 0) {
            for (int i = 0; i < deviceStatusText.length; i++) {
                Popbean popStatus = new Popbean();
                popStatus.setName(getResources().getString(deviceStatusText[i]));
                if (i == 0)
                    popStatus.setDrawable(null);
                else
                    popStatus.setDrawable(getResources().getDrawable(deviceStatusImage[i]));
                devSatatus.add(popStatus);
            }
        }
        if (query.size() == 0) {
            Popbean popPN = new Popbean();
            popPN.setName("PN");
            popPN.setDrawable(null);
            query.add(popPN);
            Popbean popUser = new Popbean();
            popUser.setName(getResources().getString(R.string.user));
            popUser.setDrawable(null);
            query.add(popUser);
        }
        if (collectorStatus.size() == 0) {
            for (int i = 0; i < deviceStatusText.length; i++) {
                // The collector filter takes all, normal and offline (entries 0, 1 and 5), so its
                // positions 0, 1 and 2 line up with the 8, online and offline codes in
                // getCollectorList.
                if (i == 0 || i == 1 || i == 5) {
                    Popbean popStatus = new Popbean();
                    popStatus.setName(getResources().getString(deviceStatusText[i]));
                    if (i != 0)
                        popStatus.setDrawable(getResources().getDrawable(deviceStatusImage[i]));
                    collectorStatus.add(popStatus);
                }
            }
        }
    }

    /**
     * Requests one page of collectors with OkHttp rather than NetWorkUtil, so the reply comes to
     * the callback below and never to the handler.
     */
    private void getCollectorList() {
        String queryType = querytyple == 0 ? "pn" : "usr";
        String queryString = edtext.getText().toString().trim();
        String url = Misc.printf2Str("&action=webQueryCollectors&page=%s&pagesize=10", page);
        // The search text is added URL-encoded only when it is non-empty; if encoding throws, the
        // filter is simply left out.
        if (!TextUtils.isEmpty(queryString)) {
            try {
                url = url + "&" + queryType + "=" + URLEncoder.encode(queryString, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // 8 means all statuses and adds no status filter
        int status;
        // Here statusIndex is a collector popup position: 0 all, 1 online, 2 offline. Any higher
        // value also gives offline.
        if (statusIndex == 0)
            status = 8;
        else if (statusIndex == 1)
            status = DEVICE_STATUS_ONLINE;
        else
            status = DEVICE_STATUS_OFFLINE;
        if (status != 8)
            url += "&status=" + status;
        url = Utils.venderfomaturl(context, url);
        L.e(url);
        OkHttpUtils.get().url(url).tag(this).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                Utils.showDialogSilently(dialog);
                // Pull-up is turned off at the start of every request and is turned on again only
                // by a reply that shows more rows.
                listview.setPullLoadEnable(false);
                // A fresh query empties the list before its reply arrives; load-more requests keep
                // the rows.
                if (isClearData) {
                    collectorList.clear();
                    collectorAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dimissDialogSilently(dialog);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // On a network error, the header and footer spinners stop and a toast is shown.
                listview.stopRefresh();
                listview.stopLoadMore();
                CustomToast.shortToast(context, R.string.net_work_error);
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply is parsed before err is checked. On a nonzero err, only a toast is
                // shown and nothing is added.
                CollectorList collector = new Gson().fromJson(response, CollectorList.class);
                CollectorList.DatBean datBean = collector.getDat();
                if (collector.getErr() == 0) {
                    totalsize = datBean.getTotal();
                    // The page is taken from the reply, so later load-more requests count on from
                    // the server's page number.
                    page = datBean.getPage();
                    listview.stopRefresh();
                    listview.stopLoadMore();
                    // Example: a total of 25 after page 1 gives 25 > 20, so pull-up is turned on.
                    // After page 2, 25 > 30 fails, and it stays off because onBefore turned it
                    // off.
                    if (totalsize > (page + 1) * 10) {
                        listview.setPullRefreshEnable(true);
                        listview.setPullLoadEnable(true);
                    }
                    collectorList.addAll(datBean.getCollector());
                    collectorAdapter.notifyDataSetChanged();
                } else {
                    CustomToast.shortToast(context, Utils.getErrMsg(context, collector.getErr(), collector.getDesc()));
                }
            }
        });

    }

    /**
     * Builds a queryDevices url from the current page, type and raw devicestatus, with no search
     * text. Its reply appends to devicedata in the handler and then starts the plant and account
     * chain.
     */
    private void queryDevices() {
        String venderfouri = Misc.printf2Str("&action=queryDevices&page=%s&pagesize=%s&devtype=%s&status=%s",
                page, pagesize, devicetyple, devicestatus);
        queryDevicesurl = Utils.venderfomaturl(context, venderfouri);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, queryDevicesurl, false, "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");
    }

    /**
     * Device query with the search text and the status filter. Its url goes into
     * webQueryDeviceInfoUrl, so the same handler branch as webQueryDeviceInfo handles the reply.
     */
    private void queryDevicesbyquery() {
        String query = edtext.getText().toString().trim();
        if (query == null) {
            query = "";
        }
        try {
            // Encoding runs before the empty check; empty text stays empty and adds no filter.
            query = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String queryStr = "";
        String queryType;
        if (querytyple == 1) {
            queryType = "usr";
        } else
            queryType = "pn";
        if (!TextUtils.isEmpty(query))
            queryStr = "&" + queryType + "=" + query;
        // Maps the popup position to a server code, e.g. position 3 gives 2 (fault). An
        // out-of-range index is caught and leaves the previous value.
        try {
            devicestatus = deviceStatusIndex[statusIndex];
        } catch (Exception e) {
            e.printStackTrace();
        }
        String webQueryDeviceInfo;
        // 8 leaves out the status parameter, so devices of every status are returned.
        if (devicestatus == 8) {
            webQueryDeviceInfo = Misc.printf2Str("&action=webQueryDeviceInfo&page=%s&devtype=%s&pagesize=%s%s",
                    page, devicetyple, pagesize, queryStr);
        } else {
            webQueryDeviceInfo = Misc.printf2Str("&action=webQueryDeviceInfo&page=%s&devtype=%s&pagesize=%s&status=%s%s",
                    page, devicetyple, pagesize, devicestatus, queryStr);
        }
        // The dialog is shown here, and the handler closes it after the reply.
        Utils.showDialogSilently(dialog);
        webQueryDeviceInfoUrl = Utils.venderfomaturl(context, webQueryDeviceInfo);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, webQueryDeviceInfoUrl, false, "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");
    }

    /**
     * Rows per page. The paging checks elsewhere multiply by a literal 10, so they assume this
     * value.
     */
    private int pagesize = 10;
    String queryDevicesurl = "";
    /**
     * Selected status popup position. For devices it indexes deviceStatusIndex; for collectors,
     * getCollectorList reads it as 0, 1 or 2. A type change resets it to 0.
     */
    private int statusIndex = 0;

    /**
     * Share of y in z as a percent string. A z of 0 gives "0.0%" and avoids dividing by zero.
     * Example: 3 of 12 gives 25.0, which Utils.decimalDeal formats before "%" is added.
     */
    public static String myPercent(int y, int z) {
        if (z == 0)
            return "0.0%";
        double baiy = y * 1.0;
        double baiz = z * 1.0;
        return Utils.decimalDeal("" + (baiy / baiz * 100)) + "%";
    }

    /**
     * Asks for the status counts behind the pie chart and labels. No filter is sent, so the counts
     * ignore the type, search and status choices.
     */
    private void queryDeviceCount() {
        Utils.showDialogSilently(dialog);
        String webQueryWarningDeviceCountView = Misc.printf2Str("&action=webQueryWarningDeviceCountView");
        queryDeviceCounturl = Utils.venderfomaturl(context, webQueryWarningDeviceCountView);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, queryDeviceCounturl, false, "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");
    }

    String queryDeviceCounturl = "";
    // Responses are told apart by the hash code of the request url
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Count reply: the counts go to the pie chart in the order normal, fault, warning,
            // standby, offline, and every label is then redrawn from the fields.
            if (msg.what == queryDeviceCounturl.hashCode()) {
                JSONObject json = null;
                try {
                    json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {
                            JSONObject dat = json.optJSONObject("dat");
                            alldevicesize = dat.optInt("total");
                            zcsize = dat.optInt("normalCount");
                            alarmsize = dat.optInt("warningCount");
                            unlinesize = dat.optInt("offCount");
                            errorsize = dat.optInt("faultCount");
                            standbySize = dat.optInt("standby");
                            int[] ss = {zcsize, errorsize, alarmsize, standbySize, unlinesize};
                            boolean isFirstEnter = true;
                            piechar.initview(ss, isFirstEnter);
                    } else {
                        // Without ERR_NONE, the previous counts stay and warning is derived from
                        // them: a total of 20 with fault 2, offline 5 and normal 10 gives 3.
                        // Standby is not subtracted.
                        alarmsize = alldevicesize - errorsize - unlinesize - zcsize;
                        int[] ss = {zcsize, errorsize, alarmsize, standbySize, unlinesize};
                        boolean isFirstEnter = true;
                        piechar.initview(ss, isFirstEnter);
                    }
                    // Percents use the overall total, so with a total of 0 each shows "0.0%".
                    zcbi.setText(myPercent(zcsize, alldevicesize));
                    zcsums.setText("" + zcsize);
                    jgbi.setText(myPercent(alarmsize, alldevicesize));
                    jgsums.setText("" + alarmsize);
                    gzbi.setText(myPercent(errorsize, alldevicesize));
                    gzsums.setText("" + errorsize);
                    lxbi.setText(myPercent(unlinesize, alldevicesize));
                    lxsums.setText("" + unlinesize);
                    standbySums.setText("" + standbySize);
                    standbyPersent.setText(myPercent(standbySize, alldevicesize));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (queryDevicesurl.hashCode() == msg.what) {
                JSONObject json = null;
                try {
                    json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {
                            JSONObject dat = json.optJSONObject("dat");
                            JSONArray device = dat.optJSONArray("device");
                            int size = 0;
                            size = dat.optInt("total");
                            totalsize = size;
                            // Pull-up is turned on when more rows exist than pages 0 to page hold,
                            // e.g. a total of 15 at page 0.
                            if (totalsize > (page + 1) * 10) {
                                listview.setPullRefreshEnable(true);
                                listview.setPullLoadEnable(true);
                            }
                            for (int i = 0; i < device.length(); i++) {
                                VenderdeviceBean bean = new VenderdeviceBean();
                                JSONObject devicejson = device.optJSONObject(i);
                                String collector = devicejson.optString("pn");
                                String sn = devicejson.optString("sn");
                                int uid;
                                uid = devicejson.optInt("uid");
                                int pid;
                                pid = devicejson.optInt("pid");
                                int status = devicejson.optInt("status");
                                String name = devicejson.optString("alias");
                                int tyle = devicejson.optInt("devcode");
                                int deviceadr = devicejson.optInt("devaddr");

                                bean.setName(name);
                                bean.setUid(uid);
                                bean.setSn(sn);
                                bean.setStatus(status);
                                bean.setTyple(tyle);
                                bean.setCollector(collector);
                                bean.setPid(pid);
                                bean.setDeviceadr(deviceadr);
                                devicedata.add(bean);
                            }
                    }
                    // index is 0 after filter changes and refreshes, so the chain then covers
                    // every row; after an append, it resumes at index.
                    if (index < devicedata.size()) {
                        queryPlantInfo();
                    }
                } catch (Exception w) {
                    w.printStackTrace();
                }
            } else if (msg.what == queryPlantInfourl.hashCode()) {
                JSONObject json = null;
                try {
                    json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {
                            JSONObject dat = json.optJSONObject("dat");
                            String plant = dat.optString("name");
                            devicedata.get(index).setPlant(plant);
                    }
                    // index advances even on an error reply, so one failed row does not stop the
                    // chain.
                    index++;
                    if (index < devicedata.size()) {
                        queryPlantInfo();
                    } else {
                        index = 0;
                        queryAccountInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == queryAccountInfourl.hashCode()) {
                JSONObject json = null;
                try {
                    json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {
                            JSONObject dat = json.optJSONObject("dat");
                            String user = dat.optString("usr");
                            devicedata.get(index).setYonghu(user);
                    }
                    index++;
                    if (index < devicedata.size()) {
                        queryAccountInfo();
                    } else {
                        listview.stopLoadMore();
                        listview.stopRefresh();
                        // More pages remain, so pull-up is offered and pull-down is switched off.
                        if (totalsize > (page + 1) * 10) {
                            listview.setPullRefreshEnable(false);
                            listview.setPullLoadEnable(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (applyBrowsePermissionurl.hashCode() == msg.what) {
                JSONObject json = null;
                try {
                    json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {
                            String token = json.optJSONObject("dat").optString("token");
                            String secret = json.optJSONObject("dat").optString("secret");
                            SharedPreferencesUtils.setData(context, "token", token);
                            SharedPreferencesUtils.setData(context, "secret", secret);
                            SharedPreferencesUtils.setData(context, "dat", json.optString("dat").toString());
                            Intent intent = new Intent();
                            intent.putExtra("devicesn", devicesn);
                            intent.putExtra("devicepn", devicepn);
                            intent.putExtra("devicecode", devicecode);
                            intent.putExtra("devicename", devicename);
                            intent.putExtra("deviceaddr", deviceaddr);
                            // The activity is chosen by the current type filter, not by the tapped
                            // row's devicecode. Inverters and small inverters share
                            // NibianqiinfoAct.
                            if (devicetyple == DEVICE_INVETER || devicetyple == DEVICE_SMALL_INVETER) {
                                intent.setClass(context, NibianqiinfoAct.class);
                            } else if (devicetyple == DEVICE_ENV_MONITOR) {
                                intent.setClass(context, JianceyiAct.class);
                            } else if (devicetyple == DEVICE_SMART_METER) {
                                intent.setClass(context, DianbiaoAct.class);
                            } else if (devicetyple == DEVICE_BOX) {
                                intent.setClass(context, DeviceBoxesActivity.class);
                            } else if (devicetyple == DEVICE_ISLAND) {
                                intent.setClass(context, FanggudaoAct.class);
                            } else if (devicetyple == DEVICE_COLLECTOR)
                                intent.setClass(context, CaijiqiinfoAct.class);
                            else if (devicetyple == DEVICE_ENERGY_STORAGE)
                                intent.setClass(context, EnergyStorageActivity.class);
                            context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == webQueryDeviceInfoUrl.hashCode()) {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // Clearing happens before the result check, so a fresh query that fails still
                    // leaves an empty list.
                    if (isClearData) {
                        devicedata.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (jsonObject.optString("desc").equals("ERR_NONE")) {
                        Rsp<WebDeviceInfoRsp> deviceInfoRsp = (Rsp<WebDeviceInfoRsp>) Misc.json2type(msg.obj.toString(),
                                new TypeToken<Rsp<WebDeviceInfoRsp>>() {
                                }.getType());
                        listview.stopLoadMore();
                        listview.stopRefresh();
                        if (deviceInfoRsp.dat != null) {
                            WebDeviceInfoRsp dat = deviceInfoRsp.dat;
                            totalsize = dat.total;
                            // Pull-up is on unless this page reaches the total. A total of 25 at
                            // page 0 gives 10 < 25, so it is on; at page 2, 30 >= 25, so it is
                            // off.
                            listview.setPullLoadEnable(true);
                            if (((page + 1) * 10) >= totalsize) {
                                listview.setPullLoadEnable(false);
                            }
                            List<WebDeviceBean> device = dat.device;
                            for (int i = 0; i < device.size(); i++) {
                                VenderdeviceBean bean = new VenderdeviceBean();
                                WebDeviceBean webDeviceBean = device.get(i);
                                // A null entry still adds an empty bean, so the rows keep the
                                // server's order and count.
                                if (webDeviceBean != null) {
                                    bean.setCollector(webDeviceBean.pn);
                                    // The name falls back to the sn when the alias is empty.
                                    bean.setName(webDeviceBean.sn);
                                    if (!TextUtils.isEmpty(webDeviceBean.alias))
                                        bean.setName(webDeviceBean.alias);
                                    bean.setSn(webDeviceBean.sn);
                                    bean.setStatus(webDeviceBean.status);
                                    bean.setDeviceadr(webDeviceBean.devaddr);
                                    bean.setTyple(webDeviceBean.devcode);
                                    bean.setYonghu(webDeviceBean.usr);
                                    bean.setPlant(webDeviceBean.plant);
                                    bean.setPid(webDeviceBean.pid);
                                    bean.setUid(webDeviceBean.uid);
                                }
                                devicedata.add(bean);
                            }
                        }
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, jsonObject));
                    }
                    // The adapter is told after both success and error replies.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs for every message, matched or not, closing any dialog that a request showed.
            Utils.dimissDialogSilently(dialog);
            return false;
        }
    });
    String queryPlantInfourl = "";

    /**
     * Asks for the plant of row index by its pid. An index past the list is caught and nothing is
     * sent, which ends the chain.
     */
    private void queryPlantInfo() {
        try {
            String PlantInfot = Misc.printf2Str("&action=queryPlantInfo&plantid=%s", devicedata.get(index).getPid());
            queryPlantInfourl = Utils.venderfomaturl(context, PlantInfot);
            NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, queryPlantInfourl, false, "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    String queryAccountInfourl = "";

    /**
     * Asks for the account of row index by its uid; a failure is handled the same way as in
     * queryPlantInfo.
     */
    private void queryAccountInfo() {
        try {
            String queryAccountInfo = Misc.printf2Str("&action=queryAccountInfo&uid=%s", devicedata.get(index).getUid());
            queryAccountInfourl = Utils.venderfomaturl(context, queryAccountInfo);
            NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, queryAccountInfourl, false, "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    String applyBrowsePermissionurl = "";


    /**
     * Shared by all three popups; popwindowindex tells which list the position belongs to. Every
     * pick resets index and page, closes the popup and refreshes the counts.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            index = 0;
            page=0;
            // Dismissing fires dismissListener, which turns the arrow back.
            mSpinerPopWindow.dismiss();
            queryDeviceCount();
            if (popwindowindex == 0) {
                devicetyple_tv.setText(typle.get(position).getName());
                isClearData = true;
                // Positions 0 to 4 follow the order of the type popup; position 5 is handled below
                // as collectors.
                if (position == 0)
                    devicetyple = DEVICE_INVETER;
                else if (position == 1)
                    devicetyple = DEVICE_ENV_MONITOR;
                else if (position == 2)
                    devicetyple = DEVICE_SMART_METER;
                else if (position == 3)
                    devicetyple = DEVICE_BOX;
                else if (position == 4)
                    devicetyple = DEVICE_ISLAND;
                // The status is reset because the same position means different filters for
                // devices and for collectors.
                statusIndex = 0;
                status.setText(R.string.all_status);
                if (position == 5) {
                    devicetyple = DEVICE_COLLECTOR;
                    listview.setAdapter(collectorAdapter);
                    getCollectorList();
                } else {
                    listview.setAdapter(adapter);
                    webQueryDeviceInfo();
                }
                // Pull-up stays off until the new reply shows more pages.
                listview.setPullLoadEnable(false);
            }
            if (popwindowindex == 1) {
                query_typle.setText(query.get(position).getName());
                edtext.setHint(query.get(position).getName());
                isClearData = true;
                // Position 0 is PN, and any other position is user.
                if (position == 0)
                    querytyple = 0;
                else
                    querytyple = 1;
                if (devicetyple == DEVICE_COLLECTOR) {
                    listview.setAdapter(collectorAdapter);
                    getCollectorList();
                } else {
                    listview.setAdapter(adapter);
                    webQueryDeviceInfo();
                }
            }
            // Status pick: the position is kept in statusIndex for the query builders, and the
            // label comes from the list shown for the current type.
            if (popwindowindex == 2) {
                mSpinerPopWindow.dismiss();
                isClearData = true;
                try {
                    String item;
                    statusIndex = position;
                    listview.setPullLoadEnable(false);
                    if (devicetyple == DEVICE_COLLECTOR) {
                        item = collectorStatus.get(position).getName();
                        listview.setAdapter(collectorAdapter);
                        getCollectorList();
                    } else {
                        item = devSatatus.get(position).getName();
                        listview.setAdapter(adapter);
                        queryDevicesbyquery();
                    }
                    status.setText(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Zero-based page number. getCollectorList takes it from the reply, onLoadMore adds one, and
     * fresh queries set it to 0.
     */
    private int page = 0;

    /**
     * Sends the uid of the tapped row; the reply is matched by the hash of
     * applyBrowsePermissionurl.
     */
    private void QueryapplyBrowsePermission(int uid) {
        String applyBrowsePermission = Misc.printf2Str("&action=applyBrowsePermission&uid=%s", uid);
        applyBrowsePermissionurl = Utils.venderfomaturl(context, applyBrowsePermission);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, applyBrowsePermissionurl, false, "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");
    }

    private String webQueryDeviceInfoUrl = "";

    /**
     * Same device query as queryDevicesbyquery, but it shows no dialog itself. The type and search
     * branches of the popup call it after queryDeviceCount has shown the dialog.
     */
    private void webQueryDeviceInfo() {
        String query = edtext.getText().toString().trim();
        String queryType = querytyple == 1 ? "usr" : "pn";
        String queryStr = "";
        if (!TextUtils.isEmpty(query)) {
            try {
                queryStr = "&" + queryType + "=" + URLEncoder.encode(query, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // There is no guard here, so statusIndex must fit deviceStatusIndex, 0 to 5.
        devicestatus = deviceStatusIndex[statusIndex];
        String webQueryDeviceInfo;
        if (devicestatus == 8)
            webQueryDeviceInfo = Misc.printf2Str("&action=webQueryDeviceInfo&page=%s&pagesize=%s&devtype=%s%s", page, pagesize, devicetyple, queryStr);
        else
            webQueryDeviceInfo = Misc.printf2Str("&action=webQueryDeviceInfo&page=%s&pagesize=%s&devtype=%s&status=%s%s", page, pagesize, devicetyple, devicestatus, queryStr);
        webQueryDeviceInfoUrl = Utils.venderfomaturl(context, webQueryDeviceInfo);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, webQueryDeviceInfoUrl, false, "\u7535\u7ad9\u6570\u636e\u52a0\u8f7d\u4e2d...");
    }

    /**
     * true makes the next list reply replace the rows and false makes it append; only onLoadMore
     * sets false.
     */
    private boolean isClearData = false;

    @Override
    public void onRefresh() {
        // Pull-down reloads the counts and page 0 of the current list.
        queryDeviceCount();
        index = 0;
        page = 0;
        isClearData = true;
        listview.stopLoadMore();
        // Load-more is stopped and turned off until the reply turns it back on.
        listview.setPullLoadEnable(false);
        if (devicetyple == DEVICE_COLLECTOR)
            getCollectorList();
        else
            queryDevicesbyquery();
    }

    @Override
    public void onLoadMore() {
        isClearData = false;
        handler.postDelayed(() -> {
            page++;
            // No request is sent once page * 10 passes the total. With a total of 25, page 2 asks
            // for rows 20 to 24, while page 3 gives 25 < 30 and stops.
            if (totalsize < page * 10)
                Utils.dimissDialogSilently(dialog);
            else {
                if (devicetyple == DEVICE_COLLECTOR)
                    getCollectorList();
                else
                    queryDevicesbyquery();
                L.e("Data", "\u52a0\u8f7d\u66f4\u591a----");
            }
        }, 200);
    }
}
