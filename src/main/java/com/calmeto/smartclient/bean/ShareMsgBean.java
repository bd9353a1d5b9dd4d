/*
 * Collects plant summary values for sharing and, through toString, joins them into a query string
 * of key=value pairs separated by &. Six values, plant name, user name, today's and total income,
 * address and create time, go through dataDeal for UTF-8 URL encoding; the other nine are appended
 * as they are, so a null among them appears as the text null. Some keys differ from field names:
 * plantUserName becomes username, plantTimeZone timeZone, plantAddress address and plantCreateTime
 * createTime.
 */
package com.calmeto.smartclient.bean;

import java.net.URLEncoder;

/**
 * 分享的实体类，toString 生成分享用的查询参数
 */
public class ShareMsgBean {

    private String plantName;
    private String plantUserName;
    private String todayPower;
    private String monthPower;
    private String yearPower;
    private String totalPower;
    private String totalIncome;
    private String co2Reduce;
    private String so2Reduce;
    private String standardCoal;
    private String installedCapacity;
    private String plantTimeZone;
    private String todayIncome;
    private String plantAddress;
    private String plantCreateTime;

    public String getPlantName() {
        return plantName;
    }

    public void setPlantName(String plantName) {
        this.plantName = plantName;
    }

    public String getStandardCoal() {
        return standardCoal;
    }

    public void setStandardCoal(String standardCoal) {
        this.standardCoal = standardCoal;
    }

    public String getTotalPower() {
        return totalPower;
    }

    public void setTotalPower(String totalPower) {
        this.totalPower = totalPower;
    }

    public String getTodayPower() {
        return todayPower;
    }

    public void setTodayPower(String todayPower) {
        this.todayPower = todayPower;
    }

    public String getMonthPower() {
        return monthPower;
    }

    public void setMonthPower(String monthPower) {
        this.monthPower = monthPower;
    }

    public String getYearPower() {
        return yearPower;
    }

    public void setYearPower(String yearPower) {
        this.yearPower = yearPower;
    }

    public String getTodayIncome() {
        return todayIncome;
    }

    public void setTodayIncome(String todayIncome) {
        this.todayIncome = todayIncome;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getCo2Reduce() {
        return co2Reduce;
    }

    public void setCo2Reduce(String co2Reduce) {
        this.co2Reduce = co2Reduce;
    }

    public String getSo2Reduce() {
        return so2Reduce;
    }

    public void setSo2Reduce(String so2Reduce) {
        this.so2Reduce = so2Reduce;
    }

    public String getPlantUserName() {
        return plantUserName;
    }

    public void setPlantUserName(String plantUserName) {
        this.plantUserName = plantUserName;
    }

    public String getInstalledCapacity() {
        return installedCapacity;
    }

    public void setInstalledCapacity(String installedCapacity) {
        this.installedCapacity = installedCapacity;
    }

    public String getPlantTimeZone() {
        return plantTimeZone;
    }

    public void setPlantTimeZone(String plantTimeZone) {
        this.plantTimeZone = plantTimeZone;
    }

    public String getPlantAddress() {
        return plantAddress;
    }

    public void setPlantAddress(String plantAddress) {
        this.plantAddress = plantAddress;
    }

    public String getPlantCreateTime() {
        return plantCreateTime;
    }

    public void setPlantCreateTime(String plantCreateTime) {
        this.plantCreateTime = plantCreateTime;
    }

    @Override
    public String toString() {
        // Starts empty so the method still returns a String, not null, if building the text
        // throws.
        String str = "";
        try {
            // For example, plantName "My Plant", a null plantUserName and todayPower "12.5" begin
            // the result as plantName=My+Plant&username=&todayPower=12.5, because dataDeal turns
            // null into an empty value and encodes the space as +, while todayPower is inserted
            // unchanged.
            str =   "plantName="+dataDeal(plantName)+"&username="+dataDeal(plantUserName)+"&todayPower="+todayPower+
                    "&todayIncome="+dataDeal(todayIncome)+"&monthPower="+monthPower+"&yearPower="+yearPower+
                    "&totalPower="+totalPower +"&totalIncome="+dataDeal(totalIncome)+"&co2Reduce="+co2Reduce+"&so2Reduce="+so2Reduce+
                    "&standardCoal="+standardCoal+"&installedCapacity="+installedCapacity+"&timeZone="+plantTimeZone+
                    "&address="+ dataDeal(plantAddress)+"&createTime="+dataDeal(plantCreateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Returns the UTF-8 URL-encoded form of code, or an empty string when code is null or encoding
     * throws, so toString never receives null from it.
     */
    private static String dataDeal(String code) {
        String codeStr = "";    //容错处理
        if (code != null) { //空值不进行转化
            try {
                // URLEncoder keeps letters, digits and . - * _ as they are, turns a space into +
                // and every other character into %XX escapes of its UTF-8 bytes, e.g. é becomes
                // %C3%A9.
                codeStr = URLEncoder.encode(code, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return codeStr;
    }
}
