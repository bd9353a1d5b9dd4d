/*
 * Downloads an update package and hands it to the system installer, showing progress along the
 * way. With an UPDATE_URL extra the package is fetched directly; without one, checkVersion first
 * asks the server for its latest version and calls download only when the server version is newer.
 * download streams the body into a cache file on an OkHttp background thread, posting each
 * progress step to the UI thread. Once the file is fully written, install opens the file through a
 * content uri.
 */
package com.calmeto.smartclient.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.constant.ConstantData;
import com.calmeto.smartclient.eneity.UpdateVersionBean;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.AppUtil;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.utils.WapConstant;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 升级下载：Intent 带 ConstantData.UPDATE_URL 时直接下载该安装包，否则先查更新文件，有新版本才下载；显示进度，下载完打开安装界面。
 */
public class DownloadActivity extends BaseActivity {
    private ProgressBar progressBar;
    private TextView statusTv, percentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        progressBar = findViewById(R.id.download_pb);
        statusTv = findViewById(R.id.download_status_tv);
        percentTv = findViewById(R.id.download_percent_tv);
        // An empty or missing UPDATE_URL extra goes through the server version check; any other
        // value is downloaded as it is, with no version comparison.
        String url = getIntent().getStringExtra(ConstantData.UPDATE_URL);
        if (TextUtils.isEmpty(url)) {
            checkVersion();
        } else {
            download(url);
        }
    }

    private void checkVersion() {
        OkHttpUtils.get().url(WapConstant.checknewapp_url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                statusTv.setText(R.string.update_download_failed);
            }

            @Override
            public void onResponse(String response, int id) {
                UpdateVersionBean bean = new Gson().fromJson(response, UpdateVersionBean.class);
                // Both version strings are split at the dots, so "2.10.3" becomes ["2","10","3"].
                // The comparison itself is done by Utils.needUpdate, and the server's url is
                // downloaded only when it returns true.
                String[] local = AppUtil.getVersionName(mContext).trim().split("\\.");
                if (bean != null && bean.dat != null && Utils.needUpdate(local, bean.dat.ver.trim().split("\\."))) {
                    download(bean.dat.url);
                } else {
                    statusTv.setText(R.string.download_latest_version);
                }
            }
        });
    }

    /**
     * 存到应用缓存目录（清单里 FileProvider 的 cache-path），安装界面通过 content:// 读取
     */
    private void download(String url) {
        statusTv.setText(R.string.update_download_start);
        // The file name is fixed, so each download overwrites the previous package in the cache
        // directory.
        File file = new File(getCacheDir(), "SmartClient.apk");
        // OkHttp runs these callbacks on a background thread, which is why every view change below
        // is posted through runOnUiThread.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> statusTv.setText(R.string.update_download_failed));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the response, the body stream and the file on every
                // path. The output file is opened, and emptied, before the status check runs.
                try (Response r = response; InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!r.isSuccessful()) {
                        // Throwing here sends a non-success HTTP status down the same failure path
                        // as a network error.
                        throw new IOException("HTTP " + r.code());
                    }
                    long total = r.body().contentLength(), sum = 0;
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        sum += n;
                        // The percentage uses integer math. With total 2,000,000 bytes, the first
                        // 8192-byte chunk gives 819200 / 2000000 = 0, and 1,000,000 bytes gives
                        // 50. A fresh local on each pass keeps the value effectively final for the
                        // lambda.
                        int progress = (int) (sum * 100 / total);
                        runOnUiThread(() -> {
                            progressBar.setProgress(progress);
                            percentTv.setText(progress + "%");
                        });
                    }
                } catch (IOException e) {
                    // Reusing onFailure shows the failed status on the UI thread, and the return
                    // skips the install step.
                    onFailure(call, e);
                    return;
                }
                // This line is reached only after the whole body has been written and every stream
                // closed, so the installer sees the complete file.
                runOnUiThread(() -> install(file));
            }
        });
    }

    private void install(File file) {
        statusTv.setText(R.string.update_download_finish);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Utils.dealUriByFileProvider turns the file into the uri given to the installer, and the
        // read-permission flag lets the installer open that uri.
        intent.setDataAndType(Utils.dealUriByFileProvider(this, file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
