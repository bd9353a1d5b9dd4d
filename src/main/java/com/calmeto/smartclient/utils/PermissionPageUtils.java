/*
 * Sends the user to this app's system settings page so a denied permission can be granted by hand,
 * and falls back to the general settings screen if needed. Also checks whether a permission is
 * currently missing. The instance holds the Context used for both the package name and
 * startActivity.
 */
package com.calmeto.smartclient.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * 权限设置页：跳到本应用的系统设置页，让用户手动打开被拒绝的权限。
 */
public class PermissionPageUtils {
    private final Context context;

    public PermissionPageUtils(Context context) {
        this.context = context;
    }

    /**
     * 打开本应用的详情设置页（权限在其中）
     */
    public void jumpPermissionPage() {
        // A "package" Uri carrying this app's package name selects this app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a context that is not an Activity, such as the application context, start
        // the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // 个别系统没有详情页，退到系统设置首页
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * 是否缺少该权限
     */
    public static boolean lacksPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED counts as lacking, so true means the caller
        // still has to request the permission.
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
