/*
 * Alarm entry that exposes getters only. Nothing in this class sets its fields, so they keep
 * Java's defaults, null strings and 0 ints, until they are filled from outside.
 */
package com.calmeto.smartclient.bean;

/**
 * 告警列表项（Alarmadapter）。status 0 未处理；typle 0 告警，其余为故障。
 */
public class Alarmbean {
    private String name;
    private String time;
    private String PN;
    private String info;
    private String code;
    private String device;
    /**
     * Defaults to 0, which is the unhandled value, so an entry that was never filled reads as
     * unhandled.
     */
    private int status;
    /**
     * Defaults to 0, which counts as an alarm rather than a fault.
     */
    private int typle;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getPN() {
        return PN;
    }

    public String getInfo() {
        return info;
    }

    public String getCode() {
        return code;
    }

    public String getDevice() {
        return device;
    }

    public int getStatus() {
        return status;
    }

    public int getTyple() {
        return typle;
    }
}
