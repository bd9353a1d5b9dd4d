/*
 * Logs a user in with a signed auth request and routes by role. login builds a salted SHA-1 sign
 * from the password digest and the request parameters, shows a loading dialog, and stores the
 * request url. The handler accepts only the reply whose id matches that url's hashCode. On
 * success, saveAccountMsg writes the account to shared preferences under vendor or owner keys, and
 * the screen opens the matching home page and finishes.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.vender.VendermainAct;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 登录页面：用户名和密码登录（action=auth），保存账户信息后进入主页；忘记密码、注册。
 */
public class LogoMainActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private EditText etUsername, etPwd;
    private CheckBox cbRemember;
    /**
     * Set on each login attempt so the handler can match the reply by its hashCode.
     */
    private String loginUrl = "";
    private String username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo_main);
        context = this;
        etUsername = (EditText) findViewById(R.id.et_username);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        cbRemember = (CheckBox) findViewById(R.id.cb_remember);
        findViewById(R.id.loginbtn).setOnClickListener(this);
        findViewById(R.id.forget_btn).setOnClickListener(this);
        findViewById(R.id.resign_btn).setOnClickListener(this);
        // The last saved username is filled in for the user.
        String lastUser = SharedPreferencesUtils.getData(context, "username");
        if (!TextUtils.isEmpty(lastUser)) {
            etUsername.setText(lastUser);
        }
        // The remember box is ticked unless the stored value is exactly "0", so it is also ticked
        // before any login has been saved.
        cbRemember.setChecked(!"0".equals(SharedPreferencesUtils.getData(context, "remember")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginbtn:
                login();
                break;
            case R.id.forget_btn:
                startActivity(new Intent(context, ForgetpassAct.class));
                break;
            case R.id.resign_btn:
                startActivity(new Intent(context, ResignAct.class));
                break;
            default:
                break;
        }
    }

    /**
     * 签名与欢迎页自动登录相同：sign = sha1(salt + sha1(密码) + 参数)。
     */
    private void login() {
        // The username is trimmed but the password is used as typed, spaces included. Both must be
        // non-empty.
        username = etUsername.getText().toString().trim();
        password = etPwd.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            CustomToast.longToast(context, R.string.loin_param_empty);
            return;
        }
        try {
            // The current time in milliseconds is the salt, so the sign differs on every attempt.
            String salt = System.currentTimeMillis() + "";
            String params = Misc.printf2Str("&action=auth&usr=%s&company-key=%s",
                    URLEncoder.encode(username, "UTF-8"), "YOUR_COMPANY_KEY");
            String pwdSha1 = Misc.sha1StrLowerCase(password.getBytes());
            // With salt S, password digest P and params "&action=auth&usr=...", the sign is the
            // lowercase hex SHA-1 of the string S+P+params. getBytes uses the platform default
            // charset.
            String sign = Misc.sha1StrLowerCase((salt + pwdSha1 + params).getBytes());
            loginUrl = Misc.printf2Str("http://android.monitor.example/public/?sign=%s&salt=%s%s", sign, salt, params);
            Utils.showDialogSilently(baseDialog);
            // The dialog shown here is dismissed by the handler when the matching reply arrives.
            NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, loginUrl, true, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 与欢迎页相同的保存方式：厂商（role 1、2）存 venderrol/venderToken/vensecret/vendat，业主存 role/token/secret/dat。
     */
    private void saveAccountMsg(JSONObject obj) {
        int role = obj.optInt("role");
        boolean isVender = role == 1 || role == 2;
        // Only one role key is kept: a vendor login removes "role" and an owner login removes
        // "venderrol". For example, role 2 stores venderrol = 2 and type = "1", while role 3
        // stores role = 3 and type = "0".
        SharedPreferencesUtils.removeData(context, isVender ? "role" : "venderrol");
        SharedPreferencesUtils.setData(context, "username", username);
        SharedPreferencesUtils.setData(context, "pass", password);
        SharedPreferencesUtils.setData(context, "remember", cbRemember.isChecked() ? "1" : "0");
        SharedPreferencesUtils.setData(context, "type", isVender ? "1" : "0");
        SharedPreferencesUtils.setsum(context, isVender ? "venderrol" : "role", role);
        SharedPreferencesUtils.setData(context, isVender ? "venderToken" : "token", obj.optString("token"));
        SharedPreferencesUtils.setData(context, isVender ? "vensecret" : "secret", obj.optString("secret"));
        // The whole dat object is kept as json text, under vendat for vendors and dat for owners.
        SharedPreferencesUtils.setData(context, isVender ? "vendat" : "dat", obj.toString());
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == loginUrl.hashCode()) {
                Utils.dimissDialogSilently(baseDialog);
                try {
                    // A non-zero arg1 is treated as a network failure. The dialog has already been
                    // dismissed just above.
                    if (msg.arg1 != 0) {
                        CustomToast.longToast(context, R.string.net_work_error);
                        return false;
                    }
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.optString("desc").equals("ERR_NONE")) {
                        saveAccountMsg(json.optJSONObject("dat"));
                        L.e("login", "login success, role " + json.optJSONObject("dat").optInt("role"));
                        CustomToast.shortToast(context, R.string.login_success);
                        // 与欢迎页相同：厂商、经销商进厂商主页，其余进业主主页
                        int role = json.optJSONObject("dat").optInt("role");
                        startActivity(new Intent(context, role == 1 || role == 2 ? VendermainAct.class : HomeActivi.class));
                        // Finishing removes the login screen, so Back from the home page does not
                        // return to it.
                        finish();
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, json));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });
}
