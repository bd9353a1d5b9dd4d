/*
 * Checks the snapshot list screen: real JPEG files carrying an EXIF capture time are written into
 * the app's image folder on external storage, then FileActivity is started and its XListView rows,
 * empty-state view and item taps are inspected. Rows are built through the adapter wrapped inside
 * the list's header/footer adapter. A synthetic drag drives the pull-to-refresh path. Whether a
 * file is written before or after the activity starts decides whether the first scan or the rescan
 * has to find it.
 */
package com.calmeto.smartclient.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;


import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.FileActivity;
import com.calmeto.smartclient.xlistview.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FileActivityTest extends AppTest {

    /** A JPEG snapshot taken at time (EXIF) in /sdcard/<app name>/image. */
    private static File snapshot(String name, String time) throws Exception {
        String app = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        File dir = new File(Environment.getExternalStorageDirectory(), app + "/image");
        dir.mkdirs();
        File f = new File(dir, name);
        // ImageIO writes a blank 64×48 picture as a real JPEG so ExifInterface can open it; the
        // time goes into the EXIF DateTime tag and saveAttributes writes it back into the file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, time);
        exif.saveAttributes();
        return f;
    }

    private static View row(XListView lv, int i) {
        // Builds a fresh row for data position i straight from the wrapped adapter, so header and
        // footer views never shift the index and nothing needs layout or scrolling.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
    }

    private static void pullDown(View list) {
        // A press at y=100 dragged to y=600 within 60 ms is a 500 px downward pull, released at
        // its lowest point.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @After
    public void laxPolicy() {
        // Restores the lenient VM policy after every test so the fatal file-Uri check set in one
        // test does not carry into later tests in the same process.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    @Test
    public void snapshotsAreListedWithTheirTimeAndATapOpensOne() throws Exception {
        // as on Android 7+ for an app targeting it: a file:// Uri handed to another app is refused
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        File shot = snapshot("1718007300000.jpg", "2024:06:10 08:15:00");
        FileActivity a = Robolectric.setupActivity(FileActivity.class);
        XListView lv = a.findViewById(R.id.file_listview);
        assertEquals(View.GONE, a.findViewById(R.id.no_recode).getVisibility());
        // Subtracting header and footer views leaves the data rows; the single snapshot must give
        // exactly 1.
        assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        View row = row(lv, 0);
        assertEquals(shot.getName(), ((TextView) row.findViewById(R.id.list_name)).getText().toString());
        assertEquals("2024:06:10 08:15:00", ((TextView) row.findViewById(R.id.list_time)).getText().toString());

        // ListView positions count header views, so the first data row sits at position
        // getHeaderViewsCount().
        lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/*", viewer.getType());
        assertEquals(shot.getName(), viewer.getData().getLastPathSegment());
    }

    @Test
    public void pullingTheListDownShowsANewSnapshot() throws Exception {
        FileActivity a = Robolectric.setupActivity(FileActivity.class);
        XListView lv = a.findViewById(R.id.file_listview);
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_recode).getVisibility());
        File shot = snapshot("1718007400000.jpg", "2024:06:10 08:16:40");
        // The file appears only after the first scan, so the row can come only from the rescan
        // that the pull triggers.
        pullDown(lv);
        assertEquals(View.GONE, a.findViewById(R.id.no_recode).getVisibility());
        assertEquals(shot.getName(), ((TextView) row(lv, 0).findViewById(R.id.list_name)).getText().toString());
    }
}
