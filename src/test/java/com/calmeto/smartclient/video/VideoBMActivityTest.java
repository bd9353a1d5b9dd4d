/*
 * Drives VideoBMActivity against the cloud camera server and checks it only through what the app
 * logs and shows: request URLs, server replies prefixed "msg:", and camera-control answers. The
 * player intent is built with helpers shared from VideoPlayMainActivityTest. Main-looper time is
 * then advanced to force the periodic login and stream requests.
 */
package com.calmeto.smartclient.video;

import static com.calmeto.smartclient.video.VideoPlayMainActivityTest.camera;
import static com.calmeto.smartclient.video.VideoPlayMainActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.FileActivity;
import com.calmeto.smartclient.activitys.VideoBMActivity;
import com.pili.pldroid.player.widget.PLVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VideoBMActivityTest extends AppTest {
    private static final String CLOUD = "http://ipc.camera-server.example:8080/apiv2/";

    /** What the app logged: each request's URL, each reply ("msg:" + reply), each control answer. */
    private static List<String> logs(Predicate<String> which) {
        // Log lines with a null message are dropped before the filter runs; the whole log is
        // rescanned on every call, so counts grow over a test.
        return ShadowLog.getLogs().stream().map(l -> l.msg).filter(m -> m != null && which.test(m)).collect(Collectors.toList());
    }

    private static String control(Activity a, int button, int answers) {
        a.findViewById(button).performClick();
        // answers is the total number of control replies expected after this click, so calls must
        // pass 1, 2, 3 and so on in order; the newest reply is returned.
        waitFor(() -> logs(m -> m.startsWith("camera control >>>>")).size() == answers);
        List<String> replies = logs(m -> m.startsWith("camera control >>>>"));
        return replies.get(answers - 1);
    }

    @Test
    public void cloudCameraPlaysTurnsAndStopsWhenLeft() throws Exception {
        ActivityController<VideoBMActivity> c = Robolectric.buildActivity(VideoBMActivity.class,
                open(VideoBMActivity.class, camera("BM7310000021", null))).setup();
        Activity a = c.get();
        PLVideoView video = a.findViewById(R.id.videoView);
        // logged in once (on resume), the camera pushes its stream to the play server
        waitFor(() -> video.isPlaying() && logs(m -> m.startsWith("msg:") && m.contains("\"playip\"")).size() == 1);
        assertEquals("rtmp://127.0.0.1:1935/live/BM7310000021", video.videoPath);
        assertEquals("Gate", ((TextView) a.findViewById(R.id.device_name)).getText().toString());
        for (int round = 1; round <= 3; round++) { // one login and one stream request every 880 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(880));
            // A fresh local each round because the lambda needs an effectively final value; after
            // round r there must be r + 1 stream replies.
            int n = round + 1;
            waitFor(() -> logs(m -> m.startsWith("msg:") && m.contains("\"playip\"")).size() == n);
        }
        int logins = logs(m -> m.equals(CLOUD + "LoginActiona.php")).size();
        // One login on resume plus one per 880 s round gives 1 + 3 = 4 requests.
        assertEquals(4, logins);

        assertTrue(control(a, R.id.btn_up, 1).contains("\"tilt\":1"));
        assertTrue(control(a, R.id.btn_add, 2).contains("\"zoom\":1"));
        assertTrue(control(a, R.id.btn_image, 3).contains("\"mirror\":1"));
        // The fourth reply carries all five fields with every earlier button's value still set, so
        // each press changes one field of a state that is sent whole.
        assertTrue(control(a, R.id.btn_flip, 4).endsWith("\"pan\":0,\"tilt\":1,\"zoom\":1,\"mirror\":1,\"flip\":1}"));
        // the buttons neither log in again nor restart the stream
        assertEquals(logins, logs(m -> m.equals(CLOUD + "LoginActiona.php")).size());
        assertTrue(video.isPlaying());

        a.findViewById(R.id.btn_file).performClick();
        assertEquals(FileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        c.pause().stop().destroy();
        // Tearing the activity down must end with exactly one reply saying the push stopped.
        waitFor(() -> logs(m -> m.startsWith("msg:") && m.contains("push stopped")).size() == 1);
    }

    @Test
    public void aWrongPasswordOrAnOfflineCameraIsTold() throws Exception {
        Robolectric.buildActivity(VideoBMActivity.class, open(VideoBMActivity.class, camera("BM7310000021", "old-password"))).setup();
        waitForToast(R.string.camera_connect_failed);
        // Clears the first toast so the second wait can succeed only on the offline message.
        ShadowToast.reset();
        // No password override here, so the serial is the only difference from the first launch.
        Robolectric.buildActivity(VideoBMActivity.class, open(VideoBMActivity.class, camera("BM7310000035", null))).setup();
        waitForToast(R.string.camera_off_line);
    }
}
