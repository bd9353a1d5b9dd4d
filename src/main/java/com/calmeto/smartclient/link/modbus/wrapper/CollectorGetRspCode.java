package com.calmeto.smartclient.link.modbus.wrapper;

/**
 * 参数查询结果返回码
 */
public class CollectorGetRspCode {

    // 参数未知错误
    public static final int PARAM_VALUE_GET_ERROR = 0x01;

    // 参数值获取成功
    public static final int PARAM_VALUE_GET_SUCCESS = 0x00;

}
