/*
 * Read-only range item with long bounds, filled only by reflection-based deserialization because
 * it has neither setters nor a constructor taking values.
 */
package com.calmeto.smartclient.link.bean;

/**
 * 范围枚举的一项：数值在 [min, max] 内时显示 value
 */
public class RangeStringBean {
    private long min;
    private long max;
    private String value;

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    public String getValue() {
        return value;
    }
}
