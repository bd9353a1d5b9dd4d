/*
 * Decoded 0x02 reply holding the single status byte read by ModBusMsg.parse. It is only read and
 * never encoded, so body() throws.
 */
package com.calmeto.smartclient.link.modbus;

import com.calmeto.smartclient.link.misc.Misc;

/**
 * 设置应答：status 见 CollectorSetRspCode，0 表示成功
 */
public class SetCollectorRsp extends ModBusMsg {
    public int status;

    @Override
    protected byte[] body() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return Misc.printf2Str("%s, status: %02X", header, status);
    }
}
