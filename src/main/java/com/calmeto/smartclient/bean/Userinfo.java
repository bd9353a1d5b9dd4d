/*
 * Current user profile filled through setters. Only id and name can be read back; email, phone and
 * qName have setters only.
 */
package com.calmeto.smartclient.bean;

/**
 * 当前用户信息（queryAccountInfo）。
 */
public class Userinfo {
    private String id;
    private String name;
    private String emill;   // 拼写沿用调用处
    private String phone;
    private String qName;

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

    public void setEmill(String emill) {
        this.emill = emill;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * setqName keeps the lowercase q of the field name qName.
     */
    public void setqName(String qName) {
        this.qName = qName;
    }
}
