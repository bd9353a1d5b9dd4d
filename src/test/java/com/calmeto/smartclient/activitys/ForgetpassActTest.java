/*
 * Tests the password reset screen against the stub CloudServer. The screen asks for an SMS code,
 * the test reads that code from the server's last message to the phone, submits a new password
 * with it, and then proves the change by logging in again. The helpers run in order: open reaches
 * the screen through the login link, requestCode fills user and phone and taps the code link,
 * reset fills the code and both password fields and submits, and logsIn tries a fresh login.
 * Refusals are covered for a wrong code, an unknown user, a short phone number and mismatched
 * passwords.
 */
package com.calmeto.smartclient.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetpassActTest extends AppTest {
    /**
     * Phone number the stub server records SMS messages under; lastSms looks messages up by it.
     */
    private static final String PHONE = "13800000001";

    /** Opens the screen from the login screen's link, as a user does. */
    private Activity open() {
        Activity login = Robolectric.setupActivity(LogoMainActivity.class);
        login.findViewById(R.id.forget_btn).performClick();
        return Robolectric.buildActivity(ForgetpassAct.class,
                org.robolectric.Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * Leaves the request in flight; callers wait for the toast that reports the server's answer.
     */
    private Activity requestCode(String user) {
        Activity activity = open();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.et_username, user);
        type(root, R.id.et_phone, PHONE);
        activity.findViewById(R.id.tv_verification_code).performClick();
        return activity;
    }

    /**
     * Both password fields get the same value, so the local match check passes and the outcome is
     * left to the server.
     */
    private void reset(Activity activity, String code, String pwd) {
        View root = activity.getWindow().getDecorView();
        type(root, R.id.et_verification_code, code);
        type(root, R.id.et_sms_pwd, pwd);
        type(root, R.id.et_sms_pwd_again, pwd);
        activity.findViewById(R.id.surebtn).performClick();
    }

    /**
     * Returns true when the login screen finishes and false when a toast shows first.
     */
    private boolean logsIn(String pwd) {
        // Cleared first so that a toast left over from an earlier step cannot end the wait below
        // at once.
        ShadowToast.reset();
        Activity login = Robolectric.setupActivity(LogoMainActivity.class);
        type(login.getWindow().getDecorView(), R.id.et_username, "owner1");
        type(login.getWindow().getDecorView(), R.id.et_pwd, pwd);
        login.findViewById(R.id.loginbtn).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login.isFinishing();
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() {
        Activity activity = requestCode("owner1");
        waitForToast(R.string.search_pwd_code_send_succ);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_password).getVisibility());
        // The code is taken as the first run of six digits in the SMS text.
        Matcher m = Pattern.compile("\\d{6}").matcher(CloudServer.lastSms(PHONE));
        assertTrue(m.find());

        reset(activity, m.group(), "newpass1");
        waitForToast(R.string.reset_pwd_success);
        assertTrue(activity.isFinishing());
        assertTrue(logsIn("newpass1"));
        // The old password must now fail, which shows the reset replaced it rather than adding a
        // second one.
        assertFalse(logsIn("owner123"));
    }

    @Test
    public void aWrongCodeIsRefused() {
        Activity activity = requestCode("owner1");
        waitForToast(R.string.search_pwd_code_send_succ);
        // Picks a code that surely differs from the one sent: 000000, or 111111 when the sent code
        // happens to be 000000.
        reset(activity, "000000".equals(codeIn(CloudServer.lastSms(PHONE))) ? "111111" : "000000", "newpass1");
        waitForToast(R.string.ERR_VERIFY_CODE_ERROR);
        assertFalse(activity.isFinishing());
        // The original password still works, so a refused code leaves the account unchanged.
        assertTrue(logsIn("owner123"));
    }

    @Test
    public void anUnknownUserOrBadInputIsRefused() {
        Activity activity = requestCode("nobody");
        waitForToast(R.string.ERR_NOT_FOUND_USR);
        assertEquals(View.GONE, activity.findViewById(R.id.lay_password).getVisibility());
        // The refused request must not have sent any SMS to the phone.
        assertNull(CloudServer.lastSms(PHONE));

        ShadowToast.reset();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.et_username, "owner1");
        // The toast is read right after the click, without waiting, so a five-digit number must be
        // refused before any request.
        type(root, R.id.et_phone, "12345");
        activity.findViewById(R.id.tv_verification_code).performClick();
        assertEquals(activity.getString(R.string.phone_number_length_check_tips), ShadowToast.getTextOfLatestToast());

        type(root, R.id.et_phone, PHONE);
        type(root, R.id.et_verification_code, "123456");
        type(root, R.id.et_sms_pwd, "abcdef");
        // The passwords differ only in their last letter, and the mismatch toast is read at once,
        // so the check is local.
        type(root, R.id.et_sms_pwd_again, "abcdeg");
        activity.findViewById(R.id.surebtn).performClick();
        assertEquals(activity.getString(R.string.confirm_password_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the first six-digit run in the message, or an empty string when there is none.
     */
    private static String codeIn(String sms) {
        Matcher m = Pattern.compile("\\d{6}").matcher(sms);
        return m.find() ? m.group() : "";
    }
}
