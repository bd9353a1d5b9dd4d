/*
 * Shows what a connected collector reports and the parameter groups of its device protocol, on two
 * tabs. A refresh sends one read request for every key in collectorList through the host
 * activity's ModbusTCPService. The reply comes back through handler1 to setHandleMsg, which parses
 * the JSON and fills the CollectorMsg rows: the first eight appear in the main list and the rest
 * in an expandable "more" list. The reply for key 14 names the protocol file. setHandleMsg stores
 * that name in ProtocolUtils, and dataInit loads the Configuration whose groups fill the parameter
 * tab. Tapping a group opens LinkParamMsgActivity.
 */
package com.calmeto.wificonfig.Link.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.wificonfig.Link.bean.CollectorMsg;
import com.calmeto.wificonfig.Link.bean.Configuration;
import com.calmeto.wificonfig.Link.bean.MessageEvent;
import com.calmeto.wificonfig.Link.bean.Segment;
import com.calmeto.wificonfig.Link.bean.SystemVC;
import com.calmeto.wificonfig.Link.collector.DefaultResponseHandler;
import com.calmeto.wificonfig.Link.modbus.wrapper.LinkGetDeviceDataReq;
import com.calmeto.wificonfig.Link.service.ModbusTCPService;
import com.calmeto.wificonfig.Link.ui.adapter.DeviceSettingAdapter;
import com.calmeto.wificonfig.Link.ui.adapter.ProSettingAdapter;
import com.calmeto.wificonfig.Link.util.CustomProgressDialog;
import com.calmeto.wificonfig.Link.util.CustomToast;
import com.calmeto.wificonfig.Link.util.L;
import com.calmeto.wificonfig.Link.util.ProtocolUtils;
import com.calmeto.wificonfig.Link.util.Utils;
import com.calmeto.wificonfig.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

public class LinkDeviceMsgFragment extends BaseFragment {
	private Context context;
	private RelativeLayout layoutLeft, layoutRight;
	private TextView tips, btnRefresh, coll1, coll2;
	private ImageView layoutSwitchIv;
	private ListView listView, deviceMsgListView, addListView;
	private ProSettingAdapter settingAdapter = null;
	private Configuration configuration = null;
	String protocolName = null;
	private String[] collectorMsg = null;
	private List<CollectorMsg> collectorMsgList = new ArrayList<CollectorMsg>();
	private List<CollectorMsg> collectorMsgAdd = new ArrayList<CollectorMsg>();
	private DeviceSettingAdapter deviceSettingAdapter = null;
	private DeviceSettingAdapter deviceSettingAdapterAdd = null;
	private Handler handler;
	private List<SystemVC> list = new ArrayList<SystemVC>();
	public static final String PARAM_SSID = "param_ssid";
	private View view1, view2;
	private long refreshTime = 3000;
	/**
	 * Message code for a successful reply, given to DefaultResponseHandler and checked again in
	 * handler1.
	 */
	private int RESULT_QUERY_COLLECTOR_MSG = 1011;
	/**
	 * Keys requested from the collector, paired by index with the link_collector_param strings.
	 * The string array must have at most 13 entries, or initViews reads past this array. Order
	 * matters: index 0 (key 1), index 7 (key 48) and index 10 (key 14) get special handling in
	 * setHandleMsg.
	 */
	private byte[] collectorList = {1, 2, 5, 6, 7, 11, 12, 48, 3, 4, 14, 34, 41};
	private ModbusTCPService service;
	private static final int RESULT_FAILED = 2;
	private CustomProgressDialog dialog;
	private boolean isPageShow;
	/**
	 * Indexed by the third comma-separated field of the key 48 value, so only 0 and 1 map to text.
	 */
	private int[] devConnStatusList = {
			R.string.link_connect_wifi_connected,
			R.string.link_collect2router};
	private int[] wifiConnStatusList = {
			R.string.link_connect_wifi_connected,
			R.string.link_device_conn_none,
			R.string.link_device_conn_dhcp_failed};
	/**
	 * True while the parameter tab is shown. It blocks collector refreshes and lets dataInit show
	 * the no-protocol tip.
	 */
	private boolean isDeviceMsgFlag = false;
	/**
	 * Whether the "more" list is expanded.
	 */
	private boolean showMoreFlag = false;
	private ImageView back;
	private LayoutInflater inflater;


