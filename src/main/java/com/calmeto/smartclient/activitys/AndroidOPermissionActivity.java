/*
 * Opens the system "install unknown apps" screen for this package as soon as it is created. When
 * the user returns, it reports the current permission state to the static sListener once and
 * closes.
 */
package com.calmeto.smartclient.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.calmeto.smartclient.utils.DownloadService;

/**
 * 透明页面（Android 8.0 起）：打开“安装未知应用”设置，回来后把结果交给 DownloadService 设的回调。
 */
public class AndroidOPermissionActivity extends Activity {
    /**
     * Set by the caller before starting this Activity, and cleared after one answer so a later
     * request cannot reuse a stale listener.
     */
    public static DownloadService.AndroidOInstallPermissionListener sListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request code is not checked in onActivityResult; any result leads to the check.
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + getPackageName())), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sListener != null) {
            // Reads the actual permission state rather than resultCode, since the settings
            // screen's result code does not say whether the permission was granted.
            if (getPackageManager().canRequestPackageInstalls()) {
                sListener.permissionSuccess();
            } else {
                sListener.permissionFail();
            }
            sListener = null;
        }
        // Finishes whether or not a listener was set.
        finish();
    }
}
