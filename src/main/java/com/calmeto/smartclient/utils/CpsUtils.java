/*
 * Exposes the CPS message address by returning the WapConstant.CPS_URL constant unchanged.
 */
package com.calmeto.smartclient.utils;

/**
 * CPS 引导消息
 */
public class CpsUtils {

    /**
     * 取引导消息（广告、公告、升级）的地址
     */
    public static String getCpsUrl() {
        return WapConstant.CPS_URL;
    }
}
