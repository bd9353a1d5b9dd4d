/*
 * Downloads protocol files whose declared app-version range contains the installed version.
 * checkProtocol fetches a JSON index and parses it into ProtocolJson. For each entry, checkUpdate
 * decides whether the local version lies strictly between the entry's start and end versions.
 * Matching entries are fetched by downLoadProtol and written through FileUtils under the entry's
 * name. Both requests run asynchronously and failures are only printed, so a failed check or
 * download writes nothing and is not retried.
 */
package com.calmeto.smartclient.link.util;

import android.content.Context;
import android.text.TextUtils;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.bean.ProtocolJson;
import com.calmeto.smartclient.utils.AppUtil;
import com.calmeto.smartclient.utils.FileUtils;
import com.calmeto.smartclient.utils.L;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;

/**
 * 协议 动态更新
 */

public class ProtocolUpdateUtils {

    public static void checkProtocol(final Context context) {

        L.e("协议动态更新请求");
        // The index location is fixed, so every call requests the same index.
        String url = "http://192.168.1.139:8080/bin/protocol.json";
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                         e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Stays null when parsing throws, and Gson also returns null for an empty
                        // body, so both cases end the check below.
                        ProtocolJson protocolJson = null;
                        try {
                            Gson gson = new Gson();
                            protocolJson = gson.fromJson(response, ProtocolJson.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (protocolJson == null) {
                            return;
                        }

                        List<ProtocolJson.ProtocolBean> protocolBeans = protocolJson.getProtocolList();
                        // A missing or empty list means there is nothing to download.
                        if (protocolBeans != null && protocolBeans.size() > 0) {
                            for (int i = 0; i < protocolBeans.size(); i++) {
                                ProtocolJson.ProtocolBean protocolBean = protocolBeans.get(i);
                                // Each entry is checked on its own, so one pass can download
                                // several files.
                                if (checkUpdate(context, protocolBean.getStart_a_ver(), protocolBean.getEnd_a_ver())){
                                    L.e("协议更新下载》》》》》》》》" + protocolBean.getName());
                                    downLoadProtol(context, protocolBean.getUrl(), protocolBean.getName());
                                }
                            }
                        }
                    }


                });


    }

    /**
     * The name comes from the server response. It is checked before any request, so a rejected
     * name costs no download.
     */
    private static void downLoadProtol(final Context context, String url, final String fileName) {
        if (!isPlainFileName(fileName)) {
            L.e("协议文件名无效：" + fileName);
            return;
        }
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The whole body is held as one String and passed to FileUtils with the
                        // checked name.
                        FileUtils.WriteToSdCard(context, fileName, response);
                    }
                });
    }

    /**
     * Accepts only a single name with no path part. Empty names, either slash, NUL, "." and ".."
     * are rejected, and the final File check rejects anything File would split into a path. For
     * example, "a/b" fails early while "proto.json" passes.
     */
    private static boolean isPlainFileName(String fileName) {
        if (TextUtils.isEmpty(fileName) || fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0
                || fileName.indexOf('\0') >= 0 || ".".equals(fileName) || "..".equals(fileName)) {
            return false;
        }
        return new File(fileName).getName().equals(fileName);
    }

    private static boolean checkUpdate(Context context, String start_a_ver, String end_a_ver) {
        boolean result = false;
        // A missing context or a missing bound means no update.
        if (context != null && !TextUtils.isEmpty(start_a_ver) && !TextUtils.isEmpty(end_a_ver)) {
            String localABVersion = "";
            String localVersion = AppUtil.getVersionName(context);
            // Falls back to the version string resource when the package version name is empty or
            // unavailable.
            if (localVersion == null || TextUtils.isEmpty(localVersion)) {
                localABVersion = context.getString(R.string.version);
            } else {
                localABVersion = localVersion;
            }
            String[] localVersions = localABVersion.split("\\.");
            String[] startVersions = start_a_ver.split("\\.");
            String[] endVersions = end_a_ver.split("\\.");
            try {
                // Both bounds are exclusive. With local 1.2.5, start 1.2.0 and end 1.3.0, the
                // first compare is positive (5 > 0) and the second negative (2 < 3), so the result
                // is true. A local version equal to either bound compares as 0 and gives false.
                if (compareVersions(localVersions, startVersions) > 0 && compareVersions(localVersions, endVersions) < 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            L.e("是否需要更新协议：" + result);
        }
        return result;
    }

    /**
     * Compares the first three dot-separated parts as integers, so 1.10.0 ranks above 1.9.0, and
     * any later parts are ignored. Returns the first non-zero comparison result, or 0 when all
     * three parts match.
     */
    private static int compareVersions(String[] a, String[] b) {
        for (int i = 0; i < 3; i++) {
            int diff = Integer.valueOf(a[i]).compareTo(Integer.valueOf(b[i]));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
