/*
 * Builds the getTask request URL from WapConstant.CPS_URL and forwards version-name lookup and
 * comparison to the app's utilities.
 */
package com.calmeto.cpslib.util;

import android.content.Context;

import com.calmeto.smartclient.utils.AppUtil;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.utils.WapConstant;

/**
 * 推送任务地址与版本比较
 */
public class CpsUtils {

    /**
     * getTask 地址：WapConstant.CPS_URL，client_content 为客户端所要的内容
     */
    public static String getCpsUrl(int adType) {
        String url = WapConstant.CPS_URL;
        // Keeps everything up to and including the last '=' and appends adType. For example,
        // "a=1&b=2" with adType 5 becomes "a=1&b=5". If there is no '=', lastIndexOf gives -1 and
        // the result is just the number.
        return url.substring(0, url.lastIndexOf('=') + 1) + adType;
    }

    /**
     * withUid 为 true 时带上用户 uid
     */
    public static String getCpsUrl(boolean withUid, String uid, int adType) {
        // The uid is appended as given, with no encoding; when withUid is false nothing is added.
        return getCpsUrl(adType) + (withUid ? "&uid=" + uid : "");
    }

    public static String getVersionName(Context context) {
        return AppUtil.getVersionName(context);
    }

    /**
     * 服务端版本（前三段）比本地新
     */
    public static boolean needUpdate(String[] localVersion, String[] serverVersion) {
        // Both arguments are version strings already split into parts.
        return Utils.needUpdate(localVersion, serverVersion);
    }
}
