/*
 * Pairs a value with its unit and joins them for display; for example, value "50" with unit "Hz"
 * shows "50Hz".
 */
package com.calmeto.smartclient.link.bean;

/**
 * 步进枚举的一项：value 为写入值，showValue 为带单位的显示值
 */
public class StepEnumernation {
    private String value;
    private String unit;

    public StepEnumernation(String value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public String getValue() {
        return value;
    }

    public String getShowValue() {
        return value + unit;
    }

    public String getUnit() {
        return unit;
    }
}
