/*
 * Runs HTTP GET and POST requests and multipart file uploads on background executors, and delivers
 * each reply to an Android Handler as a Message whose what is the URL's hash code and whose arg1
 * is 0 on success. The start methods check the URL for a token, then queue request or requestPost
 * on either a single-thread executor or a bounded pool. A failed GET or POST retries by calling
 * itself, counting attempts in a static counter that all requests share and that getInstance
 * resets. A JSON reply whose "err" equals ERR_NO_AUTH shows a toast and opens LogoMainActivity.
 */
package com.calmeto.smartclient.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.LogoMainActivity;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.testLog.XLog;
import com.calmeto.smartclient.ui.CustomProgressDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class NetWorkUtil {
    /**
     * Shared instance, created on the first getInstance call and returned on every later call.
     */
    private static NetWorkUtil mNetWorkUtil;
    /**
     * Pool for parallel requests; once its threads are all busy and the 64-slot queue is full,
     * DiscardOldestPolicy drops the oldest queued request, and that request's handler never
     * receives a message.
     */
    private ExecutorService threadPoolExecutor;
    /**
     * Runs its tasks one at a time in submission order; single requests and uploads share it, so a
     * long upload delays queued single requests.
     */
    private ExecutorService singleThreadExecutor;
    /**
     * 可用处理器个数
     */
    private static final int CPU_COUNT = Runtime.getRuntime()
            .availableProcessors();
    /**
     * 线程池核心线程个数
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * 线程池容纳线程最大数
     */
    private static final int MAXIMUM_POOL_SIZE = 2 * CPU_COUNT + 1;
    /**
     * 线程存活时间
     */
    private static final int KEEP_ALIVE = 1;

    private static final int ERR_FORBIDDEN = 8;
    /**
     * Value of a reply's "err" field that makes request and requestPost show the no-auth toast and
     * start LogoMainActivity.
     */
    private static final int ERR_NO_AUTH = 10;

    /**
     * Attempt counter shared by every request on every thread: retries continue while it is below
     * 3, and some toasts appear only when it equals 2.
     */
    private static int loadingCount = 0;

    /**
     * Shown before each retry and dismissed at the end of every request or requestPost call,
     * including each recursive one.
     */
    private CustomProgressDialog dialogTemp;

    public NetWorkUtil() {
        // Pool sizes follow the CPU count; with 4 processors the core size is 5 and the maximum is
        // 9, and idle threads above the core size end after 1 second.
        threadPoolExecutor = new ThreadPoolExecutor(NetWorkUtil.CORE_POOL_SIZE, NetWorkUtil.MAXIMUM_POOL_SIZE,
                KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(64), new ThreadPoolExecutor.DiscardOldestPolicy());
        singleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    public static NetWorkUtil getInstance() {

        if (null == mNetWorkUtil) {
            mNetWorkUtil = new NetWorkUtil();
        }
        // The reset happens on every call, so it also restores the retry budget of requests
        // already retrying on other threads.
        loadingCount = 0;
        return mNetWorkUtil;
    }


    /**
     * 实例化线程池联网请求--单个
     */
    public synchronized void startOneHttpRequestWithParams(final Context context,
                                                           final Handler handler, final String url, boolean isDemo,
                                                           String s) {

        // A true result means no token could be read from the URL, so no request is queued and the
        // handler receives nothing.
        if (isTokenExist(url)) {
            CustomToast.longToast(context, R.string.err_no_token);

        } else {
            singleThreadExecutor.execute(new Runnable() {

                @Override
                public void run() {

                    request(context, url, handler);
                }
            });

        }

    }

    /**
     * 实例化线程池联网请求--多个
     */
    public synchronized void startMultiHttpRequestWithParams(final Context context,
                                                             final Handler handler, final String urlpath, boolean isDemo,
                                                             String s) {
        // Without a context nothing is queued and the handler gets no message.
        if (null == context) {
            L.e("\u7ebf\u7a0b\u6c60Http\u8bf7\u6c42\u64cd\u4f5c\u5f02\u5e38\uff0ccontext \u4e3anull");
            return;
        }
        if (isTokenExist(urlpath)) {
            CustomToast.longToast(context, R.string.err_no_token);

        } else {
            threadPoolExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    request(context, urlpath, handler);
                }
            });

        }

    }

    /**
     * Same as startMultiHttpRequestWithParams but skips the token check, so URLs without a token
     * are sent as they are.
     */
    public synchronized void startMultiHttpRequestNoCheckToken(final Context context,
                                                               final Handler handler, final String urlpath, boolean isDemo,
                                                               String s) {
        if (null == context) {
            L.e("\u7ebf\u7a0b\u6c60Http\u8bf7\u6c42\u64cd\u4f5c\u5f02\u5e38\uff0ccontext \u4e3anull");
            return;
        }

        threadPoolExecutor.execute(new Runnable() {

            @Override
            public void run() {
                request(context, urlpath, handler);
            }
        });
    }

    /**
     * post请求
     */
    public synchronized void startMultiHttpRequestWithParamsPost(
            final Context context, final Handler handler, final String url,
            final String params) {

        // No context or token check is made here; requestPost runs with whatever it is given.
        threadPoolExecutor.execute(new Runnable() {

            @Override
            public void run() {
                requestPost(context, url, params, handler);
            }
        });
    }

    /**
     * http请求
     */
    public void request(final Context context, String urlpath,
                        Handler handler) {
        // Tracing the retry path for a request that fails every time: attempts run with the
        // counter at 0, 1, 2 and 3, and only the fourth attempt sends its message. The counter is
        // 2 on the third attempt, which is the only one that shows the 502, 504 and timeout
        // toasts.
        Message msg = handler.obtainMessage();
        L.i(urlpath);
        XLog.d("request===" + urlpath);
        InputStream is = null;

        try {
            // arg1 starts at 1 (failure) and becomes 0 only after a 200 body has been read, so
            // every other path ends in the retry branch of the finally block.
            msg.arg1 = 1;
            // Handlers tell replies apart by this hash of the full URL, query string included.
            msg.what = urlpath.hashCode();
            URL url = new URL(urlpath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);

            // Calling getResponseCode sends the request and waits for the status, within the
            // 10-second connect and read limits.
            XLog.d("request===" + urlpath + conn.getResponseCode());
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(is,
                        "UTF-8"));
                // Only the first line of the body is kept, so the reply is expected as single-line
                // JSON.
                msg.obj = r.readLine();
                L.i("yuqi", "-----------" + msg.obj.toString());
                XLog.d("request===\u63a5\u53e3\u8bf7\u6c42\u6210\u529f" + urlpath + msg.obj.toString());
                msg.arg1 = 0;
                r.close();
            } else if (conn.getResponseCode() == 502) {
                msg.arg1 = 1;
                if (loadingCount == 2) {
                    XLog.d("request===\u8fde\u63a5\u8d85\u65f6" + urlpath + conn.getResponseCode());
                    CustomToast
                            .longToast(context, R.string.net_work_error);
                }
            } else if (conn.getResponseCode() == 400) {
                msg.arg1 = 1;
                XLog.d("\u8bf7\u6c42\u5931\u8d25==" + urlpath + conn.getResponseCode());
                L.e("Data", "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");

            } else if (conn.getResponseCode() == 504) {
                // 10000 is non-zero, so a 504 is retried like any other failure; the handler sees
                // 10000 only when the last attempt also got a 504.
                msg.arg1 = 10000;
                if (loadingCount == 2) {
                    XLog.d("\u8fde\u63a5\u8d85\u65f6==" + urlpath + conn.getResponseCode());
                    CustomToast
                            .longToast(context, R.string.time_out);
                }
            }

            // For statuses other than 200, msg.obj is still null here, so this line throws and
            // control goes to the generic catch, skipping the err check.
            L.i("msg:" + msg.obj.toString());
            JSONObject str = new JSONObject(msg.obj.toString());
            // optInt returns 0 when "err" is missing or not a number, so such replies never take
            // the no-auth path.
            int err = str.optInt("err");

            // arg1 is already 0 at this point, so the reply is still delivered to the handler
            // after the login screen is started.
            if (err == ERR_NO_AUTH) {
                if (context != null) {
                    CustomToast
                            .longToast(context, R.string.no_auth);
                    context.startActivity(new Intent(context,
                            LogoMainActivity.class));
                }
            }
        } catch (SocketTimeoutException ste) {

            // Nothing here retries directly; arg1 is still 1, so the finally block schedules the
            // retry.
            if (loadingCount == 2) {
                XLog.d("\u8fde\u63a5\u8d85\u65f6==" + urlpath + ste.getMessage());
                CustomToast
                        .longToast(context, R.string.time_out);
            }
        } catch (UnknownHostException usa) {
            // Unlike the timeout toast, this one appears on every attempt that fails to resolve
            // the host.
            XLog.d("request\u7f51\u7edc\u5f02\u5e38===" + urlpath + usa.getMessage());
            CustomToast
                    .longToast(context, R.string.net_work_error);

        } catch (Exception e) {

            e.printStackTrace();
            XLog.d("\u63a5\u53e3\u6b27\u62a5\u9519\u91cd\u8bd51==" + urlpath + e.getMessage());
            // For URLs containing "plantCarousel", this thread sleeps in 2-second steps until
            // Utils reports a network and then runs the request again. While it waits it holds an
            // executor thread, and after the nested call returns this call's finally block still
            // runs its own retry or send.
            if (urlpath.contains("plantCarousel")) {
                boolean flag = true;
                while (flag) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (Utils.isNetworkAvailable(context)) {
                        request(context, urlpath, handler);
                        flag = false;
                    }
                }
            }
        } finally {

            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Exactly one level of the recursive chain sends: a failing level that has retries
            // left recurses instead of sending, and the last level sends whatever arg1 it holds.
            if (msg.arg1 == 0) {
                handler.sendMessage(msg);
            } else {
                if (loadingCount < 3) {
                    loadingCount++;
                    L.e("\u91cd\u65b0\u52a0\u8f7d\u52a0\u8f7d\u6570\u636e\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\uff1a"
                            + loadingCount + "---------------url:" + urlpath);
                    Utils.showDialogSilently(dialogTemp);
                    request(context, urlpath, handler);
                } else {
                    handler.sendMessage(msg);
                }
            }
            Utils.dimissDialogSilently(dialogTemp);
        }
    }

    /**
     * post请求
     */
    public void requestPost(final Context context, String urlpath,
                            String params, Handler handler) {
        // Same flow, status handling and retry counting as request, but sends params as the body
        // of a POST.
        Message msg = handler.obtainMessage();
        L.i(urlpath);
        InputStream is = null;

        try {
            msg.arg1 = 1;
            msg.what = urlpath.hashCode();
            URL url = new URL(urlpath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("contentType",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length",
                    String.valueOf(params.getBytes().length));
            conn.setDoInput(true);
            // The body must be written before getResponseCode, which sends the request and reads
            // the reply.
            conn.getOutputStream().write(params.getBytes());
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(is,
                        "UTF-8"));
                msg.obj = r.readLine();

                L.i("yuqi", "-----------" + msg.obj.toString());
                msg.arg1 = 0;
                r.close();
            } else if (conn.getResponseCode() == 502) {
                msg.arg1 = 1;
                if (loadingCount == 2) {
                    XLog.d("request===" + urlpath + conn.getResponseCode());
                    CustomToast
                            .longToast(context, R.string.net_work_error);
                }
            } else if (conn.getResponseCode() == 400) {
                msg.arg1 = 1;
                L.e("Data", "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
            } else if (conn.getResponseCode() == 504) {
                msg.arg1 = 10000;
                if (loadingCount == 2) {
                    CustomToast
                            .longToast(context, R.string.time_out);
                }
            }

            L.i("msg:" + msg.obj.toString());
            JSONObject str = new JSONObject(msg.obj.toString());
            int err = str.optInt("err");

            if (err == ERR_NO_AUTH) {
                if (context != null) {
                    CustomToast
                            .longToast(context, R.string.no_auth);
                    context.startActivity(new Intent(context,
                            LogoMainActivity.class));
                }
            }
        } catch (SocketTimeoutException ste) {

            // As in request, the retry comes from the finally block, because arg1 is still 1.
            if (loadingCount == 2) {
                CustomToast
                        .longToast(context, R.string.time_out);
            }
        } catch (UnknownHostException usa) {

            XLog.d("request===" + urlpath + usa.getMessage());
            CustomToast
                    .longToast(context, R.string.net_work_error);

        } catch (Exception e) {
            e.printStackTrace();
            if (urlpath.contains("plantCarousel")) {
                boolean flag = true;
                while (flag) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (Utils.isNetworkAvailable(context)) {
                        // After this nested call returns, this call's finally block still runs its
                        // own retry or send.
                        requestPost(context, urlpath, params, handler);
                        flag = false;
                    }
                }
            }
        } finally {

            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (msg.arg1 == 0) {
                handler.sendMessage(msg);
            } else {
                if (loadingCount < 3) {
                    loadingCount++;
                    L.e("\u91cd\u65b0\u52a0\u8f7d\u52a0\u8f7d\u6570\u636e\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\uff1a"
                            + loadingCount + "---------------url:" + urlpath);
                    Utils.showDialogSilently(dialogTemp);
                    requestPost(context, urlpath, params, handler);
                } else {
                    handler.sendMessage(msg);
                }
            }
            Utils.dimissDialogSilently(dialogTemp);
        }
    }

    /**
     * 上传的异步请求任务
     *
     * @param uploadUrl 上传路径参数
     * @param handler   事件监听
     * @param fileName  文件绝对路径
     */
    public void uploadFile(final Context context, final String uploadUrl,
                           final Handler handler, final String fileName, boolean isDemo,
                           String s) {

        L.i("TAG", uploadUrl);
        L.i("TAG", fileName);
        // A null context returns before anything is queued, so the handler receives no message.
        if (null == context) {
            return;
        }

        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                // what is the URL hash on success and on non-200 replies, but becomes 1 if an
                // exception is thrown.
                msg.what = uploadUrl.hashCode();
                try {

                    URL url = new URL(uploadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false); // Post方式不能缓存,需手动设置为false
                    conn.setRequestMethod("POST"); // Post方式

                    conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                    conn.setRequestProperty("Charset", "UTF-8");
                    // This boundary must match the boundary string written into the body below.
                    conn.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=*****");
                    DataOutputStream os = new DataOutputStream(
                            conn.getOutputStream());
                    // 发送文件数据
                    String end = "\r\n";
                    String twoHyphens = "--";
                    String boundary = "*****";
                    // The body is one part: the boundary line, a disposition header, a blank line,
                    // the raw file bytes, CRLF, then the closing boundary ending in "--".
                    os.writeBytes(twoHyphens + boundary + end);
                    // The name after the last '/' is used, so "/sdcard/a/photo.jpg" becomes
                    // "photo.jpg"; a path without '/' gives lastIndexOf -1 plus 1, which is 0, so
                    // the whole string is used.
                    os.writeBytes("Content-Disposition: form-data; "
                            + "name=\"file\";filename=\""
                            + fileName.substring(fileName.lastIndexOf("/") + 1,
                            fileName.length()) + "\"" + end);
                    os.writeBytes(end);

                    FileInputStream fis = new FileInputStream(new File(fileName));

                    // The file is copied in 1024-byte chunks; read returns -1 at end of file.
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    // 读取文件
                    while ((count = fis.read(buffer)) != -1) {
                        os.write(buffer, 0, count);
                    }
                    os.writeBytes(end);
                    os.writeBytes(twoHyphens + boundary + twoHyphens + end);
                    fis.close();
                    os.flush();

                    // For error statuses getInputStream throws an IOException, so those end in the
                    // catch block rather than the upload_failed toast.
                    InputStream inputstream = conn.getInputStream();

                    if (conn.getResponseCode() == 200) {
                        // The reply buffer is sized from Content-Length. A missing length (-1)
                        // is read up to the end of the stream instead.
                        int length = conn.getContentLength();
                        DataInputStream dis = new DataInputStream(inputstream);
                        byte[] data;
                        if (length >= 0) {
                            data = new byte[length];
                            // readFully blocks until exactly length bytes have arrived and throws
                            // EOFException if the stream ends early.
                            dis.readFully(data);
                        } else {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            while ((count = dis.read(buffer)) != -1) {
                                bos.write(buffer, 0, count);
                            }
                            data = bos.toByteArray();
                        }

                        // The bytes are decoded with the platform default charset, although the
                        // request declared UTF-8.
                        msg.obj = new String(data);
                        L.i("yuqi", "-----------"
                                + msg.obj.toString());
                        XLog.d("uploadFile==" + uploadUrl + "===" + msg.obj);
                        msg.arg1 = 0;
                    } else {
                        CustomToast
                                .longToast(context, R.string.upload_failed);
                    }
                    os.close();
                } catch (Exception e) {
                    // With what set to 1, a handler matching on the URL hash will not recognise
                    // this failure; arg1 stays 1.
                    msg.what = 1;
                    e.printStackTrace();
                } finally {

                    // Each upload sends exactly one message, with no retries, whether it succeeds
                    // or fails.
                    handler.sendMessage(msg);
                }

            }

        });
    }

    /**
     * 文件转换为String
     */
    public static String convertFileToString(File file) {
        // A missing file gives null, but a read error part-way through returns the text read so
        // far.
        if (!file.exists()) {
            return null;
        }

        StringBuffer textList = new StringBuffer();

        try {
            InputStream instream = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";
            int count = 0;

            // Lines are rejoined with CRLF between them and no trailing separator, so "a\nb\n"
            // becomes "a\r\nb"; the file is read with the default charset.
            while ((line = buffreader.readLine()) != null) {
                if (count != 0) {
                    textList.append("\r\n" + line);
                } else {
                    textList.append(line);
                }
                count++;
            }

            buffreader.close();
            inputreader.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return textList.toString();
    }

    /**
     * Returns true when the token is missing or cannot be parsed, and false when a non-empty token
     * is found, so true is the failure case.
     */
    public static boolean isTokenExist(String url) {
        if (null == url || url.length() <= 0) {
            L.e("token\u68c0\u6d4b\u5931\u8d25\uff1a" + url);
            // A null or empty URL counts as having no token.
            return true;
        } else {
            String targetTemp;
            try {
                int start = url.indexOf("&token=");
                int end = url.indexOf("&action");
                // The token is the text between "&token=" and "&action". For
                // "x?a=1&token=abc&action=get", start+7 skips the 7 characters of "&token=" and
                // the result is "abc". If "&action" is absent, end is -1 and substring throws,
                // which returns true.
                targetTemp = url.substring(start + 7, end);
            } catch (Exception e) {
                e.printStackTrace();
                L.e("token\u68c0\u6d4b\u5931\u8d25\uff1a" + url);
                return true;
            }
            // "&token=&action" gives an empty token, so it also counts as missing.
            if (null != targetTemp && targetTemp.length() != 0) {
                return false;
            } else {
                L.e("token\u68c0\u6d4b\u5931\u8d25\uff1a" + url);
                return true;
            }

        }
    }

}
