/*
 * Pass-through to the app's SharedPreferencesUtils for boolean flags, so push code does not depend
 * on that class directly.
 */
package com.calmeto.cpslib.util;

import android.content.Context;

import com.calmeto.smartclient.utils.SharedPreferencesUtils;

/**
 * 推送消息的标记（CALMETO_IS_AD_OPEN、CALMETO_IS_AD_SHOW），存在应用的配置里
 */
public class ADPreferencesUtils {

    public static boolean getSplash(Context context, String key) {
        return SharedPreferencesUtils.getSplash(context, key);
    }

    public static void setSplash(Context context, String key, boolean value) {
        SharedPreferencesUtils.setSplash(context, key, value);
    }
}
