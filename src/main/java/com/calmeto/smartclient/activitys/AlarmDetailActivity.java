/*
 * Shows the current day's plant warnings in a paged pull-to-refresh list of ten per page. initData
 * builds the day's start and end times, each query adds a language tag and page number, and one
 * Handler parses every reply into alarmDatas, which the adapter displays. The page field and the
 * total from the latest reply decide whether load-more stays enabled. The screen finishes whenever
 * it is stopped, and back navigation may open HomeActivi first.
 */
package com.calmeto.smartclient.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.adapter.OwnerAlarmDetailAdapter;
import com.calmeto.smartclient.bean.DeviceWarningBean;
import com.calmeto.smartclient.eneity.PlantsWarningRsp;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.DeviceUtils;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlarmDetailActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Zero-based page index: reset to 0 by refresh and increased by load-more.
     */
    private int page = 0;
    private XListView lv;
    private View listContainerView;
    private TextView noAlarmTv;
    private OwnerAlarmDetailAdapter adapter;
    private Context context;
    private List<DeviceWarningBean> alarmDatas = new ArrayList<>();
    private String action;
    private View backRl;
    /**
     * Total warning count from the last successful reply, used to decide whether more pages exist.
     */
    private int allsize;
    private String sdate;
    private String edate;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                String str = msg.obj.toString();
                Rsp<PlantsWarningRsp> rsp = (Rsp<PlantsWarningRsp>) Misc.json2type(str, new TypeToken<Rsp<PlantsWarningRsp>>() {
                }.getType());
                // Success stops both list animations; total above ten turns load-more on, and the
                // check after notifyDataSetChanged may turn it off again.
                if (rsp.desc.equals("ERR_NONE")) {
                    allsize = rsp.dat.total;
                    if (allsize > 10) {
                        lv.setPullLoadEnable(true);
                    }
                    lv.stopLoadMore();
                    lv.stopRefresh();
                    List<DeviceWarningBean> list = rsp.dat.warning;
                    // The page number in the reply, not the field, decides whether the list is
                    // replaced or appended to.
                    if (rsp.dat.page == 0) {
                        alarmDatas.clear();
                        listContainerView.setVisibility(View.VISIBLE);
                        noAlarmTv.setVisibility(View.GONE);
                    }
                    alarmDatas.addAll(list);
                    L.e("push", "告警数量" + list.size());
                    lv.setPullRefreshEnable(true);

                } else {
                    L.e("push", "查询告警数量failed：" + rsp.desc);
                    // A failure on the first page swaps the list for the no-alarm text; both pull
                    // actions are turned off after any failure.
                    if (page == 0) {
                        noAlarmTv.setVisibility(View.VISIBLE);
                        listContainerView.setVisibility(View.GONE);
                    }
                    lv.setPullLoadEnable(false);
                    lv.setPullRefreshEnable(false);
                }
                adapter.notifyDataSetChanged();
                // For a total of 25, page 0 gives 10 and load-more stays on; page 2 gives 30,
                // which reaches 25, so it is switched off.
                if ((page + 1) * 10 >= allsize) {
                    lv.setPullLoadEnable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the message pass on to the Handler's own handleMessage.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail);
        context = this;
        initView();
        initData();
    }

    private void initData() {
        Date currentDate = new Date();
        // Day bounds run from 00:00:00 to 23:59:59 of the current date, so only today's warnings
        // are queried.
        sdate = Utils.DateFormat("yyyy-MM-dd 00:00:00", currentDate);
        edate = Utils.DateFormat("yyyy-MM-dd 23:59:59", currentDate);
        L.e("push", "Start time:" + sdate + "-----End time:" + edate);
        queryWarningMore(sdate, edate, page);
    }

    private void initView() {
        noAlarmTv = (TextView) findViewById(R.id.alarm_tv);
        listContainerView = findViewById(R.id.rl_alarm_list_container);
        lv = (XListView) findViewById(R.id.lv);
        backRl = findViewById(R.id.rl_back);
        adapter = new OwnerAlarmDetailAdapter(alarmDatas, context);
        lv.setAdapter(adapter);
        lv.setPullRefreshEnable(false);
        lv.setPullLoadEnable(false);
        lv.setXListViewListener(this);
        backRl.setOnClickListener(new backClickListener());
    }

    /**
     * True when an activity of this package with this full class name is open.
     */
    public boolean isActivityExist(String pkg, String cls) {
        // A null activity list counts as not open.
        List<Activity> list = DeviceUtils.getActivitiesByApplication(getApplication());
        if (list != null) {
            for (Activity activity : list) {
                if (activity.getPackageName().equals(pkg) && activity.getClass().getName().equals(cls)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Each pull waits 200 ms, then reloads from page 0.
        handler.postDelayed(new Runnable() {
            public void run() {
                page = 0;
                queryWarningMore(sdate, edate, page);
            }
        }, 200);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            public void run() {
                // The page always advances, but a request goes out only while page * 10 is below
                // the total: with a total of 25, page 3 gives 30 and nothing is sent.
                page += 1;
                if (page * 10 < allsize) {
                    queryWarningMore(sdate, edate, page);
                }
            }
        }, 200);
    }

    /**
     * The page parameter shadows the field; the value passed in is what goes into the URL.
     */
    private void queryWarningMore(String startTime, String endTime, int page) {
        try {
            // Both times are URL-encoded, so spaces become "+" and colons "%3A".
            action = "&action=webQueryPlantsWarning&sdate=" +
                    URLEncoder.encode(startTime, "UTF-8") + "&edate=" +
                    URLEncoder.encode(endTime, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A Chinese system language sends "zh_CN", every other language "en_US".
        if (Locale.getDefault().getLanguage().equals("zh")) {
            action = Misc.printf2Str("%s&i18n=%s&page=%s&pagesize=10", action, "zh_CN", page);
        } else
            action = Misc.printf2Str("%s&i18n=%s&page=%s&pagesize=10", action, "en_US", page);

        // The last argument is true unless the stored type is "0"; a missing type also gives true.
        String url = Utils.venderfomaturl(context, action, !"0".equals(SharedPreferencesUtils.getData(context, "type")));
        L.e("push", "select alarm list message:" + url);

        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, url, false, "");
    }

    @Override
    protected void onStop() {
        // Stopping always finishes the screen, so it never stays in the back stack.
        super.onStop();
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            List<Activity> list = DeviceUtils.getActivitiesByApplication(getApplication());
            // When this is the only tracked activity, HomeActivi is started before the normal back
            // handling closes this screen.
            if (list != null && list.size() == 1) {
                Intent intent = new Intent(this, HomeActivi.class);
                startActivity(intent);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private class backClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String type = SharedPreferencesUtils.getData(context, "type");
            // Type "0" (owner) goes back to the home when it is not open; every type closes the screen.
            if("0".equals(type)){
                boolean activityExist = isActivityExist(getPackageName(), HomeActivi.class.getName());
                L.e("cb", "HomeActivi失败存在：---" + activityExist);
                if (!activityExist) {
                    Intent intent = new Intent(context, HomeActivi.class);
                    // CLEAR_TOP removes any activities stacked above an existing HomeActivi
                    // instead of adding a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
            finish();
        }
    }
}
