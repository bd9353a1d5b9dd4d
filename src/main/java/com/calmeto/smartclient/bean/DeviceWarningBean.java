/*
 * Warning record parsed from JSON. Several fields are public and can be read directly, while
 * alias, devaddr and usr are private and reachable only through getters.
 */
package com.calmeto.smartclient.bean;

/**
 * 设备告警，Gson 解析自 webQueryPlantsWarning 的 dat.warning[]，字段名即 JSON 键。
 * level：0 告警，其余为故障；handle：是否已处理。
 */
public class DeviceWarningBean {
    public String sn;
    public String gts;      // 发生时间
    public String pn;       // 采集器 PN
    public String desc;     // 告警信息
    public String code;     // 告警代码
    public String plant;    // 所属电站
    public int devcode;
    /**
     * Defaults to false, so a warning missing this key reads as unhandled.
     */
    public boolean handle;
    /**
     * A missing level stays 0, which counts as an alarm.
     */
    public int level;
    private String alias;
    private String devaddr; // 以字符串保存，直接作为 Intent 的 "deviceaddr"
    private String usr;

    public String getSn() {
        return sn;
    }

    public String getPn() {
        return pn;
    }

    public String getAlias() {
        return alias;
    }

    public int getDevcode() {
        return devcode;
    }

    public String getDevaddr() {
        return devaddr;
    }

    public String getUsr() {
        return usr;
    }

    public String getPlant() {
        return plant;
    }
}
