/*
 * Covers a vendor adding sub-accounts, editing a sub-account's fields, status and password, and
 * moving accounts between groups and managing those groups, each time against the stub server.
 * Each test first logs in through AppTest, so all requests are signed with that session. Screens
 * are opened with the extras their callers would pass and driven by typing and clicking. The
 * outcome is then checked by querying the server directly through answer and groups rather than
 * trusting the screen. Toast checks either read the latest toast right away, for checks done on
 * the device, or wait for one that comes from a server reply.
 */
package com.calmeto.smartclient.vender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.AdddislActivity;
import com.calmeto.smartclient.activitys.EditSubAccountActivity;
import com.calmeto.smartclient.activitys.GroupActivity;
import com.calmeto.smartclient.activitys.GroupsManageAct;
import com.calmeto.smartclient.bean.Jingxiaoshangbean;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A vendor's sub-accounts (AdddislActivity, EditSubAccountActivity) and groups (GroupActivity, GroupsManageAct). */
@RunWith(RobolectricTestRunner.class)
public class SubAccountTest extends AppTest {
    /**
     * The application context used to sign direct requests and to resolve expected strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Package-visible so that MonthAlarmActTest can log in the same way.
     */
    static void login(String user, String pwd) {
        loginAs(user, pwd);
    }

    /** The reply to a request signed with the stored vendor session. */
    private JSONObject answer(String action) throws Exception {
        // A one-element array, because the Handler lambda can only write to an effectively final
        // variable.
        String[] reply = new String[1];
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(app, new Handler(msg -> {
            reply[0] = String.valueOf(msg.obj);
            return true;
        }), Utils.venderfomaturl(app, action), false, "");
        waitFor(() -> reply[0] != null);
        // The whole reply is parsed, so a reply that is not JSON fails the test with a
        // JSONException.
        return new JSONObject(reply[0]);
    }

    /** "name (members)" of each of the vendor's groups, as the server holds them. */
    private String groups() throws Exception {
        // The vendor's groups as the server lists them, in its order; unclassified accounts are
        // not a group here.
        JSONArray a = answer("&action=queryAccountGroup").getJSONObject("dat").getJSONArray("group");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.length(); i++) {
            s.append(a.getJSONObject(i).getString("name")).append(" (").append(a.getJSONObject(i).getInt("memberCount")).append(") ");
        }
        return s.toString().trim();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        // setClass changes the given Intent itself, and setup takes the activity through create,
        // start and resume.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Fields are typed in the order of ids: name, password, confirmation, email, phone, so at
     * least five values are needed; dealer selects the distributor form.
     */
    private static AdddislActivity addScreen(boolean dealer, String... fields) {
        AdddislActivity a = open(AdddislActivity.class, new Intent().putExtra("usertyple", dealer));
        int[] ids = {R.id.nameed, R.id.passed, R.id.makesure_pass, R.id.emailed, R.id.phoneed};
        for (int i = 0; i < ids.length; i++) type(a.getWindow().getDecorView(), ids[i], fields[i]);
        // Confirms only after every field is filled, so one click covers both the checks made on
        // the device and the request to the server.
        a.findViewById(R.id.sure).performClick();
        return a;
    }

    @Test
    public void vendorAddsADistributorAndAPlantOwnerWhoThenLogIn() throws Exception {
        login("vendor1", "vendor123");
        // The vendor's code is set by hand because VendermainAct is never opened in this test; the
        // server stores "V001" as the new distributor's code.
        Utils.vcode = "V001,"; // as VendermainAct keeps it from the vendor's queryAccountInfo
        AdddislActivity dealer = addScreen(true, "dealer9", "secret9", "secret9", "d9@example.com", "13800000009");
        // Opening with usertyple true labels the form as a distributor.
        assertEquals(app.getString(R.string.jinxiaos), text(dealer.getWindow().getDecorView(), R.id.typle));
        waitFor(dealer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dealer).getResultCode());
        AdddislActivity owner = addScreen(false, "owner9", "secret8", "secret8", "o9@example.com", "13800000019");
        waitFor(owner::isFinishing);

