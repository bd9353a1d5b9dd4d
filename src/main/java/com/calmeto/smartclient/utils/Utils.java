/*
 * Collects static helpers used across screens. The URL builders read a token and secret saved in
 * SharedPreferencesUtils, append the locale, and sign with a millisecond salt, so each call gives
 * a new URL. Server error codes map to string resources by name. Power and energy values scale by
 * powers of 1000 through one shared UNITS table, and device codes are classified by their high
 * byte. Public static lists and flags carry state that screens hand to each other within the
 * process.
 */
package com.calmeto.smartclient.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.FileProvider;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.BarChartDataBean;
import com.calmeto.smartclient.bean.CaijiqiBean;
import com.calmeto.smartclient.bean.DeviceBean;
import com.calmeto.smartclient.bean.EnergyStorageBean;
import com.calmeto.smartclient.bean.Jianceyibean;
import com.calmeto.smartclient.bean.Kv;
import com.calmeto.smartclient.bean.NibainqiBean;
import com.calmeto.smartclient.bean.Nibainqiinfo;
import com.calmeto.smartclient.bean.Plantlistbean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.eneity.Rsp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 公共工具：请求地址签名、错误提示、对话框、日期、单位换算、设备类型、版本、语言、皮肤与货币等。
 */
public class Utils {

    /**
     * 业主账号的请求地址（token/secret，登录时保存）。
     */
    public static String ownervenderfomaturl(Context context, String action) {
        return fomaturl(context, WapConstant.URL_SHINEMONITOR_PREFIX, action, "token", "secret");
    }

    /**
     * 厂商、经销商账号的请求地址（venderToken/vensecret）。
     */
    public static String venderfomaturl(Context context, String action) {
        return fomaturl(context, WapConstant.venderURLPREFIX, action, "venderToken", "vensecret");
    }

    /**
     * 签名：sign = sha1(salt + secret + token + action)，action 已带上语言参数 i18n。
     */
    private static String fomaturl(Context context, String host, String action, String tokenKey, String secretKey) {
        // 未登录时 token 为空串，NetWorkUtil.isTokenExist 据此不发送请求
        String token = TextUtils.isEmpty(SharedPreferencesUtils.getData(context, tokenKey)) ? ""
                : SharedPreferencesUtils.getData(context, tokenKey);
        // The secret is read as stored, and the token's empty fallback is applied above.
        String secret = SharedPreferencesUtils.getData(context, secretKey);
        // The language goes in before signing, so i18n is covered by the signature. action must
        // begin with "&", since it is appended directly after the token value.
        action = Misc.printf2Str("%s&i18n=%s", action, getLanguage(context));
        // The salt is the current time in milliseconds, so two calls produce different salt and
        // sign values.
        String salt = "" + System.currentTimeMillis();
        // The hash input is plain concatenation. With salt "123", secret "s", token "t" and action
        // "&a=1&i18n=en_US", it hashes "123st&a=1&i18n=en_US".
        String sign = Misc.sha1StrLowerCase((salt + secret + token + action).getBytes());
        // host must not contain a query string, because "?" is appended here.
        return Misc.printf2Str("%s?sign=%s&salt=%s&token=%s%s", host, sign, salt, token, action);
    }

