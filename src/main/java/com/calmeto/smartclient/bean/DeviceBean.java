/*
 * Mutable record of one device with its pn, sn, name, a device code, an address, a status and
 * three energy readings. The power and energy readings are plain strings, so formatting and units
 * are left to the caller. The device code can be read and written through two accessor pairs that
 * share one field.
 */
package com.calmeto.smartclient.bean;

public class DeviceBean {

    private String pn;
    private String sn;
    //设备类型
    private int deviceocde;
    private String name;
    private String outputPower;//输出功率
    private String energyToday;//今日发电量
    private String energyTotal;//累计发电量
    private String sums1;
    private String sums2;
    private int deaddress;

    private int status;

    /**
     * getDeviceocde and getDeviceCode return the same field, so a value set through either setter
     * is seen by both getters.
     */
    public int getDeviceocde() {
       return deviceocde;
    }

    public void setDeviceocde(int deviceocde) {
        this.deviceocde = deviceocde;
    }

    /**
     * outputPower, energyToday and energyTotal are stored as given; a null stays null, and nothing
     * is parsed.
     */
    public String getOutputPower() {
        return outputPower;
    }

    public void setOutputPower(String outputPower) {
        this.outputPower = outputPower;
    }

    public String getEnergyToday() {
        return energyToday;
    }

    public void setEnergyToday(String energyToday) {
        this.energyToday = energyToday;
    }

    public String getEnergyTotal() {
        return energyTotal;
    }

    public void setEnergyTotal(String energyTotal) {
        this.energyTotal = energyTotal;
    }

    public String getSums1() {
        return sums1;
    }

    public void setSums1(String sums1) {
        this.sums1 = sums1;
    }

    public String getSums2() {
        return sums2;
    }

    public void setSums2(String sums2) {
        this.sums2 = sums2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPn() {
        return pn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getDeviceCode() {
        return deviceocde;
    }

    /**
     * The parameter is called devicetype, but it writes the same deviceocde field as
     * setDeviceocde.
     */
    public void setDeviceCode(int devicetype) {
        this.deviceocde = devicetype;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * deaddress is a plain int that defaults to 0 when it is never set.
     */
    public int getDeaddress() {
        return deaddress;
    }

    public void setDeaddress(int deaddress) {
        this.deaddress = deaddress;
    }
}
