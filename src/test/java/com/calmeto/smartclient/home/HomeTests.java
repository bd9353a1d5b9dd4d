/*
 * Shared helpers for the home tests. They launch the app through the splash with a remembered
 * login, build each started activity, and read texts, list rows, popups and dialogs. They can also
 * query the server directly. A screen is chained by taking the intent the previous screen started
 * and building the activity it names. So each started intent must be consumed once, in the order
 * the screens were started. Before each test the server clock property is pinned and the ringer
 * silenced; after it the property is cleared.
 */
package com.calmeto.smartclient.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.WelcomeActivity;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;

import java.time.LocalDate;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start from the splash, the screens opened, lists, popups, the server's answers. */
abstract class HomeTests extends AppTest {

    /**
     * The Robolectric application, used as the context for preferences, permissions, services and
     * string lookups.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The server's clock at noon today, so its figures stay put; the phone on silent (no scan beep). */
    @Before
    public void noonAndSilent() {
        // LocalDateTime.toString gives the ISO form, today's date followed by T12:00.
        System.setProperty("stub.server.now", LocalDate.now().atTime(12, 0).toString());
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void clock() {
        // Cleared so the pinned clock does not leak into other test classes run in the same JVM.
        System.clearProperty("stub.server.now");
    }

    /** The splash with user's login remembered (null: none), its auth answered, after a tap on skip. */
    static Activity welcome(String user, String pwd, Intent splash) {
        // Removing both stored sessions first lets the wait below tell when the splash's own login
        // has stored a new one.
        SharedPreferencesUtils.removeData(app(), "dat");
        SharedPreferencesUtils.removeData(app(), "vendat");
        if (user != null) {
            SharedPreferencesUtils.setData(app(), "username", user);
            SharedPreferencesUtils.setData(app(), "pass", pwd);
            // Stores the username, password and remember flag that the splash uses for the login
            // it makes by itself.
            SharedPreferencesUtils.setData(app(), "remember", "1");
        }
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, splash).setup().get();
        if (user != null) {
            // The wait ends when an owner session (dat) or vendor session (vendat) is stored, or
            // when the password has been removed, which this condition treats as the login having
            // ended.
            waitFor(() -> SharedPreferencesUtils.getData(app(), "dat") != null || SharedPreferencesUtils.getData(app(), "vendat") != null
                    || SharedPreferencesUtils.getData(app(), "pass") == null);
        }
        // Skip ends the splash; the screen it starts is the one next picks up.
        welcome.findViewById(R.id.jump_tv).performClick();
        return welcome;
    }

    static Activity start(String user, String pwd) {
        // With no splash intent, returns the screen the splash started after skip.
        return next(welcome(user, pwd, null));
    }

    /** Builds the screen that from started last. */
    static Activity next(Activity from) {
        // getNextStartedActivity consumes the intent, so a second next for the same start fails
        // here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return buildFrom(intent);
    }

    @SuppressWarnings("unchecked")
    static Activity buildFrom(Intent intent) {
        try {
            // The class comes from the intent's component, so only explicit intents work; setup
            // takes the activity through create, start, resume and visible.
            return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an AssertionError rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The intent from started last, which opens cls. */
    static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Consumes the intent like next but only checks its target, without building the screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The rows of a list with a pull header, each made a text by name, joined with ",". */
    @SuppressWarnings("unchecked")
    static <T> String names(ListView lv, Function<T, String> name) {
        // The adapter is wrapped because of the pull header; the wrapped adapter holds only the
        // data rows, so index 0 is the first item.
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        StringBuilder s = new StringBuilder();
        // Two rows named A and B give "A,B"; an empty list gives the empty string.
        for (int i = 0; i < rows.getCount(); i++) s.append(i > 0 ? "," : "").append(name.apply((T) rows.getItem(i)));
        return s.toString();
    }

    /** Picks entry i of the dropdown shown last. */
    static void pick(int i) {
        ((ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.listview)).performItemClick(null, i, i);
    }

    /** Taps entry index of the swipe menu of row position (0: the first) of a PullToRefreshSwipeMenuListView. */
    static void swipeMenu(ListView lv, int position, int index) {
        // position + 1 skips the header row; the row's second child is the swipe menu, whose child
        // at index is the entry tapped.
        ViewGroup row = (ViewGroup) lv.getAdapter().getView(position + 1, null, lv);
        ((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
    }

    /** The dialog shown last. */
    static View dialog() {
        // getLatestDialog returns null before any dialog is shown, so callers wait first when a
        // dialog comes late.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The server's reply to action, signed with the stored owner session. */
    static JSONObject answer(String action) throws Exception {
        String[] reply = new String[1];
        // The reply arrives through the handler; the one-element array is what lets the lambda
        // hand it back.
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(app(), new Handler(msg -> {
            reply[0] = String.valueOf(msg.obj);
            return true;
        }), Utils.ownervenderfomaturl(app(), action), false, "");
        waitFor(() -> reply[0] != null);
        // String.valueOf turns a null obj into "null", which ends the wait and then fails to parse
        // as a JSON object.
        return new JSONObject(reply[0]);
    }
}
