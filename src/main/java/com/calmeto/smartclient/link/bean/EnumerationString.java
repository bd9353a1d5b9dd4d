/*
 * Holds three string-to-string maps named base, zh_cn and en_us, plus a pathKey string, each
 * stored and returned by reference.
 */
package com.calmeto.smartclient.link.bean;

import java.util.Map;

public class EnumerationString {

    private Map<String, String> base;
    private Map<String, String> zh_cn;
    private Map<String, String> en_us;
    private String pathKey;

    public Map<String, String> getBase() {
        return base;
    }

    public void setBase(Map<String, String> base) {
        this.base = base;
    }

    public Map<String, String> getZh_cn() {
        return zh_cn;
    }

    public void setZh_cn(Map<String, String> zh_cn) {
        this.zh_cn = zh_cn;
    }

    public Map<String, String> getEn_us() {
        return en_us;
    }

    public void setEn_us(Map<String, String> en_us) {
        this.en_us = en_us;
    }

    public String getPathKey() {
        return pathKey;
    }

    public void setPathKey(String pathKey) {
        this.pathKey = pathKey;
    }

    /**
     * Only defers to Object's version, so it prints the class name and identity hash, not the map
     * contents.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