	@Override
	protected View initRootView(LayoutInflater inflater) {
		// 加载主布局文件
		this.inflater = inflater;
		// The inflater is kept because initViews inflates the "more" layout with it, so it must be
		// set before initViews runs.
		return inflater.inflate(R.layout.link_fragment_link_device_msg, null);
	}

	@Override
	protected void initViews(View view) {
		// 取出控件
		this.context = view.getContext();
		this.handler = new Handler();
		this.view1 = view.findViewById(R.id.view1);
		this.view2 = view.findViewById(R.id.view2);
		this.tips = (TextView) view.findViewById(R.id.setting_tips);
		this.layoutLeft = (RelativeLayout) view.findViewById(R.id.layout_device_msg);
		this.layoutRight = (RelativeLayout) view.findViewById(R.id.layout_device_msg2);
		this.listView = (ListView) view.findViewById(R.id.lv_param_list);
		this.coll1 = (TextView) view.findViewById(R.id.layout_collector1);
		this.coll2 = (TextView) view.findViewById(R.id.layout_collector2);
		back = (ImageView) view.findViewById(R.id.iv_back);
		btnRefresh = (TextView) view.findViewById(R.id.tv_action);
		btnRefresh.setText(getResources().getString(R.string.link_refresh));
		back.setVisibility(View.VISIBLE);
		dialog = new CustomProgressDialog(context, getResources().getString(R.string.link_loading), R.drawable.frame);
		//控件取值
		deviceMsgListView = (ListView) view.findViewById(R.id.collector_msg_listview);

		this.collectorMsg = context.getResources().getStringArray(R.array.link_collector_param);
		// Pairs each label with the key at the same index. For example, i = 7 gets key 48 and
		// stays in the main list, while i = 8 gets key 3 and goes to the "more" list.
		for (int i = 0; i < collectorMsg.length; i++) {
			CollectorMsg msg = new CollectorMsg();
			msg.setName(collectorMsg[i]);
			msg.setKey(collectorList[i]);
			if (i < 8) {
				collectorMsgList.add(msg);
			} else {
				collectorMsgAdd.add(msg);
			}

		}
		//动态添加"更多"布局
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		View addView = this.inflater.inflate(R.layout.link_fragment_link_device_msg_add, null);

		// Anchors the "more" block under the main collector list; index -1 appends it as the last
		// child of the left layout.
		layoutParams.addRule(RelativeLayout.BELOW, R.id.collector_msg_listview);
		addView.setLayoutParams(layoutParams);
		RelativeLayout addViewControlor = (RelativeLayout) addView.findViewById(R.id.add_layout_controlor);
		layoutSwitchIv = (ImageView) addView.findViewById(R.id.add_layout_controlor_img);
		addListView = (ListView) addView.findViewById(R.id.add_listview);

		layoutLeft.addView(addView, -1);
		deviceSettingAdapter = new DeviceSettingAdapter(context, collectorMsgList);
		deviceSettingAdapterAdd = new DeviceSettingAdapter(context, collectorMsgAdd);
		deviceMsgListView.setAdapter(deviceSettingAdapter);
		addListView.setAdapter(deviceSettingAdapterAdd);
		settingAdapter = new ProSettingAdapter(context, list);
		listView.setAdapter(settingAdapter);
		btnRefresh.setText(R.string.link_refresh);

		// 事件监听
		btnRefresh.setOnClickListener(v -> {
			if (!isDeviceMsgFlag) {
				getDeviceMsg();
			}
		});
		coll1.setOnClickListener(v -> {
			changeLayout(0);
		});
		coll2.setOnClickListener(v -> {
			changeLayout(1);
		});
		back.setOnClickListener(v -> {
			Objects.requireNonNull(getActivity()).finish();
		});

		//更多点击事件
		addViewControlor.setOnClickListener(v -> {
			setAnimationRote();
			if (showMoreFlag) {
				showMoreFlag = false;
				addListView.setVisibility(View.GONE);

			} else {
				showMoreFlag = true;
				addListView.setVisibility(View.VISIBLE);
			}
		});
		listView.setOnItemClickListener(new listViewItem());
	}

