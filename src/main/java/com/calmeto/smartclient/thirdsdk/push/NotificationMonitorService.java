/*
 * Notification listener that logs the title and text of each posted status-bar notification and
 * does nothing when one is removed.
 */
package com.calmeto.smartclient.thirdsdk.push;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.calmeto.smartclient.utils.L;

/**
 * 监听状态栏
 */
public class NotificationMonitorService extends NotificationListenerService {

  private static final String TAG = "PUSH";

  /**
   * 接收到（添加）一个状态栏通知时调用
   *
   * @param sbn 状态栏通知
   */
  @Override
  public void onNotificationPosted(StatusBarNotification sbn) {
    Bundle bundle = sbn.getNotification().extras;
    // Bundle.getString returns null when the title or text is absent or not stored as a String,
    // which then shows as "null" in the log.
    L.e(TAG, "消息抬头：" + bundle.getString(Notification.EXTRA_TITLE) + "----消息内容：" + bundle.getString(Notification.EXTRA_TEXT));
  }

  /**
   * 删除一个状态栏通知时调用
   *
   * @param sbn 状态栏通知
   */
  @Override
  public void onNotificationRemoved(StatusBarNotification sbn) {
  }
}
