/*
 * Mutable row model for an energy storage device, built through setters. The identity and status
 * fields have both getters and setters. The four power strings can be set but not read back in
 * this class.
 */
package com.calmeto.smartclient.bean;

/**
 * 储能设备列表项；功率值为“数值+单位”的字符串。
 */
public class EnergyStorageBean {
    private String name;
    private String pn;
    private String sn;
    private String deviceCode;
    /**
     * The address and device code are strings here, whereas VenderdeviceBean keeps the device
     * address and device code as ints.
     */
    private String deviceAddress;
    /**
     * Raw integer status with no mapping to text in this class; it stays 0 until set.
     */
    private int status;
    /**
     * Each power value already contains its unit, for example "1.5kW", so it cannot be used as a
     * number until the unit is split off.
     */
    private String elecPower;         // 电网功率
    private String elecLoadPower;     // 负载功率
    private String elecBattaryPower;  // 电池功率
    private String elecPvPower;       // 光伏功率

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setElecPower(String elecPower) {
        this.elecPower = elecPower;
    }

    public void setElecLoadPower(String elecLoadPower) {
        this.elecLoadPower = elecLoadPower;
    }

    public void setElecBattaryPower(String elecBattaryPower) {
        this.elecBattaryPower = elecBattaryPower;
    }

    public void setElecPvPower(String elecPvPower) {
        this.elecPvPower = elecPvPower;
    }
}
