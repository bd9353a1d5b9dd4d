/*
 * Lets the user submit a deregistration request, and explains why it cannot go ahead when items
 * are still attached to the account. The confirm button calls logoutApply, which sends
 * userSubmitLogout through one of two URL builders chosen by accountType. The server returns three
 * flags, plant, device and usr. When all three are false, a second confirmation opens, and its
 * affirm button forwards accountType to AuthenticationActivity. Otherwise ToastUtils.MyToast lists
 * the blocking items as numbered lines.
 */
package com.calmeto.smartclient.activitys.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.LogoutAccountApplyBeanRsp;
import com.calmeto.smartclient.bean.LogoutAccountApplyDataBean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.LogoutCommonDialog;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.ToastUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.utils.response.ServerJsonGenericsCallbackNew;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 注销申请界面
 */
public class LogoutAccountApplyActivity extends BaseActivity {
    private RelativeLayout rl_back;
    private TextView titleTv;
    private TextView tv_confirm_logout; //确定

    /**
     * Set from the venderUserInfo extra, where 0 marks a vender account and a missing extra gives
     * 2. It selects the URL builder and is forwarded to the later screens.
     */
    private int accountType;
    private LogoutCommonDialog logoutCommonDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_account_apply);
        initview();
        initListener();
    }

    private void initview() {
        rl_back = findViewById(R.id.commom_rl_back);
        titleTv = findViewById(R.id.title_center_title_tv);
        tv_confirm_logout = findViewById(R.id.tv_confirm_logout);

        titleTv.setText(R.string.logout_account_apply);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_confirm_logout.setOnClickListener(this::onClick);
        Intent intent = getIntent();
        // Without an intent, accountType keeps the int field default of 0.
        if (intent != null) {
            accountType = intent.getIntExtra("venderUserInfo", 2); //0代表经销商账号
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;

            // 注销申请
            case R.id.tv_confirm_logout:
                //提交注销申请
                logoutApply();
                break;
        }
    }

    // 提交注销申请
    public void logoutApply() {
        String printf2Str = Misc.printf2Str("&action=userSubmitLogout");
        String url;
        // Vender accounts use the two-argument venderfomaturl; every other value goes through
        // ownervenderfomaturl.
        if (accountType == 0) {
            url = Utils.venderfomaturl(mContext, printf2Str);
        } else {
            url = Utils.ownervenderfomaturl(mContext, printf2Str);
        }
        OkHttpUtils
                .get()
                .url(url)
                .tag(this)
                .build()
                .execute(new ServerJsonGenericsCallbackNew<LogoutAccountApplyBeanRsp>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Closes the shared loading dialog once the request has finished.
                        Utils.dismissDialog(baseDialog);
                    }

                    @Override
                    public void onServerRspSuccess(LogoutAccountApplyBeanRsp rsp) {
                        // A null body or a null dat ends silently, with no dialog and no message.
                        if (rsp == null) {
                            return;
                        }
                        LogoutAccountApplyDataBean dat = rsp.dat;
                        if (dat == null) {
                            return;
                        }
                        // true 代表不可以注销
                        boolean plant = dat.plant;
                        // Three flags give eight cases: all-false leads to the confirmation, and
                        // the other seven build the numbered lines below.
                        boolean device = dat.device;
                        boolean usr = dat.usr;

                        String title = getStringRes(R.string.deregistration_conditions);
                        String message2, message3, message1;
                        String canTitle = getStringRes(R.string.please_logout);

                        //如果都为false，进行二次确认
                        if (!plant && !device && !usr) {
                            successDialog();
                            return;
                        }

                        // Lines are numbered in the order plant, device, usr, counting only true
                        // flags, so the numbers stay consecutive. For example, plant false with
                        // device and usr true gives "1." plus account_still_exists_device and "2."
                        // plus subordinate_account, with the third line empty.
                        if (plant && device && usr) {
                            //同时存在
                            message1 = "1." + getString(R.string.account_still_exists);
                            message2 = "2." + getString(R.string.account_still_exists_device);
                            message3 = "3." + getString(R.string.subordinate_account);
                        } else if (plant && device && !usr) {
                            //只存在子设备和电站
                            message1 = "1." + getString(R.string.account_still_exists);
                            message2 = "2." + getString(R.string.account_still_exists_device);
                            message3 = "";
                        } else if (plant && !device && usr) {
                            //只存在电站和子账号
                            message1 = "1." + getString(R.string.account_still_exists);
                            message2 = "2." + getString(R.string.subordinate_account);
                            message3 = "";
                        } else if (plant && !device && !usr) {
                            //只存在电站
                            message1 = "1." + getString(R.string.account_still_exists);
                            message2 = "";
                            message3 = "";
                        } else if (!plant && device && usr) {
                            //只存在子设备和子账号
                            message1 = "1." + getString(R.string.account_still_exists_device);
                            message2 = "2." + getString(R.string.subordinate_account);
                            message3 = "";
                        } else if (!plant && device && !usr) {
                            //只存在子设备
                            message1 = "1." + getString(R.string.account_still_exists_device);
                            message2 = "";
                            message3 = "";
                        } else if (!plant && !device && usr) {
                            //只存在子账号
                            message1 = "1." + getString(R.string.subordinate_account);
                            message2 = "";
                            message3 = "";
                        } else {
                            //都不存在
                            message1 = "";
                            message2 = "";
                            message3 = "";
                        }
                        //存在旗下电站、子设备或子账号
                        ToastUtils.MyToast(title, message1, message2, message3, canTitle, 1, LogoutAccountApplyActivity.this);
                    }

                    @Override
                    public void onServerRspException(Rsp rsp) {
                        // A server rejection shows the text from Utils.getErrMsg and keeps the
                        // screen open.
                        CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 注销申请二次确认弹窗
     */
    private void successDialog() {
        // The trailing 1 is passed to LogoutCommonDialog as is; ApplicationResultActivity passes 2
        // for its own dialog.
        logoutCommonDialog = new LogoutCommonDialog(this, R.style.CommonDialog, getString(R.string.submission_cancellation_application),
                getString(R.string.submission_cancellation_application_hint), new LogoutCommonDialog.OnCancelListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        }, new LogoutCommonDialog.OnAffirmListener() {
            @Override
            public void onClick(Dialog dialog) {
                // 注销申请认证密码界面，账号类型一并带上，后面的页面用同一个账号签名
                Bundle bundle = new Bundle();
                bundle.putInt("venderUserInfo", accountType);
                // The affirm listener starts the next screen without dismissing the dialog; only
                // the cancel listener dismisses it.
                Utils.startActivity(mContext, AuthenticationActivity.class, bundle);
            }
        }, 1);
        logoutCommonDialog.show();
    }

    /**
     * 不满足注销条件提示弹窗
     */
    private void failureDialog() {
        // Lists all three blocking items unnumbered, whereas logoutApply builds the text case by
        // case from the flags.
        ToastUtils.MyToast(getString(R.string.deregistration_conditions),
                getString(R.string.account_still_exists),
                getString(R.string.account_still_exists_device),
                getString(R.string.subordinate_account),
                getString(R.string.please_logout), 1, LogoutAccountApplyActivity.this);
    }

    private void initListener() {

    }
}
