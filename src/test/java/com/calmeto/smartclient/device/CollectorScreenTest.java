/*
 * Drives the collector screen the way a user reaches it, either from the devices tab's collector
 * row or through an inverter's screen, and checks it against what the server answers.
 * openCollector picks the device kind in the tab's popup, waits through rows() for that kind's
 * list, and follows the resulting screens until the plant name shows. The rename test chains both
 * entry paths on one devicesTab controller, so its steps depend on each other and must stay in
 * order. The restart/delete test confirms two dialogs in turn. The micro-inverter test opens the
 * screen directly with extras and drives its chart.
 */
package com.calmeto.smartclient.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.CaijiqiinfoAct;
import com.calmeto.smartclient.activitys.EditDeviceAliasAct;
import com.calmeto.smartclient.activitys.NibianqiinfoAct;
import com.calmeto.smartclient.bean.CaijiqiBean;
import com.calmeto.smartclient.bean.NibainqiBean;
import com.calmeto.smartclient.ui.MLineChart;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The collector screen, opened from the devices tab's collector row or from an inverter's collector entry. */
@RunWith(RobolectricTestRunner.class)
public class CollectorScreenTest extends DeviceScreens {
    /**
     * Collector serial shared by every server query below, and by the direct open in the
     * micro-inverter test.
     */
    private static final String PN = "W0716512033801";

    /** The devices tab's rows once those of kind have come. */
    private static ListView rows(Activity plant, Class<?> kind) {
        ListView lv = plant.findViewById(R.id.Plantdeviceview).findViewById(R.id.lv);
        // Row 1 must already be of the wanted kind, so a list still holding the other kind's rows
        // from an earlier filter is not clicked by mistake.
        waitFor(() -> lv.getAdapter().getCount() > 3 && kind.isInstance(lv.getAdapter().getItem(1)));
        return lv;
    }

    /** From the tab's first collector row, or (fromInverter) from Inverter West's collector entry. */
    private static CaijiqiinfoAct openCollector(Activity plant, boolean fromInverter) {
        plant.findViewById(R.id.xiala_lay).performClick();
        // Popup entry 0 lists inverters and entry 1 lists collectors, matching the kind passed to
        // rows() on the next line.
        pickInPopup(fromInverter ? 0 : 1);
        // Row 2 is the inverter whose collector entry is used; row 1 is the first collector.
        rows(plant, fromInverter ? NibainqiBean.class : CaijiqiBean.class).performItemClick(null, fromInverter ? 2 : 1, 0);
        Activity from = plant;
        if (fromInverter) {
            from = next(plant, NibianqiinfoAct.class);
            from.findViewById(R.id.caijiqirelay).performClick();
        }
        CaijiqiinfoAct a = next(from, CaijiqiinfoAct.class);
        // The plant name appears only once the screen has loaded, so later reads of its fields do
        // not race the load.
        waitFor(() -> text(a, R.id.plant_name).equals("Sunny Roof"));
        return a;
    }

