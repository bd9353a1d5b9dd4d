/*
 * Mutable record of one device with its pn, name, sn, alias, status and several counters and
 * strings. Getters and setters simply copy values without checks. equals and hashCode depend on pn
 * alone, so two instances with the same pn count as one in sets and as the same key in maps,
 * whatever their other fields hold.
 */
package com.calmeto.smartclient.bean;

public class CaijiqiBean {
    private String pn;
    private String name;
    private String inline;
    private String unline;
    private String total;
    private String sn;
    private String alias;
    private int status;
    private String gujianbanben;
    private String lts;
    private String git;
    private int heartbeat;
    private int dat_fetch;
    private int decvicecode;
    private int deviceaddar;

    public int getDeviceaddar() {
        return deviceaddar;
    }

    public void setDeviceaddar(int deviceaddar) {
        this.deviceaddar = deviceaddar;
    }

    public int getDecvicecode() {
        return decvicecode;
    }

    public void setDecvicecode(int decvicecode) {
        this.decvicecode = decvicecode;
    }

    public int getDat_fetch() {
        return dat_fetch;
    }

    public void setDat_fetch(int dat_fetch) {
        this.dat_fetch = dat_fetch;
    }

    public int getHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(int heartbeat) {
        this.heartbeat = heartbeat;
    }

    public String getLts() {
        return lts;
    }

    public void setLts(String lts) {
        this.lts = lts;
    }

    public String getGit() {
        return git;
    }

    public void setGit(String git) {
        this.git = git;
    }

    public String getGujianbanben() {
        return gujianbanben;
    }

    public void setGujianbanben(String gujianbanben) {
        this.gujianbanben = gujianbanben;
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

    /**
     * Changing pn on an instance that already sits in a HashSet or HashMap moves its hash bucket,
     * so later lookups of that instance fail.
     */
    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getInline() {
        return inline;
    }

    public void setInline(String inline) {
        this.inline = inline;
    }

    public String getUnline() {
        return unline;
    }

    public void setUnline(String unline) {
        this.unline = unline;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Any CaijiqiBean or subclass with an equal pn matches; a null pn makes the instance unequal
     * to everything, even to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || (!(o instanceof CaijiqiBean))) return false;
        if (pn == null) return false;
        return pn.equals(((CaijiqiBean) o).getPn());
    }

    /**
     * Equal pn values give equal hashes; with a null pn the identity hash is used, which agrees
     * with equals always returning false in that case.
     */
    @Override
    public int hashCode() {
        if (pn == null) return super.hashCode();
        return pn.hashCode();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
