/*
 * Shows the splash screen with a background picture and a countdown, silently signs in the stored
 * user, and then opens the screen that fits the returned role. initView reads the saved
 * credentials and flags, sends the login request and starts the countdown through setControllor.
 * Replies arrive on handler, which fills goToFlag and stores the account data. A MyThread worker
 * posts one tick per second to myHandler, which counts showTime down and calls goToActivity once
 * it reaches zero, unless a click got there first. The shared flags isIn and pause, together with
 * the lock monitor, let the UI stop or park that worker across pause, resume and destroy.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomVideoView;
import com.calmeto.smartclient.custom.GuideDialog;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.DeviceUtils;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.LifeCycleUtils;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetUtils;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.vender.VendermainAct;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Screen that is opened unless goToActivity picks another one from a remembered, non-demo
	 * login.
	 */
	private Class<?> targetActivity = LogoMainActivity.class;
	private RelativeLayout layout_2;
	private String videoUrl;
	private CustomVideoView video;
	// 用于判断是否是注销前登录成功的用户，即重新登录还是进入登录界面
	private String username = null;
	private String password = null;
	/**
	 * Role from the last successful login reply: 0 owner, 1 or 2 vendor or admin, 8 when the
	 * activity was opened from a push. It stays -1 when no login succeeded, which also makes
	 * pushAction return at once.
	 */
	private int goToFlag = -1;
	private String isRemember, pushFlag;
	private String isDemoPlantTemp;// 保存此用户是否是示例电站
	private boolean isDemoPlant;
	/**
	 * True only when the stored "remember" value parses to 1; a non-numeric stored value makes
	 * Integer.parseInt throw in initView.
	 */
	Boolean isLoginAuto = false;
	private Context context;
	String imgUrl = "";//欢迎页的图片
	private LinearLayout btnLayout;
	private TextView btnJump;
	private TextView btnEnter, countDown;
	private String keyValue;

	private boolean isShowJumpBtn = false;
	/**
	 * Seconds left on the countdown; myHandler lowers it by one per tick.
	 */
	private long showTime = 5;
	/**
	 * 欢迎页URL
	 */
	private String linkUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppThemeFullScreen);
		setContentView(R.layout.activity_welcome);
		context = this;
		initView();
	}

	private void initView() {
		// Decodes the bundled guide picture as RGB_565, which uses 2 bytes per pixel, and closes
		// the stream right after decoding.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream in = context.getResources().openRawResource(R.drawable.guide);
		Bitmap bm = BitmapFactory.decodeStream(in, null, opt);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapDrawable bd = new BitmapDrawable(bm);
		layout_2 = (RelativeLayout) findViewById(R.id.layout_bg);
		layout_2.setBackgroundDrawable(bd);
		btnLayout = (LinearLayout) findViewById(R.id.layout);
		video = (CustomVideoView) findViewById(R.id.welcome_video_play);
		btnJump = (TextView) findViewById(R.id.jump_tv);
		countDown = (TextView) findViewById(R.id.time_tv);
		lineView = findViewById(R.id.line_view);
		btnEnter = (TextView) findViewById(R.id.btn_enter);
		btnJump.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
		countDown.setVisibility(View.GONE);
		btnJump.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		btnEnter.setOnClickListener(this);
		layout_2.setClickable(false);
		btnEnter.setVisibility(View.INVISIBLE);
		btnLayout.setVisibility(View.INVISIBLE);
		// 获得shareP里的值
		username = (String) SharedPreferencesUtils.get(context, "username");
		password = (String) SharedPreferencesUtils.get(context, "pass");
		isDemoPlantTemp  = (String) SharedPreferencesUtils.get(context, "isDemoPlant");
		isRemember = (String) SharedPreferencesUtils.get(context, "remember");
		// Only a non-empty "isPush" extra changes isPush; parseBoolean yields true only for "true"
		// in any letter case.
		pushFlag = getIntent().getStringExtra("isPush");
		if (!TextUtils.isEmpty(pushFlag)) {
			isPush = Boolean.parseBoolean(pushFlag);
		}
		if (!TextUtils.isEmpty(isRemember)) {
			isLoginAuto = Integer.parseInt(isRemember) == 1 ? true : false;
		}

		if (!TextUtils.isEmpty(isDemoPlantTemp)) {
			isDemoPlant= Boolean.parseBoolean(isDemoPlantTemp);
		}
		if (!TextUtils.isEmpty(pushFlag)) {
			isPush = Boolean.parseBoolean(pushFlag);
		}

		// The silent login runs only when both name and password are stored; otherwise goToFlag
		// stays -1 and the countdown ends on LogoMainActivity.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			loginIn();//获取最新的用户信息
		} 
		getPic();
		setControllor();
	}

	private void goToActivity() {
		// The role decides the target only when "remember" is on and the plant is not a demo;
		// otherwise targetActivity keeps its current value.
		if (isLoginAuto && !isDemoPlant) {// 是否保存密码
			switch (goToFlag) {
			case 0:
				targetActivity = HomeActivi.class;
				break;
			case 1:
			case 2:
				targetActivity = VendermainAct.class;
				break;
			case 8:
			targetActivity = AlarmDetailActivity.class;
				break;
			default:
				targetActivity = LogoMainActivity.class;
				break;
			}
		}
    if(pause)
	{
		pause=true;
	}

    // Queries the push status for the chosen role before leaving; a goToFlag of -1 sends nothing.
    pushAction(goToFlag);

	// finish removes the splash from the back stack, so Back on the target screen does not return
	// here.
	Intent home = new Intent(WelcomeActivity.this, targetActivity);
	startActivity(home);
	finish();
	}

	private String systemlogin_url = "";

	/**
	 * 登录的方法
	 */
	private void loginIn() {
		LifeCycleUtils.AbnormalExitDeal(this);
		try {
			// Both fields are overwritten: username becomes its URL-encoded form and password its
			// lowercase SHA-1 hex, so the plain values are no longer held after this call.
			username = URLEncoder.encode(username, "UTF-8");
			String salt = System.currentTimeMillis() + "";
			String params = Misc.printf2Str("&action=auth&usr=%s&company-key=%s", username, "YOUR_COMPANY_KEY");
			password = Misc.sha1StrLowerCase(password.getBytes());
			// The signature is the SHA-1 of salt, hashed password and query string joined
			// together; for salt "123" the hashed text is "123", then the password hash, then
			// "&action=auth&usr=...".
			String sign = Misc.sha1StrLowerCase((salt + password + params).getBytes());
			systemlogin_url = Misc.printf2Str("http://android.monitor.example/public/?sign=%s&salt=%s%s", sign, salt,
					params);
			// The URL string is also the reply key, because handler compares message.what with
			// systemlogin_url.hashCode().
			NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, systemlogin_url, true, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picasso callback; success and failure both set the background and then call setControllor.
	 */
	private Target target = new Target() {
		@Override
		public void onBitmapFailed(Drawable arg0) {
			layout_2.setBackgroundResource(R.drawable.guide);
			setControllor();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom arg1) {
			L.i("onBitmapLoaded》》》》");
			layout_2.setBackgroundDrawable(new BitmapDrawable(bitmap));
			setControllor();
		}

		@Override
		public void onPrepareLoad(Drawable paramDrawable) {
			L.i("onPrepareLoad》》》》");
		}

	};

	/**
	 * 根据数据设置控制条的显示及方法
	 */
	private void setControllor() {
		L.e("showTime>>>>>:" + showTime);
		btnLayout.setVisibility(View.VISIBLE);
		btnJump.setVisibility(View.VISIBLE);
		// A showTime equal to timeControl hides the countdown; any other value shows it and starts
		// a new MyThread.
		if (showTime != timeControl) {
			countDown.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			countDown.setVisibility(View.VISIBLE);
			countDown.setText(showTime + " s ");
			thread = new MyThread();
			thread.start();
		} else {
			countDown.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		// isShowJumpBtn alone decides whether the enter button shows and whether background taps
		// count.
		if (isShowJumpBtn) {
			btnEnter.setVisibility(View.VISIBLE);
			layout_2.setClickable(true);
		}
		L.e("welcome是否响应图片点击事件" + isShowJumpBtn);
	}

	/**
	 * 获取欢迎页图片
	 */
	private void getPic() {
		// With an empty imgUrl the bundled guide is shown and Picasso is not called, so target's
		// callbacks never run.
		if (TextUtils.isEmpty(imgUrl)) {
			layout_2.setBackgroundResource(R.drawable.guide);
			return;
		}

		try {
			Picasso.with(context)//上下文
					.load(imgUrl)//图片地址
					.placeholder(R.drawable.guide)//加载过程显示的图
					.error(R.drawable.guide)//加载失败显示的图
					.into(target);//图片显示view
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 查询是否开启推送消息
	 */
	private String pushStausUrl = "";


	public void pushAction(int goToFlag){
		if (goToFlag==-1)
		{
			return;
		}
		// Clears the stored flag first, so a failed or missing reply leaves no stale value behind.
		SharedPreferencesUtils.setData(context, "isPushOpen",null);
		String params = Misc.printf2Str("&action=webQueryUsrMessageOpenStatus");
		// Flag 0 uses the owner URL; every other flag, including 8 after a push, uses the vendor
		// URL.
		if (goToFlag == 0) {
			pushStausUrl = Utils.ownervenderfomaturl(context,params);
		} else {
			//供货商登录
			pushStausUrl = Utils.venderfomaturl(context,params);
		}
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, pushStausUrl, false, "");
	}

	/**
	 * 保存账户信息
	 * @param type 账户类型owner/vender
	 */
	private void saveAccountMsg(String type, JSONObject obj) {
		if (TextUtils.isEmpty(type) || obj == null) {
			return;
		}
		String role = "role";
		String venderToken = "venderToken";
		String secret = "secret";
		String vensecret = "vensecret";
		String venderrol = "venderrol";
		String dat = "dat";
		String vendat = "vendat";
		String token = "token";
		int intRole = obj.optInt(role);

		// Vendor and admin roles use separate keys; for role 2 the value 2 goes under "venderrol",
		// the token under "venderToken", and the old "role" entry is removed.
		if (intRole == 1 || intRole == 2) {
			SharedPreferencesUtils.removeData(context, role);
			role = venderrol;
			token = venderToken;
			secret = vensecret;
			dat = vendat;
		} else {
			SharedPreferencesUtils.removeData(context, venderrol);
		}

		SharedPreferencesUtils.setData(context, "type", type);
		SharedPreferencesUtils.setsum(context, role, intRole);
		SharedPreferencesUtils.setData(context, token, obj.optString("token"));
		SharedPreferencesUtils.setData(context, secret, obj.optString("secret"));
		SharedPreferencesUtils.setData(context, dat, obj.toString());
	}

	Message msg = null;
	volatile boolean isIn;
	String updateTokenUrl = "";
	GuideDialog dialog = null;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// Replies are told apart by matching message.what against the hashCode of the URL each
			// request was sent to.
			if (message.what == pushStausUrl.hashCode()) {
				try {
					JSONObject jsonObject = new JSONObject(message.obj.toString());
					String desc = jsonObject.optString("desc");
					if (desc.equals("ERR_NONE")) {
						JSONObject	dataObject = jsonObject.optJSONObject("dat");
						String uid = dataObject.optString("uid");
						String isPushOpen = dataObject.optString("open");
						// Stores the "open" string exactly as returned; any desc other than
						// ERR_NONE clears the flag instead.
						SharedPreferencesUtils.setData(context, "isPushOpen",isPushOpen+"");
						Boolean 	opne = Boolean.parseBoolean(isPushOpen);
					}
					else {
						SharedPreferencesUtils.setData(context, "isPushOpen",null);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (message.what == systemlogin_url.hashCode()) {
				// 处理登录数据
				try {
					JSONObject loginBack = new JSONObject(message.obj.toString());
					String success = loginBack.optString("desc");
					if (success.equals("ERR_NONE")) {
						JSONObject obj = loginBack.optJSONObject("dat");
						// goToFlag takes the role here, and is replaced by 8 below when the
						// activity was opened from a push.
						goToFlag = obj.optInt("role");
						// 将当前账户设定为默认账户
						// 0 给业主登录 1给供应商登录 2给管理员账号登陆
						String type ="";
						int role = obj.optInt("role");
						if (role == 1 || role == 2) {//供货商/管理员 登录
							type = "1";//账户类型供货商
						} else {
							type = "0";//账户类型业主
						}
						saveAccountMsg(type, obj);


						if (isPush) {
							goToFlag = 8;
						}

					}
					else
					{
						// For this error code only the stored password is removed and goToFlag
						// keeps its value; any other error resets it to -1.
						if (loginBack.optInt("err") == 0x0010)
						{
							SharedPreferencesUtils.removeData(context,"pass");
						}
						else {
							goToFlag = -1;
						}
					}

					// Notifications are cleared on every parsed reply unless the user arrived
					// through a push.
					if (!isPush)//如果不是点击推送消息过来的，则清除状态栏
					{
						DeviceUtils.clearNotification(context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	});

	URL url = null;
	HttpURLConnection urlCon = null;
	InputStream inputStream = null;

	private Thread thread = null;
	private View lineView;

	@Override
	public void onClick(View v) {
		// Every click navigates first, then records which view was tapped.
		goToActivity();

		if (v == btnJump) {
			// Setting isIn ends the worker loop and stops myHandler from navigating a second time.
			isIn = true;
		} else if (v == layout_2) {
			pause = true;
		} else if (v == btnEnter) {
			if (isShowJumpBtn) {
				NetUtils.openBrowser(context, linkUrl);
			}
		}
	}

	private void setVideo() {
		// Builds an android.resource URI from the package name and the raw resource id; the
		// completion listener restarts playback so it loops.
		videoUrl = "android.resource://" + getPackageName() + "/" + R.raw.beep;
		video.setVideoURI(Uri.parse(videoUrl));
		video.setMediaController(new MediaController(context));
		video.start();

		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// 重新播放
				video.start();
			}
		});
	}

	private Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			try {
				// Starting from 5 the label reads 4, 3, 2, 1, 0 after five ticks, and the sixth
				// tick navigates, about six seconds in total.
				if (showTime == 0) {
					if (!WelcomeActivity.this.isIn) {
						WelcomeActivity.this.isIn = true;
						goToActivity();
					}

				} else {
					showTime--;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			countDown.setText(showTime + " s ");
			return false;
		}
	});

	private volatile boolean pause = false;
	private final Object lock = new Object();

	private class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				while (!isIn) {
					// While pause is set the worker parks on lock; the loop checks pause again
					// after each wakeup, so a spurious wakeup just waits again.
					while (pause) {
						onPause();
					}
					try {
						Thread.sleep(1000);
						Message msg = new Message();
						msg.what = 101;
						myHandler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt during sleep ends the loop; onDestroy depends on this.
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		void onPause() {
			synchronized (lock) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Wakes a parked worker only if a click had paused it.
		if (pause) {
			pause = false;
			synchronized (lock) {
				lock.notifyAll();
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Order matters: isIn stops the loop, clearing pause keeps the woken thread from waiting
		// again, the interrupt breaks its sleep, and removing queued ticks prevents navigation
		// after destroy.
		isIn = true;
		pause = false;
		synchronized (lock) {
			lock.notifyAll();
		}
		if (thread != null) {
			thread.interrupt();
		}
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		System.gc();
	}

	/**
	 * Sentinel value for showTime that means no countdown is shown.
	 */
	private static final long timeControl = 0xFFFF;
	Boolean isPush = false;

}
