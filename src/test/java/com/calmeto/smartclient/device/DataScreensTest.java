/*
 * Drives the meter, charger, environment monitor, anti-islanding, energy storage and combiner box
 * screens, each opened by the shared open helper with the extras the alarm screen puts. The
 * screens load asynchronously, so every step waits on a chart's entry count or on the record
 * counter text ("current/total") rather than on time. Renames and deletions are then checked a
 * second time by querying the server through ask, so a change that only reached the screen fails
 * the test. rename is shared by two tests and runs the alias editor as a for-result child, so the
 * calling screen has its result before its title is read.
 */
package com.calmeto.smartclient.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.ChargerActivity;
import com.calmeto.smartclient.activitys.DatatiaoshiAct;
import com.calmeto.smartclient.activitys.DeviceBoxesActivity;
import com.calmeto.smartclient.activitys.DeviceCtrlAct;
import com.calmeto.smartclient.activitys.DianbiaoAct;
import com.calmeto.smartclient.activitys.EditDeviceAliasAct;
import com.calmeto.smartclient.activitys.EnergyStorageActivity;
import com.calmeto.smartclient.activitys.FanggudaoAct;
import com.calmeto.smartclient.activitys.JianceyiAct;
import com.calmeto.smartclient.ui.MBarChart;
import com.calmeto.smartclient.ui.MLineChart;
import com.calmeto.smartclient.ui.PlantBarChartLayout;
import com.calmeto.smartclient.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;

/** Meter, charger, environment monitor, anti-islanding, energy storage and combiner box screens. */
@RunWith(RobolectricTestRunner.class)
public class DataScreensTest extends DeviceScreens {

    /**
     * Returns -1 while the chart has no data, so waitFor conditions such as "== 145" stay false
     * until loading ends instead of throwing; only the first data set is counted.
     */
    private static int points(Activity a, int chart) {
        MLineChart c = a.findViewById(chart);
        return c.getData() == null ? -1 : c.getData().getDataSets().get(0).getEntryCount();
    }

    /**
     * The first data set's label carries the unit suffix, e.g. " (kW)" for active power; there is
     * no null check, so call it only after the chart has data.
     */
    private static String unit(Activity a) {
        return ((MLineChart) a.findViewById(R.id.chartlin)).getData().getDataSets().get(0).getLabel();
    }

    /** Rename through the menu and EditDeviceAliasAct; the name is shown and the server holds it. */
    private static void rename(Activity a, String alias, String device) throws Exception {
        // Order matters: the menu entry starts the editor for a result, and nextForResult delivers
        // that result back before the title is compared.
        menu(a, R.id.xiugaimingzi_lay);
        nextForResult(a, EditDeviceAliasAct.class, e -> {
            type(e.getWindow().getDecorView(), R.id.edtext, alias);
            e.findViewById(R.id.surebtn).performClick();
        });
        assertEquals(alias, text(a, R.id.nibainqinametv));
        // The device key is pn, devcode, devaddr and sn joined by commas; reading the alias back
        // from the server proves it was stored, not only shown.
        assertEquals(alias, ask(a, "&action=queryDeviceInfo&device=" + device).getJSONArray("dat").getJSONObject(0).getString("alias"));
    }

