/*
 * Drives adding a plant end to end, from the owner's home list through the map screen and the two
 * steps of AddPlantAct. Each result is checked by reading the plant back from the server with
 * plant(). home() logs in and returns the home screen. fromMap() presses the add button, waits for
 * the map, simulates a GPS fix, confirms, and returns the plant screen filled with the geocoded
 * point. PointGeocoder, installed through @Config, makes the expected address text depend only on
 * the coordinates. Other tests open AddPlantAct or GMapActivity directly with their callers'
 * extras, to cover the Beijing address chooser and modify mode.
 */
package com.calmeto.smartclient.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.AddPlantAct;
import com.calmeto.smartclient.activitys.GMapActivity;
import com.calmeto.smartclient.activitys.HomeActivi;
import com.calmeto.smartclient.activitys.commonview.TakePhotoSimpleActivityEasy;
import com.calmeto.smartclient.utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlantScreens.PointGeocoder.class)
public class AddPlantTest extends PlantScreens {

    /** The map screen once its map is ready: a test fires taps through the map's listeners. */
    private static GoogleMap map(GMapActivity a) {
        // A one-slot array lets the async callback pass the map out of the lambda, which can only
        // capture effectively final locals.
        GoogleMap[] m = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
        // A ready map is not enough: the wait also holds until the screen has set its click
        // listener, so a test can call that listener directly and reach the screen's handler.
        waitFor(() -> m[0] != null && m[0].onMapClickListener != null);
        return m[0];
    }

    /** A GPS fix, as the phone's location service reports it. */
    private static void fix(double lat, double lon) {
        // The fix goes through the GPS provider, which login() has enabled.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Stamped with the current time, as a fresh fix from the phone would be.
        l.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
    }

    /** The owner's home as the login opens it, on its plant list. */
    private static Activity home() {
        // login() returns the login screen, and the intent it started for the home is taken from
        // its shadow and replayed here, so the home gets exactly the extras the login sent.
        Activity home = Robolectric.buildActivity(HomeActivi.class, shadowOf(login("owner1", "owner123")).getNextStartedActivity())
                .setup().get();
        // Clicking radio2 switches the home to its plant list, where the add button and list view
        // used below live.
        home.findViewById(R.id.radio2).performClick();
        return home;
    }

