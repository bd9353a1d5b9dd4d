/*
 * Holds the data area of a 0x04 reply as raw bytes, filled in by ModBusMsg.parse, and prints it as
 * space-separated hex after the header.
 */
package com.calmeto.smartclient.link.modbus;

import com.calmeto.smartclient.link.util.ProtocolUtils;

/**
 * 从机的 Modbus-RTU 应答帧
 */
public class Forward2DeviceRsp extends ModBusMsg {
    public byte[] dat;

    @Override
    protected byte[] body() {
        return dat;
    }

    @Override
    public String toString() {
        return header + ", dat: " + ProtocolUtils.getStr(dat);
    }
}
