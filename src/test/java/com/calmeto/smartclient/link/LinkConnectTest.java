/*
 * Checks the first job, joining the collector's network: afterwards the protocol file is loaded,
 * the connect tab shows the collector's SSID as connected, and the service holds the collector as
 * standby.
 */
package com.calmeto.smartclient.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.util.ProtocolUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import collector.CollectorStub;

@RunWith(RobolectricTestRunner.class)
public class LinkConnectTest extends LinkTest {

    @Test
    public void pickingTheCollectorNetworkConnectsAndLearnsTheProtocol() {
        connect();
        assertEquals("0942.json", ProtocolUtils.protocolName);
        assertEquals(CollectorStub.SSID, texts(find(R.id.tv_ssid)));
        assertEquals(activity.getString(R.string.connect_wifi_connected), texts(find(R.id.tv_wifi_link_status)));
        // The service keys collectors by the SSID in quotes, the form Android reports it in.
        assertTrue(activity.getService().isCollectorStandby("\"" + CollectorStub.SSID + "\""));
        // the service runs in the foreground with a notification on its own channel
        assertEquals("link_service", shadowOf(service.get()).getLastForegroundNotification().getChannelId());
    }
}
