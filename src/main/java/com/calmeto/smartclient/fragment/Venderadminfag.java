/*
 * Shows a distributor's accounts in two lists. The first is an expandable list of groups whose
 * members load ten at a time when a group opens. The second is a pull-to-refresh list of ungrouped
 * owners or ungrouped distributors, chosen with a radio group. Every query goes through request,
 * and one Handler receives all replies, telling them apart by comparing msg.what with the hashCode
 * of the URL last sent for each kind. groups, members and users back the adapters and change only
 * in that handler. Nothing loads until dataInit, a public query or a pull-to-refresh runs.
 */
package com.calmeto.smartclient.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.AdddislActivity;
import com.calmeto.smartclient.activitys.GroupsManageAct;
import com.calmeto.smartclient.activitys.VenderSubAccountManageActivity;
import com.calmeto.smartclient.adapter.GroupAccountExpandableAdapter;
import com.calmeto.smartclient.adapter.VenderUserAdminAdapter;
import com.calmeto.smartclient.bean.GroupBean;
import com.calmeto.smartclient.bean.Jingxiaoshangbean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.eneity.GroupRsp;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.vender.JIngxiaoshangAct;
import com.calmeto.smartclient.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 经销商的用户页：分组及组员（分页加载），未分组的业主和经销商；管理分组、添加子账号、打开子账号。
 * 点击子账号打开 VenderSubAccountManageActivity，长按经销商打开其概览 JIngxiaoshangAct。
 */
