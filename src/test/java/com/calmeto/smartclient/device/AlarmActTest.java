/*
 * Tests the owner's alarm list against the server's alarm data: filtering by date range, level and
 * state, opening a device from a row, and stepping back day by day until the empty text shows.
 * rows counts only the data rows by unwrapping the XListView's HeaderViewListAdapter.
 * getItemAtPosition still counts the header, so the first alarm sits at position 1.
 */
package com.calmeto.smartclient.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.AlarmAct;
import com.calmeto.smartclient.activitys.NibianqiinfoAct;
import com.calmeto.smartclient.bean.DeviceWarningBean;
import com.calmeto.smartclient.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The owner's alarm list, opened as Mainfar opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class AlarmActTest extends DeviceScreens {

    private static int rows(XListView lv) {
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void filtersByDateLevelAndStateAndOpensTheDevice() {
        AlarmAct a = Robolectric.setupActivity(AlarmAct.class);
        XListView lv = a.findViewById(R.id.lv);
        // On opening, the list holds a single alarm, W101.
        waitFor(() -> rows(lv) == 1);
        assertEquals("W101", ((DeviceWarningBean) lv.getItemAtPosition(1)).code);
        // the calendar icon opens the date choice at once
        a.findViewById(R.id.iv_calendar).performClick();
        // btn_total widens the date range, after which all seven alarms are listed.
        popup().findViewById(R.id.btn_total).performClick();
        waitFor(() -> rows(lv) == 7);
        a.findViewById(R.id.typle_lay).performClick();
        pickInPopup(1); // faults: level 2
        // Of the seven, two are faults.
        waitFor(() -> rows(lv) == 2);
        a.findViewById(R.id.status_lay).performClick();
        pickInPopup(1); // not cleared
        // Of the two faults, one is not cleared.
        waitFor(() -> rows(lv) == 1);
        DeviceWarningBean w = (DeviceWarningBean) lv.getItemAtPosition(1);
        assertEquals("F203", w.code);
        // Position 1 is the first data row, past the header.
        lv.performItemClick(null, 1, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(NibianqiinfoAct.class.getName(), i.getComponent().getClassName());
        // The device screen gets the alarm's serial, address and code as string extras.
        assertEquals("INV2024031002", i.getStringExtra("devicesn"));
        assertEquals("2", i.getStringExtra("deviceaddr"));
        assertEquals("513", i.getStringExtra("devicecode"));
    }

    @Test
    public void aDayWithoutAlarmsShowsTheEmptyText() {
        AlarmAct a = Robolectric.setupActivity(AlarmAct.class);
        XListView lv = a.findViewById(R.id.lv);
        waitFor(() -> rows(lv) == 1);
        a.findViewById(R.id.rightview).performClick(); // today: no further
        a.findViewById(R.id.leftview).performClick();
        // One day back, the single alarm is F203.
        waitFor(() -> rows(lv) == 1 && ((DeviceWarningBean) lv.getItemAtPosition(1)).code.equals("F203"));
        a.findViewById(R.id.leftview).performClick();
        // Two days back, two alarms are listed.
        waitFor(() -> rows(lv) == 2);
        a.findViewById(R.id.leftview).performClick();
        waitFor(() -> rows(lv) == 1 && ((DeviceWarningBean) lv.getItemAtPosition(1)).code.equals("W105"));
        a.findViewById(R.id.leftview).performClick();
        // After four steps back no alarm is listed, so the wait is on alarm_tv becoming visible
        // instead of on a row count.
        waitFor(() -> a.findViewById(R.id.alarm_tv).getVisibility() == android.view.View.VISIBLE);
    }
}
