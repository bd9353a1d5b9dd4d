/*
 * Tests SentMessageAct after an owner or vendor login. The push status loaded from the server must
 * land in the isPushOpen preference. Receivers are added through a form that opens in place of the
 * main layout. Adding the same e-mail or SMS receiver twice is refused with the duplicate error,
 * and the form stays open.
 */
package com.calmeto.smartclient.account;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.SentMessageAct;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Alarm push status and receivers, opened from the owner's or the vendor's "me" page (no extras). */
@RunWith(RobolectricTestRunner.class)
public class SentMessageActTest extends AccountScreens {

    /**
     * Tapping a row must open the form (lay2). Toasts are reset just before submitting, so the
     * next waitForToast only sees this submission's toast.
     */
    private static void add(SentMessageAct act, int row, int field, String to, int ok) {
        act.findViewById(row).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.lay2).getVisibility());
        type(act.getWindow().getDecorView(), field, to);
        ShadowToast.reset();
        act.findViewById(ok).performClick();
    }

    @Test
    public void showsThePushStatusAndAddsAnEmailAndAnSmsReceiver() {
        login("owner1", "owner123");
        SentMessageAct act = open(SentMessageAct.class, null);
        // Waits until the status fetched from the server has been stored.
        waitFor(() -> "true".equals(SharedPreferencesUtils.getData(act, "isPushOpen")));
        // one tap on the switch turns the pushes off
        act.findViewById(R.id.yunxuphone).performClick();
        // Checked without waiting, so the switch must write the preference during the click.
        assertEquals("false", SharedPreferencesUtils.getData(act, "isPushOpen"));

        add(act, R.id.email_lay, R.id.email_ed, "ops@mail.example", R.id.emailok);
        waitForToast(R.string.success);
        // After a successful add, the form gives way to the main layout (lay1).
        assertEquals(View.VISIBLE, act.findViewById(R.id.lay1).getVisibility());
        add(act, R.id.duanxin_lay, R.id.duanxin_ed, "13911112222", R.id.duanxinok);
        waitForToast(R.string.success);

        // the server holds both: adding one again is refused
        add(act, R.id.email_lay, R.id.email_ed, "ops@mail.example", R.id.emailok);
        waitForToast(R.string.ERR_DUPLICATE_OPER);
        // After a refusal, the form is still open.
        assertEquals(View.VISIBLE, act.findViewById(R.id.lay2).getVisibility());
        add(act, R.id.duanxin_lay, R.id.duanxin_ed, "13911112222", R.id.duanxinok);
        waitForToast(R.string.ERR_DUPLICATE_OPER);
    }

    /** As the vendor's "me" page opens it: the vendor's own session, whose pushes are off. */
    @Test
    public void aVendorSeesItsPushesOffAndAddsAReceiver() {
        login("vendor1", "vendor123");
        SentMessageAct act = open(SentMessageAct.class, null);
        // The vendor's session loads with pushes off.
        waitFor(() -> "false".equals(SharedPreferencesUtils.getData(act, "isPushOpen")));
        add(act, R.id.email_lay, R.id.email_ed, "ops@mail.example", R.id.emailok);
        waitForToast(R.string.success);
    }
}
