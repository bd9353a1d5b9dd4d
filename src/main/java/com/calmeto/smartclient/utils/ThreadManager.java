/*
 * Lazily creates one main-looper Handler and returns the same instance to every caller. The lock
 * stops two threads from each creating one on first use.
 */
package com.calmeto.smartclient.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程工具：主线程 Handler。
 */
public class ThreadManager {
    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
