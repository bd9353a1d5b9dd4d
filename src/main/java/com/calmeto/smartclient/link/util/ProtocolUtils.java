/*
 * Loads a protocol description from a JSON asset with Gson and uses it to turn Modbus-RTU reply
 * bytes into display text. Every lookup helper calls load() again, so each call rereads and
 * reparses the asset. A missing or unparsable file is logged, ACTION_CONFIG_FILE_NOT_RECOGNISE is
 * broadcast inside this package, and the caller gets null or an empty result. The byte helpers
 * treat data as big-endian unsigned numbers, BCD, ASCII or hex. Localized text is chosen from the
 * default locale, falling back to the base variant.
 */
package com.calmeto.smartclient.link.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calmeto.smartclient.link.bean.AddressOffset;
import com.calmeto.smartclient.link.bean.Configuration;
import com.calmeto.smartclient.link.bean.EnumerationString;
import com.calmeto.smartclient.link.bean.OtherCodes;
import com.calmeto.smartclient.link.bean.ProRoot;
import com.calmeto.smartclient.link.bean.ProTitle;
import com.calmeto.smartclient.link.bean.Protocol;
import com.calmeto.smartclient.link.bean.RangeEnumerationStrings;
import com.calmeto.smartclient.link.bean.RangeStringBean;
import com.calmeto.smartclient.link.bean.StepEnumernation;
import com.calmeto.smartclient.utils.L;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 协议文件（assets 下的 &lt;name&gt;.json，形如 {Root:[…], OtherCodes:{list:[{表名:[…]}]}, Configuration:{…}}）与 Modbus-RTU 数据处理。
 * OtherCodes 里的表是代码表：每项 address 为代码、title 为文字；子机型的表则是按顺序排在父项数据里的字段。
 */
public class ProtocolUtils {
    /** 当前采集器的协议文件名，如 "0942.json" */
    public static String protocolName;
    public static boolean isLoadProtocolSucc = false;
    /** 协议变更后通过 EventBus 发出的消息 */
    public static final String protocolFlag = "link_protocol_changed";
    /** 协议文件不存在或无法解析时发出的广播 */
    public static final String ACTION_CONFIG_FILE_NOT_RECOGNISE = "com.calmeto.smartclient.link.CONFIG_FILE_NOT_RECOGNISE";

