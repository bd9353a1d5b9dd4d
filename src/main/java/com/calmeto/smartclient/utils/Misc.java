/*
 * Stateless helpers for English-locale formatting, Gson parsing into any Type, SHA-1, hex
 * encoding, RC4 and Base64 decoding. sha1StrLowerCase builds on byte2HexStr and lowercases its
 * uppercase output.
 */
package com.calmeto.smartclient.utils;

import android.util.Base64;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 杂项工具：拼接请求参数、json 解析、sha1、rc4、十六进制与 base64。
 */
public class Misc {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 格式化字符串，固定英文 Locale，避免数字被本地化。
     */
    public static String printf2Str(String fmt, Object... args) {
        // Locale.ENGLISH keeps digits and the decimal point in ASCII form; "%.2f" of 1.5 always
        // gives "1.50".
        return String.format(Locale.ENGLISH, fmt, args);
    }

    /**
     * json 转为指定类型（可以是 TypeToken 得到的泛型类型）。
     */
    public static <T> T json2type(String json, Type type) {
        // A new Gson is created on every call. Passing a TypeToken's getType() lets generic lists
        // parse into their element type.
        return new Gson().fromJson(json, type);
    }

    /**
     * sha1 摘要，返回小写十六进制字符串。
     */
    public static String sha1StrLowerCase(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            return byte2HexStr(digest).toLowerCase(Locale.ENGLISH);
        } catch (NoSuchAlgorithmException e) {
            // The exception is wrapped as unchecked so callers need not catch it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 标准 RC4：第一个参数是密钥，第二个是要加密的数据。
     */
    public static byte[] rc4enc(byte[] key, byte[] data) {
        // Key scheduling starts from the identity permutation 0..255.
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            // Key bytes are masked to 0..255 and reused in a cycle. An empty key makes the modulo
            // throw ArithmeticException.
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        int i = 0;
        j = 0;
        // Each step swaps two entries and XORs one keystream byte into the data. Applying the same
        // key again therefore restores the original bytes.
        for (int k = 0; k < data.length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }

    /**
     * 字节数组转大写十六进制字符串。
     */
    public static String byte2HexStr(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Writes the high nibble, then the low one. The & 0x0F removes sign extension, so byte
            // −1 gives "FF".
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * base64 解码，返回解码后的文本（UTF-8）。
     */
    public static String base64dec(String str) {
        // Base64.DEFAULT accepts line breaks in the input; malformed input throws
        // IllegalArgumentException.
        return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
