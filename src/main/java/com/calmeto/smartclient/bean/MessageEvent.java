/*
 * Immutable event that carries a name and an optional data string. The one-argument constructor
 * leaves data null, so receivers must allow for a null getData.
 */
package com.calmeto.smartclient.bean;

/**
 * EventBus 消息：message 为事件名，data 为附带的数据（可为空）。
 */
public class MessageEvent {
    private String message;
    private String data;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String message, String data) {
        this.message = message;
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
