/*
 * Broadcast receiver that hands its held activity to a newly built SkinManage every time any
 * broadcast arrives, picking the constructor by the isChild flag.
 */
package com.calmeto.smartclient.thirdsdk.broadcastreceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calmeto.smartclient.utils.SkinManage;

/**
 * 切换皮肤广播
 */
public class SkinChangeReceiver extends BroadcastReceiver {
    private Activity activity;
    /**
     * Chooses which SkinManage constructor onReceive uses; it stays false when the one-argument
     * constructor is used.
     */
    private boolean isChild = false;

    public SkinChangeReceiver(Activity activity) {
        this.activity = activity;
    }

    public SkinChangeReceiver(Activity activity, boolean isChild) {
        this.activity = activity;
        this.isChild = isChild;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and extras are never read, so every delivered broadcast builds a
        // fresh SkinManage for the same activity.
        if (isChild) {
            SkinManage skinManage = new SkinManage(activity, true);
        } else {
            SkinManage skinManage = new SkinManage(activity);
        }

    }
}
