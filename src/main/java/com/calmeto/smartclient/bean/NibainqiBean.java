/*
 * Holds one device's serial, address, code, device power, status, name, model, output and energy
 * values and a dataParam string, as a mutable bean with one getter and one setter per field. Power
 * and energy values are kept as Strings, so nothing here parses, rounds or converts them. toString
 * joins all eleven fields into one line, with status first.
 */
package com.calmeto.smartclient.bean;

public class NibainqiBean {
    private String sn;
    private int deviceaddar;        //逆变器设备地址
    /**
     * Integer code kept apart from the address in deviceaddar; both ints default to 0 until set,
     * so a stored 0 cannot be told apart from a value that was never set.
     */
    private int decvicecode;
    private String edpower;         //设备功率
    private int status;             //设备状态
    private String name;            //设备名称
    private String pn;              //设备型号
    private String simperpower;     //逆变器输出能量功率
    private String dayfdl;          //逆变器当日发电量
    private String totalfdl;        //逆变器累计发电量
    /**
     * Free-form text with no structure enforced here; toString quotes it like the other String
     * fields.
     */
    private String dataParam;

    public String getSn() {
        return sn;
    }

    public int getDeviceaddar() {
        return deviceaddar;
    }

    public void setDeviceaddar(int deviceaddar) {
        this.deviceaddar = deviceaddar;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getDecvicecode() {
        return decvicecode;
    }

    public void setDecvicecode(int decvicecode) {
        this.decvicecode = decvicecode;
    }

    public String getEdpower() {
        return edpower;
    }

    public void setEdpower(String edpower) {
        this.edpower = edpower;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getSimperpower() {
        return simperpower;
    }

    public void setSimperpower(String simperpower) {
        this.simperpower = simperpower;
    }

    public String getDayfdl() {
        return dayfdl;
    }

    public void setDayfdl(String dayfdl) {
        this.dayfdl = dayfdl;
    }

    public String getTotalfdl() {
        return totalfdl;
    }

    public void setTotalfdl(String totalfdl) {
        this.totalfdl = totalfdl;
    }

    public String getDataParam() {
        return dataParam;
    }

    public void setDataParam(String dataParam) {
        this.dataParam = dataParam;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so a null String field prints inside its quotes as the
        // word null, e.g. name='null', while unset int fields print as 0.
        return "NibainqiBean{" +
                "status=" + status +
                ", name='" + name + '\'' +
                ", edpower='" + edpower + '\'' +
                ", sn='" + sn + '\'' +
                ", deviceaddar=" + deviceaddar +
                ", decvicecode=" + decvicecode +
                ", pn='" + pn + '\'' +
                ", simperpower='" + simperpower + '\'' +
                ", dayfdl='" + dayfdl + '\'' +
                ", totalfdl='" + totalfdl + '\'' +
                ", dataParam='" + dataParam + '\'' +
                '}';
    }
}
