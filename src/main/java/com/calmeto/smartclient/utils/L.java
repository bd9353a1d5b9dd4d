/*
 * Sends app logs to android.util.Log at error, info and debug levels, using "SmartClient" as the
 * tag when none is given.
 */
package com.calmeto.smartclient.utils;

import android.util.Log;

/**
 * 日志工具：对 android.util.Log 的简单封装，不传 tag 时使用默认 tag。
 */
public class L {
    private static final String TAG = "SmartClient";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log. The one-argument
        // overloads all delegate to these with the default tag.
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
