/*
 * Tests the inverter screen: live output power against rated power, the day's energy, editing the
 * rated power, paging the day's records, and a rename the server rejects. Shown values are
 * compared with fresh server replies formatted the way the screen formats them, so the checks
 * follow the server data instead of fixed readings. Q is the query suffix shared by every server
 * request for this inverter.
 */
package com.calmeto.smartclient.device;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.EditDeviceAliasAct;
import com.calmeto.smartclient.activitys.NibianqiinfoAct;
import com.calmeto.smartclient.bean.Databean;
import com.calmeto.smartclient.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

@RunWith(RobolectricTestRunner.class)
public class InverterScreenTest extends DeviceScreens {
    /**
     * Same pn, devcode, devaddr and sn as the screen is opened with.
     */
    private static final String Q = "&pn=W0716512033801&devcode=513&devaddr=1&sn=INV2023061801";

    @Test
    public void showsPowerAgainstRatedPowerAndTheDaysEnergy() throws Exception {
        NibianqiinfoAct a = open(NibianqiinfoAct.class, "INV2023061801", "W0716512033801", 513, "Inverter East", 1);
        waitFor(() -> text(a, R.id.edpowertv).equals("20.0kW") && !text(a, R.id.today_tv).isEmpty());
        JSONObject now = ask(a, "&action=queryDeviceEnergyQuintetOneDay" + Q).getJSONObject("dat");
        // Parsing to a float drops trailing zeros, e.g. "12.50" shows as "12.5kW".
        assertEquals(Float.parseFloat(Utils.decimalDeal(now.optString("outputPower"))) + "kW", text(a, R.id.simpleower));
        String day = ask(a, "&action=queryDeviceEnergyDay" + Q).getJSONObject("dat").optString("energy");
        // The energy is converted with Utils.unitConversionToStr at argument 1 before comparing.
        assertEquals(Utils.unitConversionToStr(day, 1), text(a, R.id.today_tv));
        assertEquals("5", text(a, R.id.totaltv));
        // rated power: EditDeviceAliasAct with "updatePower", result code 3
        a.findViewById(R.id.iv_edit_msg).performClick();
        nextForResult(a, EditDeviceAliasAct.class, e -> {
            // The editor opens holding the current rated power, "20.0".
            assertEquals("20.0", text(e, R.id.edit_power));
            type(e.getWindow().getDecorView(), R.id.edit_power, "25");
            e.findViewById(R.id.edit_save).performClick();
        });
        // The typed "25" comes back as "25.0kW", and the server reports 25.0 as the rated power.
        waitFor(() -> text(a, R.id.edpowertv).equals("25.0kW"));
        assertEquals(25.0, ask(a, "&action=queryDeviceRateActiveOutputPower" + Q).getJSONObject("dat").getDouble("ratePower"), 0);
    }

    @Test
    public void pagesThroughTheDaysRecords() {
        NibianqiinfoAct a = open(NibianqiinfoAct.class, "INV2023061801", "W0716512033801", 513, "Inverter East", 1);
        a.findViewById(R.id.lianjieshbei).performClick();
        ListView lv = a.findViewById(R.id.lv);
        waitFor(() -> text(a, R.id.datatimetv).equals("1/145"));
        // One record is eight rows, the first titled with output power in kW.
        assertEquals(8, lv.getAdapter().getCount());
        assertEquals("Output power(kW)", ((Databean) lv.getAdapter().getItem(0)).getTitle());
        a.findViewById(R.id.next).performClick();
        waitFor(() -> text(a, R.id.datatimetv).equals("2/145"));
        dropOnFirst(a);
        // Dropping on the first record keeps the day's count of 145.
        assertEquals("1/145", text(a, R.id.datatimetv));
    }

    @Test
    public void renamingADeviceTheServerDoesNotKnowShowsItsError() {
        // The intent has no context, so the component is set by class name before building.
        Intent i = new Intent().putExtra(EditDeviceAliasAct.EXTRA_PN, "W0716512033801").putExtra(EditDeviceAliasAct.EXTRA_DEVICE_CODE, "513")
                .putExtra(EditDeviceAliasAct.EXTRA_DEVICE_ADDR, "9").putExtra(EditDeviceAliasAct.EXTRA_DEVICE_SN, "NOSUCH");
        EditDeviceAliasAct e = Robolectric.buildActivity(EditDeviceAliasAct.class, i.setClassName("com.calmeto.smartclient",
                EditDeviceAliasAct.class.getName())).setup().get();
        type(e.getWindow().getDecorView(), R.id.edtext, "x");
        e.findViewById(R.id.surebtn).performClick();
        // The server's error is toasted with the string resource named after its code.
        waitForToast(R.string.ERR_NOT_FOUND_DEVICE);
    }
}
