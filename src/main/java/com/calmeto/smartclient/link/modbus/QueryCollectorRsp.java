/*
 * Decoded 0x01 reply filled in by ModBusMsg.parse. It is never encoded, so body() throws, and
 * toString keeps the value last for the screen that parses that text.
 */
package com.calmeto.smartclient.link.modbus;

import com.calmeto.smartclient.link.misc.Misc;

/**
 * 查询应答：code 0 表示成功，par 为参数码，dat 为参数值
 */
public class QueryCollectorRsp extends ModBusMsg {
    public int code;
    public byte par;
    public String dat;

    @Override
    protected byte[] body() {
        throw new UnsupportedOperationException();
    }

    /** 界面解析这段文本："… par: 0E, dat: 值"，值放在最后 */
    @Override
    public String toString() {
        return Misc.printf2Str("%s, code: %02X, par: %02X, dat: %s", header, code, par & 0xFF, dat);
    }
}
