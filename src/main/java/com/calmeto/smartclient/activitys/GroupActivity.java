package com.calmeto.smartclient.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.adapter.GroupAdapter;
import com.calmeto.smartclient.bean.GroupBean;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for moving the members passed in EXTRA_MEMBERS into a group picked from a list, into the
 * unclassified group, or into a group created here; a successful change returns RESULT_OK and
 * closes.
 */
public class GroupActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	protected static final String TAG = null;
	private View cancelView;
	private View newGroupView;
	private ListView groupLv;
	private GroupAdapter groupAdapter;
	private Dialog addGroupDialog;
	private List<GroupBean>groupData=new ArrayList<GroupBean>();
	/**
	 * Entry with no id; it is always kept first in groupData and picking it sends
	 * delAccountFromGroup instead of addAccountToGroup.
	 */
	private GroupBean unclassifiedGroup=new GroupBean();
	private Dialog dialog;
	public static final String EXTRA_MEMBERS="com.calmeto.smartclient.activitys.GroupActivity.EXTRA_MEMBERS";
	public static final String EXTRA_MEMBER_COUNT="com.calmeto.smartclient.activitys.GroupActivity.EXTRA_MEMBER_COUNT";
	private String members;
	private String memberCount;
	private TextView titleView;
	private String title;
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Replies are matched by the hash of the URL that made the request, so each URL field
			// must still hold the URL of the request in flight. Two actions whose URLs had equal
			// hashes would reach the wrong branch.
			if(msg.what==addNewGroupUrl.hashCode()){
				try {
					JSONObject object=new JSONObject(msg.obj.toString());
					String desc=object.optString("desc");
					if(desc.equals("ERR_NONE")){
						if(addGroupDialog!=null&&addGroupDialog.isShowing()){
							addGroupDialog.dismiss();
						}
						setResult(RESULT_OK);
						finish();
					}else{
						Utils.showToast(GroupActivity.this, R.string.group_add_fail_tip);
					}
				} catch (Exception e) {
					L.e(TAG, ""+e.toString());
				}finally{
					Utils.dimissDialogSilently(dialog);
				}
			}else if(msg.what==moveToGroupUrl.hashCode()){
				try {
					JSONObject object=new JSONObject(msg.obj.toString());
					String desc=object.optString("desc");
					if(desc.equals("ERR_NONE")){
						Utils.showToast(GroupActivity.this, R.string.group_member_move_success);
						setResult(RESULT_OK);
						finish();
					}else{
						Utils.showToast(GroupActivity.this, R.string.group_member_move_failed);
					}
				} catch (Exception e) {
					L.e(TAG, "group member move error:"+e.toString());
					Utils.showToast(GroupActivity.this, R.string.group_member_move_failed);
				}finally{
					Utils.dimissDialogSilently(dialog);
				}
			}else if(msg.what==queryGroupUrl.hashCode()){
				try {
					// The list is rebuilt from scratch on each reply, with the unclassified entry
					// put back first so it is always at position 0.
					groupData.clear();
					groupData.add(unclassifiedGroup);
					JSONObject object=new JSONObject(msg.obj.toString());
					String desc=object.optString("desc");
					// Any desc other than ERR_NONE leaves only the unclassified entry, and the
					// adapter is still notified.
					if(desc.equals("ERR_NONE")){
						JSONObject datObj=object.optJSONObject("dat");
						JSONArray groupArr = datObj.optJSONArray("group");
						for(int i=0;i<groupArr.length();i++){
							JSONObject itemObj=groupArr.optJSONObject(i);
							String id=itemObj.optString("id");
							String name=itemObj.optString("name");
							long mc=itemObj.optLong("memberCount");
							/** 分组信息对象 */
							GroupBean groupBean=new GroupBean();
							groupBean.id=id;
							groupBean.name=name;
							groupBean.memberCount=mc;
							groupData.add(groupBean);
						}
					}
					groupAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					// A reply that cannot be parsed, or one lacking "dat" or "group", throws here
					// and starts the query again. A server that keeps sending such replies makes
					// this loop with no limit.
					queryAccountGroup();
					L.e(TAG, "queryAccountGroup error:"+e.toString());
				}finally{
					Utils.dimissDialogSilently(dialog);
				}
			}else if(msg.what==moveToUnclassifiedGroupUrl.hashCode()){
				try {
					JSONObject object=new JSONObject(msg.obj.toString());
					String desc=object.optString("desc");
					if(desc.equals("ERR_NONE")){
						Utils.showToast(GroupActivity.this, R.string.group_member_move_success);
						setResult(RESULT_OK);
						finish();
					}else{
						Utils.showToast(GroupActivity.this, R.string.group_member_move_failed);
					}
				} catch (Exception e) {
					L.e(TAG, "group member move error:"+e.toString());
					Utils.showToast(GroupActivity.this, R.string.group_member_move_failed);
				}finally{
					Utils.dimissDialogSilently(dialog);
				}
			}
		};
	};
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.activity_group);
		Intent intent=this.getIntent();
		// Intent extras are read first so a restored Bundle overrides them after a process
		// restart.
		if(null!=intent){
			members=intent.getStringExtra(EXTRA_MEMBERS);
			memberCount=intent.getStringExtra(EXTRA_MEMBER_COUNT);
		}
		if(null!=arg0){
			members=arg0.getString(EXTRA_MEMBERS);
			memberCount=arg0.getString(EXTRA_MEMBER_COUNT);
		}
		// With no EXTRA_MEMBER_COUNT extra this reads "null" followed by the label.
		this.title=memberCount+" "+getString(R.string.group_member_move_count);
		unclassifiedGroup.name=getString(R.string.unclassified_group);
		// Added before the adapter exists so the list shows the unclassified entry while the first
		// query is running.
		groupData.add(unclassifiedGroup);
		initView();
		initListener();
		queryAccountGroup();
	}
	private void initListener() {
		groupLv.setOnItemClickListener(this);
		newGroupView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}
	private void initView() {
		cancelView = findViewById(R.id.rl_cancel);
		newGroupView = findViewById(R.id.ll_new_group);
		groupLv = (ListView) findViewById(R.id.lv_group);
		titleView=(TextView) findViewById(R.id.tv_title);
		groupAdapter = new GroupAdapter(GroupActivity.this, groupData);
		groupLv.setAdapter(groupAdapter);
		titleView.setText(this.title);
		// Shown at once because queryAccountGroup starts right after initView; handleMessage
		// dismisses it in its finally blocks.
		dialog=new CustomProgressDialog(GroupActivity.this, this.getResources().getString(R.string.wanming), R.drawable.frame);
		dialog.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(EXTRA_MEMBERS, members);
		outState.putString(EXTRA_MEMBER_COUNT, memberCount);
	}
	private void showNewGroupDialog() {
		addGroupDialog=new Dialog(GroupActivity.this,R.style.MessageDialog);
		final View view=View.inflate(GroupActivity.this, R.layout.dialog_group_add, null);
		/** 确认 */
		Button confirmBt=(Button) view.findViewById(R.id.btn_confirm);
		/** 取消 */
		Button cancelBt=(Button) view.findViewById(R.id.btn_cancel);
		EditText et=(EditText) view.findViewById(R.id.et_group_name);
		final EditText groupNameEt=et;
		confirmBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(groupNameEt!=null){
					String groupName=groupNameEt.getText().toString().trim();
					if(TextUtils.isEmpty(groupName)){
						Utils.showToast(GroupActivity.this, R.string.group_name_not_empty_tip);
						return;
					}
					// If UTF-8 encoding somehow fails, the raw name is sent unencoded.
					String utf8=groupName;
					try {
						utf8=URLEncoder.encode(groupName, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					addNewGroup(utf8, members);
				}
			}
		});
		cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(addGroupDialog!=null){
					addGroupDialog.dismiss();
				}
			}
		});
		addGroupDialog.setContentView(view);
		addGroupDialog.show();
	}
	/**
	 * Holds the last add request URL; handleMessage compares against its hashCode, so it is set
	 * before the request starts.
	 */
	private String addNewGroupUrl="";
	private void addNewGroup(String groupName,String uid){
		String tmp="&action=addAccountGroup&groupName=%s&uid=%s";
		tmp=Misc.printf2Str(tmp, groupName,uid);
		this.addNewGroupUrl=Utils.venderfomaturl(this, tmp);
		this.showDialog();
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(GroupActivity.this, handler, addNewGroupUrl, false, "");
	}
	private String moveToGroupUrl="";
	private void moveToGroup(String groupId,String uid){
		String tmp="&action=addAccountToGroup&id=%s&uid=%s";
		tmp=Misc.printf2Str(tmp, groupId,uid);
		this.moveToGroupUrl=Utils.venderfomaturl(this, tmp);
		this.showDialog();
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(GroupActivity.this, handler, moveToGroupUrl, false, "");
	}
	private String queryGroupUrl="";
	private void queryAccountGroup(){
		String tmp="&action=queryAccountGroup";
		tmp=Misc.printf2Str(tmp);
		this.queryGroupUrl=Utils.venderfomaturl(this, tmp);
		this.showDialog();
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(GroupActivity.this, handler, queryGroupUrl, false, "");
	}
	private String moveToUnclassifiedGroupUrl="";
	private void moveToUnclassfiedGroup(String uid){
		String tmp="&action=delAccountFromGroup&uid=%s";
		tmp=Misc.printf2Str(tmp, uid);
		this.moveToUnclassifiedGroupUrl=Utils.venderfomaturl(this, tmp);
		this.showDialog();
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(GroupActivity.this, handler, moveToUnclassifiedGroupUrl, false, "");
	}
	@Override
	protected void onDestroy() {
		Utils.dimissDialogSilently(dialog);
		// Drops pending replies so handleMessage does not act on a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private void showDialog(){
		if(null!=dialog&&!dialog.isShowing()){
			dialog.show();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/** 选中的位置 */
		groupAdapter.checkedPostion=position;
		/** 分组信息 */
		GroupBean groupBean=(GroupBean) groupAdapter.getItem(position);
		/** 移动到未分类 */
		if(groupBean.id==null){
			// An entry without an id can only be the unclassified one, since every group from the
			// server gets its id through optString, which never returns null.
			moveToUnclassfiedGroup(members);
		}else{
			/** 分组id */
			String groupId=groupBean.id;
			moveToGroup(groupId, members);
		}
	}
	@Override
	public void onClick(View v) {
		if(v==cancelView){
			finish();
		}else if(v==newGroupView){
			showNewGroupDialog();
		}
	}
}