    @Test
    public void meterChartsAFieldPerDayAndGatesControlWithThePassword() {
        DianbiaoAct a = open(DianbiaoAct.class, "MTR2023061803", "W0716512033801", 1025, "Grid meter", 3);
        // The default parameter's curve must be complete before the parameter is switched, or the
        // later unit wait could see the old data set.
        waitFor(() -> points(a, R.id.chartlin) == 145);
        assertEquals("Active power", text(a, R.id.tv_data_param));
        assertEquals(" (kW)", unit(a));
        a.findViewById(R.id.tv_data_param).performClick();
        // Position 3 in the parameter drop-down is the one the next two checks show as voltage, in
        // V.
        pickInPopup(3);
        waitFor(() -> unit(a).equals(" (V)"));
        assertEquals("Voltage", text(a, R.id.tv_data_param));
        menu(a, R.id.shujukongzhi_lay);
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        // A wrong password leaves the same dialog open, which is why the second try reuses gate
        // instead of reopening the menu.
        type(gate.getWindow().getDecorView(), R.id.password_et, "wrong");
        gate.findViewById(R.id.confirm_btn).performClick();
        waitForToast(R.string.wrong_password);
        type(gate.getWindow().getDecorView(), R.id.password_et, "PASSWORD_PLACEHOLDER");
        gate.findViewById(R.id.confirm_btn).performClick();
        // The right password starts the control screen directly; nothing is built here, the
        // started intent is only inspected.
        Intent ctrl = shadowOf(a).getNextStartedActivity();
        assertEquals(DeviceCtrlAct.class.getName(), ctrl.getComponent().getClassName());
        // The control parameters are pn%devcode%devaddr%sn: W0716512033801, 1025, 3 and
        // MTR2023061803 give the string checked here.
        assertEquals("W0716512033801%1025%3%MTR2023061803", ctrl.getStringExtra(DeviceCtrlAct.EXTRA_CTRL_PARAMS));
    }

    @Test
    public void chargerOpensDataDebuggingWhichReadsTheDevice() {
        ChargerActivity a = open(ChargerActivity.class, "CHG2023061809", "G0716512033802", 2049, "Garage charger", 4);
        // Both the parameter name and the point count are waited for, since either may arrive
        // last.
        waitFor(() -> text(a, R.id.tv_data_param).equals("Charging power") && points(a, R.id.chartlin) == 145);
        menu(a, R.id.shujutiaoshi_lay);
        DatatiaoshiAct d = next(a, DatatiaoshiAct.class);
        // The command typed in ed1 goes out with sent_btn; the device's answer is written to ed2
        // as "ENERGY_TODAY=" followed by a value in kWh.
        type(d.getWindow().getDecorView(), R.id.ed1, "read ENERGY_TODAY");
        d.findViewById(R.id.sent_btn).performClick();
        waitFor(() -> text(d, R.id.ed2).startsWith("ENERGY_TODAY="));
        assertTrue(text(d, R.id.ed2).endsWith(" kWh"));
    }

    @Test
    public void monitorOpenedFromAnAlarmDebugsAndDeletesItsOwnDevice() throws Exception {
        JianceyiAct a = open(JianceyiAct.class, "ENV2023061804", "W0716512033801", 769, "Weather station", 4);
        waitFor(() -> text(a, R.id.tv_data_param).equals("Irradiance") && points(a, R.id.chartlin) == 145);
        // its four readings, though no deviceDataTemp came with it
        org.json.JSONObject p = ask(a, "&action=webQueryDeviceKeyParameter&pn=W0716512033801&devcode=769&devaddr=4&sn=ENV2023061804"
                + "&parameter=WIND_SPEED,TEMP,RADIATION,BTEMP").getJSONObject("dat").getJSONObject("parameter");
        // Each reading is passed through Utils.decimalDeal and given its unit; the first wait also
        // covers the other three, which arrive in the same reply.
        waitFor(() -> text(a, R.id.pinpai_tv).equals(Utils.decimalDeal(p.optString("wind_speed")) + "m/s"));
        assertEquals(Utils.decimalDeal(p.optString("temp")) + "℃", text(a, R.id.huangjintv));
        assertEquals(Utils.decimalDeal(p.optString("btemp")) + "℃", text(a, R.id.beibantv));
        // Radiation alone is parsed to a float first, so its text goes through Float's toString
        // before decimalDeal.
        assertEquals(Utils.decimalDeal(Float.parseFloat(p.optString("radiation")) + "") + "W/m²", text(a, R.id.xinghaotv));
        menu(a, R.id.shujutiaoshi_lay);
        // Debugging gets pn%devaddr%sn in the "message" extra, without the devcode that the
        // control parameters carry.
        assertEquals("W0716512033801%4%ENV2023061804", shadowOf(a).getNextStartedActivity().getStringExtra("message"));
        menu(a, R.id.delet_lay);
        // Confirming the delete dialog sends the deletion; success is toasted.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.surebtn).performClick();
        waitForToast(R.string.success);
        // After the deletion the server answers ERR_NOT_FOUND_DEVICE for the same key.
        assertEquals("ERR_NOT_FOUND_DEVICE", ask(a, "&action=queryDeviceInfo&device=W0716512033801,769,4,ENV2023061804").getString("desc"));
    }

