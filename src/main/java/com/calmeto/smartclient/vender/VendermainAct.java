/*
 * Runs the account's main screen, which holds five tab fragments in one container and switches
 * them with a radio group by hiding every fragment and then showing or adding one. On create it
 * registers for skin changes, finds fragments the system re-created, stores the login extras in
 * preferences, requests account info to fill Utils.vcode, and requests a guide message that may
 * open a popup dialog. The chosen tab number is saved in the instance state and selected again on
 * restore. mIndex lets onResume and onRestart refresh the admin tab. Back either closes this
 * screen when a parent account is stored, or takes two presses within two seconds to exit.
 */
package com.calmeto.smartclient.vender;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.AddcollectAct;
import com.calmeto.smartclient.bean.GuideMsgBean;
import com.calmeto.smartclient.constant.ConstantData;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.custom.GuideDialog;
import com.calmeto.smartclient.fragment.Venderadminfag;
import com.calmeto.smartclient.fragment.Venderalarmfag;
import com.calmeto.smartclient.fragment.Venderdevicefag;
import com.calmeto.smartclient.fragment.Vendermianfag;
import com.calmeto.smartclient.fragment.Venderplantfag;
import com.calmeto.smartclient.testLog.XLog;
import com.calmeto.smartclient.thirdsdk.broadcastreceiver.SkinChangeReceiver;
import com.calmeto.smartclient.thirdsdk.push.AppManager;
import com.calmeto.smartclient.utils.AppUtil;
import com.calmeto.smartclient.utils.CpsUtils;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.LifeCycleUtils;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetUtils;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.SkinManage;
import com.calmeto.smartclient.utils.SkinResUtils;
import com.calmeto.smartclient.utils.Utils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.zhy.changeskin.SkinManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Owns the five tab fragments and the two Handlers that receive network replies; each
 * setTabSelection call uses one transaction that hides all known fragments before it shows or adds
 * the chosen one.
 */
public class VendermainAct extends FragmentActivity {
    private Venderalarmfag alarmfag;
    private Venderadminfag adminfag;
    private Vendermianfag mianfag;
    private Venderplantfag plantfag;
    private Venderdevicefag devicefag;
    private RadioGroup radioGroup;
    private RadioButton radio2;
    /**
     * Holds the last tab number passed to setTabSelection, using the same numbering; only the
     * value 1 (Venderadminfag) is acted on, by onResume and onRestart.
     */
    private int mIndex = 0;
    private Context context;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private SkinChangeReceiver skinReceiver;

    private String userName = null;
    private String keyValue;
    private String linkUrl = "";