	/**
	 * Gets the service from the host activity on first use; the cast assumes that host is
	 * LinkMainActivity. If no service is available, nothing is sent and no message is shown. When
	 * writeFrame accepts the frame, the outcome later reaches handler1 as code 1011 on success or
	 * 2 on failure.
	 */
	private void getDeviceMsg() {
		isDeviceMsgFlag = false;
		if (this.service == null) {

			this.service = ((LinkMainActivity) mActivity).getService();
		}
		if (this.service != null) {
			switchLoading(true);
			LinkGetDeviceDataReq req = new LinkGetDeviceDataReq(collectorList);
			if (!this.service.writeFrame(req, new DefaultResponseHandler(this.RESULT_QUERY_COLLECTOR_MSG,
					RESULT_FAILED, this.handler1))) {
				switchLoading(false);
				CustomToast.shortToast(context, R.string.link_collector_result_tip_error_status);
			}
		}
	}

	/**
	 * The dialog is only shown while the page is visible (isPageShow is set in onHiddenChanged),
	 * but it can always be dismissed.
	 */
	private void switchLoading(boolean onoff) {
		if (!onoff) {
			Utils.dimissDialogSilently(dialog);
		} else {
			if (isPageShow) {
				Utils.showDialogSilently(dialog);
			}
		}
	}

