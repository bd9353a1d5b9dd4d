/*
 * Drives the start screens under Robolectric through helpers from HomeTests: the splash with
 * remembered or missing credentials and an optional push intent, the login form, and registration
 * with a scanned collector serial. Each test acts on views and then checks the next started
 * activity, a toast or shared preferences. The registration test chains the register, capture and
 * result steps by hand, since Robolectric launches nothing itself, and ends by querying the server
 * for the new plant.
 */
package com.calmeto.smartclient.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;
import android.widget.ListView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.Zxing.CaptureActivity;
import com.calmeto.smartclient.Zxing.CaptureActivityHandler;
import com.calmeto.smartclient.activitys.HomeActivi;
import com.calmeto.smartclient.activitys.LogoMainActivity;
import com.calmeto.smartclient.activitys.WelcomeActivity;
import com.calmeto.smartclient.bean.DeviceWarningBean;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.vender.VendermainAct;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start: the splash and its routes, logging in, registering. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends HomeTests {

    @Test
    public void theSplashLogsInAgainAndOpensTheHomeOfTheRole() {
        // No stored login leads to the login screen; a stored vendor or owner login leads to that
        // role's own home screen.
        started(welcome(null, null, null), LogoMainActivity.class);
        started(welcome("vendor1", "vendor123", null), VendermainAct.class);
        started(welcome("owner1", "owner123", null), HomeActivi.class);
        // a remembered password that no longer works is forgotten
        started(welcome("owner1", "changed", null), LogoMainActivity.class);
        // The rejected password is removed from preferences, not just skipped for this one start.
        assertNull(SharedPreferencesUtils.getData(app(), "pass"));
    }

    @Test
    public void backOnTheSplashStartsNothingAfterIt() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // the countdown ticks once a second from 5; back closes the splash before it ends
        splash.get().onBackPressed();
        // With the splash fully torn down, any start seen later could only come from a countdown
        // that outlived it.
        splash.pause().stop().destroy();
        // Seven real seconds outlast the five-second countdown.
        long end = System.currentTimeMillis() + 7000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void aPushOpensTodaysAlarmsAndBackGoesHome() {
        Activity alarms = next(welcome("owner1", "owner123", new Intent().putExtra("isPush", "true")));
        ListView list = alarms.findViewById(R.id.lv);
        // The list fills asynchronously; the wait ends when its codes, as names joins them, are
        // exactly W101.
        waitFor(() -> names(list, (DeviceWarningBean a) -> a.code).equals("W101"));
        alarms.findViewById(R.id.rl_back).performClick();
        started(alarms, HomeActivi.class);
    }

    @Test
    public void aVendorsPushListsItsPlantsAlarmsAndBackCloses() {
        Activity alarms = next(welcome("vendor1", "vendor123", new Intent().putExtra("isPush", "true")));
        ListView list = alarms.findViewById(R.id.lv);
        waitFor(() -> names(list, (DeviceWarningBean a) -> a.code).equals("W101"));
        alarms.findViewById(R.id.rl_back).performClick();
        assertTrue(alarms.isFinishing());
    }

    @Test
    public void aGoodLoginGoesOnToTheHome() {
        Activity login = start(null, null);
        type(login.getWindow().getDecorView(), R.id.et_username, "vendor1");
        type(login.getWindow().getDecorView(), R.id.et_pwd, "vendor123");
        login.findViewById(R.id.loginbtn).performClick();
        waitFor(login::isFinishing);
        started(login, VendermainAct.class);
    }

    @Test
    public void registeringWithAScannedCollectorLogsInAndGoesHome() throws Exception {
        Activity login = start(null, null);
        login.findViewById(R.id.resign_btn).performClick();
        Activity resign = next(login);
        // Camera permission is granted first, and the scan button is then expected to start the
        // capture screen for a result.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        resign.findViewById(R.id.scan_btn).performClick();
        Intent scan = shadowOf(resign).getNextStartedActivityForResult().intent;
        // Robolectric does not launch started activities, so the capture screen is built from the
        // recorded intent.
        CaptureActivity capture = (CaptureActivity) buildFrom(scan);
        // No real surface appears under Robolectric, so the callback is called by hand before the
        // handler is used.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        // A decode success is posted straight to the handler; the scanned text ends in a space
        // that the form field must not keep.
        capture.getHandler().obtainMessage(CaptureActivityHandler.DECODE_SUCCEEDED,
                new Result("W0716512033807 ", null, null, BarcodeFormat.QR_CODE)).sendToTarget();
        waitFor(capture::isFinishing);
        // The capture result is handed back by hand against the same request intent.
        shadowOf(resign).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("W0716512033807", text(resign, R.id.enter_pn_edt));

        // An existing user name fails with ERR_USR_EXISTED, an unknown serial fails with pn_error,
        // and a new name with the scanned serial succeeds.
        register(resign, "owner1", "W0716512033807");
        waitForToast(R.string.ERR_USR_EXISTED);
        register(resign, "sunny9", "W0716512099999");
        waitForToast(R.string.pn_error);
        register(resign, "sunny9", "W0716512033807");
        waitFor(resign::isFinishing);
        started(resign, HomeActivi.class);
        // an owner's login; the collector is in the new plant
        assertEquals(SharedPreferencesUtils.getData(app(), "token"),
                new JSONObject(SharedPreferencesUtils.getData(app(), "dat")).getString("token"));
        // The server then lists a first plant named after the new user, whose first collector is
        // the scanned serial.
        JSONObject plant = answer("&action=webQueryPlants").getJSONObject("dat").getJSONArray("plant").getJSONObject(0);
        assertEquals("sunny9", plant.getString("name"));
        assertEquals("W0716512033807", answer("&action=queryPlantDeviceStatus&plantid=" + plant.getInt("pid"))
                .getJSONObject("dat").getJSONArray("collector").getJSONObject(0).getString("pn"));
    }

    /**
     * Fills the six fields in screen order: name, an e-mail built from it, the password twice, a
     * phone number and the serial, then taps register. Toasts are reset first so waitForToast sees
     * only this attempt's message.
     */
    private static void register(Activity resign, String name, String pn) throws InterruptedException {
        ShadowToast.reset();
        String[] values = {name, name + "@mail.test", "sunny999", "sunny999", "13800000099", pn};
        int[] ids = {R.id.entername_edt, R.id.enter_emill_edt, R.id.enter_pass_edt, R.id.sure_pass_edt, R.id.enter_number_edt,
            R.id.enter_pn_edt};
        for (int i = 0; i < ids.length; i++) type(resign.getWindow().getDecorView(), ids[i], values[i]);
        Thread.sleep(1100); // taps a second apart
        resign.findViewById(R.id.redign_btn).performClick();
    }
}
