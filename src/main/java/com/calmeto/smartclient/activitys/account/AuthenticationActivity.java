/*
 * Asks the user to re-enter the account password before a deregistration request goes on, and
 * sends it for verification. Typing is debounced through mHandler and mRunnable, so the confirm
 * button's background is only decided 800 ms after the last edit. Touching the right-hand icon of
 * the password field switches between masked and plain text, and the current state is kept in
 * SharedPreferences under isAuthenticationPwdShow. The confirm click runs logoutPasswordVerify,
 * which sends sendPasswordLogout signed according to the venderUserInfo extra. On success it opens
 * ApplicationResultActivity with this screen's extras.
 */
package com.calmeto.smartclient.activitys.account;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.utils.response.ServerJsonGenericsCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 注销申请认证密码界面
 */
public class AuthenticationActivity extends BaseActivity {
    private final static String TAG = "AuthenticationActivity";
    private RelativeLayout rl_back;
    private TextView titleTv;
    private TextView tvSure; //确定
    EditText etPassword; //密码输入框
    /**
     * This message code is used only between mRunnable and mHandler.
     */
    private static final int EDIT_OK = 1;
    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, which is
     * the main thread, so handleMessage may update views directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(EDIT_OK == msg.what){
                //输入完成
                Log.d(TAG, "handleMessage()   returned:" + "输入完成 ");
                // The text is trimmed, so input made only of spaces counts as empty and leaves the
                // bg_99d7aa_btn_default background.
                String etAccount = etPassword.getText().toString().trim();
                if (!TextUtils.isEmpty(etAccount)) {
                    tvSure.setBackgroundResource(R.drawable.bg_43bc5f_btn_default);
                } else {
                    tvSure.setBackgroundResource(R.drawable.bg_99d7aa_btn_default);
                }
            }
        }
    };
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            // The runnable only posts a message. The runnable is the object that gets delayed and
            // cancelled, while the view update stays in handleMessage.
            mHandler.sendEmptyMessage(EDIT_OK);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        initview();
        initListener();
    }

    private void initview() {
        rl_back = findViewById(R.id.commom_rl_back);
        titleTv = findViewById(R.id.title_center_title_tv);
        tvSure = findViewById(R.id.tv_sure);
        etPassword = findViewById(R.id.et_password);


        // Every visit starts masked: the stored flag is reset to true and the field gets the
        // invisible icon with PasswordTransformationMethod, replacing any state left by an earlier
        // visit.
        SharedPreferencesUtils.setData(mContext, "isAuthenticationPwdShow", "true");
        setTextImg(R.drawable.ic_link_pwd_invisible_v3, PasswordTransformationMethod.getInstance());


        titleTv.setText(R.string.logout_account_apply);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The confirm click goes through onClick, which dispatches on the view id.
        tvSure.setOnClickListener(this::onClick);
    }

    protected void initListener() {
        // If the layout has no et_password, neither the icon toggle nor the debounce is set up.
        if (etPassword != null) {
            etPassword.setOnTouchListener(onPasswordTouchListener);
            etPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Each edit resets the button to bg_99d7aa_btn_default at once; the final
                    // background is chosen only when the debounce fires.
                    tvSure.setBackgroundResource(R.drawable.bg_99d7aa_btn_default);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.d(TAG, "onTextChanged() returned:   ");
                    // Removing the pending runnable before posting it again means only the last
                    // edit in any 800 ms window triggers EDIT_OK. For example, edits at 0, 500 and
                    // 1000 ms cause a single check at 1800 ms.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 800);
                }
                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            //确定
            case R.id.tv_sure:
                // The button stays clickable whatever its background; logoutPasswordVerify makes
                // its own empty check.
                logoutPasswordVerify();
                break;
        }
    }

    /**
     * The listener returns false in every case, so the field still handles the touch itself for
     * focus and cursor placement.
     */
    public View.OnTouchListener onPasswordTouchListener = new View.OnTouchListener() {
        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Drawable drawable = null;
            // Index 2 of getCompoundDrawables is the right-hand drawable, which setTextImg
            // installs.
            if (etPassword != null) drawable = etPassword.getCompoundDrawables()[2];
            //如果右边没有图片，不再处理
            if (drawable == null) return false;
            //如果不是抬起事件，不再处理
            if (event.getAction() != MotionEvent.ACTION_UP) return false;
            // A tap counts as an icon hit only if x exceeds the width minus the right padding
            // minus the icon width. For a 600 px field with 30 px padding and a 48 px icon, x must
            // be above 522.
            if (event.getX() > etPassword.getWidth() - etPassword.getPaddingRight() - drawable.getIntrinsicWidth()) {

                // A stored true means the text is masked, so the tap shows plain text with the
                // visible icon and stores false; the other branch reverses this.
                if (Boolean.parseBoolean(SharedPreferencesUtils.getData(mContext, "isAuthenticationPwdShow"))) {
                    SharedPreferencesUtils.setData(mContext, "isAuthenticationPwdShow", "false");
                    setTextImg(R.drawable.ic_link_pwd_visible_v3, HideReturnsTransformationMethod.getInstance());
                } else {
                    SharedPreferencesUtils.setData(mContext, "isAuthenticationPwdShow", "true");
                    setTextImg(R.drawable.ic_link_pwd_invisible_v3, PasswordTransformationMethod.getInstance());
                }
            }
            return false;
        }
    };

    private void setTextImg(int res, TransformationMethod transformationMethod) {
        // setCompoundDrawables uses the drawable's own bounds, unlike
        // setCompoundDrawablesWithIntrinsicBounds, so the bounds are set from the minimum size
        // before installing it.
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (etPassword != null) {
            etPassword.setCompoundDrawables(null, null, drawable, null);
            etPassword.setTransformationMethod(transformationMethod);
        }
    }

    public void logoutPasswordVerify() {
        String password = null;
        // If the field is null, password stays null; TextUtils.isEmpty treats that like an empty
        // string, so the input_pwd toast shows and the method returns.
        if (etPassword != null) password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            CustomToast.longToast(mContext,R.string.input_pwd);
            return;
        }
        // The pwd parameter carries the result of Misc.sha1StrLowerCase over the password bytes,
        // not the typed text. getBytes uses the platform default charset.
        String printf2Str = Misc.printf2Str("&action=sendPasswordLogout&pwd=%s", Misc.sha1StrLowerCase(password.getBytes()));
        // venderUserInfo 为 0 时是经销商账号，用经销商的 token 签名
        int accountType = getIntent().getIntExtra("venderUserInfo", 2);
        // An accountType of 0 selects vender signing; the default 2 applies when the extra is
        // missing.
        String url = Utils.venderfomaturl(mContext, printf2Str, accountType == 0);
        OkHttpUtils
                .get()
                .url(url)
                .tag(this)
                .build()
                .execute(new ServerJsonGenericsCallback<Rsp>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        Utils.showDialog(baseDialog);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        Utils.dismissDialog(baseDialog);
                    }

                    @Override
                    public void onServerRspSuccess(Rsp rsp) {
                        // The extras are passed on unchanged so ApplicationResultActivity sees the
                        // same venderUserInfo. This screen stays in the stack.
                        Utils.startActivity(mContext, ApplicationResultActivity.class, getIntent().getExtras());
                    }

                    @Override
                    public void onServerRspException(Rsp rsp) {
                        CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures are only printed to the stack trace.
                        e.printStackTrace();
                    }
                });
    }

}