    /** Opens the map from the add button of the home's plant list, takes the GPS fix and goes on to the plant steps. */
    private static AddPlantAct fromMap(Activity home, double lat, double lon) {
        // The add button sits inside the plant list view, so it is looked up there and not on the
        // whole screen.
        home.findViewById(R.id.plantlistview).findViewById(R.id.abbbtn).performClick();
        GMapActivity gmap = Robolectric.buildActivity(GMapActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The GPS fix is simulated only after the map has come up. The wait after it holds until
        // the address label shows the geocoded text, e.g. 30.25, 120.16 shows "30.25 N 120.16 E".
        map(gmap);
        fix(lat, lon);
        waitFor(() -> text(gmap, R.id.map_address_tv).equals(addressOf(lat, lon)));
        // Confirming the point must start AddPlantAct, whose intent carries the point and address
        // on to the plant steps.
        gmap.findViewById(R.id.map_sure_tv).performClick();
        Intent next = shadowOf(gmap).getNextStartedActivity();
        assertEquals(AddPlantAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddPlantAct.class, next).setup().get();
    }

    @Test
    public void aPlantIsAddedFromTheMapThroughItsSteps() throws Exception {
        Activity home = home();
        AddPlantAct add = fromMap(home, 30.25, 120.16);
        // The first step opens with the address the map screen resolved.
        assertEquals(addressOf(30.25, 120.16), text(add, R.id.et_address));
        // coot2 holds the first step's fields and coot3 the second's, so each field is typed
        // through the step that owns it.
        type(add.findViewById(R.id.coot2), R.id.room_edv, "0.5");
        // Capacity "0.5" with the MW unit is read back below as 500, a factor of 1000.
        pick(add, R.id.tv_power_select, "MW");
        // The Berlin zone keeps the free-text address field visible, unlike the Beijing zone in a
        // later test.
        pick(add, R.id.timezone, "(GMT +01:00) Berlin");
        type(add.findViewById(R.id.coot2), R.id.et_address, "West Lake Gate 2"); // the user edits the address
        add.findViewById(R.id.next1).performClick();
        // Next must bring the second step up before its fields are typed.
        assertEquals(View.VISIBLE, add.findViewById(R.id.coot3).getVisibility());
        View step2 = add.findViewById(R.id.coot3);
        type(step2, R.id.plantname_edt, "Lake View");
        type(step2, R.id.et_company, "Acme Build");
        pick(add, R.id.tv_money_select, "Euro (€)");
        type(step2, R.id.money_edt, "0.3");
        type(step2, R.id.co2_edt, "0.9");
        add.findViewById(R.id.finish).performClick();
        // The finish toast is awaited first; only then is the screen expected to be closing.
        waitForToast(R.string.finish_plant);
        assertTrue(add.isFinishing());
        ListView plants = home.findViewById(R.id.plantlistview).findViewById(R.id.lv);
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter. The
        // count is read from the wrapped adapter so those extra rows are not counted.
        waitFor(() -> ((HeaderViewListAdapter) plants.getAdapter()).getWrappedAdapter().getCount() == 3); // the home's list shows it

        // newPid() derives the new plant's id from the seed data, so the read-back reaches the
        // plant just added.
        JSONObject p = plant(add, newPid());
        assertEquals("Lake View", p.getString("name"));
        assertEquals(500, p.getDouble("nominalPower"), 0);
        assertEquals("Acme Build", p.getString("designCompany"));
        // No install date is picked in this flow, so the saved date is today's with a midnight
        // time.
        assertEquals(Utils.DateFormat("yyyy-MM-dd", new Date()) + " 00:00:00", p.getString("install"));
        JSONObject address = p.getJSONObject("address");
        // The saved address is the edited text, not the geocoded one the step opened with.
        assertEquals("West Lake Gate 2", address.getString("address"));
        // GMT+01:00 is stored as an offset in seconds: 1 × 3600 = 3600.
        assertEquals(3600, address.getInt("timezone"));
        // The coordinates stay those of the GPS point even though the address text was changed.
        assertEquals(30.25, address.getDouble("lat"), 1e-9);
        assertEquals(120.16, address.getDouble("lon"), 1e-9);
        JSONObject profit = p.getJSONObject("profit");
        // The currency is stored as the symbol from the "Euro (€)" entry.
        assertEquals("€", profit.getString("currency"));
        assertEquals(0.3, profit.getDouble("unitProfit"), 1e-9);
        assertEquals(0.9, profit.getDouble("co2"), 1e-9);
        // The coal factor is never typed in this flow, yet it is expected at 0.4.
        assertEquals(0.4, profit.getDouble("coal"), 1e-9);
    }

    @Test
    public void aPlantWithoutAUnitPriceIsListedToo() throws Exception {
        Activity home = home();
        AddPlantAct add = fromMap(home, 30.25, 120.16);
        type(add.findViewById(R.id.coot2), R.id.room_edv, "5");
        pick(add, R.id.timezone, "(GMT +01:00) Berlin");
        add.findViewById(R.id.next1).performClick();
        type(add.findViewById(R.id.coot3), R.id.plantname_edt, "Bare Roof");
        // The unit price is left empty; the plant must still be saved and reach the home's list.
        type(add.findViewById(R.id.coot3), R.id.money_edt, "");
        add.findViewById(R.id.finish).performClick();
        waitForToast(R.string.finish_plant);
        ListView plants = home.findViewById(R.id.plantlistview).findViewById(R.id.lv);
        waitFor(() -> ((HeaderViewListAdapter) plants.getAdapter()).getWrappedAdapter().getCount() == 3);
    }

    @Test
    public void theBeijingTimeZoneSwitchesToProvinceCityAndCounty() throws Exception {
        login("owner1", "owner123");
        // Opened directly, skipping the map, with an address and the point as string extras under
        // "lo" and "la".
        AddPlantAct add = open(AddPlantAct.class, new Intent().putExtra("address", "Some Road").putExtra("lo", "120.1")
                .putExtra("la", "30.2"));
        type(add.findViewById(R.id.coot2), R.id.room_edv, "8");
        // The Beijing zone swaps the free-text address for the province, city and county choosers.
        pick(add, R.id.timezone, "(GMT +08:00) Beijing");
        assertEquals(View.GONE, add.findViewById(R.id.et_address).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_add_provice).getVisibility());
        // Picking the province fills in the city by itself, as checked next, so only the county is
        // picked after it.
        pick(add, R.id.tv_add_provice, "浙江省");
        assertEquals("杭州市", text(add, R.id.tv_add_city));
        pick(add, R.id.tv_add_county, "西湖区");
        type(add.findViewById(R.id.coot2), R.id.et_address_town, "转塘街道");
        add.findViewById(R.id.next1).performClick();
        type(add.findViewById(R.id.coot3), R.id.plantname_edt, "Tea Hill");
        add.findViewById(R.id.finish).performClick();
        waitForToast(R.string.finish_plant);

        JSONObject address = plant(add, newPid()).getJSONObject("address");
        assertEquals("浙江省", address.getString("province"));
        assertEquals("杭州市", address.getString("city"));
        assertEquals("西湖区", address.getString("county"));
        assertEquals("转塘街道", address.getString("town"));
        // GMT+08:00 gives 8 × 3600 = 28800 seconds.
        assertEquals(28800, address.getInt("timezone"));
    }

