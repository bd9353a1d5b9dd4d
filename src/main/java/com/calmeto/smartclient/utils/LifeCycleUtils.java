/*
 * Ends a logged-in session using values stored through SharedPreferencesUtils. If parent dealer
 * credentials were saved when a child account was entered, they become the active token, secret
 * and role again and VendermainAct opens. Otherwise the saved password is removed and the login
 * screen opens. Both paths, and the abnormal-exit entry point, clear the child-login flag and the
 * parent keys so a later session starts clean.
 */
package com.calmeto.smartclient.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calmeto.smartclient.activitys.LogoMainActivity;
import com.calmeto.smartclient.thirdsdk.push.AppManager;
import com.calmeto.smartclient.vender.VendermainAct;

/**
 * 登录状态的收尾：退出账号、经销商子账号返回上级、异常退出后的清理。
 */
public class LifeCycleUtils {

    /**
     * 结束当前账号的页面。
     * 以经销商子账号登录时（保存了上级的 venderParentToken/venderParentSecret），恢复上级账号并回到经销商主页；
     * 否则退出登录：删除保存的密码（欢迎页不再自动登录），回到登录页。
     */
    public static void venderPageEndAction(Activity activity) {
        if (activity == null) {
            return;
        }
        String parentToken = SharedPreferencesUtils.get(activity, "venderParentToken");
        String parentSecret = SharedPreferencesUtils.get(activity, "venderParentSecret");
        Intent intent;
        // Both parent values must be non-empty; having only one of them falls through to a full
        // logout.
        if (!TextUtils.isEmpty(parentToken) && !TextUtils.isEmpty(parentSecret)) {
            // 恢复上级经销商的 token、secret 和身份
            SharedPreferencesUtils.setData(activity, "venderToken", parentToken);
            SharedPreferencesUtils.setData(activity, "vensecret", parentSecret);
            int parentRole = SharedPreferencesUtils.getsum(activity, "venderParentRole");
            // A stored role of −1 is not copied, so venderrol keeps its current value.
            if (parentRole != -1) {
                SharedPreferencesUtils.setsum(activity, "venderrol", parentRole);
            }
            intent = new Intent(activity, VendermainAct.class);
        } else {
            // Only "pass" is removed here; other saved login keys remain.
            SharedPreferencesUtils.removeData(activity, "pass");
            intent = new Intent(activity, LogoMainActivity.class);
        }
        // This must run after the parent values were copied, because it deletes the keys they were
        // read from.
        clearChildLogin(activity);
        // The next screen is started before this activity finishes.
        activity.startActivity(intent);
        AppManager.removeAllActivity();
        activity.setResult(Activity.RESULT_OK); // Vendermianfag 据此关闭经销商主页
        activity.finish();
    }

    /**
     * 异常退出处理：上次在经销商子账号登录期间退出（崩溃或被杀）时，子账号的标记和上级账号信息还在，
     * 重新登录前清掉。
     */
    public static void AbnormalExitDeal(Activity activity) {
        if (activity == null) {
            return;
        }
        // Does the same cleanup as venderPageEndAction but restores no credentials and opens no
        // screen.
        clearChildLogin(activity);
    }

    private static void clearChildLogin(Context context) {
        // The flag is stored as false rather than removed.
        SharedPreferencesUtils.setSplash(context, "isVenderChildLogin", false);
        SharedPreferencesUtils.removeData(context, "venderParentToken");
        SharedPreferencesUtils.removeData(context, "venderParentSecret");
        SharedPreferencesUtils.removeData(context, "venderParentRole");
        SharedPreferencesUtils.removeData(context, "userVenderParentId");
    }
}
