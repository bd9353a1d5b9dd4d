/*
 * Checks the owner's home screen tab by tab: the overview figures, period stepping and timed
 * refresh, and the plant list's filter, sort and search. It also covers the me page with its
 * counts, quick-login scan and logout, and a vendor visiting an owner's home. Each test logs in
 * through the splash with start and switches tabs by clicking radio buttons. It waits on text
 * because data arrives asynchronously. Figures that depend on today's date are read from the
 * server with answer rather than written in.
 */
package com.calmeto.smartclient.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.Zxing.CaptureActivity;
import com.calmeto.smartclient.activitys.AlarmAct;
import com.calmeto.smartclient.activitys.GMapActivity;
import com.calmeto.smartclient.activitys.HomeActivi;
import com.calmeto.smartclient.activitys.LogoMainActivity;
import com.calmeto.smartclient.activitys.PlantInformationAct;
import com.calmeto.smartclient.activitys.QRcodeLoginMainActivity;
import com.calmeto.smartclient.bean.Plantlistbean;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The owner's home: overview, plant list, "me" page, a vendor's visit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HomeTests {
    /**
     * Turns a plant row into its name for names, so a whole list is compared as one comma-joined
     * string.
     */
    private static final Function<Plantlistbean, String> PLANT = Plantlistbean::getName;

    @Test
    public void theOverviewShowsTheLiveFiguresAndStepsThroughThePeriods() throws Exception {
        Activity home = start("owner1", "owner123");
        // Today's energy comes from the server and goes through the same conversion the screen
        // uses, so the expected text matches whatever unit it picks.
        String energy = answer("&action=queryPlantsEnergyDay&date=" + Utils.DateFormat("yyyy-MM-dd", new java.util.Date()))
                .getJSONObject("dat").getString("energy");
        waitFor(() -> text(home, R.id.allzhuangjirltv).equals("81.6") && text(home, R.id.daysum).equals(Utils.unitConversionDay(energy, 1)[0]));

        // yuebtn switches to the month view; left_layout then steps back one period, so the label
        // must become the previous month.
        home.findViewById(R.id.yuebtn).performClick();
        home.findViewById(R.id.left_layout).performClick();
        Calendar month = Calendar.getInstance();
        // Calendar.add also rolls the year, so in January the expected label is December of the
        // year before.
        month.add(Calendar.MONTH, -1);
        String last = Utils.DateFormat("yyyy-MM", month.getTime());
        // Month figures use unitConversion, while the day figure above used unitConversionDay.
        String monthEnergy = Utils.unitConversion(answer("&action=queryPlantsEnergyMonth&date=" + last)
                .getJSONObject("dat").getString("energy"), 1)[0];
        waitFor(() -> text(home, R.id.timetv).equals(last) && text(home, R.id.daysum).equals(monthEnergy));
        assertEquals(View.VISIBLE, home.findViewById(R.id.chartbar).getVisibility());
        // the 5-minute refresh reloads the month shown
        ((TextView) home.findViewById(R.id.daysum)).setText("");
        // Advancing the main looper five minutes runs the delayed refresh posted by the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(() -> text(home, R.id.daysum).equals(monthEnergy));
        // The refresh must keep the month stepped back to, not jump to the current month.
        assertEquals(last, text(home, R.id.timetv));

        home.findViewById(R.id.top_right_lay).performClick();
        started(home, AlarmAct.class);
    }

    @Test
    public void thePlantListFiltersSortsSearchesOpensAndAdds() {
        Activity home = start("owner1", "owner123");
        home.findViewById(R.id.radio2).performClick();
        View page = home.findViewById(R.id.plantlistview);
        ListView lv = page.findViewById(R.id.lv);
        // Default order: Sunny Roof first, then Hill Farm.
        waitFor(() -> names(lv, PLANT).equals("Sunny Roof,Hill Farm"));
        page.findViewById(R.id.lay1).performClick();
        pick(2); // alarm
        waitFor(() -> names(lv, PLANT).equals("Hill Farm"));
        page.findViewById(R.id.lay2).performClick();
        pick(3); // newest first
        page.findViewById(R.id.lay1).performClick();
        pick(0); // all: the order chosen stays
        // Both plants are back but reversed against the default seen above.
        waitFor(() -> names(lv, PLANT).equals("Hill Farm,Sunny Roof"));
        TextView search = page.findViewById(R.id.queryplant_ed);
        search.setText("Sunny");
        // The search runs on the keyboard's search action, not while typing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(lv, PLANT).equals("Sunny Roof"));

        // Position 1 is the first plant row, because position 0 is the pull header; after the
        // search that is Sunny Roof, whose qid is 1.
        lv.performItemClick(null, 1, 0);
        Intent plant = started(home, PlantInformationAct.class);
        assertEquals("1", plant.getStringExtra("qid"));
        // Location permission is granted before the add button is tapped, so the map screen is
        // started directly.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        page.findViewById(R.id.abbbtn).performClick();
        // getIntExtra defaults to 0, so reading 1 proves the map screen was started with add_plant
        // set.
        assertEquals(1, started(home, GMapActivity.class).getIntExtra("add_plant", 0));
    }

    @Test
    public void theMePageShowsTheAccountItsCountsAndItsLinks() {
        Activity home = start("owner1", "owner123");
        home.findViewById(R.id.radio4).performClick();
        // All five fields load asynchronously, so they are awaited together in one condition.
        waitFor(() -> text(home, R.id.usertv).equals("owner1") && text(home, R.id.idtv).equals("ID:1") && text(home, R.id.plantsum_tv).equals("2")
                && text(home, R.id.devicesum_tv).equals("12") && text(home, R.id.alarm_count_tv).equals("4"));
        home.findViewById(R.id.linlay1).performClick();
        assertEquals("1", text(next(home), R.id.idtv)); // account and security
        // quick login: the scanned code goes on to the web login
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.linlay6).performClick();
        // Account and security, started before, is in the same record, so the wait is for the scanner itself
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null && CaptureActivity.class.getName()
                .equals(shadowOf(home).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        // get, not peek, consumes the scanner intent; receiveResult then delivers the result to
        // the request that started it.
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        String key = "0123456789abcdef0123456789abcdef";
        // The scanned code is a URL carrying a key parameter; the home must extract that key and
        // pass it to the web login screen.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "https://web.example/?key=" + key));
        Intent web = started(home, QRcodeLoginMainActivity.class);
        assertEquals(key, web.getStringExtra("key"));

        // Logging out must start the login screen and remove the stored password, so no later
        // start logs in with it.
        home.findViewById(R.id.tuichu).performClick();
        started(home, LogoMainActivity.class);
        assertNull(SharedPreferencesUtils.getData(home, "pass"));
    }

    @Test
    public void aVendorVisitingAnOwnerLeavesThroughTheOverview() {
        start("owner1", "owner123");
        // as VenderSubAccountManageActivity opens it
        Utils.isChildLogin = true;
        // These statics mark a visit from a vendor; they are set before the build so the screen
        // sees them when it is created.
        Utils.USER_NAME_TEMP = "owner1";
        // Built straight from an intent carrying the owner's qid and username, rather than through
        // a tap.
        Activity child = buildFrom(new Intent(app(), HomeActivi.class).putExtra("qid", 1).putExtra("username", "owner1"));
        assertEquals("owner1", text(child, R.id.title));
        child.findViewById(R.id.back_lays).performClick();
        waitFor(child::isFinishing);
        // The back path must reset the flag; it is static, so a stale true would carry into later
        // tests in the same process.
        assertFalse(Utils.isChildLogin);
    }
}
