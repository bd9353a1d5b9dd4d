/*
 * A singleton holding one `OkHttpClient` that downloads a URL asynchronously and streams the body
 * into a file under external storage, reporting progress, success or failure to a listener.
 * `download` enqueues the call; OkHttp's callback then copies the body in 2 KB chunks into
 * `saveDir`, naming the file after the URL's last path segment. Every listener callback runs on
 * OkHttp's background thread, not the UI thread.
 */
package com.calmeto.smartclient.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载工具类
 */
public class DownloadUtil {
    /**
     * Created on the first `get()` and reused, so all downloads share one client and its timeouts.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    /**
     * All three timeouts are in seconds.
     */
    public static final int READ_TIMEOUT = 100;
    public static final int WRITE_TIMEOUT = 60;
    public static final int CONNECT_TIMEOUT = 60;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS).build();
    }

    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的目录
     * @param listener 下载监听
     */
    public void download(String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
                         @Override
                         public void onFailure(Call call, IOException e) {
                             // 下载失败
                             listener.onDownloadFailed();
                         }

                         @Override
                         public void onResponse(Call call, Response response) throws IOException {
                             InputStream is = null;
                             byte[] buf = new byte[2048];
                             int len = 0;
                             FileOutputStream fos = null;
                             // A non-2xx response is closed and reported as failed without
                             // touching storage.
                             if (!response.isSuccessful()) {
                                 response.close();
                                 listener.onDownloadFailed();
                                 return;
                             }
                             // 储存下载文件的目录
                             String savePath = isExistDir(saveDir);
                             try {
                                 is = response.body().byteStream();
                                 long total = response.body().contentLength();
                                 // The name is everything after the last '/'; for example,
                                 // ".../files/app-1.2.apk" gives "app-1.2.apk", and any query
                                 // string stays in the name.
                                 File file = new File(savePath, getNameFromUrl(url));
                                 fos = new FileOutputStream(file);
                                 long sum = 0;
                                 while ((len = is.read(buf)) != -1) {
                                     fos.write(buf, 0, len);
                                     sum += len;
                                     // Percent is bytes so far over Content-Length; 512000 of
                                     // 1024000 gives 50.
                                     int progress = (int) (sum * 1.0f / total * 100);
                                     // 下载中
                                     listener.onDownloading(progress);
                                 }
                                 fos.flush();
                                 // 下载完成
                                 listener.onDownloadSuccess(file);
                             } catch (Exception e) {
                                 // Any error during the copy reports failure; the partly written
                                 // file is left on disk.
                                 listener.onDownloadFailed();
                             } finally {
                                 // Each stream is closed in its own try so one failed close does
                                 // not skip the other; close errors are ignored.
                                 try {
                                     if (is != null)
                                         is.close();
                                 } catch (IOException e) {
                                 }
                                 try {
                                     if (fos != null)
                                         fos.close();
                                 } catch (IOException e) {
                                 }
                             }
                         }
                     }
        );
    }

    /**
     * 判断下载目录是否存在
     * @param saveDir
     * @return
     * @throws IOException
     */
    private String isExistDir(String saveDir) throws IOException {
        String path = null;
        // 下载位置
        String sdcardState = Environment.getExternalStorageState();
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
            // Creates any missing directories under the external storage root; returns false when
            // the directory already exists.
            boolean mkdirs = downloadFile.mkdirs();
            if (!mkdirs)
                downloadFile.createNewFile();
            String savePath = downloadFile.getAbsolutePath();
            Log.e("savePath", savePath);
            path = savePath;
        }
        return path;
    }

    /**
     * @param url
     * @return 从下载连接中解析出文件名
     */
    private String getNameFromUrl(String url) {
        // `lastIndexOf` returns -1 when there is no '/', so the whole URL becomes the name.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
