/*
 * Edits one property of a sub-account (password, email, description, phone or enabled state),
 * selected by the status extra. onCreate reads the account bean and the status from the intent or
 * from saved state. initView looks up and shows only the widgets for that status, and
 * confirmBtnClicked validates the input and calls the matching request method. Each request method
 * stores its URL in its own field, and the handler compares msg.what with each field's hashCode to
 * route the reply to a method that toasts success or failure. The screen stays open after any
 * reply.
 */
package com.calmeto.smartclient.activitys;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.Jingxiaoshangbean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class EditSubAccountActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_STATUS = "com.calmeto.smartclient.activitys.EditSubAccountActivity.EXTRA_STATUS";

    /**
     * Status codes chosen by the caller through EXTRA_STATUS. Any other value, including the
     * default 0, shows no input and makes the confirm button do nothing.
     */
    public static final int STATUS_PWD_RESET = 1;//编辑密码
    public static final int STATUS_EMAIL = 2;//编辑邮箱
    public static final int STATUS_DESC = 3;//编辑描述
    public static final int STATUS_PHONE = 4;//编辑手机号
    public static final int STATUS_ACCOUNT_ENABLE = 5;//编辑启用状态

    public static final String EXTRA_DATA = "com.calmeto.smartclient.activitys.EditSubAccountActivity.EXTRA_DATA";
    private EditText pwdEt, pwdAgainEt, emailEt, descEt, phoneEt;
    private Button confirmBtn;
    private Jingxiaoshangbean data;
    private View backRl;
    private TextView titleTv;

    private int status;

    /**
     * One URL field per request type. Each keeps its value until the next request of the same
     * type, and the handler routes replies by their hashCodes.
     */
    private String editSubAccountPhoneUrl = "";
    private String editSubAccountEmailUrl = "";
    private String editSubAccountDescUrl = "";
    private String resetSubUsrPasswordUrl = "";
    private String enableAccountsUrl = "";
    private String disableAccountsUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sub_account);
        Intent intent = getIntent();
        if (intent != null) {
            data = intent.getParcelableExtra(EXTRA_DATA);
            status = intent.getIntExtra(EXTRA_STATUS, 0);
        }
        // Saved state is read only when the intent gave no account. In that case status is taken
        // from it too, so it stays paired with the account it was saved with.
        if (savedInstanceState != null) {
            if (data == null) {
                data = savedInstanceState.getParcelable(EXTRA_DATA);
                status = savedInstanceState.getInt(EXTRA_STATUS, 0);
            }
        }
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (data != null) {
            outState.putParcelable(EXTRA_DATA, data);
            // Status is saved only together with a non-null account, matching the restore
            // condition in onCreate.
            outState.putInt(EXTRA_STATUS, status);
        }
    }

    private void initView() {

        confirmBtn = (Button) findViewById(R.id.btn_confirm);
        titleTv = (TextView) findViewById(R.id.tv_title);
        backRl = findViewById(R.id.rl_back);

        // Only the widgets for the current status are looked up, and the others stay null. For
        // that reason confirmBtnClicked touches only the field belonging to the same status.
        if (status == STATUS_PWD_RESET) {//重置密码
            pwdEt = (EditText) findViewById(R.id.et_pwd);
            pwdAgainEt = (EditText) findViewById(R.id.et_pwd_again);
            pwdEt.setVisibility(View.VISIBLE);
            pwdAgainEt.setVisibility(View.VISIBLE);
            pwdEt.setTypeface(Typeface.DEFAULT);
            pwdAgainEt.setTypeface(Typeface.DEFAULT);
            titleTv.setText(R.string.admin_resetpas);
        }
        if (status == STATUS_EMAIL) {//编辑邮箱
            emailEt = (EditText) findViewById(R.id.et_email);
            emailEt.setVisibility(View.VISIBLE);
            titleTv.setText(R.string.admin_emil);
        }
        if (status == STATUS_PHONE) {//编辑手机号
            phoneEt = (EditText) findViewById(R.id.et_phone);
            phoneEt.setVisibility(View.VISIBLE);
            titleTv.setText(R.string.admin_phone);
        }
        if (status == STATUS_DESC) {//编辑描述
            descEt = (EditText) findViewById(R.id.et_desc);
            descEt.setVisibility(View.VISIBLE);
            titleTv.setText(R.string.admin_beizhu);
        }
        if (status == STATUS_ACCOUNT_ENABLE) {
            enableStatusRg = (RadioGroup) findViewById(R.id.rg_account_enable_status);
            enableStatusRg.setVisibility(View.VISIBLE);
            // The radio group starts on the account's current state from data.isEnable().
            // enableStatus then tracks later checks, so the confirm click sends the chosen state.
            enableStatus = data.isEnable();
            enableStatusRg.check(enableStatus ? R.id.rb_enable : R.id.rb_disable);
            enableStatusRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_enable) {
                        enableStatus = true;
                    }
                    if (checkedId == R.id.rb_disable) {
                        enableStatus = false;
                    }
                }
            });
            titleTv.setText(R.string.admin_status);
        }
    }

    private RadioGroup enableStatusRg;
    private boolean enableStatus;

    private void initData() {
        confirmBtn.setOnClickListener(this);
        backRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backRl) {
            finish();
            return;
        }
        if (v == confirmBtn) {
            confirmBtnClicked();
        }
    }

    ///编辑分会账户手机号码
    private void editSubAccountPhone(String phone) {
        // The phone value arrives already URL-encoded from confirmBtnClicked and is placed in the
        // editSubAccount query beside the account uid.
        editSubAccountPhoneUrl = Utils.venderfomaturl(this,
                Misc.printf2Str("&action=editSubAccount&uid=%s&mobile=%s", data.getUid(), phone));
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, editSubAccountPhoneUrl, false, "");
    }

    ///编辑分会账户邮箱
    private void editSubAccountEmail(String email) {
        editSubAccountEmailUrl = Utils.venderfomaturl(this,
                Misc.printf2Str("&action=editSubAccount&uid=%s&email=%s", data.getUid(), email));
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, editSubAccountEmailUrl, false, "");
    }

    ///编辑分会账户备注描述
    private void editSubAccountDesc(String desc) {
        editSubAccountDescUrl = Utils.venderfomaturl(this,
                Misc.printf2Str("&action=editSubAccount&uid=%s&desc=%s", data.getUid(), desc));
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, editSubAccountDescUrl, false, "");
    }

    ///重置分会账户密码
    private void resetSubUsrPassword(String pwd) {
        String secret = SharedPreferencesUtils.getData(this, "vensecret");
        // The password is not sent as typed. Its Misc.sha1StrLowerCase digest is passed through
        // Misc.rc4enc keyed with the stored "vensecret" value, and the result is sent as lowercase
        // hex.
        String sha1Pwd = Misc.sha1StrLowerCase(pwd.getBytes());
        String pwdRc4 = Misc.byte2HexStr(Misc.rc4enc(secret.getBytes(), sha1Pwd.getBytes())).toLowerCase();
        resetSubUsrPasswordUrl = Utils.venderfomaturl(this,
                Misc.printf2Str("&action=resetSubUsrPassword&uid=%s&newpwd=%s", data.getUid(), pwdRc4));
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, resetSubUsrPasswordUrl, false, "");
    }

    /**
     * Enable and disable send the same action with a fixed enable flag. Their separate URL fields
     * let the handler accept either reply.
     */
    private void enableAccounts(String uid) {
        enableAccountsUrl = Utils.venderfomaturl(this,
                Misc.printf2Str("&action=disableOrEnableAccount&uid=%s&enable=true", uid));
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, enableAccountsUrl, false, "");
    }

    private void disableAccounts(String uid) {
        disableAccountsUrl = Utils.venderfomaturl(this,
                Misc.printf2Str("&action=disableOrEnableAccount&uid=%s&enable=false", uid));
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, disableAccountsUrl, false, "");
    }

    /**
     * Password-reset replies set no result. Enable/disable and profile-edit replies set RESULT_OK
     * whatever desc the server returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == resetSubUsrPasswordUrl.hashCode()) {
                handleResetPwdResult(msg);
            } else if (msg.what == enableAccountsUrl.hashCode() || msg.what == disableAccountsUrl.hashCode()) {
                handleAccountResult(msg);
                setResult(RESULT_OK);
            } else if (msg.what == editSubAccountPhoneUrl.hashCode()
                    || msg.what == editSubAccountEmailUrl.hashCode()
                    || msg.what == editSubAccountDescUrl.hashCode()) {
                handleResult(msg);
                setResult(RESULT_OK);
            }
        }
    };

    /**
     * Success means desc equals "ERR_NONE". A reply that is not valid JSON is dropped silently
     * with no toast.
     */
    private void handleResult(Message msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg.obj.toString());
            String err = jsonObject.optString("desc");
            if (err.equals("ERR_NONE")) {
                Utils.showToast(this, R.string.sub_info_set_success);
            } else {
                Utils.showToast(this, R.string.sub_info_set_failed);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Applies the same desc check as handleResult, but with password-reset messages.
     */
    private void handleResetPwdResult(Message msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg.obj.toString());
            String err = jsonObject.optString("desc");
            if (err.equals("ERR_NONE")) {
                Utils.showToast(this, R.string.reset_pwd_success);
            } else {
                Utils.showToast(this, R.string.reset_pwd_failed);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Applies the same desc check, with messages for enabling or disabling the account.
     */
    private void handleAccountResult(Message msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg.obj.toString());
            String err = jsonObject.optString("desc");
            if (err.equals("ERR_NONE")) {
                Utils.showToast(this, R.string.account_enable_disable_ok);
            } else {
                Utils.showToast(this, R.string.account_enable_disable_tip);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Each branch returns after starting its request, so at most one request is sent per click.
     */
    private void confirmBtnClicked() {
        if (status == STATUS_PWD_RESET) {//重置密码
            String pwd = pwdEt.getText().toString().trim();
            String pwdAgain = pwdAgainEt.getText().toString().trim();
            // Equality is checked before length, so two empty boxes pass this check and are then
            // rejected by the length check below.
            if (!pwd.equals(pwdAgain)) {
                CustomToast.longToast(EditSubAccountActivity.this, R.string.regpage_pwd_inconstent_tip);
                return;
            }
            // Accepted lengths are 6 to 32 characters after trimming. "abc12" (5 characters) is
            // rejected and "abc123" (6) is accepted.
            if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 32) {
                CustomToast.longToast(EditSubAccountActivity.this, R.string.regpage_pwd_length_tip);
                return;
            }
            resetSubUsrPassword(pwd);
            return;
        }
        if (status == STATUS_ACCOUNT_ENABLE) {
            if (enableStatus) {
                // The uid is turned into a string for the query. The request chosen follows the
                // last radio selection, not the account's original state.
                enableAccounts(data.getUid() + "");
            } else {
                disableAccounts(data.getUid() + "");
            }
            return;
        }
        if (status == STATUS_PHONE) {
            String phone = phoneEt.getText().toString().trim();
            // The same 6 to 32 length rule as for passwords, applied to the trimmed number before
            // encoding.
            if (TextUtils.isEmpty(phone) || phone.length() < 6 || phone.length() > 32) {
                CustomToast.longToast(EditSubAccountActivity.this, R.string.regpage_phone_length_tip);
                return;
            }
            // Encoded so characters such as "+" survive in the query: "+86 123" becomes
            // "%2B86+123". If encoding throws, the raw text is sent.
            try {
                phone = URLEncoder.encode(phone, "UTF-8");
            } catch (Exception ignore) {
            }
            editSubAccountPhone(phone);
            return;
        }
        if (status == STATUS_EMAIL) {
            String email = emailEt.getText().toString().trim();
            // Email is only checked for being non-empty. No format check happens here.
            if (TextUtils.isEmpty(email)) {
                CustomToast.longToast(EditSubAccountActivity.this, R.string.regpage_email_length_tip);
                return;
            }
            try {
                email = URLEncoder.encode(email, "UTF-8");
            } catch (Exception ignore) {
            }
            editSubAccountEmail(email);
            return;
        }
        if (status == STATUS_DESC) {
            // The description has no check, so an empty one is accepted and sent as an empty
            // value.
            String desc = descEt.getText().toString().trim();
            try {
                desc = URLEncoder.encode(desc, "UTF-8");
            } catch (Exception ignore) {
            }
            editSubAccountDesc(desc);
            return;
        }
    }

}
