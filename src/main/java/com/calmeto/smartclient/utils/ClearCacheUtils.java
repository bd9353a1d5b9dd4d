/*
 * Measures and empties the app's internal and external cache directories, using FileSizeUtil for
 * recursive sizing and formatting. Clearing deletes everything inside each directory but keeps the
 * directories themselves.
 */
package com.calmeto.smartclient.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存大小与清除：应用内部缓存目录和外部缓存目录
 */
public class ClearCacheUtils {

    /**
     * 缓存总大小，如 "1.25MB"，没有缓存为 "0B"
     */
    public static String getTotalCacheSize(Context context) {
        return FileSizeUtil.formatSize(FileSizeUtil.getSize(context.getCacheDir())
                + FileSizeUtil.getSize(context.getExternalCacheDir()));
    }

    /**
     * 清除所有缓存，全部删掉返回 true
     */
    public static boolean clearAllCache(Context context) {
        boolean ok = deleteChildren(context.getCacheDir());
        // The internal result is computed first, so the external directory is always cleared even
        // when the internal one fails.
        return deleteChildren(context.getExternalCacheDir()) && ok;
    }

    private static boolean deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            // A null path, a missing path or a plain file counts as success here. Plain files are
            // removed by the caller's child.delete().
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Each child is emptied before it is deleted. The && skips delete() when a subtree
                // failed, and &= keeps any failure in the result.
                ok &= deleteChildren(child) && child.delete();
            }
        }
        return ok;
    }
}
