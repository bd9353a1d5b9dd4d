/*
 * Plain Gson target for one push task. Gson fills the private fields by reflection from JSON keys
 * of the same name, so there are no setters. A key missing from the response leaves 0 for the int
 * fields and null for the strings, and callers must allow for both.
 */
package com.calmeto.cpslib.bean;

/**
 * 一条推送任务，Gson 解析，字段名即 JSON 键。msgType 见 ADTypeEnum；showBtn 为 1 时显示按钮；second 为活动图片的显示秒数；
 * newsVersion 形如 "V1.3.3"。
 */
public class ValueDataBean {
    private int msgType;
    private String picture;
    /**
     * Only the value 1 means "show the button"; 0, the default when the key is absent, hides it.
     */
    private int showBtn;
    private String btnUrl;
    /**
     * Seconds the event picture stays up; 0 means no automatic close in GuideDialog.
     */
    private int second;
    private String title;
    private String content;
    private String versionUrl;
    private String newsContent;
    /**
     * Compared with the local version name by CpsUtils.needUpdate.
     */
    private String newsVersion;
    private String btnValue;
    private String url;
    private String appid;
    private String path;
    private String keyValue;

    public int getMsgType() {
        return msgType;
    }

    public String getPicture() {
        return picture;
    }

    public int getShowBtn() {
        return showBtn;
    }

    public String getBtnUrl() {
        return btnUrl;
    }

    public int getSecond() {
        return second;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public String getNewsVersion() {
        return newsVersion;
    }

    public String getBtnValue() {
        return btnValue;
    }

    public String getUrl() {
        return url;
    }

    public String getAppid() {
        return appid;
    }

    public String getPath() {
        return path;
    }

    public String getKeyValue() {
        return keyValue;
    }
}
