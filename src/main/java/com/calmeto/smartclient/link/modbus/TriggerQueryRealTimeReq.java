/*
 * Request under function code 0x03 whose data area is the single type byte, so bytes() always sets
 * its header len to 3.
 */
package com.calmeto.smartclient.link.modbus;

/**
 * 触发采集器上报实时数据，type 为数据类型
 */
public class TriggerQueryRealTimeReq extends ModBusMsg {
    public byte type;

    @Override
    protected int fcode() {
        return FC_REAL_TIME;
    }

    @Override
    protected byte[] body() {
        return new byte[]{type};
    }
}
