package com.calmeto.smartclient.link;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.ui.LinkDeviceSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkSettingTest extends LinkTest {

    /**
     * Resets toasts first, so the wait only matches the message from this command.
     */
    private void command(int row, String result) {
        ShadowToast.reset();
        tap(row);
        ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
        until(0, () -> result.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void click(ListView list, String text) {
        int pos = position(list, text);
        // getChildAt takes an index among visible children, so the first visible position is
        // subtracted from the adapter position.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void systemCommandsAndRegisterWritesFromTheSettingsTab() {
        connect();
        tap(R.id.radio3);
        command(R.id.setting_layout3, "Not supported by this collector");
        // A restart that succeeds drops the link; collectorBack waits for the second connection
        // before anything else is tapped.
        command(R.id.setting_layout1, "Done");
        collectorBack(); // restarted and back

        tap(R.id.layout_collector2);
        click((ListView) find(R.id.lv_param_list), "Grid settings");
        ActivityController<LinkDeviceSettingActivity> page = Robolectric.buildActivity(LinkDeviceSettingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        ListView rows = page.get().findViewById(R.id.listview);
        // The rows show N/A until a value has been read.
        assertEquals("Power limit|N/A|Work mode|N/A", texts(rows).substring(texts(rows).indexOf("Power")));

        click(rows, "Power limit");
        Dialog input = ShadowDialog.getLatestDialog();
        EditText value = input.findViewById(R.id.fragment_dialog_input_edittext_paramvalue);
        // The dialog reads the register before it shows the value: 80 in holding 100 appears as
        // 80%.
        until(0, () -> "80%".equals(value.getText().toString()));
        value.setText("60");
        input.findViewById(R.id.fragment_dialog_input_button_ok).performClick();
        waitForToast(R.string.local_send_success);
        until(0, () -> "60%".equals(value.getText().toString())); // read back
        assertEquals(60, (int) collector.holding.get(100));
        input.dismiss();

        ShadowToast.reset();
        click(rows, "Work mode");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.fragment_dialog_select_listview), "Feed in");
        ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
        waitForToast(R.string.local_send_success);
        // Picking Feed in writes 1 to holding register 101.
        assertEquals(1, (int) collector.holding.get(101));
        leaveAndRejoin();
        page.pause().stop().destroy();
    }

    @Test
    public void aWrittenValueMustBeANumberAndIsRoundedToTheRegister() {
        connect();
        tap(R.id.radio3);
        tap(R.id.layout_collector2);
        click((ListView) find(R.id.lv_param_list), "Grid settings");
        ActivityController<LinkDeviceSettingActivity> page = Robolectric.buildActivity(LinkDeviceSettingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        click(page.get().findViewById(R.id.listview), "Power limit");
        Dialog input = ShadowDialog.getLatestDialog();
        EditText value = input.findViewById(R.id.fragment_dialog_input_edittext_paramvalue);
        until(0, () -> "80%".equals(value.getText().toString()));
        value.setText("."); // the number keyboard's point alone
        input.findViewById(R.id.fragment_dialog_input_button_ok).performClick();
        // A lone point is rejected before anything is sent, so the register keeps 80.
        waitForToast(R.string.link_error_format);
        assertEquals(80, (int) collector.holding.get(100));

        value.setText("60.7");
        input.findViewById(R.id.fragment_dialog_input_button_ok).performClick();
        waitForToast(R.string.local_send_success);
        // 60.7 is rounded to 61, not cut down to 60.
        assertEquals(61, (int) collector.holding.get(100));
        input.dismiss();
        page.pause().stop().destroy();
    }
}
