/*
 * Shows a paged, filterable and sortable list of plants loaded from the server, with
 * swipe-to-delete, an add-plant button that needs location permission, and tap-through to a
 * plant's details. The host must call initview once after the view is built; it builds both pop-up
 * menus, wires the list and sends the first query. Every list load goes through queryPlantList,
 * which builds its request from the shared fields page, status, orderBy, isSort and the search
 * text. The reply arrives in handler, which matches it to the request by the URL's hash code. The
 * same handler processes delete replies and removes the row saved in deleteStationIndex.
 */
package com.calmeto.smartclient.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.GMapActivity;
import com.calmeto.smartclient.activitys.PlantInformationAct;
import com.calmeto.smartclient.adapter.Plantlistadapter;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.bean.Plantlistbean;
import com.calmeto.smartclient.bean.Popbean;
import com.calmeto.smartclient.custom.CommonDialog;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.utils.KeyBoardUtils;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.PermissionPageUtils;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tbruyelle.rxpermissions2.RxPermissions;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class Plantlistview extends LinearLayout implements IXListViewListener {
    /**
     * Intent extra key; it is sent with the value 1 when the map screen is opened to add a plant.
     */
    public static final String ADD_PLANT = "add_plant";

    private PullToRefreshSwipeMenuListView lv;
    private Plantlistadapter adapter;
    /**
     * Backing rows for the adapter: a successful page-0 reply replaces them, later pages append,
     * and a successful delete removes one.
     */
    public List<Plantlistbean> data = new ArrayList<>();
    CustomProgressDialog dialog;
    /**
     * Total plant count from the last successful reply; it is compared with page times 10 to
     * decide whether another page exists.
     */
    int toal = 0;
    /**
     * -1 means no status filter and adds no parameter; any other value is sent as status and
     * always comes from statusArray.
     */
    private int status = -1;
    private ImageButton plantxiala;
    private LinearLayout lay1;
    private LinearLayout lay2;
    List<Popbean> list;
    List<Popbean> plantSortList;

    private ImageButton top_rightview;
    /**
     * Set at the end of initview; refershListData does nothing until then.
     */
    private Boolean isOpen = false;
    /** 下拉菜单是否改变 */
    private boolean isChange = false;
    /** 是否是打开orderBy */
    private boolean layoutRoteType = false;
    boolean isSearch = false;
    /**
     * Zero-based page number sent with a fixed page size of 10; filtering, sorting, searching and
     * refreshing all reset it to 0.
     */
    int page = 0;

    int index = 0;
    /**
     * List position of the row whose delete menu was opened, read when the delete reply arrives.
     */
    private int deleteStationIndex = 0;
    //排序规则
    private String[] sortTypeList = {"ascPlantName", "descPlantName", "ascInstall", "descInstall", "ascNominalPower", "descNominalPower"};
    /**
     * Parallel by index to the status menu built in initData: entry 0 ("all") maps to -1, so no
     * status filter is sent.
     */
    private int[] statusArray = {-1, 0, 4, 7, 1};
    /**
     * Filled in initData in the same order as the status menu and used as the text colour of the
     * chosen filter label.
     */
    private int[] statusResColorArray = null;

    private TextView time;
    private SpinnerPopwindow mSpinerPopWindow;
    private SpinnerPopwindow sortSpinerPopWindow;
    private TextView plant;
    private EditText plant_ed;
    /**
     * Both pop-ups call setAnimationRote on dismiss, so the arrow turned when a menu opened turns
     * back when it closes.
     */
    private PopupWindow.OnDismissListener dismissListener = this::setAnimationRote;
    private RxPermissions rxPermissions;
    String plantname;
    /** 定位权限 */
    String[] gpsPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    public Plantlistview(Context context) {
        super(context);
        setContentView();
    }

    public Plantlistview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView();
    }

    void setContentView() {
        // Inflating into this view makes the layout's children reachable through findViewById,
        // which initview relies on.
        View.inflate(getContext(), R.layout.plantlist, this);
    }

    public TextView plantSortTv;
    public ImageButton plantSortIb;
    private Context context;

    /**
     * Needs a FragmentActivity context, which is cast to build RxPermissions. initData must run
     * before the pop-ups are created because they take list and plantSortList.
     */
    public void initview(Context context) {
        this.context = context;
        rxPermissions = new RxPermissions((FragmentActivity) context);
        initData();
        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        mSpinerPopWindow = new SpinnerPopwindow(context, list, itemClickListener);
        sortSpinerPopWindow = new SpinnerPopwindow(context, plantSortList, sortPlantItemClickListener);
        mSpinerPopWindow.setOnDismissListener(dismissListener);
        sortSpinerPopWindow.setOnDismissListener(dismissListener);
        plant = findViewById(R.id.plant);
        plant_ed = findViewById(R.id.queryplant_ed);
        top_rightview = findViewById(R.id.abbbtn);
        time = findViewById(R.id.time);
        lv = findViewById(R.id.lv);
        plantxiala = findViewById(R.id.plant_xiala);
        plantSortTv = findViewById(R.id.plant_sort);
        plantSortIb = findViewById(R.id.plant_xiala_sort);
        dialog = new CustomProgressDialog(context, getResources().getString(R.string.wanming), R.drawable.frame);
        plant_ed.setSelectAllOnFocus(true);
        adapter = new Plantlistadapter(data, context);
        lv.setAdapter(adapter);
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(false);
        lv.setXListViewListener(this);
        lv.setMenuCreator(createCreator());
        initListener();
        // Both branches query the first page; if rows are already present, paging is reset and
        // load-more stopped first.
        if (data.size() == 0) {
            queryPlantList();
        } else {
            index = 0;
            page = 0;
            lv.stopLoadMore();
            lv.setPullLoadEnable(false);
            queryPlantList();
        }
        isOpen = true;
        // The sort label starts on the first option, but isSort stays false, so no orderBy is sent
        // until the user picks a sort.
        if (plantSortList != null && plantSortList.size() > 0) {
            plantSortTv.setText(plantSortList.get(0).getName());
        }
    }

    /**
     * 设置popuwindow的动画
     */
    private void setAnimationRote() {
        // isChange flips on every call: odd calls turn the selected arrow to 180 degrees and even
        // calls turn it back to 0. Opening and dismissing a menu each make one call, so the arrow
        // is turned while the menu is open.
        try {
            View abc;
            if (!layoutRoteType) {
                abc = plantxiala;
            } else {
                abc = plantSortIb;
            }
            if (isChange) {
                isChange = false;
                abc.animate().setDuration(500L).rotation(0f).start();
            } else {
                isChange = true;
                abc.animate().setDuration(500L).rotation(180f).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 左滑菜单定义
     */
    private SwipeMenuCreator createCreator() {
        // Each row gets a single red delete item 90 dp wide.
        return menu -> {
            //创建滑动菜单
            SwipeMenuItem deleteItem = new SwipeMenuItem(context);
            // 设置item背景
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            deleteItem.setWidth(dp2px(90));
            deleteItem.setIcon(edu.swu.pulltorefreshswipemenulistview.library.R.drawable.ic_delete);
            // 添加到menu
            menu.addMenuItem(deleteItem);
        };
    }

    private void initListener() {
        // 左右滑动监听事件
        lv.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
        // Here position indexes data directly. Rows with an empty pid get no dialog; the pid is
        // always the decimal text of an int set in handler, so parseInt succeeds.
        lv.setOnMenuItemClickListener((position, menu, index) -> {
            Plantlistbean listbean = data.get(position);
            if (!TextUtils.isEmpty(listbean.getPid())) {
                deleteStationIndex = position;
                showPopWindow(Integer.parseInt(listbean.getPid()));
            }
        });
        // 搜索
        plant_ed.setOnEditorActionListener(editorActionListenerImpl);
        //添加电站，申请定位权限
        top_rightview.setOnClickListener(v -> accessWifiPermission());
        // layoutRoteType tells setAnimationRote which arrow to turn: false selects the status
        // arrow and true the sort arrow.
        lay1.setOnClickListener(v -> {
            layoutRoteType = false;
            mSpinerPopWindow.setWidth(LayoutParams.MATCH_PARENT);
            mSpinerPopWindow.showAsDropDown(lay1);
            setAnimationRote();
        });

        lay2.setOnClickListener(v -> {
            layoutRoteType = true;
            sortSpinerPopWindow.setWidth(LayoutParams.MATCH_PARENT);
            // The sort menu is anchored below lay1 as well, so both menus drop from the same
            // place.
            sortSpinerPopWindow.showAsDropDown(lay1);
            setAnimationRote();
        });

        lv.setOnItemClickListener(itemClickListener1);

    }

    /**
     * Without fine location permission an explanation dialog asks first and requests permission
     * only on confirm; with it, the map screen opens at once.
     */
    private void accessWifiPermission() {
        if (PermissionPageUtils.lacksPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            new CommonDialog(getContext(), R.style.CommonDialog, getStringRes(R.string.permission_gprs_not_open_add_plant), (dialog, confirm) -> {
                Utils.dismissDialog(dialog);
                if (confirm) {
                    checkGPSPermission();
                } else {
                    dialog.dismiss();
                }
            }).show();
        } else {
            //已有定位权限，进入添加电站
            Intent mIntent = new Intent(context, GMapActivity.class);
            mIntent.putExtra(ADD_PLANT, 1);
            context.startActivity(mIntent);
        }
    }

    private void checkGPSPermission() {
        // Asks for both fine and coarse location. When permission is granted, the map screen
        // opens. A permanent denial offers a jump to the settings page. Any other denial only
        // shows a toast.
        XXPermissions.with(getContext())
                .permission(gpsPermissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Intent mIntent = new Intent(context, GMapActivity.class);
                        mIntent.putExtra(ADD_PLANT, 1);
                        context.startActivity(mIntent);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        //永久拒绝时提示去权限设置页开启
                        if (never) {
                            new CommonDialog(context, R.style.CommonDialog, getStringRes(R.string.permission_location_no_open), (dialog, confirm) -> {
                                if (confirm) {
                                    //跳转到权限设置页
                                    Log.d("jdoe", "granted成功2");
                                    dialog.dismiss();
                                    new PermissionPageUtils(context).jumpPermissionPage();
                                    if (PermissionPageUtils.lacksPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                                        dialog.dismiss();
                                    }
                                } else {
                                    CustomToast.longToast(context, R.string.permission_location_no_open);
                                }
                            }).show();
                        } else {
                            CustomToast.longToast(context, R.string.permission_location_no_open);
                        }
                    }
                });
    }

    /**
     * Returns an empty string when there is no context or the resource is missing, so callers get
     * blank text instead of an exception.
     */
    public String getStringRes(int id) {
        String result = "";
        if (getContext() != null) {
            try {
                result = getContext().getResources().getString(id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Builds both menus. The status entry at index i pairs with statusArray[i] and
        // statusResColorArray[i], and the sort entry at index i pairs with sortTypeList[i].
        list = new ArrayList<>();
        int[] statusNameArray = new int[]{R.string.allplant, R.string.zcplant, R.string.ycplant, R.string.attention_plant, R.string.lxplant};
        int[] icArray = new int[]{R.drawable.all, R.drawable.greenyuandian, R.drawable.redyuandian, R.drawable.yellowyuandian, R.drawable.huiseyuandian};
        // Five is the length of statusNameArray and icArray.
        for (int i = 0; i < 5; i++) {
            Popbean pb = new Popbean();
            pb.setName(getResources().getString(statusNameArray[i]));
            pb.setDrawable(getResources().getDrawable(icArray[i]));
            list.add(pb);
        }

        int[] sortNameArray = new int[]{R.string.souzimuaz, R.string.souzimuza, R.string.timese, R.string.timees, R.string.admin_order_by_power, R.string.admin_order_by_power_desc};
        int[] sortIcArray = new int[]{R.drawable.shouzimuz, R.drawable.shouzimu, R.drawable.gonglv, R.drawable.gonglvg, R.drawable.sort_normal_power_down, R.drawable.sort_normal_power_up};

        statusResColorArray = new int[]{R.color.text_color, R.color.green, R.color.gz_color, R.color.jg_color, R.color.lx_color};
        plantSortList = new ArrayList<>();
        for (int i = 0; i < sortNameArray.length; i++) {
            Popbean pb = new Popbean();
            pb.setName(getResources().getString(sortNameArray[i]));
            pb.setDrawable(getResources().getDrawable(sortIcArray[i]));
            plantSortList.add(pb);
        }
    }

    /**点击状态列表*/
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int text, long arg3) {
            // The clicked position selects the label, its colour and the status code; for example,
            // position 2 sets status to statusArray[2] = 4, sent as status=4.
            mSpinerPopWindow.dismiss();
            if (text <= list.size()) {
                plant.setText(list.get(text).getName());
                plant.setTextColor(getResources().getColor(statusResColorArray[text]));
            }
            index = 0;
            page = 0;
            lv.setPullLoadEnable(false);
            status = statusArray[text];
            queryPlantList();
        }

    };

    /** 排序规则 */
    private AdapterView.OnItemClickListener sortPlantItemClickListener = (parent, view, index1, arg3) -> {
        // Picking a sort turns isSort on for good, so every later query carries orderBy; for
        // example, position 3 sends orderBy=descInstall.
        sortSpinerPopWindow.dismiss();
        // orderBy is stored before the query, which sends it from now on.
        orderBy = index1;
        isSort = true;
        try {
            if (index1 <= plantSortList.size()) {
                plantSortTv.setText(plantSortList.get(index1).getName());
            }
            index = 0;
            page = 0;
            lv.setPullLoadEnable(false);
            queryPlantList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Index into sortTypeList, set by the sort menu.
     */
    private int orderBy = 0;
    /** 选过排序后，之后的查询都带 orderBy */
    private boolean isSort = false;

    /**
     * 网络请求分页查询电站
     */
    private void queryPlantList() {
        // For example, page 1, search text abc, sort 0 and status 7 build
        // "&action=webQueryPlants&page=1&pagesize=10&plantName=abc&orderBy=ascPlantName&status=7".
        // The search text is form-encoded as UTF-8 before it is appended.
        Utils.showDialogSilently(dialog);
        String edit = plant_ed.getText().toString().trim();
        try {
            String encodestr = URLEncoder.encode(edit, "utf-8");
            String str;
            str = "&action=webQueryPlants&page=" + page + "&pagesize=10";
            if (!TextUtils.isEmpty(encodestr)) {
                str += "&plantName=" + encodestr;
            }
            if (isSort) {
                str += "&orderBy=" + sortTypeList[orderBy];
            }
            if (status != -1) {
                str += "&status=" + status;
            }
            // Kept in a field so handler can recognise the reply by this URL's hash code. If an
            // exception is thrown before this line, the URL stored by the previous query is sent
            // again.
            queryPlantListUrl = Utils.ownervenderfomaturl(context, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryPlantListUrl, false, "电站数据加载中...");
    }

    private String queryPlantListUrl = "";
    /**
     * Sorts replies by comparing msg.what with the hash code of the last query URL or the last
     * delete URL; a message matching neither only closes the progress dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == queryPlantListUrl.hashCode()) {
                try {
                    lv.stopLoadMore();
                    lv.stopRefresh();
                    // Load-more is switched off first and switched on again below only if more
                    // pages remain.
                    lv.setPullLoadEnable(false);
                    KeyBoardUtils.closeKeybord((Activity) context);
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        // A first-page reply replaces the rows and stamps the refresh time; later
                        // pages append.
                        if (page == 0) {
                            data.clear();
                            adapter.notifyDataSetChanged();
                            lv.setRefreshTime(Utils.DateFormat("yyyy-MM-dd HH:mm:ss", new Date()));
                        }
                        JSONObject dat = obj.optJSONObject("dat");
                        toal = dat.optInt("total");
                        lv.setPullRefreshEnable(true);
                        JSONArray plant = dat.optJSONArray("plant");
                        // For example, with total 25, page 1 gives 25 <= 20, false, so load-more
                        // stays on; page 2 gives 25 <= 30, so it turns off.
                        if (toal <= (page + 1) * 10) {
                            lv.setPullLoadEnable(false);
                        } else {
                            lv.setPullLoadEnable(true);
                        }
                        for (int i = 0; i < plant.length(); i++) {
                            Plantlistbean pl = new Plantlistbean();
                            JSONObject json = plant.optJSONObject(i);
                            pl.setPid(json.optInt("pid") + "");
                            pl.setUid(json.optInt("uid") + "");
                            pl.setName(json.optString("name"));
                            pl.setStatus(json.optInt("status"));
                            String imagepath = json.optString("picSmall");
                            // The small picture is used when present; otherwise the large one.
                            if (TextUtils.isEmpty(imagepath)) {
                                imagepath = json.optString("picBig");
                            }
                            pl.setImageviewpath(imagepath);
                            String energyYesterday = json.optString("energy");
                            pl.setDaycount(Utils.decimalDeal(energyYesterday));
                            pl.setSimplegl(Utils.decimalDeal(json.optString("outputPower")));
                            JSONObject addressObj1 = json.optJSONObject("address");
                            // Present address parts are joined in this order with no separator;
                            // when there is no address object, the row's address is left unset.
                            String[] addressChinese = new String[]{"province", "city", "county", "town", "address"};
                            if (addressObj1 != null) {
                                String simpleaddress = "";
                                for (int t = 0; t < addressChinese.length; t++) {
                                    String s = addressObj1.optString(addressChinese[t]);
                                    if (!TextUtils.isEmpty(s)) {
                                        simpleaddress = simpleaddress + s;
                                    }
                                }
                                pl.setAddress(simpleaddress);
                            }
                            JSONObject profitObj = json.optJSONObject("profit");
                            pl.setProfit_money(profitObj.optString("unitProfit"));
                            // Currency falls back to "¥" when the profit object has none.
                            pl.setCurrency(profitObj.optString("currency", "¥"));
                            pl.setTotalPowerGeneration(json.optString("energyTotal"));
                            // Today's income is unitProfit multiplied by energy; a value that does
                            // not parse leaves it unset for this row only.
                            try {
                                // For example, unitProfit "0.5" and energy "12" give 6.0, which is
                                // then passed through decimalDeal.
                                String todayShouyi = Utils.decimalDeal("" + (Float.parseFloat(pl.getProfit_money()) * Float.parseFloat(energyYesterday)));
                                pl.setTodayshouyi(todayShouyi);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            data.add(pl);
                        }
                    } else {
                        // Only these three error codes clear the rows before the error toast; for
                        // any other error the current rows stay.
                        if (obj.optInt("err") == 260 || obj.optInt("err") == 261 || obj.optInt("err") == 369) {
                            data.clear();
                        }
                        CustomToast.longToast(context, Utils.getErrMsg(context, obj));
                    }
                    // Runs on both the success and the error path, so a cleared list is redrawn
                    // too.
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == deletePowerStationUrl.hashCode()) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        if (deletePowerStationUrl != null) {
                            deletePlantDialog.dismiss();
                        }
                        // Removes the row saved when its swipe menu was clicked; the list only
                        // changes once the server reports success.
                        data.remove(deleteStationIndex);
                        adapter.notifyDataSetChanged();
                        //删除成功，发送刷新通知
                        EventBus.getDefault().post(new MessageEvent("plant_address_refersh_action"));
                        CustomToast.longToast(context, R.string.delete_station_succ);
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, obj));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The progress dialog is closed after every message, whether or not it matched a
            // request.
            Utils.dimissDialogSilently(dialog);
        }

    };

    // 搜索
    private TextView.OnEditorActionListener editorActionListenerImpl = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
            // Any editor action resets to the first page and queries with the current text and
            // filters; returning true consumes the action.
            page = 0;
            index = 0;
            queryPlantList();
            return true;
        }
    };

    @Override
    public void onRefresh() {
        refershListData();
    }

    /**
     * Reloads the first page with the current filter, sort and search text; it is ignored before
     * initview has run.
     */
    public void refershListData() {
        if (!isOpen)
            return;
        page = 0;
        queryPlantList();
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the check; for example, with total 25, page 2 gives 20 < 25 and
        // queries, while page 3 gives 30 < 25, false, and turns load-more off.
        page++;
        if (page * 10 < toal) {
            queryPlantList();
        } else {
            lv.setPullLoadEnable(false);
        }
    }

    /*点击电站进入电站详情*/
    private AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            L.e("asmith", "arg2:" + arg2 + "size:" + data.size());
            // Positions are taken as one past the data index: position 0 is ignored and position n
            // opens data[n - 1].
            if (arg2 == 0) {
                return;
            }
            // The row's status is saved in shared preferences under "status" before the detail
            // screen opens with the pid as "qid" and the plant name.
            SharedPreferencesUtils.setsum(context, "status", data.get(arg2 - 1).getStatus());
            Intent intent = new Intent();
            intent.putExtra("qid", data.get(arg2 - 1).getPid());
            intent.putExtra("plantName", data.get(arg2 - 1).getName());
            intent.setClass(context, PlantInformationAct.class);
            context.startActivity(intent);
        }

    };

    /** 删除电站请求 */
    private void deletePowerStation(int qid) {
        // Storing the URL in deletePowerStationUrl lets handler recognise the reply; the plant id
        // is formatted into the request.
        String str;
        str = Misc.printf2Str("&action=delPlant&plantid=%s", qid);
        deletePowerStationUrl = Utils.ownervenderfomaturl(context, str);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, deletePowerStationUrl, false, "");
    }

    private String deletePowerStationUrl = "";
    private Dialog deletePlantDialog;

    /**
     * For example, 90 dp at a density of 2.0 gives 180 px; the fraction is truncated by the int
     * cast.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    //弹框
    private void showPopWindow(final int qid) {
        // A new dialog is built on every call and stored in deletePlantDialog. OK sends the delete
        // and closes the dialog at once; the row is removed only when the success reply arrives.
        deletePlantDialog = new Dialog(context, R.style.MessageDialog);
        View contentView = View.inflate(context, R.layout.delete_plant_confirm, null);
        deletePlantDialog.setContentView(contentView);
        deletePlantDialog.show();
        Button cancebtn = (Button) contentView.findViewById(R.id.cancebtn);
        Button okbtn = (Button) contentView.findViewById(R.id.okbtn);
        cancebtn.setOnClickListener(v -> Utils.dimissDialogSilently(deletePlantDialog));
        okbtn.setOnClickListener(v -> {
            deletePowerStation(qid);
            Utils.dimissDialogSilently(deletePlantDialog);
        });

    }


}
