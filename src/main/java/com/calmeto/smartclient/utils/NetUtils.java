/*
 * Checks connectivity through ConnectivityManager and shows a no-network toast when offline. Also
 * opens URLs with an ACTION_VIEW intent.
 */
package com.calmeto.smartclient.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;

/**
 * 网络相关：检查网络是否可用，用浏览器打开链接。
 */
public class NetUtils {

    /**
     * 检查网络，没有可用网络时提示用户。
     *
     * @return 是否有可用网络
     */
    public static boolean checkNetwork(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected) {
            // The toast is shown here, so callers only need the return value to decide whether to
            // stop.
            CustomToast.longToast(activity, R.string.no_network);
        }
        return connected;
    }

    /**
     * 用系统浏览器打开链接。
     */
    public static void openBrowser(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            L.e("openBrowser: no context or url");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Throws ActivityNotFoundException when nothing can handle the URL, and the catch
            // below handles that.
            context.startActivity(intent);
        } catch (Exception e) {
            // 没有可以打开链接的应用
            L.e("openBrowser failed: " + e);
        }
    }
}
