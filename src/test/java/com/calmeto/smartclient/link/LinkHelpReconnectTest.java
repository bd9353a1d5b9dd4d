/*
 * Covers the help page opened from the connect tab. It also covers the reconnect tab shown when
 * the collector does not return after a router change, from which the user rejoins the collector's
 * network.
 */
package com.calmeto.smartclient.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.ui.LinkHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import collector.CollectorStub;

@RunWith(RobolectricTestRunner.class)
public class LinkHelpReconnectTest extends LinkTest {

    @Test
    public void helpOpensFromTheConnectTab() {
        tap(R.id.iv_help);
        LinkHelpActivity help = Robolectric.buildActivity(LinkHelpActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Help", texts(help.findViewById(R.id.tv_main_title)));
        assertTrue(texts(help.findViewById(R.id.tv_tip_3)).contains("Wi-Fi settings"));
    }

    @Test
    public void whenTheCollectorStaysAwayTheReconnectTabRejoinsItsNetwork() {
        collector.comeBack = false;
        setRouter();
        until(0, () -> collector.online && !activity.getService().isCollectorStandby("\"" + CollectorStub.SSID + "\""));
        until(500, () -> find(R.id.tv_tips).isShown());
        assertEquals(activity.getString(R.string.reconnect_fail_tip), texts(find(R.id.tv_tips)));
        ListView list = (ListView) find(R.id.lv_wifi_list);
        int pos = position(list, CollectorStub.SSID);
        list.performItemClick(list.getChildAt(pos), pos, pos);
        // Confirming the dialog enables the collector's network; joinEnabled then plays Android
        // joining it and returns the SSID it joined.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CollectorStub.SSID, joinEnabled());
        assertTrue(find(R.id.btn_rediagnose).isShown());
    }

}
