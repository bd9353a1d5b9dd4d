package com.calmeto.smartclient.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.calmeto.smartclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LinkRouterSettingTest extends LinkTest {

    @Test
    public void routerIsSetTheCollectorRestartsAndTheDiagnosisTabShows() {
        setRouter();
        collectorBack();
        until(500, () -> find(R.id.btn_rediagnose).isShown());
        assertEquals(activity.getString(R.string.network_set_resp_tip_success), texts(ShadowDialog.getLatestDialog().findViewById(R.id.fragment_dialog_message_textview_msg)));
        assertEquals("HomeWiFi", collector.routerSsid);
        assertEquals("homepass1", collector.routerPwd);
        assertTrue(collector.online);
        tap(R.id.radio1); // the Connect tab
        assertTrue(find(R.id.btn_router_setting).isShown());
    }

    @Test
    public void aRefusedWriteReenablesTheInputs() {
        collector.refuse = 0x2B;
        setRouter();
        until(0, () -> find(R.id.et_ssid).isEnabled());
        assertEquals(activity.getString(R.string.network_set_resp_tip_failed), texts(ShadowDialog.getLatestDialog().findViewById(R.id.fragment_dialog_message_textview_msg)));
        assertTrue(find(R.id.tv_action).isEnabled());
        // With the write refused the collector never restarted, so only the first link was ever
        // made.
        assertEquals(1, collector.connections);
    }
}
