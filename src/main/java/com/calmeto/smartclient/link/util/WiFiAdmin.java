/*
 * Wraps the system WifiManager to turn Wi-Fi on, read the current connection and DHCP server, list
 * scan results and join a network. getWiFiScanResult builds maps with SSID, LEVEL and SEC keys,
 * and connectEnhanced takes one of those maps back. connectEnhanced passes the SEC text through
 * Utils.getSecurityId to choose how the key is set. mode only affects which networks the scan list
 * keeps.
 */
package com.calmeto.smartclient.link.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Wi-Fi 管理：扫描列表、当前连接、加入网络。
 * mode："WIFI"/"ALL" 列出全部网络；"ROUTER" 只列 2.4G 网络（采集器只能连 2.4G 路由器）。
 */
public class WiFiAdmin {
    private final WifiManager wifiManager;
    private final String mode;

    public WiFiAdmin(Context context, String mode) {
        // The manager is taken from the application context, so it does not hold on to the context
        // passed in.
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.mode = mode;
    }

    public static IntentFilter getWifiIntentFilter() {
        // Receivers registered with this filter get connection changes, Wi-Fi on/off changes and
        // finished scans.
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        return filter;
    }

    /** 打开 Wi-Fi */
    public void openNetCard() {
        if (!wifiManager.isWifiEnabled()) {
            // This only requests the change; the new state arrives later through
            // WIFI_STATE_CHANGED_ACTION.
            wifiManager.setWifiEnabled(true);
        }
    }

    /** 当前连接，未连上（没有 IP）时为 null */
    public WifiInfo getCurrentInfo() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // An IP of 0 means no address has been assigned yet, which is treated the same as no
        // connection.
        return info == null || info.getIpAddress() == 0 ? null : info;
    }

    /** DHCP 服务器（即所连热点的设备）地址 */
    public int getServerIpAddress() {
        // Returns 0 when there is no DHCP info. The int uses the same low-byte-first order that
        // Net.ip2StrReverseOrder prints.
        return wifiManager.getDhcpInfo() == null ? 0 : wifiManager.getDhcpInfo().serverAddress;
    }

    public String trimSSIDQuato(String ssid) {
        // Strips only when both ends are quotes, as in the system's quoted SSID form. A
        // single-character string is returned unchanged.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** 扫描结果，每项含 "SSID"、"LEVEL"（0~4）、"SEC"（WEP/PSK/EAP，开放网络为空）；同名取信号最强的 */
    public List<HashMap<String, String>> getWiFiScanResult() {
        LinkedHashMap<String, ScanResult> best = new LinkedHashMap<>();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult r : results) {
                // Hidden networks with no SSID are skipped. In ROUTER mode anything above 4900 MHz
                // is dropped, leaving the 2.4 GHz band.
                if (TextUtils.isEmpty(r.SSID) || "ROUTER".equals(mode) && r.frequency > 4900) continue;
                // Keeps the strongest reading per SSID, while LinkedHashMap keeps the order in
                // which each SSID first appeared.
                if (!best.containsKey(r.SSID) || best.get(r.SSID).level < r.level) best.put(r.SSID, r);
            }
        }
        List<HashMap<String, String>> list = new ArrayList<>();
        for (ScanResult r : best.values()) {
            HashMap<String, String> m = new HashMap<>();
            String cap = r.capabilities == null ? "" : r.capabilities;
            m.put("SSID", r.SSID);
            // Maps the dBm reading into five levels, 0 to 4.
            m.put("LEVEL", String.valueOf(WifiManager.calculateSignalLevel(r.level, 5)));
            // Uses the same WEP, PSK, EAP priority as Utils.getSecurityId, so the SEC value maps
            // back to the matching id when connecting.
            m.put("SEC", cap.contains("WEP") ? "WEP" : cap.contains("PSK") ? "PSK" : cap.contains("EAP") ? "EAP" : "");
            list.add(m);
        }
        return list;
    }

    /** 加入扫描到的网络，pwd 为密码（开放网络忽略） */
    public boolean connectEnhanced(HashMap<String, String> wifi, String pwd) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID wrapped in double quotes.
        config.SSID = "\"" + wifi.get("SSID") + "\"";
        switch (Utils.getSecurityId(wifi.get("SEC"))) {
            case 0:
                // Open networks set no key at all.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case 1:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                // The WEP key goes in slot 0, quoted so it is taken as ASCII text.
                config.wepKeys[0] = "\"" + pwd + "\"";
                break;
            default:
                // Every other id, 2 or 3, stores the password as a quoted pre-shared key.
                config.preSharedKey = "\"" + pwd + "\"";
                break;
        }
        int netId = wifiManager.addNetwork(config);
        // addNetwork returns -1 on failure. enableNetwork with true disables the other networks so
        // the device tries this one.
        return netId != -1 && wifiManager.enableNetwork(netId, true);
    }
}
