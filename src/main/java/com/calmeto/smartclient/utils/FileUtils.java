/*
 * Local file helpers for image handling and storage: listing images in a folder, decoding a
 * downscaled thumbnail, reporting a folder's size through FileSizeUtil, turning a picked Uri into
 * a readable path, and writing text into the app's files directory. All methods are static.
 * Failures show up as null, an empty list or a log line rather than as thrown exceptions.
 */
package com.calmeto.smartclient.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具：图片列表、缩略图、大小、Uri 转路径、写文件
 */
public class FileUtils {

    /**
     * 目录下的图片文件路径（jpg/jpeg/png/bmp/gif），目录不存在时为空列表
     */
    public static List<String> getImagePathFromSD(String dirPath) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return paths;
        }
        for (File file : files) {
            // The name is lowercased with Locale.ROOT, so ".JPG" matches and the result does not
            // depend on the device language.
            String name = file.getName().toLowerCase(Locale.ROOT);
            // Only regular files are kept, so a folder named like an image is skipped. The order
            // is whatever listFiles returns; no sorting is done.
            if (file.isFile() && name.matches(".*\\.(jpg|jpeg|png|bmp|gif)$")) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    /**
     * 按宽高取缩略图，先按比例采样再裁剪，无法解码时为 null
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled, and no pixel memory
        // is allocated.
        BitmapFactory.decodeFile(imagePath, options);
        // The smaller ratio is used so the sampled image stays at least as large as the target in
        // both directions; 4000×3000 to 200×200 gives min(20, 15) = 15. A zero or negative target
        // size is treated as 1 to avoid division by zero.
        int scale = Math.min(options.outWidth / Math.max(width, 1), options.outHeight / Math.max(height, 1));
        options.inJustDecodeBounds = false;
        // The sample size is clamped to 1 when the source is smaller than the target.
        options.inSampleSize = Math.max(scale, 1);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        // extractThumbnail center-crops to exactly width×height. OPTIONS_RECYCLE_INPUT recycles
        // the sampled bitmap, so only the returned one may be used.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 文件或文件夹大小，自动选单位，如 "320.50KB"
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        return FileSizeUtil.formatSize(FileSizeUtil.getSize(new File(filePath)));
    }

    /**
     * Uri 转成本地文件路径：file 直接取路径，content 复制到缓存目录后返回副本路径；失败为 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            // A file Uri already names a local path, so no copy is made.
            return uri.getPath();
        }
        // Any other scheme is copied into the cache directory. The timestamp gives each call a new
        // file, always with a .jpg name whatever the content. These copies are removed when
        // ClearCacheUtils.clearAllCache empties that directory.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns −1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            L.e("FileUtils", "getPathFromUri: " + e);
            return null;
        }
    }

    /**
     * 把文本写到应用的外部文件目录（不可用时用内部目录）下的 fileName，已存在则覆盖
     */
    public static void WriteToSdCard(Context context, String fileName, String content) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            // Falls back to the internal files directory when external storage is not available.
            dir = context.getFilesDir();
        }
        // FileOutputStream opened without append truncates an existing file.
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            // Errors are only logged, and the method returns normally either way.
            L.e("FileUtils", "WriteToSdCard: " + e);
        }
    }
}
