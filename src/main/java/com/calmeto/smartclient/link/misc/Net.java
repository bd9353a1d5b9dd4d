/*
 * Static helpers that turn raw network bytes into values: an int IPv4 address into dotted text,
 * two bytes into a big-endian short, and a byte array into a reversed copy.
 */
package com.calmeto.smartclient.link.misc;

/**
 * 网络字节处理
 */
public class Net {

    /** WifiInfo 的 int IP（低字节在前）转点分字符串，如 0x6401A8C0 → 192.168.1.100 */
    public static String ip2StrReverseOrder(int ip) {
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >>> 24);
    }

    /** 从 off 起两个字节，高字节在前 */
    public static short byte2short(byte[] b, int off) {
        return (short) ((b[off] & 0xFF) << 8 | b[off + 1] & 0xFF);
    }

    /** 倒序后的新数组 */
    public static byte[] reversal(byte[] b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            r[i] = b[b.length - 1 - i];
        }
        return r;
    }
}
