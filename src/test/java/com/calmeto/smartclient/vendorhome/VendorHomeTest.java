/*
 * Tests the vendor home VendermainAct and the screens it leads to: the dashboard with its counts
 * and charts, the plant, device, alarm and user tabs, a sub-account's page, logging in as a
 * sub-account, a distributor's dashboard and the vendor's "me" page. Each test starts the way the
 * app does for a returning user, with the credentials stored in preferences and WelcomeActivity
 * logging in again. It then builds the home on a tab with tab and drives it through the list,
 * popup and Intent helpers. Results are checked against the views and against direct requests to
 * the stub server made with ask. The clock is pinned to noon and static app state is reset before
 * each test so that tests do not depend on one another.
 */
package com.calmeto.smartclient.vendorhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.AboutVenderadmininfoAct;
import com.calmeto.smartclient.activitys.AddcollectAct;
import com.calmeto.smartclient.activitys.AdddislActivity;
import com.calmeto.smartclient.activitys.VenderEddevice;
import com.calmeto.smartclient.activitys.VenderSubAccountManageActivity;
import com.calmeto.smartclient.activitys.WelcomeActivity;
import com.calmeto.smartclient.bean.Jingxiaoshangbean;
import com.calmeto.smartclient.custom.GuideDialog;
import com.calmeto.smartclient.fragment.Venderadminfag;
import com.calmeto.smartclient.fragment.Venderalarmfag;
import com.calmeto.smartclient.fragment.Venderdevicefag;
import com.calmeto.smartclient.fragment.Vendermianfag;
import com.calmeto.smartclient.fragment.Venderplantfag;
import com.calmeto.smartclient.thirdsdk.push.AppManager;
import com.calmeto.smartclient.ui.MLineChart;
import com.calmeto.smartclient.ui.PieChart;
import com.calmeto.smartclient.ui.PlantBarChartLayout;
import com.calmeto.smartclient.utils.ClearCacheUtils;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.vender.JIngxiaoshangAct;
import com.calmeto.smartclient.vender.VendermainAct;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

/** The vendor home (VendermainAct) with its tabs, a sub-account's page and dashboard, the vendor's "me" page. */
@RunWith(RobolectricTestRunner.class)
public class VendorHomeTest extends AppTest {
    /**
     * The last home built by tab; it is static so that a test can later pause and resume it to
     * make the home reload. Each call to tab replaces it.
     */
    private static ActivityController<VendermainAct> home;

    /** The server's clock at noon today; the app's static state forgets earlier tests. */
    @Before
    public void noon() {
        // Pins the stub server's clock to noon today, so the day's charts have a known length.
        System.setProperty("stub.server.now", LocalDate.now() + "T12:00:00");
        // Clears the app's activity stack and its static vendor code and child-login flag, which a
        // previous test may have set.
        AppManager.removeAllActivity();
        Utils.vcode = null;
        Utils.isChildLogin = false;
    }

    @After
    public void clock() {
        System.clearProperty("stub.server.now");
    }

    /** The app's start for a vendor who logged in before: WelcomeActivity logs in again and goes on to the vendor home. */
    private static void login(String user, String pwd) {
        // The saved user name, password and remember flag are what WelcomeActivity logs in with.
        for (String[] kv : new String[][] {{"username", user}, {"pass", pwd}, {"remember", "1"}}) {
            SharedPreferencesUtils.setData(RuntimeEnvironment.getApplication(), kv[0], kv[1]);
        }
        Activity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // "vendat" is stored once the login reply has arrived.
        waitFor(() -> SharedPreferencesUtils.getData(welcome, "vendat") != null);
        // Skips the welcome wait so that the next screen is started at once.
        welcome.findViewById(R.id.jump_tv).performClick();
        // Only the started Intent is checked, and it is consumed here, so the tests open the home
        // themselves and later next calls see later Intents.
        assertEquals(".vender.VendermainAct", next(welcome)); // which the tests open themselves
    }

    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // A null extras Intent opens the screen bare.
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The vendor home as LogoMainActivity and WelcomeActivity open it (no extras), on a tab. */
    private static <T extends Fragment> T tab(int radio, Class<T> fragment) {
        // setup takes the home through create, start and resume before the tab is switched.
        home = Robolectric.buildActivity(VendermainAct.class, new Intent(RuntimeEnvironment.getApplication(), VendermainAct.class)).setup();
        home.get().switchTab(radio);
        // Fragments are found by a tag equal to their class name, and the wait lasts until the
        // asked-for tab is visible.
        waitFor(() -> home.get().getSupportFragmentManager().findFragmentByTag(fragment.getName()).isVisible());
        return fragment.cast(home.get().getSupportFragmentManager().findFragmentByTag(fragment.getName()));
    }

