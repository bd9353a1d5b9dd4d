/*
 * Checks a remote JSON manifest for a newer app build and, when one applies, walks the user
 * through confirming, downloading and installing it. getVersionCode fetches and parses the
 * manifest, picks a beta or regular download link, and then either posts an EventBus result or
 * calls showDialog. showDialog checks install permission before handing the link to download.
 * download drives a shared static progress dialog from DownloadUtil callbacks, runs them on the
 * main thread through the static handler, and finally launches the package installer. Failures at
 * the request, parse or download stage post UPDATE_REQUEST_FAILED.
 */
package com.calmeto.smartclient.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.constant.ConstantAction;
import com.calmeto.smartclient.custom.CommonDialog;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.eneity.UpdateVersionBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class AppUpdateUtils {

    private static boolean isPathOpen;
    private static String serverName;
    private static String versionName;
    /**
     * Shared across the download callbacks below; each call to download replaces it, so only the
     * most recent download's dialog is updated or dismissed.
     */
    private static ProgressDialog pbarDialog;//更新进度条dialog

    /**
     * Bound to the main looper so the download callbacks can touch dialogs and start activities on
     * the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());//主线程中handler

    /**
     * 可允许从服务器中获取版本号
     *
     * @param context
     */
    public static void getVersionCode(Activity context, int requestCode) {
        OkHttpUtils.get().url("http://app.updates.example/bin/json/SmartClient.json").build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        EventBus.getDefault().post(new MessageEvent(ConstantAction.UPDATE_REQUEST_FAILED));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body falls through silently: no event is posted and no dialog
                        // is shown.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                            UpdateVersionBean vernumber = new Gson().fromJson(response, UpdateVersionBean.class);
                            String updateUrl = null;
                            String url = null;
                            String betaUrl = null;
                            UpdateVersionBean.Dat dat = null;
                            // If Gson yields null, dat stays null and the dat.ver read below
                            // throws, which the outer catch reports as UPDATE_REQUEST_FAILED.
                            if (vernumber != null) {
                                dat = vernumber.dat;
                                url = dat.url;
                                betaUrl = dat.betaUrl;
                            }
                                String ver = AppUtil.getVersionName(context);
                                // split takes a regex, so the dot is escaped; "1.4.2" becomes
                                // ["1","4","2"] for element-wise comparison with the manifest's
                                // dat.ver split the same way.
                                String[] versionNumbers = ver.trim().split("\\.");

                                String[] betaNumbers = dat.ver.trim().split("\\.");
                                // The beta link wins whenever needUpdateTest accepts the pair;
                                // needUpdate and the regular url are tried only otherwise. An
                                // empty chosen link leaves updateUrl null, which is then reported
                                // as no update.
                                if (Utils.needUpdateTest(versionNumbers, betaNumbers)) {
                                    if (!betaUrl.isEmpty()) {
                                        updateUrl = betaUrl;
                                    }
                                } else {
                                    if (Utils.needUpdate(versionNumbers, betaNumbers)) {
                                        if (!url.isEmpty()) {
                                            updateUrl = url;
                                        }
                                    }
                                }

                                //没有可用更新，发送一个通知让它显示最新的版本
                                if (updateUrl == null) {
                                    L.e(">>>>.test无可用更新，发送通知");
                                    EventBus.getDefault().post(new MessageEvent(ConstantAction.UPDATE_REQUEST_NEW_VERSION));
                                } else {
                                    //显示app更新提醒
                                    String desc = dat.desc;
                                    // Chinese locales keep desc; other locales prefer enDesc and
                                    // fall back to desc when it is empty. Any exception here keeps
                                    // the initial desc and still shows the dialog.
                                    try {
                                        if(Utils.checkLanguageZh()){
                                            desc = dat.desc;
                                        }else {
                                            if (!TextUtils.isEmpty(dat.enDesc)) {
                                                desc = dat.enDesc;
                                            } else {
                                                desc = dat.desc;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    showDialog(context, updateUrl, desc);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                EventBus.getDefault().post(new MessageEvent(ConstantAction.UPDATE_REQUEST_FAILED));
                            }
                        }
                    }
                });
    }

    /**
     * 展示一个对话框，提醒 app有新版本可用，是否需要更新，更新内容是什么，
     * 用户点击同意后，展示下载进度，
     * 下载完成，安装
     *
     * @param activity
     * @param url      更新链接
     * @param ver      更新描述
     */
    private static void showDialog(Context activity, String url, String ver) {
        // Guards against a missing link; no dialog appears and no event is posted.
        if (url == null || url.isEmpty()) {
            return;
        }
        // The callback casts the context to Activity both for download and for finish on cancel,
        // so callers must pass an Activity; getVersionCode does. Cancelling closes the calling
        // activity.
        CommonDialog commonDialog = new CommonDialog(activity, R.style.CommonDialog, ver, (dialog, confirm) -> {
            if (confirm) {
                //下载并安装
                if (Build.VERSION.SDK_INT >= 26) {
                    PackageManager packageManager = activity.getPackageManager();
                    // From API 26 installing APKs needs the per-app unknown-sources permission;
                    // without it the user is sent to that settings screen and nothing downloads,
                    // so the update has to be started again after granting it.
                    boolean haveInstallPermission = packageManager.canRequestPackageInstalls();
                    if (haveInstallPermission) {
                        download(url, (Activity) activity);
                    } else {
                        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName())));
                    }
                } else {
                    download(url, (Activity) activity);
                }
            } else {
                //取消
                try {
                    ((Activity) activity).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after either choice, so the prompt closes whether the user confirmed, was sent
            // to settings, or cancelled.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        commonDialog.setTitle(activity.getString(R.string.check_version));
        commonDialog.show();
    }


    /**
     * 弹出下载框
     */
    public static void download(String url, Activity context) {
        // The progress dialog is built here but only shown on the first onDownloading callback,
        // and Back cannot cancel it.
        pbarDialog = new ProgressDialog(context);
        pbarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);    // 设置进度条的形式为水平进度条
        pbarDialog.setMessage(context.getString(R.string.update_download_progressing));   // 设置提示的message
        pbarDialog.setCancelable(false);        // 设置是否可以通过点击Back键取消
        //使用okhttp下载
        DownloadUtil.get().download(url, "download", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                // Each listener callback is posted to the main-thread handler before touching the
                // dialog or starting activities.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pbarDialog.dismiss();
                        //下载完成进行相关逻辑操作
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK lets the installer activity be started as its own task from
                        // this context.
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri uri = Utils.dealUriByFileProvider(context, file);
                            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//加入标志位
                            intent2.setDataAndType(uri, "application/vnd.android.package-archive");
                        } else {
                            intent2.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        }
                        context.startActivity(intent2);
                    }
                });

            }

            @Override
            public void onDownloading(int progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // show is called on every progress update; on an already-showing dialog it
                        // has no visible effect, and setProgress moves the bar against the default
                        // maximum of 100.
                        pbarDialog.show();
                        pbarDialog.setProgress(progress);
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 下载失败
                        CustomToast.shortToast(context, R.string.update_download_failed);
                        pbarDialog.dismiss();
                        // Reports failure with the same event as request and parse errors, after
                        // the toast and dismiss.
                        EventBus.getDefault().post(new MessageEvent(ConstantAction.UPDATE_REQUEST_FAILED));
                    }
                });
            }
        });
    }
}
