/*
 * Keeps one push registration per page Context. initRegister listens for the given action and
 * starts a repeating alarm that broadcasts that action every INTERVAL. When the broadcast arrives,
 * the page asks CpsManage.init for a push message, but only if it is not a LifecycleOwner or is at
 * least RESUMED. unregister removes the receiver. Pages that pass the same action share one alarm,
 * because the PendingIntent is rebuilt from the action and the package, and that alarm is
 * cancelled only when the last registration for the action goes away. Both public methods are
 * synchronized on the singleton, so registering and unregistering never interleave.
 */
package com.calmeto.cpslib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.calmeto.cpslib.listener.ICpsCallbackListener;
import com.calmeto.cpslib.util.CpsManage;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 页面的推送消息登记：每个页面在 onCreate 登记消息类型、广播动作和回调，在 onDestroy 注销。
 * 登记时收听该动作的广播，并用 AlarmManager 定时发出它（心跳）；收到时前台页面请求一次推送消息（CpsManage.init）。
 */
public class AlarmManage {
    /** 心跳间隔 20 秒 */
    private static final long INTERVAL = 20 * 1000;
    private static AlarmManage instance;
    /**
     * Holds at most one entry per Context. The value keeps the action, so unregister can tell
     * whether another page still needs the same alarm.
     */
    private final Map<Context, Registration> registrations = new WeakHashMap<>();

    /**
     * Created lazily; synchronized so concurrent first callers get the same instance.
     */
    public static synchronized AlarmManage getInstance() {
        if (instance == null) {
            instance = new AlarmManage();
        }
        return instance;
    }

    /**
     * Pair each call with unregister(context) on the same Context, since the receiver is
     * registered on that Context itself.
     */
    public synchronized void initRegister(Context context, int adType, String action, ICpsCallbackListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // 后台的页面不请求，免得每个登记的页面都弹一次
                if (!(context instanceof LifecycleOwner) || ((LifecycleOwner) context).getLifecycle()
                        .getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    CpsManage.init(context, adType, listener);
                }
            }
        };
        IntentFilter filter = new IntentFilter(action);
        // From API 33 a runtime receiver must declare whether it is exported. It can stay private
        // because alarmIntent pins the broadcast to this package.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        registrations.put(context, new Registration(action, receiver));
        // ELAPSED_REALTIME is not a wakeup alarm. The first fire is 20 s from now and then every
        // 20 s. An equal PendingIntent for the same action replaces the earlier alarm instead of
        // adding a second one.
        alarmManager(context).setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL,
                INTERVAL, alarmIntent(context, action));
    }

    /**
     * 注销页面的广播；同一动作没有页面登记时取消闹钟。重复注销不做任何事。
     */
    public synchronized void unregister(Context context) {
        Registration registration = registrations.remove(context);
        if (registration == null) {
            return;
        }
        context.unregisterReceiver(registration.receiver);
        // Any remaining registration with the same action still relies on the shared alarm, so it
        // is kept.
        for (Registration other : registrations.values()) {
            if (other.action.equals(registration.action)) {
                return;
            }
        }
        // cancel matches because alarmIntent builds an equal PendingIntent: the same request code
        // 0, action and package.
        alarmManager(context).cancel(alarmIntent(context, registration.action));
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent alarmIntent(Context context, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent, so initRegister and
        // unregister refer to the same alarm.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    static class Registration {
        final String action;
        final BroadcastReceiver receiver;

        Registration(String action, BroadcastReceiver receiver) {
            this.action = action;
            this.receiver = receiver;
        }
    }
}
