/*
 * Tests the CPS message dialogs as the login screen gets them: an alarm the screen registers
 * fires, the server hands back a task, and a GuideDialog shows an ad, an update, a notice or a
 * timed event picture. SharedPreferences flags CALMETO_IS_AD_SHOW and CALMETO_IS_AD_OPEN record
 * whether a message is on screen or has been acted on. AlarmManage keeps one alarm per action
 * while any registered screen remains. dialogShowing runs the main looper in 100 ms steps until
 * the wanted view is shown, and nextMessage opens a fresh screen and fires its alarm to fetch the
 * next task.
 */
package com.calmeto.smartclient.cps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calmeto.cpslib.AlarmManage;
import com.calmeto.cpslib.custom.GuideDialog;
import com.calmeto.cpslib.util.CpsManage;
import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.LogoMainActivity;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CpsMessageTest extends AppTest {

    /**
     * Waits for a message dialog whose view {@code id} is shown (pictures: once loaded; Picasso hands them over after
     * a delay on its own thread, so the clock runs on).
     */
    private static Dialog dialogShowing(int id) {
        waitFor(() -> {
            // Each poll moves the main looper's clock by 100 ms and runs whatever falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a GuideDialog counts, and isShown also needs every parent visible, so a hidden
            // view in a showing dialog does not end the wait.
            return d instanceof GuideDialog && d.isShowing() && d.findViewById(id).isShown();
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads one of the CPS module's boolean marks through getSplash.
     */
    private static boolean flag(Context a, String key) {
        return SharedPreferencesUtils.getSplash(a, key);
    }

    @Test
    public void aScreensAlarmShowsTheAdWhoseButtonOpensTheLinkOnce() {
        Activity activity = Robolectric.setupActivity(LogoMainActivity.class);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The login screen's alarm repeats every 20000 ms.
        assertEquals(20000, alarm.interval);
        // Firing delivers the alarm's PendingIntent at once instead of waiting out the interval.
        alarms.fireAlarm(alarm);

        Dialog dialog = dialogShowing(R.id.btn_enter);
        assertEquals("See the offer", ((TextView) dialog.findViewById(R.id.btn_enter)).getText().toString());
        // The show flag is set while the ad is on screen, and is cleared after the click as
        // checked below.
        assertTrue(flag(activity, "CALMETO_IS_AD_SHOW"));
        dialog.findViewById(R.id.btn_enter).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://cps.service.example/cps/offer.html", browser.getDataString());
        waitForToast(R.string.cps_open_browser_tips);
        assertFalse(dialog.isShowing());
        // acted on: no longer marked as showing, not asked for again, the screen no longer listens
        assertTrue(flag(activity, "CALMETO_IS_AD_OPEN"));
        assertFalse(flag(activity, "CALMETO_IS_AD_SHOW"));
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent("com.calmeto.renoclient.action")).isEmpty());
    }

    /** The alarm of an action stays while any screen is registered for it. */
    @Test
    public void theLastScreenToUnregisterCancelsTheAlarm() {
        Activity a = Robolectric.setupActivity(LogoMainActivity.class), b = Robolectric.setupActivity(LogoMainActivity.class);
        ShadowAlarmManager alarms = shadowOf(a.getSystemService(AlarmManager.class));
        String action = "com.calmeto.test.action";
        // Both screens register the same action, so they share one alarm.
        AlarmManage.getInstance().initRegister(a, 5, action, null);
        AlarmManage.getInstance().initRegister(b, 5, action, null);
        AlarmManage.getInstance().unregister(a);
        // Alarms are matched by the action of the intent saved in each PendingIntent, since the
        // screens' own alarms are scheduled as well.
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(s -> action.equals(shadowOf(s.operation).getSavedIntent().getAction())));
        AlarmManage.getInstance().unregister(b);
        assertTrue(alarms.getScheduledAlarms().stream().noneMatch(s -> action.equals(shadowOf(s.operation).getSavedIntent().getAction())));
    }

    /** A screen the user opens later (the last message's mark cleared, as after a fresh install), whose alarm fires. */
    private static Dialog nextMessage(int id) {
        Activity screen = Robolectric.setupActivity(LogoMainActivity.class);
        CpsManage.clearAdStatus(screen);
        ShadowAlarmManager alarms = shadowOf(screen.getSystemService(AlarmManager.class));
        // Fires the new screen's own alarm without waiting its interval.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        return dialogShowing(id);
    }

    /** The app always asks for ads (client_content=5); the server hands out its tasks of every kind in turn. */
    @Test
    public void afterTheAdComeTheNewerVersionTheNoticeAndTheEvent() {
        // The first task is the ad; closing it with the close icon clears the way for the next
        // message.
        nextMessage(R.id.btn_enter).findViewById(R.id.btn_close_iv).performClick();
        // ad_version is shown only in the update dialog, so waiting on it picks that message out.
        Dialog update = nextMessage(R.id.ad_version);
        assertEquals("V1.3.3", text(update, R.id.ad_version));
        assertEquals("Update now", text(update, R.id.ad_sure_btn));
        update.findViewById(R.id.btn_close_iv).performClick();
        assertFalse(update.isShowing());

        // The notice shares ad_sure_btn with the update dialog but hides ad_version, as asserted
        // below.
        Dialog notice = nextMessage(R.id.ad_sure_btn);
        assertEquals("Service notice", text(notice, R.id.content_title));
        assertTrue(text(notice, R.id.ad_content).startsWith("The monitoring service will be updated"));
        assertEquals(View.GONE, notice.findViewById(R.id.ad_version).getVisibility());
        notice.findViewById(R.id.ad_sure_btn).performClick();

        // the event picture stays for the server's show time (second = 8), then closes as if closed by the user
        Dialog event = nextMessage(R.id.close_layout);
        // Seven seconds in, one short of the show time, the picture must still be up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(event.isShowing());
        // The eighth second reaches the show time and the dialog closes by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(event.isShowing());
        assertTrue(flag(event.getContext(), "CALMETO_IS_AD_OPEN"));
        assertFalse(flag(event.getContext(), "CALMETO_IS_AD_SHOW"));
    }

    /**
     * Reads a view's text from the dialog; an id that is not a TextView throws ClassCastException.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
