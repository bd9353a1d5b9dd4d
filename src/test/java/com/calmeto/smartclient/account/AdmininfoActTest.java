/*
 * Tests AdmininfoAct for the owner (venderUserInfo 1) and the vendor (0), each after a real login.
 * A photo is chosen through the gallery or the camera. The test answers the app's activity request
 * with receiveResult, then checks the success toast and the saved preferences. Renaming must show
 * the success toast and finish the screen. A file over the 1 MB limit must be refused before
 * upload.
 */
package com.calmeto.smartclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.AdmininfoAct;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** Name and photo, opened as the owner's "me" page (venderUserInfo 1) or the vendor's (0) opens it. */
@RunWith(RobolectricTestRunner.class)
public class AdmininfoActTest extends AccountScreens {

    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static AdmininfoAct openAs(int venderUserInfo, String user) {
        Intent extras = new Intent().putExtra("venderUserInfo", venderUserInfo).putExtra("username", user);
        // Every test opens the screen for userId "1".
        return open(AdmininfoAct.class, extras.putExtra("userId", "1"));
    }

    private static void rename(AdmininfoAct act, String name) {
        type(act.getWindow().getDecorView(), R.id.name_det, name);
        act.findViewById(R.id.savebtn).performClick();
        waitForToast(R.string.success);
        assertTrue(act.isFinishing());
    }

    /** Taps the photo, then the source button; returns the picker's request. */
    private static ShadowActivity.IntentForResult pick(AdmininfoAct act, int button) {
        act.findViewById(R.id.admin_imv).performClick();
        // Tapping the photo must first show the source picker.
        assertEquals(View.VISIBLE, act.findViewById(R.id.photo_layout).getVisibility());
        act.findViewById(button).performClick();
        // The request resolves because AppTest.phone declares gallery and camera activities. The
        // returned record pairs the intent with its request code.
        return shadowOf(act).getNextStartedActivityForResult();
    }

    @Test
    public void ownerRenamesAndSetsAPhotoFromTheAlbum() throws Exception {
        login("owner1", "owner123");
        AdmininfoAct act = openAs(1, "owner1");
        ShadowActivity.IntentForResult gallery = pick(act, R.id.admin_btn_gallery);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = new File(act.getCacheDir(), "roof.jpg");
        // 2048 zero bytes, well under the limit. The content is never decoded as an image here.
        Files.write(picked.toPath(), new byte[2048]);
        // receiveResult finds the matching request code from the intent, and hands the file URI
        // back as the gallery would.
        shadowOf(act).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitForToast(R.string.update_photo_succ);
        String photo = SharedPreferencesUtils.getData(act, "photoPath");
        // The owner's photo is stored under photoPath as an image URL ending in digits and .jpg.
        assertTrue(photo, photo.matches("http://img\\.portal\\.example/file/img/\\d+\\.jpg"));
        assertEquals(View.GONE, act.findViewById(R.id.photo_layout).getVisibility());

        rename(act, "Roof Owner");
    }

    @Test
    public void vendorRenamesAndShootsAPhotoWithItsOwnToken() throws Exception {
        login("vendor1", "vendor123");
        AdmininfoAct act = openAs(0, "vendor1");
        ShadowActivity.IntentForResult camera = pick(act, R.id.admin_btn_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes the shot where the picker asked
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), new byte[4096]);
        // The result data is null, as a camera returns it when writing to EXTRA_OUTPUT.
        shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitForToast(R.string.update_photo_succ);
        // The vendor's photo goes under separate keys, and the tag records that the vendor changed
        // its photo.
        String photo = SharedPreferencesUtils.getData(act, "photoPathVender");
        assertTrue(photo, photo.startsWith("http://img.portal.example/file/img/"));
        assertEquals("true", SharedPreferencesUtils.getData(act, "updatePhotoVenderTag"));

        rename(act, "Vendor One");
    }

    @Test
    public void aPictureOverOneMegabyteIsNotUploaded() throws Exception {
        login("owner1", "owner123");
        AdmininfoAct act = openAs(1, "owner1");
        ShadowActivity.IntentForResult gallery = pick(act, R.id.admin_btn_gallery);
        File big = new File(act.getCacheDir(), "big.jpg");
        // 1100 * 1024 = 1,126,400 bytes, over 1024 * 1024 = 1,048,576.
        Files.write(big.toPath(), new byte[1100 * 1024]);
        shadowOf(act).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        waitForToast(R.string.file_cannot_exceed_1mb);
        // On refusal the picker stays open and no photo path is saved.
        assertEquals(View.VISIBLE, act.findViewById(R.id.photo_layout).getVisibility());
        assertNull(SharedPreferencesUtils.getData(act, "photoPath"));
    }
}
