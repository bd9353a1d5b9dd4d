/*
 * Tests QRcodeLoginMainActivity opened after a vendor login with a scanned key. Confirming a fresh
 * key shows success and finishes the screen, after which the same key is refused. A key the server
 * already treats as expired shows its error as soon as the screen opens.
 */
package com.calmeto.smartclient.account;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.QRcodeLoginMainActivity;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Web login by a scanned QR code, opened as the vendor's "me" page opens it after a scan. */
@RunWith(RobolectricTestRunner.class)
public class QRcodeLoginMainActivityTest extends AccountScreens {
    /**
     * KEY is accepted by the server once; EXPIRED is always answered as expired.
     */
    private static final String KEY = "3f2a9c1e7b6d4058a1c2e3f405162738", EXPIRED = "9e8d7c6b5a4f30211f2e3d4c5b6a7988";

    private static QRcodeLoginMainActivity scanned(String key) {
        Intent extras = new Intent().putExtra("key", key).putExtra("isvenser", true)
                .putExtra("dat", SharedPreferencesUtils.getData(RuntimeEnvironment.getApplication(), "dat"));
        return open(QRcodeLoginMainActivity.class, extras);
    }

    @Test
    public void vendorConfirmsTheWebLoginOnce() throws Exception {
        login("vendor1", "vendor123");
        // Clears the login's toasts so the null check below sees only this screen's.
        ShadowToast.reset();
        QRcodeLoginMainActivity act = scanned(KEY);
        Thread.sleep(500); // the user reads the screen; qrAccept shows nothing when it succeeds
        // Runs the posted callbacks once without waiting for any condition.
        waitFor(() -> true);
        assertNull(ShadowToast.getLatestToast());
        act.findViewById(R.id.btn_login).performClick();
        waitForToast(R.string.success);
        assertTrue(act.isFinishing());

        // the server recorded the login: the same code cannot log in again
        scanned(KEY);
        waitForToast(R.string.ERR_QRCODE_EXPIRED);
    }

    @Test
    public void anExpiredCodeShowsTheServersError() {
        login("vendor1", "vendor123");
        scanned(EXPIRED);
        waitForToast(R.string.ERR_QRCODE_EXPIRED);
    }
}
