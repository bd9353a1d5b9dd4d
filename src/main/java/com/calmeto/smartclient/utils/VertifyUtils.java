/*
 * Builds signed request URLs from credentials stored through SharedPreferencesUtils. getHttpUrl
 * picks owner or vendor credentials using the visitor flag, the venderLoginChild value and the
 * stored role. Both paths go through getFormatUrl, which adds the common query via getBaseAction
 * and signs it, and checkVss then adds a source tag for visitors. A missing context or credential,
 * or a caught exception, falls back to URL_ERR instead of a signed URL.
 */
package com.calmeto.smartclient.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Objects;

public class VertifyUtils {
    private static final String URL_ERR = Misc.printf2Str("http://android.portal.example/public/?sign=&salt=&token=");
    private static final String URL_SOURCE = "ESS";
    public static final String ROLE_USER_OWNER ="0";//业主
    public static final String ROLE_USER_VENDOR_1 ="1";//厂商
    public static final String ROLE_USER_VENDOR ="2";//经销商
    public static final String ROLE_USER_GROUP ="3";//集团
    public static final String ROLE_USER_BROWSER ="5";//集团只读账号
    /**
     * Both are filled on the first getBaseAction call and reused for every later URL; appID is the
     * application's process name.
     */
    private static String appID = null;
    private static String appVersion = null;

    /**
     * Visitors go to URL_VSS; everyone else goes to URL_SHINEMONITOR_PREFIX.
     */
    private static String getUrl(boolean isVertify) {
        return isVertify ? WapConstant.URL_VSS: WapConstant.URL_SHINEMONITOR_PREFIX;
    }

    private static String getBaseAction(Context context, String action) {
        if (context == null) {
            return null;
        } else {
            String lang = Utils.getLanguage(context);
            if (appID == null) {
                appID = Objects.requireNonNull(context).getApplicationInfo().processName;
            }

            if (appVersion == null) {
                appVersion = AppUtil.getVersionName(context);
            }

            final String platform = "android";
            // lang fills both i18n and lang, and source is always 1 here; e.g. "&action=x" becomes
            // "&action=x&i18n=<lang>&lang=<lang>&source=1&_app_client_=android&_app_id_=...&_app_version_=...".
            return Misc.printf2Str("%s&i18n=%s&lang=%s&source=%s&_app_client_=%s&_app_id_=%s&_app_version_=%s", action, lang, lang, 1, platform, appID, appVersion);
        }
    }

    /**
     * description ：判断是不是厂商账户
     *
     * @param role:账号角色，1-厂商，2-经销商
     */
    public static boolean isVenderAccount(int role) {
        // Compared as strings against the role constants, so only 1 and 2 return true.
        String strRole = String.valueOf(role);
        return (strRole.equals(ROLE_USER_VENDOR_1) || strRole.equals(ROLE_USER_VENDOR));
    }

    /**
     * description ：判断是不是经销商（服务商）
     */
    public static boolean isDealer(Context context) {
        boolean isDealer = false;
        if (null != context) {
            // Only role 2 counts as a dealer; a missing value (-1) or any other role gives false.
            int role = SharedPreferencesUtils.getsum(context, "ems_role");//-1表示没有值
            if (role != -1 && Integer.parseInt(ROLE_USER_VENDOR) == role) {
                isDealer = true;
            }
        }
        return isDealer;
    }

    /**
     * description ：第三方访问添加source参数
     */
    private static String checkVss(int visitor, String action) {

        // Only visitor 1 gets the source=ESS suffix; any other value returns the URL unchanged.
        if (visitor == 1) {//用第三方token访问时添加source参数
            return Misc.printf2Str("%s&source=%s", action,URL_SOURCE);
        }
        return action;
    }

    /**
     * description ：生成邀请码校验地址，额外添加sysType参数
     */
    public static String getVisitorUrl(String action) {
        // The argument named action is the invitation code, placed in the invCode parameter.
        return Misc.printf2Str("http://vss.service.example/vss/api?action=validateInvCode&invCode=%s&sysType=1",action);
    }

    private static String getFormatUrl(Context context, String host, String action, String token, String secret) {
        String url;
        if (context == null) {
            L.e("getFormatUrl  >>>>>>> context is null");
            url = URL_ERR;
        } else {
            // The salt is the current time in milliseconds as a decimal string, so every call
            // produces a new sign.
            String salt = "" + System.currentTimeMillis();
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret)) {
                action = getBaseAction(context, action);
                // The SHA-1 covers salt, secret, token and the expanded action in that order, so
                // the server must hash the same concatenation; reordering the query changes the
                // sign.
                String sign = Misc.sha1StrLowerCase((salt + secret + token + action).getBytes());
                // action is appended directly after the token value, so it must begin with '&' to
                // form a separate parameter.
                url = Misc.printf2Str(host + "?sign=%s&salt=%s&token=%s%s", sign, salt, token, action);
            } else {
                L.e("请求参数错误,token或secret为空");
                url = URL_ERR;
            }
        }

        return url;
    }

    public static String getOwnerUrl(Context context, String action) {
        String url = URL_ERR;

        try {
            String token = SharedPreferencesUtils.get(context, "ems_token");
            String secret = SharedPreferencesUtils.get(context, "ems_secret");
            int visitor = SharedPreferencesUtils.getsum(context, "ems_account_visitor");
            url = getFormatUrl(context, getUrl(visitor == 1), action, token, secret);
            url = checkVss(visitor, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    public static String getHttpUrl(Context context, String action) {
        String url = URL_ERR;
        if (context != null) {
            url = getOwnerUrl(context, action);
            //第三方访问，不判断账号类型
            int visitor = SharedPreferencesUtils.getsum(context, "ems_account_visitor");
            if (visitor == 1){
                return url;
            }
            int role = SharedPreferencesUtils.getsum(context, "ems_role");
            int temp = SharedPreferencesUtils.getsum(context, "venderLoginChild");
            // Above 0 means a vendor is logged into a child account, so vendor credentials are
            // used. Below 0 uses them only for role 1 or 2. Exactly 0 keeps the owner URL.
            if (temp > 0) {
                //厂商登录子账号
                url = getVendorUrl(context, action);
            } else if (temp < 0) {
                if (role == Integer.parseInt(ROLE_USER_VENDOR_1) || role == Integer.parseInt(ROLE_USER_VENDOR)) {
                    //厂商账号
                    url = getVendorUrl(context, action);
                }
            }
        }
        return url;
    }

    public static String getVendorUrl(Context context, String action) {
        String url = URL_ERR;
        try {
            String token = SharedPreferencesUtils.get(context, "ems_vender_token");
            String secret = SharedPreferencesUtils.get(context, "ems_vender_secret");
            int visitor = SharedPreferencesUtils.getsum(context, "ems_account_visitor");
            url = getFormatUrl(context, getUrl(visitor == 1), action, token, secret);//visitor==1表示是从visitor链接进入的，使用vss
            url = checkVss(visitor, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

}
