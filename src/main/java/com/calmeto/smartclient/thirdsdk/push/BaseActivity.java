/*
 * Base activity that connects each screen to shared app services: on create it registers with the
 * skin manager, pushes itself into AppManager, checks the network, builds a loading dialog and
 * registers an AlarmManage callback, and onDestroy unregisters and removes it again. On resume,
 * while islogin is false, it colours the status bar through SkinResUtils on API 35 and above or
 * through ImmersionBar below that. getResources resets the configuration to defaults on each call,
 * keeping font scaling fixed. pushHandler parses a server reply and records a stored flag when the
 * reply reports ERR_NONE.
 */
package com.calmeto.smartclient.thirdsdk.push;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.calmeto.cpslib.AlarmManage;
import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.custom.cps.CpsCallbackListener;
import com.calmeto.smartclient.testLog.XLog;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.NetUtils;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.SkinResUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.zhy.changeskin.SkinManager;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    public CustomProgressDialog baseDialog;

    private String keyValue;
    private String statusUrl = "";
    private String linkUrl = "";
    String imgUrl="";

    public Context mContext;
    public static String PERMISSION_WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static String PERMISSION_READ_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public final static String PERMISSION_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public final static String PERMISSION_LOCATION_COARSE = "android.permission.ACCESS_COARSE_LOCATION";
    public static String PERMISSION_CAMERA = "android.permission.CAMERA";
    // 位置权限
    protected String[] needPermissions = {PERMISSION_LOCATION_COARSE, PERMISSION_LOCATION};
    /**
     * 是否登录
     */
    public boolean islogin = false;

    /**
     * Returns an empty string instead of throwing when mContext is not yet set, before onCreate,
     * or the id is missing, so callers never get null here.
     */
    public String getStringRes(int id) {
        if (mContext != null) {
            try {
                return mContext.getResources().getString(id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    public boolean isIslogin() {
        return islogin;
    }

    public void setIslogin(boolean islogin) {
        this.islogin = islogin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().register(this);
        mContext = this;
        // The returned instance is discarded; addActivity is static, so this call only makes sure
        // the singleton exists.
        AppManager.getInstance();
        AppManager.addActivity(this);
        initPush();
        NetUtils.checkNetwork(this);
    
        L.e("activity>》》》》》" + getLocalClassName());

        // Only constructed here; showing and dismissing it is left to code using the public
        // baseDialog field.
        baseDialog = new CustomProgressDialog(mContext, getString(R.string.loading), R.drawable.frame);

        // Passes 5 and the action string as they stand; this registration must be balanced by the
        // unregister call in onDestroy.
        AlarmManage.getInstance().initRegister(this, 5, "com.calmeto.renoclient.action", new CpsCallbackListener(this));

    }

    private void initPush() {
    }

    private Handler pushHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only messages whose what equals statusUrl.hashCode() are handled; all others fall
            // through to return false.
            if (msg.what == statusUrl.hashCode()) {
                try {
                    // msg.obj must hold JSON text; a parse error or a null obj is caught and
                    // printed, leaving the stored flag unchanged.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.optString("desc").equals("ERR_NONE")) {
                        L.e("push", "Send deviceToken to service update success:" + jsonObject);
                        // Stores the string "true", not a boolean, under isSendDeviceTokenSuccess.
                        SharedPreferencesUtils.setData(mContext, "isSendDeviceTokenSuccess", "true");
                    } else {
                        L.e("push", "Send deviceToken to service update failed:" + jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    protected void onResume() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        super.onResume();
        XLog.d("onResume==设置手机theme" + Build.VERSION.SDK_INT);
        // When islogin is true, no status bar colour is applied here.
        if (!islogin) {
            // API level 35 is compared directly; from there the colour goes through SkinResUtils
            // with the light status bar appearance switched off, below it through ImmersionBar.
            if (Build.VERSION.SDK_INT >= 35) {
                SkinResUtils.setColor(this, ContextCompat.getColor(this, R.color.main_layout_bar_default), true);
                SkinResUtils.setLightStatusBars(this, false);
            }else {

                initImmersionBar();
            }
        }

    }

    protected void initImmersionBar() {
        int barColor = R.color.main_layout_bar_default;
        L.e(String.format("color id:%s", barColor));
        if (barColor == -1) {
            return;
        }
        // fitsSystemWindows(true) pads the content below the status bar so the coloured bar does
        // not overlap the layout.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(barColor)
                .init();
    }



    @Override
    protected void onDestroy() {
        CustomToast.calcelToast();
        SkinManager.getInstance().unregister(this);
        // Reaches AppManager.removeActivity(Activity), which drops this instance from the stack
        // and calls finish on it once more.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
        // Runs after super.onDestroy and releases the AlarmManage registration made in onCreate.
        AlarmManage.getInstance().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Always finishes the activity, bypassing the default back handling.
        finish();
    }

    @Override
    public Resources getResources() {//重点，将字体大小不随系统设置的字体大小改变
        Resources resources = super.getResources();
        // setToDefaults puts fontScale at 1.0, so text declared as 16sp renders as 16sp times
        // density whatever the user's font setting.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }
}
