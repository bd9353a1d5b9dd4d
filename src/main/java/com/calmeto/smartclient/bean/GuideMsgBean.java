/*
 * Guide message fields that Gson fills from JSON by key and that are exposed through getters only.
 * A missing showBtn key stays 0, so the button stays hidden.
 */
package com.calmeto.smartclient.bean;

/**
 * 引导消息（CPS 接口 action=getTask 的 dat，msgType 3 与 5），Gson 解析，字段名即 JSON 键。
 * showBtn 为 1 时显示按钮；second 为显示秒数。
 */
public class GuideMsgBean {
    private String picture;
    private int showBtn;
    private String btnUrl;
    private int second;
    private String url;
    private String keyValue;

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

    public String getUrl() {
        return url;
    }

    public String getKeyValue() {
        return keyValue;
    }
}
