/*
 * Fetches one server-defined popup over HTTP and shows it as a GuideDialog until the user reacts
 * to one. init checks the stored opened flag and builds the request URL. sendRequest runs an
 * asynchronous GET and parses the JSON body with Gson, and showDialog builds the dialog for the
 * message type, handing the ad type to setDialogForAd. Every button handler ends in
 * setPositiveAction, which unregisters the alarm and stores opened as true, so later init calls
 * send no request until clearAdStatus resets both flags.
 */
package com.calmeto.cpslib.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calmeto.cpslib.AlarmManage;
import com.calmeto.cpslib.bean.ADTypeEnum;
import com.calmeto.cpslib.bean.ValueDataBean;
import com.calmeto.cpslib.bean.ValueResponse;
import com.calmeto.cpslib.custom.GuideDialog;
import com.calmeto.cpslib.listener.ICpsCallbackListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Shows a server-driven ad, event, notice or update dialog at most until the user acts on one; two
 * stored flags guard this: CALMETO_IS_AD_OPEN once acted on, CALMETO_IS_AD_SHOW while a dialog is
 * up.
 */
public class CpsManage {

    private static final String TAG = "CpsManage";

    /**
     * 广告初始化
     *
     * @param context
     * @param adTypeStr
     * @param callbackListener
     */
    public static void init(Context context, int adTypeStr, ICpsCallbackListener callbackListener) {
        init(context, null, adTypeStr, callbackListener);
    }

