/*
 * Shows the cameras attached to one plant, named by the "pid" extra, in a pull-to-refresh list
 * whose rows swipe open an edit-alias button and a delete button. Every load goes through
 * getcameatemp. Its reply comes back to handler, which rebuilds the shared cameras list that the
 * adapter shows. Adding starts with a QR scan returned to onActivityResult and then a confirm
 * dialog. Adding, renaming and deleting each send a GET request whose callback reloads the list
 * once it finishes, and tapping a row opens a player chosen by the camera's type.
 */
package com.calmeto.smartclient.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.Zxing.CaptureActivity;
import com.calmeto.smartclient.adapter.VideoListAdapter;
import com.calmeto.smartclient.bean.CameraTemp;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像头列表
 */
public class VideoListActivity extends BaseActivity implements IXListViewListener {

	private ImageButton backBtn;
	public ImageButton addCameraBtn;
	/**
	 * The adapter is given this same list instance, and handler clears and refills it in place, so
	 * the field must not be reassigned.
	 */
	private List<CameraTemp> cameras = new ArrayList<>();

	private String pid;
	private VideoListAdapter cameraListAdapter;
	/**
	 * Rebuilt from pid on every load; it holds only the last query URL.
	 */
	private String queryCamerasUrl = "";
	private PullToRefreshSwipeMenuListView lv;
	private TextView deviceName;

	public static final String CAMERA_VAL = "camera";
	private Context context;
	private CustomProgressDialog dialog;

	private Calendar calendar;
	private Dialog deletePlantDialog;
	/**
	 * AddCameraCallback reads this to pick its success toast, so it must be set before each
	 * request is sent.
	 */
	private int actionType = 0;//0添加，1编辑

