/*
 * Resets a password with two server calls. The first asks for an SMS code for a username and phone
 * number. The second sends the new password together with that code. Each call builds a query,
 * signs the timestamp plus query, and sends it through NetWorkUtil to the shared handler. The
 * handler tells replies apart by comparing msg.what with the hashCode of the stored URL field, so
 * that field must be set before its request is sent. A successful send locks the code button for a
 * 120-second countdown, and a successful reset closes the screen.
 */
package com.calmeto.smartclient.activitys;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.utils.WapConstant;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 找回密码页面
 */
public class ForgetpassAct extends BaseActivity {
	private Context context;
	
	private EditText etUsername,etVerificationCode,etPhone, pwd, pwdAagin;
	private Button tvVerificationCode, surebtn;
	private ImageView back;
	private String phone,userName;
	private LinearLayout layByPhone,layPassword;
	private Dialog sendSmsCodeDialog;
	/**
	 * This is true from a successful code send until the countdown ends. While it is true, the
	 * code button does not send another request.
	 */
	private Boolean isMsgSendSucc = false;
	/**
	 * These are kept as fields because the handler matches each reply by the hashCode of the URL
	 * it was sent with.
	 */
	private String sendMsgUrl = "",
			searchPwdUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_main);
		L.e("circle life", "ForgetpassAct onCreate");
		initView();
		initListener();
	}

	private void initView() {
		context = ForgetpassAct.this;
		back = (ImageView) findViewById(R.id.back);
		layByPhone = (LinearLayout) findViewById(R.id.lay_by_phone);
		etPhone = (EditText) findViewById(R.id.et_phone);
		tvVerificationCode = (Button) findViewById(R.id.tv_verification_code);
		etVerificationCode=(EditText) findViewById(R.id.et_verification_code);
		etUsername=(EditText) findViewById(R.id.et_username);
		layPassword = (LinearLayout) findViewById(R.id.lay_password);
		pwd = (EditText) findViewById(R.id.et_sms_pwd);
		pwdAagin = (EditText) findViewById(R.id.et_sms_pwd_again);
		surebtn = (Button) findViewById(R.id.surebtn);
	}

	private void initListener() {
		tvVerificationCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isMsgSendSucc) {
					tvVerificationCode.setEnabled(true);
					checkPhone();
				} else {
					tvVerificationCode.setEnabled(false);
				}
			}
		});
		surebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in this order: username, phone, both passwords present, each
				// password 6 to 32 characters inclusive, passwords equal, then SMS code. The first
				// failure shows a toast and stops; for example, "abc12" has length 5 and is
				// rejected.
				String udpatePwd = pwd.getText().toString().trim();
				String aginPwd = pwdAagin.getText().toString().trim();
				phone=etPhone.getText().toString().trim();
				String smsCode = etVerificationCode.getText().toString()
						.trim();
				userName=etUsername.getText().toString();
				if (TextUtils.isEmpty(userName)) {
					CustomToast.shortToast(context, R.string.user_name_empty);
					return;
				}
				if(TextUtils.isEmpty(phone)){
					CustomToast.shortToast(context, R.string.search_pwd_phone);
					return;
				}
				if (TextUtils.isEmpty(udpatePwd) || TextUtils.isEmpty(aginPwd)) {
					CustomToast.shortToast(context, R.string.password_empty);
					return;
				}
				if (udpatePwd.length() < 6 || udpatePwd.length() > 32 || aginPwd.length() < 6 || aginPwd.length() > 32) {
					CustomToast.shortToast(context, R.string.regpage_pwd_length_tip);
					return;
				}

				if (!udpatePwd.equals(aginPwd)) {
					CustomToast.shortToast(context, R.string.confirm_password_error);
					// A mismatch clears only the confirmation field, so the first password stays.
					pwdAagin.setText("");
					return;
				}
				if(TextUtils.isEmpty(smsCode)){
					CustomToast.shortToast(context, R.string.search_pwd_id);
					return;
				}
				searchPwd(udpatePwd,smsCode);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void checkPhone() {
		phone = etPhone.getText().toString().trim();
		userName=etUsername.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			CustomToast.shortToast(context, R.string.enter_name);
			return;
		}
		// matches() requires the whole phone string to fit WapConstant.Pattern_Phone before a code
		// is requested.
		Pattern pattern = Pattern.compile(WapConstant.Pattern_Phone);
		Matcher matcher = pattern.matcher(phone);
		if (matcher.matches()) {
			sendMsg();
		} else {
			CustomToast.longToast(context, R.string.phone_number_length_check_tips);
		}
	}
	
	private void sendMsg() {
		
		try {
			Utils.dimissDialogSilently(sendSmsCodeDialog);
			// 生成timestamp

			long time = System.currentTimeMillis();
			String t = time + "";

			// The username is URL-encoded as UTF-8 and the phone is inserted as it is; msgType=2
			// is sent the same way in both requests.
			String condetail = Misc.printf2Str("&action=sendSmsCode&usr=%s&mobile=%s&msgType=2",URLEncoder.encode(userName, "UTF-8"),phone);
			String sig = null;
			// The signature is computed over the timestamp text t directly followed by condetail.
			sig = Misc.sha1StrLowerCase((t + condetail).getBytes());
			// 拼接完整报文
			sendMsgUrl = Misc.printf2Str("http://api.service.example/public/?sign=%s&salt=%s%s",
					sig, t, condetail);
			// The reply reaches handler, which matches it against sendMsgUrl.
			NetWorkUtil.getInstance().startMultiHttpRequestNoCheckToken(context,handler, sendMsgUrl,true,"");
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	private void searchPwd(String password,String code) {
		// The key is the bytes of the hash string, not raw digest bytes. The phone is passed
		// through Misc.rc4enc with this key and then hex-encoded in lowercase to form the pwd
		// parameter.
		byte[] pwdMd5 = Misc.sha1StrLowerCase(password.getBytes()).getBytes();
		String hexString = Misc.byte2HexStr(Misc.rc4enc(phone
				.getBytes(), pwdMd5)).toLowerCase();
		String name = "";
		// If encoding fails, name stays empty and the request is still sent.
		try {
			name = URLEncoder.encode(userName, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 生成timestamp

		long time = System.currentTimeMillis();
		String t = time + "";
		String condetail = Misc
				.printf2Str(
						"&action=smsCodeUpdatePassword&usr=%s&mobile=%s&msgType=2&smsCode=%s&pwd=%s", name,
						phone, code, hexString);
		String sig = Misc
				.sha1StrLowerCase((t + condetail).getBytes());
		// 拼接完整报文
		searchPwdUrl = Misc.printf2Str(
				"http://api.service.example/public/?sign=%s&salt=%s%s",
				sig, t, condetail);
		L.e("Data", "searchPwdUrl request sent");
		NetWorkUtil.getInstance().startMultiHttpRequestNoCheckToken(context,handler, searchPwdUrl,true,"");
	
	}
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			JSONObject json;
			// Every request rebuilds its URL with a new timestamp, so only the reply to the latest
			// request of each kind can match here.
			if (msg.what == sendMsgUrl.hashCode()) {
				try {
					json = new JSONObject(msg.obj.toString());
					// A reply counts as success only when desc is "ERR_NONE"; any other value
					// shows the text from Utils.getErrMsg.
					if (json.optString("desc").equals("ERR_NONE")) {
						L.e("Data", "发送短信验证码：---" + json.toString());
						JSONObject jsonDat = json.optJSONObject("dat");
						CustomToast.longToast(context, R.string.search_pwd_code_send_succ);
						// After a successful send, the button is disabled and grayed, and the
						// password fields are shown.
						isMsgSendSucc = true;
						tvVerificationCode.setBackgroundResource(com.calmeto.wificonfig.R.color.gray);
						tvVerificationCode.setEnabled(false);
						layPassword.setVisibility(View.VISIBLE);
						// 执行下面方法表示现在验证码还存活
						CountDownTimer smsCodeTimer = new CountDownTimer(120000,
								1) {
							@Override
							public void onTick(long millisUntilFinished) {
								tvVerificationCode.setText("剩余"
										+ millisUntilFinished
										/ 1000 + " s");
							}

							@Override
							public void onFinish() {
								// When the countdown ends, the flag is cleared and the button is
								// usable again.
								isMsgSendSucc = false;
								tvVerificationCode
										.setText(R.string.search_pwd_get_verification_code);
								tvVerificationCode.setEnabled(true);
								tvVerificationCode
								.setBackgroundResource(R.drawable.btnhinshapeborder);
							}
						};
						smsCodeTimer.start();
					} else {
						String errMsg=Utils.getErrMsg(context,json);
						CustomToast.longToast(context, errMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (msg.what == searchPwdUrl.hashCode()) {
				try {
					json = new JSONObject(msg.obj.toString());
					if (json.optString("desc").equals("ERR_NONE")) {
						L.e("Data", "发送短信验证码、密码到服务器重置密码：---" + json.toString());
						CustomToast.longToast(context, R.string.reset_pwd_success);
						// A successful reset closes the screen.
						ForgetpassAct.this.finish();
					} else {
						String errMsg=Utils.getErrMsg(context,json);
						CustomToast.longToast(context, errMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			// Returning false lets the Handler's own handleMessage also receive the message.
			return false;
		}
	});
}
