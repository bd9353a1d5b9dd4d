/*
 * Builds a new installer from the installed APK plus a downloaded bsdiff patch, then opens it for
 * installation. doBsPath reads both files fully into memory and runs bspatch on them. It writes
 * the result to SmartClient.apk in the cache directory and hands it to the package installer
 * through a FileProvider URI. Any failure shows a toast and returns before the installer is
 * opened. bspatch decompresses the three bzip2 blocks and replays the control triples over the old
 * bytes.
 */
package com.calmeto.smartclient.patchutils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Utils;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 差分升级：下载目录，以及差分包（bsdiff 的 BSDIFF40 格式，各块 bzip2 压缩）与已安装包合成新安装包。
 */
public class PatchUtils {

    /**
     * 升级文件（SmartClient.apk / SmartClient.patch）的下载目录
     */
    public static String getSdPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * 用差分包和已安装的包合成新安装包（缓存目录的 SmartClient.apk，同完整升级，FileProvider 的 cache-path）并打开安装界面；合成失败提示改用完整升级
     */
    public static void doBsPath(Context context, String patchPath) {
        // The same cache file is overwritten on every patch.
        File apk = new File(context.getCacheDir(), "SmartClient.apk");
        try (OutputStream out = new FileOutputStream(apk)) {
            // The installed package at sourceDir is the old file the patch applies to. The old
            // APK, the patch and the new output are all held in memory at once.
            out.write(bspatch(read(new File(context.getApplicationInfo().sourceDir)), read(new File(patchPath))));
        } catch (Exception e) {
            L.e("PatchUtils", "patch not applied: " + patchPath + " " + e);
            CustomToast.longToast(context, R.string.patch_update_unsupported);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Utils.dealUriByFileProvider(context, apk), "application/vnd.android.package-archive");
        // Lets the installer read the content URI without needing file permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static byte[] read(File file) throws IOException {
        // The array is sized from the file length and filled completely; readFully throws if the
        // file ends early.
        byte[] b = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(b);
        }
        return b;
    }

    /** 头 32 字节：BSDIFF40、控制块长、差异块长、新文件长；其后三块：控制 (x,y,z) 三元组、差异字节、额外字节 */
    private static byte[] bspatch(byte[] old, byte[] patch) throws IOException {
        if (!new String(patch, 0, 8, "US-ASCII").equals("BSDIFF40")) throw new IOException("not a BSDIFF40 patch");
        // ctrlLen and diffLen are compressed sizes; the extra block takes every remaining byte of
        // the patch.
        int ctrlLen = (int) offtin(patch, 8), diffLen = (int) offtin(patch, 16);
        // out is sized from the new-file length in the header; c holds one control triple of three
        // 8-byte numbers.
        byte[] out = new byte[(int) offtin(patch, 24)], c = new byte[24];
        DataInputStream ctrl = block(patch, 32, ctrlLen), diff = block(patch, 32 + ctrlLen, diffLen),
                extra = block(patch, 32 + ctrlLen + diffLen, patch.length - 32 - ctrlLen - diffLen);
        int newPos = 0, oldPos = 0;
        // The loop ends once output reaches the header's size. A truncated block makes readFully
        // throw EOFException.
        while (newPos < out.length) {
            ctrl.readFully(c);
            int x = (int) offtin(c, 0), y = (int) offtin(c, 8);
            diff.readFully(out, newPos, x); // 差异字节加上旧文件对应字节
            for (int i = 0; i < x; i++) {
                // Bytes are added modulo 256. Positions outside the old file add nothing, since
                // oldPos can be moved anywhere by the seek value.
                if (oldPos + i >= 0 && oldPos + i < old.length) out[newPos + i] += old[oldPos + i];
            }
            newPos += x;
            // Both positions advance by x after the diff run, but only newPos advances over the
            // extra run.
            oldPos += x;
            extra.readFully(out, newPos, y); // 额外字节原样写入
            newPos += y;
            // The third value, which may be negative, moves the read position in the old file
            // before the next triple.
            oldPos += (int) offtin(c, 16);
        }
        return out;
    }

    private static DataInputStream block(byte[] patch, int off, int len) throws IOException {
        // Each block is its own bzip2 stream over a slice of the patch, so the three are read
        // independently.
        return new DataInputStream(new BZip2CompressorInputStream(new ByteArrayInputStream(patch, off, len)));
    }

    /** 8 字节小端，最高位为符号位 */
    private static long offtin(byte[] b, int off) {
        long y = 0;
        // Builds the value from the most significant byte at off+7 down to off.
        for (int i = 7; i >= 0; i--) y = y << 8 | (b[off + i] & 0xFF);
        // Sign and magnitude, not two's complement. For example, 05 00 00 00 00 00 00 80 gives -5.
        return y < 0 ? -(y & Long.MAX_VALUE) : y;
    }
}
