/*
 * Mutable name and value pair for one row of collector details, filled through its setters.
 */
package com.calmeto.smartclient.link.bean;

/**
 * 采集器信息的一行：名称与值
 */
public class CollectorMsg {
    private String name;
    private String val;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
