/*
 * Shows the phone's current Wi‑Fi connection and a list of scanned networks, and lets the user
 * reconnect only to one stored network. initData fills the header from the admin's current
 * connection info, loads the scan results into a shared list, and registers a receiver for network
 * state changes. The receiver keeps the header in step with connection events. When a connection
 * to the stored SSID comes up while the fragment is attached, it switches the activity to tab 2.
 * Tapping a list row opens a password prompt, but only for the stored network; confirming it
 * passes the chosen scan entry and password to the admin's connect call.
 */
package com.calmeto.smartclient.link.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.link.util.WiFiAdmin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for WiFi connect state.
 * 1. Display WiFi state;
 * 2. Display WiFi list.
 */
public class LinkReconnectFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected static final String TAG = "com.calmeto.smartlink.fragment.LinkReconnectFragment";
    private ImageView mHelpIv;
    private TextView mActionTv;
    private ImageView mBackIv;
    private TextView mSSIDNameTv;
    private TextView mWiFiLinkStatusTv;
    private ImageView mWifiLinkStatusIv;
    private ListView mWiFiListView;
    private WiFiAdmin mWiFiAdmin;
    private TextView mTipsTv;
    private TextView mHelpTv;
    private View mBtnContainerView;

    /**
     * Data for WiFi list.
     */
    private List<HashMap<String, String>> mWiFiScanResult = new ArrayList<HashMap<String, String>>();
    /**
     * Built over the same list object as mWiFiScanResult, so clearing and refilling that list and
     * then calling notifyDataSetChanged is enough to refresh the rows.
     */
    private WiFiListAdapter mWiFiListAdapter;
    /**
     * The only SSID a row tap may connect to, set through setStoredSSID. It is cleared after the
     * receiver switches tabs, so that switch happens once per stored value.
     */
    private String storedSSID;
    private String mCurrentSSID;
    /**
     * The latest state from a network broadcast. The receiver picks which status text to show from
     * it.
     */
    private NetworkInfo.State mCurrentWifiState;

    /**
     * Handles only NETWORK_STATE_CHANGED_ACTION broadcasts that carry a NetworkInfo extra. Any
     * other intent, or one without that extra, leaves the views unchanged.
     */
    private BroadcastReceiver mWiFiStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    mCurrentWifiState = state;
                    if (mCurrentWifiState == NetworkInfo.State.CONNECTED) {

                        // The SSID and signal are read from the admin's current info, not from the
                        // broadcast. A null result skips both the header update and the tab
                        // switch.
                        WifiInfo info = mWiFiAdmin.getCurrentInfo();
                        if (info != null) {
                            mCurrentSSID = info.getSSID();
                            // With 4 levels the index is 0 to 3, so this path never shows the last
                            // entry of mWifiLevelRes.
                            int signalLevel = WifiManager.calculateSignalLevel(info.getRssi(), 4);
                            mWifiLinkStatusIv.setImageResource(mWifiLevelRes[signalLevel]);
                            mSSIDNameTv.setText(mWiFiAdmin.trimSSIDQuato(mCurrentSSID));
                            mWiFiLinkStatusTv.setText(getString(R.string.connect_wifi_connected));

                            Log.e(TAG, String.format("current ssid=%s; stored ssid=%s", mCurrentSSID, storedSSID));
                            // Either side may or may not carry surrounding quotes. A null stored
                            // SSID never matches, so no tab switch happens until one is set.
                            if (equalsIgnoreQuato(mCurrentSSID, storedSSID)) {
                                if (mAttached) {
                                    ((LinkMainActivity) mActivity).selectTab(2);
                                    // Cleared only inside the attached branch. If the fragment is
                                    // detached, the match stays pending for a later CONNECTED
                                    // broadcast.
                                    storedSSID = null;
                                }
                            }
                        }
                    } else if (mCurrentWifiState == NetworkInfo.State.CONNECTING) {
                        mWiFiLinkStatusTv.setText(getString(R.string.connect_wifi_connecting));
                    } else if (mCurrentWifiState == NetworkInfo.State.DISCONNECTING) {
                        mWiFiLinkStatusTv.setText(getString(R.string.connect_wifi_disconnecting));
                    } else {
                        mWiFiLinkStatusTv.setText(getString(R.string.connect_wifi_disconnected));
                    }
                }
            }
        }
    };
    /**
     * Header signal icons, indexed directly by calculateSignalLevel. The level count passed to it
     * must therefore not exceed five.
     */
    private int[] mWifiLevelRes = new int[]{
            R.drawable.link_wifi_rssi_middle_green_0,
            R.drawable.link_wifi_rssi_middle_green_1,
            R.drawable.link_wifi_rssi_middle_green_2,
            R.drawable.link_wifi_rssi_middle_green_3,
            R.drawable.link_wifi_rssi_middle_green_4};
    /**
     * List row icons, indexed by the parsed LEVEL value of each scan entry, so that value must be
     * 0 to 4.
     */
    private int[] mWifiListLevelRes = new int[]{
            R.drawable.link_wifi_lock_0,
            R.drawable.link_wifi_lock_1,
            R.drawable.link_wifi_lock_2,
            R.drawable.link_wifi_lock_3,
            R.drawable.link_wifi_lock_4};

    @Override
    protected View initRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_link_connect, null);
    }

    @Override
    protected void initViews(View mRootView) {
        mSSIDNameTv = (TextView) mRootView.findViewById(R.id.tv_ssid);
        mWiFiLinkStatusTv = (TextView) mRootView.findViewById(R.id.tv_wifi_link_status);
        mWifiLinkStatusIv = (ImageView) mRootView.findViewById(R.id.iv_wifi_link_status);
        mWiFiListView = (ListView) mRootView.findViewById(R.id.lv_wifi_list);
        mHelpTv = (TextView) mRootView.findViewById(R.id.tv_system_link_tip);
        mBackIv = (ImageView) mRootView.findViewById(R.id.iv_back);
        mActionTv = (TextView) mRootView.findViewById(R.id.tv_action);
        mTipsTv = (TextView) mRootView.findViewById(R.id.tv_tips);
        mHelpIv = (ImageView) mRootView.findViewById(R.id.iv_help);
        mBtnContainerView = mRootView.findViewById(R.id.ll_btn_container);
    }

    @Override
    protected void initData() {
        // The host must be LinkMainActivity, or this cast throws. The admin object is shared with
        // the activity.
        mWiFiAdmin = ((LinkMainActivity) getActivity()).getWifiAdmin();

        // Registered against the activity here and unregistered in onDestroy. The two calls must
        // stay paired.
        getActivity().registerReceiver(mWiFiStateChangedReceiver, WiFiAdmin.getWifiIntentFilter());
        mWiFiScanResult.clear();
        // The adapter is only created after this list is filled, so the first draw already shows
        // the scan results.
        mWiFiScanResult.addAll(mWiFiAdmin.getWiFiScanResult());
        mWiFiListAdapter = new WiFiListAdapter(mWiFiScanResult);
        mWiFiListView.setAdapter(mWiFiListAdapter);

        mActionTv.setVisibility(View.VISIBLE);
        mActionTv.setText(R.string.reconnect_reset);
        mBackIv.setVisibility(View.VISIBLE);
        mHelpIv.setVisibility(View.VISIBLE);
        mBtnContainerView.setVisibility(View.GONE);
        mTipsTv.setText(getString(R.string.reconnect_fail_tip));

        WifiInfo currentWifiInfo = mWiFiAdmin.getCurrentInfo();
        // With no current info, the header shows the unknown-SSID text, the connecting status and
        // the weakest icon.
        if (currentWifiInfo == null) {
            mSSIDNameTv.setText(getString(R.string.connect_ssid_unknown));
            mWiFiLinkStatusTv.setText(getString(R.string.connect_wifi_connecting));
            mWifiLinkStatusIv.setImageResource(R.drawable.link_wifi_rssi_middle_green_0);
        } else {
            String currentSSID = currentWifiInfo.getSSID();
            if (TextUtils.isEmpty(currentSSID)) {
                mSSIDNameTv.setText(getString(R.string.connect_ssid_unknown));
            } else {
                mSSIDNameTv.setText(mWiFiAdmin.trimSSIDQuato(currentSSID));
            }
            // Five levels give an index of 0 to 4, matching the five entries in mWifiLevelRes. For
            // example, a strong RSSI gives 4 and the last drawable.
            int signalLevel = WifiManager.calculateSignalLevel(currentWifiInfo.getRssi(), 5);
            mWifiLinkStatusIv.setImageResource(mWifiLevelRes[signalLevel]);
            mWiFiLinkStatusTv.setText(getString(R.string.connect_wifi_connected));
        }
        mHelpTv.setOnClickListener(this);
        mWiFiListView.setOnItemClickListener(this);
        mBackIv.setOnClickListener(this);
        mActionTv.setOnClickListener(this);
        mHelpIv.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The list is rescanned only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            refreshWiFiList();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the back icon and the action text return to tab 0.
        if (id == R.id.iv_back) {
            ((LinkMainActivity) mActivity).selectTab(0);

        } else if (id == R.id.tv_action) {
            ((LinkMainActivity) mActivity).selectTab(0);

        } else if (id == R.id.tv_system_link_tip) {
            // Opens the system Wi‑Fi settings screen so the user can connect there instead.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

        } else if (id == R.id.iv_help) {
            startActivity(new Intent(mActivity, LinkHelpActivity.class));

        } else if (id == R.id.btn_param_msg) {
        }
    }

    private void refreshWiFiList() {
        // Skipped while no root view exists, since the adapter and list view are set up only after
        // it is built.
        if (mRootView != null) {
            // openNetCard is called on the admin before the scan results are read.
            mWiFiAdmin.openNetCard();
            mWiFiScanResult.clear();
            mWiFiScanResult.addAll(mWiFiAdmin.getWiFiScanResult());
            mWiFiListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        // The scan entry's SSID is wrapped in quotes. For example, Home becomes "Home", so it
        // matches a stored value in either form.
        String clickedSSID = "\"" + mWiFiScanResult.get(position).get("SSID") + "\"";
        // Any row other than the stored network, and every row while no SSID is stored, only shows
        // a toast.
        if (!equalsIgnoreQuato(clickedSSID, storedSSID)) {
            CustomToast.longToast(mActivity, getString(R.string.reconnect_wrong_ssid));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(getString(R.string.input_pwd));
        final EditText editText = new EditText(mActivity);
        editText.setText("12345678");
        builder.setView(editText);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = editText.getText().toString().trim();
                // The entry is looked up again by position when the user confirms. The connect
                // call gets whatever map sits there at that moment.
                mWiFiAdmin.connectEnhanced(mWiFiScanResult.get(position), password);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(mWiFiStateChangedReceiver);
    }

    /**
     * Returns false if either value is null. A value gets quotes only when it has them at neither
     * end. For example, Home and "Home" both become "Home" and compare equal, while "Home (quote
     * at the start only) is left as it is.
     */
    private boolean equalsIgnoreQuato(String first, String second) {
        if (first != null && second != null) {
            first = !first.startsWith("\"") && !first.endsWith("\"") ? "\"" + first + "\"" : first;
            second = !second.startsWith("\"") && !second.endsWith("\"") ? "\"" + second + "\"" : second;
            return first.equals(second);
        } else {
            return false;
        }
    }

    /**
     * Arms the auto tab switch in the receiver and the row check in onItemClick.
     */
    public void setStoredSSID(String storedSSID) {
        this.storedSSID = storedSSID;
    }

    private class WiFiListAdapter extends BaseAdapter {
        private List<HashMap<String, String>> mDatas;

        public WiFiListAdapter(List<HashMap<String, String>> mDatas) {
            this.mDatas = mDatas;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, but getItem and getView still index mDatas directly.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses recycled row views through the holder kept in the tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_wifi_list_connect_fragment, null);
                holder.inverterIv = (ImageView)
                        convertView
                                .findViewById(R.id.iv_inverter);
                holder.ssidTv = (TextView)
                        convertView.findViewById(R.id.tv_ssid);
                holder.signalIv = (ImageView)
                        convertView
                                .findViewById(R.id.iv_signal);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.ssidTv.setText("" + mDatas.get(position).get("SSID"));
            // LEVEL is stored as a string. A missing or non-numeric value throws, and a number
            // outside 0 to 4 overruns mWifiListLevelRes.
            int signalLevel = Integer.parseInt(mDatas.get(position).get("LEVEL"));
            holder.signalIv.setImageResource(mWifiListLevelRes[signalLevel]);

            return convertView;
        }

        class ViewHolder {
            ImageView inverterIv;
            ImageView signalIv;
            TextView ssidTv;
        }
    }
}
