/*
 * Builds the account page as an inflated LinearLayout. initview binds the child views, sends four
 * server queries (plant count, account info, device count and unhandled warning count) and wires
 * click handlers that open other activities, send broadcasts or clear the cache. Every query goes
 * through NetWorkUtil with the shared handler. The handler tells replies apart by comparing
 * msg.what with the hashCode of the request URL kept in a field, then writes counts and profile
 * data into the views. An update path compares the local version with a server one and may show a
 * dialog that downloads a patch with an AsyncTask before passing it to PatchUtils.doBsPath.
 */
package com.calmeto.smartclient.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.AboutthisappAct;
import com.calmeto.smartclient.activitys.AdmininfoAct;
import com.calmeto.smartclient.activitys.GPRSRechargeActivity;
import com.calmeto.smartclient.activitys.SentMessageAct;
import com.calmeto.smartclient.activitys.SkinChangeActivity;
import com.calmeto.smartclient.activitys.SubadminorAct;
import com.calmeto.smartclient.activitys.UsersecurityAct;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.bean.Userinfo;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.eneity.UpdateVersionBean;
import com.calmeto.smartclient.patchutils.PatchUtils;
import com.calmeto.smartclient.utils.AppUtil;
import com.calmeto.smartclient.utils.ClearCacheUtils;
import com.calmeto.smartclient.utils.ImageUtils;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.LifeCycleUtils;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.UserUtils;
import com.calmeto.smartclient.utils.Utils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class Aboutmeview extends LinearLayout  {
	private Context context;
	CustomProgressDialog dialog;
	/**
	 * Gates the update dialogs and the no-update toast in the handler. Each of those branches
	 * resets it to false, so one check yields at most one dialog or toast.
	 */
	private boolean checkVersionBool = false;
	private TextView usertv;
	private ImageView admin_imv;
	private RelativeLayout toplay;
	private String photoath;
	private LinearLayout tuichu;
	private String userName = "";

	private ImageView imageRight;
	private TextView idtv;
	private TextView devicesum_tv;
	private TextView plantsum_tv;
	private TextView alarmCount;

	private LinearLayout updateVersion;

	private LinearLayout linlay1;
	private LinearLayout linlay3;
	private LinearLayout linlay4;
	private LinearLayout linlay2;
	private LinearLayout linlay5;
	private LinearLayout linlay6;

	private LinearLayout clearCacheLayout;
	private View rechargeView;

	private boolean isShowUpdate = false;

	public TextView tvCache;

	private ImageView versionTipsIv;

	private TextView currentVersionTv;
	private TextView userTypeTv;

	private static final int NOTIFICATION_ID = 0x457;

	public Aboutmeview(Context context) {
		super(context);
		setContentView();
	}

	public Aboutmeview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContentView();
	}

	/**
	 * Both constructors call this, which attaches aboutme_lay as children of this layout. The view
	 * fields are looked up only in initview, so they stay null until it runs.
	 */
	void setContentView() {
		View.inflate(getContext(), R.layout.aboutme_lay, this);
	}

	/**
	 * Must be called with the hosting context before the view is used. It stores the context that
	 * every listener and request uses and creates an empty Userinfo for the account-info reply to
	 * fill. The plant count shown first comes from Utils.plantdatas and is later overwritten by
	 * the queryPlantCount reply.
	 */
	public void initview(Context context) {
		this.context = context;
		isShowUpdate = false;
		userinfo = new Userinfo();
		usertv = (TextView) findViewById(R.id.usertv);
		admin_imv = (ImageView) findViewById(R.id.admin_imv);
		toplay = (RelativeLayout) findViewById(R.id.toplay);
		idtv = (TextView) findViewById(R.id.idtv);
		devicesum_tv = (TextView) findViewById(R.id.devicesum_tv);
		plantsum_tv = (TextView) findViewById(R.id.plantsum_tv);
		alarmCount = (TextView) findViewById(R.id.alarm_count_tv);
		linlay1 = (LinearLayout) findViewById(R.id.linlay1);
		linlay2 = (LinearLayout) findViewById(R.id.linlay2);
		linlay3 = (LinearLayout) findViewById(R.id.linlay3);
		linlay4 = (LinearLayout) findViewById(R.id.linlay4);
		linlay5 = (LinearLayout) findViewById(R.id.linlay5);
		linlay6 = (LinearLayout) findViewById(R.id.linlay6);
		updateVersion = (LinearLayout) findViewById(R.id.update_version_lay);
		currentVersionTv = (TextView) findViewById(R.id.about_me_version);
		versionTipsIv = (ImageView) findViewById(R.id.about_me_update_tips);
		userTypeTv = (TextView) findViewById(R.id.user_type);//用户类型


		versionTipsIv.setVisibility(View.INVISIBLE);
		currentVersionTv.setText("V " + context.getResources().getString(R.string.version));
		tvCache = (TextView) findViewById(R.id.tv_cache);
		clearCacheLayout = (LinearLayout) findViewById(R.id.clear_cache_layout);
		imageRight = (ImageView) findViewById(R.id.right);
		rechargeView = findViewById(R.id.ll_recharge);
		// The role saved in shared preferences picks the label: the viewer type shows the viewer
		// string, and any other value shows the admin string.
		if (SharedPreferencesUtils.getsum(context, "role") == UserUtils.USER_TYPE_VIEWER){
			userTypeTv.setText(getResources().getString(R.string.user_type_viewer));//用户类型
		}else{
			userTypeTv.setText(getResources().getString(R.string.admin));//用户类型

		}

		// The update row and linlay2 are hidden here, so their click handlers cannot be reached
		// while they stay gone.
		updateVersion.setVisibility(View.GONE);
		linlay2.setVisibility(View.GONE);
		tuichu = (LinearLayout) findViewById(R.id.tuichu);
		// One progress dialog is shared by the account, device and warning queries. The handler
		// dismisses it after every message, whichever request the message answers.
		dialog = new CustomProgressDialog(context, getResources().getString(R.string.wanming), R.drawable.frame);
		plantsum_tv.setText(Utils.plantdatas.size() + "");
		initData();
		getueserinfo(false);
		// Reading the cache size may throw. A failure leaves the layout's text in the cache label
		// and does not stop the listener setup below.
		try {
			String totalCacheSize = ClearCacheUtils.getTotalCacheSize(context);
			tvCache.setText(totalCacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initListener();
	}

	public void initData() {
		queryPlantCount();
		getWarnningCount();
		Querydevicesize();
	}

	private void initListener() {
		updateVersion.setOnClickListener(v -> {
		});
		// Until the account-info reply is handled, userinfo holds only what a fresh Userinfo has,
		// so an early tap passes those values as extras.
		imageRight.setOnClickListener(v -> {
			Intent intent = new Intent(context, AdmininfoAct.class);
			intent.putExtra("venderUserInfo", 1);
			intent.putExtra("userId", userinfo.getId());
			intent.putExtra("username", userinfo.getName());
			context.startActivity(intent);
		});
		linlay1.setOnClickListener(v -> {
			Intent intent = new Intent(context, UsersecurityAct.class);
			intent.putExtra("userId", userinfo.getId());
			// Passes userName, which stays empty until the account reply sets it, rather than the
			// name stored in userinfo.
			intent.putExtra("username", userName);
			context.startActivity(intent);
		});

		linlay2.setOnClickListener(v -> Utils.startActivity(context, SentMessageAct.class));
		linlay3.setOnClickListener(v -> Utils.startActivity(context, SubadminorAct.class));
		linlay4.setOnClickListener(v -> Utils.startActivity(context, SkinChangeActivity.class));
		linlay5.setOnClickListener(v -> Utils.startActivity(context, AboutthisappAct.class));
		// isFastClick drops repeated taps. The broadcast with quick_login true is the same one
		// openCaptureAct sends on the HomeActaction action.
		linlay6.setOnClickListener(v -> {
			if (Utils.isFastClick()){
				L.e("点击过快，拦截》》》》》》》》》》");
				return;
			}
			Intent hActivity = new Intent("HomeActaction");
			hActivity.putExtra("message", "收到广播");
			hActivity.putExtra("quick_login", true);
			context.sendBroadcast(hActivity);
		});


		// Both branches cast context to Activity, so initview must be given an Activity. A child
		// login is ended by clearing the static flag and temporary user name, sending an ordered
		// broadcast and finishing the activity. Otherwise LifeCycleUtils ends the vendor page.
		tuichu.setOnClickListener(v -> {
			if ( Utils.isChildLogin){
				Intent intent = new Intent("com.calmeto.childUserClose");
				Utils.isChildLogin = false;
				Utils.USER_NAME_TEMP = "";
				((Activity)context).sendOrderedBroadcast(intent, null);
				((Activity)context).finish();
			}else {
				LifeCycleUtils.venderPageEndAction((Activity) context);
			}
		});
		rechargeView.setOnClickListener(v -> {
			Utils.startActivity(context, GPRSRechargeActivity.class);
		});

		// The storage permission is checked only on API 23 through 31. If it is not granted, an
		// EventBus event is posted instead of clearing. Outside that range the cache is cleared at
		// once.
		clearCacheLayout.setOnClickListener(v -> {
			//清除缓存
			if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 31) {
				int state = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
				if (state == PackageManager.PERMISSION_GRANTED) {
					clearCache();
				} else {
					EventBus.getDefault().post(new MessageEvent("about_me_request_storage"));
				}
			} else {
				clearCache();
			}
		});
	}

	public void openCaptureAct() {
		Intent hActivity = new Intent("HomeActaction");
		hActivity.putExtra("message", "收到广播");
		L.e("数采器扫描》》》》》先：扫描登录aboutmeview");
		hActivity.putExtra("quick_login", true);
		context.sendBroadcast(hActivity);
	}

	/**
	 * Compares the formatted size with "0B" to decide whether anything is cached. For "0B" only
	 * the no-need toast appears. Otherwise the success toast and the refreshed size appear only
	 * when clearAllCache returns true, and a failed clear shows nothing.
	 */
	public void clearCache() {
		String totalCacheSize = ClearCacheUtils.getTotalCacheSize(context);
		if (!totalCacheSize.equals("0B")) {
			if (ClearCacheUtils.clearAllCache(context)) {
				CustomToast.shortToast(context, R.string.clear_cache_tips_succ);
				tvCache.setText(ClearCacheUtils.getTotalCacheSize(context));
			}
		} else {
			CustomToast.shortToast(context, R.string.about_me_clear_cache_no_need);
		}
	}

	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that built the view. Only replies whose desc is ERR_NONE change the views. Parse errors are
	 * printed and ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This test is a separate if, not part of the else-if chain below, so a matching
			// message is still compared against the other URLs.
			if (msg.what == queryPlantCounturl.hashCode()) {
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.optString("desc").equals("ERR_NONE")) {
						int count = jsonObject.optJSONObject("dat").optInt("count");
						plantsum_tv.setText(count + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (msg.what == getuserurl.hashCode()) {
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.optString("desc").equals("ERR_NONE")) {
						JSONObject jsonObject2 = jsonObject.optJSONObject("dat");
						String uid = jsonObject2.optString("uid");
						userinfo.setId(uid);
						idtv.setText("ID:" + uid);
						String usr = jsonObject2.optString("usr");
						String mobile = jsonObject2.optString("mobile");
						String email = jsonObject2.optString("email");
						String qname = jsonObject2.optString("qname");
						userinfo.setName(usr);
						userinfo.setEmill(email);
						userinfo.setPhone(mobile);
						userinfo.setqName(qname);
						userName = usr;
						usertv.setText(usr);
						// The qname alias is saved to preferences on every successful reply, even
						// when it is empty.
						SharedPreferencesUtils.setData(context, "alias", qname);
						photoath = jsonObject2.optString("photo");

						//设置登录信息
						if (!TextUtils.isEmpty(photoath)) {
							// Stored and loaded only when non-empty, so a reply without a photo
							// keeps the previous image and the previously stored path.
							SharedPreferencesUtils.setData(context, "photoPath", photoath);
							ImageUtils.loadImage(context, photoath, R.drawable.admin, admin_imv, true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == Querydevicesizeurl.hashCode()) {
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.optString("desc").equals("ERR_NONE")) {
						JSONObject jsonObject1 = jsonObject.optJSONObject("dat");
						int count = jsonObject1.optInt("count");
						devicesum_tv.setText(count + "");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == updateVersionUrl.hashCode()) {
				try {
					String jsonObject = msg.obj.toString();
					// Unlike the other replies, this one is read without a desc check; every field
					// comes straight from dat.
					JSONObject jsonObject2 = new JSONObject(jsonObject).optJSONObject("dat");
					String version = jsonObject2.optString("ver");
					String desc = jsonObject2.optString("desc");
					String localVersion = getResources().getString(R.string.version);
					String url = jsonObject2.optString("url");
					String patchUrl = jsonObject2.optString("patchUrl");
					String betaUrl = jsonObject2.optString("betaUrl");

					String newApkMd5 = jsonObject2.optString("newApkMd5");
					int isPatchOpen = jsonObject2.optInt("isPatchOpen");// 控制是否开启补丁更新
					// Stored only when present, so an empty value keeps whatever an earlier reply
					// set.
					if(!TextUtils.isEmpty(newApkMd5)){
						Aboutmeview.this.newApkMd5     = Misc.base64dec(newApkMd5).toString();
					}
					L.e("debug", "oldcode" + localVersion + "versionCode:" + version);
					// Both version strings are split on dots before comparison, so "2.1.0" becomes
					// ["2","1","0"]. needUpdateTest is checked first and shows the beta-URL dialog
					// whatever checkVersionBool holds. The needUpdate case always lights the tips
					// icon but shows a dialog only when checkVersionBool is set.
					if (Utils.needUpdateTest(localVersion.trim().split("\\."), version.trim().split("\\."))) {
						checkVersionBool = false;
						builder = new AlertDialog.Builder(context);
						builder.setTitle(context.getString(R.string.updata_title));
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setCancelable(false);
						createNormalDialog(builder, betaUrl, desc);
					} else if (Utils.needUpdate(localVersion.trim().split("\\."), version.trim().split("\\."))) {
						versionTipsIv.setVisibility(View.VISIBLE);
						if (checkVersionBool) {
							checkVersionBool = false;
							builder = new AlertDialog.Builder(context);
							builder.setTitle(context.getString(R.string.updata_title));
							builder.setIcon(android.R.drawable.ic_dialog_info);
							builder.setCancelable(false);
							// The patch dialog is used only when isPatchOpen is 0 and
							// Utils.patchUpdate accepts the two versions. Any other isPatchOpen
							// value falls back to the normal dialog.
							if (isPatchOpen == 0 && Utils.patchUpdate(localVersion.trim().split("\\."), version.trim().split("\\."))) {
								createPatchDialog(builder, url, patchUrl);
							} else {
								createNormalDialog(builder, url, desc);
							}
						}
					} else {
						// With no newer version, the toast appears only when checkVersionBool is
						// set, but the tips icon is hidden in every case.
						if (checkVersionBool) {
							checkVersionBool = false;
							CustomToast.longToast(context, R.string.no_update);
						}
						versionTipsIv.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == getWarnningCountUrl.hashCode()) {
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					if (object.optString("desc").equals("ERR_NONE")) {
						JSONObject dataJson = object.optJSONObject("dat");
						int count = dataJson.optInt("count");
						alarmCount.setText("" + count);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Runs after every message, whichever branch matched, including replies that failed to
			// parse.
			Utils.dimissDialogSilently(dialog);

		}

	};
	private Userinfo userinfo;
	private NotificationManager nm;

	String queryPlantCounturl = "";

	/**
	 * The URL is kept in queryPlantCounturl so the handler can match the reply. This call passes
	 * false as the dialog flag.
	 */
	private void queryPlantCount() {
		String f2j = Misc.printf2Str("&action=queryPlantCount", "");
		queryPlantCounturl = Utils.ownervenderfomaturl(context, f2j);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, queryPlantCounturl, false, "数据加载中...");

	}

	String getuserurl = "";

	/**
	 * showdialog is only passed on to NetWorkUtil. The shared progress dialog is shown here in
	 * every case and dismissed by the handler.
	 */
	public void getueserinfo(boolean showdialog) {
		String f2j = Misc.printf2Str("&action=queryAccountInfo", "");
		getuserurl = Utils.ownervenderfomaturl(context, f2j);
		Utils.showDialogSilently(dialog);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, getuserurl, showdialog, "数据加载中...");

	}

	/**
	 * Static, so one builder is shared by every instance of this view. Each update branch replaces
	 * it before use.
	 */
	private static AlertDialog.Builder builder;
	String Querydevicesizeurl = "";
	String getWarnningCountUrl = "";
	private int devicesize = 0;

	private void Querydevicesize() {
		String f2j = Misc.printf2Str("&action=queryDeviceCount", "");
		L.e("dwb", "获取该用过户下所有的设备数");
		Querydevicesizeurl = Utils.ownervenderfomaturl(context, f2j);
		Utils.showDialogSilently(dialog);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, Querydevicesizeurl, false, "数据加载中...");

	}

	/**
	 * Requests the warning count with handle=false. The handler writes the returned count into
	 * alarmCount.
	 */
	private void getWarnningCount() {
		// &action=queryPlantsWarningCount&handle=true/false
		String warnningParams = Misc.printf2Str("&action=queryPlantsWarningCount&handle=false");
		getWarnningCountUrl = Utils.ownervenderfomaturl(context, warnningParams);
		Utils.showDialogSilently(dialog);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, getWarnningCountUrl, false, "数据加载中...");
	}

	private boolean type = false;
	private String updateVersionUrl = "http://app.updates.example/bin/json/SmartClient.json";
	private String updateFileUrl = null;

	/**
	 * Shows desc with a single neutral button, which has a null listener and so only closes the
	 * dialog.
	 */
	private void createNormalDialog(AlertDialog.Builder builder, String url, String desc) {
		builder.setMessage(desc);
		builder.setNeutralButton(context.getString(R.string.updata_later), null);
		builder.show();
	}

	/**
	 * Built while the instance is constructed, before the constructor body runs. Index 0 is the
	 * patch option and index 1 the normal one, matching the which values in createPatchDialog.
	 */
	private String[] updateTips = {getResources().getString(R.string.update_tips_selector_patch), getResources().getString(R.string.update_tips_selector_normal)};
	private int updateType = 0;

	/**
	 * Picking index 0 records the choice, opens the loading dialog and runs the shared patch task
	 * on patchUrl. Because taskPatch is a single AsyncTask instance, it can run only once per
	 * view.
	 */
	private void createPatchDialog(final AlertDialog.Builder builder, final String url, final String patchUrl) {
		builder.setSingleChoiceItems(updateTips, 0, (dialog, which) -> {
			updateType = which;
			showLoadlayout();
			switch (which) {
				case 0:
					taskPatch.execute(patchUrl);
					break;
				case 1:
					break;
				default:
					if (dialog != null)
						dialog.dismiss();
					break;
			}
		});
		// updateType stays 0 until a choice is made, so a fresh patch dialog becomes cancelable.
		// This overrides the setCancelable(false) set by the handler.
		if (updateType == 0)
			builder.setCancelable(true);
		builder.show();
	}

	/**
	 * Fetches the version JSON with OkHttpUtils, parses it into UpdateVersionBean, and compares
	 * the installed version name with dat.ver. A newer server version only reveals the tips icon.
	 * A null dat or ver throws inside the try and is only printed, and network errors are ignored.
	 * The type argument is only stored.
	 */
	public void checkNewApk(boolean type) {
		this.type = type;

		OkHttpUtils.get().url("http://app.updates.example/bin/json/SmartClient.json").build().execute(new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				if (!TextUtils.isEmpty(response)) {
					Gson gson = new Gson();
					UpdateVersionBean newVersionBean = gson.fromJson(response, UpdateVersionBean.class);
					UpdateVersionBean.Dat dat = newVersionBean != null ? newVersionBean.dat : null;
					String osv = AppUtil.getVersionName(context);
					try {
						if (Utils.needUpdate(osv.trim().split("\\."), dat.ver.trim().split("\\."))) {
							//提示有新版本
							versionTipsIv.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}


				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {

			}


		});
	}

	/**
	 * Cleared by the cancel button. The download loop stops once it is false, and onPostExecute
	 * then skips applying the patch.
	 */
	private boolean isupdateing = false;

	/**
	 * Builds a non-cancelable progress dialog whose only button clears isupdateing and, for the
	 * patch choice, cancels taskPatch. progressBar and teView are reassigned here, so progress is
	 * written into the most recent dialog.
	 */
	private void showLoadlayout() {
		mbuilder = new AlertDialog.Builder(context);
		mbuilder.setTitle(context.getString(R.string.updataing));
		mbuilder.setIcon(android.R.drawable.ic_dialog_info);
		mbuilder.setCancelable(false);
		LinearLayout loadView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_loadapk, null);
		progressBar = (ProgressBar) loadView.findViewById(R.id.down_pb);
		progressBar.setProgress(0);
		teView = (TextView) loadView.findViewById(R.id.tv2);
		mbuilder.setView(loadView);
		mbuilder.setPositiveButton(context.getString(R.string.cancel), (dialog, which) -> {
			isupdateing = false;
			switch (updateType) {
				case 0:
					taskPatch.cancel(true);
					break;
			}
			if (alertDialog != null)
				alertDialog.dismiss();
		});
		alertDialog = mbuilder.create();
		alertDialog.show();// 设置dialog显示
	}

	private TextView teView;
	private AlertDialog.Builder mbuilder = null;
	private AlertDialog alertDialog = null;
	private ProgressBar progressBar = null;
	/**
	 * Downloads params[0] into the patch file from setDownLoadFileType(1). onPostExecute then
	 * applies the file on the main thread.
	 */
	private AsyncTask<String, Integer, File> taskPatch = new AsyncTask<String, Integer, File>() {
		@Override
		protected File doInBackground(String... params) {
			isupdateing = true;
			if (!isCancelled())
				publishProgress();
			File filepath = setDownLoadFileType(1);
			L.e("Data", "更新包路径" + filepath.getAbsolutePath());
			try {
				URL url = new URL(params[0]);
				// The length comes from a separate connection. Holding it as a float makes the
				// percentage real division: 512 of 2048 bytes gives (int)(512 / 2048f * 100) = 25.
				float size = url.openConnection().getContentLength();
				InputStream is = new BufferedInputStream(url.openStream());
				OutputStream os = new FileOutputStream(filepath);
				byte[] buffer = new byte[1024];
				int length;
				long double1 = 0;
				// The loop also ends when the cancel button clears isupdateing. The part already
				// read is still flushed and the file returned.
				while ((length = is.read(buffer)) != -1 && isupdateing) {
					double1 = double1 + length;
					os.write(buffer, 0, length);
					publishProgress((int) (double1 / size * 100));
				}
				os.flush();
				os.close();
				is.close();
				return filepath;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when opening or copying throws, so onPostExecute then receives null.
			return null;
		}

		@Override
		protected void onPostExecute(File result) {
			// The loading dialog is dismissed in every case. The patch is applied only if
			// isupdateing is still set.
			alertDialog.dismiss();
			if (!isupdateing) {
				publishProgress();
				return;
			}
			PatchUtils.doBsPath(context, result.getAbsolutePath());
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percentage from doInBackground. It is shown on the bar and as text
			// such as 25%.
			progressBar.setProgress(values[0]);
			teView.setText(values[0] + "%");
			super.onProgressUpdate(values);
		}
	};
	private String newApkMd5;

	/**
	 * Returns the target file inside PatchUtils.getSdPath and creates the folder if it is missing.
	 * Type 0 gives SmartClient.apk and type 1 gives SmartClient.patch. A missing file is created
	 * empty. An existing one is deleted, and a new File for the same path is returned without
	 * being created, so the caller's FileOutputStream creates it.
	 */
	private File setDownLoadFileType(int type) {

		String sdPath = PatchUtils.getSdPath();
		File file = new File(sdPath);
		File filepath = null;
		if (!file.exists()) {
			file.mkdirs();
		}
		if (type == 0) {
			filepath = new File(file, "SmartClient.apk");
		} else if (type == 1) {
			filepath = new File(file, "SmartClient.patch");
		}
		if (!filepath.exists()) {
			try {
				filepath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			filepath.delete();
			if (type == 0) {
				filepath = new File(file, "SmartClient.apk");
			} else if (type == 1) {
				filepath = new File(file, "SmartClient.patch");
			}
		}
		return filepath;
	}



}