	/**
	 * Receives request outcomes as messages. arg1 selects the failure text: 1 means timeout, 2
	 * means error status, and any other value shows an empty toast. Returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	private Handler handler1 = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			if (what == LinkDeviceMsgFragment.this.RESULT_QUERY_COLLECTOR_MSG) {
				LinkDeviceMsgFragment.this.setHandleMsg(msg);
			} else if (what == RESULT_FAILED) {
				switchLoading(false);
				String result = "";
				if (msg.arg1 == 1) {
					result = getString(R.string.link_collector_result_tip_timeout);
				} else if (msg.arg1 == 2) {
					result = getString(R.string.link_collector_result_tip_error_status);
				}
				CustomToast.shortToast(context, result);
			} else if (what == 3) {
				switchLoading(false);
				CustomToast.shortToast(context, R.string.link_collector_result_tip_error_status);
			}
			return false;
		}
	});

	/**
	 * A reply with no payload closes the dialog and sends the request again straight away.
	 */
	private void setHandleMsg(Message msg) {
		if (msg == null || msg.obj == null) {
			Utils.dimissDialogSilently(dialog);
			if (!isDeviceMsgFlag) {
				getDeviceMsg();
			}
			return;
		}
		try {
			String result = msg.obj.toString();
			L.d("collector msg :" + result);
			// Keeps only the text after the last "dat:". For example, "...dat:{\"1\":\"x\"}"
			// yields "{\"1\":\"x\"}". If the marker is missing, the index is -1 and parsing starts
			// at the fourth character.
			int index = result.lastIndexOf("dat:");
			result = result.substring(index + 4);
			JSONObject jb = new JSONObject(result);
			Map<String, String> map = ProtocolUtils.object2Map(jb);
			Set<String> keys = map.keySet();
			/** 循环所得的结果[集合条件] **/
			for (String key : keys) {
				for (int i = 0; i < collectorMsgList.size(); i++) {
					CollectorMsg collectorMsg = this.collectorMsgList.get(i);
					if (collectorMsg.getKey() == Integer.parseInt(key)) {
						String val = map.get(key);
						// Positions, not keys, select the conversion here, so this depends on the
						// order of collectorList.
						if (i == 0) {
							val = Utils.getDeviceType(val);
						}
						else if (i == 7) {
							// For example, "a,b,1" becomes link_collect2router. A field of 2 or
							// more keeps the raw value, and a value with fewer than three fields
							// throws.
							String[] val2s = val.split(",");
							int k = Integer.parseInt(val2s[2]);
							if (k < devConnStatusList.length) {
								val = context.getResources().getString(devConnStatusList[k]);
							}
						}
						collectorMsg.setVal(val);
						break;
					}
				}
				for (int i = 0; i < collectorMsgAdd.size(); i++) {

					CollectorMsg collectorMsg2 = this.collectorMsgAdd.get(i);
					if (collectorMsg2.getKey() == Integer.parseInt(key)) {
						String val = map.get(key);
						// Key 14: the first field is the protocol code, which becomes a file name
						// such as "0942.json". It is stored globally in ProtocolUtils before
						// dataInit loads it. Code "0230" is mapped to "0942" first.
						if (collectorMsg2.getKey() == collectorList[10]) {
							String[] val2s = val.split(",");
							String errorCode = val2s[0];
							L.e(" 设备协议》》》：" + errorCode);
							if (errorCode.equals("0230")) {
								errorCode = "0942";
							}
							String protocolName = errorCode + ".json";
							ProtocolUtils.protocolName = protocolName;
							this.protocolName = protocolName;
							ProtocolUtils.isLoadProtocolSucc = true;
							L.e(" 设备协议：" + errorCode);
							dataInit();
						}
						// The row shows the raw value, not just the protocol code.
						collectorMsg2.setVal(map.get(key));
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			switchLoading(false);
		} finally {
			// Runs even after a parse error, so the dialog closes and both lists redraw with
			// whatever values were set.
			Utils.dimissDialogSilently(dialog);
			deviceSettingAdapter.notifyDataSetChanged();
			deviceSettingAdapterAdd.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the parameter list from the protocol named in ProtocolUtils. The list is emptied
	 * first, and a null configuration leaves it empty with the tip shown. Any exception is
	 * swallowed, which can leave the list cleared.
	 */
	private void dataInit() {
		try {
			protocolName = ProtocolUtils.protocolName;
			// On the parameter tab, the tip appears at once when no protocol name is known.
			if (isDeviceMsgFlag) {
				isShowNoProtocolTips(TextUtils.isEmpty(protocolName));
			}
			configuration = ProtocolUtils.getProConfiguration(context, protocolName);
			if (list != null && list.size() > 0) {
				list.clear();
				settingAdapter.notifyDataSetChanged();
			}
			if (configuration != null && list != null) {
				list.addAll(configuration.getSystemInfoVC());
				settingAdapter.notifyDataSetChanged();
				isShowNoProtocolTips(false);
			} else {
				isShowNoProtocolTips(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void isShowNoProtocolTips(boolean isno) {
		if (isno) {
			this.tips.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
		} else {
			this.tips.setVisibility(View.GONE);
			this.listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Tracks visibility for switchLoading. Showing the page on the collector tab triggers a
		// refresh.
		isPageShow = !hidden;
		if (!hidden) {
			if (!isDeviceMsgFlag) {
				this.getDeviceMsg();
			}
			// On the parameter tab with no protocol ever loaded, old parameters are cleared and
			// the tip is shown.
			if (isDeviceMsgFlag && ProtocolUtils.protocolName == null && !ProtocolUtils.isLoadProtocolSucc) {   // 没有设备协议清空设备参数
				list.clear();
				settingAdapter.notifyDataSetChanged();
				isShowNoProtocolTips(true);
			}
		}
	}

	@Override
	public void onResume() {
		// The back button is made visible again each time the fragment resumes.
		if (back != null) {
			back.setVisibility(View.VISIBLE);
		}

		super.onResume();
	}

	/**
	 * Opens the parameter group that was tapped. Segments come from configuration and the title
	 * comes from list at the same position; these match because dataInit fills list from the same
	 * getSystemInfoVC.
	 */
	public class listViewItem implements AdapterView.OnItemClickListener {
		private SystemVC setting = null;

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			try {
				setting = configuration.getSystemInfoVC().get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (setting == null) {
				return;
			}
			List<Segment> segments = setting.getSegments();
			if (segments != null && segments.size() > 0) {
				Intent intent = new Intent(context, LinkParamMsgActivity.class);
				Bundle bundle = new Bundle();
				String link_title = null;
				try {
					SystemVC systemVC = list.get(position);
					// When Utils.isZh returns 0, the Chinese title is used, otherwise the English
					// one. Either falls back to the base title when empty.
					if (Utils.isZh(context) == 0) {
						link_title = systemVC.getTitle().getZh_cn();
						if (TextUtils.isEmpty(link_title)) {
							link_title = systemVC.getTitle().getBase();
						}
					} else {
						link_title = systemVC.getTitle().getEn_us();
						if (TextUtils.isEmpty(link_title)) {
							link_title = systemVC.getTitle().getBase();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The cast requires segments to be an ArrayList, or it throws.
				bundle.putParcelableArrayList("param", (ArrayList<? extends Parcelable>) segments);
				bundle.putString("link_title", link_title);
				// The cast assumes the host is LinkMainActivity; the stored SSID goes to the next
				// screen under PARAM_SSID.
				String ssid = ((LinkMainActivity) mActivity).getStoredSSID();
				L.i(" SSID:" + ssid);
				bundle.putString(PARAM_SSID, ssid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void setAnimationRote() {
		if (showMoreFlag) {
			layoutSwitchIv.animate().setDuration(500).rotation(0).start();
		} else {
			layoutSwitchIv.animate().setDuration(500).rotation(180).start();
		}
	}

	/**
	 * 0 selects the collector tab, and any other value selects the parameter tab.
	 */
	private void changeLayout(int isParameter) {
		if (isParameter == 0) {// collector
			this.isDeviceMsgFlag = false;
			this.coll1.setTextColor(getResources().getColor(R.color.link_bgcolor));
			this.coll2.setTextColor(getResources().getColor(R.color.tab_text_color_default));
			this.view2.setBackgroundColor(getResources().getColor(R.color.link_bottom_line_dark));
			this.view1.setBackgroundColor(getResources().getColor(R.color.link_bgcolor));
			layoutRight.setVisibility(View.GONE);
			layoutLeft.setVisibility(View.VISIBLE);
			btnRefresh.setVisibility(View.VISIBLE);
		} else {// parameter
			btnRefresh.setVisibility(View.GONE);
			this.coll1.setTextColor(getResources().getColor(R.color.tab_text_color_default));
			this.coll2.setTextColor(getResources().getColor(R.color.link_bgcolor));
			this.view2.setBackgroundColor(getResources().getColor(R.color.link_bgcolor));
			this.view1.setBackgroundColor(getResources().getColor(R.color.link_bottom_line_dark));
			layoutLeft.setVisibility(View.GONE);
			layoutRight.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			// The flag is set before dataInit, because dataInit reads it to decide whether to show
			// the tip early.
			isDeviceMsgFlag = true;
			dataInit();

		}
	}

	/**
	 * Clears and reloads the parameter list from the protocol currently named in ProtocolUtils.
	 * The event itself is not read.
	 */
	public void getEventRefresh(MessageEvent messageEvent) {
		if (list != null) {
			list.clear();
		}
		dataInit();
	}

}