    @Test
    public void showsTheCollectorAndItsDevicesWithTheirPower() throws Exception {
        CaijiqiinfoAct a = openCollector(devicesTab().get(), false);
        assertEquals("Roof WiFi", text(a, R.id.caijiqiname_tv));
        assertEquals("Normal", text(a, R.id.caijiqistatus_tv));
        assertEquals("V2.1.07", text(a, R.id.caijiqigujian_tv));
        assertEquals("5", text(a, R.id.caijiqionlineshebei_tv));
        a.findViewById(R.id.lianjieshbei).performClick();
        ListView lv = a.findViewById(R.id.lv);
        // Rows arrive before their power values, so this waits until the last of the five rows has
        // one.
        waitFor(() -> lv.getAdapter().getCount() == 5 && ((NibainqiBean) lv.getAdapter().getItem(4)).getSimperpower() != null);
        NibainqiBean east = (NibainqiBean) lv.getAdapter().getItem(0);
        // devaddr 1 with serial ...01 is the first row's inverter, so its power and today's energy
        // must match this query's values.
        JSONObject dat = ask(a, "&action=queryDeviceEnergyQuintetOneDay&pn=" + PN + "&devcode=513&devaddr=1&sn=INV2023061801").getJSONObject("dat");
        assertEquals(dat.optString("outputPower"), east.getSimperpower());
        assertEquals(dat.optString("energyToday"), east.getDayfdl());
        assertTrue(Double.parseDouble(east.getSimperpower()) > 0);

        // a scrolled list hands the weather station's row on to an inverter, then to the meter
        View row = lv.getAdapter().getView(3, null, lv);
        lv.getAdapter().getView(0, row, lv);
        assertEquals(a.getString(R.string.dev_power_now), ((TextView) row.findViewById(R.id.tv)).getText().toString());
        assertEquals(a.getString(R.string.dev_energy_today), ((TextView) row.findViewById(R.id.tv1)).getText().toString());
        // Compares the drawable's source resource id, since two decoded drawables cannot be
        // compared directly.
        assertEquals(R.drawable.nibainqi, shadowOf(((ImageView) row.findViewById(R.id.dev_type_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row.findViewById(R.id.tv3).getVisibility());
        lv.getAdapter().getView(3, row, lv);
        lv.getAdapter().getView(2, row, lv);
        assertEquals(View.GONE, row.findViewById(R.id.data_param).getVisibility());
    }

    /** Renamed from either caller, the collector takes the name: on its screen, on the server, in the devices tab. */
    @Test
    public void renamesTheCollectorFromBothCallers() throws Exception {
        ActivityController<Activity> plant = devicesTab();
        // Renames through the inverter path, then reopens from the collector row, so the name must
        // have reached the server and not just the first screen.
        rename(openCollector(plant.get(), true), "Roof collector");
        CaijiqiinfoAct a = openCollector(plant.get(), false);
        assertEquals("Roof collector", text(a, R.id.caijiqiname_tv));
        assertEquals("Roof collector", ((CaijiqiBean) rows(plant.get(), CaijiqiBean.class).getAdapter().getItem(1)).getName());
        rename(a, "Roof WiFi 2");
        // Pausing and resuming the tab makes it reload, which the wait below needs in order to see
        // the second name.
        plant.pause().resume();
        waitFor(() -> "Roof WiFi 2".equals(((CaijiqiBean) rows(plant.get(), CaijiqiBean.class).getAdapter().getItem(1)).getName()));
        // Renaming the collector must leave the second inverter's alias unchanged.
        assertEquals("Inverter West", ask(a, "&action=queryDeviceInfo&device=" + PN + ",513,2,INV2023061802")
                .getJSONArray("dat").getJSONObject(0).getString("alias"));
    }

    /**
     * Expects the edit screen to return its result to the collector screen, which must show the
     * new name at once.
     */
    private static void rename(CaijiqiinfoAct a, String name) {
        menu(a, R.id.xiugaimingzi_lay);
        nextForResult(a, EditDeviceAliasAct.class, e -> {
            type(e.getWindow().getDecorView(), R.id.edtext, name);
            e.findViewById(R.id.surebtn).performClick();
        });
        assertEquals(name, text(a, R.id.caijiqiname_tv));
    }

    @Test
    public void restartsThenDeletesTheCollector() throws Exception {
        CaijiqiinfoAct a = openCollector(devicesTab().get(), false);
        menu(a, R.id.reset_lay);
        ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
        waitForToast(R.string.collector_reset_succ);
        menu(a, R.id.delet_lay);
        ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
        // Deleting finishes the screen; only after that is the server asked, and it must no longer
        // know the collector.
        waitFor(a::isFinishing);
        assertEquals("ERR_NOT_FOUND_COLLECTOR", ask(a, "&action=webQueryCollectorInfo&pn=" + PN).getString("desc"));
    }

    @Test
    public void microInverterShowsItsComponentsAndTheirDayCurve() {
        // as NibianqiinfoAct opens it for a micro-inverter: the collector's PN with the inverter's code, address and sn
        CaijiqiinfoAct a = open(CaijiqiinfoAct.class, "MIC2023061805", PN, 2817, null, 5);
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        MLineChart chart = a.findViewById(R.id.lineChart);
        // Both the component grid and the day curve must be loaded before the data type can be
        // changed.
        waitFor(() -> grid.getAdapter().getItemCount() == 4 && chart.getData().getDataSets().get(0).getEntryCount() == 145);
        assertEquals("Power", text(a, R.id.data_type_tv));
        a.findViewById(R.id.data_type_tv).performClick();
        pickInPopup(2);
        waitFor(() -> label(chart).equals(" (A)"));
        // opening and closing the list again keeps the chosen field for the next curve
        a.findViewById(R.id.data_type_tv).performClick();
        // Dismissing without a pick must keep the field chosen before.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        Object curve = chart.getData();
        String before = text(a, R.id.local_time_tv);
        int progress = ((SeekBar) a.findViewById(R.id.small_seekbar)).getProgress();
        // Steps backward when the slider is within 600 of the day's last second (86399), so the
        // time change never runs past the end of the day; otherwise it steps forward.
        a.findViewById(progress >= 86399 - 600 ? R.id.left_iv : R.id.right_iv).performClick();
        assertTrue(!before.equals(text(a, R.id.local_time_tv)));
        // The chart is considered reloaded only when its data object is a new one.
        waitFor(() -> chart.getData() != curve);
        assertEquals(" (A)", label(chart));
    }

    private static String label(MLineChart chart) {
        return chart.getData().getDataSets().get(0).getLabel();
    }
}
