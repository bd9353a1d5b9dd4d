package com.calmeto.smartclient.patchutils;

import android.content.Context;
import android.os.Environment;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.utils.L;

import java.io.File;

/**
 * 差分升级：下载目录，以及差分包合成。
 * 合成需要 bspatch（bzip2 压缩的 BSDIFF40 格式），本版本没有带它：合成时提示改用完整升级。
 */
public class PatchUtils {

    /**
     * 升级文件（SmartClient.apk / SmartClient.patch）的下载目录
     */
    public static String getSdPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * 用差分包合成新安装包并安装；不支持合成，提示用户选择完整升级
     */
    public static void doBsPath(Context context, String patchPath) {
        L.e("PatchUtils", "patch not applied: " + patchPath);
        CustomToast.longToast(context, R.string.patch_update_unsupported);
    }
}
