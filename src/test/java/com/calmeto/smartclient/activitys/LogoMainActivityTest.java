/*
 * Tests the login screen against the stub server: what a successful owner or vendor login stores
 * in SharedPreferences, how the stored token and secret sign later requests, and how errors and an
 * expired token are reported. The two login overloads fill the username and password fields and
 * click login without waiting, so each test then waits on the screen finishing or on a toast.
 * answer sends a URL through NetWorkUtil and blocks until the handler gets the reply, so tests can
 * query the server with the credentials the app saved.
 */
package com.calmeto.smartclient.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.CheckBox;

import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogoMainActivityTest extends AppTest {

    private Activity login(String user, String pwd) {
        return login(Robolectric.setupActivity(LogoMainActivity.class), user, pwd);
    }

    /**
     * Takes an existing activity so a test can change the form first, such as the remember box.
     */
    private Activity login(Activity activity, String user, String pwd) {
        type(activity.getWindow().getDecorView(), R.id.et_username, user);
        type(activity.getWindow().getDecorView(), R.id.et_pwd, pwd);
        activity.findViewById(R.id.loginbtn).performClick();
        return activity;
    }

    @Test
    public void ownerLogsInAndTheAccountIsStored() throws Exception {
        Activity activity = login("owner1", "owner123");
        // Finishing is the sign of a successful login; a refused login leaves the screen open with
        // a toast instead.
        waitFor(activity::isFinishing);
        assertEquals("owner1", SharedPreferencesUtils.getData(activity, "username"));
        assertEquals("owner123", SharedPreferencesUtils.getData(activity, "pass"));
        assertEquals("1", SharedPreferencesUtils.getData(activity, "remember"));
        // An owner login stores type 0 and role 0, while the vendor test expects type 1 and leaves
        // role at -1.
        assertEquals("0", SharedPreferencesUtils.getData(activity, "type"));
        assertEquals(0, SharedPreferencesUtils.getsum(activity, "role"));
        assertTrue(SharedPreferencesUtils.getData(activity, "token").length() > 0);
        JSONObject dat = new JSONObject(SharedPreferencesUtils.getData(activity, "dat"));
        // The secret inside the stored dat JSON must equal the separately stored secret.
        assertEquals(SharedPreferencesUtils.getData(activity, "secret"), dat.getString("secret"));
        // the stored token and secret sign the owner's requests, and the server accepts them
        String url = Utils.ownervenderfomaturl(activity, "&action=sendSmsCode&usr=owner1&mobile=13800000001&msgType=2");
        // Going by the vendor test, isTokenExist returns false for a URL built with its token
        // stored and true when that token is missing.
        assertFalse(NetWorkUtil.isTokenExist(url));
        // The request really goes to the server and must come back as ERR_NONE.
        assertEquals("ERR_NONE", new JSONObject(answer(activity, url)).getString("desc"));
    }

    private static String answer(Activity activity, String url) {
        // A one-element array lets the lambda hand out the reply, since a captured local must be
        // effectively final.
        String[] reply = new String[1];
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(activity, new Handler(msg -> {
            // The reply is taken from msg.obj whatever the message's code, and String.valueOf
            // turns a null obj into the text null, so any message ends the wait.
            reply[0] = String.valueOf(msg.obj);
            return true;
        }), url, false, "");
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void vendorLoginIsStoredUnderTheVendorKeys() {
        Activity activity = Robolectric.setupActivity(LogoMainActivity.class);
        ((CheckBox) activity.findViewById(R.id.cb_remember)).setChecked(false);
        login(activity, "vendor1", "vendor123");
        waitFor(activity::isFinishing);
        assertEquals("1", SharedPreferencesUtils.getData(activity, "type"));
        assertEquals(1, SharedPreferencesUtils.getsum(activity, "venderrol"));
        // Role reading -1 and the owner token staying null show that a vendor login writes only
        // the vendor keys.
        assertEquals(-1, SharedPreferencesUtils.getsum(activity, "role"));
        assertEquals("0", SharedPreferencesUtils.getData(activity, "remember"));
        assertTrue(SharedPreferencesUtils.getData(activity, "venderToken").length() > 0);
        assertNull(SharedPreferencesUtils.getData(activity, "token"));
        // A URL built with the vendor helper finds the vendor token; the owner helper has no owner
        // token to find.
        assertFalse(NetWorkUtil.isTokenExist(Utils.venderfomaturl(activity, "&action=x")));
        assertTrue(NetWorkUtil.isTokenExist(Utils.ownervenderfomaturl(activity, "&action=x")));
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsTheError() {
        Activity activity = login("owner1", "wrong");
        waitForToast(R.string.ERR_USR_OR_PWD_ERROR);
        assertFalse(activity.isFinishing());
        assertNull(SharedPreferencesUtils.getData(activity, "token"));

        ShadowToast.reset();
        Activity empty = login("owner1", "");
        // The empty password is refused before any request, so the toast is read without waiting.
        assertEquals(empty.getString(R.string.loin_param_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordOpensTheResetScreen() {
        Activity activity = Robolectric.setupActivity(LogoMainActivity.class);
        activity.findViewById(R.id.forget_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgetpassAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anExpiredTokenLeadsBackToTheLoginScreen() {
        // ForgetpassAct only serves as the context whose next started activity is checked.
        Activity context = Robolectric.setupActivity(ForgetpassAct.class);
        // A token the server never issued, with a secret to sign with, so the request should be
        // refused as not authorised.
        SharedPreferencesUtils.setData(context, "token", "0123456789abcdef");
        SharedPreferencesUtils.setData(context, "secret", "s");
        String url = Utils.ownervenderfomaturl(context, "&action=sendSmsCode&usr=owner1&mobile=13800000001&msgType=2");
        // The reply text is ignored; the no_auth toast and the start of the login screen are what
        // is checked.
        answer(context, url);
        waitForToast(R.string.no_auth);
        Intent next = shadowOf(context).getNextStartedActivity();
        assertEquals(LogoMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
