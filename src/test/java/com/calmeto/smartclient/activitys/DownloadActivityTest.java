/*
 * Tests the APK download screen under Robolectric, whether it is opened bare or through the update
 * dialog with an address in the UPDATE_URL extra. Both tests end in assertInstallerOpened. It
 * polls until the screen starts its next activity. It then checks that this is the package
 * installer view on the file provider's cache URI with read permission granted, that a 64 KiB file
 * sits in the cache, and that the progress bar, percent text and status all show the finished
 * download.
 */
package com.calmeto.smartclient.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.constant.ConstantData;
import com.calmeto.smartclient.custom.GuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest extends AppTest {
    /**
     * Address given to the update dialog; the second test asserts it reaches DownloadActivity
     * unchanged as the UPDATE_URL extra.
     */
    private static final String APK = "http://app.portal.example/bin/apk/SmartClient.apk";

    /** Opened without an address (the About screen): the update file names 1.3.3.0, newer than 1.3.2.0. */
    @Test
    public void checksTheUpdateFileDownloadsTheApkAndOpensTheInstaller() {
        assertInstallerOpened(Robolectric.setupActivity(DownloadActivity.class));
    }

    @Test
    public void theUpdateDialogOpensTheDownloadOfItsAddress() {
        Activity home = Robolectric.setupActivity(LogoMainActivity.class);
        GuideDialog dialog = new GuideDialog(home, "V1.3.3", "Faster plant lists", APK, "Update now");
        dialog.show();
        // The dialog's confirm button should start DownloadActivity from the home activity rather
        // than download by itself.
        dialog.findViewById(R.id.ad_sure_btn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(APK, next.getStringExtra(ConstantData.UPDATE_URL));
        // Building the activity from the captured intent repeats the launch the dialog made,
        // extras included.
        assertInstallerOpened(Robolectric.buildActivity(DownloadActivity.class, next).setup().get());
    }

    private static void assertInstallerOpened(Activity activity) {
        // The download runs off the main thread, so the started activity is polled for instead of
        // read at once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.calmeto.smartclient.thirdsdk.Utils.CustomFileProvider/cache/SmartClient.apk",
                install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The cached file must hold the full 64 KiB, so a download that stops early fails here.
        assertEquals(64 * 1024, new File(activity.getCacheDir(), "SmartClient.apk").length());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.download_pb)).getProgress());
        assertEquals("100%", ((TextView) activity.findViewById(R.id.download_percent_tv)).getText().toString());
        assertEquals(activity.getString(R.string.update_download_finish),
                ((TextView) activity.findViewById(R.id.download_status_tv)).getText().toString());
    }
}
