/*
 * Totals the bytes of a file or a whole directory tree and expresses the result in a chosen or
 * automatic unit. getSize and formatSize are package-private and are shared with ClearCacheUtils
 * and FileUtils.
 */
package com.calmeto.smartclient.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * 按单位取大小，sizeType: 1 B，2 KB，3 MB，4 GB
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        double size = getSize(new File(filePath));
        // Divides once for each unit step above bytes. sizeType 3 divides twice, so 3145728 bytes
        // gives 3.0. Values above 4 stop at GB, and values below 2 leave the size in bytes.
        for (int i = SIZETYPE_B; i < sizeType && i < SIZETYPE_GB; i++) {
            size /= 1024;
        }
        return size;
    }

    /**
     * 文件或整个文件夹的字节数，不存在为0
     */
    static long getSize(File file) {
        // A null or missing path counts as 0, so callers can pass cache directories that may be
        // null.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles can return null when a directory cannot be read, and that directory then adds
        // 0.
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数转为易读的字符串，0 为 "0B"
     */
    static String formatSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Stops at TB, so larger sizes are shown as large TB values. For example, 1310720 bytes
        // becomes 1280, then 1.25, then "1.25MB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Below 1024 bytes the raw integer is printed without decimals, for example "512B".
        return (unit == 0 ? String.valueOf(size) : new DecimalFormat("0.00").format(value)) + units[unit];
    }
}
