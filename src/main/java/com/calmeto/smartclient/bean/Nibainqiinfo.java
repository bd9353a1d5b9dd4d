/*
 * Carries one device's summary as a mutable bean: int status, code and address plus String alias,
 * serial, model, output and energy figures. RspPlantCarousel holds lists of this type for both its
 * nibainqi and jianceyi groups. An unset field reads null for Strings and 0 for ints.
 */
package com.calmeto.smartclient.bean;

public class Nibainqiinfo {
    /**
     * Plain int with no range check, so 0 is both the default and any status sent as 0.
     */
    private int status;
    private int devscode;
    private int devsaddr;
    private String alias;
    private String devssn;
    private String pn;
    /**
     * These four figures stay as String, so the text is kept exactly as set, with no parsing or
     * rounding here.
     */
    private String outpower;                        // 输出功率
    private String energyToday;                     // 当日发电
    private String energyYear;                      // 年总发电
    private String energyTotal;                     // 累计发电量

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getDevscode() {
        return devscode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDevscode(int devscode) {
        this.devscode = devscode;
    }

    public int getDevsaddr() {
        return devsaddr;
    }

    public void setDevsaddr(int devsaddr) {
        this.devsaddr = devsaddr;
    }

    public String getDevssn() {
        return devssn;
    }

    public void setDevssn(String devssn) {
        this.devssn = devssn;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getOutpower() {
        return outpower;
    }

    public void setOutpower(String outpower) {
        this.outpower = outpower;
    }

    public String getEnergyToday() {
        return energyToday;
    }

    public void setEnergyToday(String energyToday) {
        this.energyToday = energyToday;
    }

    public String getEnergyYear() {
        return energyYear;
    }

    public void setEnergyYear(String energyYear) {
        this.energyYear = energyYear;
    }

    public String getEnergyTotal() {
        return energyTotal;
    }

    public void setEnergyTotal(String energyTotal) {
        this.energyTotal = energyTotal;
    }
}
