/*
 * Holds one micro-inverter component read from the server, plus a flag the list screen uses to
 * mark the chosen row.
 */
package com.calmeto.smartclient.eneity;

/**
 * 微逆组件，Gson 解析自 queryCollectorMicroInverse 的 dat[]，字段名即 JSON 键。
 * changeBg 只是界面选中标记，不参与解析。
 */
public class ComponentBean {
    private int id;
    private String sn;
    private int devaddr;
    private int devcode;
    private String date;
    private String name;
    private String val;     // 功率
    private transient boolean changeBg;

    public int getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public int getDevaddr() {
        return devaddr;
    }

    public int getDevcode() {
        return devcode;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }

    public boolean isChangeBg() {
        return changeBg;
    }

    /**
     * The only setter, because every other field is filled by Gson; changeBg starts false after
     * parsing.
     */
    public void setChangeBg(boolean changeBg) {
        this.changeBg = changeBg;
    }
}
