/*
 * Reads app and device state through Android system services: the installed version name, whether
 * this app's process is in the foreground, the language of the first configured locale, and the
 * window's alpha. All methods are static and keep no state. getAPPVersion only delegates to
 * getVersionName, so both return the same string.
 */
package com.calmeto.smartclient.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import java.util.List;
import java.util.Locale;

/**
 * 应用信息：版本号、前后台、语言，以及弹窗时的背景透明度。
 */
public class AppUtil {

    /**
     * 版本名（如 1.3.2.0），用于和服务端版本比较。
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package data, because only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed package lookup returns an empty string rather than null, so callers
            // comparing versions still get a non-null value.
            return "";
        }
    }

    /**
     * 显示用的版本号。
     */
    public static String getAPPVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * 设置窗口背景透明度，1f 为不透明。
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The alpha applies to the whole window, so 0.5f dims the content behind a popup. A caller
        // must later pass 1f to restore full opacity.
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 应用是否在后台：本进程不是前台进程时返回 true。
     */
    public static boolean isAppBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process whose name equals the package name is checked, which is the app's
            // default process; other processes of the app are ignored.
            if (context.getPackageName().equals(info.processName)) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // Returns false when no matching process is listed, so an unknown state counts as not in
        // the background.
        return false;
    }

    /**
     * 当前语言：0 中文，1 英文，2 其他。
     */
    public static int isZh(Context context) {
        // Only the first locale in the list is checked, and getLanguage drops the region, so both
        // zh-CN and zh-TW give 0.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            return 0;
        } else if ("en".equals(language)) {
            return 1;
        }
        return 2;
    }
}