    /**
     * 语言参数，例如 zh_CN、en_US。
     */
    public static String getLanguage(Context context) {
        // Uses the JVM default locale. A locale with no country, such as plain "fr", gives "fr"
        // with no underscore.
        Locale locale = Locale.getDefault();
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getErrMsg(Context context, JSONObject json) {
        // A missing "err" becomes -1, and a missing "desc" becomes an empty string, which falls
        // through to the numeric message.
        return getErrMsg(context, json.optInt("err", -1), json.optString("desc"));
    }

    /**
     * 服务器错误码的提示：字符串资源以 desc 命名（如 ERR_USR_OR_PWD_ERROR），没有对应资源时提示错误码。
     */
    public static String getErrMsg(Context context, int err, String desc) {
        // getIdentifier returns 0 when no string resource has that name. For example, err 1 with
        // an unknown desc yields err_server_code formatted with 1.
        int id = TextUtils.isEmpty(desc) ? 0
                : context.getResources().getIdentifier(desc, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        return context.getString(R.string.err_server_code, err);
    }

    public static void showToast(Context context, int resId) {
        CustomToast.longToast(context, resId);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no active network, which reads as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 显示对话框，对话框为空、已显示或所在页面已关闭时不做处理。
     */
    public static void showDialogSilently(Dialog dialog) {
        try {
            showDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from dismissing is printed and swallowed.
     */
    public static void dimissDialogSilently(Dialog dialog) {
        try {
            dismissDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A correctly spelled alias that delegates to dimissDialogSilently.
     */
    public static void dismissDialogSilently(Dialog dialog) {
        dimissDialogSilently(dialog);
    }

    public static void showDialog(Dialog dialog) {
        // Showing a dialog whose activity is finishing would throw a window token error, so that
        // case is skipped.
        if (dialog != null && !dialog.isShowing() && !isFinishing(dialog.getContext())) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static boolean isFinishing(Context context) {
        // Unwraps wrappers such as themed contexts until an Activity appears. A context with no
        // Activity behind it returns false, so the dialog is still shown.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    // ---------------- 页面之间共用的状态 ----------------

    /** 厂商进入子账号（业主）时的用户名、厂商子账号登录时的用户名 */
    public static String USER_NAME_TEMP = "";
    public static String USER_NAME_VENDER_TEMP = "";
    /** 厂商以子用户（业主）身份登录 */
    public static boolean isChildLogin = false;
    /** 经销商代码，厂商首页查询账号信息后写入，添加经销商时使用 */
    public static String vcode;
    /** 扫码页是登录扫码（true）还是查看设备（false） */
    public static boolean is2D = false;
    /** 视频截图目录，与 FileActivity 读取的图片目录相同 */
    public static String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Smart Client" + File.separator + "image";
    /**
     * These static lists persist across screens until replaced, and are lost when the process is
     * killed.
     */
    public static List<Plantlistbean> plantdatas = new ArrayList<>();
    /** 设备页按类别保存的设备行，供详情页按下标取用 */
    public static List<Nibainqiinfo> alldevice = new ArrayList<>();
    public static List<NibainqiBean> nibainqidata = new ArrayList<>();
    public static List<NibainqiBean> smallInteverData = new ArrayList<>();
    public static List<CaijiqiBean> caijiqi = new ArrayList<>();
    public static List<Jianceyibean> jianceyi = new ArrayList<>();
    public static List<DeviceBean> dianbiao = new ArrayList<>();
    public static List<DeviceBean> huiliuxiang = new ArrayList<>();
    public static List<DeviceBean> fanggudao = new ArrayList<>();
    public static List<EnergyStorageBean> energyStorageList = new ArrayList<>();

    // ---------------- 请求地址 ----------------

    /**
     * 厂商页面的请求地址：isVender 为 true 用厂商账号签名，否则用业主账号。
     */
    public static String venderfomaturl(Context context, String action, boolean isVender) {
        // Vender pages pick which saved credentials sign the request, using the same fomaturl
        // rules.
        return isVender ? venderfomaturl(context, action) : ownervenderfomaturl(context, action);
    }

    /**
     * 业主账号上传文件的地址（文件服务器，签名同 ownervenderfomaturl）。
     */
    public static String ownervenderfomaturlFileUpload(Context context, String action) {
        // Same token, secret and signing as ownervenderfomaturl. Only the host differs.
        return fomaturl(context, WapConstant.venderUrlFileUpload, action, "token", "secret");
    }

    /**
     * 厂商账号上传文件的地址（文件服务器，签名同 venderfomaturl）。
     */
    public static String ownervenderFileUpload(Context context, String action) {
        return fomaturl(context, WapConstant.venderUrlFileUpload, action, "venderToken", "vensecret");
    }

    public static String getErrMsg(Context context, Rsp<?> rsp) {
        // Reads the same err and desc pair as the JSON overload.
        return getErrMsg(context, rsp.err, rsp.desc);
    }

    // ---------------- 日期 ----------------

    public static String DateFormat(String pattern, Date date) {
        // A new formatter per call avoids sharing SimpleDateFormat state. It uses the default
        // locale.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 日期换格式，例如 ("2020-05-07 08:30:00", "yyyy-MM-dd HH:mm:ss", "HH:mm") 得 "08:30"；解析不了时原样返回。
     */
    public static String getFormatDate(String value, String fromPattern, String toPattern) {
        try {
            return formatDate(fromPattern, toPattern, value);
        } catch (Exception e) {
            // Any parse failure, including a null value, returns the input unchanged.
            return value;
        }
    }

    public static String formatDate(String fromPattern, String toPattern, String value) throws ParseException {
        return DateFormat(toPattern, new SimpleDateFormat(fromPattern).parse(value));
    }

    /**
     * 日期标签是否为当前的日、月或年：按标签长度比较（"yyyy-MM-dd"、"yyyy-MM"、"yyyy"，"/" 与 "-" 均可）。
     * 界面用它判断能否再向后翻页。
     */
    public static boolean isToday(String date) {
        String today = DateFormat("yyyy-MM-dd", new Date());
        // Slashes are normalized, so "yyyy/MM" labels match the dashed form of today.
        String s = date == null ? "" : date.trim().replace('/', '-');
        // The label must be a prefix of today's "yyyy-MM-dd". The current month or year matches,
        // while a longer label with a time part fails the length check. A null or blank label is
        // an empty prefix and counts as current.
        return s.length() <= today.length() && today.startsWith(s);
    }

    /** period 为 0 日、1 月、2 年（3 总计），标签本身已说明周期 */
    public static boolean isToday(String date, int period) {
        return isToday(date);
    }

    /** period 为 "day"、"month"、"year" */
    public static boolean isToday(String date, String period) {
        return isToday(date);
    }

    /**
     * The digits and colons are literal text to SimpleDateFormat, so the time part is fixed while
     * only the date varies.
     */
    private static final String DAY_START = "yyyy-MM-dd 00:00:00", DAY_END = "yyyy-MM-dd 23:59:59";

    /** 本周（按地区的一周首日）第一天 00:00:00 */
    public static String firstDayOfWeek(Calendar calendar) {
        // The calendar is cloned so the caller's calendar is never moved.
        Calendar c = (Calendar) calendar.clone();
        // Setting DAY_OF_WEEK stays within the locale's week. In a Monday-first locale, a Sunday
        // moves back six days.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        return DateFormat(DAY_START, c.getTime());
    }

    public static String lastDayOfWeek(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        // Six days after the first day is the week's last day, which is stamped 23:59:59.
        c.add(Calendar.DATE, 6);
        return DateFormat(DAY_END, c.getTime());
    }

    public static String firstDayOfMonth(Calendar calendar) {
        return firstDayOfMonth(calendar, 0);
    }

    public static String lastDayOfMonth(Calendar calendar) {
        return lastDayOfMonth(calendar, 0);
    }

    /** offset 个月之后（负数为之前）那个月的第一天 00:00:00 */
    public static String firstDayOfMonth(Calendar calendar, int offset) {
        Calendar c = (Calendar) calendar.clone();
        // The month is shifted before the day is set to 1, so clamping does not matter. For
        // example, Jan 31 plus one month lands in February, and then day 1 is set.
        c.add(Calendar.MONTH, offset);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return DateFormat(DAY_START, c.getTime());
    }

    public static String lastDayOfMonth(Calendar calendar, int offset) {
        Calendar c = (Calendar) calendar.clone();
        c.add(Calendar.MONTH, offset);
        // getActualMaximum gives 28 to 31 and handles leap years.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return DateFormat(DAY_END, c.getTime());
    }

    public static String firstDayOfYear(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.DAY_OF_YEAR, 1);
        return DateFormat(DAY_START, c.getTime());
    }

    public static String lastDayOfYear(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        // The last day is 365 or 366, depending on the year.
        c.set(Calendar.DAY_OF_YEAR, c.getActualMaximum(Calendar.DAY_OF_YEAR));
        return DateFormat(DAY_END, c.getTime());
    }

    // ---------------- 数字与单位 ----------------

    /** 保留一位小数，空或非数字为 "0.0" */
    public static String decimalDeal(String value) {
        try {
            // Locale.US keeps "." as the separator. "12.345" gives "12.3", and null or text gives
            // "0.0".
            return String.format(Locale.US, "%.1f", Double.parseDouble(value.trim()));
        } catch (Exception e) {
            return "0.0";
        }
    }

    /** 非负的整数或小数 */
    public static boolean isNumeric(String str) {
        // The regex rejects signs, exponents and a bare leading dot, so "-1", ".5" and "1e3" all
        // return false.
        return str != null && str.matches("\\d+(\\.\\d+)?");
    }

    /** 为空，或不为空时是数字 */
    public static boolean isStrNotEmptyWithNumber(String str) {
        return TextUtils.isEmpty(str) || isNumeric(str);
    }

    /** a 不小于 b */
    public static boolean compileDouble(double a, int b) {
        // The int is widened to double for the comparison.
        return a >= b;
    }

    /**
     * 功率（mode 0，单位 kW）或电量（mode 1，单位 kWh）按 1000 进位，返回 {数值, 单位}，例如 ("1234.5", 1) 得 {"1.23", "MWh"}。
     */
    public static String[] unitConversion(String value, int mode) {
        return convert(toDouble(value), mode, false);
    }

    /**
     * 当日数据：同 unitConversion，但不足 1 kW（kWh）时用 W（Wh）显示，例如 ("0.35", 1) 得 {"350.0", "Wh"}。
     */
    public static String[] unitConversionDay(String value, int mode) {
        return convert(toDouble(value), mode, true);
    }

    public static String unitConversionToStr(String value, int mode) {
        String[] s = unitConversion(value, mode);
        return s[0] + s[1];
    }

    public static String unitConversionToStrDay(String value, int mode) {
        String[] s = unitConversionDay(value, mode);
        return s[0] + s[1];
    }

    // 下标 1 为服务器给的单位（kW、kWh）
    private static final String[][] UNITS = {{"W", "kW", "MW", "GW"}, {"Wh", "kWh", "MWh", "GWh"}};

    private static int unitIndex(double v, boolean small) {
        int i = 1;
        // Starts at index 1 (kW) and steps up once per factor of 1000, stopping at GW. For 1234.5,
        // the loop makes one step to index 2 (MW). Values of 1e9 kW and above stay in GW with
        // larger numbers.
        for (double a = Math.abs(v); a >= 1000 && i < 3; a /= 1000) {
            i++;
        }
        // W is used only for small mode with a nonzero magnitude below 1. Zero stays in kW.
        return small && v != 0 && Math.abs(v) < 1 ? 0 : i;
    }

    private static String[] convert(double v, int mode, boolean small) {
        int i = unitIndex(v, small);
        // Index 0 divides by 1000^-1, which multiplies by 1000: 0.35 becomes 350.0.
        v = v / Math.pow(1000, i - 1);
        // MW and GW get two decimals, while W and kW get one. Any mode other than 1 uses power
        // units.
        return new String[]{String.format(Locale.US, i > 1 ? "%.2f" : "%.1f", v), UNITS[mode == 1 ? 1 : 0][i]};
    }

    private static double toDouble(String value) {
        try {
            // Null or non-numeric text becomes 0, which displays as "0.0kW".
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 柱状图电量（kWh）按最大值统一换算单位；结果只有一项，含换算后的数据和显示单位，空列表返回空。
     */
    public static List<BarChartDataBean> unitConversionFromList(List<Kv> list) {
        List<BarChartDataBean> result = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return result;
        }
        // One unit for the whole chart comes from the largest absolute value, so every bar shares
        // a scale.
        double max = 0;
        for (Kv kv : list) {
            max = Math.max(max, Math.abs(toDouble(kv.getVal())));
        }
        // Small mode is off, so the unit never drops below kWh.
        int i = unitIndex(max, false);
        List<Kv> values = new ArrayList<>();
        for (Kv kv : list) {
            Kv k = new Kv();
            k.setKey(kv.getKey());
            // At kWh the original string is kept untouched. Otherwise the value is divided. With a
            // maximum of 2500, the unit is MWh and "1500" becomes "1.5".
            k.setVal(i == 1 ? kv.getVal() : String.valueOf(toDouble(kv.getVal()) / Math.pow(1000, i - 1)));
            values.add(k);
        }
        BarChartDataBean bean = new BarChartDataBean();
        bean.setList(values);
        bean.setShowUnit(UNITS[1][i]);
        result.add(bean);
        return result;
    }

    /**
     * 装机容量按所选单位（W、kW、MW、GW）换算成 kW。
     */
    public static String dealPowerUnit(String value, String unit) {
        // The position in the power list gives the shift: W 0, kW 1, MW 2, GW 3. An unknown or
        // null unit returns value unchanged.
        int i = Arrays.asList(UNITS[0]).indexOf(unit);
        if (i < 0) {
            return value;
        }
        // Each unit step moves the decimal point three places. ("1.5", "MW") gives "1500", ("250",
        // "W") gives "0.25", and ("2.0", "kW") gives "2". Non-numeric text makes BigDecimal throw
        // NumberFormatException.
        return new BigDecimal(value.trim()).movePointRight(3 * (i - 1)).stripTrailingZeros().toPlainString();
    }

    public static float dp2px(int dp, Context context) {
        // Scales by the display density of the given context.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // ---------------- 设备类型 ----------------

    /*
     * 设备类型码 devcode：高字节即设备大类，与查询参数 devtype 相同（见 Plantdeviceview.deviceTypeList、
     * Venderdevicefag、Venderalarmfag）。0x000–0x1FF 采集器（Venderdevicefag 以 0x64 表示采集器），
     * 0x2xx 逆变器，0x3xx 环境监测仪，0x4xx 电表，0x5xx 汇流箱，0x8xx 充电桩，0x9xx 储能，0xAxx 防孤岛，0xBxx 小微逆变器。
     */
    private static final int DEV_INVERTER = 0x2, DEV_ENV_MONITOR = 0x3, DEV_METER = 0x4, DEV_COMBINER_BOX = 0x5,
            DEV_CHARGER = 0x8, DEV_ENERGY_STORAGE = 0x9, DEV_ANTI_ISLANDING = 0xA, DEV_SMALL_INVERTER = 0xB;

    private static boolean isDevType(int devcode, int type) {
        // The shift keeps only the high byte, so 0x0A12 >> 8 is 0xA, an anti-islanding device.
        // Codes of 0x10000 and above shift to values with more than one byte and match no type.
        return devcode >= 0 && devcode >> 8 == type;
    }

    public static boolean isCollect(int devcode) {
        // Every non-negative code below 0x200 counts as a collector.
        return devcode >= 0 && devcode < DEV_INVERTER << 8;
    }

    public static boolean isInverter(int devcode) {
        return isDevType(devcode, DEV_INVERTER);
    }

    public static boolean isSmallInverter(int devcode) {
        return isDevType(devcode, DEV_SMALL_INVERTER);
    }

    public static boolean isEnvMonitor(int devcode) {
        return isDevType(devcode, DEV_ENV_MONITOR);
    }

    public static boolean isSupplyMeter(int devcode) {
        return isDevType(devcode, DEV_METER);
    }

    public static boolean isCombinerBox(int devcode) {
        return isDevType(devcode, DEV_COMBINER_BOX);
    }

    public static boolean isfanggudao(int devcode) {
        return isDevType(devcode, DEV_ANTI_ISLANDING);
    }

    public static boolean isEnergyStorage(int devcode) {
        return isDevType(devcode, DEV_ENERGY_STORAGE);
    }

    public static boolean isCharger(int devcode) {
        return isDevType(devcode, DEV_CHARGER);
    }

    /*
     * 采集器种类：PN 第一个字符（W 为 WiFi、G 为 4G，其余为通用数据采集器）决定名称和图片；
     * 采集器参数 0x01（类别）的值 1、2 对应前两种。
     */
    private static final String[] COLLECTOR_PN = {"W", "G", ""};
    private static final String[] COLLECTOR_NAME = {"WiFi", "4G", "Datalogger"};
    private static final int[][] COLLECTOR_PIC = {
            {R.drawable.collector_wifi, R.drawable.collector_wifi_big},
            {R.drawable.collector_4g, R.drawable.collector_4g_big},
            {R.drawable.collector_default, R.drawable.collector_default_big}};

    private static int collectorKind(String pn) {
        // Only the first character is upper-cased, so "w..." is WiFi too.
        String first = TextUtils.isEmpty(pn) ? "" : pn.substring(0, 1).toUpperCase(Locale.US);
        int i = 0;
        // The loop never compares the last, empty entry. Any other first letter, or an empty PN,
        // ends at the default "Datalogger" index.
        while (i < COLLECTOR_PN.length - 1 && !COLLECTOR_PN[i].equals(first)) {
            i++;
        }
        return i;
    }

    /**
     * 采集器图片：pn 为整个 PN 或只是第一个字符；big 为详情页的大图。
     */
    public static int pn2CollectorPic(String pn, boolean big) {
        return COLLECTOR_PIC[collectorKind(pn)][big ? 1 : 0];
    }

    public static String pn2name(String pn) {
        return COLLECTOR_NAME[collectorKind(pn)];
    }

    /** 采集器参数 0x01（类别）的显示文字，未知的类别原样显示 */
    public static String getDeviceType(String value) {
        try {
            // Only 1 and 2 map to a name. Other numbers, text or null are returned as given.
            int code = Integer.parseInt(value.trim());
            if (code >= 1 && code < COLLECTOR_NAME.length) {
                return COLLECTOR_NAME[code - 1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /** 采集器 PN：14 位，首位字母（种类），其余为字母或数字，例如 A0716512033846 */
    public static boolean checkPnFormat(String pn) {
        // matches covers the whole string, so a 15-character PN fails.
        return pn != null && pn.matches("[A-Za-z][A-Za-z0-9]{13}");
    }

    // ---------------- 版本 ----------------

    // 版本号 a.b.c.d：前三段为正式版本，第四段为测试版本
    private static int versionPart(String[] v, int i) {
        try {
            // Missing or non-numeric parts count as 0, so "1.2" equals "1.2.0".
            return i < v.length ? Integer.parseInt(v[i].trim()) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** 从第 from 段起到第 to 段（不含）比较：新版本更大时为正 */
    private static int compareVersion(String[] oldV, String[] newV, int from, int to) {
        for (int i = from; i < to; i++) {
            // The first differing part decides. Old 1.2.9 against new 1.3.0 differs at part 1 by
            // +1, so the result is positive.
            int d = versionPart(newV, i) - versionPart(oldV, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** 正式版本（前三段）有更新 */
    public static boolean needUpdate(String[] oldVersion, String[] newVersion) {
        return compareVersion(oldVersion, newVersion, 0, 3) > 0;
    }

    /** 前三段相同、第四段更大：有测试版本 */
    public static boolean needUpdateTest(String[] oldVersion, String[] newVersion) {
        return compareVersion(oldVersion, newVersion, 0, 3) == 0 && compareVersion(oldVersion, newVersion, 3, 4) > 0;
    }

    /** 主、次版本相同、只有第三段更新时可以打补丁 */
    public static boolean patchUpdate(String[] oldVersion, String[] newVersion) {
        // Old 1.2.3 against new 1.2.5 is true, while new 1.3.0 is false.
        return compareVersion(oldVersion, newVersion, 0, 2) == 0 && compareVersion(oldVersion, newVersion, 2, 3) > 0;
    }

    /** 应用信息：1 版本名，3 应用名称 */
    public static String getAppMsg(Context context, int type) {
        if (type == 1) {
            return AppUtil.getVersionName(context);
        }
        // Types other than 1 and 3 return an empty string.
        return type == 3 ? context.getString(R.string.app_name) : "";
    }

    // ---------------- 语言、皮肤、货币 ----------------

    /** 界面语言为中文 */
    public static boolean isZh(Context context) {
        // Reads the resources' configuration, which can differ from the Locale.getDefault read by
        // checkLanguage and getLanguage. getLocales needs API 24.
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** 界面语言为简体中文（中国） */
    public static boolean isCh(Context context) {
        Locale l = context.getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(l.getLanguage()) && "CN".equals(l.getCountry());
    }

    /** 系统语言为简体中文（中国） */
    public static boolean checkLanguage() {
        return "zh".equals(Locale.getDefault().getLanguage()) && "CN".equals(Locale.getDefault().getCountry());
    }

    /** 系统语言为中文 */
    public static boolean checkLanguageZh() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    // 选中的日、月、年按钮背景，按 SkinChangeActivity 的皮肤顺序：普通、橘红、翠绿、藏蓝
    private static final int[] SKIN_BUTTON_BG = {R.drawable.btn_littleshapeborder_default,
            R.drawable.btn_littleshapeborder_oranaged, R.drawable.btn_littleshapeborder_green,
            R.drawable.btn_littleshapeborder_tibetanblue};

    /**
     * 当前皮肤的按钮背景：皮肤序号取 skinData，没有时取 venderSkinData（同 SkinManage）。
     */
    public static int getSkinData(Context context) {
        String skin = SharedPreferencesUtils.getData(context, "skinData");
        if (TextUtils.isEmpty(skin)) {
            skin = SharedPreferencesUtils.getData(context, "venderSkinData");
        }
        int index = 0;
        try {
            // The skin index is stored as a string. Non-numeric text stays at 0.
            index = TextUtils.isEmpty(skin) ? 0 : Integer.parseInt(skin);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // An out-of-range index falls back to the default background.
        return SKIN_BUTTON_BG[index >= 0 && index < SKIN_BUTTON_BG.length ? index : 0];
    }

    /** 货币符号：保存时可能已 URL 编码；全角 ￥ 按 ¥ 处理 */
    private static String currency(String symbol) {
        try {
            // A symbol without '%' or '+' passes through unchanged. On a decode failure the
            // original is kept.
            symbol = URLDecoder.decode(symbol, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Full-width yen is normalized, so getMoneySymbolPic compares only one form.
        return "￥".equals(symbol) ? "¥" : symbol;
    }

    /**
     * 收益标签加货币符号，例如 "当日收益(¥)"；货币取电站的 CURRENCY，没有时取 money_array 的默认项（下标 8）。
     */
    public static String getMoneySymbol(Context context, int labelRes) {
        String symbol = SharedPreferencesUtils.getData(context, "CURRENCY");
        if (TextUtils.isEmpty(symbol)) {
            // The default item is expected to read "name(symbol)", and the text between the first
            // "(" and ")" is taken. money_array needs at least nine items.
            String def = context.getResources().getStringArray(R.array.money_array)[8];
            symbol = def.substring(def.indexOf("(") + 1, def.indexOf(")"));
        }
        return context.getString(labelRes) + "(" + currency(symbol) + ")";
    }

    /**
     * 收益图标：type 0 当日、1 累计；人民币一套，其余货币一套。
     */
    public static int getMoneySymbolPic(String symbol, int type) {
        // An empty symbol counts as yuan.
        boolean yuan = TextUtils.isEmpty(symbol) || "¥".equals(currency(symbol));
        if (type == 1) {
            return yuan ? R.drawable.money_yuan_total : R.drawable.money_other_total;
        }
        return yuan ? R.drawable.money_yuan_day : R.drawable.money_other_day;
    }

    // ---------------- 其他 ----------------

    private static long lastClickTime;

    /** 与上一次点击相隔不到 1 秒 */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // One timestamp is shared by every caller. A blocked tap does not reset it: after an
        // accepted tap at t, a tap at t+600 ms is blocked and one at t+1000 ms is accepted.
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** 账号可以做修改操作时为 true；浏览者账号（role 5）不可以 */
    public static boolean checkAccountNoPermission(Context context) {
        // A missing role reads -1, so it is treated as allowed.
        return SharedPreferencesUtils.getsum(context, "role") != UserUtils.USER_TYPE_VIEWER;
    }

    public static boolean isJsonStr(String str) {
        try {
            // Only a JSON object returns true. Arrays, null and invalid text return false.
            new JSONObject(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 读取 assets 下的文本文件，例如 city.json */
    public static String getJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reading ends when read returns -1. The bytes are decoded as UTF-8, and any failure
            // yields an empty string.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 小写十六进制 MD5 */
    public static String getMD5(String str) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            // The digest covers the UTF-8 bytes, and the hex text is lowered whatever case
            // byte2HexStr returns.
            return Misc.byte2HexStr(md5).toLowerCase(Locale.US);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 微信分享缩略图：PNG 字节 */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect. Recycling happens only after the
        // bytes are written, and the bitmap must not be used afterwards.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /** 通过清单中的 FileProvider 取文件的 content:// 地址 */
    public static Uri dealUriByFileProvider(Context context, File file) {
        // The authority must match a provider declared in the manifest, otherwise getUriForFile
        // throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.calmeto.smartclient.thirdsdk.Utils.CustomFileProvider", file);
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        // No NEW_TASK flag is added, so callers pass an Activity context.
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * 导航到电站：有地图应用时用 DeviceUtils.startMap 给的地址，否则用 geo: 地址交给系统。
     */
    public static void startNavigation(Context context, double lat, double lon) {
        // A null result means no map app was chosen, and the fallback below is used.
        String uri = DeviceUtils.startMap(context, "", lat, lon);
        if (uri == null) {
            // Example: 30.5, 114.3 gives "geo:30.5,114.3?q=30.5,114.3", with the same point as the
            // label query.
            uri = "geo:" + lat + "," + lon + "?q=" + lat + "," + lon;
        }
        try {
            // A failure, such as no app handling the URI, is printed and ignored.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开微信小程序：appId 为小程序原始 ID，path 为空时打开首页。
     */
    public static void startWxProgram(Context context, String appId, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId;
        req.path = path;
        // Always opens the released mini program, not a test build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID").sendReq(req);
    }
}
