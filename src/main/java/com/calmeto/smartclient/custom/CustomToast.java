/*
 * Shows toasts through one shared Toast so a new message replaces the one on screen, and moves
 * every show or cancel to the main thread. All access to mToast goes through runOnMain, which
 * keeps that field single-threaded without locks.
 */
package com.calmeto.smartclient.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局唯一的Toast：新的提示替换正在显示的提示。可在任意线程调用，显示总是在主线程进行。
 */
public class CustomToast {
    /**
     * Read and written only inside runOnMain, so only ever on the main thread.
     */
    private static Toast mToast;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void longToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void longToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void shortToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void shortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void calcelToast() {
        runOnMain(() -> {
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }
        });
    }

    private static void show(Context context, String msg, int duration) {
        // A null context or message is ignored rather than shown.
        if (context == null || msg == null) {
            return;
        }
        // The application context is captured so a pending toast never holds on to an Activity.
        final Context appContext = context.getApplicationContext();
        runOnMain(() -> {
            if (mToast != null) {
                mToast.cancel();
            }
            // The old toast is cancelled first so messages never queue up behind each other.
            mToast = Toast.makeText(appContext, msg, duration);
            mToast.show();
        });
    }

    private static void runOnMain(Runnable r) {
        // Already on the main thread the action runs at once, keeping call order; otherwise it is
        // posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