    /**
     * An empty name returns null without a broadcast; only an open or parse failure sends the
     * broadcast. try-with-resources closes the reader on both paths.
     */
    private static Protocol load(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try (Reader r = new InputStreamReader(context.getAssets().open(name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Protocol.class);
        } catch (Exception e) {
            L.e("protocol " + name + " not loaded: " + e);
            context.sendBroadcast(new Intent(ACTION_CONFIG_FILE_NOT_RECOGNISE).setPackage(context.getPackageName()));
            return null;
        }
    }

    /**
     * Configuration section of the named asset, or null when load() fails.
     */
    public static Configuration getProConfiguration(Context context, String name) {
        Protocol p = load(context, name);
        return p == null ? null : p.getConfiguration();
    }

    /**
     * Root list of the named asset, or null when load() fails. This differs from getErrorCode,
     * which returns an empty list instead.
     */
    public static List<ProRoot> getProtocol(Context context, String name) {
        Protocol p = load(context, name);
        return p == null ? null : p.getRoot();
    }

    /** 代码表 table 的全部项 */
    public static Collection getErrorCode(Context context, String name, String table) {
        // Merges, in list order, every map in OtherCodes that has the key table, so a table split
        // over several maps comes back concatenated. A missing file or table gives an empty list,
        // never null.
        List<ProRoot> out = new ArrayList<>();
        Protocol p = load(context, name);
        OtherCodes codes = p == null ? null : p.getOtherCodes();
        if (codes != null && codes.getList() != null) {
            for (Map<String, List<ProRoot>> m : codes.getList()) {
                if (m.get(table) != null) out.addAll(m.get(table));
            }
        }
        return out;
    }

    /** 协议地址换算成寄存器地址：offsetType 0 不变，否则 addr - offsetBase + offsetAddress */
    public static int addressOffset(int addr, AddressOffset offset) {
        // Type 0 or a null offset returns addr unchanged. Otherwise, for example, addr 40010 with
        // base 40001 and offset address 0 becomes 9.
        if (offset == null || offset.getOffsetType() == 0) {
            return addr;
        }
        return addr - offset.getOffsetBase() + offset.getOffsetAddress();
    }

    /** Modbus CRC16，高低字节互换：返回值的高字节即线上的第一个 CRC 字节（CRC 低字节） */
    public static short getCrc16(byte[] buf, int off, int len) {
        // Standard Modbus start value 0xFFFF, with each byte processed bit by bit from the low end
        // using polynomial 0xA001.
        int crc = 0xFFFF;
        for (int i = off; i < off + len; i++) {
            crc ^= buf[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? crc >> 1 ^ 0xA001 : crc >> 1;
            }
        }
        // Swaps the two bytes so the short reads in wire order. For example, crc 0x1234 returns
        // 0x3412, whose high byte getByteDataDeal compares with the first CRC byte of the frame.
        return (short) ((crc & 0xFF) << 8 | crc >> 8);
    }

    /** RTU 读应答 [地址, 功能码, 字节数, 数据…, CRC] 的数据部分；CRC 或长度不对返回空数组 */
    public static byte[] getByteDataDeal(byte[] rtu) {
        // The byte count at index 2 must match the frame exactly. Address, function code, count
        // and the two CRC bytes add 5, so a count of 4 needs a 9-byte frame.
        if (rtu == null || rtu.length < 5 || rtu.length != (rtu[2] & 0xFF) + 5) {
            return new byte[0];
        }
        // The CRC covers everything except its own last two bytes.
        short crc = getCrc16(rtu, 0, rtu.length - 2);
        if (rtu[rtu.length - 2] != (byte) (crc >> 8) || rtu[rtu.length - 1] != (byte) crc) {
            return new byte[0];
        }
        // Only the data bytes between the count byte and the CRC are returned.
        return Arrays.copyOfRange(rtu, 3, rtu.length - 2);
    }

    /**
     * Picks zh when the default language is Chinese and en for every other language. If the picked
     * variant is null, base is used instead.
     */
    private static <T> T local(T base, T zh, T en) {
        T t = "zh".equals(Locale.getDefault().getLanguage()) ? zh : en;
        return t == null ? base : t;
    }

    private static String title(ProTitle t) {
        String s = t == null ? null : local(t.getBase(), t.getZh_cn(), t.getEn_us());
        // An empty localized string also falls back to base, which local() alone does not do
        // because it only checks for null.
        return TextUtils.isEmpty(s) && t != null ? t.getBase() : s;
    }

    /** 数值落在某一范围 [min, max] 时显示该范围的文字 */
    public static String getRangValue(RangeEnumerationStrings range, byte[] data) {
        // Ranges are checked in list order and both bounds are inclusive; the first match wins. No
        // match, or no list for the locale, shows the bare number.
        long v = byte2Int(data);
        List<RangeStringBean> list = local(range.getBase(), range.getZh_cn(), range.getEn_us());
        if (list != null) {
            for (RangeStringBean b : list) {
                if (v >= b.getMin() && v <= b.getMax()) return b.getValue();
            }
        }
        return String.valueOf(v);
    }

    /** 子机型：依次解出表 subModels 里的各字段，作为新的行返回 */
    public static List<ProRoot> getSubmodel(Context context, String name, String subModels, byte[] data, int byteSort) {
        // Each field takes length registers of two bytes each from data, in table order. For
        // example, lengths 1 and 2 read bytes 0-1 and then 2-5. The rows come from a fresh load,
        // so setting their subtitle changes no other caller's list.
        List<ProRoot> rows = new ArrayList<>();
        int off = 0;
        for (Object o : getErrorCode(context, name, subModels)) {
            ProRoot r = (ProRoot) o;
            // If data runs short, Arrays.copyOfRange pads the field with zero bytes.
            byte[] b = Arrays.copyOfRange(data, off, off + r.getLength() * 2);
            off += b.length;
            String v;
            if (r.getEnumerationStrings() != null) {
                v = getEnumerationStrings(context, name, r.getEnumerationStrings(), b);
            } else if (r.getValueType() != null && r.getValueType() == 2) {
                v = bytetoString(b);
            } else {
                // Numeric fields are the unsigned value times scale, rounded to digits places,
                // with units appended. For example, bytes 00 7B with scale 0.1 and 1 digit give
                // "12.3".
                v = decimalDeal(String.valueOf(byte2Int(b) * r.getScale()), r.getDigits()) + (r.getUnits() == null ? "" : r.getUnits());
            }
            r.setSubTitle(v);
            rows.add(r);
        }
        return rows;
    }

    /**
     * The key is the decimal text of the big-endian unsigned value, so bytes 00 02 look up "2". An
     * unmapped value, or no map for the locale, shows the number itself.
     */
    public static String getEnumerationStrings(Context context, String name, EnumerationString e, byte[] data) {
        String key = String.valueOf(byte2Int(data));
        Map<String, String> m = local(e.getBase(), e.getZh_cn(), e.getEn_us());
        return m != null && m.containsKey(key) ? m.get(key) : key;
    }

    /**
     * Same lookup as above, but against a code table from the asset instead of an inline map.
     * getEnumerationList never returns null, so only a missing key falls back to the number.
     */
    public static String getEnumerationStrings(Context context, String name, byte[] data, String enumName) {
        String key = String.valueOf(byte2Int(data));
        Map<String, String> m = getEnumerationList(context, name, enumName);
        return m.containsKey(key) ? m.get(key) : key;
    }

    /** 代码表 enumName：代码 → 文字 */
    public static Map<String, String> getEnumerationList(Context context, String name, String enumName) {
        // LinkedHashMap keeps table order for display. A repeated address keeps its first position
        // but takes the last title.
        Map<String, String> m = new LinkedHashMap<>();
        for (Object o : getErrorCode(context, name, enumName)) {
            m.put(String.valueOf(((ProRoot) o).getAddress()), title(((ProRoot) o).getTitle()));
        }
        return m;
    }

    /** 步进枚举 "最小,最大,步长,单位"，如 "0,100,10,%" */
    public static List<StepEnumernation> getStepEmumerationList(Context context, String name, String step) {
        // The unit is optional and is empty when only three parts are given.
        String[] p = step.split(",");
        String unit = p.length > 3 ? p[3] : "";
        List<StepEnumernation> list = new ArrayList<>();
        // BigDecimal avoids drift when adding decimal steps, so "0,1,0.25" gives exactly 0, 0.25,
        // 0.5, 0.75 and 1, with max included.
        for (BigDecimal v = new BigDecimal(p[0]); v.compareTo(new BigDecimal(p[1])) <= 0; v = v.add(new BigDecimal(p[2]))) {
            list.add(new StepEnumernation(v.toPlainString(), unit));
        }
        return list;
    }

    /** 大端无符号数 */
    public static long byte2Int(byte[] b) {
        // Empty input gives 0, and 01 00 gives 256. With more than eight bytes, the leading ones
        // are shifted out.
        long v = 0;
        for (byte x : b) {
            v = v << 8 | x & 0xFF;
        }
        return v;
    }

    /** 保留 digits 位小数（四舍五入），不是数字时原样返回 */
    public static String decimalDeal(String value, int digits) {
        try {
            // HALF_UP rounds 2.345 to 2.35 at two digits. Any parse failure, including a null
            // value, returns the input unchanged.
            return new BigDecimal(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return value;
        }
    }

    /** ASCII 文本，去掉补齐的 0 与空格 */
    public static String bytetoString(byte[] b) {
        // Removes every NUL anywhere in the text, not only trailing padding, then trims spaces at
        // both ends.
        return new String(b, StandardCharsets.US_ASCII).replace("\0", "").trim();
    }

    /** BCD 转数字串，去掉一个前导 0，如 09 30 → "930" */
    public static String bcd2Str(byte[] b) {
        // Only one leading zero is dropped, so 00 12 gives "012".
        String s = bytes2Hex(b);
        return s.startsWith("0") ? s.substring(1) : s;
    }

    public static String bytes2Hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            // Two uppercase hex digits per byte, with no separator.
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    /** 整数显示 */
    public static String MKIntDeal(byte[] b) {
        return String.valueOf(byte2Int(b));
    }

    /** 时间：数值按两位一组用 mark（默认 ':'）隔开，如 1230 → "12:30" */
    public static String MKByteToTime(byte[] b, String mark) {
        // Pads with leading zeros to an even length of at least four. So 905 becomes "0905" and
        // prints "09:05", and 123456 prints "12:34:56".
        String s = String.valueOf(byte2Int(b));
        while (s.length() < 4 || s.length() % 2 != 0) s = "0" + s;
        StringBuilder sb = new StringBuilder(s.substring(0, 2));
        for (int i = 2; i < s.length(); i += 2) {
            sb.append(mark == null ? ":" : mark).append(s, i, i + 2);
        }
        return sb.toString();
    }

    public static boolean compileDouble(double a, double b) {
        // Equality within an absolute tolerance of 1e-9, regardless of magnitude.
        return Math.abs(a - b) < 1e-9;
    }

    /** 4 字节大端 */
    public static byte[] intToByte(int v) {
        // For example, 258 gives 00 00 01 02.
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    public static byte[] str2Ascii(String s) {
        // Characters outside ASCII are replaced by '?' rather than causing an error.
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** 每个字符的十六进制，如 "12" → "3132" */
    public static String str2HexStr(String s) {
        return bytes2Hex(str2Ascii(s));
    }

    /** 数字串转 BCD，奇数位前补 0，如 "930" → 09 30 */
    public static byte[] str2Bcd(String s) {
        // An odd-length string gets a zero in front so every byte has two digits.
        if (s.length() % 2 != 0) s = "0" + s;
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            // Each digit pair is parsed as hex, so A-F are also accepted and non-hex text throws
            // NumberFormatException.
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** 日志用：空格隔开的十六进制 */
    public static String getStr(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X ", x & 0xFF));
        }
        return sb.toString().trim();
    }
}
