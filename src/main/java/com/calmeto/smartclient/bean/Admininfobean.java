/*
 * Plain holder for a sub-administrator's account fields. Every field is filled through a setter,
 * and only user, email and mobile can be read back.
 */
package com.calmeto.smartclient.bean;

/**
 * 子管理员（SubadminorAct 的列表项）。
 */
public class Admininfobean {
    /**
     * Identifiers are kept as strings, not numbers.
     */
    private String id;
    private String pid;
    private String user;
    private String gts;     // 创建时间
    private String email;
    private String mobile;

    public void setId(String id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setGts(String gts) {
        this.gts = gts;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUser() {
        return user;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }
}
