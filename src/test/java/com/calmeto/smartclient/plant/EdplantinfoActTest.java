/*
 * Edits one field of plant 1 per visit to EdplantinfoAct, choosing the field by its "typle"
 * number. It checks what the server then holds and what the screen posts on the EventBus. edit()
 * opens the screen with the bundle Plantinfoview sends, and Posts records each MessageEvent as
 * "message:data". The second test checks that refused input leaves no progress dialog showing and
 * keeps the screen open.
 */
package com.calmeto.smartclient.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.EdplantinfoAct;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EdplantinfoActTest extends PlantScreens {

    /** Opens the edit screen as Plantinfoview does: typle, qid and the field's current text. */
    private static EdplantinfoAct edit(int typle, String data) {
        Bundle b = new Bundle();
        b.putInt("typle", typle);
        b.putString("qid", "1");
        b.putString("data", data);
        return open(EdplantinfoAct.class, new Intent().putExtras(b));
    }

    /** Receives what the edit screen posts to the plant screens. */
    public static class Posts {
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent e) {
            // Each event becomes "message:data", e.g. "ratePower:null" when the data is null.
            events.add(e.getMessage() + ":" + e.getData());
        }
    }

    @Test
    public void everyFieldIsSavedByItsTyple() throws Exception {
        login("owner1", "owner123");
        Posts posts = new Posts();
        // The default bus is shared by the whole process, so Posts is unregistered again before
        // the checks.
        EventBus.getDefault().register(posts);
        // typle, new text (unit, currency or zone picked from the list)
        Object[][] edits = {{0, "Sunny Roof II"}, {1, "0.05", "MW"}, {2, "Solar Builders"}, {3, "2023-07-01"},
                {4, "中华人民共和国"}, {5, "江苏省"}, {6, "南京市"}, {7, "长埭村 20 号"}, {8, "0.9", "Euro (€)"},
                {9, "0.5"}, {10, "0.8"}, {11, "0.02"}, {12, "滨江区"}, {13, "浦沿街道"}, {14, "东信村"},
                {15, null, "(GMT +09:00) Tokyo"}};
        // From the asserts, the typles map to: 0 name, 1 capacity, 2 design company, 3 install
        // date, 4 country, 5 province, 6 city, 7 address, 8 unit price with currency, 9 coal, 10
        // CO2, 11 SO2, 12 county, 13 town, 14 village, 15 time zone.
        for (Object[] e : edits) {
            int typle = (Integer) e[0];
            // Typle 8 opens with value and currency symbol joined by '#', as "0.8#¥"; every other
            // field opens with "old".
            EdplantinfoAct a = edit(typle, typle == 8 ? "0.8#¥" : "old");
            // A null text means the field is only picked from the list, as for the time zone.
            if (e[1] != null) type(a.getWindow().getDecorView(), R.id.edtext, (String) e[1]);
            if (e.length > 2) pick(a, R.id.tv_money_select, (String) e[2]);
            // Even typles are confirmed with surebtn and odd ones with edit_save.
            a.findViewById(typle % 2 == 0 ? R.id.surebtn : R.id.edit_save).performClick();
            // Each edit must finish before the next opens, so the saves reach the server in table
            // order.
            waitFor(a::isFinishing);
        }
        EventBus.getDefault().unregister(posts);

        JSONObject p = plant(RuntimeEnvironment.getApplication(), 1);
        JSONObject address = p.getJSONObject("address"), profit = p.getJSONObject("profit");
        assertEquals("Sunny Roof II", p.getString("name"));
        // 0.05 with MW is stored as 50, a factor of 1000.
        assertEquals(50, p.getDouble("nominalPower"), 0);
        assertEquals("Solar Builders", p.getString("designCompany"));
        // The picked date is saved with " 00:00:00" appended.
        assertEquals("2023-07-01 00:00:00", p.getString("install"));
        String[] keys = {"country", "province", "city", "address", "county", "town", "village"};
        String[] values = {"中华人民共和国", "江苏省", "南京市", "长埭村 20 号", "滨江区", "浦沿街道", "东信村"};
        for (int i = 0; i < keys.length; i++) assertEquals(values[i], address.getString(keys[i]));
        // GMT+09:00 gives 9 × 3600 = 32400 seconds.
        assertEquals(32400, address.getInt("timezone"));
        assertEquals(0.9, profit.getDouble("unitProfit"), 1e-9);
        assertEquals("€", profit.getString("currency"));
        assertEquals(0.5, profit.getDouble("coal"), 1e-9);
        assertEquals(0.8, profit.getDouble("co2"), 1e-9);
        assertEquals(0.02, profit.getDouble("so2"), 1e-9);
        // the currency is kept as the symbol, as the plant screens store and read it
        assertEquals("€", SharedPreferencesUtils.getData(RuntimeEnvironment.getApplication(), "CURRENCY"));
        // only the name edit tells the plant screens a new name; the capacity edit asks them to reload
        List<String> expected = new ArrayList<>();
        expected.add("flagPlantMsgUpdate:Sunny Roof II");
        expected.add("ratePower:null");
        // The lists are compared whole, so an extra, missing or reordered post fails.
        assertEquals(expected, posts.events);
    }

    @Test
    public void aWordForANumberOrNoChangeIsRefusedWithoutAStuckDialog() {
        login("owner1", "owner123");
        // Coal, typle 9, gets a word instead of a number.
        EdplantinfoAct coal = edit(9, "0.4");
        type(coal.getWindow().getDecorView(), R.id.edtext, "abc");
        coal.findViewById(R.id.surebtn).performClick();
        waitForToast(R.string.power_update);
        Dialog d = ShadowDialog.getLatestDialog();
        // Any progress dialog shown for the save must be closed again; no dialog at all also
        // passes.
        assertTrue(d == null || !d.isShowing());
        assertFalse(coal.isFinishing());

        EdplantinfoAct installer = edit(2, "Bright Design Co.");
        // The field is confirmed with its opening text unchanged, which counts as no change.
        installer.findViewById(R.id.surebtn).performClick();
        waitForToast(R.string.no_modify);
        d = ShadowDialog.getLatestDialog();
        assertTrue(d == null || !d.isShowing());
        assertFalse(installer.isFinishing());
    }
}