        // the passwords travelled rc4-encrypted with the vendor's secret; the server keeps the accounts
        login("owner9", "secret8");
        // Logging in as each new account shows the server kept it with its password: role 0 marks
        // the owner and venderrol 2 the distributor.
        assertEquals(0, SharedPreferencesUtils.getsum(app, "role"));
        login("dealer9", "secret9");
        assertEquals(2, SharedPreferencesUtils.getsum(app, "venderrol"));
        JSONObject dat = answer("&action=queryAccountInfo").getJSONObject("dat");
        assertEquals("d9@example.com", dat.getString("email"));
        assertEquals("V001", dat.getJSONObject("dist").getJSONArray("vcode").getString(0));
    }

    @Test
    public void mismatchedPasswordsABadEmailOrATakenNameAreRefused() {
        login("vendor1", "vendor123");
        // The confirmation differs from the password, so the toast appears at once and no request
        // is sent.
        AdddislActivity a = addScreen(false, "owner9", "secret8", "secret7", "o9@example.com", "13800000019");
        assertEquals(app.getString(R.string.regpage_pwd_inconstent_tip), ShadowToast.getTextOfLatestToast());
        // An email without "@" is refused the same way.
        a = addScreen(false, "owner9", "secret8", "secret8", "o9.example.com", "13800000019");
        assertEquals(app.getString(R.string.regpage_email_format_tip), ShadowToast.getTextOfLatestToast());
        // owner2 already exists, so the server replies with a duplicate error and the screen stays
        // open.
        a = addScreen(false, "owner2", "secret8", "secret8", "o9@example.com", "13800000019");
        waitForToast(R.string.ERR_DUPLICATE_OPER);
        assertFalse(a.isFinishing());
    }

    /** The sub-account as VenderSubAccountManageActivity passes it in EXTRA_DATA. */
    private static Jingxiaoshangbean bean(int uid, String usr, boolean enable) {
        // Values are written in the order Jingxiaoshangbean's CREATOR reads them: uid, user name,
        // two strings, the enable flag as a byte, an int, six strings and a string list.
        Parcel p = Parcel.obtain();
        p.writeInt(uid);
        p.writeString(usr);
        p.writeString(null);
        p.writeString(null);
        p.writeByte((byte) (enable ? 1 : 0));
        p.writeInt(0);
        for (int i = 0; i < 6; i++) p.writeString(null);
        p.writeStringList(null);
        // Rewinds to the start; without it the CREATOR would read from the end of the written
        // data.
        p.setDataPosition(0);
        return Jingxiaoshangbean.CREATOR.createFromParcel(p);
    }

    /** Opens the edit screen as VenderSubAccountManageActivity does, types into field and confirms. */
    private static EditSubAccountActivity edit(int status, Jingxiaoshangbean bean, int field, String value) {
        // Clears earlier toasts so that waiting for the success toast cannot match one left by the
        // previous edit.
        ShadowToast.reset();
        EditSubAccountActivity a = open(EditSubAccountActivity.class, new Intent()
                .putExtra(EditSubAccountActivity.EXTRA_STATUS, status).putExtra(EditSubAccountActivity.EXTRA_DATA, bean));
        // A field of 0 skips typing, so the screen confirms with what it shows.
        if (field != 0) type(a.getWindow().getDecorView(), field, value);
        a.findViewById(R.id.btn_confirm).performClick();
        return a;
    }

    @Test
    public void vendorChangesPhoneEmailDescriptionAndStatusOfASubAccount() throws Exception {
        login("vendor1", "vendor123");
        Jingxiaoshangbean owner2 = bean(4, "owner2", true);
        EditSubAccountActivity a = edit(EditSubAccountActivity.STATUS_PHONE, owner2, R.id.et_phone, "13900000004");
        // The title follows EXTRA_STATUS: the phone status uses the admin phone title.
        assertEquals(app.getString(R.string.admin_phone), text(a.getWindow().getDecorView(), R.id.tv_title));
        waitForToast(R.string.sub_info_set_success);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        edit(EditSubAccountActivity.STATUS_EMAIL, owner2, R.id.et_email, "o2@new.example");
        waitForToast(R.string.sub_info_set_success);
        edit(EditSubAccountActivity.STATUS_DESC, owner2, R.id.et_desc, "Roof & barn");
        waitForToast(R.string.sub_info_set_success);
        a = open(EditSubAccountActivity.class, new Intent().putExtra(EditSubAccountActivity.EXTRA_DATA, owner2)
                .putExtra(EditSubAccountActivity.EXTRA_STATUS, EditSubAccountActivity.STATUS_ACCOUNT_ENABLE));
        // The enable screen starts from the bean's flag, here enabled.
        assertTrue(((RadioButton) a.findViewById(R.id.rb_enable)).isChecked());
        a.findViewById(R.id.rb_disable).performClick();
        a.findViewById(R.id.btn_confirm).performClick();
        waitForToast(R.string.account_enable_disable_ok);

        // what VenderSubAccountManageActivity reloads on RESULT_OK
        JSONObject dat = answer("&action=queryAccountInfo&uid=4").getJSONObject("dat");
        assertEquals("13900000004", dat.getString("mobile"));
        assertEquals("o2@new.example", dat.getString("email"));
        assertEquals("Roof & barn", dat.getString("desc"));
        // The disable chosen above is stored as enable false.
        assertFalse(dat.getBoolean("enable"));
    }

    @Test
    public void passwordResetChecksTheInputAndOnlyReachesOwnSubAccounts() {
        login("vendor1", "vendor123");
        Jingxiaoshangbean owner2 = bean(4, "owner2", true);
        EditSubAccountActivity a = open(EditSubAccountActivity.class, new Intent()
                .putExtra(EditSubAccountActivity.EXTRA_STATUS, EditSubAccountActivity.STATUS_PWD_RESET)
                .putExtra(EditSubAccountActivity.EXTRA_DATA, owner2));
        type(a.getWindow().getDecorView(), R.id.et_pwd, "newpass1");
        type(a.getWindow().getDecorView(), R.id.et_pwd_again, "newpass2");
        a.findViewById(R.id.btn_confirm).performClick();
        // The two entries are compared first, before their length.
        assertEquals(app.getString(R.string.regpage_pwd_inconstent_tip), ShadowToast.getTextOfLatestToast());
        type(a.getWindow().getDecorView(), R.id.et_pwd, "new");
        type(a.getWindow().getDecorView(), R.id.et_pwd_again, "new");
        a.findViewById(R.id.btn_confirm).performClick();
        // A three-letter password is refused for its length.
        assertEquals(app.getString(R.string.regpage_pwd_length_tip), ShadowToast.getTextOfLatestToast());
        type(a.getWindow().getDecorView(), R.id.et_pwd, "newpass1");
        type(a.getWindow().getDecorView(), R.id.et_pwd_again, "newpass1");
        a.findViewById(R.id.btn_confirm).performClick();
        waitForToast(R.string.reset_pwd_success);
        // owner2 can now log in with the password just set.
        login("owner2", "newpass1");

        // owner3 has no dealer: dealer1 cannot reset its password
        login("dealer1", "dealer123");
        a = open(EditSubAccountActivity.class, new Intent()
                .putExtra(EditSubAccountActivity.EXTRA_STATUS, EditSubAccountActivity.STATUS_PWD_RESET)
                .putExtra(EditSubAccountActivity.EXTRA_DATA, bean(5, "owner3", true)));
        type(a.getWindow().getDecorView(), R.id.et_pwd, "newpass1");
        type(a.getWindow().getDecorView(), R.id.et_pwd_again, "newpass1");
        a.findViewById(R.id.btn_confirm).performClick();
        waitForToast(R.string.reset_pwd_failed);
    }

    private static GroupActivity groupScreen(ListView[] list) {
        GroupActivity g = open(GroupActivity.class, new Intent()
                .putExtra(GroupActivity.EXTRA_MEMBERS, "4").putExtra(GroupActivity.EXTRA_MEMBER_COUNT, "1"));
        list[0] = g.findViewById(R.id.lv_group);
        // Three rows: unclassified at position 0, then the groups North and South.
        waitFor(() -> list[0].getAdapter().getCount() == 3);
        return g;
    }

    @Test
    public void aSubAccountMovesIntoAGroupIntoUnclassifiedAndIntoANewGroup() throws Exception {
        login("vendor1", "vendor123");
        ListView[] lv = new ListView[1];
        GroupActivity g = groupScreen(lv);
        // The title starts with the number of accounts being moved.
        assertEquals("1 " + app.getString(R.string.group_member_move_count), text(g.getWindow().getDecorView(), R.id.tv_title));
        View south = lv[0].getAdapter().getView(2, null, lv[0]);
        assertEquals("South", text(south, R.id.groupNametv));
        lv[0].performItemClick(south, 2, 2);
        waitFor(g::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
        // owner2 is now in South, next to North's two members.
        assertEquals("North (2) South (1)", groups());

        g = groupScreen(lv);
        // Row 0 is unclassified: owner2 leaves South, which drops to 0.
        lv[0].performItemClick(lv[0].getAdapter().getView(0, null, lv[0]), 0, 0); // unclassified
        waitFor(g::isFinishing);
        assertEquals("North (2) South (0)", groups());

        g = groupScreen(lv);
        g.findViewById(R.id.ll_new_group).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        name(d, "East");
        // Creating a group from this screen also moves the member into it, so East starts with 1.
        d.findViewById(R.id.btn_confirm).performClick();
        waitFor(g::isFinishing);
        assertEquals("North (2) South (0) East (1)", groups());
    }

    /** Types name into the group name dialog. */
    private static void name(Dialog d, String name) {
        ((TextView) d.findViewById(R.id.et_group_name)).setText(name);
    }

    private static String row(ListView lv, int i) {
        // The text of row i, built through the adapter so that the row does not have to be on
        // screen.
        return text(lv.getAdapter().getView(i, null, lv), R.id.groupNametv);
    }

    @Test
    public void groupsAreListedAddedRenamedAndDeleted() throws Exception {
        login("vendor1", "vendor123");
        GroupsManageAct m = Robolectric.setupActivity(GroupsManageAct.class);
        ListView lv = m.findViewById(R.id.lv_group);
        // North and South; unclassified is not listed on this screen.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals("North (2)", row(lv, 0));

        m.findViewById(R.id.ll_new_group).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        name(add, "North");
        add.findViewById(R.id.btn_confirm).performClick();
        // The duplicate name is refused and the dialog stays open, so the same dialog is used to
        // try again.
        waitForToast(R.string.group_add_fail_tip); // the name is taken
        name(add, "East");
        add.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 3);
        // Only a successful add closes the dialog and sets RESULT_OK for the caller.
        assertFalse(add.isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());

        // Row 1 is South; its edit button opens the rename dialog.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_edit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        name(rename, "South West");
        rename.findViewById(R.id.btn_confirm).performClick();
        // The member count is kept through the rename.
        waitFor(() -> "South West (0)".equals(row(lv, 1)));

        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_delete).performClick();
        // The delete button asks first; confirming the dialog sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitForToast(R.string.group_delete_success);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // Only the two other groups remain, and East still has no members.
        assertEquals("South West (0) East (0)", groups()); // North's members are unclassified now
    }
}
