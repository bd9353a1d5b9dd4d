/*
 * Opens web links that the CPS library asks for. It uses the Context given at construction and
 * shows a tip toast before launching a view intent.
 */
package com.calmeto.smartclient.custom.cps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calmeto.cpslib.listener.ICpsCallbackListener;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;

public class CpsCallbackListener implements ICpsCallbackListener {

    private Context context;

    public CpsCallbackListener(Context context) {
        this.context = context;
    }

    @Override
    public void openWebLink(String url) {
        // A null context, or a null or empty url, ends the call silently, so no toast or activity
        // is started.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);

            // The toast is queued before the activity starts. If no app can handle the link, the
            // exception is caught and only its stack trace is printed.
            CustomToast.longToast(context, R.string.cps_open_browser_tips);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startWeChart(String devUUid, String wecartAppId) {
    }


    @Override
    public void startUpgrade(String url) {
    }
}