    @Test
    public void antiIslandingPagesItsRecordsAndIsRenamed() throws Exception {
        FanggudaoAct a = open(FanggudaoAct.class, "AIS2023061807", "G0716512033802", 2561, "Anti-islanding", 2);
        ListView lv = a.findViewById(R.id.lv);
        waitFor(() -> text(a, R.id.datatimetv).equals("1/145"));
        // Each anti-islanding record shows as three list rows.
        assertEquals(3, lv.getAdapter().getCount());
        a.findViewById(R.id.next).performClick();
        waitFor(() -> text(a, R.id.datatimetv).equals("2/145"));
        // Back on record 1 of today before changing day, so the day switch is tested from a known
        // position.
        dropOnFirst(a);
        a.findViewById(R.id.left).performClick();
        // The previous day has its own count of 288, and its paging restarts at 1.
        waitFor(() -> text(a, R.id.datatimetv).equals("1/288"));
        rename(a, "Guard", "G0716512033802,2561,2,AIS2023061807");
    }

    @Test
    public void energyStorageShowsItsCurvesBarsAndRecords() {
        EnergyStorageActivity a = open(EnergyStorageActivity.class, "ESS2023061808", "G0716512033802", 2305, "Home battery", 3);
        // This click brings up the record pages; the counter appears only after it.
        a.findViewById(R.id.lianjieshbei).performClick();
        waitFor(() -> text(a, R.id.datatimetv).equals("1/145"));
        a.findViewById(R.id.next).performClick();
        waitFor(() -> text(a, R.id.datatimetv).equals("2/145"));
        // the previous day: paging starts again at its first record and its own count is shown
        a.findViewById(R.id.leftview).performClick();
        waitFor(() -> text(a, R.id.datatimetv).equals("1/288"));
        a.findViewById(R.id.next).performClick();
        waitFor(() -> text(a, R.id.datatimetv).equals("2/288"));
        dropOnFirst(a);
        // Dropping on the first record stays within the chosen day: the counter shows 1/288 and
        // the date field still holds yesterday.
        assertEquals("1/288", text(a, R.id.datatimetv));
        assertEquals(java.time.LocalDate.now().minusDays(1).toString(), text(a, R.id.time));
        // Back to the curves, which load today's points again, then the battery power curve.
        a.findViewById(R.id.canshu).performClick();
        waitFor(() -> points(a, R.id.chartlin) == 145);
        a.findViewById(R.id.power_battery_btn).performClick();
        waitFor(() -> points(a, R.id.chartlin) == 145);
        a.findViewById(R.id.yue_btn).performClick();
        PlantBarChartLayout bars = a.findViewById(R.id.chartbar);
        // The month bars hold one entry per day so far, e.g. 17 entries on the 17th; the bar chart
        // is the first child of the layout.
        int days = java.time.LocalDate.now().getDayOfMonth();
        waitFor(() -> ((MBarChart) bars.getChildAt(0)).getData().getDataSets().get(0).getEntryCount() == days);
    }

    @Test
    public void combinerBoxChartsRecordsAndRename() throws Exception {
        DeviceBoxesActivity a = open(DeviceBoxesActivity.class, "CBX2023061806", "G0716512033802", 1281, "Combiner box 1", 1);
        // The combiner box's chart must finish loading before the switch to its records.
        waitFor(() -> text(a, R.id.tv_data_param).equals("Power") && points(a, R.id.chartlin) == 145);
        a.findViewById(R.id.lianjieshbei).performClick();
        waitFor(() -> text(a, R.id.datatimetv).equals("1/145"));
        assertEquals(3, ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount());
        rename(a, "Box A", "G0716512033802,1281,1,CBX2023061806");
    }
}
