/*
 * Lists the user's GPRS recharge orders in pages of ten, starting at page 0. onCreate shows a
 * loading dialog and requests the first page. Each load-more increments page and requests the next
 * one. Replies come through a WeakHandler, are matched by the hash of the last request URL, and
 * then replace or extend the shared orders list that backs the adapter. The server's total decides
 * whether load-more stays enabled.
 */
package com.calmeto.smartclient.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.adapter.RechargeHistoryAdapter;
import com.calmeto.smartclient.bean.RechargeOrderBean;
import com.calmeto.smartclient.eneity.RechargeHistoryRsp;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RechargeHistoryAct extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	private XListView xlv;
	private List<RechargeOrderBean> orders = new ArrayList<>();
	private View backView;
	private Handler handler;
	private BaseAdapter adapter;
	private TextView noRecordTv;
	/**
	 * The order count reported by the server, compared with orders.size() to decide whether more
	 * pages exist.
	 */
	private int total;
	private Dialog loadingDialog;

	private String queryOrderHistoryUrl = "";
	private static final String ACTION_QUERY_ORDER_HISTORY = "queryGprsRechargeQrCodeOrderHistory";
	/**
	 * The zero-based page that was last requested. It is stepped back when a later page fails, so
	 * the next load-more asks for the same page again.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_history);
		initView();
		initData();
		queryOrderHistory(page);
	}
	
	private void initView() {
		xlv = (XListView) findViewById(R.id.xlv_recharge_history);
		backView = findViewById(R.id.rl_back);
		noRecordTv = (TextView) findViewById(R.id.tv_no_record);

		loadingDialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);
	}
	
	private void setNoRecordTvEnable(boolean enable) {
		if (enable) {
			noRecordTv.setText(R.string.no_data);
			noRecordTv.setTextColor(getResources().getColor(R.color.green));
		} else {
			noRecordTv.setText("");
		}
	}
	
	private void initData() {
		adapter = new RechargeHistoryAdapter(this, orders);
		xlv.setAdapter(adapter);
		xlv.setXListViewListener(this);
		// Pull-to-refresh stays off, and load-more is enabled only after a reply shows there are
		// more orders than loaded.
		xlv.setPullRefreshEnable(false);
		xlv.setPullLoadEnable(false);
		setNoRecordTvEnable(false);
		backView.setOnClickListener(this);
		handler = new WeakHandler(this);

		Utils.showDialogSilently(loadingDialog);
	}
	
	private void queryOrderHistory(int page) {
		String urlparas = Misc.printf2Str("&action=%s&page=%s&pagesize=10", ACTION_QUERY_ORDER_HISTORY, page);
		
		queryOrderHistoryUrl = Utils.ownervenderfomaturl(this, urlparas);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, queryOrderHistoryUrl, false, "");
	}
	
	private void handleMessage(Message msg) {
		// Only the reply to the latest query URL is handled.
		if (msg.what == queryOrderHistoryUrl.hashCode()) {
			try {
				Rsp<RechargeHistoryRsp> rsp = (Rsp<RechargeHistoryRsp>) Misc.json2type(msg.obj.toString(), new TypeToken<Rsp<RechargeHistoryRsp>>(){}.getType());
				setNoRecordTvEnable(false);
				Utils.dimissDialogSilently(loadingDialog);
				if ("ERR_NONE".equals(rsp.desc)) {
					List<RechargeOrderBean> orderHistory = rsp.dat.order;
					total = rsp.dat.total;
					// Page 0 replaces the list. Later pages are appended to it.
					if (page == 0) {
						orders.clear();
					}
					orders.addAll(orderHistory);
				} else if (page == 0) {
					orders.clear();
					setNoRecordTvEnable(true);
				} else {
					page--;
					xlv.setPullLoadEnable(false);
				}
				xlv.stopLoadMore();
				xlv.stopRefresh();
				// For example, with a total of 25, two pages give 20 orders and load-more stays
				// on. The third page brings the list to 25 and turns it off.
				if (orders.size() < total) {
					xlv.setPullLoadEnable(true);
				} else {
					xlv.setPullLoadEnable(false);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the activity only weakly, so a pending reply does not keep a finished activity in
	 * memory. Messages are dropped once the activity has been collected.
	 */
	private static class WeakHandler extends Handler {

		private WeakReference<RechargeHistoryAct> activity;

		public WeakHandler(RechargeHistoryAct recharge) {
			this.activity = new WeakReference<>(recharge);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity.get() == null) {
				return;
			}

			activity.get().handleMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backView) {
			// Pending replies are removed before finishing so none are handled afterwards.
			handler.removeCallbacksAndMessages(null);
			finish();
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Advances the page before the request. handleMessage undoes this step if the server
		// returns an error.
		++page;
		queryOrderHistory(page);
	}
}
