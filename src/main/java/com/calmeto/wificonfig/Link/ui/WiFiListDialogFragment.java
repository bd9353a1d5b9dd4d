/*
 * Shows scanned Wi-Fi networks in a dialog list with radio buttons and reports button taps to a
 * WiFiListDialogListener, which is either a host activity implementing it or one set directly. The
 * host pushes results through setWiFiScanResult. Tapping a row stores it, so getSSID returns that
 * name when the confirm callback runs. Refresh only notifies the listener, so fresh data must come
 * back through setWiFiScanResult.
 */
package com.calmeto.wificonfig.Link.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.calmeto.wificonfig.Link.bean.WifiListBean;
import com.calmeto.wificonfig.Link.ui.adapter.LinkWiFiAdapter;
import com.calmeto.wificonfig.Link.util.WiFiAdmin;
import com.calmeto.wificonfig.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WiFiListDialogFragment extends DialogFragment {

	private BaseAdapter wifiAdapter;
	/**
	 * The adapter holds this same list, so it is changed in place rather than replaced, and the
	 * adapter then sees the updates.
	 */
	private List<WifiListBean> wiFiScanResult = new ArrayList<>();

	/* Callbacks for the dialog's buttons; the host activity or a listener set
	 * through setWiFiListDialogListener receives them. */
	public interface WiFiListDialogListener {
		public void onDialogPositiveClick(WiFiListDialogFragment dialog);

		public void onDialogNegativeClick(WiFiListDialogFragment dialog);

		public void onDialogDataRefreshClick();
	}

	// Use this instance of the interface to deliver action events
	private WiFiListDialogListener mListener;

	// Override the Fragment.onAttach() method to instantiate the WiFiListDialogListener
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		if (activity instanceof WiFiListDialogListener) {
			// Set the mListener so we can send events to the host
			mListener = (WiFiListDialogListener) activity;
		}
	}

	/**
	 * This replaces any listener taken from the activity in onAttach, but a later onAttach with an
	 * implementing activity replaces it again.
	 */
	public void setWiFiListDialogListener(WiFiListDialogListener listener) {
		mListener = listener;
	}

	/**
	 * This stays null until a row is tapped, so getSSID returns null if the user confirms without
	 * choosing.
	 */
	private WifiListBean selectedWiFiInfo;
	private WiFiAdmin wifiAdmin;

	public String getSSID() {
		if (selectedWiFiInfo != null) {
			return selectedWiFiInfo.wifiName;
		}
		return null;
	}

	public static WiFiListDialogFragment newInstance() {
		WiFiListDialogFragment fragment = new WiFiListDialogFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Builds the dialog shown by this fragment
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()), R.style.MessageDialog);
		View view = getActivity().getLayoutInflater().inflate(R.layout.link_fragment_dialog_wifi_list, null);
		ListView lvWifi = (ListView) view.findViewById(R.id.lv_wifi);
		wifiAdmin = new WiFiAdmin(getActivity(), "ROUTER");

		wifiAdapter = new LinkWiFiAdapter(getActivity(), wiFiScanResult);
		lvWifi.setAdapter(wifiAdapter);
		// 添加item 被点击的监听
		lvWifi.setOnItemClickListener(new ListItemClickListener());

		final Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
		final Button refreshBtn = (Button) view.findViewById(R.id.btn_refresh);

		// The listener is called before dismiss, so it can read getSSID from this fragment.
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDialogPositiveClick(WiFiListDialogFragment.this);
				}
				WiFiListDialogFragment.this.dismiss();
			}
		});

		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDialogDataRefreshClick();
				}
			}
		});

		dialog.setContentView(view);

		return dialog;
	}

	/**
	 * Null or empty results are ignored, so the previous list stays. If this is called before
	 * onCreateDialog, the adapter is still null, and the data is stored and shown once the adapter
	 * is built.
	 */
	public void setWiFiScanResult(List<WifiListBean> results) {
		if (results != null && results.size() > 0) {
			wiFiScanResult.clear();
			wiFiScanResult.addAll(results);
			if (wifiAdapter != null) {
				wifiAdapter.notifyDataSetChanged();
			}
		}
	}


	// 列表项点击：选中对应的WiFi
	class ListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the rows currently attached to the list are unchecked, because the child index
			// counts visible rows rather than data positions.
			for (int i = 0; i < parent.getChildCount(); i++) {
				((RadioButton) parent.getChildAt(i)
						.findViewById(R.id.Select_Button)).setChecked(false);
			}
			// 选择项设置为选中状态
			((RadioButton) view.findViewById(R.id.Select_Button))
					.setChecked(true);
			// position indexes wiFiScanResult, the same list the adapter displays.
			selectedWiFiInfo = wiFiScanResult.get(position);
		}
	}
}
