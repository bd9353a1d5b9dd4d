package com.calmeto.smartclient.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.collector.Collector;
import com.calmeto.smartclient.link.ui.LinkParamMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkDeviceMsgTest extends LinkTest {

    @Test
    public void infoTabShowsTheCollectorThenTheInverterRegistersRefreshing() {
        connect(); // the info tab's background sweep still runs
        tap(R.id.radio2);
        tap(R.id.add_layout_controlor);
        // The baud rate is the last value to come in, so its arrival means the whole list has been
        // filled.
        until(0, () -> texts(find(R.id.add_listview)).contains("9600"));
        assertEquals("Collector type:|WiFi|Serial number:|A0716512033846|Firmware version:|2.10|Hardware version:|1.1|"
                        + "Production date:|2023-05-01|Online devices:|1|Signal strength:|-45|Server connection:|Not connected to the server",
                texts(find(R.id.collector_msg_listview)));
        assertEquals("Model:|DL-W1|Protocol version:|1.0|Device protocols:|0942,1.0|Baud rate:|9600|Router name:",
                texts(find(R.id.add_listview)));

        tap(R.id.layout_collector2);
        ListView groups = (ListView) find(R.id.lv_param_list);
        int pos = position(groups, "Running data");
        groups.performItemClick(groups.getChildAt(pos), pos, pos);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started intent is only recorded, so the parameter page has to be built from it by
        // hand.
        ActivityController<LinkParamMsgActivity> page = Robolectric.buildActivity(LinkParamMsgActivity.class, next).setup();
        ListView rows = page.get().findViewById(R.id.listview);
        until(0, () -> texts(rows).contains("Serial number|INV12345"));
        // Register 0 holds 2305, shown as 230.5V, and 3000 becomes 3000W. Registers 4 to 7 hold
        // the ASCII pairs of INV12345.
        assertEquals("Grid voltage|230.5V|Output power|3000W|Inverter state|Running|Serial number|INV12345",
                texts(rows).substring(texts(rows).indexOf("Grid")));
        collector.input.put(0, 2310);
        // Each step moves the clock on 500 ms, so the page's periodic read runs and picks up 2310
        // as 231.0V.
        until(500, () -> texts(rows).contains("Grid voltage|231.0V"));
        leaveAndRejoin();
        page.pause().stop().destroy();
    }

    @Test
    public void aTimeoutThatComesAfterTheUserLeftIsDropped() {
        connect();
        tap(R.id.radio2);
        until(0, () -> texts(find(R.id.collector_msg_listview)).contains("A0716512033846"));
        collector.silent = true;
        tap(R.id.tv_action); // refresh: the collector no longer answers
        // Clears toasts shown earlier, so only one raised after leaving would fail the test.
        ShadowToast.reset();
        // Waits at least the app's timeout and until the main looper has work queued, then
        // destroys the screen before that work is run.
        leaveBeforeTheAnswer(Collector.TIMEOUT_MS);
        assertNull(ShadowToast.getLatestToast());
    }
}
