/*
 * Lists the user's GPRS collectors page by page, lets the user gather collectors of one load type
 * into a cart, fetches the tariff packages for that load type, and hands the chosen package and
 * the collector numbers to OrderConfirmActivity. Both network queries go through NetWorkUtil and
 * return on the shared handler, which tells them apart by the hash of the URL each query last
 * built. datas holds the listed rows and selectedCollectors holds the cart. Both list adapters
 * read these same lists, so each change to them is followed by notifyCartCollectorChanged or an
 * adapter refresh. A first-page reload empties the cart, and so does opening the order screen.
 */
package com.calmeto.smartclient.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.adapter.CartCollectorsAdapter;
import com.calmeto.smartclient.adapter.GPRSCollectorsAdapter;
import com.calmeto.smartclient.adapter.TariffPackageAdapter;
import com.calmeto.smartclient.bean.GPRSCollectorBean;
import com.calmeto.smartclient.bean.GPRSTariffPackageBean;
import com.calmeto.smartclient.eneity.GPRSCollectorRsp;
import com.calmeto.smartclient.eneity.GPRSTariffPackageRsp;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.ui.GPRSCollectorsPopupWindow;
import com.calmeto.smartclient.ui.TariffPackagePopupWindow;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the header and cart views, and as the XListView listener,
 * where only load-more does anything.
 */
