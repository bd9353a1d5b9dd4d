/*
 * Holds one recharge order as public fields with no accessors, plus four int status codes, 0 to 3,
 * that the status field can be compared against.
 */
package com.calmeto.smartclient.bean;

/**
 * 充值订单实体类
 */
public class RechargeOrderBean {
    /**
     * 当前充值的状态
     */
    public static final int RECHARGE_STATUS_NOT_PAY = 0;
    public static final int RECHARGE_STATUS_PAY = 1;
    public static final int RECHARGE_STATUS_SUCCESS = 2;
    public static final int RECHARGE_STATUS_FAILED = 3;

    public String rechargeUid;
    public String uid;          //用户Id
    public String pn;           //设备型号
    public String imsi;         //IMSI号码
    public String ccid;         //物联网卡ccid
    /**
     * A long count of months; no range or sign is enforced here, and amount beside it stays text.
     */
    public long months;         //充值的月份
    public String card;         //物联网卡号
    public String orderno;      //订单号码
    public int status;          //订单状态
    public String amount;       //金额
    public String gts;          //充值的日期
    public int channel;         //充值渠道
}
