/*
 * Drives MonthAlarmAct against the stub server with its clock pinned to the 25th of the current
 * month. It checks the month's totals, percentages, top device and daily warning curve, then the
 * fault curve and the year and history periods. The chart is flattened into "label=value" strings
 * of its nonzero points, so each wait can compare the whole curve with one expected string. The
 * before and after hooks set and clear the server clock around each test.
 */
package com.calmeto.smartclient.vender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.ui.MLineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

/** The vendor's alarm statistics of this month, as Venderalarmfag opens them (no extras). */
@RunWith(RobolectricTestRunner.class)
public class MonthAlarmActTest extends AppTest {
    /** The server's clock: the 25th of this month, so that every seeded alarm (at most 20 days old) is this month's. */
    private static final LocalDate NOW = LocalDate.now().withDayOfMonth(25);

    /**
     * Runs before each test; noon on the pinned day, in the ISO form LocalDate.toString gives, for
     * example "...-25T12:00:00".
     */
    @Before
    public void fixTheServersDay() {
        System.setProperty("stub.server.now", NOW + "T12:00:00");
    }

    @After
    public void clearTheServersDay() {
        // Cleared so that later tests in the same JVM see the real date again.
        System.clearProperty("stub.server.now");
    }

    private static String text(MonthAlarmAct a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** "label=value" of each chart point with alarms. */
    private static String points(MLineChart chart) {
        LineData data = (LineData) chart.getData();
        // Only the first data set is read, which is the curve currently shown.
        List<? extends Entry> ys = data.getDataSets().get(0).getYVals();
        StringBuilder s = new StringBuilder();
        for (Entry e : ys) {
            // Days or months without alarms are skipped, the value is truncated to an int, and the
            // label is found through the entry's x index.
            if (e.getVal() > 0) s.append(data.getXVals().get(e.getXIndex())).append('=').append((int) e.getVal()).append(' ');
        }
        return s.toString().trim();
    }

    private static String day(int ago) {
        // With NOW on the 25th, day(20) is "05" and day(0) is "25".
        return String.format("%02d", NOW.minusDays(ago).getDayOfMonth());
    }

    @Test
    public void countsDailyCurveTopDevicesAndTheOtherPeriods() {
        SubAccountTest.login("vendor1", "vendor123");
        MonthAlarmAct a = Robolectric.setupActivity(MonthAlarmAct.class);
        MLineChart chart = a.findViewById(R.id.chartlin);
        // unhandled count, handled count, top 5 (once), then the warning curve of the month, one point a day
        waitFor(() -> ((LineData) chart.getData()).getXVals().size() == 25);
        assertEquals("9", text(a, R.id.sums));
        assertEquals("5", text(a, R.id.unclearsum));
        assertEquals("4", text(a, R.id.clearsum));
        // Five of nine alarms is 55.5 percent and is shown as "55%"; four of nine shows "44%", so
        // the two shares are truncated and need not add up to 100.
        assertEquals("55%", text(a, R.id.unclearbi));
        assertEquals("44%", text(a, R.id.clearbi));
        assertEquals("INV2024031002", text(a, R.id.name1));
        assertEquals("A0716512033803", text(a, R.id.pn1));
        assertEquals("2", text(a, R.id.times));
        assertEquals("1", text(a, R.id.times5));
        // The warning points add up to 6, and with the 3 faults below they make the total of 9.
        assertEquals(day(20) + "=1 " + day(12) + "=1 " + day(3) + "=1 " + day(2) + "=2 " + day(0) + "=1", points(chart));

        a.findViewById(R.id.errorbtn).performClick(); // faults
        waitFor(() -> points(chart).equals(day(6) + "=1 " + day(4) + "=1 " + day(1) + "=1"));

        a.findViewById(R.id.tv_data_choose).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView periods = popup.getContentView().findViewById(R.id.listview);
        // Row 1 of the period popup is the year, row 2 the history.
        View year = periods.getAdapter().getView(1, null, periods);
        periods.performItemClick(year, 1, 1);
        assertEquals(a.getString(R.string.date_type_year), text(a, R.id.tv_data_choose));
        String month = String.format("%02d", NOW.getMonthValue());
        waitFor(() -> points(chart).equals(month + "=3")); // one point a month, through OkHttp
        // In the year view there is one label for each month so far, so in March there are 3.
        assertEquals(NOW.getMonthValue(), ((LineData) chart.getData()).getXVals().size());

        a.findViewById(R.id.tv_data_choose).performClick();
        periods.performItemClick(periods.getAdapter().getView(2, null, periods), 2, 2);
        waitFor(() -> points(chart).equals(NOW.getYear() + "=3"));
        // a level picked in the history view stays in the history view
        a.findViewById(R.id.alarmbtn).performClick();
        // Switching the level back to warnings keeps the history period: 6 warnings in this year.
        waitFor(() -> points(chart).equals(NOW.getYear() + "=6"));
    }
}
