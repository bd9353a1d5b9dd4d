/*
 * Plain holder for the header fields that ModBusMsg.bytes writes and ModBusMsg.parseHeader reads.
 * toString renders them in hex for logs and for the text that the reply classes build on top of
 * it.
 */
package com.calmeto.smartclient.link.modbus;

import com.calmeto.smartclient.link.misc.Misc;

/**
 * 报文头，8 字节，大端：tid(2) devcode(2) len(2) devaddr(1) fcode(1)。
 * len 是 len 之后的字节数，即 devaddr、fcode 加数据区。
 */
public class ModBusHeader {
    public int tid;
    public int devcode;
    public int len;
    public byte devaddr;
    public int fcode;

    @Override
    public String toString() {
        // 不含 "par"/"dat"，界面按这两个词解析 QueryCollectorRsp.toString()
        return Misc.printf2Str("tid: %04X, devcode: %04X, len: %d, devaddr: %02X, fcode: %02X",
                tid, devcode, len, devaddr & 0xFF, fcode);
    }
}
