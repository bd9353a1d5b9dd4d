/*
 * Handles a QR-code login for a scanned key. On open it sends a qrAccept request, and the login
 * button sends qrConfirm. Both requests are built by fomaturl, which signs the parameters with
 * SHA-1 using either the vendor or the normal token and secret from shared preferences. A single
 * handler tells the two replies apart only by comparing msg.what with the hash of loginurl.
 * Anything else is treated as the scan reply.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.smartclient.utils.Utils;

import org.json.JSONObject;

public class QRcodeLoginMainActivity extends BaseActivity {
	private ImageButton ib_back;
	private TextView tv_cancel;
	private Button btn_login;
	private Context context;
	private String key;
	private boolean isvenser=false;
	
	private String sacnurl="";
	private String loginurl ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcodelogin_layout);
		
		// The intent must carry extras containing "key". The isvenser flag is optional and stays
		// false if it cannot be read.
		key = getIntent().getExtras().getString("key");
		try {
			isvenser = getIntent().getExtras().getBoolean("isvenser");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		init();
		initListener();
	}
	
	private void init() {
		context = this;
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		btn_login = (Button) findViewById(R.id.btn_login);
		isScan(0);
	}

	/**
	 * Zero sends the silent qrAccept request. Any other value sends qrConfirm with a "logging in"
	 * progress text.
	 */
	private void isScan(int i) {
		if(i==0){
			String plaincontent = Misc.printf2Str("&action=qrAccept&key=%s", key);
			
			sacnurl = fomaturl(context, plaincontent);
			NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, sacnurl, false, "");
		}else{
			L.e("快捷登录》》》》》》");
			String plaincontent = Misc.printf2Str("&action=qrConfirm&key=%s", key);
			
			loginurl = fomaturl(context, plaincontent);
			NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, loginurl, true, "正在登陆");
		}
	}
	
	/**
	 * Appends the language, then builds the sign as the lowercase SHA-1 of salt + secret + token +
	 * parameters in that order. The salt, token and parameters are also placed in the URL so the
	 * server can recompute the sign.
	 */
	public  String fomaturl(Context context, String plaincontent) {
		plaincontent = Misc.printf2Str("%s&i18n=%s", plaincontent, Utils.getLanguage(context));

		
		String salt = "" + System.currentTimeMillis();
		
		String token ="";
		String secret ="";
		// Vendor mode reads the vendor token and secret. Otherwise the normal login token and
		// secret are used.
		if(isvenser){
			token = SharedPreferencesUtils.getData(context , "venderToken");
			secret = SharedPreferencesUtils.getData(context , "vensecret");
		}else{
			token =SharedPreferencesUtils.getData(context , "token");
			secret =SharedPreferencesUtils.getData(context , "secret");
		}
		String sign = Misc.printf2Str("%s%s%s%s",salt, secret, token, plaincontent);
		sign = Misc.sha1StrLowerCase(sign.getBytes());
		
		String url = Misc.printf2Str("https://android.monitor.example/public/?sign=%s&salt=%s&token=%s%s", sign, salt, token, plaincontent);
		return url;
	}
	
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// loginurl is empty until the login button is tapped, so before then every reply takes
			// the scan branch.
			if (msg.what == loginurl.hashCode()) {
				try {
					JSONObject jsob = new JSONObject(msg.obj.toString());
					if (jsob.optString("desc").equals("ERR_NONE")) {
						CustomToast.longToast(context, R.string.success);
					} else {
						CustomToast.longToast(context, Utils.getErrMsg(context, jsob));
					}
					// The screen closes after the confirm reply whether it succeeded or failed,
					// but not if the reply fails to parse.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				try {
					JSONObject jsob = new JSONObject(msg.obj.toString());
					L.e("扫码返回："+jsob.toString());
					if (!jsob.optString("desc").equals("ERR_NONE")) {
						CustomToast.longToast(context, Utils.getErrMsg(context, jsob));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Returning false lets the Handler's own handleMessage run as well. For a plain
			// Handler that method does nothing.
			return false;
		}
	});
	
	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				isScan(1);
			}
		});
	}


}