    /**
     * The popup built by guideHandler; initCpsRequest and showAdDialog check it so a second popup
     * is not opened while one is showing.
     */
    GuideDialog msgDialog = null;
    String imgUrl = "";
    private boolean isShowJumpBtn = false;
    /**
     * Bundle key and tab number for the selected tab; the number starts at 2 to match radio2,
     * which initView checks by default, and only the radio listener updates it.
     */
    private String SHOW_FRAGMENT_TAG = "showFragmnetTag";
    private int showFragmentTag = 2;
    String queryAccountInfourl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vender_main);
        initSkinAction();
        AppManager.getInstance();//初始化
        AppManager.addActivity(VendermainAct.this);
        fragmentManager = getSupportFragmentManager();
        context = VendermainAct.this;

        // Re-created fragments are found by the class-name tags they were added with; any found
        // here is non-null, so setDefaultTab does not add a second copy.
        if (savedInstanceState != null) {
            //重建时取回已存在的Fragment，防止Fragment重叠;
            adminfag = (Venderadminfag) fragmentManager.findFragmentByTag(Venderadminfag.class.getName());
            plantfag = (Venderplantfag) fragmentManager.findFragmentByTag(Venderplantfag.class.getName());
            devicefag = (Venderdevicefag) fragmentManager.findFragmentByTag(Venderdevicefag.class.getName());
            mianfag = (Vendermianfag) fragmentManager.findFragmentByTag(Vendermianfag.class.getName());
            alarmfag = (Venderalarmfag) fragmentManager.findFragmentByTag(Venderalarmfag.class.getName());
        }
        // Must run after context and fragmentManager are set, because it writes preferences
        // through context and builds the first transaction.
        initView();
        new SkinManage(VendermainAct.this, false);

        getLocalClassName();

        // Runs last; its reply arrives on guideHandler, which may open a popup.
        initCpsRequest();
    }

    /**
     * Asks for a guide message only when no popup is showing, the app is in the foreground and
     * IS_AD_OPEN is false; popup buttons set IS_AD_OPEN to true, after which this returns early.
     */
    private void initCpsRequest() {
        boolean isOpen = SharedPreferencesUtils.getSplash(context, "IS_AD_OPEN");
        if (msgDialog != null && msgDialog.isShowing()) {
            return;
        }
        if (AppUtil.isAppBackground(context) || isOpen) {
            return;
        }
        String dataUrl = CpsUtils.getCpsUrl();
        Log.e("RECEIVER", "onReceive: " + dataUrl);
        NetWorkUtil.getInstance().startMultiHttpRequestNoCheckToken(context, guideHandler, dataUrl, false, "");
    }

    private void initSkinAction() {
        SkinManager.getInstance().register(this);//注册
        IntentFilter intentFilter = new IntentFilter("com.calmeto.skinChange");
        skinReceiver = new SkinChangeReceiver(this);
        // From API 33 (TIRAMISU) a receiver registered at runtime needs an export flag, while
        // older versions take none; onDestroy removes this receiver and the SkinManager
        // registration made above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(skinReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(skinReceiver, intentFilter);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the tab chosen through the radio group so onRestoreInstanceState can show it
        // again.
        savedInstanceState.putInt(SHOW_FRAGMENT_TAG, showFragmentTag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            if (savedInstanceState != null) {
                // getInt gives 0 when the key is absent, which selects Venderplantfag; a stored -1
                // is changed to 1, Venderadminfag.
                int tag = savedInstanceState.getInt(SHOW_FRAGMENT_TAG);
                if (tag == -1) {
                    tag = 1;
                }
                // After a restore, setDefaultTab has hidden every restored fragment, so this call
                // is what makes the saved tab visible again.
                setTabSelection(tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // 注册后（ResignAct）带 "uname"、"dat"，子账号登录（VenderSubAccountManageActivity）带 "username"
        userName = getIntent().getStringExtra("username");
        if (userName == null) {
            userName = getIntent().getStringExtra("uname");
        }
        if (getIntent().hasExtra("dat")) {
            // 经销商的登录信息
            SharedPreferencesUtils.setData(context, "vendat", getIntent().getStringExtra("dat"));
        }
        // If neither extra is present, userName is still null here and that null is what gets
        // passed on.
        SharedPreferencesUtils.setData(context, "userNameVender", userName);
        // Sent before the views are looked up; handler takes the reply and only fills Utils.vcode.
        queryAccountInfo();
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        // This is checked before the listener is attached, so it does not call setTabSelection;
        // setDefaultTab leaves Vendermianfag visible to match it.
        radio2.setChecked(true);
        setDefaultTab();
        // Radio ids map to tab numbers out of layout order: radio1 to 0 (Venderplantfag), radio2
        // to 2 (Vendermianfag), radio3 to 1 (Venderadminfag), radio4 to 3 (Venderdevicefag),
        // radio5 to 4 (Venderalarmfag); showFragmentTag keeps the choice for onSaveInstanceState.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radio1) {
                showFragmentTag = 0;
                setTabSelection(0);
            } else if (checkedId == R.id.radio2) {
                showFragmentTag = 2;
                setTabSelection(2);

            } else if (checkedId == R.id.radio3) {
                showFragmentTag = 1;
                setTabSelection(1);
            } else if (checkedId == R.id.radio4) {
                showFragmentTag = 3;
                setTabSelection(3);
            } else if (checkedId == R.id.radio5) {
                showFragmentTag = 4;
                setTabSelection(4);
            }

        });
    }


    /**
     * Adds each fragment that was not restored, all in one transaction. The four added before
     * hideFragments are hidden along with any restored ones, while a new Vendermianfag is added
     * after the hide and stays visible as the default tab. injectSkin applies the current skin to
     * the window's views after each add.
     */
    private void setDefaultTab() {
        transaction = fragmentManager.beginTransaction();
        if (adminfag == null) {
            adminfag = new Venderadminfag();
            transaction.add(R.id.content, adminfag, Venderadminfag.class.getName());
            SkinManager.getInstance().injectSkin(this.getWindow().getDecorView());
        }
        if (devicefag == null) {
            devicefag = new Venderdevicefag();
            transaction.add(R.id.content, devicefag, Venderdevicefag.class.getName());
            SkinManager.getInstance().injectSkin(this.getWindow().getDecorView());
        }

        if (alarmfag == null) {
            alarmfag = new Venderalarmfag();
            transaction.add(R.id.content, alarmfag, Venderalarmfag.class.getName());
            SkinManager.getInstance().injectSkin(this.getWindow().getDecorView());
        }
        if (plantfag == null) {
            plantfag = new Venderplantfag();
            transaction.add(R.id.content, plantfag, Venderplantfag.class.getName());
            SkinManager.getInstance().injectSkin(this.getWindow().getDecorView());
        }
        hideFragments(transaction);
        if (mianfag == null) {
            mianfag = new Vendermianfag();
            transaction.add(R.id.content, mianfag, Vendermianfag.class.getName());
            SkinManager.getInstance().injectSkin(this.getWindow().getDecorView());
        }
        // commitAllowingStateLoss lets the commit go ahead even after the state has been saved,
        // but the change is then lost if the activity is re-created.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Lets fragments change tab by radio id; checking the button fires the listener, which updates
     * showFragmentTag and calls setTabSelection.
     */
    public void switchTab(int id) {
        radioGroup.check(id);
    }

    /**
     * Hides every known fragment, then either shows the chosen one after calling its dataInit so
     * it reloads, or adds it if it does not exist yet; a number outside 0 to 4 leaves all of them
     * hidden.
     */
    private void setTabSelection(int mItem) {
        mIndex = mItem;
        transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (mItem) {
            case 0:
                if (plantfag == null) {
                    plantfag = new Venderplantfag();
                    transaction.add(R.id.content, plantfag, Venderplantfag.class.getName());
                } else {
                    plantfag.dataInit();
                    transaction.show(plantfag);
                }
                break;
            case 2:
                if (mianfag == null) {
                    mianfag = new Vendermianfag();
                    // In this case alone, dataInit is also called on a newly created fragment
                    // before it is added.
                    mianfag.dataInit();
                    transaction.add(R.id.content, mianfag, Vendermianfag.class.getName());
                } else {
                    mianfag.dataInit();
                    transaction.show(mianfag);
                }
                break;

            case 3:
                if (devicefag == null) {
                    devicefag = new Venderdevicefag();
                    transaction.add(R.id.content, devicefag, Venderdevicefag.class.getName());
                } else {
                    devicefag.dataInit();
                    transaction.show(devicefag);
                }
                break;
            case 4:
                if (alarmfag == null) {
                    alarmfag = new Venderalarmfag();
                    transaction.add(R.id.content, alarmfag, Venderalarmfag.class.getName());
                } else {
                    alarmfag.dataInit();
                    transaction.show(alarmfag);
                }
                break;
            case 1:
                if (adminfag == null) {
                    adminfag = new Venderadminfag();
                    transaction.add(R.id.content, adminfag, Venderadminfag.class.getName());
                } else {
                    adminfag.dataInit();
                    transaction.show(adminfag);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Null checks are needed because a fragment may not have been created yet when this runs.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (plantfag != null) {
            transaction.hide(plantfag);
        }
        if (adminfag != null) {
            transaction.hide(adminfag);
        }

        if (mianfag != null) {
            transaction.hide(mianfag);
        }

        if (devicefag != null) {
            transaction.hide(devicefag);
        }

        if (alarmfag != null) {
            transaction.hide(alarmfag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1003 is handled; its "code" extra, trimmed
        // when not empty, goes to AddcollectAct with the fixed values "qid" and "dislist".
        if (resultCode == RESULT_OK && requestCode == 1003) {
            String code = data.getStringExtra("code");

            if (!TextUtils.isEmpty(code))
                code = code.trim();
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            bundle.putString("id", "qid");
            bundle.putString("dislist", "dislist");
            Utils.startActivity(this, AddcollectAct.class, bundle);
        }
    }


    /**
     * Undoes both registrations made in initSkinAction.
     */
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().unregister(this);
        unregisterReceiver(skinReceiver);
    }


    protected void onResume() {
        super.onResume();
        L.e("测试" + "  崩溃-----------oncreate");
        // The admin tab refreshes here only when it is the current tab and Venderadminfag set a tag
        // before opening another screen; the tags are cleared afterwards so they apply once.
        if (mIndex == 1) {
            if (!TextUtils.isEmpty(SharedPreferencesUtils.get(context, "moveGroupTag"))) {
                adminfag.queryAccountGroup();
                SharedPreferencesUtils.setData(context, "moveGroupTag", null);
            }

            String guideTag = SharedPreferencesUtils.get(context, "userNotExistTag");
            if (!TextUtils.isEmpty(guideTag)) {
                // The flag is true only while the two queries below run, and it is reset straight
                // after them.
                ConstantData.REFERSH_FAILUE_TAG = true;
                // "user" reloads unclassified owners and "vender" reloads unclassified dists, both
                // from 0; any other value only clears the tag.
                if ("user".equals(guideTag)) {
                    adminfag.queryUnclassfiedOwners(0);
                } else if ("vender".equals(guideTag)) {
                    adminfag.queryUnclassfiedDists(0);
                }
                ConstantData.REFERSH_FAILUE_TAG = false;

                SharedPreferencesUtils.setData(context, "userNotExistTag", null);

            }

        }
        // Applies the status bar style again on every resume.
        initBar();
    }

    /**
     * Keeps the built URL in queryAccountInfourl, because handler recognises the reply by the hash
     * of that URL.
     */
    private void queryAccountInfo() {
        String dataUrl = "&action=queryAccountInfo";
        String postValues = Misc.printf2Str(dataUrl, "");
        queryAccountInfourl = Utils.venderfomaturl(context, postValues);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, queryAccountInfourl, false, "电站数据加载中...");
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int w = message.what; //响应的代码标识
            // Any reply whose what differs from this hash is ignored, so this Handler reacts only
            // to the account-info request.
            if (queryAccountInfourl.hashCode() == w) {
                try {
                    JSONObject jobject = new JSONObject(message.obj.toString());
                    String desc = jobject.optString("desc");
                    if (desc.equals("ERR_NONE")) {
                        JSONObject dat = jobject.optJSONObject("dat");

                        JSONObject vendor = null;
                        // Role 1 reads the "vendor" object and role 2 reads "dist"; any other role
                        // returns and leaves Utils.vcode unchanged.
                        int role = SharedPreferencesUtils.getsum(context, "venderrol");
                        if (role == 1) {
                            vendor = dat.optJSONObject("vendor");
                        } else if (role == 2) {
                            vendor = dat.optJSONObject("dist");
                        } else {

                            return;
                        }
                        // Codes are joined with a trailing comma, so ["A","B"] gives "A,B," and an
                        // empty array gives "". A missing object or array throws here; the catch
                        // below handles it and Utils.vcode stays unchanged.
                        String vcodestr = "";
                        JSONArray vcode = vendor.optJSONArray("vcode");
                        for (int j = 0; j < vcode.length(); j++) {
                            String code = vcode.getString(j);
                            vcodestr = vcodestr + code + ",";
                        }
                        Utils.vcode = vcodestr;
                        L.e("dwb", "vcode=" + vcodestr);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };
    //引导消息回调
    private Handler guideHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg == null) {
                return false;
            }

            try {
                JSONObject jobject = new JSONObject(msg.obj.toString());


                String desc = jobject.optString("desc");
                if (desc.equals("ERR_NONE")) {
                    JSONObject dat = jobject.optJSONObject("dat");
                    // optInt reads a missing msgType as 0, which falls to the default case.
                    int msgType = dat.optInt("msgType");
                    switch (msgType) {
                        case 1://新闻
                            //新闻正文
                            String newsStr = dat.optString("newsContent");

                            //版本地址
                            String apkpath = dat.optString("versionUrl");

                            //最新版本
                            String netVersion = dat.optString("newsVersion");

                            //本地版本

                            int index = netVersion.indexOf(".") - 1;
                            // For "V1.2.3" the dot is at 2, so index is 1 and the result is
                            // "1.2.3"; without a dot index is -2, substring throws, and the catch
                            // below drops the message.
                            netVersion = netVersion.substring(index);
                            String localVersion = AppUtil.getVersionName(context);

                            //按钮显示文字
                            String btnValue = dat.optString("btnValue");


                            break;

                        case 2://标题和正文弹窗
                            String content = dat.optString("content");
                            String title = dat.optString("title");
                            // Both buttons use onClickListener, which sets IS_AD_OPEN.
                            msgDialog = new GuideDialog(context, content).setTitle(title).setSureOnClickListener(onClickListener).setCancleClickListener(onClickListener);
                            showAdDialog();
                            break;
                        case 3://图片弹窗，按钮打开浏览器
                            GuideMsgBean bean = new Gson().fromJson(dat.toString(), GuideMsgBean.class);
                            imgUrl = bean.getPicture();
                            final int showBtn = bean.getShowBtn();
                            // linkUrl is a field, so the sure-button lambda reads its value at
                            // click time, not when the dialog is built.
                            linkUrl = bean.getBtnUrl();
                            final boolean isShowBtn = showBtn == 1;
                            final int second = bean.getSecond();

                            // The popup is built only when both the picture and the button URL are
                            // present.
                            if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(linkUrl)) {
                                msgDialog = new GuideDialog(context, imgUrl, linkUrl, isShowBtn, null, second)
                                        .setSureOnClickListener(v -> {
                                            // IS_AD_OPEN is set before leaving, so initCpsRequest
                                            // and showAdDialog skip any later popup.
                                            SharedPreferencesUtils.setSplash(context, "IS_AD_OPEN", true);
                                            NetUtils.openBrowser(AppManager.getCurrentActivity(), linkUrl);
                                        })
                                        .setCancleClickListener(onClickListener);
                                showAdDialog();
                            }
                            break;
                        case 4:
                            break;
                        case 5://url为JSON时打开小程序，否则打开浏览器
                            String type20String = dat.optString("url");
                            // When url is JSON it carries the mini program's appid and path; the
                            // picture, button value and showBtn are read from dat itself.
                            if (Utils.isJsonStr(type20String)) {
                                JSONObject type20 = new JSONObject(type20String);

                                String type20imgUrl = dat.optString("picture");
                                String type20linkUrl = dat.optString("btnValue");
                                final int type20showBtn = dat.optInt("showBtn");
                                final boolean type20isShowBtn = (type20showBtn == 1);

                                String appId = type20.optString("appid");
                                String linkPath = type20.optString("path");
                                msgDialog = new GuideDialog(context, type20imgUrl, type20linkUrl, type20isShowBtn, true)
                                        .setSureOnClickListener(v -> {
                                            SharedPreferencesUtils.setSplash(context, "IS_AD_OPEN", true);
                                            // An empty or null path is passed as null.
                                            Utils.startWxProgram(context, appId,
                                                    linkPath == null || linkPath.length() <= 0 ? null : linkPath);
                                        })
                                        .setCancleClickListener(onClickListener);
                                showAdDialog();
                            } else {
                                // When url is not JSON, the bean's url becomes the browser link
                                // and its keyValue is handed to the dialog.
                                GuideMsgBean type20bean = new Gson().fromJson(dat.toString(), GuideMsgBean.class);
                                linkUrl = type20bean.getUrl();
                                imgUrl = type20bean.getPicture();
                                if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(linkUrl)) {

                                    int type20showBtn = type20bean.getShowBtn();
                                    String msgKey = type20bean.getKeyValue();
                                    final boolean type20isShowBtn = (type20showBtn == 1);
                                    msgDialog = new GuideDialog(context, imgUrl, linkUrl, type20isShowBtn, msgKey)
                                            .setSureOnClickListener(v -> {
                                                // 跳转进入
                                                SharedPreferencesUtils.setSplash(context, "IS_AD_OPEN", true);
                                                NetUtils.openBrowser(AppManager.getCurrentActivity(), linkUrl);
                                            })
                                            .setCancleClickListener(onClickListener);
                                    showAdDialog();
                                }
                            }
                            break;
                        default:
                            break;

                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    });

    /**
     * Used by the cancel button of every popup and by the sure button of the text popup; it only
     * records the tap in IS_AD_OPEN.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferencesUtils.setSplash(context, "IS_AD_OPEN", true);
        }
    };

    /**
     * Last check before showing: nothing happens if IS_AD_OPEN is already true, or if msgDialog is
     * null or already showing.
     */
    private void showAdDialog() {
        boolean isOpen = SharedPreferencesUtils.getSplash(context, "IS_AD_OPEN");
        L.e("AD SHOW => " + " isOpen :" + isOpen);
        if (!isOpen) {
            if (msgDialog != null && !msgDialog.isShowing()) {
                msgDialog.show();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the admin tab is current, returning to the activity selects it again, which calls
        // its dataInit so it reloads.
        if (mIndex == 1) {
            setTabSelection(1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private long firstTimeClick = 0;

    @Override
    public void onBackPressed() {

        //有上级账号信息时，返回上一级；否则两次返回退出App
        String venderback = SharedPreferencesUtils.get(context, "venderParentToken");
        String venderbackaccessSecret = SharedPreferencesUtils.get(context, "venderParentSecret");
        if (TextUtils.isEmpty(venderback) || TextUtils.isEmpty(venderbackaccessSecret)) {
            long currentTimeClick = System.currentTimeMillis();
            // Example: a press at 10000 ms stores the time and shows a toast, and a second press
            // at 11500 ms is within 2000 ms and exits; at 12500 ms it would show the toast again
            // and reset the time. The first press always shows the toast because firstTimeClick
            // starts at 0.
            if (currentTimeClick - firstTimeClick > 2000) {
                firstTimeClick = currentTimeClick;
                CustomToast.longToast(context, R.string.app_login_out_tips);
            } else {
                finish();
                AppManager.AppExit();
            }
        } else {
            // When a parent token and secret are stored, only this activity closes, after
            // LifeCycleUtils.venderPageEndAction runs.
            LifeCycleUtils.venderPageEndAction(VendermainAct.this);
            finish();
            L.e("activity App 返回上一级");
        }

    }


    protected void initBar() {
        XLog.d("onResume==设置手机theme" + Build.VERSION.SDK_INT);
        // From API 35 (VANILLA_ICE_CREAM) the bar colour and icon style are set through
        // SkinResUtils; older versions use ImmersionBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            SkinResUtils.setColor(this, ContextCompat.getColor(this, R.color.main_layout_bar_default), true);
            SkinResUtils.setLightStatusBars(this, false);
        } else {
            initImmersionBar();
        }
    }

    protected void initImmersionBar() {
        int barColor = R.color.main_layout_bar_default;
        L.e(String.format("color id:%s", barColor));
        if (barColor == -1) {
            return;
        }
        // fitsSystemWindows keeps the content below the status bar, which is coloured from the
        // default bar colour resource.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(barColor)
                .init();
    }

}
