/*
 * Groups one plant response: device lists by kind, the Plant itself, four Kv series for current
 * power and month, year and overall energy, and a DefaultInfo. Every field has a getter and
 * setter, but all fields except jianceyi are also public, so code may read them directly; jianceyi
 * is reachable only through its accessors. No field has an initializer, so each list is null, not
 * empty, until set, and callers must check before iterating.
 */
package com.calmeto.smartclient.bean;

import java.util.List;

public class RspPlantCarousel {
    public List<CameraTemp> cameraTemp;         //摄像机
    public List<ShebeiBean> caijiqi;            //采集器
    public List<Nibainqiinfo> nibainqi;          //逆变器
    private List<Nibainqiinfo> jianceyi;        //检测仪
    public Plant plant;
    /**
     * Each Kv list is kept as given, with no ordering or size check, and nothing here aligns the
     * four series with each other.
     */
    public List<Kv> currentPower;
    public List<Kv> monthEnergy;
    public List<Kv> yearEnergy;
    public List<Kv> allEnergy;
    public DefaultInfo defaultInfo;

    public List<CameraTemp> getCameraTemp() {
        return cameraTemp;
    }

    public void setCameraTemp(List<CameraTemp> cameraTemp) {
        this.cameraTemp = cameraTemp;
    }

    public List<ShebeiBean> getCaijiqi() {
        return caijiqi;
    }

    public void setCaijiqi(List<ShebeiBean> caijiqi) {
        this.caijiqi = caijiqi;
    }

    public List<Nibainqiinfo> getJianceyi() {
        return jianceyi;
    }

    public void setJianceyi(List<Nibainqiinfo> jianceyi) {
        this.jianceyi = jianceyi;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public List<Kv> getCurrentPower() {
        return currentPower;
    }

    public void setCurrentPower(List<Kv> currentPower) {
        this.currentPower = currentPower;
    }

    public List<Kv> getMonthEnergy() {
        return monthEnergy;
    }

    public void setMonthEnergy(List<Kv> monthEnergy) {
        this.monthEnergy = monthEnergy;
    }

    public List<Kv> getYearEnergy() {
        return yearEnergy;
    }

    public void setYearEnergy(List<Kv> yearEnergy) {
        this.yearEnergy = yearEnergy;
    }

    public List<Kv> getAllEnergy() {
        return allEnergy;
    }

    public void setAllEnergy(List<Kv> allEnergy) {
        this.allEnergy = allEnergy;
    }

    public DefaultInfo getDefaultInfo() {
        return defaultInfo;
    }

    public void setDefaultInfo(DefaultInfo defaultInfo) {
        this.defaultInfo = defaultInfo;
    }

    public List<Nibainqiinfo> getNibainqi() {
        return nibainqi;
    }

    public void setNibainqi(List<Nibainqiinfo> nibainqi) {
        this.nibainqi = nibainqi;
    }
}
