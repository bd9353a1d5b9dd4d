/*
 * Manages alarm notification settings. When the screen opens it asks the server whether push
 * messages are enabled, signing the request with the vendor or the owner URL format, and shows the
 * answer on the toggle. Tapping the email or SMS row swaps the main panel lay1 for lay2, where a
 * receiver can be added with an addDeviceWarningReceiver request. Back from a form returns to
 * lay1. One Handler handles every reply by comparing msg.what with the hashCode of the URL string
 * it stored, so those URL fields are shared between the senders and the handler.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;

import org.json.JSONObject;

public class SentMessageAct extends BaseActivity implements View.OnClickListener {
    private ImageView back, back1, back2;
    private Context context;
    private RelativeLayout email_lay, duanxin_lay;
    /**
     * isshouji mirrors the push toggle and also drives its drawable. isweiixn does the same for
     * the other toggle.
     */
    private boolean isshouji, isweiixn;
    private Button weixinbtn, yunxuphone, emailok, duanxinok;
    private LinearLayout emailsent_lay, duanxinsent_lay, lay1, lay2;
    /**
     * Incremented on every tap of the push toggle.
     */
    private int isChanged = 0;
    private EditText email_ed, duanxin_ed;
    private TextView tipsTv;

    /**
     * Last push-status query URL, which the handler compares by hashCode.
     */
    private String pushStausUrl = "";
    private String isOpenPush;
    //0--未获取未知，1--开启，3--查询失败
    private int pushStatus = -1;
    // 厂商、经销商账号（"type" 为 1，且不是以业主身份登录）用厂商账号签名
    private boolean isVender;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentmessage_main);
        initview();
    }

    private void initview() {
        this.context = this;
        back = (ImageView) findViewById(R.id.back);
        yunxuphone = (Button) findViewById(R.id.yunxuphone);
        email_lay = (RelativeLayout) findViewById(R.id.email_lay);
        duanxin_lay = (RelativeLayout) findViewById(R.id.duanxin_lay);
        weixinbtn = (Button) findViewById(R.id.weixinbtn);

        back1 = (ImageView) findViewById(R.id.back1);
        back2 = (ImageView) findViewById(R.id.back2);

        emailok = (Button) findViewById(R.id.emailok);
        duanxinok = (Button) findViewById(R.id.duanxinok);

        lay1 = (LinearLayout) findViewById(R.id.lay1);
        lay2 = (LinearLayout) findViewById(R.id.lay2);
        emailsent_lay = (LinearLayout) findViewById(R.id.emailsent_lay);
        duanxinsent_lay = (LinearLayout) findViewById(R.id.duanxinsent_lay);

        email_ed = (EditText) findViewById(R.id.email_ed);
        duanxin_ed = (EditText) findViewById(R.id.duanxin_ed);

        tipsTv = (TextView) findViewById(R.id.tips_tv);

        // Decides both the type passed to pushAction and the URL formatter used by addphone and
        // addemail.
        isVender = "1".equals(SharedPreferencesUtils.getData(context, "type")) && !Utils.isChildLogin;
        // The status query starts during setup, before any click listeners are attached.
        pushAction(isVender ? 1 : 0);

        setoncillister();
    }

    private void setoncillister() {
        emailok.setOnClickListener(this);
        duanxinok.setOnClickListener(this);
        back.setOnClickListener(this);
        back1.setOnClickListener(this);
        back2.setOnClickListener(this);
        yunxuphone.setOnClickListener(this);
        email_lay.setOnClickListener(this);
        duanxin_lay.setOnClickListener(this);
        weixinbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.back1) {
            lay1.setVisibility(View.VISIBLE);
            lay2.setVisibility(View.GONE);
        } else if (id == R.id.back2) {
            lay1.setVisibility(View.VISIBLE);
            lay2.setVisibility(View.GONE);
        } else if (id == R.id.yunxuphone) {
            // Each tap flips the toggle and its drawable and saves the new state as the string
            // "true" or "false" under isPushOpen. Only the preference is updated here.
            isChanged++;
            if (!isshouji) {
                yunxuphone.setBackgroundDrawable(getResources().getDrawable(R.drawable.kaiguan_kai));
                isshouji = true;
            } else {
                yunxuphone.setBackgroundDrawable(getResources().getDrawable(R.drawable.kaiguan_guan));
                isshouji = false;
            }

            SharedPreferencesUtils.setData(context, "isPushOpen", isshouji + "");
        } else if (id == R.id.email_lay) {
            lay1.setVisibility(View.GONE);
            lay2.setVisibility(View.VISIBLE);
            emailsent_lay.setVisibility(View.VISIBLE);
            duanxinsent_lay.setVisibility(View.GONE);
        } else if (id == R.id.duanxin_lay) {
            lay1.setVisibility(View.GONE);
            lay2.setVisibility(View.VISIBLE);
            emailsent_lay.setVisibility(View.GONE);
            duanxinsent_lay.setVisibility(View.VISIBLE);
        } else if (id == R.id.weixinbtn) {
            if (!isweiixn) {
                weixinbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.kaiguan_kai));
                isweiixn = true;
            } else {
                weixinbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.kaiguan_guan));
                isweiixn = false;
            }
        } else if (id == R.id.emailok) {
            addemail();
        } else if (id == R.id.duanxinok) {
            addphone();
        }

    }

    /**
     * Last add-receiver URLs, kept so the handler can tell which reply arrived.
     */
    String adphoneurl = "",adpemaill="";

    /**
     * Registers a mobile number to receive warning, error and fault alerts plus daily and monthly
     * reports in the app's current language. The request is signed as vendor or owner according to
     * isVender.
     */
    private void addphone() {
        adphoneurl = Utils.venderfomaturl(context, Misc.printf2Str(
                "&action=addDeviceWarningReceiver&mobile=%s&warn=warning,error,fault&dailyr=true&monthr=true&lang=%s",
                duanxin_ed.getText().toString(), Utils.getLanguage(context)), isVender);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, adphoneurl, true, "添加中。。");

    }

    private void addemail() {
        adpemaill = Utils.venderfomaturl(context, Misc.printf2Str(
                "&action=addDeviceWarningReceiver&email=%s&warn=warning,error,fault&dailyr=true&monthr=true&lang=%s",
                Uri.encode(email_ed.getText().toString()), Utils.getLanguage(context)), isVender);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, adpemaill, true, "添加中。。");
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Replies are matched in this order. If two stored URLs were equal, the earlier branch
            // would take the reply.
            if (msg.what==adphoneurl.hashCode()) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    // A successful add shows a toast and goes back to the main panel. A failure
                    // keeps the form open and shows the server's message.
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        CustomToast.longToast(context, R.string.success);
                        lay1.setVisibility(View.VISIBLE);
                        lay2.setVisibility(View.GONE);
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, obj));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what==adpemaill.hashCode()) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        CustomToast.longToast(context, R.string.success);
                        lay1.setVisibility(View.VISIBLE);
                        lay2.setVisibility(View.GONE);
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, obj));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what==pushStausUrl.hashCode()) {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (obj.optString("desc").equals("ERR_NONE")) {
                        JSONObject dat = obj.optJSONObject("dat");
                        dat.optString("uid");
                        // The raw "open" string is saved. Boolean.parseBoolean is true only for
                        // "true", ignoring case, so any other value leaves the toggle as it is and
                        // pushStatus stays 0.
                        String isOpen = dat.optString("open");
                        SharedPreferencesUtils.setData(context, "isPushOpen", isOpen);
                        boolean open = Boolean.parseBoolean(isOpen);
                        if (open) {
                            pushStatus = 1;
                            isshouji = true;
                            yunxuphone.setBackgroundResource(R.drawable.kaiguan_kai);
                        }
                    } else {
                        // On a failed query the status becomes 3, the saved flag is cleared and a
                        // notice is shown.
                        pushStatus = 3;
                        SharedPreferencesUtils.setData(context, "isPushOpen", null);
                        tipsTv.setText(R.string.query_push_status_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * type 0 queries as owner and type 1 as vendor. Any other value returns without doing
     * anything. The saved flag is cleared first, so no stale value remains while the query is
     * pending.
     */
    public void pushAction(int type) {

        if (type != 0 && type != 1) {
            return;
        }
        SharedPreferencesUtils.setData(context, "isPushOpen", null);
        String param1 = Misc.printf2Str("&action=webQueryUsrMessageOpenStatus");
        if (type == 0) {
            pushStausUrl = Utils.ownervenderfomaturl(context, param1);
        } else {
            pushStausUrl = Utils.venderfomaturl(context, param1);
        }
        L.e("push","查询推送状态----"+pushStausUrl);
        // 0 marks the query as sent but not yet answered.
        pushStatus = 0;
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, pushStausUrl, false, "");
    }


    @Override
    public void onBackPressed() {
        // When an email or SMS form is showing, Back closes it and returns to the main panel
        // instead of finishing the activity.
        if (emailsent_lay.getVisibility() == View.VISIBLE ||
                duanxinsent_lay.getVisibility() == View.VISIBLE) {


            lay2.setVisibility(View.GONE);
            lay1.setVisibility(View.VISIBLE);
            emailsent_lay.setVisibility(View.GONE);
            duanxinsent_lay.setVisibility(View.GONE);

            return;
        }

        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
