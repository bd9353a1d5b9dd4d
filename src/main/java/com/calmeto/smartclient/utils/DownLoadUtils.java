/*
 * Starts `DownloadService` with a download URL and the app label, unless a service of that class
 * is already running, so repeated requests do not enqueue a second download. `isServiceWork`
 * decides this by scanning running services for a matching class name.
 */
package com.calmeto.smartclient.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calmeto.smartclient.R;

import java.util.List;

public class DownLoadUtils {
    /**
     * Intent extra keys shared with `DownloadService`, which reads both in `onStartCommand`.
     */
    public static final String DOWN_URL = "downloadUrl";
    public static final String APP_NAME = "appName";


    /**
     * 启动下载
     * @param context 上下文
     * @param url   下载地址
     */
    public static void startDownLoadService(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            Log.e("debug", "context 为null 或 地址为空，下载地址：" + "url:" + url);
            return;
        }
        // Matched against the service's fully qualified class name.
        boolean isServiceWork = isServiceWork(context, DownloadService.class.getName());
        if (!isServiceWork) {
            try {
                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra(DOWN_URL, url);
                // The app label becomes the saved file's name and the download notification title
                // in `DownloadService`.
                intent.putExtra(APP_NAME,context.getResources().getString(R.string.app_name));
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            L.e("下载更新服务已启动");
        }
    }

    /**
     * 判断DownLoadService服务是否在运行
     *
     * @param context   上下文
     * @param className 类名
     * @return 是否运行
     */
    public static boolean isServiceWork(Context context, String className) {
        boolean isWork = false;
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager myAM = null;
        try {
            myAM = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (myAM == null) {
            return false;
        }
        // Only the first 40 running services are checked; on newer platform releases the list
        // covers only the caller's own services.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(className)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

}
