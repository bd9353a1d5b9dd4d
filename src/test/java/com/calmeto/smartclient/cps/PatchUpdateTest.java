/*
 * Walks the vendor's patch update from a saved login, through the About screen, to the installer.
 * A welcome screen first logs in from stored credentials. The test then hands the server's update
 * file to the About screen's private updateHandler through reflection and picks the patch option
 * in the choice dialog. While the patch runs, the app's sourceDir points at a generated base APK.
 * The test ends by checking the installer intent and that the cached APK equals, byte for byte,
 * the full APK the server offers.
 */
package com.calmeto.smartclient.cps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.AboutVenderadmininfoAct;
import com.calmeto.smartclient.activitys.WelcomeActivity;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PatchUpdateTest extends AppTest {

    /** The vendor's About screen: the update file offers 1.3.3.0 as a patch to the installed 1.3.2.0. */
    @Test
    public void thePatchIsAppliedToTheInstalledApkAndTheResultInstalled() throws Exception {
        // Stored credentials with remember set let the welcome screen log in by itself as the
        // vendor.
        for (String[] kv : new String[][] {{"username", "vendor1"}, {"pass", "vendor123"}, {"remember", "1"}}) {
            SharedPreferencesUtils.setData(RuntimeEnvironment.getApplication(), kv[0], kv[1]);
        }
        Activity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Waiting for vendat marks the end of that automatic login.
        waitFor(() -> SharedPreferencesUtils.getData(welcome, "vendat") != null);

        AboutVenderadmininfoAct about = Robolectric.setupActivity(AboutVenderadmininfoAct.class);
        about.findViewById(R.id.update_version_lay).performClick(); // asks for the update dialog (and opens the download)
        // The download start is taken off the queue so that the installer intent is the next one
        // read later.
        shadowOf(about).getNextStartedActivity();
        // nothing in the build hands the update file to updateHandler: fetch it as the screen's requests are fetched
        Field handler = AboutVenderadmininfoAct.class.getDeclaredField("updateHandler");
        // updateHandler is private, so setAccessible is needed before get.
        handler.setAccessible(true);
        NetWorkUtil.getInstance().startMultiHttpRequestNoCheckToken(about, (Handler) handler.get(about),
                "http://app.vendor.example/bin/json/SmartClient.json", false, "");
        // The choice dialog appears once the handler has the update file.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Position 0 must be the patch option, because that is the item clicked below.
        assertEquals(about.getString(R.string.update_tips_selector_patch), choice.getListView().getItemAtPosition(0));
        // the installed APK, as the stand-in makes its patch from it; Robolectric's sourceDir is the app's resources
        byte[] installed = new byte[48 * 1024];
        // A fixed seed gives the same 48 KiB on every run, so the patched result can be compared
        // with a fixed file.
        new Random(2).nextBytes(installed);
        ApplicationInfo info = about.getApplicationInfo();
        String resources = info.sourceDir;
        // Files.write returns the written path, whose string becomes the sourceDir while the patch
        // runs.
        info.sourceDir = Files.write(new File(about.getFilesDir(), "base.apk").toPath(), installed).toString();
        try {
            choice.getListView().performItemClick(null, 0, 0);
            waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        } finally {
            // Restored in finally so that Robolectric's own sourceDir comes back even when the
            // wait fails.
            info.sourceDir = resources;
        }
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.calmeto.smartclient.thirdsdk.Utils.CustomFileProvider/cache/SmartClient.apk",
                install.getDataString());
        // The patched file must equal the full APK from the portal, both read as exactly 64 KiB.
        assertArrayEquals(read(new URL("http://app.portal.example/bin/apk/SmartClient.apk").openStream(), 64 * 1024),
                read(new FileInputStream(new File(about.getCacheDir(), "SmartClient.apk")), 64 * 1024));
    }

    /**
     * Reads exactly size bytes and then checks that the stream ends there: readFully throws
     * EOFException on a shorter stream, and the final read fails on a longer one.
     */
    private static byte[] read(InputStream in, int size) throws Exception {
        byte[] b = new byte[size];
        try (DataInputStream data = new DataInputStream(in)) {
            data.readFully(b);
            assertEquals(-1, data.read());
        }
        return b;
    }
}
