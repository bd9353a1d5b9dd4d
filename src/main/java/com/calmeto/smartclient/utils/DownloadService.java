/*
 * Downloads an APK through the system `DownloadManager` into the public Downloads folder and opens
 * the package installer when the download-complete broadcast arrives. `onStartCommand` reads the
 * URL and name, registers the completion receiver, then enqueues the request. On API 26 and above,
 * if the app may not yet install packages, it passes a listener to `AndroidOPermissionActivity`
 * through a static field and starts that activity, installing only after permission is granted.
 * The static `fileName` ties the enqueued file to `install`, which rebuilds the same path.
 */
package com.calmeto.smartclient.utils;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.AndroidOPermissionActivity;
import com.calmeto.smartclient.custom.CustomToast;

import java.io.File;

public class DownloadService extends Service {
    /**
     * Static so the static `install` can rebuild the same "`<name>.apk`" path; each start command
     * replaces it.
     */
    private static String fileName = "";
    private DownloadManager dm;
    /**
     * Id returned by `DownloadManager.enqueue`; stays 0 until `startDownload` succeeds.
     */
    public long enqueue = 0;
    private BroadcastReceiver receiver;
    private String downUrl = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // An exception, such as a null intent when the system restarts this sticky service,
            // falls back to a timestamp name. A missing extra does not throw and leaves the field
            // null.
            downUrl = intent.getStringExtra(DownLoadUtils.DOWN_URL);
            fileName = intent.getStringExtra(DownLoadUtils.APP_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            fileName = "" + System.currentTimeMillis();
        }

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                String action = intent.getAction();
                // Runs on the main thread for each `ACTION_DOWNLOAD_COMPLETE` broadcast received.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        //8.0及以上
                        boolean b = context.getPackageManager().canRequestPackageInstalls();
                        if (b) {
                            install(context);
                            stopSelf();
                        } else {
                            //请求安装未知应用来源的权限
                            AndroidOPermissionActivity.sListener = new AndroidOInstallPermissionListener() {
                                @Override
                                public void permissionSuccess() {
                                    L.e("授权成功》》》》》》》》》》》");
                                    install(context);
                                    stopSelf();
                                }

                                @Override
                                public void permissionFail() {
                                    CustomToast.shortToast(context, "授权失败，无法安装应用");
                                }
                            };
                            //跳转透明的Activity
                            Intent testIntent = new Intent(context, AndroidOPermissionActivity.class);
                            // Required because the activity is started from a non-activity
                            // context.
                            testIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(testIntent);
                        }
                    } else {
                        install(context);
                        stopSelf();
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 a runtime receiver must declare its export state; exported lets the system
        // download broadcast reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
        startDownload();
        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    /**
     * 安装未知来源应用的授权结果回调
     */
    public interface AndroidOInstallPermissionListener {
        /**
         * 授权成功
         */
        void permissionSuccess();

        /**
         * 授权失败
         */
        void permissionFail();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered by the latest `onStartCommand`.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startDownload() {
        try {
            Toast.makeText(getApplicationContext(), R.string.loading_background, Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse(downUrl);
            dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setMimeType("application/vnd.android.package-archive");
            // Saves to public Downloads as "`<fileName>.apk`"; for example, the name "App" gives
            // `Downloads/App.apk`, the same path `install` opens.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName + ".apk");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(fileName);
            enqueue = dm.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //安装应用
    public static void install(Context context) {
        // Without a name no file path can be built, so nothing happens.
        if (context == null || TextUtils.isEmpty(fileName))
            return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the installer open the URI returned by
            // `Utils.dealUriByFileProvider`.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Utils.dealUriByFileProvider(context, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    fileName  + ".apk")), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