    /**
     * 广告初始化
     *
     * @param context
     * @param uid
     * @param adTypeStr
     * @param callbackListener
     */
    public static void init(Context context, String uid, int adTypeStr, ICpsCallbackListener callbackListener) {
        // A null context or an already-opened ad ends here with no request; exceptions thrown by
        // sendRequest are only printed.
        if (context != null && !isAdOpen(context)) {
            // A null or empty uid picks the URL variant without a user id; otherwise the uid is
            // passed together with the extra true argument.
            String url = TextUtils.isEmpty(uid) ? CpsUtils.getCpsUrl(adTypeStr) : CpsUtils.getCpsUrl(true, uid, adTypeStr);
            try {
                sendRequest(context, callbackListener, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * AD广告 - 请求数据
     *
     * @param context
     * @param callbackListener
     * @param url
     */
    private static void sendRequest(Context context, ICpsCallbackListener callbackListener, String url) throws Exception {

        // A dialog still marked as showing stops a new request here; showDialog sets the mark, and
        // a dismiss or any button press clears it.
        if (ADPreferencesUtils.getSplash(context, "CALMETO_IS_AD_SHOW")) {
            Log.e(TAG, "showDialog: Interrupt");
            return;
        }
        if (url == null) {
            Log.e(TAG, "sendRequest: URL error !");
            return;
        }
        Log.e(TAG, "sendRequest: url -> " + url);
        // The callback runs after the request finishes; network errors are only printed, so a
        // failed request shows nothing and leaves both flags as they were.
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
                        ValueResponse result = null;
                        if (response != null) {
                            try {
                                Gson gson = new Gson();
                                result = gson.fromJson(response, ValueResponse.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }

                        // Only a parsed body whose err is 0 leads to a dialog; a null body, an
                        // unparsable body and any non-zero err all end in the log line.
                        if (result != null && result.getErr() == 0) {
                            showDialog(context, result.getDat(), callbackListener);
                        } else {
                            Log.i(TAG, "onResponse: result is null");
                        }

                    }

                });
    }

    /**
     * 广告显示
     *
     * @param bean
     */
    private static void showDialog(Context context,
                                   ValueDataBean bean,
                                   ICpsCallbackListener callbackListener) {
        // A response without data, or with a msgType that ADTypeEnum does not map, shows nothing.
        if (bean == null) {
            return;
        }
        // 广告方式
        ADTypeEnum adTypeEnum = ADTypeEnum.getEnumType(bean.getMsgType());
        // 判断广告类型
        if (adTypeEnum == null) {
            return;
        }

        GuideDialog guideDialog = null;
        switch (adTypeEnum) {
            case TYPE_AD:
                guideDialog = setDialogForAd(context, callbackListener, bean);
                break;
            case TYPE_EVENT:
                String url = bean.getPicture();
                int showBtn = bean.getShowBtn();
                String btnUrl = bean.getBtnUrl();
                boolean isShowBtn = showBtn == 1;
                int second = bean.getSecond();
                // Event dialogs need both a picture and a button URL; with either one empty,
                // guideDialog stays null and nothing is shown.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(btnUrl)) {
                    guideDialog =
                            new GuideDialog(context, url, btnUrl, isShowBtn,
                                    null, second).setSureOnClickListener(view -> {
                                callbackListener.openWebLink(btnUrl);
                                setPositiveAction(context);
                            }).setCancelClickListener(view -> {
                                setPositiveAction(context);
                            });
                }
                break;
            case TYPE_NOTIFICATION:
                String title = bean.getTitle();
                String content = bean.getContent();
                // Notification dialogs are built without an emptiness check, so a null title or
                // content still yields a dialog.
                guideDialog = new GuideDialog(context, content)
                        .setTitle(title)
                        .setSureOnClickListener(view -> {
                            setPositiveAction(context);
                        }).setCancelClickListener(view -> {
                            setPositiveAction(context);
                        });
                break;
            case TYPE_UPDATE:
                String versionUrl = bean.getVersionUrl();
                String newsContent = bean.getNewsContent();
                String newsVersion = bean.getNewsVersion();
                // Keeps from the first digit on, for example "V1.3.2" gives "1.3.2"; a null version
                // gives an empty string.
                String versionCode = newsVersion == null ? "" : newsVersion.replaceFirst("^\\D+", "");
                String disPlayVersion = CpsUtils.getVersionName(context);
                String btnValue = bean.getBtnValue();
                String titleValue = bean.getTitle();
                boolean needUpdate = CpsUtils.needUpdate(disPlayVersion.trim().split("\\."), versionCode.split("\\."));
                if (needUpdate) {
                    guideDialog = new GuideDialog(context, newsVersion, newsContent,
                            versionUrl, btnValue)
                            .setTitle(titleValue)
                            .setAppUpdateListener(v -> {
                                // The popup is marked as handled before the upgrade starts with
                                // versionUrl.
                                setPositiveAction(context);
                                callbackListener.startUpgrade(versionUrl);
                            }).setCancelClickListener(view -> {
                                setPositiveAction(context);
                            });
                }
                break;
        }
        // 广告显示
        boolean isOpen = ADPreferencesUtils.getSplash(context, "CALMETO_IS_AD_OPEN");
        Log.i(TAG, "AD SHOW =>  isOpen :" + isOpen);
        // A null or already showing dialog is skipped; if show throws, the showing mark is never
        // set, so the next request is not blocked.
        if (!isOpen && guideDialog != null && !guideDialog.isShowing()) {
            try {
                // The show mark is set only after a successful show and cleared on dismiss.
                guideDialog.setOnDismissListener(d -> setShowMark(context, false));
                guideDialog.show();
                // 广告显示状态标识
                setShowMark(context, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks between two ad layouts by the url field. A url that parses as a JSON object yields a
     * dialog whose sure button calls startWeChart with the appid and path. Any other url yields a
     * picture dialog whose sure button opens url as a web link. That variant needs both picture
     * and url non-empty and otherwise returns null, which showDialog treats as nothing to show.
     */
    private static GuideDialog setDialogForAd(Context context,
                                              ICpsCallbackListener callbackListener,
                                              ValueDataBean bean) {
        GuideDialog dialog = null;
        String urlStr = bean.getUrl();
        // 判断是否是 json
        boolean isJsonStr = isJsonStr(urlStr);
        if (isJsonStr) {
            String iconUrlStr = bean.getPicture();
            String wxIdStr = bean.getBtnValue();
            int showBtnInt = bean.getShowBtn();
            boolean isShowBtn = showBtnInt == 1 ? true : false;
            String wxAppId = bean.getAppid();
            String pathStr = bean.getPath();
            dialog = new GuideDialog(context, iconUrlStr, wxIdStr, isShowBtn)
                    .setSureOnClickListener(view -> {
                        callbackListener.startWeChart(wxAppId, pathStr);
                        setPositiveAction(context);
                    }).setCancelClickListener(view -> {
                        setPositiveAction(context);
                    });
        } else {
            String url = bean.getUrl();
            String picUrl = bean.getPicture();
            if (!TextUtils.isEmpty(picUrl) && !TextUtils.isEmpty(url)) {
                int showBtn = bean.getShowBtn();
                String value = bean.getKeyValue();
                boolean isShowBtn = showBtn == 1;
                dialog = new GuideDialog(context, picUrl, url, isShowBtn, value)
                        .setSureOnClickListener(view -> {
                            callbackListener.openWebLink(url);
                            setPositiveAction(context);
                        }).setCancelClickListener(view -> {
                            setPositiveAction(context);
                        });
            }
        }
        return dialog;
    }

    /**
     * 弹窗确定过
     *
     * @param context
     */
    private static void setPositiveAction(Context context) {
        // 广告一次性触发，不需要保持心跳
        try {
            // A failure while unregistering is only printed, so the two flags below are still
            // written.
            AlarmManage.getInstance().unregister(context);
            Log.i(TAG, "cps response successful!  unregister cps service ...");
        }catch (Exception e){
            e.printStackTrace();
        }
        // 广告是否观看过
        setIsOpen(context, true);
        // 广告显示状态标识
        setShowMark(context, false);
    }

    /**
     * 标记广告是否已打开
     *
     * @param mContext
     * @param isOpen
     */
    private static void setIsOpen(Context mContext, boolean isOpen) {
        // Once true, isAdOpen returns true and init makes no further requests until clearAdStatus
        // writes false.
        ADPreferencesUtils.setSplash(mContext, "CALMETO_IS_AD_OPEN", isOpen);
    }

    private static void setShowMark(Context mContext, boolean isOpen) {
        // The showing mark only blocks sendRequest; showDialog itself does not read it.
        ADPreferencesUtils.setSplash(mContext, "CALMETO_IS_AD_SHOW", isOpen);
    }

    /**
     * 是否是 JSON
     *
     * @param url
     * @return
     */
    private static boolean isJsonStr(String url) {
        // Returns true only when the whole string parses as a JSON object: "{\"a\":1}" gives true,
        // while null, "", a plain link or a JSON array such as "[1]" give false, and the parse
        // error is printed.
        boolean isJson = false;
        if (url != null && url.length() > 0) {
            try {
                new JSONObject(url);
                isJson = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isJson;
    }

    /**
     * The same check init makes before sending any request.
     */
    public static boolean isAdOpen(Context context) {
        return ADPreferencesUtils.getSplash(context, "CALMETO_IS_AD_OPEN");
    }

    /**
     * Resets the opened flag and the showing flag.
     */
    public static void clearAdStatus(Context context) {
        // After this, the next init call can request and show a popup again.
        ADPreferencesUtils.setSplash(context, "CALMETO_IS_AD_OPEN", false);
        setShowMark(context, false);
    }
}
