/*
 * Base class for the device screen tests. Before each test it fixes the server's clock at noon
 * today and logs in; after each test it clears that clock. The static helpers open screens with
 * the extras their starters pass, follow started intents into activities built by Robolectric, tap
 * menus, popups and the record slider, and query the server with the app's own signed request, so
 * a test can check both the screen and the stored state. Each helper that depends on asynchronous
 * loading polls with AppTest's waitFor until its condition holds.
 */
package com.calmeto.smartclient.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;

/** What the device tests share: owner1 logged in, the server's clock at noon today, opening a screen as its starters do. */
abstract class DeviceScreens extends AppTest {

    /**
     * Kept so devicesTab can follow the home intent that the login started.
     */
    private Activity login;

    @Before
    public void loginAtNoon() {
        // The value reads like "<today>T12:00:00" and is set before the login, so every request in
        // the test sees noon.
        System.setProperty("stub.server.now", LocalDate.now() + "T12:00:00");
        login = loginAs("owner1", "owner123");
    }

    /** Sunny Roof's devices tab, reached as a user goes: the home the login opened, its plant list, the plant, tab 4. */
    ActivityController<Activity> devicesTab() {
        // Consumes the home intent the login started, so a second call in the same test finds no
        // intent to follow.
        Activity home = build(shadowOf(login).getNextStartedActivity()).get();
        home.findViewById(R.id.radio2).performClick();
        ListView plants = home.findViewById(R.id.plantlistview).findViewById(R.id.lv);
        // Waits until the plant list has at least one data row besides its header and footer.
        waitFor(() -> plants.getAdapter().getCount() > plants.getHeaderViewsCount() + plants.getFooterViewsCount());
        plants.performItemClick(null, 1, 0);
        ActivityController<Activity> plant = build(shadowOf(home).getNextStartedActivity());
        plant.get().findViewById(R.id.radio4).performClick();
        return plant;
    }

    @SuppressWarnings("unchecked")
    static ActivityController<Activity> build(Intent i) {
        try {
            // The class is looked up from the intent's component, so any started screen can be
            // built; setup runs it through create, start and resume.
            return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
        } catch (ClassNotFoundException e) {
            // A class that cannot be found becomes a test failure, not a checked exception callers
            // must declare.
            throw new AssertionError(e);
        }
    }

    @After
    public void realClock() {
        // Cleared so tests outside this class run with the real clock.
        System.clearProperty("stub.server.now");
    }

    /** The screen opened with the String extras devicesn, devicepn, devicecode, devicename, deviceaddr (as AlarmAct puts them). */
    static <T extends Activity> T open(Class<T> screen, String sn, String pn, int devcode, String name, int devaddr) {
        // devicecode and deviceaddr go in as strings, e.g. 513 becomes "513", as the screens read
        // them.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("devicesn", sn).putExtra("devicepn", pn)
                .putExtra("devicecode", "" + devcode).putExtra("devicename", name).putExtra("deviceaddr", "" + devaddr);
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** The next screen the activity started, set up with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // A different screen than expected fails at once, naming the component that was actually
        // started.
        if (!screen.getName().equals(i.getComponent().getClassName())) throw new AssertionError(i.getComponent());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** Runs the screen started for a result with the intent it was given; act on it, then hand its result back. */
    static <T extends Activity> T nextForResult(Activity from, Class<T> screen, java.util.function.Consumer<T> act) {
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        ActivityController<T> c = Robolectric.buildActivity(screen, r.intent).setup();
        act.accept(c.get());
        // The result code is read only once the child is finishing, so it is the one the screen
        // set and not the default.
        waitFor(c.get()::isFinishing);
        // Delivers the child's result code and data to the opener, as the system would on return.
        shadowOf(from).receiveResult(r.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        return c.get();
    }

    /** Taps the entry of the device menu (setting_lay) opened from set_lay. */
    static void menu(Activity a, int entry) {
        a.findViewById(R.id.set_lay).performClick();
        // popup() returns the newest popup of the whole application, so the menu must be opened by
        // set_lay first.
        popup().findViewById(entry).performClick();
    }

    static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    /** Picks {@code pos} in the drop-down list (R.id.listview) of the latest popup. */
    static void pickInPopup(int pos) {
        ListView lv = popup().findViewById(R.id.listview);
        // Position and id are both pos, and no view is passed.
        lv.performItemClick(null, pos, pos);
    }

    /** Drags the record slider back to the first record and drops it there: that record's rows come (the list's rows are new). */
    static void dropOnFirst(Activity a) {
        ListView lv = a.findViewById(R.id.lv);
        // The first item is kept so the wait can tell new rows by identity, not by equal content.
        Object shown = lv.getAdapter().getItem(0);
        SeekBar s = a.findViewById(R.id.seekbar_def);
        s.setProgress(0);
        // setProgress alone loads nothing; the listener's stop-tracking callback is what asks for
        // the record.
        shadowOf(s).getOnSeekBarChangeListener().onStopTrackingTouch(s);
        waitFor(() -> lv.getAdapter().getItem(0) != shown);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The server's answer to an owner request (signed as the app signs it). */
    static JSONObject ask(Activity a, String action) throws Exception {
        String[] reply = new String[1];
        // The handler stores the reply as a string and returns true to mark the message handled; a
        // one-element array lets the lambda write it.
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(a, new Handler(msg -> {
            reply[0] = String.valueOf(msg.obj);
            return true;
        }), Utils.ownervenderfomaturl(a, action), false, "");
        waitFor(() -> reply[0] != null);
        // The reply must be a JSON object or the JSONObject constructor throws, failing the test.
        return new JSONObject(reply[0]);
    }
}
