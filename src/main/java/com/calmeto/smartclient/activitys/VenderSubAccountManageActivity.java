/*
 * Shows one sub-account under a dealer account and lets the dealer edit it or log in as it. The
 * account arrives as a parcelable extra or from saved state and is drawn into header and detail
 * rows. Several server queries then refresh it, and their replies reach one Handler, which tells
 * them apart by comparing the message code with the hashCode of each stored request URL. Edit rows
 * open other activities and re-query on RESULT_OK. The login button asks for browse permission
 * and, if it is granted, stores new tokens and opens the matching home screen.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.Jingxiaoshangbean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.DeviceUtils;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.vender.VendermainAct;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经销商下属账户版本
 * */
public class VenderSubAccountManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key used both for the incoming intent extra and for the saved-state bundle, so either source
     * yields the same Jingxiaoshangbean.
     */
    public static final String EXTRA_USER = "com.calmeto.smartclient.activitys.VenderSubAccountManageActivity.EXTRA_USER";


    /**
     * Shared by the edit screen and the group screen, so onActivityResult refreshes the same way
     * after either.
     */
    private static final int REQUEST_EDIT = 1001;

    private CustomProgressDialog dialog;
    private View backRl;
    private Button loginBtn;
    private TextView plantCountTv, deviceCountTv, userCountTv;
    private TextView usernameTv, roleTv, statusTv, descTv, groupTv, pwdTv, phoneTv, emailTv;

    private ImageView userPhotoIv; // 账号头像.
    private TextView usernameTopTv, userRoleTopTv, userStatusTopTv;

    private View statusRl;
    private View descRl;
    private View groupRl;
    private View pwdRl;
    private View phoneRl;
    private View emailRl;


    /**
     * Must be non-null once onCreate reaches initView, since initData and every query read it
     * without checks; later replaced in place by newInstance.
     */
    private Jingxiaoshangbean bean;


    /**
     * Both receivers are created again on each onResume and released in onDestroy.
     */
    private CloseChildUserReceiver receiver;
    private CloseChildUserReceiver receiver1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.venderadmininfo_main);
        // The context is set here before initView sets it again; either assignment is enough for
        // the helpers that take a context.
        context = this;

        // The intent extra wins, and saved state is read only when the intent gave no bean, for
        // example when the activity is recreated from a bundle that onSaveInstanceState filled.
        if (getIntent() != null) {
            bean = getIntent().getParcelableExtra(EXTRA_USER);
        }

        if (null != savedInstanceState && null == bean) {
            bean = savedInstanceState.getParcelable(EXTRA_USER);
        }


        // The views must be bound before initData, which writes into them and attaches the click
        // listeners.
        initView();
        initData();
    }

    private Context context;

    private void initView() {
        backRl = findViewById(R.id.rl_back);
        context = this;
        userPhotoIv = (ImageView) findViewById(R.id.iv_user_photo);
        usernameTopTv = (TextView) findViewById(R.id.tv_user_name_top);
        userRoleTopTv = (TextView) findViewById(R.id.tv_user_role_top);
        userStatusTopTv = (TextView) findViewById(R.id.tv_user_status_top);

        loginBtn = (Button) findViewById(R.id.btn_login);

        plantCountTv = (TextView) findViewById(R.id.tv_plant_count);
        deviceCountTv = (TextView) findViewById(R.id.tv_device_count);
        userCountTv = (TextView) findViewById(R.id.tv_user_count_total);

        usernameTv = (TextView) findViewById(R.id.tv_name);
        roleTv = (TextView) findViewById(R.id.tv_role);
        statusTv = (TextView) findViewById(R.id.tv_status);
        descTv = (TextView) findViewById(R.id.tv_desc);
        groupTv = (TextView) findViewById(R.id.tv_group);
        pwdTv = (TextView) findViewById(R.id.tv_pwd);
        phoneTv = (TextView) findViewById(R.id.tv_phone);
        emailTv = (TextView) findViewById(R.id.tv_email);

        statusRl = findViewById(R.id.rl_account_status);
        descRl = findViewById(R.id.rl_account_desc);
        groupRl = findViewById(R.id.rl_account_group);
        pwdRl = findViewById(R.id.rl_account_pwd);
        phoneRl = findViewById(R.id.rl_account_phone);
        emailRl = findViewById(R.id.rl_account_email);
        // The progress dialog is built once and reused by every login attempt; the login reply's
        // finally block dismisses it.
        dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);

    }

    /**
     * Shows the dialog only if it is not already up. Any exception from show() is logged and
     * ignored so the login request still goes out.
     */
    private void showDialog() {
        try {
            if (dialog != null && !dialog.isShowing())
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the views from the bean passed in, then starts the server queries whose replies
     * overwrite these values through refreshViews.
     */
    private void initData() {

        usernameTopTv.setText(bean.getUser() + "");
        userRoleTopTv.setText(bean.getTyple() + "");
        // Uses the string resource overload of setText, so the boolean picks between two resource
        // ids rather than text.
        userStatusTopTv.setText(bean.isEnable() ? R.string.account_enable : R.string.account_disable);


        usernameTv.setText(bean.getUser() + "");
        roleTv.setText(bean.getTyple() + "");

        statusTv.setText(bean.isEnable() ? R.string.account_enable : R.string.account_disable);

        // nonNull turns a missing field into an empty string so the row shows blank instead of the
        // text "null".
        descTv.setText(nonNull(bean.getDesc()));
        groupTv.setText(nonNull(bean.getGroupName()));

        phoneTv.setText(nonNull(bean.getMobile()));
        emailTv.setText(nonNull(bean.getEmail()));


        backRl.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        statusRl.setOnClickListener(this);
        descRl.setOnClickListener(this);
        groupRl.setOnClickListener(this);
        pwdRl.setOnClickListener(this);
        phoneRl.setOnClickListener(this);
        emailRl.setOnClickListener(this);

        // Role 2 is treated as a dealer account: it keeps the user-count block and fetches dealer
        // plant, device and user counts. Any other role hides that block and fetches only owner
        // plant and device counts.
        if (bean.getRole() != 2) {
            findViewById(R.id.view_split_line).setVisibility(View.GONE);
            findViewById(R.id.ll_user_count).setVisibility(View.GONE);
            queryOwnerDeviceCount();
            queryOwnerPlantCount();
        } else {
            queryDistDeviceCount();
            queryDistPlantCount();
            queryDistUserCount();
        }

        // These three run for every role; the account and group replies call refreshViews, while
        // the photo loads straight into its view.
        queryAccountInfo();
        queryUsrGroup();
        queryUserPhoto();


    }

    /**
     * With an empty or null URL nothing is loaded and the image view keeps its layout default.
     * Otherwise Picasso shows the admin drawable while loading and on failure, and fit() scales
     * the picture to the view's size.
     */
    private void queryUserPhoto() {
        String photo_url = bean.getPhoto();
        if (!TextUtils.isEmpty(photo_url)) {
            Picasso.with(context).load(photo_url).placeholder(R.drawable.admin).error(R.drawable.admin).fit().into(userPhotoIv);
        }
    }

    /**
     * Redraws every text row from the current bean; it is called after the account-info and group
     * replies change the bean.
     */
    private void refreshViews() {

        usernameTopTv.setText(bean.getUser() + "");
        userRoleTopTv.setText(bean.getTyple() + "");
        userStatusTopTv.setText(bean.isEnable() ? R.string.account_enable : R.string.account_disable);

        usernameTv.setText(bean.getUser() + "");
        roleTv.setText(bean.getTyple() + "");

        statusTv.setText(bean.isEnable() ? R.string.account_enable : R.string.account_disable);

        descTv.setText(nonNull(bean.getDesc()));
        groupTv.setText(nonNull(bean.getGroupName()));

        phoneTv.setText(nonNull(bean.getMobile()));
        emailTv.setText(nonNull(bean.getEmail()));

    }

    private String nonNull(String value) {
        return null == value ? "" : value;
    }

    /**
     * The status code tells the edit screen which field to change: in onClick, password is 1,
     * email 2, description 3, phone 4 and enabled state 5.
     */
    private void startEditAccountAct(int status) {
        Intent i = new Intent(this, EditSubAccountActivity.class);
        i.putExtra("com.calmeto.smartclient.activitys.EditSubAccountActivity.EXTRA_STATUS", status);
        i.putExtra("com.calmeto.smartclient.activitys.EditSubAccountActivity.EXTRA_DATA", bean);
        startActivityForResult(i, REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any non-OK result changes nothing; on success only account info and group
        // are fetched again, and the counts stay as they were.
        if (requestCode == REQUEST_EDIT && RESULT_OK == resultCode) {
            queryAccountInfo();
            queryUsrGroup();
        }
    }

    private String queryAccountInfoUrl = "";

    private void queryAccountInfo() {
        // The uid goes into a printf-style template, so uid 42 gives
        // "&action=queryAccountInfo&uid=42" before venderfomaturl turns it into the full URL.
        String params = Misc.printf2Str("&action=queryAccountInfo&uid=%s", bean.getUid());
        // The URL is stored because the handler recognizes this reply only by comparing its
        // hashCode with msg.what.
        queryAccountInfoUrl = Utils.venderfomaturl(this, params);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, queryAccountInfoUrl, false, "");
    }

    @Override
    public void onClick(View v) {
        if (v == backRl) {
            finish();
        } else if (v == loginBtn) {
            // accountType is set before the request is sent because the handler reads it when the
            // permission reply comes back to choose which tokens to store and which screen to
            // open.
            if (bean.getRole() != 2) {
                accountType = 0;
                showDialog();
                SharedPreferencesUtils.setData(context, "username1", bean.getUser());
                queryapplyBrowsePermission(bean.getUid());
            } else {
                accountType = 1;
                // A dealer-role account can be entered only if no dealer sub-login is active yet;
                // the handler sets this flag after a successful dealer login, so a second nested
                // login only shows a toast.
                boolean isVenderChildLogin = SharedPreferencesUtils.getSplash(context, "isVenderChildLogin");
                if (!isVenderChildLogin) {
                    queryapplyBrowsePermission(bean.getUid());
                } else {
                    CustomToast.longToast(context, R.string.login_child_admin);
                }
            }
        } else if (v == pwdRl) {
            startEditAccountAct(1);
        } else if (v == statusRl) {
            startEditAccountAct(5);

        } else if (v == emailRl) {
            startEditAccountAct(2);

        } else if (v == phoneRl) {
            startEditAccountAct(4);
        } else if (v == descRl) {
            startEditAccountAct(3);
        } else if (v == groupRl) {
            startGroupAct();
        }

    }

    /**
     * Opens the group picker for exactly one member, this account's uid as a string, and reuses
     * REQUEST_EDIT so a confirmed change reloads the group row.
     */
    private void startGroupAct() {
        Intent i = new Intent(this, GroupActivity.class);
        i.putExtra("com.calmeto.smartclient.activitys.GroupActivity.EXTRA_MEMBERS", bean.getUid() + "");
        i.putExtra("com.calmeto.smartclient.activitys.GroupActivity.EXTRA_MEMBER_COUNT", "1");
        startActivityForResult(i, REQUEST_EDIT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the current bean, including fields refreshed from the server, so onCreate can
        // rebuild the screen if the intent has no extra.
        if (null != bean) {
            outState.putParcelable(EXTRA_USER, bean);
        }
    }

    private String queryDistPlantCountUrl = "";// 经销商名下电站总数.
    private String queryDistDeviceCountUrl = "";// 经销商名下设备总数.
    private String queryDistUserCountUrl = "";// 经销商名下用户总数.

    private String queryOwnerPlantCountUrl = "";// 电站主名下电站总数.
    private String queryOwnerDeviceCountUrl = "";// 电站主名下设备总数.
    /**
     * Holds the URL of the last browse-permission request; the handler matches the login reply
     * against its hashCode.
     */
    private String applyBrowsePermissionurl = "";


    /**
     * Server action names passed to query(); each is paired with this account's uid, so
     * ACTION_DIST_PLANT_COUNT with uid 7 gives "&action=querySubUsrPlantCount&uid=7".
     */
    private static final String ACTION_DIST_PLANT_COUNT = "querySubUsrPlantCount";
    private static final String ACTION_DIST_DEVICE_COUNT = "querySubUsrDeviceCount";
    private static final String ACTION_DIST_USER_COUNT = "querySubUsrPlantOwnerCount";
    private static final String ACTION_OWNER_PLANT_COUNT = "queryPlantOwnerPlantCount";
    private static final String ACTION_OWNER_DEVICE_COUNT = "queryPlantOwnerDeviceCount";

    private void queryDistPlantCount() {
        queryDistPlantCountUrl = query(ACTION_DIST_PLANT_COUNT);
    }

    private void queryDistDeviceCount() {
        queryDistDeviceCountUrl = query(ACTION_DIST_DEVICE_COUNT);
    }

    /**
     * Unlike the other counts, this one is fetched with OkHttpUtils and its callback instead of
     * the shared handler, so its URL field is stored but never compared in handleMessage.
     */
    private void queryDistUserCount() {
        String params1 = Misc.printf2Str("&action=webQueryAccounts&browseuid=%s", bean.getUid());
        queryDistUserCountUrl = Utils.venderfomaturl(context, params1);

        OkHttpUtils.get().url(queryDistUserCountUrl).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Only a desc of ERR_NONE is read as success, and the total comes from
                    // dat.total. Any other desc shows 0, and parse errors are only logged, which
                    // leaves the old text in place.
                    if (object.optString("desc").equals("ERR_NONE")) {
                        JSONObject dat = object.optJSONObject("dat");
                        int totalAccount = dat.optInt("total");
                        userCountTv.setText(totalAccount + "");
                    } else {
                        // 请求失败
                        userCountTv.setText("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void queryOwnerPlantCount() {
        queryOwnerPlantCountUrl = query(ACTION_OWNER_PLANT_COUNT);
    }

    private void queryOwnerDeviceCount() {
        queryOwnerDeviceCountUrl = query(ACTION_OWNER_DEVICE_COUNT);
    }

    /**
     * Builds the URL for one count action, sends it through the shared handler and returns it, so
     * the caller can keep it for matching the reply.
     */
    private String query(String action) {
        String params = Misc.printf2Str("&action=%s&uid=%s", action, bean.getUid());
        String url = Utils.venderfomaturl(this, params);
        L.e("Data", "-----query---" + url);

        // The request is sent before the caller stores the returned URL. A reply handled by this
        // main-thread Handler is dealt with only after the current call has returned and the field
        // has been set.
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, url, false, "");
        return url;
    }

    /**
     * The server is asked for browse rights on the given uid. Its reply is handled in
     * handleMessage, which reads accountType and shows or dismisses the dialog.
     */
    private void queryapplyBrowsePermission(int mid) {
        Utils.showDialogSilently(dialog);
        applyBrowsePermissionurl = Utils.venderfomaturl(this, Misc.printf2Str("&action=applyBrowsePermission&uid=%s", mid));
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, applyBrowsePermissionurl, false, "...");
    }

    private int accountType = 0; //0电站主，1 经销商

    /**
     * Each reply is routed by comparing msg.what with the hashCode of each stored URL in turn, and
     * the first match wins. Each branch catches its own exceptions so that a malformed reply never
     * reaches the Looper.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The dealer and owner count branches share countFromJson, which turns a failed desc
            // into an empty string and so blanks the count.
            if (msg.what == queryDistPlantCountUrl.hashCode()) {
                try {
                    String count = countFromJson(msg.obj.toString());
                    plantCountTv.setText(count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == queryDistDeviceCountUrl.hashCode()) {
                try {
                    String count = countFromJson(msg.obj.toString());
                    deviceCountTv.setText(count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == queryOwnerDeviceCountUrl.hashCode()) {
                try {
                    String count = countFromJson(msg.obj.toString());
                    deviceCountTv.setText(count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == queryOwnerPlantCountUrl.hashCode()) {
                try {
                    String count = countFromJson(msg.obj.toString());
                    plantCountTv.setText(count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (applyBrowsePermissionurl.hashCode() == msg.what) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String desc = json.optString("desc");
                    // On success both login kinds fill an intent, start it and finish this screen.
                    // On failure the server's error message is shown as a toast and the screen
                    // stays open.
                    if (desc.equals("ERR_NONE")) {
                        Intent intent = new Intent();
                        if (accountType == 0) {//电站主账号登陆
                            // Owner login stores the token, secret and raw dat from the reply and
                            // opens the home screen with this account's uid and name.
                            SharedPreferencesUtils.setData(context, "token", json.optJSONObject("dat").optString("token"));
                            SharedPreferencesUtils.setData(context, "secret", json.optJSONObject("dat").optString("secret"));
                            SharedPreferencesUtils.setData(context, "dat", json.optString("dat").toString());
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("qid", bean.getUid());
                            mBundle.putString("username", bean.getUser());
                            intent.putExtras(mBundle);
                            intent.setClass(context, HomeActivi.class);

                            Utils.USER_NAME_TEMP = bean.getUser();   //保存  清除后台通知用户名
                            Utils.isChildLogin = true;  //标识为子用户登录
                        } else {//经销商登录
                            // Dealer login first copies the current dealer token, secret and role
                            // into the parent keys and only then writes the sub-account's values
                            // over them. Reversing the order would lose the parent session.
                            String venderTokenTemp = SharedPreferencesUtils.get(context, "venderToken");
                            String venderToken = SharedPreferencesUtils.get(context, "vensecret");
                            int venderrol = SharedPreferencesUtils.getsum(context, "venderrol");
                            L.e(">>>>>>>>", "----用户名：" + bean.getUser());
                            SharedPreferencesUtils.setsum(context, "userVenderParentId", bean.getUid());//登录用户id
                            SharedPreferencesUtils.setData(context, "venderParentToken", venderTokenTemp);//登录用户token
                            SharedPreferencesUtils.setData(context, "venderParentSecret", venderToken);//登录用户secret
                            SharedPreferencesUtils.setsum(context, "venderParentRole", venderrol);//登录用户身份
                            JSONObject dat = json.optJSONObject("dat");
                            SharedPreferencesUtils.setData(context, "venderToken", dat.optString("token"));//登录用户token
                            SharedPreferencesUtils.setData(context, "vensecret", dat.optString("secret"));//登录用户secret
                            SharedPreferencesUtils.setData(context, "dat", dat.toString());
                            SharedPreferencesUtils.setsum(context, "venderrol", dat.optInt("role"));//登录用户身份
                            // Other open activities are closed before the dealer main screen
                            // starts, so the sub-account session starts with a fresh back stack.
                            DeviceUtils.closeOtherActivity(VenderSubAccountManageActivity.this);

                            intent.putExtra("username", bean.getUser());
                            intent.setClass(context, VendermainAct.class);

                            SharedPreferencesUtils.setSplash(context, "isVenderChildLogin", true);//标识为子用户登录
                            Utils.USER_NAME_VENDER_TEMP = bean.getUser();
                        }
                        context.startActivity(intent);
                        finish();
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, json));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The dialog is dismissed whether the login succeeds, fails or throws while
                    // parsing.
                    Utils.dimissDialogSilently(dialog);
                }
            } else if (msg.what == queryAccountInfoUrl.hashCode()) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String desc = json.optString("desc");
                    if (desc.equals("ERR_NONE")) {
                        JSONObject dat = json.optJSONObject("dat");
                        // newInstance writes into the existing bean and returns it, so the group
                        // name set by queryUsrGroup survives this assignment.
                        bean = newInstance(dat);
                        refreshViews();
                    } else {
                        CustomToast.longToast(context, Utils.getErrMsg(context, json));
                        // A missing-user reply also leaves a userNotExistTag marker in preferences
                        // and closes the screen after the toast.
                        if (json.optString("desc").equals("ERR_NOT_FOUND_USR")) {
                            SharedPreferencesUtils.setData(context, "userNotExistTag", "user");
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == queryUserGroupInfo.hashCode()) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String desc = json.optString("desc");
                    if (desc.equals("ERR_NONE")) {
                        JSONObject dat = json.optJSONObject("dat");
                        // Only a successful group reply changes the bean; a failed one leaves the
                        // old group shown.
                        String id = dat.optString("id");
                        String group = dat.optString("group");

                        bean.setGroupId(id);
                        bean.setGroupName(group);

                        refreshViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning false lets the Handler fall through to its own handleMessage after this
            // callback.
            return false;
        }
    });

    /**
     * Copies the server fields into the current bean. Missing keys fall back to optString's "",
     * optInt's 0 and optBoolean's false. Role 2 maps to one type label and any other role to the
     * other, matching the split used in initData. The group fields are left untouched.
     */
    private Jingxiaoshangbean newInstance(JSONObject json) {
        int uid = json.optInt("uid");
        String user = json.optString("usr");
        String qname = json.optString("qname");
        boolean enable = json.optBoolean("enable");
        int role = json.optInt("role");
        String mobile = json.optString("mobile");
        String email = json.optString("email");
        String desc = json.optString("desc");
        String photo = json.optString("photo");

        bean.setMobile(mobile);
        bean.setEmail(email);
        bean.setDesc(desc);
        bean.setPhoto(photo);
        bean.setEnable(enable);
        bean.setUid(uid);
        bean.setRole(role);
        bean.setQname(qname);

        if (role == 2) {
            bean.setTyple(getString(R.string.jinxiaos));
        } else {
            bean.setTyple(getString(R.string.dianzhanyezhu));
        }

        // The dist object is optional; when it is present, each entry of its vcode array is copied
        // as a string, so ["A1","B2"] becomes a list of two codes.
        JSONObject dist = json.optJSONObject("dist");
        if (null != dist) {
            List<String> codes = new ArrayList<>();
            JSONArray array = dist.optJSONArray("vcode");
            for (int i = 0; i < array.length(); i++) {
                codes.add(array.optString(i));
            }
            bean.setVcode(codes);
        }
        bean.setUesr(user);
        return bean;
    }

    private String queryUserGroupInfo = "";


    /**
     * Stores its URL so that the handler can pick the group reply, whose dat.id and dat.group go
     * into the bean.
     */
    private void queryUsrGroup() {
        String params = Misc.printf2Str("&action=queryUsrGroup&uid=%s", bean.getUid());
        queryUserGroupInfo = Utils.venderfomaturl(this, params);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, queryUserGroupInfo, false, "");
    }


    /**
     * Returns dat.count as text when desc is ERR_NONE, so {"desc":"ERR_NONE","dat":{"count":12}}
     * gives "12". Any other desc gives "", and text that is not JSON throws JSONException to the
     * caller.
     */
    private String countFromJson(String rspJson) throws JSONException {
        JSONObject json = new JSONObject(rspJson);
        String desc = json.optString("desc");
        if (desc.equals("ERR_NONE")) {
            JSONObject dat = json.optJSONObject("dat");
            String count = dat.optString("count");
            return count;
        }
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drop the receivers of an earlier resume so that only one pair stays registered
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (receiver1 != null) {
            unregisterReceiver(receiver1);
        }
        // Both receivers listen for the same close action; each one gets a reference to this
        // activity.
        IntentFilter filter = new IntentFilter("com.calmeto.childUserClose");
        receiver = new CloseChildUserReceiver(this);
        // From API 33 the export flag is passed explicitly; RECEIVER_EXPORTED lets this action
        // arrive from outside the app as well.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);

        }
        IntentFilter filter1 = new IntentFilter("com.calmeto.childUserClose");
        receiver1 = new CloseChildUserReceiver(this);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver1, filter1, Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(receiver1, filter1);
        }
    }

    @Override
    protected void onDestroy() {
        // The receivers live from onResume until destruction, so they are released here and not in
        // onPause.
        super.onDestroy();
        unregisterReceiver(receiver);
        unregisterReceiver(receiver1);
    }

}
