package com.calmeto.smartclient.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 公共工具：请求地址签名、错误提示、对话框的显示与关闭、网络与语言。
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
        String secret = SharedPreferencesUtils.getData(context, secretKey);
        action = Misc.printf2Str("%s&i18n=%s", action, getLanguage(context));
        String salt = "" + System.currentTimeMillis();
        String sign = Misc.sha1StrLowerCase((salt + secret + token + action).getBytes());
        return Misc.printf2Str("%s?sign=%s&salt=%s&token=%s%s", host, sign, salt, token, action);
    }

    /**
     * 语言参数，例如 zh_CN、en_US。
     */
    public static String getLanguage(Context context) {
        Locale locale = Locale.getDefault();
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getErrMsg(Context context, JSONObject json) {
        return getErrMsg(context, json.optInt("err", -1), json.optString("desc"));
    }

    /**
     * 服务器错误码的提示：字符串资源以 desc 命名（如 ERR_USR_OR_PWD_ERROR），没有对应资源时提示错误码。
     */
    public static String getErrMsg(Context context, int err, String desc) {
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

    public static void dimissDialogSilently(Dialog dialog) {
        try {
            dismissDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialogSilently(Dialog dialog) {
        dimissDialogSilently(dialog);
    }

    public static void showDialog(Dialog dialog) {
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
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
