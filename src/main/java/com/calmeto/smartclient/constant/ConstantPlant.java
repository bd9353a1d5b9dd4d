package com.calmeto.smartclient.constant;

/**
 * 电站状态（服务器 status），与 VenderplantsAdapter 及状态筛选 {-1, 0, 4, 7, 1} 一致。
 */
public class ConstantPlant {
    /** 正常 */
    public static final int PLANT_STATUS_ONLINE = 0;
    /** 离线 */
    public static final int PLANT_STATUS_OFFLINE = 1;
    /** 异常（告警） */
    public static final int PLANT_STATUS_WARNING = 4;
    /** 关注 */
    public static final int PLANT_STATUS_ATTENTION = 7;
}