public class Venderadminfag extends Fragment implements XListView.IXListViewListener {
    /**
     * Set in onAttach and used for every Intent, the dialog and every request.
     */
    private Context context;
    private ExpandableListView groupLv;
    private XListView userLv;
    private RadioGroup listRg;
    private GroupAccountExpandableAdapter groupAdapter;
    private VenderUserAdminAdapter userAdapter;
    /**
     * The adapters are built on these same instances, so these collections are cleared and
     * refilled in place and never replaced.
     */
    private final List<GroupBean> groups = new ArrayList<>();
    /**
     * Keyed by group id; a missing key means that group has not been loaded, which the expand
     * listener relies on.
     */
    private final Map<String, List<Jingxiaoshangbean>> members = new HashMap<>();
    private final List<Jingxiaoshangbean> users = new ArrayList<>();
    private boolean showDists = false; // 下方列表：false 未分组业主，true 未分组经销商
    /**
     * Page of the last ungrouped-user query: 0 makes the reply replace the list, higher pages
     * append, and onLoadMore asks for page + 1.
     */
    private int page = 0;
    /**
     * The last URL sent for each query kind; a new request overwrites its field, so a reply to an
     * older URL no longer matches and is ignored. membersGroupId names the group the last members
     * request was for.
     */
    private String groupUrl = "", membersUrl = "", usersUrl = "", membersGroupId;
    private CustomProgressDialog dialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vender_admin, container, false);
        dialog = new CustomProgressDialog(context, getString(R.string.wanming), R.drawable.frame);
        groupLv = view.findViewById(R.id.pull_refresh_expandable_list);
        groupAdapter = new GroupAccountExpandableAdapter(context, groups, members,
                new GroupAccountExpandableAdapter.MyClickListener() {
                    @Override
                    public void myOnClick(int groupPosition, View v) {
                        manageGroups();
                    }
                });
        groupLv.setAdapter(groupAdapter);
        // Only the first expansion fetches page 0; later expansions reuse the cached members until
        // a group reload clears the map.
        groupLv.setOnGroupExpandListener(g -> {
            if (!members.containsKey(groups.get(g).id)) queryGroupMembers(g, 0);
        });
        groupLv.setOnChildClickListener((parent, v, g, c, id) -> {
            Jingxiaoshangbean bean = groupAdapter.getChild(g, c);
            if (bean == null) { // 加载更多
                // The adapter supplies the page that the load-more row stands for; returning true
                // consumes the click.
                queryGroupMembers(g, (int) groupAdapter.getLoadMorePageIndex(g, c));
            } else {
                openMember(bean);
            }
            return true;
        });
        userLv = view.findViewById(R.id.lv_vender_admin);
        userAdapter = new VenderUserAdminAdapter(users, context);
        userLv.setAdapter(userAdapter);
        userLv.setPullRefreshEnable(true);
        userLv.setPullLoadEnable(false);
        userLv.setXListViewListener(this);
        userLv.setOnItemClickListener((parent, v, position, id) -> {
            Object item = parent.getItemAtPosition(position); // 第 0 行是列表头
            // The instanceof test skips header and footer rows, which are not accounts.
            if (item instanceof Jingxiaoshangbean) openMember((Jingxiaoshangbean) item);
        });
        // One handler serves both lists, and openDashboard returns false for anything but a role-2
        // account, leaving that long click unconsumed.
        AdapterView.OnItemLongClickListener dashboard = (parent, v, position, id) -> openDashboard(parent.getItemAtPosition(position));
        userLv.setOnItemLongClickListener(dashboard);
        groupLv.setOnItemLongClickListener(dashboard);
        listRg = view.findViewById(R.id.rg_unclassified);
        listRg.setOnCheckedChangeListener((group, checkedId) -> {
            // queryUsers updates showDists before it checks the button, so the change event it
            // fires finds no difference and starts no second query; only a real switch reloads
            // from page 0.
            if ((checkedId == R.id.jxslb) != showDists) queryUsers(!showDists, 0);
        });
        // 经销商（角色 2）下面只有业主
        if (SharedPreferencesUtils.getsum(context, "venderrol") == 2) view.findViewById(R.id.jxslb).setVisibility(View.GONE);
        view.findViewById(R.id.iv_add_group).setOnClickListener(v -> manageGroups());
        view.findViewById(R.id.tv_add_account).setOnClickListener(v -> {
            // 返回时由 VendermainAct.onResume 刷新对应的未分组列表
            SharedPreferencesUtils.setData(context, "userNotExistTag", showDists ? "vender" : "user");
            // usertyple is true when the add screen should create a distributor and false for an
            // owner.
            startActivity(new Intent(context, AdddislActivity.class).putExtra("usertyple", showDists));
        });
        return view;
    }

    /**
     * Loads the groups and the first page of whichever ungrouped list is selected; both replies
     * are handled because each kind has its own URL field.
     */
    public void dataInit() {
        queryAccountGroup();
        queryUsers(showDists, 0);
    }

    private void manageGroups() {
        // 返回时由 VendermainAct.onResume 重新查询分组
        SharedPreferencesUtils.setData(context, "moveGroupTag", "true");
        startActivity(new Intent(context, GroupsManageAct.class));
    }

    private void openMember(Jingxiaoshangbean bean) {
        startActivity(new Intent(context, VenderSubAccountManageActivity.class)
                .putExtra(VenderSubAccountManageActivity.EXTRA_USER, bean));
    }

    /**
     * Returns whether the long click was consumed: only an account with role 2 opens the
     * dashboard.
     */
    private boolean openDashboard(Object item) {
        if (!(item instanceof Jingxiaoshangbean) || ((Jingxiaoshangbean) item).getRole() != 2) return false;
        startActivity(new Intent(context, JIngxiaoshangAct.class).putExtra("childUser", (Jingxiaoshangbean) item));
        return true;
    }

    /**
     * The reply also drops every cached member list and collapses all groups.
     */
    public void queryAccountGroup() {
        groupUrl = Utils.venderfomaturl(context, "&action=queryAccountGroup");
        request(groupUrl);
    }

    /**
     * group is a position in groups and page is zero-based with ten accounts per page; for
     * example, (2, 1) asks for the second page of groups.get(2).id.
     */
    private void queryGroupMembers(int group, int page) {
        membersGroupId = groups.get(group).id;
        membersUrl = Utils.venderfomaturl(context, Misc.printf2Str(
                "&action=webQueryAccounts&groupId=%s&page=%s&pagesize=10", membersGroupId, page));
        request(membersUrl);
    }

    public void queryUnclassfiedOwners(int page) {
        queryUsers(false, page);
    }

    public void queryUnclassfiedDists(int page) {
        queryUsers(true, page);
    }

    /** 未分组（groupId=0）的业主（role 0）或经销商（role 2） */
    private void queryUsers(boolean dists, int page) {
        showDists = dists;
        this.page = page;
        // Order matters: showDists and page are set before check so the radio listener sees no
        // change, and page is read later by the handler.
        listRg.check(dists ? R.id.jxslb : R.id.rb_owner);
        usersUrl = Utils.venderfomaturl(context, Misc.printf2Str(
                "&action=webQueryAccounts&role=%s&groupId=0&page=%s&pagesize=10", dists ? 2 : 0, page));
        request(usersUrl);
    }

    /**
     * Shows the dialog before sending; the handler dismisses it for every reply it accepts.
     */
    private void request(String url) {
        Utils.showDialogSilently(dialog);
        NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, url, false, "");
    }

    /** webQueryAccounts 的 dat.account[]，类型文字按角色填写 */
    private List<Jingxiaoshangbean> accounts(JSONObject dat) {
        // A missing account key parses as "[]", giving an empty list rather than null.
        List<Jingxiaoshangbean> list = new Gson().fromJson(dat.optString("account", "[]"),
                new TypeToken<List<Jingxiaoshangbean>>() {
                }.getType());
        for (Jingxiaoshangbean b : list) {
            // Role 2 gets the distributor label and every other role the owner label.
            b.setTyple(getString(b.getRole() == 2 ? R.string.jinxiaos : R.string.dianzhanyezhu));
        }
        return list;
    }

    private final Handler handler = new Handler(msg -> {
        // Replies to any other URL are left alone, including the dialog and pull indicators.
        if (msg.what != groupUrl.hashCode() && msg.what != membersUrl.hashCode() && msg.what != usersUrl.hashCode()) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(msg.obj.toString());
            JSONObject dat = json.optJSONObject("dat");
            // Any desc other than ERR_NONE shows the server's error text and leaves all lists
            // unchanged.
            if (!json.optString("desc").equals("ERR_NONE")) {
                CustomToast.shortToast(context, Utils.getErrMsg(context, json));
            } else if (msg.what == groupUrl.hashCode()) {
                groups.clear();
                groups.addAll(new Gson().fromJson(dat.toString(), GroupRsp.class).group);
                // 组员重新按需加载
                members.clear();
                // Collapsing every group lets the next expansion fire the expand listener, which
                // refetches page 0 now that members is empty.
                for (int i = 0; i < groupAdapter.getGroupCount(); i++) groupLv.collapseGroup(i);
                groupAdapter.notifyDataSetChanged();
            } else if (msg.what == membersUrl.hashCode()) {
                List<Jingxiaoshangbean> list = members.get(membersGroupId);
                // The reply's own page decides: page 0, or a group with no list yet, starts a
                // fresh list, and later pages append; for example, page 0 then page 1 leaves
                // twenty members.
                if (list == null || dat.optInt("page") == 0) members.put(membersGroupId, list = new ArrayList<>());
                list.addAll(accounts(dat));
                groupAdapter.notifyDataSetChanged();
            } else {
                // Uses the requested page stored in the field rather than a page number from the
                // reply.
                if (page == 0) users.clear();
                users.addAll(accounts(dat));
                userAdapter.notifyDataSetChanged();
                // Load-more stays on while accounts remain; with total 25, after 20 loaded it is
                // on, and after 25 it is off.
                userLv.setPullLoadEnable(dat.optInt("total") > users.size());
            }
        } catch (Exception e) {
            // Malformed JSON or a missing dat ends up here, leaving the lists as they were, and
            // the steps below still run.
            e.printStackTrace();
        }
        // Runs for every accepted reply, success or not, so the refresh and load-more indicators
        // and the dialog never stay up.
        userLv.stopRefresh();
        userLv.stopLoadMore();
        Utils.dimissDialogSilently(dialog);
        return false;
    });

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the selected ungrouped list from page 0.
        queryUsers(showDists, 0);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one requested; the reply is appended because page is no
        // longer 0.
        queryUsers(showDists, page + 1);
    }
}
