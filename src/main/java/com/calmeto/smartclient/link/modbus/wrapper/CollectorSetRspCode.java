package com.calmeto.smartclient.link.modbus.wrapper;

/**
 * 配置参数返回码
 */
public class CollectorSetRspCode {

    // 参数设置非法
    public static final int PARAM_VALUE_SET_ILLEGAL = 0x01;

    // 权限不足
    public static final int PARAM_VALUE_SET_DENIED = 0x02;

    // 参数设置不支持
    public static final int PARAM_VALUE_SET_NOT_SUPPORT = 0x03;

    // 参数值配置成功
    public static final int PARAM_VALUE_SET_SUCCESS = 0x00;

}
