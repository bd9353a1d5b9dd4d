/*
 * Keeps typed key-value settings in one private preferences file shared by the whole app. Every
 * accessor looks the file up again through sp. Writes use apply, so they return before the disk
 * write finishes, while later reads in the same process already see the new value. Each reader
 * catches ClassCastException and falls back to a default. A key stored as one type and read as
 * another gives null, -1 or false instead of crashing.
 */
package com.calmeto.smartclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：所有数据都保存在同一个 SharedPreferences 文件里。
 * 字符串用 setData/getData/get，整数用 setsum/getsum，布尔值用 setSplash/getSplash。
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "smartclient_config";

    private static SharedPreferences sp(Context context) {
        // Going through the application context means a passed-in Activity is never kept by the
        // preferences lookup.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存字符串，value 为 null 时删除该 key。
     */
    public static void setData(Context context, String key, String value) {
        // Removing instead of storing null keeps getData's "absent means null" rule.
        if (value == null) {
            sp(context).edit().remove(key).apply();
        } else {
            sp(context).edit().putString(key, value).apply();
        }
    }

    /**
     * 读取字符串，没有值时返回 null。
     */
    public static String getData(Context context, String key) {
        try {
            // Missing keys return null. An empty string stored earlier is returned as is.
            return sp(context).getString(key, null);
        } catch (ClassCastException e) {
            // 该 key 保存的不是字符串
            return null;
        }
    }

    /**
     * 与 getData 相同，读同一份字符串数据。
     */
    public static String get(Context context, String key) {
        return getData(context, key);
    }

    public static void setsum(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * 读取整数，没有值时返回 -1。
     */
    public static int getsum(Context context, String key) {
        try {
            // A stored -1 cannot be told apart from a missing key.
            return sp(context).getInt(key, -1);
        } catch (ClassCastException e) {
            // 该 key 保存的不是整数（如 skinData 是字符串）
            return -1;
        }
    }

    public static void setSplash(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 读取布尔值，没有值时返回 false。
     */
    public static boolean getSplash(Context context, String key) {
        return getSplash(context, key, false);
    }

    /**
     * defValue is also returned when the key holds another type.
     */
    public static boolean getSplash(Context context, String key, boolean defValue) {
        try {
            return sp(context).getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /**
     * Removes the key whatever type it holds.
     */
    public static void removeData(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
