/*
 * Set request. body() writes the parameter code followed by the UTF-8 bytes of val with no
 * terminator, so header.len alone marks where the value ends.
 */
package com.calmeto.smartclient.link.modbus;

import java.nio.charset.StandardCharsets;

/**
 * 设置采集器参数：par 参数码，val 参数值
 */
public class SetCollectorReq extends ModBusMsg {
    public byte par;
    public String val;

    @Override
    protected int fcode() {
        return FC_SET;
    }

    @Override
    protected byte[] body() {
        byte[] v = val.getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[v.length + 1];
        b[0] = par;
        System.arraycopy(v, 0, b, 1, v.length);
        return b;
    }
}
