/*
 * Shows the account's groups from the server in a list and lets the user add, rename and delete
 * groups. Each action builds a request URL with Utils.venderfomaturl, keeps it in its own field,
 * and sends it through NetWorkUtil with the shared handler. The handler tells the replies apart by
 * comparing msg.what with the hashCode of each stored URL. A successful add, edit or delete calls
 * setResult(RESULT_OK) and then reloads the list with queryGroup. The adapter's item buttons set
 * selectedGroupBean before the delete or edit dialog opens, and its id is used in those requests.
 */
package com.calmeto.smartclient.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.adapter.EditGroupAdapter;
import com.calmeto.smartclient.bean.GroupBean;
import com.calmeto.smartclient.eneity.GroupRsp;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.MessageDialog;
import com.calmeto.smartclient.ui.SingleInputDialog;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupsManageAct extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "com.calmeto.smartclient.activitys.GroupsManageAct";
	private View cancelRl;
	private View newGroupLl;
	private ListView groupLv;
	private EditGroupAdapter groupAdapter;
	private Dialog addGroupDialog;
	/**
	 * The same list instance is handed to the adapter, so it is cleared and refilled in place
	 * rather than replaced, and notifyDataSetChanged then shows the new rows.
	 */
	private List<GroupBean>groupData=new ArrayList<GroupBean>();
	private Dialog dialog;
	private TextView titleTv;
	/**
	 * Set by an item's delete or edit button and cleared on every successful refresh;
	 * delAccountGroup and editGroupName read its id and assume it is set.
	 */
	private GroupBean selectedGroupBean;
	private SingleInputDialog editGroupDialog;
	private MessageDialog deleteMsgDialog;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.activity_group);
		// Order matters: initData uses the views found by initView, and queryGroup must come after
		// the adapter exists because the handler calls groupAdapter.notifyDataSetChanged.
		initView();
		initData();
		queryGroup();
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			try {
				// Each branch matches against the URL last sent for that action, so a second
				// request of the same kind overwrites the field and an earlier reply no longer
				// matches any branch. Parse errors in any branch are caught below and only logged.
				if(msg.what==queryGroupUrl.hashCode()){
					// query group
					Rsp res=(Rsp)Misc.json2type(msg.obj.toString(), new TypeToken<Rsp<GroupRsp>>(){}.getType());
					if(null!=res.dat){
						// List positions may now point at different groups, so the old selection
						// is dropped.
						selectedGroupBean=null;
						// group info
						groupData.clear();
						// A reply with dat but no group list leaves the list empty.
						if(null!=((GroupRsp)res.dat).group){
							groupData.addAll(((GroupRsp)res.dat).group);
						}
						groupAdapter.notifyDataSetChanged();
					}else{
						Utils.showToast(GroupsManageAct.this, R.string.group_no_data);
					}
				}else if(msg.what==addNewGroupUrl.hashCode()){
					JSONObject object=new JSONObject(msg.obj.toString());
					String desc=object.optString("desc");
					// optString returns an empty string when desc is missing, so a reply without
					// desc counts as a failure and the dialog stays open.
					if(desc.equals("ERR_NONE")){
						Utils.dimissDialogSilently(addGroupDialog);
						// Tells the calling screen that the groups changed, even if the user later
						// leaves with cancel.
						setResult(RESULT_OK);
						queryGroup();
					}else{
						Utils.showToast(GroupsManageAct.this, R.string.group_add_fail_tip);
					}
				}else if(msg.what==editAccountGroupUrl.hashCode()){
					// edit
					Rsp<String>r=(Rsp<String>)Misc.json2type(msg.obj.toString(), new TypeToken<Rsp<String>>(){}.getType());
					if("ERR_NONE".equals(r.desc)){
						Utils.dimissDialogSilently(editGroupDialog);
						Utils.showToast(GroupsManageAct.this, R.string.sub_info_set_success);
						setResult(RESULT_OK);
						queryGroup();
					}else{
						Utils.showToast(GroupsManageAct.this, R.string.sub_info_set_failed);
					}
				}else if(msg.what==delAccountGroupUrl.hashCode()){
					// delete
					Rsp<String>r=(Rsp<String>)Misc.json2type(msg.obj.toString(), new TypeToken<Rsp<String>>(){}.getType());
					if("ERR_NONE".equals(r.desc)){
						setResult(RESULT_OK);
						Utils.showToast(GroupsManageAct.this, R.string.group_delete_success);
						queryGroup();
					}else{
						Utils.showToast(GroupsManageAct.this, R.string.group_delete_failed);
					}
				}
			} catch (Exception e) {
				L.e(TAG, e.toString());
			}
		};
	};
	
	/**
	 * init something
	 */
	private void initData() {
		titleTv.setText(getString(R.string.group_list));
		newGroupLl.setOnClickListener(this);
		cancelRl.setOnClickListener(this);
		// Returns the existing adapter if there is one, otherwise builds one bound to groupData.
		this.groupAdapter=newGroupAdapter();
		this.groupLv.setAdapter(groupAdapter);
	}
	private EditGroupAdapter newGroupAdapter(){
		if(null==groupAdapter){
			return new EditGroupAdapter(GroupsManageAct.this, groupData, new EditGroupAdapter.OnItemBtnClickListener() {
				@Override
				public void onItemBtnClick(int position, View view) {
					// The position indexes groupData, the same list the adapter displays.
					GroupsManageAct.this.selectedGroupBean=GroupsManageAct.this.groupData.get(position);
					int vid=view.getId();
					if(vid==R.id.tv_delete){
						// delete
						showDeleteDialog();
					}else if(vid==R.id.tv_edit){
						// edit
						showEditGroupDialog();
					}
				}
			});
		}else{
			return groupAdapter;
		}
	}
	/**
	 * show delete dialog
	 */
	protected void showDeleteDialog() {
		// A new dialog is built on each tap; the field keeps it so both button listeners can
		// dismiss it.
		deleteMsgDialog=new MessageDialog(this);
		deleteMsgDialog.setCanceledOnTouchOutside(true);
		deleteMsgDialog.setOnBtnClickListener(new MessageDialog.OnDialogButtonClickListener() {
			@Override
			public void onPositiveBtnClicked(View v) {
				// The request is sent before the dialog closes, and its reply arrives later in the
				// handler.
				delAccountGroup();
				Utils.dimissDialogSilently(deleteMsgDialog);
			}
			
			@Override
			public void onNegativeBtnClicked(View v) {
				Utils.dimissDialogSilently(deleteMsgDialog);
			}
		});
		deleteMsgDialog.show();
	}
	/**
	 * init view
	 */
	private void initView() {
		titleTv=(TextView) findViewById(R.id.tv_title);
		cancelRl = findViewById(R.id.rl_cancel);
		newGroupLl = findViewById(R.id.ll_new_group);
		groupLv = (ListView) findViewById(R.id.lv_group);
	}
	@Override
	public void onClick(View v) {
		if(v==newGroupLl){
			// new group
			showNewGroupDialog();
		}else if(v==cancelRl){
			// cancel
			finish();
		}
	}
	private String addNewGroupUrl="";
	private void addNewGroup(String groupName){
		String tmp="&action=addAccountGroup&groupName=%s";
		// The caller has already URL-encoded groupName, so it is placed into the query as it is.
		tmp=Misc.printf2Str(tmp, groupName);
		this.addNewGroupUrl=Utils.venderfomaturl(this, tmp);
		L.e("Data", "添加分组URL:----"+this.addNewGroupUrl);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(GroupsManageAct.this, handler, addNewGroupUrl, false, "");
	}

	private String queryGroupUrl="";
	private String delAccountGroupUrl="";
	private String editAccountGroupUrl="";
	/**
	 * show EditGroupDialog
	 */
	private void showEditGroupDialog() {
		try {
			this.editGroupDialog=new SingleInputDialog(GroupsManageAct.this, R.string.group_name_edit);
			editGroupDialog.setCanceledOnTouchOutside(true);
			editGroupDialog.setCancelable(true);
			editGroupDialog.setOnBtnClickListener(new SingleInputDialog.OnDialogButtonClickListener() {
				
				@Override
				public void onPositiveBtnClicked(View v) {
					String inputText=editGroupDialog.getInputText();
					editGroupName(inputText);
				}
				
				@Override
				public void onNegativeBtnClicked(View v) {
					Utils.dimissDialogSilently(editGroupDialog);
				}
			});
			editGroupDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * query group info
	 */
	private void queryGroup(){
		String tmp="&action=queryAccountGroup";
		// No arguments are passed because the template has no placeholders.
		tmp=Misc.printf2Str(tmp);
		this.queryGroupUrl=Utils.venderfomaturl(this, tmp);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(GroupsManageAct.this, handler, queryGroupUrl, false, "");
	}
	/**
	 * delete group
	 */
	private void delAccountGroup(){
		String tmp="&action=delAccountGroup&id=%s";
		// Relies on selectedGroupBean, which the item's delete button sets before this dialog can
		// be confirmed.
		tmp=Misc.printf2Str(tmp, this.selectedGroupBean.id);
		this.delAccountGroupUrl=Utils.venderfomaturl(this, tmp);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(GroupsManageAct.this, handler, delAccountGroupUrl, false, "");
	}
	/**
	 * edit group name
	 * @param newName
	 * @param groupId
	 */
	private void editGroup(String newName, String groupId) {
		String tmp="&action=editAccountGroup&id=%s&name=%s";
		// Arguments go in placeholder order: the group id first, then the new name.
		tmp=Misc.printf2Str(tmp,groupId,newName);
		this.editAccountGroupUrl=Utils.venderfomaturl(this, tmp);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(GroupsManageAct.this, handler, editAccountGroupUrl, false, "");
	}
	/**
	 * edit group name
	 * @param newName
	 */
	private void editGroupName(String newName){
		// The trim is only used for the empty check, and the untrimmed text is what gets sent. For
		// example, "  Home " passes and is encoded as "++Home+", because URLEncoder turns spaces
		// into "+". The add dialog trims before encoding instead.
		if(TextUtils.isEmpty(newName.trim())){
			Utils.showToast(GroupsManageAct.this, R.string.group_name_not_empty_tip);
			return ;
		}
		String utf8=newName;
		try {
			// Encoding keeps characters such as "&" or "=" in a name from splitting the query, so
			// "A&B" becomes "A%26B". If the exception were ever thrown, the raw name would be sent
			// instead.
			utf8=URLEncoder.encode(newName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The edit dialog stays open here; the handler closes it only when the reply's desc is
		// ERR_NONE.
		editGroup(utf8, selectedGroupBean.id);
	}
	private void showNewGroupDialog() {
		addGroupDialog=new Dialog(GroupsManageAct.this,R.style.MessageDialog);
		addGroupDialog.setCanceledOnTouchOutside(true);
		addGroupDialog.setCancelable(true);
		final View view=View.inflate(GroupsManageAct.this, R.layout.dialog_group_add, null);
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
					// Trimmed before both the empty check and encoding, so a name of only spaces
					// is rejected.
					String groupName=groupNameEt.getText().toString().trim();
					if(TextUtils.isEmpty(groupName)){
						Utils.showToast(GroupsManageAct.this, R.string.group_name_not_empty_tip);
						return;
					}
					String utf8=groupName;
					try {
						utf8=URLEncoder.encode(groupName, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// addNewGroup
					addNewGroup(utf8);
				}
			}
		});
		cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.dimissDialogSilently(addGroupDialog);
			}
		});
		addGroupDialog.setContentView(view);
		addGroupDialog.show();
	}
}