    /** The dat of the reply to params, signed as the owner or the vendor. */
    private static JSONObject ask(Context c, String params, boolean owner) throws Exception {
        String[] reply = new String[1];
        // Posted to the main looper; the lambda always returns true, and the reply becomes the
        // text "null" if the message has no obj.
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(c, new Handler(Looper.getMainLooper(), m -> (reply[0] = "" + m.obj) != null),
                owner ? Utils.ownervenderfomaturl(c, params) : Utils.venderfomaturl(c, params), false, "");
        waitFor(() -> reply[0] != null);
        // Returns null when the reply has no "dat" object.
        return new JSONObject(reply[0]).optJSONObject("dat");
    }

    private static String slices(PieChart pie) {
        StringBuilder s = new StringBuilder();
        // The values are joined with no separator, so four slices of 1 give "1111" and "91112"
        // means 9, 1, 1, 1, 2.
        for (Entry e : ((PieData) pie.getData()).getDataSet().getYVals()) s.append((int) e.getVal());
        return s.toString();
    }

    /** The user tab as a user opens a member: owner2 (unclassified), or dealer1 (group North) tapped or long-pressed. */
    private static Intent member(boolean dealer, boolean longPress) {
        Venderadminfag admin = tab(R.id.radio3, Venderadminfag.class);
        // The distributor is looked for in the group list and the owner in the unclassified list.
        ListView list = admin.getView().findViewById(dealer ? R.id.pull_refresh_expandable_list : R.id.lv_vender_admin);
        waitFor(() -> list.getAdapter().getCount() > 1);
        // Tapping row 0 opens North, showing owner1 and then dealer1 at position 2.
        if (dealer) tapRow(list, 0); // opens North: owner1, dealer1
        waitFor(() -> rows(list, R.id.tv_name).contains(dealer ? "dealer1" : "owner2"));
        // Position 2 is dealer1 in the opened group list, and the long press is called on the
        // listener directly.
        if (longPress) list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        else tapRow(list, dealer ? 2 : 1);
        // Returns the started Intent without opening it, so the caller opens the page from it.
        return shadowOf(admin.requireActivity()).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String texts(View root, int... ids) {
        StringBuilder s = new StringBuilder();
        // The texts are joined with single spaces, for example "4 14 4 5".
        for (int id : ids) s.append(s.length() == 0 ? "" : " ").append(text(root, id));
        return s.toString();
    }

    /** The next started screen and its extras keys. */
    private static String next(Activity a, String... keys) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // The class name relative to the package, such as ".vender.VendermainAct"; this consumes
        // the Intent, so a second call sees the next one.
        StringBuilder s = new StringBuilder(i.getComponent().getShortClassName());
        // A missing extras bundle or key shows as "null".
        for (String k : keys) s.append(' ').append(i.getExtras() == null ? null : i.getExtras().get(k));
        return s.toString();
    }

