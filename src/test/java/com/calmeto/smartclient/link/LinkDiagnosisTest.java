package com.calmeto.smartclient.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.calmeto.smartclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkDiagnosisTest extends LinkTest {

    private String failed() {
        // Dividing visibility by INVISIBLE (4) maps VISIBLE to 0, INVISIBLE to 1 and GONE to 2. So
        // each digit tells whether one disconnected icon shows.
        return "" + find(R.id.iv_inverter_collector_status_disconnected).getVisibility() / View.INVISIBLE
                + find(R.id.iv_collector_router_status_disconnected).getVisibility() / View.INVISIBLE
                + find(R.id.iv_router_server_status_disconnected).getVisibility() / View.INVISIBLE;
    }

    @Test
    public void diagnosisShowsTheThreeLinksAndRestartsTheCollector() {
        connect();
        tap(R.id.btn_link_diagnose);
        tap(R.id.btn_rediagnose);
        waitForToast(R.string.collector_result_tip_success_diagnose);
        assertEquals("100", failed()); // 1 = icon hidden: inverter link fine, router and server not
        assertEquals(View.VISIBLE, find(R.id.ll_collector_router_connect_advise).getVisibility());

        ShadowToast.reset();
        tap(R.id.btn_restart);
        waitForToast(R.string.collector_result_tip_success_reboot);
        collectorBack();
        collector.online = true; // the router came up
        ShadowToast.reset();
        tap(R.id.btn_rediagnose);
        waitForToast(R.string.collector_result_tip_success_diagnose);
        assertEquals("111", failed());
    }

    @Test
    public void aRefusedRestartAnsweredAfterTheUserLeftIsDropped() {
        connect();
        tap(R.id.btn_link_diagnose);
        collector.refuse = 0x1D;
        ShadowToast.reset();
        find(R.id.btn_restart).performClick();
        // With no minimum wait, the screen closes as soon as the refusal is queued on the main
        // looper.
        leaveBeforeTheAnswer(0);
        assertNull(ShadowToast.getLatestToast());
    }
}
