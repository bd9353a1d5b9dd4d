package com.calmeto.smartclient.constant;

/**
 * 公共数据键与标记。
 */
public class ConstantData {
    /** 下载页的 Intent extra：更新包地址 */
    public static final String UPDATE_URL = "update_url";
    /** 经销商首页刷新失败标记 */
    public static boolean REFERSH_FAILUE_TAG = false;
}
