/*
 * Holds one plant's identity, location, generation figures, earnings and emission savings, a
 * DefaultInfo reference and two pairs of chart series, as a Serializable bean. Most scalar fields
 * are String; coordinates and the profit, CO2 and SO2 values are double. The four series lists
 * start as empty ArrayLists, so their getters return a non-null list until a setter replaces it.
 * Setters store the list reference they are given, and getters hand out that same list, so changes
 * a caller makes through it show up in the Plant.
 */
package com.calmeto.smartclient.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 电站数据结构体
 */
public class Plant implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes Plant objects serialized under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String gts;
    private String img;
    private String thumbnail;
    private String name;
    private String power_generation_day;
    private String power_generation_total;
    private String power_current;
    private String plant_earnings;
    private String plant_img;
    /**
     * Stored as double, unlike the String day and total generation fields, so an unset value reads
     * as 0.0 rather than null.
     */
    private double profit_money_total;//总收益
    private String nominal_power;
    private String design_company;
    private String address;
    private String install;
    private String country;
    private String area;
    private String city;
    private String timezone;
    /**
     * Coordinates default to 0.0 when never set, and 0.0/0.0 is also a real position, so the value
     * alone cannot show that a location is missing.
     */
    private double lon;//经度
    private double lat;//纬度
    private String uid;
    private double profit_money;///收益
    /**
     * profit_coal is a String while the CO2 and SO2 savings next to it are double, so unset values
     * differ: null here, 0.0 for those two.
     */
    private String profit_coal;///节能
    private double profit_co2;///CO2减排
    private double profit_so2;///So2减排
    private String profit_money_type;///收益单位
    /**
     * Same type as RspPlantCarousel.defaultInfo; nothing in this class copies or links one to the
     * other.
     */
    private DefaultInfo defaultInfo;

    /**
     * chartx holds String labels and charty Float values; they are paired only by position, so
     * index i of one belongs to index i of the other, and nothing checks that both lists have the
     * same size. Float elements may also be null.
     */
    private List<String> chartx = new ArrayList<>();
    private List<Float> charty = new ArrayList<>();

    /**
     * Same label and value arrangement as chartx and charty, with the same position-only pairing.
     */
    private List<String> bartx = new ArrayList<>();
    private List<Float> barty = new ArrayList<>();

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getInstall() {
        return install;
    }

    public void setInstall(String install) {
        this.install = install;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPower_generation_day() {
        return power_generation_day;
    }

    public void setPower_generation_day(String power_generation_day) {
        this.power_generation_day = power_generation_day;
    }

    public String getPower_generation_total() {
        return power_generation_total;
    }

    public void setPower_generation_total(String power_generation_total) {
        this.power_generation_total = power_generation_total;
    }

    public String getPower_current() {
        return power_current;
    }

    public void setPower_current(String power_current) {
        this.power_current = power_current;
    }

    public String getPlant_earnings() {
        return plant_earnings;
    }

    public void setPlant_earnings(String plant_earnings) {
        this.plant_earnings = plant_earnings;
    }

    public String getPlant_img() {
        return plant_img;
    }

    public void setPlant_img(String plant_img) {
        this.plant_img = plant_img;
    }

    public double getProfit_money_total() {
        return profit_money_total;
    }

    public void setProfit_money_total(double profit_money_total) {
        this.profit_money_total = profit_money_total;
    }

    public String getGts() {
        return gts;
    }

    public void setGts(String gts) {
        this.gts = gts;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNominal_power() {
        return nominal_power;
    }

    public void setNominal_power(String nominal_power) {
        this.nominal_power = nominal_power;
    }

    public String getDesign_company() {
        return design_company;
    }

    public void setDesign_company(String design_company) {
        this.design_company = design_company;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getProfit_money() {
        return profit_money;
    }

    public void setProfit_money(double profit_money) {
        this.profit_money = profit_money;
    }

    public String getProfit_coal() {
        return profit_coal;
    }

    public void setProfit_coal(String profit_coal) {
        this.profit_coal = profit_coal;
    }

    public double getProfit_co2() {
        return profit_co2;
    }

    public void setProfit_co2(double profit_co2) {
        this.profit_co2 = profit_co2;
    }

    public double getProfit_so2() {
        return profit_so2;
    }

    public void setProfit_so2(double profit_so2) {
        this.profit_so2 = profit_so2;
    }

    public String getProfit_money_type() {
        return profit_money_type;
    }

    public void setProfit_money_type(String profit_money_type) {
        this.profit_money_type = profit_money_type;
    }

    public DefaultInfo getDefaultInfo() {
        return defaultInfo;
    }

    public void setDefaultInfo(DefaultInfo defaultInfo) {
        this.defaultInfo = defaultInfo;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through it changes this
     * Plant.
     */
    public List<String> getChartx() {
        return chartx;
    }

    /**
     * Replaces the initial empty list with the caller's reference; passing null makes getChartx
     * return null afterwards.
     */
    public void setChartx(List<String> chartx) {
        this.chartx = chartx;
    }

    public List<Float> getCharty() {
        return charty;
    }

    public void setCharty(List<Float> charty) {
        this.charty = charty;
    }

    public List<String> getBartx() {
        return bartx;
    }

    public void setBartx(List<String> bartx) {
        this.bartx = bartx;
    }

    public List<Float> getBarty() {
        return barty;
    }

    public void setBarty(List<Float> barty) {
        this.barty = barty;
    }
}
