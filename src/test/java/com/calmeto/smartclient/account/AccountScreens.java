/*
 * Helpers shared by the account screen tests: logging in through the real login screen, and
 * opening a screen with the extras its caller would pass.
 */
package com.calmeto.smartclient.account;

import android.app.Activity;
import android.content.Intent;

import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;

import org.robolectric.Robolectric;

/** What the account tests share: a login through the login screen, and opening a screen as its starter does. */
abstract class AccountScreens extends AppTest {

    static void login(String user, String pwd) {
        loginAs(user, pwd);
    }

    /**
     * A null extras intent means no extras. The explicit intent targets screen, and setup runs the
     * activity through resume and makes it visible.
     */
    static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
