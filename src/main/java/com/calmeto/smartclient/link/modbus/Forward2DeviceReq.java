/*
 * Request that carries a raw Modbus-RTU frame in dat as the whole data area of a function code
 * 0x04 collector frame.
 */
package com.calmeto.smartclient.link.modbus;

/**
 * 由采集器转发给从机的 Modbus-RTU 帧
 */
public class Forward2DeviceReq extends ModBusMsg {
    public byte[] dat;

    @Override
    protected int fcode() {
        return FC_FORWARD;
    }

    @Override
    protected byte[] body() {
        return dat;
    }
}