	/**
	 * Set after a delete so that an empty result on the reload that follows shows no "no camera"
	 * toast; it is cleared only when that empty result arrives.
	 */
	private boolean refershFlag = false;
	/**
	 * Receives the query reply as text in msg.obj. It stops both pull indicators first and empties
	 * the list before parsing, so an error reply or a failed parse leaves the list empty. The
	 * progress dialog is dismissed whether or not parsing throws.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				lv.stopRefresh();
				lv.stopLoadMore();
				JSONObject json = new JSONObject(msg.obj.toString());
				cameras.clear();
				// Only a desc of ERR_NONE fills the list, with each element of dat.camera mapped
				// to a CameraTemp by Gson.
				if(json.optString("desc").equals("ERR_NONE")){
					JSONObject dat = json.optJSONObject("dat");
					JSONArray cameraArr = dat.optJSONArray(CAMERA_VAL);
					for (int i = 0; i < cameraArr.length(); i++) {
						JSONObject o = cameraArr.getJSONObject(i);
						cameras.add(new Gson().fromJson(o.toString(), CameraTemp.class));
					}
				} else if(json.optString("desc").equals("ERR_NOT_FOUND_CAMERA")){
					if(!refershFlag){
						CustomToast.shortToast(context, R.string.no_camera);
					}else {
						refershFlag = false;
					}
				} else {
					// For a plant whose stored "isDemoPlant" value parses as true, every other
					// error shows as "no camera" instead of the server's message.
					String isDemoEquipment = SharedPreferencesUtils.getData(context, "isDemoPlant");
					if(!TextUtils.isEmpty(isDemoEquipment) && Boolean.parseBoolean(isDemoEquipment)){
						CustomToast.shortToast(context, R.string.no_camera);
					}else {
						CustomToast.shortToast(context, Utils.getErrMsg(context, json));
					}
				}
				// Runs on every parsed reply, errors included, so the adapter also sees a list
				// that was only cleared.
				cameraListAdapter.notifyDataSetChanged();
			} catch (final Exception e) {
				e.printStackTrace();
			}
			Utils.dimissDialogSilently(dialog);
			return false;
		}
	});

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		addCameraBtn = findViewById(R.id.add_camera_btn);
		addCameraBtn.setOnClickListener(this::openScanActivity);

		context = this;
		calendar = Calendar.getInstance();
		// The launch intent must carry extras with a "pid" string, because getExtras() is used
		// without a check.
		pid = getIntent().getExtras().getString("pid");
		backBtn = (ImageButton) findViewById(R.id.ib_back);
		deviceName = (TextView) findViewById(R.id.device_name);
		lv = (PullToRefreshSwipeMenuListView) findViewById(R.id.xlv_gprs_collectors);
		cameraListAdapter = new VideoListAdapter(context, cameras);
		lv.setAdapter(cameraListAdapter);
		dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);
		String timeStr = Utils.DateFormat("yyyy-MM-dd HH:mm:ss", calendar.getTime());
		lv.setRefreshTime(timeStr);
		lv.setPullRefreshEnable(true);
		// Only pull-down refresh is used, which is why onLoadMore is left empty.
		lv.setPullLoadEnable(false);

		lv.setMenuCreator(createCreator());
		lv.setXListViewListener(this);

		initListener();
		// First load; the same call serves pull-to-refresh and every reload after a request.
		getcameatemp();
	}

	private void initListener() {
		// The menu index follows the order in which createCreator adds items: 0 is edit alias and
		// 1 is delete.
		this.lv.setOnMenuItemClickListener((position, menu, index) -> {
            if(index == 0){//编辑摄像头名称
				try {
					// get throws if position is out of range; the catch logs it and no dialog
					// appears.
					final CameraTemp camera = cameras.get(position);
					if(camera != null){
						// Type 1 makes the confirm dialog rename this existing pn instead of
						// adding it.
						showCameraSureDialog(camera.getPn(), 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (index == 1) {//删除摄像头
				deletePlantDialog = new Dialog(context, R.style.MessageDialog);
				View rootView = View.inflate(context, R.layout.delete_plant_confirm, null);
				deletePlantDialog.setContentView(rootView);
				deletePlantDialog.show();
				Button cancebtn = (Button) rootView.findViewById(R.id.cancebtn);
				Button okbtn = (Button) rootView.findViewById(R.id.okbtn);
				cancebtn.setOnClickListener(v -> Utils.dimissDialogSilently(deletePlantDialog));

				okbtn.setOnClickListener(v -> {
					Utils.dimissDialogSilently(deletePlantDialog);
                    // The delete stops here with a toast when the account check returns false; the
                    // confirm dialog has already closed.
                    if(!Utils.checkAccountNoPermission(context)){
                        CustomToast.longToast(context, R.string.account_no_permission);
                        return;
                    }
					VideoListActivity.this.deleteCamera(position);
				});
			}
		});

		this.backBtn.setOnClickListener(v -> finish());

		// The clicked CameraTemp is passed as a Parcelable under "camera". Type 1 opens
		// VideoBMActivity, and type 0 or any other value opens VideoPlayMainActivity.
		lv.setOnItemClickListener((parent, view, position, l) -> {
			cameraListAdapter.notifyDataSetChanged();
			CameraTemp st = (CameraTemp) parent.getAdapter().getItem(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable(CAMERA_VAL, st);
			Class<?> clazz;
			if(st.getType()==0){
				clazz = VideoPlayMainActivity.class;
			} else if(st.getType()==1){
				clazz = VideoBMActivity.class;
			} else {
				clazz = VideoPlayMainActivity.class;
			}
			intent.setClass(context, clazz);
			intent.putExtras(bundle);
			startActivity(intent);
		});
	}

	/**
	 * 跳到扫描页面
	 */
	public void openScanActivity(View view) {
		// Tells the scanner which class and plant id started it; request code 1003 is the one
		// onActivityResult checks.
		Bundle compReuslt = new Bundle();
		compReuslt.putString("class", getClass().getName());
		compReuslt.putString("id", pid);
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtras(compReuslt);
		startActivityForResult(intent, 1003);
	}

