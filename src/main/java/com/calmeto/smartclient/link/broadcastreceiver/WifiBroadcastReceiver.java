/*
 * Listens for network state broadcasts and, when Wi-Fi reaches CONNECTED, reads the current SSID
 * from WifiManager and passes it to the listener. It must be registered for
 * NETWORK_STATE_CHANGED_ACTION; other actions are ignored.
 */
package com.calmeto.smartclient.link.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi 连上某个网络时，把它的 SSID（带引号）告诉监听者
 */
public class WifiBroadcastReceiver extends BroadcastReceiver {

    public interface WifiChangeListener {
        void onWifiChange(String ssid);
    }

    /**
     * Called directly with no null check, so the constructor must be given a listener.
     */
    private final WifiChangeListener listener;

    public WifiBroadcastReceiver(WifiChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Connecting, disconnecting and other states are skipped, so the listener hears only
        // completed connections.
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            // The SSID comes from WifiManager rather than the intent, using the application
            // context for the system service lookup.
            WifiInfo wifi = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            if (wifi != null) {
                listener.onWifiChange(wifi.getSSID());
            }
        }
    }
}
