/*
 * Builds the app's store page link from its package name and shares any text link through the
 * system chooser.
 */
package com.calmeto.smartclient.utils;

import android.content.Context;
import android.content.Intent;

import com.calmeto.smartclient.R;

/**
 * 系统分享
 */
public class ShareUtils {

    /**
     * 本应用在应用商店的下载页
     */
    public static String getAppDownloadUrl(Context context) {
        // The link follows the installed package name, so each build variant points at its own
        // listing.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * 用系统分享面板分享链接
     */
    public static void startShare(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_to));
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
