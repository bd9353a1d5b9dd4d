/*
 * Drives the account-closing flow through the UI: the me page, account security, the closing
 * application, then the password screen and the result screen. The private apply and confirm
 * helpers chain screens with next, and each next builds the activity the previous tap started. So
 * every tap that starts a screen must come before the matching next call. The tests cover an owner
 * who still has plants or sub-accounts, an owner who deletes his only plant and then applies,
 * withdraws and logs out, and a vendor.
 */
package com.calmeto.smartclient.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.HomeActivi;
import com.calmeto.smartclient.activitys.LogoMainActivity;
import com.calmeto.smartclient.activitys.account.AuthenticationActivity;
import com.calmeto.smartclient.bean.Plantlistbean;
import com.calmeto.smartclient.vender.VendermainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account security and closing the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountCloseTest extends HomeTests {

    /** From the "me" page through account security to closing the account: applies. */
    private static Activity apply(Activity home) {
        // radio4 switches the home to the me page, which makes linlay1 clickable; next then builds
        // the account security screen that the linlay1 tap started.
        home.findViewById(R.id.radio4).performClick();
        home.findViewById(R.id.linlay1).performClick();
        Activity security = next(home);
        security.findViewById(R.id.logout_account_lay).performClick();
        Activity apply = next(security);
        // This tap starts no screen by itself; the caller waits for what follows, a toast of
        // reasons or a submit dialog.
        apply.findViewById(R.id.tv_confirm_logout).performClick();
        return apply;
    }

    /** The password screen: the password given, then the result screen that opens. */
    private static Activity confirm(Activity auth, String pwd) {
        type(auth.getWindow().getDecorView(), R.id.et_password, pwd);
        auth.findViewById(R.id.tv_sure).performClick();
        // The password check answers asynchronously, so this waits for a started intent; calling
        // next before it exists would fail next's assertNotNull.
        waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
        return next(auth);
    }

    @Test
    public void plantsDevicesAndSubAccountsKeepTheAccountOpen() {
        Activity apply = apply(start("owner1", "owner123"));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("1." + apply.getString(R.string.account_still_exists), text(toast, R.id.content1));
        assertEquals("3." + apply.getString(R.string.subordinate_account), text(toast, R.id.content3));
    }

    @Test
    public void withoutPlantsTheAccountIsClosedWithThePasswordAndTheApplicationCanBeWithdrawn() throws Exception {
        Activity home = start("owner3", "owner323");
        home.findViewById(R.id.radio2).performClick();
        ListView lv = home.findViewById(R.id.plantlistview).findViewById(R.id.lv);
        // The list must hold exactly this one plant, so the swipe below hits its row and no other.
        waitFor(() -> names(lv, (Plantlistbean p) -> p.getName()).equals("Old Barn"));
        // Row 0, menu entry 0 opens the delete confirmation whose okbtn is tapped next.
        swipeMenu(lv, 0, 0);
        dialog().findViewById(R.id.okbtn).performClick();
        waitFor(() -> ShadowToast.showedToast(app().getString(R.string.delete_station_succ)));
        // Queries the server directly: ERR_NO_RECORD shows the owner has no plants left before the
        // application is made.
        assertEquals("ERR_NO_RECORD", answer("&action=webQueryPlants").getString("desc"));

        Activity apply = apply(home);
        // With no plants, apply leads to a dialog rather than the refusal toast; the dialog may
        // come late, hence the wait.
        waitFor(() -> dialog().findViewById(R.id.submit) != null);
        dialog().findViewById(R.id.submit).performClick();
        Activity auth = next(apply);
        // A wrong password must show the error toast and keep the same screen open, so confirm can
        // reuse this auth activity.
        type(auth.getWindow().getDecorView(), R.id.et_password, "wrong");
        auth.findViewById(R.id.tv_sure).performClick();
        waitForToast(R.string.ERR_USR_OR_PWD_ERROR);
        Activity result = confirm(auth, "owner323");
        result.findViewById(R.id.tv_withdrawal_application).performClick();
        dialog().findViewById(R.id.submit).performClick();
        waitForToast(R.string.revoking_logout_succeeded);
        // Withdrawing sends an owner back to the home screen.
        started(result, HomeActivi.class);
        assertEquals("ERR_NO_RECORD", answer("&action=userCancelLogout").getString("desc")); // none left

        // The result screen stays usable after withdrawing; logging out from it must reach the
        // login screen.
        result.findViewById(R.id.tv_login_out).performClick();
        dialog().findViewById(R.id.submit).performClick();
        started(result, LogoMainActivity.class);
    }

    @Test
    public void aVendorsApplicationIsSignedWithTheVendorsSession() {
        // Logging in as a vendor lands on the vendor main screen, and the vendor session stored
        // there is used by the rest of this test.
        started(welcome("vendor1", "vendor123", null), VendermainAct.class);
        // as LogoutAccountApplyActivity opens it for a vendor
        Activity result = confirm(buildFrom(new Intent(app(), AuthenticationActivity.class).putExtra("venderUserInfo", 0)), "vendor123");
        // Withdrawing as a vendor must return to the vendor main screen, not the owner home.
        result.findViewById(R.id.tv_withdrawal_application).performClick();
        dialog().findViewById(R.id.submit).performClick();
        waitForToast(R.string.revoking_logout_succeeded);
        started(result, VendermainAct.class);
    }
}