    @Test
    public void aNameInUseOrATooLongAddressIsRefused() {
        AddPlantAct add = fromMap(home(), 31.07, 120.41);
        type(add.findViewById(R.id.coot2), R.id.room_edv, "5");
        add.findViewById(R.id.next1).performClick();
        type(add.findViewById(R.id.coot3), R.id.plantname_edt, "Sunny Roof"); // owner1 has this plant
        add.findViewById(R.id.finish).performClick();
        waitForToast(R.string.plant_name_repeat);

        // Clears the toasts shown so far, so the next wait cannot be met by the name toast from
        // the first attempt.
        ShadowToast.reset();
        type(add.findViewById(R.id.coot3), R.id.plantname_edt, "Sunny Roof 2");
        // Builds 65 'a' characters: the char array starts as 65 NUL chars, each replaced by 'a'.
        // An address of that length is refused.
        type(add.findViewById(R.id.coot2), R.id.et_address, new String(new char[65]).replace('\0', 'a'));
        add.findViewById(R.id.finish).performClick();
        waitForToast(R.string.err_add_plant_address_length);
        // A refused save leaves the screen open for correction.
        assertFalse(add.isFinishing());
    }

    @Test
    public void thePlantPhotoIsUploadedAndItsLinksSent() throws Exception {
        AddPlantAct add = fromMap(home(), 30.25, 120.16);
        type(add.findViewById(R.id.coot2), R.id.room_edv, "3");
        add.findViewById(R.id.next1).performClick();
        // selset opens the photo screen for a result under request code 105, which the result
        // below carries back.
        add.findViewById(R.id.selset).performClick();
        ShadowActivity.IntentForResult photo = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(TakePhotoSimpleActivityEasy.class.getName(), photo.intent.getComponent().getClassName());
        assertEquals(105, photo.requestCode);
        // The picked photo is a 2048-byte file of zeros in the screen's cache directory; its path
        // is what the photo screen's result returns.
        File picked = new File(add.getCacheDir(), "roof.jpg");
        Files.write(picked.toPath(), new byte[2048]);
        shadowOf(add).receiveResult(photo.intent, Activity.RESULT_OK,
                new Intent().putExtra("TakePhotoActivity", picked.getPath())); // as the photo screen answers
        // The upload runs as soon as the result comes in, before the plant is finished, and this
        // toast confirms it.
        waitForToast(R.string.upload_image);
        type(add.findViewById(R.id.coot3), R.id.plantname_edt, "Photo Roof");
        add.findViewById(R.id.finish).performClick();
        waitForToast(R.string.finish_plant);

        JSONObject p = plant(add, newPid());
        assertTrue(p.getString("picBig").matches("http://img\\.portal\\.example/file/img/\\d+\\.jpg"));
        // The small picture is the big one's link with "_s" before the extension, e.g. 123.jpg
        // gives 123_s.jpg.
        assertEquals(p.getString("picBig").replace(".jpg", "_s.jpg"), p.getString("picSmall"));
    }

