/*
 * Mutable pair of a title and a message for one detail row, set and read through plain getters and
 * setters.
 */
package com.calmeto.smartclient.bean;

/**
 * 设备详情列表的一行：标题与内容。
 */
public class Databean {
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
