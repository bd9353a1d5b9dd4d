/*
 * Checks Wi-Fi names and passwords before they are written to the collector, and maps scan
 * capability text to a numeric security id.
 */
package com.calmeto.smartclient.link.util;

/**
 * 采集器 Wi-Fi 设置的校验
 */
public class Utils {

    /**
     * 检查要写给采集器的 SSID 或密码：0 合法；1 首字符为空格；2 含不可打印或非 ASCII 字符；3 含中文；
     * 4 旧版采集器（v2 为 false）只支持字母、数字与 _-.@；5 含采集器不能保存的 " 或 \
     */
    public static int ssidFormatCheck(boolean v2, String s) {
        if (s.isEmpty()) return 0;
        // The checks run in this order, so text with both a leading space and Chinese reports 3,
        // while an empty string passes as 0.
        if (s.matches(".*[\\u4e00-\\u9fa5].*")) return 3;
        if (s.charAt(0) == ' ') return 1;
        if (!s.matches("[\\x20-\\x7e]*")) return 2;
        if (!v2 && !s.matches("[A-Za-z0-9_.@-]*")) return 4;
        if (s.contains("\"") || s.contains("\\")) return 5;
        return 0;
    }

    /** 0 开放，1 WEP，2 PSK，3 EAP */
    public static int getSecurityId(String sec) {
        if (sec == null) return 0;
        // WEP is tested first, so text containing both WEP and PSK maps to 1.
        if (sec.contains("WEP")) return 1;
        if (sec.contains("PSK")) return 2;
        if (sec.contains("EAP")) return 3;
        return 0;
    }
}
