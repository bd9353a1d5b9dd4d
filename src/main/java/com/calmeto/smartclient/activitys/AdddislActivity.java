/*
 * Creates a sub-account: a distributor when the launching intent's usertyple extra is true,
 * otherwise a plant owner. The confirm button validates the form with check, then derives the
 * password field. It SHA-1 hashes the password, runs it through Misc.rc4enc with the saved
 * vensecret and hex-encodes the bytes. Both add paths store their URL in AddDisturl before
 * starting the request, and the shared handler matches the reply by that URL's hash code. On
 * success the screen returns result -1 to the caller and closes.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.utils.WapConstant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 添加子账号的界面 用户类型 小代理或者电站拥有者
 *
 */
public class AdddislActivity extends BaseActivity {

	private Context context;
	private TextView typle;
	private EditText nameed, passed, makesure_pass, emailed, phoneed;
	private Button sure;
	/**
	 * Read from the intent extras, which must be present; true selects the distributor label and
	 * AddDist, false the plant-owner label and AddplantOwner.
	 */
	private boolean uesrtyple;
	private RelativeLayout leftview;
	CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adddismain);
		initview();
	}

	private void initview() {
		// The progress dialog is shown when a request starts and dismissed by the handler.
		dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);
		context = this;
		uesrtyple = getIntent().getExtras().getBoolean("usertyple"); // true
																		// 小代理
																		// 添加
		leftview = (RelativeLayout) findViewById(R.id.leftview);
		typle = (TextView) findViewById(R.id.typle);

		nameed = (EditText) findViewById(R.id.nameed);
		passed = (EditText) findViewById(R.id.passed);
		makesure_pass = (EditText) findViewById(R.id.makesure_pass);
		emailed = (EditText) findViewById(R.id.emailed);
		phoneed = (EditText) findViewById(R.id.phoneed);

		sure = (Button) findViewById(R.id.sure);
		if (uesrtyple) {
			typle.setText(getResources().getString(R.string.jinxiaos));
		} else {
			typle.setText(getResources().getString(R.string.dianzhanyezhu));
		}
		setonclinck();
	}

	private void setonclinck() {
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same form serves both account types; only the action that is sent differs.
				if (uesrtyple) { // 添加经销商
					AddDist();
				} else { // 添加电站拥有者
					AddplantOwner();
				}
			}
		});
		leftview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 添加经销商
	 */
	String AddDisturl = "";

	/**
	 * AddDisturl is shared by both add paths and holds the most recent request URL, which the
	 * handler compares by hash code.
	 */
	private void AddDist() {
		String username = nameed.getText().toString().trim();
		String email = emailed.getText().toString().trim();

		String password = passed.getText().toString().trim();
		String passwordSecond = makesure_pass.getText().toString().trim();
		String phone = phoneed.getText().toString().trim();
		// check shows its own toast on the first failing rule, so a false result just returns
		// without a request.
		boolean flag = check(username, email, password, passwordSecond, phone);
		if (!flag) {
			return;
		} else {
			try {
				// Only the username is URL-encoded; email and phone go into the action as typed.
				username = URLEncoder.encode(username, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The password becomes its lowercase SHA-1 hex string, whose bytes are passed with the
			// saved vensecret to Misc.rc4enc. The result is hex-encoded and lowercased before it
			// is sent. The log records only whether vensecret exists.
			String pwd = Misc.sha1StrLowerCase(password.getBytes());
			String vendersecret = SharedPreferencesUtils.get(context, "vensecret");
			L.e("dwb", "vensecret present:" + (vendersecret != null));
			byte[] rc4key = Misc.rc4enc(vendersecret.getBytes(), pwd.getBytes());
			// 再转为16进制的string
			String rc4keystr0 = Misc.byte2HexStr(rc4key);

			if (Utils.vcode == null) {
				L.e("dwb", "vcode:" + Utils.vcode);
			}
			// The vcode comes from the static Utils.vcode and loses one trailing comma, so "a,b,"
			// becomes "a,b"; a null value is logged first.
			String vcode = Utils.vcode;
			if (vcode != null) {
				if (vcode.endsWith(",")) {
					vcode = vcode.substring(0, vcode.length() - 1);
				}
			}
			// Only the distributor action carries vcode.
			String action = Misc.printf2Str("&action=addDist&usr=%s&pwd=%s&email=%s&mobile=%s&vcode=%s", username,rc4keystr0.toLowerCase(), email, phone, vcode);

			
			String url = Utils.venderfomaturl(context, action);
			AddDisturl = url;

			Utils.showDialogSilently(dialog);
			// A single request whose reply is delivered to handler.
			NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, url, false,
					"电站数据加载中...");
		}

	}

	/**
	 * 添加电站拥有者的
	 */
	private void AddplantOwner() {

		String username = nameed.getText().toString().trim();
		String email = emailed.getText().toString().trim();

		String password = passed.getText().toString().trim();
		String passwordSecond = makesure_pass.getText().toString().trim();
		String phone = phoneed.getText().toString().trim();
		boolean flag = check(username, email, password, passwordSecond, phone);
		if (!flag) {
			return;
		} else {
			try {
				username = URLEncoder.encode(username, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.currentTimeMillis();
			String pwd = Misc.sha1StrLowerCase(password.getBytes());
			String vendersecret = SharedPreferencesUtils.get(context, "vensecret");
			L.e("dwb", "vensecret present:" + (vendersecret != null));
			byte[] rc4key = Misc.rc4enc(vendersecret.getBytes(), pwd.getBytes());
			// 再转为16进制的string
			String rc4keystr0 = Misc.byte2HexStr(rc4key);

			// The plant-owner action is the distributor one without vcode.
			String action = Misc.printf2Str("&action=addPlantOwner&usr=%s&pwd=%s&email=%s&mobile=%s", username,
					rc4keystr0.toLowerCase(), email, phone);
			String url = Utils.venderfomaturl(context, action);
			AddDisturl = url;

			Utils.showDialogSilently(dialog);
			NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, url, false,
					"电站数据加载中...");
		}

	}

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// On ERR_NONE the caller gets result -1, which equals Activity.RESULT_OK, and the
			// screen closes; other replies show Utils.getErrMsg text. Parse errors are printed,
			// and the dialog is dismissed for every message.
			if (msg.what == AddDisturl.hashCode()) {
				try {
					JSONObject ob = new JSONObject(msg.obj.toString());
					if (ob.optString("desc").equals("ERR_NONE")) {
						CustomToast.longToast(context, R.string.success);
						AdddislActivity.this.setResult(-1);
						finish();
					} else {
						CustomToast.longToast(context, Utils.getErrMsg(context, ob));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Utils.dimissDialogSilently(dialog);
			return false;
		}
	});

	/**
	 * 验证所填的信息
	 */
	private Boolean check(String username, String email, String password, String passwordSecond, String phone) {
		// Rules run in order, and the first failure shows its toast and returns false. The
		// username must be 2 to 32 characters after trimming, so "ab" passes and "a" fails. The
		// password must be 6 to 32 characters, and the confirmation must equal it.
		if (TextUtils.isEmpty(username) || username.length() < 2 || username.length() > 32) {
			CustomToast.longToast(context, R.string.regpage_name_tip);
			return false;
		}

		if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 32) {
			CustomToast.longToast(context, R.string.regpage_pwd_length_tip);
			return false;
		}

		if (!password.equals(passwordSecond)) {
			CustomToast.longToast(context, R.string.regpage_pwd_inconstent_tip);
			return false;
		}

		/*
		 * 邮箱需要验证 格式
		 */
		if (TextUtils.isEmpty(email)) {
			// An empty email fails first; otherwise the whole address must match
			// WapConstant.Pattern_Email, and a mismatch uses Utils.showToast instead of
			// CustomToast.
			CustomToast.longToast(context, R.string.regpage_email_length_tip);
			return false;

		} else {
			Pattern p = Pattern.compile(WapConstant.Pattern_Email);
			Matcher m = p.matcher(email);
			if (!m.matches()) {
				Utils.showToast(context, R.string.regpage_email_format_tip);
				return false;
			}
		}

		// The phone is only length-checked, 6 to 32 characters, with no check on its digits.
		if (TextUtils.isEmpty(phone) || phone.length() < 6 || phone.length() > 32) {
			CustomToast.longToast(context, R.string.regpage_phone_length_tip);
			return false;
		}

		return true;
	}

}
