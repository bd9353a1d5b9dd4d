/*
 * Holds three lists of RangeStringBean named base, zh_cn and en_us, the list counterpart of
 * EnumerationString's maps. Each getter returns the stored list, or null when it was never set.
 */
package com.calmeto.smartclient.link.bean;

import java.util.List;

public class RangeEnumerationStrings {

    private List<RangeStringBean> base;
    private List<RangeStringBean> zh_cn;
    private List<RangeStringBean> en_us;

    public List<RangeStringBean> getBase() {
        return base;
    }

    public void setBase(List<RangeStringBean> base) {
        this.base = base;
    }

    public List<RangeStringBean> getZh_cn() {
        return zh_cn;
    }

    public void setZh_cn(List<RangeStringBean> zh_cn) {
        this.zh_cn = zh_cn;
    }

    public List<RangeStringBean> getEn_us() {
        return en_us;
    }

    public void setEn_us(List<RangeStringBean> en_us) {
        this.en_us = en_us;
    }
}