    @Test
    public void theMapSavesTheTappedPointAsThePlantsPlace() throws Exception {
        login("owner1", "owner123");
        // Modify mode for plant 1, with its current address, opens the map to move that plant
        // instead of adding one.
        GMapActivity gmap = open(GMapActivity.class, new Intent()
                .putExtra("com.calmeto.smartclient.activitys.AddPlantAct.EXTRA_PID", "1")
                .putExtra("com.calmeto.smartclient.activitys.AddPlantAct.EXTRA_OP_PLANT", "modify")
                .putExtra("plantAddress", "长埭村 18 号")); // as Plantinfoview opens it
        GoogleMap map = map(gmap);
        // The fix comes first and sets the label. The tap then moves both label and point, so the
        // saved place must be the tapped one, not the GPS one.
        fix(30.10, 120.10);
        waitFor(() -> text(gmap, R.id.map_address_tv).equals(addressOf(30.10, 120.10)));
        map.onMapClickListener.onMapClick(new LatLng(30.17, 120.08));
        waitFor(() -> text(gmap, R.id.map_address_tv).equals(addressOf(30.17, 120.08)));
        // After both the fix and the tap, the map holds a single marker.
        assertEquals(1, map.markers.size());
        gmap.findViewById(R.id.map_sure_tv).performClick();
        // In modify mode, confirming saves on the server and closes the map instead of starting
        // AddPlantAct.
        waitForToast(R.string.edit_succ);
        assertTrue(gmap.isFinishing());

        JSONObject address = plant(gmap, 1).getJSONObject("address");
        // The saved text is the geocoded address of the tapped point, "30.17 N 120.08 E".
        assertEquals(addressOf(30.17, 120.08), address.getString("address"));
        assertEquals(30.17, address.getDouble("lat"), 1e-9);
        assertEquals(120.08, address.getDouble("lon"), 1e-9);
    }

    @Test
    public void theAddressEditedOnThePlantScreenIsSavedAndReturned() throws Exception {
        login("owner1", "owner123");
        AddPlantAct add = open(AddPlantAct.class, new Intent()
                .putExtra(AddPlantAct.EXTRA_PID, "1").putExtra(AddPlantAct.EXTRA_OP_PLANT, AddPlantAct.OP_MODIFY)
                .putExtra("plantAddress", "长埭村 18 号")); // as PlantInformationAct opens it
        // Modify mode opens AddPlantAct on its address step, coot1, with the current address in an
        // editable field.
        assertEquals(View.VISIBLE, add.findViewById(R.id.coot1).getVisibility());
        EditText address = add.findViewById(R.id.plantaddress_etv);
        assertEquals("长埭村 18 号", address.getText().toString());
        add.findViewById(R.id.address_tv).performClick(); // province, city and county chooser
        // Accepting the chooser without changing its initial selection gives province, city and
        // county joined with "-".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> address.getText().toString().equals("北京市-北京市-东城区"));
        // Text added after the choice is kept, so the saved address is the choice plus " 8 号".
        address.append(" 8 号");
        add.findViewById(R.id.okbtn).performClick();
        waitForToast(R.string.plant_address_edit_success);
        // The new address goes back to the caller with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Intent result = shadowOf(add).getResultIntent();
        assertEquals("北京市-北京市-东城区 8 号", result.getStringExtra(AddPlantAct.EXTRA_ADDRESS));
        assertFalse(result.hasExtra(AddPlantAct.EXTRA_LA)); // no point given: the caller keeps its own

        JSONObject a = plant(add, 1).getJSONObject("address");
        assertEquals("北京市-北京市-东城区 8 号", a.getString("address"));
        // Only the address text changes on the server; the plant's longitude still reads back as
        // 120.0821.
        assertEquals(120.0821, a.getDouble("lon"), 1e-9);
    }
}
