/*
 * Checks one plant's screen and what it opens. The data, info, device and alarm tabs are covered,
 * as are editing the plant's income price and currency, adding a collector by scan or by hand, and
 * managing the camera list. Every test starts from the private plant helper. That helper logs in,
 * goes to the map page's plant card, checks the navigation intent, and builds the plant screen.
 * Tabs are switched with radio buttons, and data is awaited as text or list rows. Some expected
 * figures are read from the server through answer.
 */
package com.calmeto.smartclient.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.Zxing.CaptureActivity;
import com.calmeto.smartclient.Zxing.CaptureActivityHandler;
import com.calmeto.smartclient.activitys.AddcollectAct;
import com.calmeto.smartclient.activitys.GMapActivity;
import com.calmeto.smartclient.activitys.NibianqiinfoAct;
import com.calmeto.smartclient.activitys.VideoBMActivity;
import com.calmeto.smartclient.bean.CaijiqiBean;
import com.calmeto.smartclient.bean.CameraTemp;
import com.calmeto.smartclient.bean.DeviceWarningBean;
import com.calmeto.smartclient.bean.NibainqiBean;
import com.calmeto.smartclient.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One plant (PlantInformationAct and its tabs), its cameras (VideoListActivity) and the scanner. */
@RunWith(RobolectricTestRunner.class)
public class PlantScreenTest extends HomeTests {

    /** The first plant, opened from the card on the home's map page. */
    private static Activity plant() {
        Activity home = start("owner1", "owner123");
        // radio3 opens the map page, whose card loads the first plant asynchronously.
        home.findViewById(R.id.radio3).performClick();
        View map = home.findViewById(R.id.mainmapview);
        waitFor(() -> text(map, R.id.plantname).equals("Sunny Roof"));
        map.findViewById(R.id.daohang).performClick(); // navigation: the phone's map app is handed the plant's point
        // The navigation tap starts an intent with a geo: URI built from the plant's coordinates;
        // consuming it here leaves the plant screen's intent for next.
        assertEquals("geo:30.1742,120.0821?q=30.1742,120.0821", shadowOf(home).getNextStartedActivity().getDataString());
        map.findViewById(R.id.plantiv).performClick();
        // Camera permission is granted before the plant screen is built, because the tests later
        // start the scanner from it.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        return next(home);
    }

    @Test
    public void theTabsShowThePlantsDataInfoDevicesAndAlarms() throws Exception {
        Activity plant = plant();
        View data = plant.findViewById(R.id.Plantdataview), info = plant.findViewById(R.id.Plantinfoview);
        // The current output power is read from the server and formatted with decimalDeal, as the
        // screen formats it.
        String power = answer("&action=queryPlantActiveOuputPowerCurrent&plantid=1").getJSONObject("dat").getString("outputPower");
        waitFor(() -> text(data, R.id.edpower_tv).equals("31.6") && text(data, R.id.simplepower_tv).equals(Utils.decimalDeal(power)));

        plant.findViewById(R.id.radio1).performClick();
        // The info tab loads the plant's name and its time zone shown as an offset.
        waitFor(() -> text(info, R.id.plant_nametv).equals("Sunny Roof") && text(info, R.id.timezonetv).equals("GMT +8"));
        info.findViewById(R.id.linlay11).performClick();
        // The location row starts the map with the plant id under EXTRA_PID.
        assertEquals("1", started(plant, GMapActivity.class).getStringExtra(GMapActivity.EXTRA_PID));
        // shown again: nine currencies, once each
        plant.findViewById(R.id.radio3).performClick();
        plant.findViewById(R.id.radio1).performClick();
        info.findViewById(R.id.tv_money_select).performClick();
        ListView currencies = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Nine entries means showing the tab again added no second copy of the list.
        assertEquals(9, currencies.getAdapter().getCount());

        plant.findViewById(R.id.radio4).performClick();
        View devices = plant.findViewById(R.id.Plantdeviceview);
        ListView lv = devices.findViewById(R.id.lv);
        String inverters = "Inverter East,Inverter West";
        // Both inverters load on the device tab before any filter is applied.
        waitFor(() -> names(lv, NibainqiBean::getName).equals(inverters));
        // Reset so the wait below can only match the toast caused by the offline filter.
        ShadowToast.reset();
        devices.findViewById(R.id.saixuan_lay).performClick();
        pick(5); // offline: none, and the list is emptied
        waitForToast(R.string.ERR_NOT_FOUND_DEVICE);
        assertEquals("", names(lv, NibainqiBean::getName));
        devices.findViewById(R.id.saixuan_lay).performClick();
        // Entry 0 clears the filter, and both inverters return.
        pick(0);
        waitFor(() -> names(lv, NibainqiBean::getName).equals(inverters));
        // Position 1 is the first inverter after the header; its address is 1.
        lv.performItemClick(null, 1, 0);
        assertEquals("1", started(plant, NibianqiinfoAct.class).getStringExtra("deviceaddr"));
        devices.findViewById(R.id.xiala_lay).performClick();
        pick(1); // collectors: devices online / in all
        // Each collector row is made into its serial plus online and total counts, so the first
        // reads 5/5.
        waitFor(() -> names(lv, (CaijiqiBean b) -> b.getPn() + " " + b.getInline() + "/" + b.getTotal())
                .equals("W0716512033801 5/5,G0716512033802 4/4"));

        plant.findViewById(R.id.radio5).performClick();
        View alarms = plant.findViewById(R.id.Plantalarmview);
        alarms.findViewById(R.id.iv_calendar).performClick();
        // btn_total in the calendar popup loads the alarm list awaited next.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_total).performClick();
        ListView alarmList = alarms.findViewById(R.id.lv);
        waitFor(() -> names(alarmList, DeviceWarningBean::getAlias).equals("Inverter East,Home battery"));
    }

