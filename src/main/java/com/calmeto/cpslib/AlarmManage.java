package com.calmeto.cpslib;

import android.content.Context;

import com.calmeto.cpslib.listener.ICpsCallbackListener;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 页面的推送消息登记：每个页面在 onCreate 登记消息类型、广播动作和回调，在 onDestroy 注销。
 */
public class AlarmManage {
    private static AlarmManage instance;
    private final Map<Context, Registration> registrations = new WeakHashMap<>();

    public static synchronized AlarmManage getInstance() {
        if (instance == null) {
            instance = new AlarmManage();
        }
        return instance;
    }

    public synchronized void initRegister(Context context, int adType, String action, ICpsCallbackListener listener) {
        registrations.put(context, new Registration(adType, action, listener));
    }

    public synchronized void unregister(Context context) {
        registrations.remove(context);
    }

    static class Registration {
        final int adType;
        final String action;
        final ICpsCallbackListener listener;

        Registration(int adType, String action, ICpsCallbackListener listener) {
            this.adType = adType;
            this.action = action;
            this.listener = listener;
        }
    }
}