    /** The texts of view id in the rows of list (not its header and footer). */
    private static String rows(ListView list, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows whose adapter item is null, such as headers and footers, are skipped, and so
            // are rows without the view id.
            TextView t = list.getAdapter().getItem(i) == null ? null : list.getAdapter().getView(i, null, list).findViewById(id);
            if (t != null) s.append(s.length() == 0 ? "" : ",").append(t.getText());
        }
        return s.toString();
    }

    private static void tapRow(ListView list, int position) {
        // The position is passed as the row id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Opens the dropdown under view id and picks its row position. */
    private static void pick(View root, int id, int position) {
        root.findViewById(id).performClick();
        // Each dropdown shows its choices in the latest popup window's list.
        tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview), position);
    }


    private static BarData bars(View v) {
        // The bar chart is the first child of PlantBarChartLayout and is absent until bars are
        // drawn, so bars returns null then and callers must check for that.
        BarChart chart = (BarChart) ((PlantBarChartLayout) v.findViewById(R.id.chartbar)).getChildAt(0);
        return chart == null ? null : chart.getData();
    }

    /** Opened as ResignAct does ("dat", "uname"): the dashboard, each radio's tab, the CPS offer, back twice. */
    @Test
    public void homeTabsGuideDialogAndBackTwice() {
        login("vendor1", "vendor123");
        // The uname and dat extras are the ones ResignAct passes.
        VendermainAct home = open(VendermainAct.class, new Intent().putExtra("uname", "vendor1").putExtra("dat", "{}"));
        Class<?>[] tabs = {Vendermianfag.class, Venderplantfag.class, Venderadminfag.class, Venderdevicefag.class, Venderalarmfag.class};
        int[] radios = {R.id.radio2, R.id.radio1, R.id.radio3, R.id.radio4, R.id.radio5};
        for (int i = 0; i < tabs.length; i++) { // the dashboard first
            // The dashboard is the first tab, so it is checked before any radio is clicked.
            if (i > 0) home.findViewById(radios[i]).performClick();
            // Running the main looper lets the fragment transaction finish before visibility is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one tab is visible after each switch.
            for (Class<?> t : tabs) assertEquals(t == tabs[i], home.getSupportFragmentManager().findFragmentByTag(t.getName()).isVisible());
        }
        assertEquals("vendor1", text(home.findViewById(R.id.content), R.id.station_name));

        Dialog[] guide = new Dialog[1];
        waitFor(() -> {
            // The guide appears after a delay, so each poll moves the main looper on by 100 ms and
            // searches the shown dialogs again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof GuideDialog && d.findViewById(R.id.btn_enter).isShown()) guide[0] = d;
            return guide[0] != null;
        });
        guide[0].findViewById(R.id.btn_enter).performClick();
        // Its enter button opens the offer page as a view Intent and records in the splash
        // preferences that it was opened.
        assertEquals("https://cps.service.example/cps/offer.html", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(SharedPreferencesUtils.getSplash(home, "IS_AD_OPEN"));

        home.onBackPressed();
        // The first back only warns and keeps the home open.
        assertEquals(home.getString(R.string.app_login_out_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // AppExit's System.exit would end the test JVM
            // Every other permission check is allowed, so installing and later restoring this
            // manager works.
            @Override public void checkPermission(java.security.Permission perm) { }
            // The exit is turned into an exception, so the second back exits without ending the
            // JVM.
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            home.onBackPressed();
        } finally {
            // Restored even if the back press throws, so later tests run without this manager.
            System.setSecurityManager(before);
        }
        assertTrue(home.isFinishing());
    }

    @Test
    public void dashboardCountsCardsAndTheFourCharts() throws Exception {
        login("vendor1", "vendor123");
        Vendermianfag main = tab(R.id.radio2, Vendermianfag.class);
        View v = main.getView();
        VendermainAct home = (VendermainAct) main.requireActivity();
        // 4 plants, 14 devices, 4 sub-accounts, 5 alarms not handled
        waitFor(() -> texts(v, R.id.plant_sums, R.id.device_sums, R.id.admin_sums, R.id.tv_alarm_sum).equals("4 14 4 5"));
        long power = (long) ask(home, "&action=queryPlantsActiveOuputPowerCurrent", false).getDouble("outputPower");
        long total = (long) ask(home, "&action=queryPlantsEnergyTotal", false).getDouble("energy");
        // Each card shows the whole part followed by decimals, and the total card is shown divided
        // by 1000 with integer division: 12345 shows as "12." and then its decimals.
        assertTrue(text(v, R.id.simple_sum).startsWith(power + ".") && text(v, R.id.leijifdl).startsWith(total / 1000 + "."));
        MLineChart day = v.findViewById(R.id.chartlin); // one point every 5 minutes until noon
        // One point every five minutes from midnight to noon, both included, is 12 × 12 + 1 = 145
        // points.
        waitFor(() -> day.getData() != null && day.getData().getXVals().size() == 145);

        v.findViewById(R.id.mouth_btn).performClick();
        // One bar for each day of the month so far.
        waitFor(() -> bars(v).getXVals().size() == LocalDate.now().getDayOfMonth());
        assertEquals(" (kWh)", bars(v).getDataSets().get(0).getLabel());
        v.findViewById(R.id.year_btn).performClick(); // drawn when the reply comes
        // One bar for each month so far, with the unit switched to MWh.
        waitFor(() -> bars(v).getXVals().size() == LocalDate.now().getMonthValue());
        assertEquals(" (MWh)", bars(v).getDataSets().get(0).getLabel());
        v.findViewById(R.id.total_btn).performClick(); // stays on the yearly bars: from 2023, at least five
        // With data from 2023, in 2025 that is three years, padded to five bars, 2021 to 2025.
        waitFor(() -> bars(v).getXVals().size() == Math.max(5, LocalDate.now().getYear() - 2022) && bars(v).getXVals().contains("2023"));
        // a short history is padded with the years just before it
        assertEquals(String.valueOf(LocalDate.now().getYear() - bars(v).getXVals().size() + 1), bars(v).getXVals().get(0));
        // The day's line chart is hidden while bars are shown.
        assertEquals(View.INVISIBLE, day.getVisibility());
        System.setProperty("stub.server.now", LocalDate.now() + "T22:00:00"); // the 8-minute refresh at night: no decimals to cut
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
        // At 22:00 the server's power is 0, and after the eight-minute refresh the card reads
        // "0.0kW".
        waitFor(() -> text(v, R.id.simple_sum).equals("0.0kW"));

        int[] cards = {R.id.ll_plant_total, R.id.radio1, R.id.ll_device_total, R.id.radio4, R.id.ll_user_total, R.id.radio3,
                R.id.ll_alarm_total, R.id.radio5};
        // Cards and radios come in pairs: each card on the dashboard selects its tab's radio, and
        // the dashboard tab is shown again before each click.
        for (int c = 0; c < cards.length; c += 2) {
            home.switchTab(R.id.radio2);
            v.findViewById(cards[c]).performClick();
            assertTrue(((RadioButton) home.findViewById(cards[c + 1])).isChecked());
        }
        v.findViewById(R.id.admin_lay).performClick();
        ShadowActivity.IntentForResult about = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(".activitys.AboutVenderadmininfoAct", about.intent.getComponent().getShortClassName());
        // RESULT_OK from the "me" page, sent when it logs out, finishes the home.
        shadowOf(home).receiveResult(about.intent, Activity.RESULT_OK, new Intent()); // its log out closes the home
        assertTrue(home.isFinishing());
    }

    @Test
    public void plantsStatusPieFilterSortSearchAndOpenOne() {
        login("vendor1", "vendor123");
        Venderplantfag plants = tab(R.id.radio1, Venderplantfag.class);
        View v = plants.getView();
        ListView list = v.findViewById(R.id.listview);
        // one plant of each status: normal, alarm, attention, offline
        waitFor(() -> rows(list, R.id.plantname).equals("Hill Farm,Lake House,Old Barn,Sunny Roof") && texts(v, R.id.allplantsums,
                R.id.zcplantsums, R.id.gzplantsums, R.id.attention_plant_sum, R.id.lxplantsums).equals("4 1 1 1 1"));
        assertEquals("1111", slices(v.findViewById(R.id.piechart)));
        // Status row 2 shows only the plants with alarms.
        pick(v, R.id.status_lay, 2); // alarm
        waitFor(() -> rows(list, R.id.plantname).equals("Hill Farm"));
        // The status filter is reset before sorting, so all four plants are sorted.
        pick(v, R.id.status_lay, 0);
        pick(v, R.id.paixu_lay, 1); // name Z-A
        waitFor(() -> rows(list, R.id.plantname).equals("Sunny Roof,Old Barn,Lake House,Hill Farm"));
        v.findViewById(R.id.rightview).performClick(); // opens the search box
        type(v, R.id.et_search_plant, "Lake");
        // The second tap on the same icon runs the search for the typed text.
        v.findViewById(R.id.rightview).performClick();
        waitFor(() -> rows(list, R.id.plantname).equals("Lake House"));
        // Position 1 is the one plant row left after the search.
        tapRow(list, 1); // plant 3 of owner2, whose browse permission it asks for
        // The plant's qid is 3 and its owner's uid is 4.
        assertEquals(".activitys.PlantInformationAct 3 4", next(plants.requireActivity(), "qid", "uid"));
    }

    @Test
    public void plantsLoadPageByPage() {
        login("vendor2", "vendor223");
        Venderplantfag plants = tab(R.id.radio1, Venderplantfag.class);
        ListView list = plants.getView().findViewById(R.id.listview);
        // The first page has ten rows.
        waitFor(() -> rows(list, R.id.plantname).equals("Row 01,Row 02,Row 03,Row 04,Row 05,Row 06,Row 07,Row 08,Row 09,Row 10"));
        plants.onLoadMore();
        // Loading more adds the remaining rows after the first ten.
        waitFor(() -> rows(list, R.id.plantname).endsWith("Row 10,Row 11,Row 12"));
    }

    @Test
    public void devicesByTypeStatusPieSearchAndEachDeviceScreen() {
        login("vendor1", "vendor123");
        Venderdevicefag devices = tab(R.id.radio4, Venderdevicefag.class);
        View v = devices.getView();
        Activity home = devices.requireActivity();
        ListView list = v.findViewById(R.id.listview);
        String[] keys = {"devicepn", "devicesn", "devicecode", "deviceaddr", "devicename"};
        // Devices of every type are listed, and the pie shows 9 normal devices.
        waitFor(() -> rows(list, R.id.name).equals("Inverter East,Inverter West,Farm inverter A,Farm inverter B,Lake inverter,Barn inverter")
                && text(v, R.id.zcsums).equals("9"));
        assertEquals("91112", slices(v.findViewById(R.id.piechar))); // normal, fault, warning, standby, offline
        // A search by serial number leaves one device.
        type(v, R.id.edtext, "w0716512033805");
        v.findViewById(R.id.sousuo).performClick();
        waitFor(() -> rows(list, R.id.name).equals("Lake inverter"));
        type(v, R.id.edtext, "owner3");
        // Picking "by user" searches the typed owner's devices.
        pick(v, R.id.check_typle, 1); // by user
        waitFor(() -> rows(list, R.id.name).equals("Barn inverter"));
        tapRow(list, 1);
        // The device screen is started only after the owner's browse permission reply, so the test
        // waits for the Intent.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null); // after the owner's browse permission
        // The values of keys in order: pn, sn, code, address and name.
        assertEquals(".activitys.NibianqiinfoAct G0716512033806 INV2025042001 514 1 Barn inverter", next(home, keys));

        type(v, R.id.edtext, "");
        // Row 5 of the type dropdown lists collectors; the search text was cleared first.
        pick(v, R.id.center_lay, 5); // collectors
        waitFor(() -> rows(list, R.id.name).equals("Roof WiFi,Yard 4G,Farm datalogger,Barn WiFi,Lake WiFi,Barn 4G"));
        tapRow(list, 4);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // its own sn, code and address, not the earlier device's
        assertEquals(".activitys.CaijiqiinfoAct W0716512033804 W0716512033804 100 0 Barn WiFi", next(home, keys));

        v.findViewById(R.id.xiugailay).performClick();
        // The edit screen is opened from the Intent the home started.
        VenderEddevice edit = open(VenderEddevice.class, shadowOf(home).getNextStartedActivity());
        edit.findViewById(R.id.cancel).performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aDealerAddsACollectorByScan() throws Exception {
        login("dealer1", "dealer123");
        Venderdevicefag devices = tab(R.id.radio4, Venderdevicefag.class);
        Activity home = devices.requireActivity();
        // The camera permission is granted up front, so the add button starts the scanner.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        devices.getView().findViewById(R.id.addlay).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        // The scanner is started for a result with request code 1003.
        assertEquals(".Zxing.CaptureActivity 1003", scan.intent.getComponent().getShortClassName() + " " + scan.requestCode);
        // The scanned code carries spaces around it, and the add screen receives it trimmed.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("code", " W0716512039999 "));
        Intent add = shadowOf(home).peekNextStartedActivity();
        // The id extra holds the text "qid" itself, and dislist is not set.
        assertEquals(".activitys.AddcollectAct W0716512039999 qid dislist", next(home, "code", "id", "dislist"));
        AddcollectAct screen = open(AddcollectAct.class, add);
        type(screen.getWindow().getDecorView(), R.id.name_edt, "Shop WiFi");
        screen.findViewById(R.id.okbtn).performClick();
        waitFor(screen::isFinishing);
        JSONObject col = ask(home, "&action=webQueryCollectors&pn=W0716512039999", false).getJSONArray("collector").getJSONObject(0);
        // The stored collector carries its alias, dealer1's uid 3 as distributor, the vendor's uid
        // 2 and pid 0.
        assertEquals("Shop WiFi 3 2 0", col.getString("alias") + " " + col.get("distUid") + " " + col.get("venUid") + " " + col.get("pid"));
    }

    @Test
    public void alarmsByLevelDeviceHandledAndDateWithPnSearch() {
        login("vendor1", "vendor123");
        Venderalarmfag alarms = tab(R.id.radio5, Venderalarmfag.class);
        View v = alarms.getView();
        ListView list = v.findViewById(R.id.listview);
        // The tab opens on today's warnings that are not handled: one, from INV2024031001.
        waitFor(() -> rows(list, R.id.nameiv).equals("INV2024031001") && text(v, R.id.jinggaosum).equals("1")); // today's, not handled
        pick(v, R.id.status_typle, 2); // faults: none today
        // The empty tip shows when the level has no alarms.
        waitFor(() -> v.findViewById(R.id.tv_no_alarm_tip).isShown() && text(v, R.id.jinggaosum).equals("0"));
        pick(v, R.id.status_typle, 0);
        v.findViewById(R.id.iv_calendar).performClick();
        // The total button of the calendar popup drops the dates, so all 5 not handled alarms
        // count.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_total).performClick();
        waitFor(() -> text(v, R.id.jinggaosum).equals("5"));
        alarms.onRefresh(); // a refresh of "total" stays without dates
        // Moving the looper on by 300 ms lets the refresh show its loading dialog before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The count and the number of rows are joined, so "55" means 5 counted and 5 listed once
        // loading ends.
        waitFor(() -> !loading.isShowing() && (text(v, R.id.jinggaosum) + rows(list, R.id.nameiv).split(",").length).equals("55"));
        pick(v, R.id.chuli_typle, 1); // handled
        // Row 1 of the handled dropdown counts the 4 handled alarms.
        waitFor(() -> text(v, R.id.jinggaosum).equals("4"));
        pick(v, R.id.chuli_typle, 0);
        // Device type row 3 is meters.
        pick(v, R.id.device_typle, 3); // meters
        waitFor(() -> rows(list, R.id.nameiv).equals("MTR2024031003"));
        pick(v, R.id.device_typle, 0);
        v.findViewById(R.id.toprightview).performClick(); // opens the search box
        type(v, R.id.queryedt, "G0716512033806");
        v.findViewById(R.id.toprightview).performClick();
        // A search by device serial finds the alarm of INV2025042001 and shows its owner, owner3.
        waitFor(() -> rows(list, R.id.nameiv).equals("INV2025042001") && rows(list, R.id.tv_vender_usr).equals("owner3"));
        v.findViewById(R.id.topleftview).performClick();
        // The top left icon opens the month's statistics.
        assertEquals(".vender.MonthAlarmAct", next(alarms.requireActivity()));
    }


    private static String account(Activity a, String key) {
        // Peeked rather than taken, so the next call still reads the same Intent.
        Intent i = shadowOf(a).peekNextStartedActivity();
        Jingxiaoshangbean b = i.getParcelableExtra(key);
        // The started screen, then the passed account's user name, uid and type.
        return next(a) + " " + b.getUser() + " " + b.getUid() + " " + b.getTyple();
    }

    @Test
    public void userTabGroupsMembersAndUnclassifiedAccounts() throws Exception {
        login("vendor1", "vendor123");
        Venderadminfag admin = tab(R.id.radio3, Venderadminfag.class);
        Activity a = admin.requireActivity();
        View v = admin.getView();
        ListView groups = v.findViewById(R.id.pull_refresh_expandable_list), users = v.findViewById(R.id.lv_vender_admin);
        // The groups and the unclassified owners load separately, so both are awaited.
        waitFor(() -> rows(groups, R.id.tv_group_name).equals("North,South") && rows(users, R.id.tv_name).equals("owner2,owner3"));
        tapRow(groups, 0); // opens North
        waitFor(() -> rows(groups, R.id.tv_name).equals("owner1,dealer1"));
        String page = VenderSubAccountManageActivity.EXTRA_USER;
        tapRow(users, 1);
        // owner2 has uid 4 and is a plant owner; the page gets it as EXTRA_USER.
        assertEquals(".activitys.VenderSubAccountManageActivity owner2 4 Plant owner", account(a, page));
        tapRow(groups, 2);
        assertEquals(".activitys.VenderSubAccountManageActivity dealer1 3 Distributor", account(a, page));
        // A long press on a distributor opens its dashboard with the account as childUser.
        groups.getOnItemLongClickListener().onItemLongClick(groups, null, 2, 2); // a distributor's dashboard
        assertEquals(".vender.JIngxiaoshangAct dealer1 3 Distributor", account(a, "childUser"));
        v.findViewById(R.id.jxslb).performClick(); // no unclassified distributor
        // The distributor filter leaves the unclassified list empty.
        waitFor(() -> rows(users, R.id.tv_name).isEmpty());
        v.findViewById(R.id.rb_owner).performClick();

        // a new owner joins the unclassified owners when the home comes back
        v.findViewById(R.id.tv_add_account).performClick();
        AdddislActivity adding = open(AdddislActivity.class, shadowOf(a).peekNextStartedActivity());
        // Adding from this tab opens the owner form, with usertyple false and the tag "user" saved
        // in preferences.
        assertEquals(".activitys.AdddislActivity false user", next(a, "usertyple") + " " + SharedPreferencesUtils.getData(a, "userNotExistTag"));
        View f = adding.getWindow().getDecorView();
        type(f, R.id.nameed, "owner9");
        type(f, R.id.passed, "owner923");
        type(f, R.id.makesure_pass, "owner923");
        type(f, R.id.emailed, "owner9@mail.test");
        type(f, R.id.phoneed, "13800000009");
        adding.findViewById(R.id.sure).performClick();
        waitFor(adding::isFinishing);
        // Pausing and resuming the home is what makes the user tab reload.
        home.pause().resume();
        waitFor(() -> rows(users, R.id.tv_name).equals("owner2,owner3,owner9"));
        // so do changed groups
        v.findViewById(R.id.iv_add_group).performClick();
        // The group button opens the group manager with moveGroupTag saved as "true".
        assertEquals(".activitys.GroupsManageAct true", next(a) + " " + SharedPreferencesUtils.getData(a, "moveGroupTag"));
        // The group is added on the server directly, and the reload must show it.
        ask(a, "&action=addAccountGroup&groupName=East", false); // as the group screen does
        home.pause().resume();
        waitFor(() -> rows(groups, R.id.tv_group_name).equals("North,South,East"));
    }

    @Test
    public void anOwnersPageItsRowsAndLoggingInAsTheOwner() throws Exception {
        login("vendor1", "vendor123");
        Intent member = member(false, false);
        VenderSubAccountManageActivity page = open(VenderSubAccountManageActivity.class, member);
        View v = page.getWindow().getDecorView();
        // owner2 has 1 plant and 1 device, and its phone is shown.
        waitFor(() -> texts(v, R.id.tv_plant_count, R.id.tv_device_count, R.id.tv_phone).equals("1 1 13800000004"));
        assertEquals("owner2 Plant owner Enabled", texts(v, R.id.tv_name, R.id.tv_role, R.id.tv_status));
        page.findViewById(R.id.rl_account_group).performClick();
        String x = "com.calmeto.smartclient.activitys.";
        // The extras keys are the full strings shown here.
        assertEquals(".activitys.GroupActivity 4 1", next(page, x + "GroupActivity.EXTRA_MEMBERS", x + "GroupActivity.EXTRA_MEMBER_COUNT"));
        page.findViewById(R.id.rl_account_pwd).performClick();
        assertEquals(".activitys.EditSubAccountActivity 1", next(page, x + "EditSubAccountActivity.EXTRA_STATUS"));

        page.findViewById(R.id.btn_login).performClick();
        waitFor(page::isFinishing);
        // Logging in as the owner finishes the page and opens the owner home with its qid and user
        // name.
        assertEquals(".activitys.HomeActivi 4 owner2", next(page, "qid", "username"));
        assertTrue(Utils.isChildLogin);
        // Requests signed as the owner now count only owner2's one plant.
        assertEquals(1, ask(page, "&action=queryPlantCount", true).getInt("count")); // the owner's token signs now
        VenderSubAccountManageActivity again = open(VenderSubAccountManageActivity.class, member);
        // This broadcast closes the sub-account page.
        again.sendBroadcast(new Intent("com.calmeto.childUserClose"));
        waitFor(again::isFinishing);
    }

    @Test
    public void aDistributorsPageLogsInAsItAndBackReturns() throws Exception {
        login("vendor1", "vendor123");
        VenderSubAccountManageActivity page = open(VenderSubAccountManageActivity.class, member(true, false));
        // The vendor's own token, read before logging in as the distributor.
        String parent = SharedPreferencesUtils.getData(page, "venderToken");
        View v = page.getWindow().getDecorView();
        // 3 plants and 13 devices under the distributor, 2 owners of its own, in group North
        waitFor(() -> texts(v, R.id.tv_plant_count, R.id.tv_device_count, R.id.tv_user_count_total, R.id.tv_group).equals("3 13 2 North"));
        page.findViewById(R.id.btn_login).performClick();
        waitFor(page::isFinishing);
        // Opened from the peeked Intent; the next line consumes that Intent.
        VendermainAct child = open(VendermainAct.class, shadowOf(page).peekNextStartedActivity());
        assertEquals(".vender.VendermainAct dealer1", next(page, "username"));
        // The vendor's token is kept as the parent token, and the session becomes dealer1's with
        // venderrol 2.
        assertEquals(parent + " 2 dealer1", SharedPreferencesUtils.getData(page, "venderParentToken") + " "
                + SharedPreferencesUtils.getsum(page, "venderrol") + " " + SharedPreferencesUtils.getData(page, "userNameVender"));
        assertEquals(3, ask(child, "&action=queryPlantCount", false).getInt("count")); // the dealer's own plants
        child.onBackPressed();
        assertTrue(child.isFinishing());
        // Back from the distributor's home finishes it and starts the vendor home again, with the
        // vendor's token and venderrol 1 restored.
        assertEquals(".vender.VendermainAct " + parent + " 1", next(child) + " " + SharedPreferencesUtils.getData(child, "venderToken")
                + " " + SharedPreferencesUtils.getsum(child, "venderrol"));
    }

    @Test
    public void aDistributorsDashboardItsChartsAndItsMePage() throws Exception {
        login("vendor1", "vendor123");
        JIngxiaoshangAct dash = open(JIngxiaoshangAct.class, member(true, true));
        View v = dash.getWindow().getDecorView();
        // the requests go on past the plant count to the charts, and end on the month's bars
        waitFor(() -> bars(v) != null && bars(v).getXVals().size() == LocalDate.now().getDayOfMonth());
        // The distributor's dashboard shows its two owners.
        assertEquals("dealer1 2", texts(v, R.id.main_title, R.id.admin_sums)); // owner1 and owner2
        v.findViewById(R.id.day_btn).performClick(); // the dealer's power today, as the server gives it
        JSONArray curve = ask(dash, "&action=queryPlantsActiveOuputPowerOneDay&browseuid=3", false).getJSONArray("outputPower");
        LineData day = ((MLineChart) v.findViewById(R.id.chartlin)).getData();
        // The day curve has the same 145 points as the vendor's at noon.
        assertEquals(145, day.getXVals().size());
        // Its last point matches the server's within 0.01.
        assertEquals(curve.getJSONObject(144).getDouble("val"), day.getDataSets().get(0).getYVals().get(144).getVal(), 0.01);
        long total = (long) ask(dash, "&action=queryPlantsEnergyQuintetOneDay&browseuid=3", false).getDouble("energyTotal");
        // The total is compared as whole numbers, after cutting off decimals on both sides.
        assertEquals(total, (long) Double.parseDouble(text(v, R.id.leijifdl)));
        String devices = text(v, R.id.device_sums); // stored where the me page reads it
        v.findViewById(R.id.admin_lay).performClick();
        AboutVenderadmininfoAct about = open(AboutVenderadmininfoAct.class, shadowOf(dash).getNextStartedActivity());
        // The "me" page shows the device count the dashboard showed.
        assertEquals("dealer1 " + devices, texts(about.getWindow().getDecorView(), R.id.usertv, R.id.devicesum_tv));
        // The same close broadcast also ends a distributor's dashboard.
        dash.sendBroadcast(new Intent("com.calmeto.childUserClose"));
        waitFor(dash::isFinishing);
    }

    @Test
    public void theVendorsMePageRowsQuickLoginAndLogOut() {
        login("vendor1", "vendor123");
        Vendermianfag main = tab(R.id.radio2, Vendermianfag.class);
        // The counts are awaited before the "me" page opens, because it shows them too.
        waitFor(() -> texts(main.getView(), R.id.plant_sums, R.id.device_sums, R.id.admin_sums).equals("4 14 4"));
        main.getView().findViewById(R.id.admin_lay).performClick();
        AboutVenderadmininfoAct about = open(AboutVenderadmininfoAct.class, shadowOf(main.requireActivity()).getNextStartedActivity());
        View v = about.getWindow().getDecorView();
        // The vendor's uid 2 appears as "ID:2", followed by its plant, device and sub-account
        // counts.
        waitFor(() -> texts(v, R.id.usertv, R.id.idtv, R.id.plantsum_tv, R.id.devicesum_tv, R.id.xinxisum_tv).equals("vendor1 ID:2 4 14 4"));
        StringBuilder opened = new StringBuilder();
        for (int row : new int[] {R.id.linlay1, R.id.right, R.id.linlay2, R.id.linlay4, R.id.linlay5, R.id.update_version_lay}) {
            v.findViewById(row).performClick();
            // The uid is passed only to the security and info screens, so the others show "null".
            opened.append(next(about, "userId")).append(',');
        }
        assertEquals(".activitys.UsersecurityAct 2,.activitys.AdmininfoAct 2,.activitys.SentMessageAct null,"
                + ".activitys.SkinChangeActivity null,.activitys.AboutthisappAct null,.activitys.DownloadActivity null,", opened.toString());

        shadowOf(about.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        v.findViewById(R.id.linlay6).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(about).getNextStartedActivityForResult();
        String key = "0123456789abcdef0123456789abcdef";
        // A scanned web login code passes its key on to the QR login screen as the vendor.
        shadowOf(about).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("code", "https://web.example/login?key=" + key));
        assertEquals(".activitys.QRcodeLoginMainActivity " + key + " true", next(about, "key", "isvenser"));
        v.findViewById(R.id.clear_cache_layout).performClick();
        // Clearing the cache leaves a size of "0B".
        assertEquals("0B", ClearCacheUtils.getTotalCacheSize(about));
        v.findViewById(R.id.tuichu).performClick();
        // Logging out sets RESULT_OK and opens the login screen.
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode()); // Vendermianfag closes the home on it
        assertEquals(".activitys.LogoMainActivity", next(about));
    }
}
