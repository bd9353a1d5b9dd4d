package com.calmeto.smartclient.constant;

/**
 * EventBus 消息名（MessageEvent.getMessage）。
 */
public class ConstantAction {
    /** 检查新版本失败或下载失败 */
    public static final String UPDATE_REQUEST_FAILED = "update_request_failed";
    /** 有新版本 */
    public static final String UPDATE_REQUEST_NEW_VERSION = "update_request_new_version";
    /** 需要检查 GPS（定位）是否打开 */
    public static final String GPS_CHECK = "gps_check";
}
