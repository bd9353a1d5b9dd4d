/*
 * Starts and stops two-way audio with a camera through HCNetSDK, keeping the handle in one static
 * field. Only one talk session is tracked at a time: a new start overwrites the stored handle, and
 * stop acts on whatever handle is stored.
 */
package com.calmeto.smartclient.ui;

import com.calmeto.smartclient.utils.L;
import com.hikvision.netsdk.HCNetSDK;

/**
 * 海康摄像头语音对讲：开始时记下对讲句柄，停止时用它关闭
 */
public class VoiceTalk {
    private static final String TAG = "VoiceTalk";
    /** 对讲句柄，-1 为未开始 */
    private static int voiceTalkId = -1;

    /**
     * 用登录号在第1个语音通道开始对讲，返回句柄，小于0为失败
     */
    public static int startVoiceTalk(int loginId) {
        // A negative login id means there is no device session, so the SDK is never called.
        if (loginId < 0) {
            L.e(TAG, "please login on the device first");
            return -1;
        }
        // Stored even when negative, so a later stopVoiceTalk returns false without calling the
        // SDK.
        voiceTalkId = HCNetSDK.getInstance().NET_DVR_StartVoiceCom(loginId, 1);
        if (voiceTalkId < 0) {
            L.e(TAG, "NET_DVR_StartVoiceCom failed, error: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
        }
        return voiceTalkId;
    }

    /**
     * 停止对讲，成功返回 true
     */
    public static boolean stopVoiceTalk() {
        // No session is open, so there is nothing to stop.
        if (voiceTalkId < 0) {
            return false;
        }
        if (!HCNetSDK.getInstance().NET_DVR_StopVoiceCom(voiceTalkId)) {
            L.e(TAG, "NET_DVR_StopVoiceCom failed, error: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }
        // Reset only after a successful stop, so a failed stop can be retried with the same
        // handle.
        voiceTalkId = -1;
        return true;
    }
}