    @Test
    public void theIncomeEditorKeepsThePlantsCurrencyAndThePlantOpensAgainWithTheNewValue() throws Exception {
        Activity plant = plant();
        plant.findViewById(R.id.radio1).performClick();
        View info = plant.findViewById(R.id.Plantinfoview);
        // 0.8 is the stored price before editing.
        waitFor(() -> text(info, R.id.moneyshouyitv).equals("0.8"));
        info.findViewById(R.id.linlay12).performClick();
        Activity edit = next(plant);
        // The editor opens with the plant's own currency, not a default.
        assertEquals("Chinese Yuan (¥)", text(edit, R.id.tv_money_select));
        type(edit.getWindow().getDecorView(), R.id.edtext, "0.9");
        edit.findViewById(R.id.surebtn).performClick();
        // Saving finishes the editor; the plant screen already open is not checked again.
        waitFor(edit::isFinishing);

        // A new plant screen built from the same intent reads the plant again, so the 0.9 must
        // come from what was saved.
        Activity again = buildFrom(plant.getIntent());
        again.findViewById(R.id.radio1).performClick();
        View shown = again.findViewById(R.id.Plantinfoview);
        waitFor(() -> text(shown, R.id.moneyshouyitv).equals("0.9"));
        assertEquals(app().getString(R.string.money_shouyi) + "(¥)", text(shown, R.id.money_income_tv));
        assertEquals(app().getString(R.string.zh), text(shown, R.id.tv_money_select)); // saved as "￥"
        shown.findViewById(R.id.tv_money_select).performClick();
        pick(5); // HK$
        shown.findViewById(R.id.linlay12).performClick();
        // The currency picked on the info tab is carried into a newly opened editor.
        assertEquals("Hong Kong Dollar (HK$)", text(next(again), R.id.tv_money_select));
    }

