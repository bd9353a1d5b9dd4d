/*
 * Plain mutable record of one device: name, pn and sn, four reading strings, a device code, an
 * address, a status and banben. Every setter stores its argument without checks; int fields
 * default to 0 and strings to null. There is no equals or hashCode override, so two instances with
 * the same pn are still different objects.
 */
package com.calmeto.smartclient.bean;

public class Jianceyibean {

    private String name;
    private String pn;
    private String sn;
    private String rizhao;
    private String huanjin;
    private String fengsu;
    private String fengxiang;
    private int devicecode;
    private int status;
    private int deviceaddr;

    private String banben;

    public int getDeviceaddr() {
        return deviceaddr;
    }

    public void setDeviceaddr(int deviceaddr) {
        this.deviceaddr = deviceaddr;
    }

    /**
     * devicecode, status and deviceaddr are plain ints with no range check, so any value a caller
     * sets is kept.
     */
    public int getDevicecode() {
        return devicecode;
    }

    public void setDevicecode(int devicecode) {
        this.devicecode = devicecode;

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

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    /**
     * The readings are raw strings and are never parsed, so units and formatting are up to the
     * caller.
     */
    public String getFengsu() {
        return fengsu;
    }

    public void setFengsu(String fengsu) {
        this.fengsu = fengsu;
    }

    public String getFengxiang() {
        return fengxiang;
    }

    public void setFengxiang(String fengxiang) {
        this.fengxiang = fengxiang;
    }

    public String getHuanjin() {
        return huanjin;
    }

    public void setHuanjin(String huanjin) {
        this.huanjin = huanjin;
    }

    public String getRizhao() {
        return rizhao;
    }

    public void setRizhao(String rizhao) {
        this.rizhao = rizhao;
    }

    public String getBanben() {
        return banben;
    }

    public void setBanben(String banben) {
        this.banben = banben;
    }
}
