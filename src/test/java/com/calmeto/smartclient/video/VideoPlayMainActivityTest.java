/*
 * Exercises VideoPlayMainActivity through HCNetSDK and the Player, checking recorded SDK calls and
 * player ports rather than video output. Each test registers one camera by serial, loads that
 * camera's row from the server's cameras.json, may replace its password, and starts the activity
 * with the row as the Parcelable extra. Main-looper time is advanced in small steps so delayed
 * login, playback and PTZ work can run. The wheels of the playback dialog are dragged with
 * synthetic touches to pick a time range.
 */
package com.calmeto.smartclient.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.VideoPlayMainActivity;
import com.calmeto.smartclient.bean.CameraTemp;
import com.calmeto.smartclient.ui.WheelView;
import com.calmeto.smartclient.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_TIME;

import org.MediaPlayer.PlayM4.Player;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayMainActivityTest extends AppTest {
    static final String HIK_SN = "HK20230618001";

    /** The camera row of the server's table as queryPlantCamera hands it to the app; pwd replaces the stored one. */
    static CameraTemp camera(String sn, String pwd) throws Exception {
        // Reads the JSON array bundled next to CloudServer and returns the first row whose sn
        // matches, converted by Gson; an unknown serial fails the test with the serial as message.
        try (Reader r = new InputStreamReader(CloudServer.class.getResourceAsStream("data/cameras.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(r).getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("sn").getAsString().equals(sn)) {
                    // Only this parsed copy changes, so a wrong password can be tried without
                    // touching the shared data.
                    if (pwd != null) row.addProperty("pwd", pwd);
                    return new Gson().fromJson(row, CameraTemp.class);
                }
            }
        }
        throw new AssertionError(sn);
    }

    /** The intent VideoListActivity starts a player with: the Parcelable "camera". */
    static Intent open(Class<?> player, CameraTemp camera) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("camera", camera);
        return new Intent(RuntimeEnvironment.getApplication(), player).putExtras(bundle);
    }

    @Before
    public void device() {
        // the camera on the plant's network, found through the DDNS server by its serial number
        HCNetSDK.registerDevice(HIK_SN, "192.168.1.64", 8000, "admin", "roof2023");
    }

    private static Player.Port playing(int mode) {
        // Returns the first port that is both playing and in the given stream mode, or null, so
        // live and file playback can be told apart.
        for (Player.Port p : Player.getInstance().ports.values()) if (p.playing && p.streamMode == mode) return p;
        return null;
    }

    private static void later(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Drags the wheel until the item index sits in the middle, as a finger does. */
    private static void pick(View root, int id, int index) {
        WheelView w = root.findViewById(id);
        // Each wheel row is 36 dp, truncated to whole pixels: at density 1.5 a row is 54 px, so
        // moving from item 10 to item 8 drags 2 × 54 = 108 px downward.
        float dy = (w.getCurrentItem() - index) * (int) (36 * w.getResources().getDisplayMetrics().density);
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
        assertEquals(index, w.getCurrentItem());
    }

    private static void pickTime(View root, int[] ids, int... items) {
        for (int i = 0; i < ids.length; i++) pick(root, ids[i], items[i]);
    }

    private static View button(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by text content, ignoring case; the first match is returned,
        // and no match throws IndexOutOfBoundsException.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void liveViewSnapshotTalkPtzThenPlaybackOfAPickedRange() throws Exception {
        Activity a = Robolectric.buildActivity(VideoPlayMainActivity.class, open(VideoPlayMainActivity.class, camera(HIK_SN, null))).setup().get();
        HCNetSDK sdk = HCNetSDK.getInstance();
        Button preview = a.findViewById(R.id.btn_Preview), playback = a.findViewById(R.id.btn_Playback), talk = a.findViewById(R.id.btn_Talk);
        // Live view starts without any click; each poll advances 300 ms so the delayed login and
        // start can run.
        waitFor(() -> {
            later(300);
            return playing(Player.STREAM_REALTIME) != null;
        });
        assertEquals("停止", preview.getText().toString());
        assertEquals(1, sdk.lastPreview.dwStreamType);

        playback.performClick();
        // Playback is refused while live view runs, and only a toast reports it.
        assertEquals("请先停止实时！", ShadowToast.getTextOfLatestToast());

        File dir = new File(Utils.savePath);
        // list() is null when the folder does not exist yet, which counts as no earlier files.
        List<String> before = dir.list() == null ? List.of() : Arrays.asList(dir.list());
        a.findViewById(R.id.btn_Capture).performClick();
        assertEquals(a.getString(R.string.save_capture), ShadowToast.getTextOfLatestToast());
        File shot = null;
        for (File f : dir.listFiles()) if (f.getName().endsWith(".bmp") && !before.contains(f.getName())) shot = f;
        byte[] bmp = Files.readAllBytes(shot.toPath());
        assertEquals("BM", new String(bmp, 0, 2, StandardCharsets.US_ASCII));
        // A BMP has a 54-byte header; 16 × 16 pixels at 3 bytes each add 768, so the file must be
        // 822 bytes, with no row padding because 48-byte rows are already a multiple of 4.
        assertEquals(54 + 16 * 16 * 3, bmp.length);

        talk.performClick();
        assertTrue(sdk.voiceTalkOn);
        assertEquals("停止", talk.getText().toString());
        talk.performClick();
        assertFalse(sdk.voiceTalkOn);

        button(a, "↑").performClick();
        // Fields 1 to 3 of the last PTZ call are checked right after the tap; field 3 reads 1
        // after 500 ms, so a second, delayed PTZ call must follow the tap.
        assertEquals("[1, 21, 0]", Arrays.toString(Arrays.copyOfRange(sdk.lastPtz, 1, 4)));
        later(500);
        assertEquals(1, sdk.lastPtz[3]);
        button(a, a.getString(R.string.video_action_zoom)).performClick();
        assertEquals(11, sdk.lastPtz[2]);
        later(500);

        // stopping the live view gives the button its own label back
        preview.performClick();
        assertEquals(a.getString(R.string.video_real_time_play), preview.getText().toString());
        assertEquals(null, playing(Player.STREAM_REALTIME));

        // 10 June 2024, 08:00 to 09:30
        playback.performClick();
        View wheels = ShadowDialog.getLatestDialog().findViewById(R.id.wv_year).getRootView();
        // Wheel indexes are zero-based offsets: year 24, month 5 and day 9 must come out as
        // 2024-6-10, and hour 8, minute 0 as 08:00.
        pickTime(wheels, new int[] {R.id.wv_year, R.id.wv_month, R.id.wv_day, R.id.wv_hour, R.id.wv_min}, 24, 5, 9, 8, 0);
        pickTime(wheels, new int[] {R.id.wv_year_p, R.id.wv_month_p, R.id.wv_day_p, R.id.wv_hour_p, R.id.wv_min_p}, 24, 5, 9, 9, 30);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btn_ok).performClick();
        assertFalse(picker.isShowing());
        NET_DVR_TIME from = sdk.lastPlayBackStart, to = sdk.lastPlayBackStop;
        assertEquals("2024-6-10 8:0:0", from.dwYear + "-" + from.dwMonth + "-" + from.dwDay + " " + from.dwHour + ":" + from.dwMinute + ":" + from.dwSecond);
        // The start gets second 0 and the end second 59, so the whole end minute is included.
        assertEquals("2024-6-10 9:30:59", to.dwYear + "-" + to.dwMonth + "-" + to.dwDay + " " + to.dwHour + ":" + to.dwMinute + ":" + to.dwSecond);
        assertTrue(playing(Player.STREAM_FILE) != null);
        assertEquals("停止", playback.getText().toString());
    }

    @Test
    public void liveViewPlaysAgainAfterTheScreenTurns() throws Exception {
        ActivityController<VideoPlayMainActivity> c = Robolectric.buildActivity(VideoPlayMainActivity.class, open(VideoPlayMainActivity.class, camera(HIK_SN, null))).setup();
        waitFor(() -> {
            later(300);
            return playing(Player.STREAM_REALTIME) != null;
        });
        // recreate() rebuilds the activity as a screen turn does; live view must start again on
        // the new instance.
        c.recreate();
        waitFor(() -> {
            later(300);
            return playing(Player.STREAM_REALTIME) != null;
        });
        c.pause().stop().destroy();
    }

    @Test
    public void theCameraRefusesAWrongPasswordAndNothingPlays() throws Exception {
        // This password differs from the one registered in device(), so the login is refused.
        Activity a = Robolectric.buildActivity(VideoPlayMainActivity.class, open(VideoPlayMainActivity.class, camera(HIK_SN, "old-password"))).setup().get();
        waitFor(() -> HCNetSDK.getInstance().NET_DVR_GetLastError() == HCNetSDK.NET_DVR_PASSWORD_ERROR);
        // Gives any delayed retry or start a full second to run before checking that nothing
        // started.
        later(1000);
        a.findViewById(R.id.btn_Preview).performClick();
        a.findViewById(R.id.btn_Playback).performClick();
        assertEquals(null, playing(Player.STREAM_REALTIME));
        // No dialog at all means the playback picker never opened after the failed login.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(a.getString(R.string.video_real_time_play), ((Button) a.findViewById(R.id.btn_Preview)).getText().toString());
    }
}
