/*
 * Tests the data-debugging and device-control screens, opened directly with their intents rather
 * than through a device screen. debug builds the debugging screen with a "message" extra of
 * pn%devaddr%sn and sends a command at once; each case then waits on the reply in ed2, which names
 * the offline collector, names the offline device, or echoes the device's ACK. control builds the
 * control screen with pn%devcode%devaddr%sn, and each tapped field's screen is built from the
 * started intent through next.
 */
package com.calmeto.smartclient.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.DatatiaoshiAct;
import com.calmeto.smartclient.activitys.DeviceCtrlAct;
import com.calmeto.smartclient.activitys.DeviceCtrlSingleFieldAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugAndControlTest extends DeviceScreens {

    /**
     * The command is sent right after setup; the reply arrives later, so callers must waitFor on
     * ed2.
     */
    private static DatatiaoshiAct debug(String message, String cmd) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DatatiaoshiAct.class).putExtra("message", message);
        DatatiaoshiAct d = Robolectric.buildActivity(DatatiaoshiAct.class, i).setup().get();
        type(d.getWindow().getDecorView(), R.id.ed1, cmd);
        d.findViewById(R.id.sent_btn).performClick();
        return d;
    }

    private static DeviceCtrlAct control(String params) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DeviceCtrlAct.class).putExtra(DeviceCtrlAct.EXTRA_CTRL_PARAMS, params);
        return Robolectric.buildActivity(DeviceCtrlAct.class, i).setup().get();
    }

    @Test
    public void debuggingAnOfflineCollectorOrDeviceShowsWhichIsOffline() {
        DatatiaoshiAct collector = debug("W0716512033804%1%X", "01 03 00 00");
        waitFor(() -> text(collector, R.id.ed2).equals(collector.getString(R.string.collector_offline)));
        // The three cases send the same command and differ only in the pn, address and sn of the
        // message.
        DatatiaoshiAct device = debug("A0716512033803%3%MTR2024031003", "01 03 00 00");
        waitFor(() -> text(device, R.id.ed2).equals(device.getString(R.string.dev_offline)));
        DatatiaoshiAct online = debug("A0716512033803%1%INV2024031001", "01 03 00 00");
        // An online device's reply is its sn, "ACK", then the command as sent.
        waitFor(() -> text(online, R.id.ed2).equals("INV2024031001 ACK 01 03 00 00"));
    }

    @Test
    public void setsAnEnumeratedControlFieldAndRefusesAValueOutOfRange() throws Exception {
        DeviceCtrlAct a = control("W0716512033801%513%1%INV2023061801");
        ListView fields = a.findViewById(R.id.lv_device_ctrl_field);
        waitFor(() -> fields.getAdapter().getCount() == 2);
        // Field 0 is the enumerated one: its screen lists the allowed values.
        fields.performItemClick(null, 0, 0);
        DeviceCtrlSingleFieldAct one = next(a, DeviceCtrlSingleFieldAct.class);
        assertEquals("Power on/off", text(one, R.id.tv_field_name));
        ListView vals = one.findViewById(R.id.lv_enum_field_vals);
        // Checked position 1 is the value shown as "Off", which the server then holds as "0".
        vals.setItemChecked(1, true);
        one.findViewById(R.id.tv_set).performClick();
        waitFor(() -> text(one, R.id.tv_tips).equals("Power on/off: Off"));
        assertEquals("0", ask(a, "&action=queryDeviceCtrlField&pn=W0716512033801&devcode=513&devaddr=1&sn=INV2023061801")
                .getJSONObject("dat").getJSONArray("field").getJSONObject(0).getString("val"));
        fields.performItemClick(null, 1, 1);
        DeviceCtrlSingleFieldAct limit = next(a, DeviceCtrlSingleFieldAct.class);
        // Field 1 has no value list, so its value is typed; 150 is refused and cmd_set_failed is
        // toasted.
        assertEquals(View.GONE, limit.findViewById(R.id.lv_enum_field_vals).getVisibility());
        type(limit.getWindow().getDecorView(), R.id.et_field_value, "150");
        limit.findViewById(R.id.tv_set).performClick();
        waitForToast(R.string.cmd_set_failed);
    }

    @Test
    public void anOfflineDeviceHasNoControlFields() {
        DeviceCtrlAct a = control("A0716512033803%1025%3%MTR2024031003");
        // For a device that is offline the screen shows tv_no_record and hides the field list.
        waitFor(() -> a.findViewById(R.id.tv_no_record).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.lv_device_ctrl_field).getVisibility());
    }
}
