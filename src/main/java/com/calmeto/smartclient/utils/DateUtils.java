/*
 * Formats the default time zone's offset at the current instant as a GMT string.
 */
package com.calmeto.smartclient.utils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时区
 */
public class DateUtils {

    /**
     * 系统当前时区（含夏令时），形如 "GMT+08:00"、"GMT-05:30"
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // getOffset includes daylight saving at this instant; for example, −19800000 ms gives −330
        // minutes.
        int minutes = tz.getOffset(System.currentTimeMillis()) / 60000;
        // Sign and magnitude are split, so −330 prints "GMT-05:30" rather than "-05:-30".
        return String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }
}
