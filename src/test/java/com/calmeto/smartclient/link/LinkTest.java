package com.calmeto.smartclient.link;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.service.ModbusTCPService;
import com.calmeto.smartclient.link.ui.LinkMainActivity;
import com.calmeto.smartclient.link.util.ProtocolUtils;

import org.junit.After;
import org.junit.Before;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.StringJoiner;
import java.util.function.BooleanSupplier;

import collector.CollectorStub;

/**
 * The collector setup as a user meets it: the phone is on the home router, the collector's network is in the
 * scan, the app's service runs as Android would start it, and the collector stand-in connects once the phone has
 * joined its network. Wi-Fi facts come from Robolectric's shadows, all addresses on 127.0.0.1.
 */
public abstract class LinkTest extends AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final CollectorStub collector = new CollectorStub();
    protected ServiceController<ModbusTCPService> service;
    protected ActivityController<LinkMainActivity> main;
    protected LinkMainActivity activity;

    @Before
    public void openCollectorSetup() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(scan(CollectorStub.SSID, 2437, -50), scan("HomeWiFi", 2412, -60),
                scan("Office5G", 5180, -55)));
        join("HomeWiFi", false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        service = Robolectric.buildService(ModbusTCPService.class).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ModbusTCPService.class), service.get().onBind(null));
        main = Robolectric.buildActivity(LinkMainActivity.class).setup();
        activity = main.get();
    }

    @After
    public void close() throws Exception {
        collector.stop();
        if (!activity.isDestroyed()) main.pause().stop().destroy();
        service.destroy();
    }

    private static ScanResult scan(String ssid, int mhz, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.frequency = mhz;
        r.level = level;
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return r;
    }

    /** Android joins the network: connection facts, then the broadcast the screens listen to. */
    protected void join(String ssid, boolean broadcast) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setRssi(-50);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
        if (broadcast) {
            NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Android joins the network the app enabled last. */
    protected String joinEnabled() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        int id = shadowOf(wifi).getLastEnabledNetwork().first;
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            if (c.networkId == id) {
                String ssid = c.SSID.replace("\"", "");
                join(ssid, true);
                return ssid;
            }
        }
        throw new AssertionError("no network enabled");
    }

    /** Waits for the collector's answers (real time) while idling the main looper; each step also moves the app's clock on by stepMs. */
    protected static void until(long stepMs, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Job 1: the user picks the collector's network, confirms its password and the app learns the protocol. */
    protected void connect() {
        ListView list = (ListView) find(R.id.lv_wifi_list);
        int pos = position(list, CollectorStub.SSID);
        list.performItemClick(list.getChildAt(pos), pos, pos);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        joinEnabled();
        collector.start();
        until(500, () -> ProtocolUtils.isLoadProtocolSucc);
    }

    /** Router setting from the connect tab: SSID picked from the list, password typed twice, saved. */
    protected void setRouter() {
        connect();
        tap(R.id.btn_router_setting);
        tap(R.id.iv_ssid_selector);
        Dialog list = ShadowDialog.getLatestDialog();
        ListView lv = list.findViewById(R.id.lv_wifi);
        assertFalse(texts(lv).contains("Office5G"));
        int pos = position(lv, "HomeWiFi");
        lv.performItemClick(lv.getChildAt(pos), pos, pos);
        list.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HomeWiFi", texts(find(R.id.et_ssid)));
        type(find(R.id.et_password).getRootView(), R.id.et_password, "homepass1");
        type(find(R.id.et_password).getRootView(), R.id.et_password_again, "homepass1");
        tap(R.id.tv_action);
    }

    /** On a parameter screen the phone joins another network: a left-aligned warning shows, and closes on rejoining the collector. */
    protected void leaveAndRejoin() {
        join("HomeWiFi", true);
        Dialog lost = ShadowDialog.getLatestDialog();
        TextView msg = lost.findViewById(R.id.content);
        assertTrue(lost.isShowing());
        assertEquals(app.getString(R.string.link_wifi_connect_interrupt), msg.getText().toString());
        assertEquals(Gravity.LEFT, msg.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        join(CollectorStub.SSID, true);
        assertFalse(lost.isShowing());
    }

    /** The user leaves the collector setup while an answer is on its way: once it is due (not before minMs), the screen closes, then the answer is handled. */
    protected void leaveBeforeTheAnswer(long minMs) {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < minMs || shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() - start > 30000) throw new AssertionError("no answer");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The collector has restarted and its new link has reached the app. */
    protected void collectorBack() {
        until(0, () -> collector.connections == 2 && activity.getService().isCollectorStandby("\"" + CollectorStub.SSID + "\""));
    }

    protected static int position(ListView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textsOf(list.getChildAt(i)).contains(text)) return i + list.getFirstVisiblePosition();
        }
        throw new AssertionError(text + " not in the list: " + texts(list));
    }

    /** The texts a view shows, joined by '|'. */
    protected static String texts(View v) {
        layout(v);
        return textsOf(v);
    }

    private static String textsOf(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringJoiner sj = new StringJoiner("|");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = textsOf(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) sj.add(t);
        }
        return sj.toString();
    }

    protected static void layout(View v) {
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** The view with this id on the tab that shows (two tabs share the connect layout). */
    protected View find(int id) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            View v = f.isVisible() && f.getView() != null ? f.getView().findViewById(id) : null;
            if (v != null) return v;
        }
        return activity.findViewById(id);
    }

    protected void tap(int id) {
        find(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
