/*
 * Maps the numeric msgType of a push task to one of four message kinds. Code 4 has no constant, so
 * getEnumType returns null for it as for any other unknown code.
 */
package com.calmeto.cpslib.bean;

/**
 * 推送消息类型（任务的 msgType）：1 升级，2 通知（标题和正文），3 活动（图片，按钮打开链接），5 广告（url 为 JSON 时打开小程序，否则打开链接）。
 */
public enum ADTypeEnum {
    TYPE_UPDATE(1), TYPE_NOTIFICATION(2), TYPE_EVENT(3), TYPE_AD(5);

    private final int msgType;

    ADTypeEnum(int msgType) {
        this.msgType = msgType;
    }

    /**
     * 未知类型返回 null
     */
    public static ADTypeEnum getEnumType(int msgType) {
        // Linear scan over the four constants; the first one whose msgType matches wins.
        for (ADTypeEnum type : values()) {
            if (type.msgType == msgType) {
                return type;
            }
        }
        return null;
    }
}
