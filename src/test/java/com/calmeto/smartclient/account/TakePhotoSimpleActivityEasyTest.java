/*
 * Checks that the photo chooser, opened with no extras, starts the system image picker from its
 * gallery button and hands back the picked file's path with RESULT_OK. The test drives the whole
 * round trip through Robolectric's shadow: it takes the intent started for a result, writes a real
 * file for it, and then feeds that same intent back with the file's URI as the answer.
 */
package com.calmeto.smartclient.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.commonview.TakePhotoSimpleActivityEasy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** The photo chooser of the plant screens (started for a result, no extras). */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoSimpleActivityEasyTest extends AccountScreens {

    @Test
    public void handsBackThePickedPicture() throws Exception {
        TakePhotoSimpleActivityEasy act = open(TakePhotoSimpleActivityEasy.class, null);
        act.findViewById(R.id.admin_btn_gallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.getAction());
        File picked = new File(act.getCacheDir(), "plant.jpg");
        // A real file is written so the returned URI points at something on disk; only its path is
        // asserted below.
        Files.write(picked.toPath(), new byte[512]);
        // The intent that was started is passed back so the result is routed to the request the
        // activity made.
        shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // The path comes back as a string extra under the key TakePhotoActivity, not as the result
        // intent's data URI.
        assertEquals(picked.getPath(), shadowOf(act).getResultIntent().getStringExtra("TakePhotoActivity"));
    }
}
