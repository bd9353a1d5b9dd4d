/*
 * Shows the account name and id passed in the extras, offers a back button, and opens the account
 * cancellation screen. The account type extra is passed on to that screen unchanged.
 */
package com.calmeto.smartclient.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.account.LogoutAccountApplyActivity;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;

/**
 * 账号与安全：显示账号和 ID，进入注销账号。
 * 启动时带 "userId"、"username"；"venderUserInfo" 为 0 时是经销商账号（Aboutmeview 不带，即业主）。
 */
public class UsersecurityAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usersecurity);
        mContext = this;
        // A missing extra defaults to 1, and whatever value results is forwarded as is when the
        // cancellation screen opens.
        int accountType = getIntent().getIntExtra("venderUserInfo", 1);
        ((TextView) findViewById(R.id.title_center_title_tv)).setText(R.string.account_security);
        ((TextView) findViewById(R.id.usertv)).setText(getIntent().getStringExtra("username"));
        ((TextView) findViewById(R.id.idtv)).setText(getIntent().getStringExtra("userId"));
        findViewById(R.id.commom_rl_back).setOnClickListener(v -> finish());
        findViewById(R.id.logout_account_lay).setOnClickListener(v -> {
            Intent intent = new Intent(this, LogoutAccountApplyActivity.class);
            intent.putExtra("venderUserInfo", accountType);
            startActivity(intent);
        });
    }
}
