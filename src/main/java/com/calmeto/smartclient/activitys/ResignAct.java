/*
 * Runs the account registration screen. It checks the form fields, sends a signed "reg" request
 * and, when that succeeds, sends an "auth" request with the same credentials. After a successful
 * login it saves the session in shared preferences and opens the vendor or home screen depending
 * on the returned role. The scan button asks for camera permission, starts CaptureActivity with
 * request code 100 and puts the scanned code into the PN field. Both responses come to one
 * Handler, which tells them apart by comparing msg.what with the hashCode of the url or
 * systemlogin_url field, so each field must be set before its request starts.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.Zxing.CaptureActivity;
import com.calmeto.smartclient.custom.CommonDialog;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.PermissionPageUtils;
import com.calmeto.smartclient.utils.PermissionUtils;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.utils.WapConstant;
import com.calmeto.smartclient.vender.VendermainAct;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ResignAct extends BaseActivity {
	private EditText entername_edt, enter_emill_edt,enter_pass_edt,sure_pass_edt,enter_number_edt,enter_pn_edt;
	private Button redign_btn;
	private Context context;
	private ImageView back;
	private RelativeLayout back_lay;
	private ImageButton scanBtn;
	CustomProgressDialog dialog;

	/**
	 * Set when the registration request is built and read later by ToLogin and the login branch of
	 * the handler, so they carry the credentials across the two requests.
	 */
	private String username,password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resign_main);
		initview();	
	}

	private void initview() {
		this.context = this;
		back = (ImageView) findViewById(R.id.back);
		back_lay = (RelativeLayout) findViewById(R.id.back_lay);
		entername_edt = (EditText) findViewById(R.id.entername_edt);
		enter_emill_edt = (EditText) findViewById(R.id.enter_emill_edt);
		enter_pass_edt = (EditText) findViewById(R.id.enter_pass_edt);
		sure_pass_edt = (EditText) findViewById(R.id.sure_pass_edt);
		enter_number_edt = (EditText) findViewById(R.id.enter_number_edt);
		enter_pn_edt = (EditText) findViewById(R.id.enter_pn_edt);
		redign_btn = (Button) findViewById(R.id.redign_btn);
		scanBtn  = (ImageButton) findViewById(R.id.scan_btn);
		dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);
		// The registration is skipped whenever Utils.isFastClick() returns true.
		redign_btn.setOnClickListener(v -> {
			if (!Utils.isFastClick()){
				resingn();
			}
		});
		scanBtn.setOnClickListener(v -> {
			PermissionUtils.requestPermission(context, new PermissionUtils.IPermissionListener() {
				@Override
				public void permissionGranted() {
					// The PN field is cleared first so that it only holds a value from the new
					// scan.
					enter_pn_edt.setText("");
					Intent intent = new Intent(ResignAct.this, CaptureActivity.class);
					Bundle bundle = new Bundle();
					// The caller's class name and login=false are passed to CaptureActivity.
					// Request code 100 must match the check in onActivityResult.
					bundle.putString("class", ResignAct.this.getClass().getName());
					L.d("tag","class:>>>>>>>>>>"+ResignAct.this.getClass().getName());
					bundle.putBoolean("login",false);
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
				}

				@Override
				public void permissionDenied() {
					// When permission is denied, confirming the dialog opens the permission
					// settings page and cancelling shows a toast about scanning for registration.
					new CommonDialog(context, R.style.CommonDialog, getString(R.string.permission_camera_add_collorter_msg), (dialog, isConfirmed) -> {
						Utils.dimissDialogSilently(dialog);
						if (isConfirmed){
							new PermissionPageUtils(context).jumpPermissionPage();

						}else {
							CustomToast.longToast(context,R.string.permission_reg_scan);
						}
					}).show();
				}
			},getString(R.string.no_camera_permission),PERMISSION_CAMERA);
		});
		back_lay.setOnClickListener(v -> finish());
	}
	/**
	 * Server error codes. Only ERR_INVALID_PN is compared in the handler below.
	 */
	private int ERR_FORMAT_ERROR=6,ERR_MISSING_PARAMETER=7,ERR_INVALID_PN=259,ERR_USR_EXISTED=519,ERR_PN_REGISTER=520,ERR_PASSWORD_VERIF_FAIL=16;
	/**
	 * Checks the fields in a fixed order and stops at the first failure with its own toast. Only
	 * then does it hash the password and build and send the signed registration request.
	 */
	private void resingn() {
		String name = entername_edt.getText().toString();
		String email = enter_emill_edt.getText().toString().trim();
		String pass = enter_pass_edt.getText().toString().trim();
		String surepass = sure_pass_edt.getText().toString().trim();
		String namber = enter_number_edt.getText().toString().trim();
		String pn = enter_pn_edt.getText().toString().trim();
		// The name is not trimmed, so leading and trailing spaces count toward the 2 to 32
		// character limit.
		if (TextUtils.isEmpty(name) || name.length() < 2 || name.length() > 32) {
			CustomToast.longToast(context, R.string.regpage_name_tip);
			return;
		}
		if (TextUtils.isEmpty(email)) {
			CustomToast.longToast(context, R.string.regpage_email_length_tip);
			return;
		} else if (!Pattern.compile(WapConstant.Pattern_Email).matcher(email).matches()) {
			CustomToast.longToast(context, R.string.regpage_email_format_tip);
			return;
		}

		if (TextUtils.isEmpty(pass)||pass.length() < 6 || pass.length() > 32) {
			CustomToast.longToast(context, R.string.regpage_pwd_length_tip);
			return;
		}

		if (!pass.equals(surepass)) {
			CustomToast.longToast(context, R.string.regpage_pwd_inconstent_tip);
			return;
		}

		// namber is already trimmed, so the extra trim() calls change nothing. The allowed range
		// is 6 to 32 characters.
		if (TextUtils.isEmpty(namber.trim()) || namber.trim().length() < 6 || namber.trim().length() > 32) {
			CustomToast.longToast(context, R.string.regpage_phone_length_tip);
			return;
		}

		if (TextUtils.isEmpty(pn)) {
			CustomToast.longToast(context, R.string.regpage_collector_pn_tip);
			return;
		}
		if (!Utils.checkPnFormat(pn)){
			CustomToast.longToast(this,R.string.regpage_collector_pn_tip);
			return;
		}
		// The phone number is URL-encoded before it goes into the parameter string. UTF-8 is
		// always supported by Java, so the catch is not expected to run.
		try {
			namber = URLEncoder.encode(namber,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String paramStr;
		// The current time in milliseconds becomes the salt and is also the first part of the
		// signed text.
		String utcTimestr = System.currentTimeMillis() + "";
		String pwdSha1 = Misc.sha1StrLowerCase(pass.getBytes());
		// password hash encrypted with the SHA-1 of the collector PN
		byte[] pwdForRegister = Misc.rc4enc(Misc.sha1StrLowerCase(pn.getBytes()).getBytes(), pwdSha1.getBytes());
        // The progress dialog is shown here and dismissed by the handler when the response
        // arrives.
        Utils.showDialogSilently(dialog);
        try {
			// Takes the ninth entry (index 8) of money_array and keeps the text between the first
			// "(" and the following ")". For example, an entry "Dollar (USD)" gives "USD" as the
			// currency.
			String str = getResources().getStringArray(R.array.money_array)[8];
			String moneytriple = str.substring(str.indexOf("(") + 1, str.indexOf(")"));
			// Only the name is URL-encoded here. The pwd value is the lowercase hex of the
			// encrypted password hash, and the phone number was encoded earlier.
			paramStr = Misc.printf2Str("&action=reg&usr=%s&pwd=%s&mobile=%s&email=%s&sn=%s&company-key=%s&timezone=%s&unitProfit=%s&currency=%s",
                    URLEncoder.encode(name,"UTF-8"), Misc.byte2HexStr(pwdForRegister).toLowerCase(), namber, email, pn, "YOUR_COMPANY_KEY",-10800, "0.8",moneytriple);
            username = name;
            // Reads the same trimmed password as pass. It is kept in plain form because ToLogin
            // hashes it again and the login branch stores it.
            password = enter_pass_edt.getText().toString().trim();
			// sign is the lowercase SHA-1 of the timestamp, the password hash and paramStr joined
			// in that order. The timestamp goes in as salt and paramStr follows directly, so
			// changing any part or its order changes the signature.
			url = Misc.printf2Str("http://android.portal.example/public/?sign=%s&salt=%s%s", Misc.sha1StrLowerCase((utcTimestr + pwdSha1 + paramStr).getBytes()), utcTimestr, paramStr);
			// The reply comes back through handler. The url field keeps this exact string so the
			// handler can match it.
			NetWorkUtil.getInstance().startMultiHttpRequestNoCheckToken(context,handler, url, true,"");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    private String url = "";
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Registration reply. Success is decided by desc being "ERR_NONE", not by the err
			// code, and it leads straight into an automatic login.
			if (msg.what==url.hashCode()) {
				try {
					Gson gson = new Gson();
					Rsp rsp = gson.fromJson(msg.obj.toString(), Rsp.class);
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int err=jsonObject.optInt("err");
					if (jsonObject.optString("desc").equals("ERR_NONE")){

						ToLogin(username,password);
					}else {
						// Code 259 gets its own PN message. Any other failure is turned into text
						// by Utils.getErrMsg.
						if (err==ERR_INVALID_PN){
							CustomToast.longToast(context,R.string.pn_error);
						}else {
							CustomToast.longToast(context,Utils.getErrMsg(context, rsp));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					// The dialog is dismissed whether parsing succeeds or throws.
					Utils.dimissDialogSilently(dialog);
				}
			}else if(msg.what==systemlogin_url.hashCode()){
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.optString("desc").equals("ERR_NONE")){
						SharedPreferencesUtils.setData(context, "username", username);
						SharedPreferencesUtils.setData(context, "pass", password);
						SharedPreferencesUtils.setData(context, "isLogin", "true");
						SharedPreferencesUtils.setData(context, "remember", "1");
						JSONObject dat = jsonObject.optJSONObject("dat");
						Class gotoClass = HomeActivi.class;
						Bundle bundle = new Bundle();
						// Roles 1 and 2 go to VendermainAct with the raw dat and username as
						// extras and saved type "1". Every other role goes to HomeActivi with type
						// "0".
						if (dat.optInt("role")==1||dat.optInt("role")==2){
							gotoClass = VendermainAct.class;
							bundle.putString("dat", jsonObject.optString("dat"));
							bundle.putString("uname", username.toString().trim());
							saveAccountMsg("1",dat);
						}else {
							saveAccountMsg("0",dat);
						}
						Intent intent = new Intent(context, gotoClass);
						intent.putExtras(bundle);
						startActivity(intent);
						// Finishing means Back from the next screen does not return to this form.
						finish();
					}else {
						CustomToast.longToast(context,Utils.getErrMsg(context, jsonObject));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Runs for every message, including ones that match neither URL.
			Utils.dimissDialogSilently(dialog);
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.d("fdf>>>>>>>>>>>>>>>>>>");
		// Only results for request code 100 from the scanner are handled.
		if (resultCode == RESULT_OK && requestCode == 100){
			String code = data.getStringExtra("code");
			// A non-empty code is trimmed. The scanned code then replaces the PN field and the
			// cursor moves to its end.
			if (!TextUtils.isEmpty(code)) {
				code = code.trim();
			}
			L.d("saoma", "code>>>>>>>" + code);
			enter_pn_edt.setText(code);
			enter_pn_edt.setSelection(enter_pn_edt.getText().length());
		}
	}

	/**
	 * Holds the latest login URL so the handler can recognise the auth reply by its hashCode.
	 */
	private String systemlogin_url = "";
	/**
	 * Sends the "auth" request. The password never appears in the parameters. It only enters the
	 * signature through its SHA-1, built the same way as in resingn.
	 */
	private void ToLogin(String usr, String pwd){
		Utils.showDialogSilently(dialog);
		try {

			String pwdSha1 = Misc.sha1StrLowerCase(pwd.getBytes());

			String utcTimestr = System.currentTimeMillis() + "";
			String paramStr = Misc.printf2Str("&action=auth&usr=%s&company-key=%s", URLEncoder.encode(usr, "UTF-8"), "YOUR_COMPANY_KEY");
			systemlogin_url = Misc.printf2Str("http://android.portal.example/public/?sign=%s&salt=%s%s", Misc.sha1StrLowerCase((utcTimestr + pwdSha1 + paramStr).getBytes()), utcTimestr, paramStr);
			NetWorkUtil.getInstance().startMultiHttpRequestNoCheckToken(context,handler, systemlogin_url, true,"");
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Stores the login data under role-specific keys. Roles 1 and 2 use venderrol, venderToken,
	 * vensecret and vendat and remove "role". Other roles use role, token, secret and dat and
	 * remove venderToken. Nothing is written if type is empty or dat is null.
	 */
	private void saveAccountMsg(String type,JSONObject dat) {
		if (!TextUtils.isEmpty(type)&&dat!=null){
			String role= "role",token="venderToken",secret="vensecret",vendat="vendat";
			int venderrol = dat.optInt("role");
			if (venderrol==1||venderrol==2){
				SharedPreferencesUtils.removeData(context, "role");
				role = "venderrol";
			}else {
				token="token";
				secret="secret";
				vendat = "dat";
				SharedPreferencesUtils.removeData(context, "venderToken");
			}
			SharedPreferencesUtils.setData(context, "type", type);
			SharedPreferencesUtils.setsum(context, role, venderrol);
			SharedPreferencesUtils.setData(context, token, dat.optString("token"));
			SharedPreferencesUtils.setData(context, secret, dat.optString("secret"));
			SharedPreferencesUtils.setData(context, vendat, dat.toString());
		}
	}
}
