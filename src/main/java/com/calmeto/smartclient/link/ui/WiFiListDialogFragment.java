/*
 * Shows nearby Wi-Fi networks from a WiFiAdmin scan in a custom Dialog and lets the user pick one.
 * The scan fills wiFiScanResult, which is the list LinkWiFiAdapter reads, and a row click stores
 * that row's map as the selection and checks its radio button. The confirm button hands the
 * fragment to the WiFiListDialogListener, which can then call getSSID, and dismisses the dialog.
 * The refresh button rescans into the same list and notifies the adapter. The listener comes from
 * a host activity that implements the interface, or from setWiFiListDialogListener.
 */
package com.calmeto.smartclient.link.ui;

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

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.ui.adapter.LinkWiFiAdapter;
import com.calmeto.smartclient.link.util.WiFiAdmin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WiFiListDialogFragment extends DialogFragment {
    private BaseAdapter wifiAdapter;
    private WiFiAdmin wifiAdmin;
    /**
     * The adapter holds this same reference, so the list is only cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<HashMap<String, String>> wiFiScanResult = new ArrayList<>();
    /**
     * Null until a row is clicked, and a refresh does not reset it.
     */
    private HashMap<String, String> selectedWiFiInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static WiFiListDialogFragment newInstance() {
        Bundle args = new Bundle();
        WiFiListDialogFragment fragment = new WiFiListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // ========对话框选中事件========
    public interface WiFiListDialogListener {
        void onDialogPositiveClick(WiFiListDialogFragment dialog);

        void onDialogNegativeClick(WiFiListDialogFragment dialog);
    }

    // Use this instance of the interface to deliver action events
    private WiFiListDialogListener mListener;

    // Override the Fragment.onAttach() method to instantiate the
    // WiFiListDialogListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        if (activity instanceof WiFiListDialogListener) {
            // A host that does not implement the interface is ignored, leaving mListener null or
            // as set by the setter; a later setter call replaces whatever listener is held.
            mListener = (WiFiListDialogListener) activity;
        }
    }

    public void setWiFiListDialogListener(WiFiListDialogListener listener) {
        mListener = listener;
    }

    public String getSSID() {
        // Returns null when no row has been clicked.
        return selectedWiFiInfo != null ? selectedWiFiInfo.get("SSID") : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MessageDialog);

        View content = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_wifi_list, null);
        ListView wifiListView = (ListView) content.findViewById(R.id.lv_wifi);

        wifiAdmin = new WiFiAdmin(getActivity(), "ROUTER");
        wiFiScanResult.clear();
        wiFiScanResult.addAll(wifiAdmin.getWiFiScanResult());
        wifiAdapter = new LinkWiFiAdapter(getActivity(), wiFiScanResult);
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setOnItemClickListener(new ListItemClickListener());

        Button confirmButton = (Button) content.findViewById(R.id.btn_confirm);
        Button refreshButton = (Button) content.findViewById(R.id.btn_refresh);

        // 给按钮设置事件
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The dialog is dismissed whether or not a listener is present.
                    mListener.onDialogPositiveClick(WiFiListDialogFragment.this);
                }
                WiFiListDialogFragment.this.dismiss();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wiFiScanResult.clear();
                wiFiScanResult.addAll(wifiAdmin.getWiFiScanResult());
                // The rebind goes through getView, which unchecks every radio button it binds, so
                // no row shows as checked after a refresh.
                wifiAdapter.notifyDataSetChanged();
            }
        });

        dialog.setContentView(content);
        return dialog;
    }

    /**
     * Gives the list single-choice behavior by hand: each row view currently attached to the
     * ListView is unchecked, then the clicked one is checked, since getChildCount covers only the
     * rows on screen.
     */
    class ListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // 改变点击的ListViewItem的RadioButton的状态：
            // 获取ListView下的所有Item
            for (int i = 0; i < parent.getChildCount(); i++) {
                // 获取当前的Item
                View weekView = parent.getChildAt(i);
                // 找到当前Item的RadioButton控件
                RadioButton tempBt = (RadioButton) weekView.findViewById(R.id.Select_Button);
                tempBt.setChecked(false);
            }

            RadioButton curBt = (RadioButton) view.findViewById(R.id.Select_Button);
            curBt.setChecked(true);

            // position indexes the same list the adapter reads, so the stored map matches the
            // clicked row.
            selectedWiFiInfo = wiFiScanResult.get(position);
        }
    }
}