public class GPRSRechargeActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private static final String TAG = "GPRSRechargeActivity";
    private static final String ACTION_GPRS_LIST = "queryGprsCollector";
    private static final String ACTION_WEB_GPRS_LIST = "webQueryGprsCollector";
    private static final String ACTION_GPRS_STATUS = "queryGprsCollectorStatus";


    private Dialog loadingDialog;
    private XListView gprsCollectorsLv;
    /**
     * pageIndex is the zero-based page last requested. totalSize is the collector total from the
     * latest successful list reply, and hasMore compares against it.
     */
    private int pageIndex, totalSize;
    private List<GPRSCollectorBean> datas = new ArrayList<>();
    private GPRSCollectorsAdapter adapter;
    private View rechargeHistoryView;
    private TariffPackageAdapter tariffAdapter;

    //选择充值的终端
    private List<GPRSCollectorBean> selectedCollectors = new ArrayList<>();

    /**
     * Holds the collector whose recharge button was pressed last, only as the candidate checked
     * against the cart.
     */
    private GPRSCollectorBean selectedCollector;
    private View backRl;
    private View rechargeTv;
    /**
     * Both URLs start empty and are rebuilt before each request. The handler compares msg.what
     * with their hashCode, so a reply is routed by whichever URL its query set last.
     */
    private String queryGPRSPackageUrl = "";
    private String queryAllGPRSCollectorsUrl = "";
    /**
     * Created with the activity on the main thread, so the handle methods can touch views
     * directly. Any exception while parsing or updating is logged and swallowed, which leaves the
     * screen as it was.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {

                if (msg.what == queryAllGPRSCollectorsUrl.hashCode()) {
                    handleGPRSList(msg);
                } else if (msg.what == queryGPRSPackageUrl.hashCode()) {
                    handleGPRSPackage(msg);
                }
            } catch (Exception e) {
                L.e(TAG, e.toString());
                e.printStackTrace();
            }

        }

    };
    private TextView selectedCollCountTv;
    private ImageView cartIv;
    private TariffPackagePopupWindow tariffWindow;

    /**
     * Filled from the latest tariff reply and cleared before each package query, so packages from
     * an earlier query do not pile up. The tariff adapter shows this same list.
     */
    private List<GPRSTariffPackageBean> tariffPackage = new ArrayList<>();
    private GPRSTariffPackageBean selectedPackage;
    private GPRSCollectorsPopupWindow cartListWindow;
    private CartCollectorsAdapter cartAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gprs_recharge);
        initView();
        initData();
    }

    private void initView() {
        loadingDialog = new CustomProgressDialog(this,
                getResources().getString(R.string.wanming), R.drawable.frame);
        gprsCollectorsLv = (XListView) findViewById(R.id.xlv_gprs_collectors);
        backRl = findViewById(R.id.rl_back);

        rechargeHistoryView = findViewById(R.id.rl_recharge_records);
        rechargeTv = findViewById(R.id.tv_recharge);
        cartIv = (ImageView) findViewById(R.id.iv_cart);
        selectedCollCountTv = (TextView) findViewById(R.id.tv_collector_count);
        tariffWindow = new TariffPackagePopupWindow(this);
        // Opening either popup dims the window to alpha 0.7, and each dismiss listener restores it
        // to fully opaque.
        tariffWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1;
                getWindow().setAttributes(lp);
            }
        });
        initCollectorListWindow();
    }


    private void initCollectorListWindow() {
        cartListWindow = new GPRSCollectorsPopupWindow(this);
        // The cart adapter shows selectedCollectors itself, so removing by position here removes
        // the item from the cart, and the refresh redraws both lists.
        cartAdapter = new CartCollectorsAdapter(this, selectedCollectors, new CartCollectorsAdapter.OnDeleteBtnClickListener() {

            @Override
            public void onDeleteBtnClick(int pos, View view) {
                selectedCollectors.remove(pos);
                notifyCartCollectorChanged();
            }
        });
        cartListWindow.setOnRechargeBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tariffPackage.clear();
                Utils.showDialogSilently(loadingDialog);
                // The cart only ever holds one load type, so the first collector's load decides
                // which tariff packages are requested.
                queryGprsRechargeTariffPackage(selectedCollectors.get(0).load);
            }
        });
        cartListWindow.setOnDeleAllBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedCollectors.clear();
                notifyCartCollectorChanged();
            }
        });
        cartListWindow.setOnCartViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cartListWindow.dismiss();
            }
        });
        cartListWindow.setAdapter(cartAdapter);
        cartListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Syncs every cart view with selectedCollectors: the count badges, the enabled state of the
     * recharge controls and cart icon, and the cart artwork. An empty cart also closes the cart
     * popup, so deleting the last item leaves no empty popup open. Both adapters are refreshed
     * because the main list reads selectedCollectors too.
     */
    private void notifyCartCollectorChanged() {
        //显示的是所有选购的采集器个数
        cartListWindow.setCollectorCount(selectedCollectors.size() + "");
        selectedCollCountTv.setText(selectedCollectors.size() + "");

        //更新购物车背景
        if (selectedCollectors.size() == 0) {
            rechargeTv.setEnabled(false);
            cartListWindow.setRechargeBtnEnabled(false);
            cartListWindow.dismiss();
            cartListWindow.setCartBg(R.drawable.purchase_cart_no_goods);
            cartIv.setBackgroundResource(R.drawable.purchase_cart_no_goods);
            cartIv.setEnabled(false);
        } else {
            rechargeTv.setEnabled(true);
            cartListWindow.setRechargeBtnEnabled(true);
            cartListWindow.setCartBg(R.drawable.purchase_cart_goods);
            cartIv.setBackgroundResource(R.drawable.purchase_cart_goods);
            cartIv.setEnabled(true);
        }
        cartAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        backRl.setOnClickListener(this);
        rechargeHistoryView.setOnClickListener(this);
        rechargeTv.setOnClickListener(this);
        cartIv.setOnClickListener(this);
        // Pull-to-refresh stays off for good. Load-more is turned on only after a reply shows that
        // more pages exist.
        gprsCollectorsLv.setPullRefreshEnable(false);
        gprsCollectorsLv.setPullLoadEnable(false);
        gprsCollectorsLv.setXListViewListener(this);
        // Adds the pressed row to the cart. An empty cart accepts any collector; otherwise the
        // collector's load must equal that of the first cart item, or a toast is shown and the
        // cart is unchanged. For example, with a cart holding load 1, pressing a load 2 row is
        // refused.
        adapter = new GPRSCollectorsAdapter(this, datas, selectedCollectors, new GPRSCollectorsAdapter.OnRechargeBtnClickListener() {

            @Override
            public void onRechargeBtnClick(int pos, View view) {
                selectedCollector = datas.get(pos);
                if (selectedCollectors.size() == 0) {
                    selectedCollectors.add(selectedCollector);
                    notifyCartCollectorChanged();
                    return;
                }
                GPRSCollectorBean first = selectedCollectors.get(0);
                //检测所选采集器的负载类型是否与购物车的负载类型相同
                if (first.load != selectedCollector.load) {
                    Utils.showToast(GPRSRechargeActivity.this, R.string.recharge_load_diff_tip);
                    return;
                } else {
                    selectedCollectors.add(selectedCollector);
                    notifyCartCollectorChanged();
                }
            }
        });

        tariffAdapter = new TariffPackageAdapter(this, tariffPackage);
        gprsCollectorsLv.setAdapter(adapter);
        tariffWindow.setAdapter(tariffAdapter);
        // Tapping a package only moves the selection. The order screen opens from the popup's own
        // click listener below.
        tariffWindow.setItemOnClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectedPackage = tariffPackage.get(position);
                tariffAdapter.clickItem(position);
            }
        });
        tariffWindow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startOrderConfirmActivity();
            }
        });
        Utils.showDialogSilently(loadingDialog);
        queryAllGPRSCollectors();
    }

    /**
     * Passes the chosen package and the pn of each cart collector, in cart order. It then closes
     * the popup and empties the cart, so returning to this screen starts with an empty cart.
     */
    private void startOrderConfirmActivity() {
        Intent intent = new Intent(this, OrderConfirmActivity.class);
        intent.putExtra("com.calmeto.smartclient.activitys.OrderConfirmActivity.EXTRA_GPRS_PACKAGE", selectedPackage);

        ArrayList<String> collectors = new ArrayList<>();
        for (GPRSCollectorBean bean : selectedCollectors) {
            collectors.add(bean.pn);
        }
        intent.putStringArrayListExtra("com.calmeto.smartclient.activitys.OrderConfirmActivity.EXTRA_GPRS_COLLECTOR_LIST", collectors);
        startActivity(intent);
        tariffWindow.dismiss();
        selectedCollectors.clear();
        notifyCartCollectorChanged();
    }

    private void queryAllGPRSCollectors() {
        // The page size of 10 here must match the 10 in hasMore. pageIndex is sent as the page
        // number, starting at 0.
        queryAllGPRSCollectorsUrl = Utils.ownervenderfomaturl(this, Misc.printf2Str("&action=%s&page=%s&pagesize=10", ACTION_WEB_GPRS_LIST, pageIndex));
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, queryAllGPRSCollectorsUrl, false, "");
    }

    private void queryGprsRechargeTariffPackage(int load) {
        // ctype carries the load type, so the reply lists packages for that load only.
        queryGPRSPackageUrl = Utils.ownervenderfomaturl(this, Misc.printf2Str("&action=queryGprsRechargeTariffPackage&ctype=%s", load));
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, queryGPRSPackageUrl, false, "");
    }

    /**
     * On ERR_NONE with a non-empty package list, this closes the cart popup, dims the window, and
     * opens the tariff popup with the first package preselected, so confirming without a tap
     * orders package 0. An empty or missing list shows nothing; any other desc shows a failure
     * toast.
     */
    private void handleGPRSPackage(Message msg) {
        Utils.dimissDialogSilently(loadingDialog);
        Rsp rp = Misc.json2type(msg.obj.toString(), new TypeToken<Rsp<GPRSTariffPackageRsp>>() {
        }.getType());
        if (rp.desc.equals("ERR_NONE")) {
            GPRSTariffPackageRsp gpResp = (GPRSTariffPackageRsp) rp.dat;
            List<GPRSTariffPackageBean> packages = gpResp.tariffPackage;
            if (packages != null && !packages.isEmpty()) {
                tariffPackage.addAll(packages);
                cartListWindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
                tariffWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // tariffPackage was cleared before the query and has just received a non-empty
                // list, so this branch always runs here.
                if (tariffPackage.size() > 0) {
                    selectedPackage = tariffPackage.get(0);
                    tariffAdapter.clickItem(0);
                }
                tariffAdapter.notifyDataSetChanged();
            }
        } else {
            Utils.showToast(this, R.string.gprs_package_handle_fail);
        }
    }


    private void handleGPRSList(Message msg) {
        Utils.dimissDialogSilently(loadingDialog);
        // The load-more footer is stopped first, so it stops spinning whatever the reply says.
        gprsCollectorsLv.stopLoadMore();
        Rsp rp = Misc.json2type(msg.obj.toString(), new TypeToken<Rsp<GPRSCollectorRsp>>() {
        }.getType());
        if (rp.desc.equals("ERR_NONE")) {
            GPRSCollectorRsp dat = (GPRSCollectorRsp) rp.dat;
            totalSize = dat.total;
            List<GPRSCollectorBean> collectors = dat.collector;
            // A first page replaces the list, and the cart is emptied with it, so the cart never
            // holds rows that are no longer shown.
            if (pageIndex == 0) {
                datas.clear();
                selectedCollectors.clear();
                notifyCartCollectorChanged();
            }
            if (collectors != null) {
                datas.addAll(collectors);
                // Load-more is switched on only while rows remain past the page just loaded.
                if (hasMore(pageIndex, totalSize)) {
                    gprsCollectorsLv.setPullLoadEnable(true);
                } else {
                    gprsCollectorsLv.setPullLoadEnable(false);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // The empty-list toast is shown only for a failed first page. A failed later page
            // leaves the rows already shown as they are, and pageIndex steps back so the same
            // page is requested on the next load-more.
            if (pageIndex == 0) {
                Utils.showToast(this, R.string.no_gprs_datalogger);
            } else {
                pageIndex--;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending replies so none is handled after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onRefresh() {
        //让其不刷新
    }

    @Override
    public void onLoadMore() {
        // pageIndex advances before the request, and a failed reply steps it back in
        // handleGPRSList.
        if (hasMore(pageIndex, totalSize)) {
            pageIndex++;
            queryAllGPRSCollectors();
        } else {
            gprsCollectorsLv.setPullLoadEnable(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backRl) {
            finish();
        } else if (v == rechargeHistoryView) {
            startRechargeHistoryAct();
        } else if (v == rechargeTv) {
            tariffPackage.clear();
            Utils.showDialogSilently(loadingDialog);
            // Takes the same path as the cart popup's recharge button. notifyCartCollectorChanged
            // disables this button whenever the cart becomes empty.
            queryGprsRechargeTariffPackage(selectedCollectors.get(0).load);
        } else if (v == cartIv) {
            showCartPopWindow();
        }
    }

    private void showCartPopWindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        cartListWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void startRechargeHistoryAct() {
        Intent intent = new Intent(this, RechargeHistoryAct.class);
        startActivity(intent);
    }

    /**
     * True when rows remain beyond the pages loaded so far, at 10 per page. With 25 collectors,
     * page 0 gives 25 > 10, true; page 1 gives 25 > 20, true; page 2 gives 25 > 30, false, so
     * three pages are loaded.
     */
    private boolean hasMore(int pageIndex, int totalCount) {
        return totalCount > (pageIndex + 1) * 10;
    }

}
