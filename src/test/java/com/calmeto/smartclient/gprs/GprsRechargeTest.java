/*
 * Follows the GPRS data recharge flow: listing dataloggers, filling a cart limited to one load
 * type, choosing a tariff package, confirming and paying an order, WeChat's pay answer, and the
 * recharge history. The lists are XListViews with a header and footer, so rows and row translate
 * data indexes to adapter positions and build each row view from the adapter's current data. Order
 * confirmation is tested from intents made by order, which parcels a tariff package as the app
 * passes it. Logging in again inside a test changes the account for the screens built after it,
 * which is how the empty-account cases are reached.
 */
package com.calmeto.smartclient.gprs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.GPRSRechargeActivity;
import com.calmeto.smartclient.activitys.OrderConfirmActivity;
import com.calmeto.smartclient.activitys.OrderRechargeResultActivity;
import com.calmeto.smartclient.activitys.RechargeHistoryAct;
import com.calmeto.smartclient.activitys.WXRechargeActivity;
import com.calmeto.smartclient.bean.GPRSTariffPackageBean;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GprsRechargeTest extends AppTest {

    private static void login(String user, String pwd) {
        // The login screen starts the home screen; its intent is taken off the queue and not
        // built.
        shadowOf(loginAs(user, pwd)).getNextStartedActivity(); // the home screen it goes on to
    }

    /** Data rows of a list (XListView: without its header and footer). */
    private static int rows(ListView lv) {
        // E.g. 12 adapter items with one header and one footer give 10 data rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The view of data row i as the list shows it (for the footer: i = rows). */
    private static View row(ListView lv, int i) {
        // A null convertView makes the adapter build a new view, so every call reflects the data
        // at that moment.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void dataloggersOfOneLoadTypeGoToTheCartAndAPackageToTheOrder() {
        login("owner1", "owner123");
        GPRSRechargeActivity activity = Robolectric.setupActivity(GPRSRechargeActivity.class);
        ListView lv = activity.findViewById(R.id.xlv_gprs_collectors);
        // The first page holds 10 dataloggers.
        waitFor(() -> rows(lv) == 10);
        assertEquals("G0716512033802", text(row(lv, 0), R.id.tv_pn));
        assertEquals("GPRS 4G", text(row(lv, 0), R.id.tv_collector_category));
        assertEquals("Data running low", text(row(lv, 2), R.id.tv_status));
        // The bottom recharge button stays disabled while the cart is empty.
        assertFalse(activity.findViewById(R.id.tv_recharge).isEnabled());

        // The first three dataloggers share a load type and all go into the cart.
        for (int i = 0; i < 3; i++) row(lv, i).findViewById(R.id.tv_recharge).performClick();
        assertFalse(row(lv, 0).findViewById(R.id.tv_recharge).isEnabled()); // in the cart already
        row(lv, 4).findViewById(R.id.tv_recharge).performClick(); // load type 1, the cart holds type 4
        waitForToast(R.string.recharge_load_diff_tip);
        // The refused datalogger leaves the cart count at 3.
        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.tv_collector_count));

        activity.findViewById(R.id.iv_cart).performClick();
        PopupWindow cart = popup();
        assertTrue(cart.isShowing());
        ListView cartList = cart.getContentView().findViewById(R.id.lv_collectors);
        // Removing cart row 1 shifts the next datalogger into its place, lowers the count to 2 and
        // enables that datalogger's button in the main list again.
        row(cartList, 1).findViewById(R.id.tv_delete).performClick(); // G0716512033810 out again
        assertEquals("G0716512033811", text(row(cartList, 1), R.id.tv_pn));
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.tv_collector_count));
        assertTrue(row(lv, 1).findViewById(R.id.tv_recharge).isEnabled());
        cart.getContentView().findViewById(R.id.tv_recharge).performClick();
        // Recharging from the cart closes the cart and shows a new popup, told apart by identity.
        waitFor(() -> popup() != cart && popup().isShowing());
        assertFalse(cart.isShowing());

        GridView packages = popup().getContentView().findViewById(R.id.gv_tariff);
        assertEquals(3, packages.getAdapter().getCount()); // the packages of load type 4
        View second = packages.getAdapter().getView(1, null, packages);
        assertEquals("55.00", text(second, R.id.tv_money));
        // Package 1 costs 55.00 and carries number TP4024 into the order intent.
        packages.performItemClick(second, 1, 1);
        popup().getContentView().findViewById(R.id.btn_recharge).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        GPRSTariffPackageBean pack = next.getParcelableExtra(OrderConfirmActivity.EXTRA_GPRS_PACKAGE);
        assertEquals("TP4024", pack.number);
        assertEquals(Arrays.asList("G0716512033802", "G0716512033811"),
                next.getStringArrayListExtra(OrderConfirmActivity.EXTRA_GPRS_COLLECTOR_LIST));
        // Starting the order empties the cart.
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.tv_collector_count));
    }

    @Test
    public void moreDataloggersLoadOnRequestAndAnAccountWithoutAnyIsTold() {
        login("owner1", "owner123");
        GPRSRechargeActivity activity = Robolectric.setupActivity(GPRSRechargeActivity.class);
        ListView lv = activity.findViewById(R.id.xlv_gprs_collectors);
        waitFor(() -> rows(lv) == 10);
        // With 10 data rows the footer sits at data index 10, so row(lv, 10) is the footer.
        View more = row(lv, 10).findViewById(R.id.xlistview_footer_content);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The second page adds two rows, and the footer is then hidden.
        waitFor(() -> rows(lv) == 12); // owner3's datalogger is not listed
        assertEquals("G0716512033820", text(row(lv, 11), R.id.tv_pn));
        assertEquals(View.GONE, more.getVisibility());

        login("owner2", "owner223");
        Robolectric.setupActivity(GPRSRechargeActivity.class);
        // An account with no dataloggers is told so by a toast instead of an empty list.
        waitForToast(R.string.no_gprs_datalogger);
    }

    private static Intent order(String number, String... pns) {
        Parcel p = Parcel.obtain();
        p.writeStringArray(new String[] {"1", "China Mobile", number, "4", "Basic 24", "24", "72.00", "55.00", "0.76",
                "Basic 24: 24 months of data for one 4G datalogger"});
        // Rewinds the parcel so createFromParcel reads the written strings from the start.
        p.setDataPosition(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class);
        intent.putExtra(OrderConfirmActivity.EXTRA_GPRS_PACKAGE, GPRSTariffPackageBean.CREATOR.createFromParcel(p));
        intent.putStringArrayListExtra(OrderConfirmActivity.EXTRA_GPRS_COLLECTOR_LIST, new ArrayList<>(Arrays.asList(pns)));
        return intent;
    }

    @Test
    public void aPaidWithWeChatOrderIsListedUnpaidInTheHistory() {
        login("owner1", "owner123");
        Activity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                order("TP4024", "G0716512033802", "G0716512033810")).setup().get();
        View root = confirm.getWindow().getDecorView();
        assertEquals("Basic 24: 24 months of data for one 4G datalogger", text(root, R.id.tv_package_desc));
        assertEquals("55.00", text(root, R.id.tv_package_price));
        assertEquals("2", text(root, R.id.tv_collector_count));
        // The total is the price times the datalogger count: 55.00 × 2 = 110.0.
        assertEquals("Total: 110.0", text(root, R.id.tv_order_price));
        View pay = confirm.findViewById(R.id.btn_recharge_confirm);
        confirm.findViewById(R.id.rl_wechat).performClick(); // WeChat unticked: no way to pay
        assertFalse(pay.isEnabled());
        confirm.findViewById(R.id.rl_wechat).performClick();
        assertTrue(pay.isEnabled());

        pay.performClick();
        assertFalse(pay.hasOnClickListeners()); // no second order while this one is pending
        // The listener comes back once the order request has finished.
        waitFor(pay::hasOnClickListeners);
        // no WeChat app here: the pay request goes nowhere and the order stays unpaid
        assertNull(shadowOf(confirm).getNextStartedActivity());

        RechargeHistoryAct history = Robolectric.setupActivity(RechargeHistoryAct.class);
        ListView lv = history.findViewById(R.id.xlv_recharge_history);
        waitFor(() -> rows(lv) == 10);
        for (int i = 0; i < 2; i++) {
            View row = row(lv, i);
            // The order is listed once per datalogger, in the order they were passed, each unpaid
            // for 24 months at 55.00.
            assertEquals("G0716512033802 G0716512033810".split(" ")[i], text(row, R.id.tv_recharge_pn));
            assertEquals("Unpaid", text(row, R.id.tv_recharge_status));
            assertEquals("24", text(row, R.id.tv_recharge_month));
            assertEquals("55.00", text(row, R.id.tv_recharge_money));
        }
        // Both rows share one order number because one order covered both dataloggers.
        assertEquals(text(row(lv, 0), R.id.tv_order_number), text(row(lv, 1), R.id.tv_order_number));
    }

    @Test
    public void aFailedOrderLeavesThePayButtonWorking() {
        login("owner1", "owner123");
        // G0716512033806 belongs to owner3
        Activity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                order("TP4024", "G0716512033802", "G0716512033806")).setup().get();
        for (int i = 0; i < 2; i++) {
            // Clearing the toasts makes the second pass wait for a new toast, showing the button
            // still sends after a failure.
            ShadowToast.reset();
            confirm.findViewById(R.id.btn_recharge_confirm).performClick();
            waitForToast(R.string.ERR_FORBIDDEN);
        }
        // A package number the server does not know is refused with ERR_NO_RECORD.
        Activity unknown = Robolectric.buildActivity(OrderConfirmActivity.class, order("TP9999", "G0716512033802")).setup().get();
        unknown.findViewById(R.id.btn_recharge_confirm).performClick();
        waitForToast(R.string.ERR_NO_RECORD);

        RechargeHistoryAct history = Robolectric.setupActivity(RechargeHistoryAct.class);
        ListView lv = history.findViewById(R.id.xlv_recharge_history);
        waitFor(() -> rows(lv) == 10);
        assertEquals("Paid", text(row(lv, 0), R.id.tv_recharge_status)); // the newest seed order: nothing added
    }

    @Test
    public void weChatsPayAnswerOpensTheResultOnlyWhenPaid() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (String entry : new String[] {".wxapi.WXPayEntryActivity", ".wxapi.WXEntryActivity"}) {
            // Both WeChat entry points resolve to WXRechargeActivity as their target activity.
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(new Intent().setClassName(pkg, pkg + entry), 0).activityInfo;
            assertEquals(WXRechargeActivity.class.getName(), info.targetActivity);
        }
        Intent fromWeChat = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
        WXRechargeActivity cancelled = Robolectric.buildActivity(WXRechargeActivity.class, fromWeChat).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled payment closes the screen and starts nothing.
        cancelled.onResp(resp);
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        WXRechargeActivity paid = Robolectric.buildActivity(WXRechargeActivity.class, fromWeChat).setup().get();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // Only a successful payment opens the recharge result screen.
        paid.onResp(resp);
        assertTrue(paid.isFinishing());
        Intent next = shadowOf(paid).getNextStartedActivity();
        assertEquals(OrderRechargeResultActivity.class.getName(), next.getComponent().getClassName());

        Activity result = Robolectric.buildActivity(OrderRechargeResultActivity.class, next).setup().get();
        result.findViewById(R.id.btn_contact_custom_service).performClick();
        // The customer service button starts a call intent for the number checked below.
        Intent call = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000-0000000", call.getDataString());
        result.findViewById(R.id.btn_recharge_continue).performClick();
        // Continuing closes the result screen without starting another.
        assertTrue(result.isFinishing());
    }

    @Test
    public void theHistoryLoadsMoreOrdersOnRequestAndSaysWhenThereAreNone() {
        login("owner1", "owner123");
        RechargeHistoryAct history = Robolectric.setupActivity(RechargeHistoryAct.class);
        ListView lv = history.findViewById(R.id.xlv_recharge_history);
        waitFor(() -> rows(lv) == 10);
        View newest = row(lv, 0);
        // The newest order comes first.
        assertEquals("2024-11-15 10:30:00", text(newest, R.id.tv_order_time));
        assertEquals("Order no.: 20241115000011", text(newest, R.id.tv_order_number));
        assertEquals("89860012345678900019", text(newest, R.id.tv_recharge_ccid));
        View more = row(lv, 10).findViewById(R.id.xlistview_footer_content);
        more.performClick();
        // Loading more adds the one remaining order, and the footer is then hidden.
        waitFor(() -> rows(lv) == 11);
        assertEquals("Recharged", text(row(lv, 10), R.id.tv_recharge_status));
        assertEquals(View.GONE, more.getVisibility());
        // While orders are listed, tv_no_record stays empty.
        assertEquals("", text(history.getWindow().getDecorView(), R.id.tv_no_record));

        login("owner2", "owner223");
        RechargeHistoryAct none = Robolectric.setupActivity(RechargeHistoryAct.class);
        // An account without orders shows no_data and lists no rows.
        waitFor(() -> text(none.getWindow().getDecorView(), R.id.tv_no_record).equals(none.getString(R.string.no_data)));
        assertEquals(0, rows(none.findViewById(R.id.xlv_recharge_history)));
    }
}
