package com.calmeto.smartclient.bean;

/** 分组 */
public class GroupBean {

    /** 分组ID */
    public String id;
    /** 分组名字 */
    public String name;
    /** 分组中成员数量 */
    public long memberCount;

}
