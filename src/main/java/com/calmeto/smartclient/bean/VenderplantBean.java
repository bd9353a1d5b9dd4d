/*
 * Holds one plant listing entry as a mutable bean with one getter and one setter per field. The
 * pid identifier is a String while uid is an int, unlike Plant, where both id and uid are Strings.
 * The other values, todaypower, simplepower, todaysy, path, installtime, currency, energyTotal and
 * UnitProfit, stay as text, so nothing here parses or rounds them.
 */
package com.calmeto.smartclient.bean;

public class VenderplantBean {
    private String pid;
    private String name;
    /**
     * uid and status are ints, so an unset value reads as 0 rather than null.
     */
    private int uid;
    private int status;
    private String todaypower;
    private String simplepower;
    private String todaysy;
    private String path;
    private String installtime;
    private String currency;
    private String energyTotal;
    private String UnitProfit;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUnitProfit() {
        return UnitProfit;
    }

    public void setUnitProfit(String unitProfit) {
        // Works without this. because Java names are case-sensitive: the parameter unitProfit does
        // not shadow the field UnitProfit.
        UnitProfit = unitProfit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTodaypower() {
        return todaypower;
    }

    public void setTodaypower(String todaypower) {
        this.todaypower = todaypower;
    }

    public String getSimplepower() {
        return simplepower;
    }

    public void setSimplepower(String simplepower) {
        this.simplepower = simplepower;
    }

    public String getTodaysy() {
        return todaysy;
    }

    public void setTodaysy(String todaysy) {
        this.todaysy = todaysy;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getInstalltime() {
        return installtime;
    }

    public void setInstalltime(String installtime) {
        this.installtime = installtime;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEnergyTotal(String energyTotal) {
        this.energyTotal = energyTotal;
    }

    public String getEnergyTotal() {
        return energyTotal;
    }
}
