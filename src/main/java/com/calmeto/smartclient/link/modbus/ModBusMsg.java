/*
 * Base class for every phone-to-collector frame. Subclasses supply the function code and data
 * area, and bytes() writes them behind the big-endian header. parse() goes the other way for
 * replies: it reads the header, checks the length and picks the reply class by function code.
 * Requests must have header set before bytes() is called, because it writes len and fcode into
 * that same object. Reply classes only carry parsed fields and refuse to encode.
 */
package com.calmeto.smartclient.link.modbus;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 手机与采集器之间的一帧：8 字节报文头加数据区，报文头见 {@link ModBusHeader}。
 * 功能码：0x01 查询采集器参数，0x02 设置采集器参数，0x03 触发实时数据，0x04 转发到从机（数据区为 Modbus-RTU 帧）。
 * 应答用同一功能码；出错时功能码或上 0x80，数据区为一个异常码（0x06 表示忙）。
 * 数据区：查询 = 参数码…；查询应答 = 结果码(1) 参数码(1) 值(文本)；设置 = 参数码(1) 值(文本)；设置应答 = 状态(1)。
 */
public abstract class ModBusMsg {
    public static final int HEADER_LEN = 8;
    public static final int FC_QUERY = 0x01;
    public static final int FC_SET = 0x02;
    public static final int FC_REAL_TIME = 0x03;
    public static final int FC_FORWARD = 0x04;
    public static final int FC_ERROR = 0x80;
    public static final int ERR_BUSY = 0x06;

    public ModBusHeader header;

    /** 请求的功能码 */
    protected int fcode() {
        // Default for reply classes: returns the code already in the header, so bytes() leaves it
        // as parsed.
        return header.fcode;
    }

    /** 数据区 */
    protected abstract byte[] body();

    /** 编码成一帧，同时填好 header.len 与 header.fcode */
    public byte[] bytes() {
        byte[] body = body();
        // Written back into the header object, so later printing of the request shows the code
        // that was actually sent.
        header.fcode = fcode();
        // len counts devaddr and fcode as well as the body, so a 3-byte body gives len 5.
        header.len = body.length + 2;
        byte[] out = new byte[HEADER_LEN + body.length];
        // Each 16-bit field is written high byte first, and values above 0xFFFF lose their upper
        // bits.
        out[0] = (byte) (header.tid >> 8);
        out[1] = (byte) header.tid;
        out[2] = (byte) (header.devcode >> 8);
        out[3] = (byte) header.devcode;
        out[4] = (byte) (header.len >> 8);
        out[5] = (byte) header.len;
        out[6] = header.devaddr;
        out[7] = (byte) header.fcode;
        System.arraycopy(body, 0, out, HEADER_LEN, body.length);
        return out;
    }

    /** 读报文头，buf 至少 8 字节 */
    public static ModBusHeader parseHeader(byte[] buf) {
        ModBusHeader h = new ModBusHeader();
        h.tid = (buf[0] & 0xFF) << 8 | buf[1] & 0xFF;
        h.devcode = (buf[2] & 0xFF) << 8 | buf[3] & 0xFF;
        h.len = (buf[4] & 0xFF) << 8 | buf[5] & 0xFF;
        h.devaddr = buf[6];
        h.fcode = buf[7] & 0xFF;
        return h;
    }

    /** 解析一帧完整的应答（非出错帧），未知功能码或长度不符返回 null */
    public static ModBusMsg parse(byte[] frame) {
        ModBusHeader h = parseHeader(frame);
        // Because len includes the two header bytes devaddr and fcode, the frame must be exactly 8
        // + len - 2 bytes long. For example, len 5 needs an 11-byte frame, and any other length
        // returns null.
        if (h.len < 2 || frame.length != HEADER_LEN + h.len - 2) {
            return null;
        }
        // The data area is a copy, so the reply's bytes are separate from the frame buffer.
        byte[] b = Arrays.copyOfRange(frame, HEADER_LEN, frame.length);
        ModBusMsg msg;
        switch (h.fcode) {
            case FC_QUERY:
                // A query reply needs at least the result code and the parameter code. The
                // remaining bytes, which may be none, become the value text.
                if (b.length < 2) return null;
                QueryCollectorRsp q = new QueryCollectorRsp();
                q.code = b[0] & 0xFF;
                q.par = b[1];
                // Malformed UTF-8 is decoded to replacement characters rather than failing.
                q.dat = new String(b, 2, b.length - 2, StandardCharsets.UTF_8);
                msg = q;
                break;
            case FC_SET:
                // A set reply must carry its one status byte.
                if (b.length < 1) return null;
                SetCollectorRsp s = new SetCollectorRsp();
                s.status = b[0] & 0xFF;
                msg = s;
                break;
            case FC_FORWARD:
                Forward2DeviceRsp f = new Forward2DeviceRsp();
                f.dat = b;
                msg = f;
                break;
            // FC_REAL_TIME replies and error frames, whose code has 0x80 set, also land here and
            // return null.
            default:
                return null;
        }
        msg.header = h;
        return msg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + header + "}";
    }
}
