/*
 * Opens AboutthisappAct with no extras and checks three things: the shown version, that the
 * activity's api reports no app installed, and that tapping share starts a chooser. The send
 * intent wrapped inside the chooser must carry the store page link as its text.
 */
package com.calmeto.smartclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.AboutthisappAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About, opened from either "me" page (no extras). */
@RunWith(RobolectricTestRunner.class)
public class AboutthisappActTest extends AccountScreens {

    @Test
    public void showsTheVersionAndSharesTheDownloadLink() {
        AboutthisappAct act = open(AboutthisappAct.class, null);
        assertEquals("1.3.2.0", ((TextView) act.findViewById(R.id.banbenhao)).getText().toString());
        // no WeChat app on this device: the real SDK says so
        assertFalse(act.api.isWXAppInstalled());

        act.findViewById(R.id.share_layout).performClick();
        // The chooser resolves only because AppTest.phone declares an activity for ACTION_CHOOSER;
        // otherwise the click would throw.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent inside EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.calmeto.smartclient",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
