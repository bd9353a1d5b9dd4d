/*
 * Query request whose data area is just the parameter codes in pars, sent under function code
 * 0x01.
 */
package com.calmeto.smartclient.link.modbus;

/**
 * 查询采集器参数，pars 为要查询的参数码
 */
public class QueryCollectorReq extends ModBusMsg {
    public byte[] pars;

    @Override
    protected int fcode() {
        return FC_QUERY;
    }

    @Override
    protected byte[] body() {
        return pars;
    }
}
