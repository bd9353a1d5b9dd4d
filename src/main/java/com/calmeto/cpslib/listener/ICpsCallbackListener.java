/*
 * Callbacks the host app implements so push-dialog buttons can open a link, a mini program by
 * appId and path, or an upgrade URL.
 */
package com.calmeto.cpslib.listener;

/**
 * 宿主应用对推送消息（广告、活动、通知、升级）按钮的处理。
 */
public interface ICpsCallbackListener {
    void openWebLink(String url);

    void startWeChart(String appId, String path);

    void startUpgrade(String url);
}
