/*
 * Adds a collector through AddcollectAct and checks the toasts that follow the server's answers.
 * An owner adds it to plant 1; a vendor adds it to its pool. open() builds the bundle the calling
 * screens send, and add() types the alias and confirms. The vendor test then logs in as the owner
 * and adds the same code to the plant.
 */
package com.calmeto.smartclient.plant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.AddcollectAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddcollectActTest extends PlantScreens {

    /** Opens the screen as PlantInformationAct does (scanned code, plant id), or as VendermainAct does. */
    private static AddcollectAct open(String code, boolean vendor) {
        Bundle b = new Bundle();
        b.putString("code", code);
        // The vendor path passes "qid" as the id and adds the "dislist" key; the owner path passes
        // plant id "1".
        b.putString("id", vendor ? "qid" : "1");
        if (vendor) b.putString("dislist", "dislist");
        return open(AddcollectAct.class, new Intent().putExtras(b));
    }

    private static AddcollectAct add(String code, String alias, boolean vendor) {
        AddcollectAct a = open(code, vendor);
        // The alias field is found from the decor view, the root of the whole window.
        type(a.getWindow().getDecorView(), R.id.name_edt, alias);
        a.findViewById(R.id.okbtn).performClick();
        return a;
    }

    @Test
    public void anOwnerAddsACollectorToThePlant() {
        login("owner1", "owner123");
        AddcollectAct a = add("W0716599990001", "Shed WiFi", false);
        waitForToast(R.string.add_succ);
        assertTrue(a.isFinishing());
        ShadowToast.reset();
        // Adding the same code again, even under another alias, is refused as a duplicate.
        add("W0716599990001", "again", false); // it is the plant's now
        waitForToast(R.string.ERR_DUPLICATE_OPER);
    }

    @Test
    public void aVendorAddsToItsPoolFromWhichAnOwnerTakesIt() {
        login("vendor1", "vendor123");
        AddcollectAct a = add("G0716599990002", "Stock 4G", true);
        waitForToast(R.string.add_succ);
        assertTrue(a.isFinishing());
        ShadowToast.reset();
        add("G0716599990002", "again", true);
        waitForToast(R.string.ERR_DUPLICATE_OPER);

        // Logging in again switches the user, so the next add is made as the owner and takes the
        // code the vendor added.
        login("owner1", "owner123");
        ShadowToast.reset();
        add("G0716599990002", "Yard 4G", false);
        waitForToast(R.string.add_succ);
    }

    @Test
    public void aWrongPnIsRefused() {
        login("owner1", "owner123");
        AddcollectAct a = add("W07165999900AB", "", false); // a letter where the server wants digits
        waitForToast(R.string.pn_error);
        // A refused code keeps the screen open.
        assertFalse(a.isFinishing());
        ShadowToast.reset();
        // A code of only 5 characters gets the format tip instead of the pn error.
        add("W0716", "", false);
        waitForToast(R.string.regpage_collector_pn_tip);
    }
}
