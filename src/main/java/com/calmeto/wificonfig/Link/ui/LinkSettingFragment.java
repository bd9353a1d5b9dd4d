/*
 * Shows a two-tab settings screen for a collector. The first tab has three command rows (indexes 0
 * to 2, matching SETTING_RESTART, SETTING_RESET and SETTING_UPDATE); each asks for confirmation in
 * a CommonDialog and then sends a LinkSetCollectorReq through the host activity's
 * ModbusTCPService. The reply reaches handler1, which shows a status toast and dismisses the
 * dialog. The second tab lists the system setting entries of the configuration named by
 * ProtocolUtils.protocolName, and tapping an entry that has segments opens
 * LinkDeviceSettingActivity. isDeviceMsgFlag records whether the second tab is showing, and
 * dataInit and onHiddenChanged check it before showing the no-protocol tip.
 */
package com.calmeto.wificonfig.Link.ui;

import android.app.Dialog;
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

import com.calmeto.wificonfig.Link.bean.Configuration;
import com.calmeto.wificonfig.Link.bean.MessageEvent;
import com.calmeto.wificonfig.Link.bean.Segment;
import com.calmeto.wificonfig.Link.bean.SystemVC;
import com.calmeto.wificonfig.Link.collector.DefaultResponseHandler;
import com.calmeto.wificonfig.Link.modbus.SetCollectorRsp;
import com.calmeto.wificonfig.Link.modbus.wrapper.LinkSetCollectorReq;
import com.calmeto.wificonfig.Link.service.ModbusTCPService;
import com.calmeto.wificonfig.Link.ui.adapter.ProSettingAdapter;
import com.calmeto.wificonfig.Link.util.CommonDialog;
import com.calmeto.wificonfig.Link.util.CustomToast;
import com.calmeto.wificonfig.Link.util.L;
import com.calmeto.wificonfig.Link.util.ProtocolUtils;
import com.calmeto.wificonfig.Link.util.Utils;
import com.calmeto.wificonfig.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LinkSettingFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	public static final String PARAM_SSID = "param_ssid";

	private Context context;
	private ProSettingAdapter settingAdapter = null;
	String protocolName = null;

	private ListView listView;
	private List<SystemVC> list = new ArrayList<>();

	private ImageView back;
	private RelativeLayout layoutLeft;
	private RelativeLayout layoutRight;
	private TextView coll1;
	private TextView coll2;
	private View view1;
	private View view2;
	private TextView tips;
	private ModbusTCPService service;
	private CommonDialog dialog;
	/**
	 * These are the message "what" codes given to DefaultResponseHandler:
	 * RESULT_QUERY_COLLECTOR_MSG marks a reply and RESULT_FAILED marks a failed send, and handler1
	 * dispatches on them.
	 */
	private static final int RESULT_FAILED = 2;
	private int RESULT_QUERY_COLLECTOR_MSG = 1011;

	private RelativeLayout setLayout1;
	private RelativeLayout setLayout2;
	private RelativeLayout setLayout3;

	/**
	 * Each command row sets this before showDialog, and it picks the dialog text, the title and
	 * the type string sent, which is the index plus one.
	 */
	private int setFunIndex = 0;
	/**
	 * Passed unchanged as the first argument of every LinkSetCollectorReq, whichever command row
	 * was tapped.
	 */
	private byte setFunCode = (byte) 0x1D;
	protected static final int SETTING_RESTART = 0;
	protected static final int SETTING_RESET = 1;
	protected static final int SETTING_UPDATE = 2;
	/**
	 * This is true only while the second tab is showing; it is set by changeLayout.
	 */
	private boolean isDeviceMsgFlag = false;

	/**
	 * Loaded on first use and indexed by setFunIndex, so the system_setting array needs at least
	 * three entries.
	 */
	private String[] dialogMsg = null;

	@Override
	protected View initRootView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.link_fragment_link_setting, null);
		return view;
	}

	@Override
	protected void initViews(View view) {
		context = view.getContext();

		view1 = view.findViewById(R.id.view1);
		view2 = view.findViewById(R.id.view2);

		tips = view.findViewById(R.id.setting_tips);

		layoutLeft = view.findViewById(R.id.layout_device_msg);
		layoutRight = view.findViewById(R.id.layout_device_msg2);
		listView = view.findViewById(R.id.lv_param_list);

		coll1 = view.findViewById(R.id.layout_collector1);

		coll2 = view.findViewById(R.id.layout_collector2);

		// link导航栏返回键
		back = view.findViewById(R.id.iv_back);
		back.setVisibility(View.VISIBLE);
		view.findViewById(R.id.tv_action).setVisibility(View.GONE);

		setLayout1 = view.findViewById(R.id.setting_layout1);
		setLayout2 = view.findViewById(R.id.setting_layout2);
		setLayout3 = view.findViewById(R.id.setting_layout3);

		settingAdapter = new ProSettingAdapter(context, list);
		listView.setAdapter(settingAdapter);

		coll1.setOnClickListener(view1 -> {
			// 选项卡1
			changeLayout(0);
		});
		coll2.setOnClickListener(view12 -> {
			// 选项卡2
			changeLayout(1);
		});

		back.setOnClickListener(view13 -> Objects.requireNonNull(getActivity()).finish());

		setLayout1.setOnClickListener(view14 -> {
			setFunIndex = 0;
			showDialog();
		});

		setLayout2.setOnClickListener(view15 -> {
			setFunIndex = 1;
			showDialog();
		});

		setLayout3.setOnClickListener(view16 -> {
			setFunIndex = 2;
			showDialog();
		});

		listView.setOnItemClickListener(this);

		protocolName = ProtocolUtils.protocolName;
		L.e("协议名：" + protocolName);
		dataInit();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// 显示状态
			if (isDeviceMsgFlag && ProtocolUtils.protocolName == null && !ProtocolUtils.isLoadProtocolSucc) {
				list.clear();
				settingAdapter.notifyDataSetChanged();
				isShowNoProtocolTips(true);
			}
		}
	}

	/**
	 * Rebuilds the list from the current protocol configuration. A null configuration shows the
	 * tip whichever tab is active, while the empty-name check above only applies on the second
	 * tab. Exceptions while loading are only logged, and the list is left as cleared.
	 */
	private void dataInit() {
		boolean isEmptyData = TextUtils.isEmpty(ProtocolUtils.protocolName);
		if (isDeviceMsgFlag) {
			isShowNoProtocolTips(isEmptyData);
		}
		// Clearing first keeps repeated calls, one per tab switch or refresh event, from adding
		// duplicate entries.
		if (list != null && list.size() > 0) {
			list.clear();
			settingAdapter.notifyDataSetChanged();
		}
		try {
			protocolName = ProtocolUtils.protocolName;
			Configuration configuration = ProtocolUtils.getProConfiguration(context, protocolName);
			if (configuration != null) {
				List<SystemVC> vcList = configuration.getSystemSettingVC();
				list.addAll(vcList);
				settingAdapter.notifyDataSetChanged();
				isShowNoProtocolTips(false);
			} else {
				isShowNoProtocolTips(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void isShowNoProtocolTips(boolean isShow) {
		if (isShow) {
			tips.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			tips.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	private String[] systemSettingResp = null;

	/**
	 * msg.obj must be a SetCollectorRsp, and its status indexes system_setting_resp; for example,
	 * status 0 shows the first string. A status outside the array, or an object of another type,
	 * throws and is caught, so only the raw object is logged and no toast appears.
	 */
	private void setHandleMsg(Message msg) {
		if (msg == null || msg.obj == null) {
			L.e("Message is null");
			return;
		}

		if (systemSettingResp == null) {
			systemSettingResp = context.getResources().getStringArray(R.array.system_setting_resp);
		}

		try {
			SetCollectorRsp prvd = (SetCollectorRsp) msg.obj;
			if (prvd == null) {
				return;
			}

			CustomToast.shortToast(context, systemSettingResp[prvd.status]);
		} catch (Exception e) {
			L.e("result >>>:" + msg.obj);
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		if (back != null) {
			// link导航栏返回键
			back.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	/**
	 * Position 0 selects the first tab; any other value selects the second and reloads its data.
	 * The two branches swap the text and underline colors of the tabs.
	 */
	private void changeLayout(int position) {
		if (position == 0) {
			isDeviceMsgFlag = false;

			coll1.setTextColor(getResources().getColor(R.color.link_bgcolor));
			coll2.setTextColor(getResources().getColor(R.color.tab_text_color_default));
			view2.setBackgroundColor(getResources().getColor(R.color.link_bottom_line_dark));
			view1.setBackgroundColor(getResources().getColor(R.color.link_bgcolor));

			layoutRight.setVisibility(View.GONE);
			layoutLeft.setVisibility(View.VISIBLE);
		} else {
			coll1.setTextColor(getResources().getColor(R.color.tab_text_color_default));
			coll2.setTextColor(getResources().getColor(R.color.link_bgcolor));
			view2.setBackgroundColor(getResources().getColor(R.color.link_bgcolor));
			view1.setBackgroundColor(getResources().getColor(R.color.link_bottom_line_dark));

			layoutLeft.setVisibility(View.GONE);
			layoutRight.setVisibility(View.VISIBLE);

			// The list is forced visible here, but dataInit may hide it again and show the tip
			// instead.
			listView.setVisibility(View.VISIBLE);
			isDeviceMsgFlag = true;

			dataInit();
		}
	}

	/**
	 * A new dialog is built on each call. On confirm, the service is fetched once from
	 * LinkMainActivity, so mActivity must be that activity. For example, the third row (index 2)
	 * sends type "3". If writeFrame returns false, an error toast appears at once; otherwise the
	 * reply arrives later through handler1. The dialog is dismissed whether the user confirms or
	 * cancels.
	 */
	private void showDialog() {
		if (dialogMsg == null) {
			dialogMsg = getResources().getStringArray(R.array.system_setting);
		}

		dialog = new CommonDialog(context, R.style.CommonDialog, dialogMsg[setFunIndex], (Dialog dialog, boolean confirm) -> {
			if (confirm) {
				if (service == null) {
					service = ((LinkMainActivity) mActivity).getService();
				}

				if (service != null) {
					byte data1 = setFunCode;
					String type = (setFunIndex + 1) + "";
					LinkSetCollectorReq req = new LinkSetCollectorReq(data1, type);
					DefaultResponseHandler h1 = new DefaultResponseHandler(RESULT_QUERY_COLLECTOR_MSG, RESULT_FAILED, handler1);
					boolean res = service.writeFrame(req, h1);
					if (!res) {
						CustomToast.shortToast(context, R.string.link_collector_result_tip_error_status);
					}
				}
			}
			dialog.dismiss();
		});

		// Reset and restart have their own titles, and index 2 falls back to the generic
		// system-setting title.
		int msgTitle = R.string.link_config_system_setting_title;
		if (setFunIndex == SETTING_RESET) {
			msgTitle = R.string.link_config_setting_collector_fun_reset;
		} else if (setFunIndex == SETTING_RESTART) {
			msgTitle = R.string.link_config_setting_collector_fun_restart;
		}

		dialog.setTitle(context.getResources().getString(msgTitle));
		dialog.show();
	}


	/**
	 * On failure, arg1 2 means an error status and 1 means a timeout; any other value shows an
	 * empty toast. Every message dismisses the current dialog. Returning false lets the Handler's
	 * own handleMessage run as well.
	 */
	private Handler handler1 = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == RESULT_QUERY_COLLECTOR_MSG) {
				setHandleMsg(msg);
			} else if (msg.what == RESULT_FAILED) {
				// 发送失败
				String tipsStr = "";
				if (msg.arg1 == 2) {
					tipsStr = getString(R.string.link_collector_result_tip_error_status);
				} else if (msg.arg1 == 1) {
					tipsStr = getString(R.string.link_collector_result_tip_timeout);
				}

				CustomToast.shortToast(context, tipsStr);
			}

			Utils.dimissDialogSilently(dialog);
			return false;
		}
	});

	@Override
	protected void initData() {

	}

	/**
	 * Entries without segments are ignored. The title comes from zh_cn when Utils.isZh returns 0
	 * and from en_us otherwise, falling back to base when empty; if the lookup throws, the title
	 * is null. The segments, the title and the stored SSID go into the extras under "param",
	 * "link_title" and PARAM_SSID.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SystemVC vo = null;
		try {
			vo = (SystemVC) settingAdapter.getItem(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (vo == null) {
			return;
		}

		List<Segment> segments = vo.getSegments();
		if (segments == null || segments.size() <= 0) {
			return;
		}
		Intent intent = new Intent(context, LinkDeviceSettingActivity.class);
		Bundle bundle = new Bundle();
		String title = null;
		try {
			SystemVC systemVC = list.get(position);
			if (Utils.isZh(context) == 0) {
				title = systemVC.getTitle().getZh_cn();
				if (TextUtils.isEmpty(title)) {
					title = systemVC.getTitle().getBase();
				}
			} else {
				title = systemVC.getTitle().getEn_us();
				if (TextUtils.isEmpty(title)) {
					title = systemVC.getTitle().getBase();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		bundle.putParcelableArrayList("param", (ArrayList<? extends Parcelable>) segments);
		bundle.putString("link_title", title);
		bundle.putString(PARAM_SSID, ((LinkMainActivity) mActivity).getStoredSSID());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 收到刷新事件后重新加载数据
	 */
	public void getEventRefresh(MessageEvent vo) {
		dataInit();
	}
}