	/**
	 * 添加摄像头
	 * @param pn  摄像头pn
	 * @param alias 摄像头别名
	 */
	private void addCamera(String pn, String alias) {
		// The alias is URL-encoded before it goes into the query; if encoding throws, the raw
		// alias is sent.
		try {
			alias = URLEncoder.encode(alias, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a 14-character pn that Utils.isNumeric does not accept is sent. For example, a
		// 13-character code is refused with a toast and no request is made.
		if (pn.length() == 14 && !Utils.isNumeric(pn)) {
			actionType = 0;
			String addCameras = Misc.printf2Str("&action=addPlantCamera&devicePn=%s&plantid=%s&deviceName=%s", pn, pid, alias);
			String realUrl = Utils.ownervenderfomaturl(context, addCameras);
			OkHttpUtils.get().url(realUrl)
					.tag(this)
					.build()
					.execute(new AddCameraCallback());
		} else {
			CustomToast.longToast(context, R.string.add_camera_pn_check);
		}
	}

	/**
	 * 编辑摄像头名称
	 * @param pn 摄像头pn
	 * @param alias 摄像头别名
	 */
	private void editCameraAlias(String pn, String alias) {
		try {
			alias = URLEncoder.encode(alias, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set before sending so the shared callback reports a rename. Unlike add, the pn is not
		// length-checked and no plantid is sent.
		actionType = 1;
		String addCameras = Misc.printf2Str("&action=updatePlantCamera&devicePn=%s&deviceName=%s", pn, alias);
		String realUrl = Utils.ownervenderfomaturl(context, addCameras);
		OkHttpUtils.get().url(realUrl)
				.tag(this)
				.build()
				.execute(new AddCameraCallback());
	}

	/**
	 * Looks up the row's pn by position and sends delPlantCamera for this plant; nothing is sent
	 * when no camera is found.
	 */
	private void deleteCamera(int position) {
		CameraTemp st = null;
		if (position <= cameras.size()) {
			st = cameras.get(position);
		}
		if(st!=null){
			String url = Misc.printf2Str("&action=delPlantCamera&devicePn=%s&plantid=%s", st.getPn(), pid);
			String realUrl = Utils.ownervenderfomaturl(context, url);
			OkHttpUtils.get().url(realUrl)
					.tag(this)
					.build()
					.execute(new DeleteCameraCallback());
		}
	}


	/**
	 * Shared by add and rename. It shows the progress dialog before the request and, in onAfter,
	 * hides it and reloads the list so a new or renamed camera appears.
	 */
	private class AddCameraCallback extends StringCallback {

		public void onBefore(Request request) {
			Utils.showDialogSilently(dialog);
		}

		@Override
		public void onAfter(int id) {
			super.onAfter(id);
			Utils.dimissDialogSilently(VideoListActivity.this.dialog);
			getcameatemp();
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				int err = jsonObject.optInt("err");
				// err 0 picks the toast by actionType, and 522 means the camera already exists. A
				// reply without "err" reads as 0 through optInt and counts as success.
				if (err == 0) {
					CustomToast.shortToast(context, actionType == 0? R.string.add_succ : R.string.update_alias_succ);
				} else if(err==522){//摄像头已存在
					CustomToast.longToast(context, R.string.video_camera_add_exist);
				}else {
					CustomToast.longToast(context, Utils.getErrMsg(context, jsonObject));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Same dialog handling as AddCameraCallback, except that onAfter sets refershFlag before
	 * reloading, so removing the last camera gives no "no camera" toast.
	 */
	private class DeleteCameraCallback extends StringCallback {

		public void onBefore(Request request) {
			Utils.showDialogSilently(dialog);
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				int err = jsonObject.optInt("err");
				if (err == 0) {
					CustomToast.shortToast(context, R.string.camera_delete_succ);
				} else {
					CustomToast.longToast(context, Utils.getErrMsg(context, jsonObject));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		@Override
		public void onAfter(int id) {
			super.onAfter(id);
			Utils.dimissDialogSilently(VideoListActivity.this.dialog);
			refershFlag = true;
			getcameatemp();
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
		}
	}


	/**
	 * Each row gets the same two items, each 90 dp wide: index 0 is the edit-alias title on grey
	 * and index 1 is the delete icon on red.
	 */
	private SwipeMenuCreator createCreator() {
		return menu -> {
			// create "edit alias" item
			SwipeMenuItem saveItem = new SwipeMenuItem(context);
			// set item background
			saveItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
			// set item width
			saveItem.setWidth(dp2px(90));
			// set item title
			saveItem.setTitle(R.string.video_edit_alias);
			// set item title fontsize
			saveItem.setTitleSize(18);
			// set item title font color
			saveItem.setTitleColor(Color.GRAY);
			// add to menu
			menu.addMenuItem(saveItem);

			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(context);
			// set item background
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
			// set item width
			deleteItem.setWidth(dp2px(90));
			// set a icon
			deleteItem.setIcon(edu.swu.pulltorefreshswipemenulistview.library.R.drawable.ic_delete);
			// add to menu
			menu.addMenuItem(deleteItem);

		};
	}

	/**
	 * Converts dp to pixels with the screen density; for example, 90 dp at density 2.0 gives 180
	 * px, with any fraction dropped by the cast.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Shows the progress dialog and sends this plant's camera query; the reply reaches handler,
	 * which dismisses the dialog again.
	 */
	private void getcameatemp() {
		String url3 = Misc.printf2Str("&action=queryPlantCamera&plantid=%s", pid);
		queryCamerasUrl = Utils.ownervenderfomaturl(context, url3);
		Utils.showDialogSilently(dialog);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryCamerasUrl, true, "获取摄像头...");
	}

	@Override
	public void onRefresh() {
		getcameatemp();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 扫描结果回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the scanner request with an OK result is handled. A cancel does nothing, an empty
		// code gives a toast, and any other code opens the add dialog with type 0.
		if(requestCode == 1003) {
			if(resultCode == RESULT_OK){
				String pn = data.getStringExtra("code");
				if(!TextUtils.isEmpty(pn)){
					showCameraSureDialog(pn, 0);
				}else {
					CustomToast.longToast(context, R.string.camera_scan_pn_error);
				}
			}
		}
	}

	/**
	 * Type 0 adds pn and type 1 renames it; other values close the dialog without a request. The
	 * local dialog shadows the progress dialog field, so closing it leaves the loader alone, and
	 * the alias is trimmed, so spaces alone become an empty name.
	 */
	private void showCameraSureDialog(String pn, int type){
		Dialog dialog = new Dialog(context, R.style.MessageDialog);
		View rootView = View.inflate(context, R.layout.add_camera_layout, null);
		dialog.setContentView(rootView);
		TextView pnTxt = (TextView) rootView.findViewById(R.id.camera_pn_tv);
		EditText aliasEdt = (EditText) rootView.findViewById(R.id.camera_alias_et);
		pnTxt.setText(pn);
		Button cancebtn = (Button) rootView.findViewById(R.id.cancebtn);
		Button okbtn = (Button) rootView.findViewById(R.id.okbtn);
		cancebtn.setOnClickListener(v -> Utils.dimissDialogSilently(dialog));

		okbtn.setOnClickListener(v -> {
			Utils.dimissDialogSilently(dialog);
			if(!Utils.checkAccountNoPermission(context)){
				CustomToast.longToast(context, R.string.account_no_permission);
				return;
			}
            if(type == 0){//添加摄像头
				VideoListActivity.this.addCamera(pn, aliasEdt.getText().toString().trim());
			} else if (type == 1){//编辑摄像头
				VideoListActivity.this.editCameraAlias(pn, aliasEdt.getText().toString().trim());
			}
        });
		dialog.show();
	}
}
