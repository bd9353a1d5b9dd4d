/*
 * Tests SubadminorAct after an owner login. The list screen shows a count and one row per
 * Admininfobean fetched from the server. Adding a helper fills the form in lay2; success shows the
 * main layout again and reloads the list. A reopened screen must show the same count, proving the
 * server kept the new entry. A form missing its e-mail is stopped with a toast before anything is
 * sent.
 */
package com.calmeto.smartclient.account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.SubadminorAct;
import com.calmeto.smartclient.bean.Admininfobean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The owner's sub-administrators, opened from the owner's "me" page (no extras). */
@RunWith(RobolectricTestRunner.class)
public class SubadminorActTest extends AccountScreens {

    /**
     * Waits for the count text, which appears once the server's list has loaded.
     */
    private static SubadminorAct openList(String count) {
        SubadminorAct act = open(SubadminorAct.class, null);
        waitFor(() -> count.equals(((TextView) act.findViewById(R.id.sumstv)).getText().toString()));
        return act;
    }

    private static String user(SubadminorAct act, int i) {
        // Adapter positions map directly to Admininfobean entries.
        return ((Admininfobean) ((ListView) act.findViewById(R.id.lv)).getAdapter().getItem(i)).getUser();
    }

    @Test
    public void listsTheSubAdministratorsAndAddsOne() {
        login("owner1", "owner123");
        SubadminorAct act = openList("1");
        // The server starts with a single sub-administrator.
        assertEquals("helper1", user(act, 0));

        act.findViewById(R.id.addbtn).performClick();
        View form = act.findViewById(R.id.lay2);
        assertEquals(View.VISIBLE, form.getVisibility());
        type(form, R.id.name_ed, "helper9");
        type(form, R.id.pass_ed, "secret99");
        type(form, R.id.shouji_ed, "13900000009");
        // The plus sign in the address checks that the e-mail is not altered on its way through
        // the server.
        type(form, R.id.youjian_ed, "helper9+ops@mail.example");
        act.findViewById(R.id.finish).performClick();
        waitForToast(R.string.success);
        assertEquals(View.VISIBLE, act.findViewById(R.id.lay1).getVisibility());
        // the list shown reloads with the new one, its e-mail kept whole
        waitFor(() -> "2".equals(((TextView) act.findViewById(R.id.sumstv)).getText().toString()));
        assertEquals("helper9", user(act, 1));
        assertEquals("helper9+ops@mail.example",
                ((Admininfobean) ((ListView) act.findViewById(R.id.lv)).getAdapter().getItem(1)).getEmail());

        // A freshly opened screen loads the list from the server again.
        SubadminorAct again = openList("2");
        assertEquals("helper9", user(again, 1));
    }

    @Test
    public void aFormWithoutEmailIsNotSent() {
        login("owner1", "owner123");
        SubadminorAct act = openList("1");
        act.findViewById(R.id.addbtn).performClick();
        View form = act.findViewById(R.id.lay2);
        type(form, R.id.name_ed, "helper9");
        type(form, R.id.pass_ed, "secret99");
        type(form, R.id.shouji_ed, "13900000009");
        ShadowToast.reset();
        act.findViewById(R.id.finish).performClick();
        // Asserted without waiting, so the check runs locally during the click, before any
        // request.
        assertEquals(act.getString(R.string.empty_email_check), ShadowToast.getTextOfLatestToast());
        // The form stays open so the missing field can be filled in.
        assertEquals(View.VISIBLE, form.getVisibility());
    }
}
