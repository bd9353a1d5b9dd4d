/*
 * Tests SkinChangeActivity, whose grid must hold four skins. Clicking one must send a broadcast
 * and save the choice. The owner's choice goes under skinData and changes SkinResUtils' colour,
 * while the vendor's goes under venderSkinData and leaves skinData unset.
 */
package com.calmeto.smartclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.SkinChangeActivity;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.SkinResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Skins, opened from either "me" page (no extras); the owner's and the vendor's choices are kept apart. */
@RunWith(RobolectricTestRunner.class)
public class SkinChangeActivityTest extends AccountScreens {

    private static Intent pick(int position) {
        SkinChangeActivity act = open(SkinChangeActivity.class, null);
        GridView grid = act.findViewById(R.id.skin_gridview);
        assertEquals(4, grid.getAdapter().getCount());
        // The position is also passed as the row id. getView builds a fresh row for the click.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The app's broadcast list keeps earlier broadcasts, so the one sent by this click is the
        // last.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void ownerPicksAGreenSkin() {
        login("owner1", "owner123");
        Intent sent = pick(2);
        assertEquals("com.calmeto.skinChange", sent.getAction());
        assertEquals("2#0", sent.getStringExtra("skinName"));
        Context app = RuntimeEnvironment.getApplication();
        // The owner's choice is stored as the position, and the skin colour follows it.
        assertEquals("2", SharedPreferencesUtils.getData(app, "skinData"));
        assertEquals(R.color.skin_title_lay_light_green, SkinResUtils.getSkinColor(app));
    }

    @Test
    public void vendorsChoiceIsKeptApart() {
        login("vendor1", "vendor123");
        pick(3);
        assertEquals("3", SharedPreferencesUtils.getData(RuntimeEnvironment.getApplication(), "venderSkinData"));
        // The vendor's pick writes only the vendor key.
        assertNull(SharedPreferencesUtils.getData(RuntimeEnvironment.getApplication(), "skinData"));
    }
}
