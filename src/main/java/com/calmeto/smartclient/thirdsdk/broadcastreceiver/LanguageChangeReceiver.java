/*
 * Recreates the activity it was registered on when the system locale changes.
 */
package com.calmeto.smartclient.thirdsdk.broadcastreceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 系统语言改变广播：重建注册它的界面，让文字换成新语言
 */
public class LanguageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only an Activity context can be recreated, so a receiver registered through any other
        // context ignores the broadcast.
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction()) && context instanceof Activity) {
            ((Activity) context).recreate();
        }
    }
}
