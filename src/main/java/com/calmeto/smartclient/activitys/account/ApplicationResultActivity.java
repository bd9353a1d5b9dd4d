/*
 * Shows the screen reached after a deregistration request has been submitted, and lets the user
 * either withdraw that request or log out. Clicks on the two text buttons go through onClick.
 * Withdrawing first opens a confirmation dialog from cancelLogoutApply, and only that dialog's
 * affirm button calls logoutApply, which sends the userCancelLogout request. The venderUserInfo
 * extra, which AuthenticationActivity forwards unchanged, decides which token signs that request
 * and which home screen opens after success. Logging out shows a CommonDialog; on confirm, the
 * code closes the other activities and then hands the activity to LifeCycleUtils.
 */
package com.calmeto.smartclient.activitys.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.HomeActivi;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.thirdsdk.push.AppManager;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.LogoutCommonDialog;
import com.calmeto.smartclient.utils.LifeCycleUtils;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.utils.response.ServerJsonGenericsCallback;
import com.calmeto.smartclient.vender.VendermainAct;
import com.calmeto.smartclient.custom.CommonDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Request;

/*
 *
 * 注销申请提交后的申请结果界面
 * */
public class ApplicationResultActivity extends BaseActivity {
    private RelativeLayout rl_back;
    private TextView titleTv;
    private TextView tv_withdrawal_application; //撤销注销申请
    private TextView tv_login_out; //退出登录
    /**
     * Each call to cancelLogoutApply replaces this with a new dialog instance.
     */
    private LogoutCommonDialog logoutCommonDialog;
    /**
     * The confirm lambda reads this field, so it must be assigned before show() can lead to a
     * click.
     */
    private CommonDialog commonDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_result);
        initview();
        initListener();
    }

    public void login() {

    }

    private void initview() {
        rl_back = findViewById(R.id.commom_rl_back);
        titleTv = findViewById(R.id.title_center_title_tv);
        tv_withdrawal_application = findViewById(R.id.tv_withdrawal_application);
        tv_login_out = findViewById(R.id.tv_login_out);

        titleTv.setText(R.string.application_result);
        rl_back.setOnClickListener(this::onClick);
        // The listener is registered but the control is hidden, so the header offers no back
        // button on this screen.
        rl_back.setVisibility(View.GONE);
        tv_withdrawal_application.setOnClickListener(this::onClick);
        tv_login_out.setOnClickListener(this::onClick);
    }

    /**
     * Dispatches on view id across the three registered targets; any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commom_rl_back:
                finish();
                break;
            // 撤销注销申请
            case R.id.tv_withdrawal_application:
                cancelLogoutApply();
                break;

            // 退出登录
            case R.id.tv_login_out:
                quitLogin();
                break;
        }
    }

    // 撤销注销申请
    public void logoutApply() {
        // Only the action parameter is built here; the base URL and the signature are added by
        // Utils.venderfomaturl.
        String printf2Str = Misc.printf2Str("&action=userCancelLogout");
        // venderUserInfo 为 0 时是经销商账号，用经销商的 token 签名
        boolean isVender = getIntent().getIntExtra("venderUserInfo", 2) == 0;
        // A missing extra gives the default 2, so isVender is false and the request is signed as a
        // non-vender account. The same flag later picks the home screen.
        String url = Utils.venderfomaturl(mContext, printf2Str, isVender);
        OkHttpUtils
                .get()
                .url(url)
                .tag(this)
                .build()
                .execute(new ServerJsonGenericsCallback<Rsp>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The loading dialog brackets the request: onBefore shows it and onAfter
                        // dismisses it.
                        Utils.showDialog(baseDialog);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        Utils.dismissDialog(baseDialog);
                    }

                    @Override
                    public void onServerRspSuccess(Rsp rsp) {
                        CustomToast.longToast(mContext,R.string.revoking_logout_succeeded);
                        // Every other activity that AppManager tracks is closed first, so the
                        // earlier deregistration screens are not left in the stack. This activity
                        // finishes itself after starting the home screen.
                        AppManager.getInstance().finishOthersActivity(ApplicationResultActivity.class);
                        // When isVender is true, VendermainAct opens; otherwise HomeActivi opens.
                        Utils.startActivity(mContext, isVender ? VendermainAct.class : HomeActivi.class);
                        finish();
                    }

                    @Override
                    public void onServerRspException(Rsp rsp) {
                        // On a server-side rejection the user stays on this screen and sees the
                        // text from Utils.getErrMsg.
                        CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures are only printed, and no message reaches the user.
                        e.printStackTrace();
                    }
                });
    }

    // 撤销注销申请确认弹窗
    private void cancelLogoutApply() {
        // The trailing 2 is passed to LogoutCommonDialog as is; the confirmation in
        // LogoutAccountApplyActivity passes 1.
        logoutCommonDialog = new LogoutCommonDialog(this, R.style.CommonDialog, getStringRes(R.string.withdrawal_application_cancellation),
                getStringRes(R.string.withdrawal_application_cancellation_hint), new LogoutCommonDialog.OnCancelListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        }, new LogoutCommonDialog.OnAffirmListener() {
            @Override
            public void onClick(Dialog dialog) {
                //撤销注销申请
                logoutApply();
                // The dialog closes as soon as the request is queued; the outcome is handled in
                // the callbacks of logoutApply.
                dialog.dismiss();
            }
        }, 2);
        logoutCommonDialog.show();
    }

    //退出登录
    private void quitLogin() {
        commonDialog = new CommonDialog(this, R.style.CommonDialog,
                getStringRes(R.string.login_out), (dialog, confirm) -> {
            // The code acts only when confirm is true.
            if (confirm){
                Utils.dismissDialog(commonDialog);
                // Passing mContext.getClass() keeps the activity of that class while the rest of
                // the stack is closed. The cast on the next line requires mContext to be an
                // Activity.
                AppManager.getInstance().finishOthersActivity(mContext.getClass());
                LifeCycleUtils.venderPageEndAction((Activity) mContext);
            }
        });
        commonDialog.show();
    }

    private void initListener() {

    }
}
