/*
 * Closes the Activity given to its constructor whenever it receives any broadcast; the action is
 * set by the IntentFilter used where it is registered.
 */
package com.calmeto.smartclient.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 子账号退出（"com.calmeto.childUserClose"）：关闭打开子账号的页面，回到上级账号。
 */
public class CloseChildUserReceiver extends BroadcastReceiver {
    /**
     * Strong reference; the owner should unregister this receiver when the Activity is destroyed.
     */
    private final Activity activity;

    public CloseChildUserReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
