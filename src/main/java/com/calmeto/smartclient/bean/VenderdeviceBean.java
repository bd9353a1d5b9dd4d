/*
 * Mutable row model for one device in a distributor's list, with a getter and a setter for every
 * field. The text fields hold names and identifiers, while uid, pid, status, the device code and
 * the device address are ints.
 */
package com.calmeto.smartclient.bean;

/**
 * 经销商设备列表项（queryDevices 结果逐项填入）。typle 为设备码 devcode，collector 为采集器 PN。
 */
public class VenderdeviceBean {
    private String name;
    private String sn;
    private String collector;
    private String plant;
    private String yonghu;   // 用户
    private int uid;
    private int pid;
    /**
     * Raw status code with no mapping in this class; it defaults to 0 until set.
     */
    private int status;
    private int typle;
    /**
     * Held as an int, whereas DeviceWarningBean keeps devaddr as a string, so code that passes
     * either one to the same place has to convert one of them.
     */
    private int deviceadr;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCollector() {
        return collector;
    }

    public void setCollector(String collector) {
        this.collector = collector;
    }

    public String getPlant() {
        return plant;
    }

    public void setPlant(String plant) {
        this.plant = plant;
    }

    public String getYonghu() {
        return yonghu;
    }

    public void setYonghu(String yonghu) {
        this.yonghu = yonghu;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTyple() {
        return typle;
    }

    public void setTyple(int typle) {
        this.typle = typle;
    }

    public int getDeviceadr() {
        return deviceadr;
    }

    public void setDeviceadr(int deviceadr) {
        this.deviceadr = deviceadr;
    }
}
