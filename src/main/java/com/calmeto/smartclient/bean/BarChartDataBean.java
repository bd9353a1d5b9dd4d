/*
 * Carries chart data as a list of Kv entries plus the unit text to show with them, each field with
 * a plain getter and setter.
 */
package com.calmeto.smartclient.bean;

import java.util.List;

public class BarChartDataBean {

    List<Kv> list;

    String showUnit;

    public List<Kv> getList() {
        return list;
    }

    public void setList(List<Kv> list) {
        this.list = list;
    }

    public String getShowUnit() {
        return showUnit;
    }

    public void setShowUnit(String showUnit) {
        this.showUnit = showUnit;
    }

}
