/*
 * Debug logging under one fixed tag; a null message prints as "null".
 */
package com.calmeto.smartclient.testLog;

import android.util.Log;

/**
 * 调试日志。
 */
public class XLog {
    private static final String TAG = "XLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
