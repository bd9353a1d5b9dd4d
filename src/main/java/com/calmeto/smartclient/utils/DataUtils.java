package com.calmeto.smartclient.utils;

/**
 * 全局状态。
 */
public class DataUtils {
    // 崩溃时由 MyApplication 重置为 false
    public static boolean isClosed;
}
