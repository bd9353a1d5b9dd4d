/*
 * Read-only title text in base, Simplified Chinese and US English forms, filled only by
 * reflection-based deserialization because it has no setters.
 */
package com.calmeto.smartclient.link.bean;

/**
 * 多语言标题：base 为缺省文字
 */
public class ProTitle {
    private String base;
    private String zh_cn;
    private String en_us;

    public String getBase() {
        return base;
    }

    public String getZh_cn() {
        return zh_cn;
    }

    public String getEn_us() {
        return en_us;
    }
}
