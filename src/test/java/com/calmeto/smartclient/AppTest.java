/*
 * Base class for the Robolectric tests. Its @Before methods start and reset CloudServer, rebuild
 * the app's HTTP client, clear the app's static login state, declare activities for the system
 * intents the app starts, drop the NetWorkUtil and EventBus singletons, and empty FileProvider's
 * root cache. JUnit does not fix the order of @Before methods within one class, so none of them
 * may rely on another having run. The helpers drive the app as a user would: type text, click,
 * then poll with waitFor while the main looper runs posted work.
 */
package com.calmeto.smartclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.calmeto.smartclient.activitys.LogoMainActivity;
import com.calmeto.smartclient.thirdsdk.push.AppManager;
import com.calmeto.smartclient.thirdsdk.push.MyApplication;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.CloudServer;

/**
 * What the tests share: the server stand-in, fresh for each test, and a bounded wait on the main looper
 * for answers that arrive from the app's network threads.
 */
public abstract class AppTest {

    @Before
    public void startServer() {
        // Each test runs both calls, so a test starts from whatever reset leaves rather than from
        // an earlier test's changes.
        CloudServer.start();
        CloudServer.reset();
        // the app's OkHttp client was built with the Application, before the stand-in's certificate was trusted
        MyApplication.initHttpClient();
        // the app's static state outlives a test: start each one as a fresh process would
        AppManager.removeAllActivity();
        Utils.isChildLogin = false;
        Utils.vcode = null;
        Utils.USER_NAME_TEMP = "";
        Utils.USER_NAME_VENDER_TEMP = "";
    }

    /** As on a phone: starting an activity that no app declares fails; the phone's own apps answer theirs. */
    @Before
    public void phone() throws Exception {
        // With this set, Robolectric throws ActivityNotFoundException for any intent that no
        // declared activity resolves, as a real device would.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Resolves runtime permission requests, so they open a screen instead of failing.
        app("org.robolectric.permissioncontroller", "android.content.pm.action.REQUEST_PERMISSIONS");
        app("android", Intent.ACTION_CHOOSER);
        // Settings screens started with no data.
        for (String s : new String[] {Settings.ACTION_SETTINGS, Settings.ACTION_WIFI_SETTINGS, Settings.ACTION_LOCATION_SOURCE_SETTINGS}) {
            app("phone.settings", s);
        }
        // These two are started with package: data, so their filters take that scheme.
        app("phone.settings", Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, "package");
        app("phone.settings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package");
        app("phone.browser", Intent.ACTION_VIEW, "http", "https");
        app("phone.maps", Intent.ACTION_VIEW, "geo");
        app("phone.dialer", Intent.ACTION_CALL, "tel");
        app("phone.installer", Intent.ACTION_VIEW, "application/vnd.android.package-archive");
        app("phone.gallery", Intent.ACTION_PICK, "content");
        app("phone.gallery", Intent.ACTION_VIEW, "image/*");
        app("phone.gallery", MediaStore.ACTION_PICK_IMAGES, "image/*");
        // The camera capture takes no data; the output location travels as an extra.
        app("phone.camera", MediaStore.ACTION_IMAGE_CAPTURE);
    }

    /** An activity of the app pkg answering action, with data of these schemes or types ("a/b"). */
    private static void app(String pkg, String action, String... data) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        // Implicit startActivity resolution only matches filters that list the default category,
        // so without it none of these would resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String d : data) {
            // A value containing a slash is a MIME type; anything else is a URI scheme.
            if (d.contains("/")) filter.addDataType(d);
            else filter.addDataScheme(d);
        }
        // The class name is the action plus the number of data entries, so the same package can
        // declare one action twice with different data. For example, the gallery's image view
        // becomes VIEW1 under phone.gallery.
        ComponentName activity = new ComponentName(pkg, action + data.length);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(activity);
        pm.addIntentFilterForActivity(activity, filter);
    }

    /**
     * A fresh NetWorkUtil (its single request thread is not held up by an earlier test's request) and a fresh EventBus
     * (an earlier test's screens, never destroyed, would still answer events).
     */
    @Before
    public void freshSingletons() throws Exception {
        // Setting the private static fields to null makes the next getInstance-style call build a
        // new object. If a library renames either field, getDeclaredField throws and every test
        // fails here.
        for (Field instance : new Field[] {NetWorkUtil.class.getDeclaredField("mNetWorkUtil"),
                EventBus.class.getDeclaredField("defaultInstance")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** FileProvider keeps its roots in a static cache, while Robolectric gives each test new directories. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Polls for up to 20 seconds. Each round first idles the main looper so callbacks posted from
     * network threads run, then checks the condition. That is why waitFor(() -> true) just drains
     * the looper once.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out");
            }
            try {
                // Lets the app's background threads make progress between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wrapped because BooleanSupplier callers cannot declare InterruptedException.
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until a toast shows the text of {@code resId}. */
    public static void waitForToast(int resId) {
        String text = RuntimeEnvironment.getApplication().getString(resId);
        // Only the latest toast is compared, so a matching toast left from earlier passes at once.
        // Callers reset ShadowToast when that could happen.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in through the login screen, as a user does; returns that screen once it has finished. */
    public static Activity loginAs(String user, String pwd) {
        // setupActivity runs create, start and resume, so the login form is ready for input.
        Activity login = Robolectric.setupActivity(LogoMainActivity.class);
        type(login.getWindow().getDecorView(), R.id.et_username, user);
        type(login.getWindow().getDecorView(), R.id.et_pwd, pwd);
        login.findViewById(R.id.loginbtn).performClick();
        // The login screen finishes only when the login succeeds. A rejected login waits out the
        // 20 s limit and fails.
        waitFor(login::isFinishing);
        return login;
    }

    /**
     * Sets the text directly, with no key events. The view must be a TextView or the cast fails.
     */
    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
