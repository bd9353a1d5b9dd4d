/*
 * Mutable row model for one plant, filled field by field through setters. Every figure, such as
 * today's energy, current power, earnings and total generation, is stored as a preformatted string
 * rather than a number; only status is an int. uid and address can be set but have no getters in
 * this class.
 */
package com.calmeto.smartclient.bean;

/**
 * 业主电站列表项（webQueryPlants 结果逐项填入）。status 取值见 ConstantPlant。
 */
public class Plantlistbean {
    /**
     * Both ids are strings here, while VenderdeviceBean keeps pid and uid as ints.
     */
    private String pid;
    private String uid;
    private String name;
    /**
     * Raw int that defaults to 0 until setStatus is called.
     */
    private int status;
    private String imageviewpath;         // 电站图片地址
    private String daycount;              // 今日发电量
    private String simplegl;              // 当前功率
    private String address;
    /**
     * Kept apart from currency, so joining the amount with its currency is left to whoever
     * displays it.
     */
    private String profit_money;          // 单位收益
    private String currency;
    private String todayshouyi;           // 今日收益
    /**
     * All of these figures are strings, so sorting or summing them means parsing them first.
     */
    private String totalPowerGeneration;  // 累计发电量

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImageviewpath() {
        return imageviewpath;
    }

    public void setImageviewpath(String imageviewpath) {
        this.imageviewpath = imageviewpath;
    }

    public String getDaycount() {
        return daycount;
    }

    public void setDaycount(String daycount) {
        this.daycount = daycount;
    }

    public String getSimplegl() {
        return simplegl;
    }

    public void setSimplegl(String simplegl) {
        this.simplegl = simplegl;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProfit_money() {
        return profit_money;
    }

    public void setProfit_money(String profit_money) {
        this.profit_money = profit_money;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTodayshouyi() {
        return todayshouyi;
    }

    public void setTodayshouyi(String todayshouyi) {
        this.todayshouyi = todayshouyi;
    }

    public String getTotalPowerGeneration() {
        return totalPowerGeneration;
    }

    public void setTotalPowerGeneration(String totalPowerGeneration) {
        this.totalPowerGeneration = totalPowerGeneration;
    }
}