    @Test
    public void aCollectorIsAddedByScanOrByHand() {
        Activity plant = plant();
        plant.findViewById(R.id.radio4).performClick();
        plant.findViewById(R.id.Plantdeviceview).findViewById(R.id.addcaijiqi).performClick();
        // The add button starts the scanner for a result; it is awaited and then consumed.
        waitFor(() -> shadowOf(plant).peekNextStartedActivityForResult() != null);
        Intent scan = shadowOf(plant).getNextStartedActivityForResult().intent;
        CaptureActivity capture = (CaptureActivity) buildFrom(scan);
        // The surface callback is invoked by hand before getHandler is used; the message then
        // delivers a QR result as if the camera had read it.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        capture.getHandler().obtainMessage(CaptureActivityHandler.DECODE_SUCCEEDED,
                new Result("W0716512033807", null, null, BarcodeFormat.QR_CODE)).sendToTarget();
        // A successful decode finishes the scanner with a result intent, which is handed back to
        // the plant screen.
        waitFor(capture::isFinishing);
        shadowOf(plant).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        Intent add = started(plant, AddcollectAct.class);
        // The add screen receives the scanned serial and the plant id.
        assertEquals("W0716512033807", add.getStringExtra("code"));
        assertEquals("1", add.getStringExtra("id"));
        // by hand
        Activity again = buildFrom(scan);
        again.findViewById(R.id.shoudong).performClick();
        Intent byHand = started(again, AddcollectAct.class);
        assertEquals("1", byHand.getStringExtra("id"));
    }

    @Test
    public void theCamerasAreListedAddedRenamedDeletedAndPlayed() throws Exception {
        Activity plant = plant();
        plant.findViewById(R.id.radio1).performClick();
        plant.findViewById(R.id.Plantinfoview).findViewById(R.id.video_lay).performClick();
        Activity cameras = next(plant);
        ListView lv = cameras.findViewById(R.id.xlv_gprs_collectors);
        // The camera list loads both stored cameras in server order.
        waitFor(() -> names(lv, CameraTemp::getName).equals("Roof east,Gate"));

        cameras.findViewById(R.id.add_camera_btn).performClick();
        // The add button starts the scanner for a result at once, so no wait is needed.
        Intent scan = shadowOf(cameras).getNextStartedActivityForResult().intent;
        Activity capture = buildFrom(scan);
        // A serial typed into the scanner's entry field comes back as its result, just like a
        // scan.
        type(capture.getWindow().getDecorView(), R.id.enter_et, "CAMHK2025001");
        capture.findViewById(R.id.enter_btn).performClick();
        shadowOf(cameras).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        dialog().findViewById(R.id.okbtn).performClick(); // 12 characters: refused
        assertEquals(cameras.getString(R.string.add_camera_pn_check), ShadowToast.getTextOfLatestToast());
        // The same 14-character serial is added twice: the first round stores Garage, and the
        // second must leave the list unchanged.
        for (String alias : new String[] {"Garage", "Again"}) {
            shadowOf(cameras).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "CAMHK202500001"));
            type(dialog(), R.id.camera_alias_et, alias);
            dialog().findViewById(R.id.okbtn).performClick();
            // The list must read the same after both rounds, so the alias Again is never stored.
            waitFor(() -> names(lv, CameraTemp::getName).equals("Roof east,Gate,Garage"));
        }
        // The second round's refusal shows the already-exists toast.
        waitForToast(R.string.video_camera_add_exist);

        swipeMenu(lv, 2, 0); // rename
        type(dialog(), R.id.camera_alias_et, "Carport");
        dialog().findViewById(R.id.okbtn).performClick();
        waitFor(() -> names(lv, CameraTemp::getName).equals("Roof east,Gate,Carport"));
        swipeMenu(lv, 0, 1); // delete
        dialog().findViewById(R.id.okbtn).performClick();
        // Deleting row 0 removes Roof east.
        waitFor(() -> names(lv, CameraTemp::getName).equals("Gate,Carport"));
        // Reread from the server, index 1 is Carport after the deletion, so the rename was saved
        // and not only shown.
        JSONArray stored = answer("&action=queryPlantCamera&plantid=1").getJSONObject("dat").getJSONArray("camera");
        assertEquals("Carport", stored.getJSONObject(1).getString("name"));

        // Position 1 is the first row, Gate, after the header.
        lv.performItemClick(null, 1, 0);
        Intent player = started(cameras, VideoBMActivity.class);
        // The player receives the whole camera as a parcelable, and its serial identifies which
        // one was opened.
        assertEquals("BM7310000021", ((CameraTemp) player.getParcelableExtra("camera")).getSn());
    }
}
