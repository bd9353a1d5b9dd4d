/*
 * Mutable key and value pair with both kept as strings, so any numeric parsing of val happens
 * outside this class.
 */
package com.calmeto.smartclient.bean;

/**
 * 图表的一个点：key 为横轴（时间），val 为数值（字符串，使用时转 float）。
 */
public class Kv {
    private String key;
    private String val;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
