/*
 * Shows the recharge result screen. Both the end view and the continue button simply close it, and
 * the contact button tries to start a phone call to customer service.
 */
package com.calmeto.smartclient.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;

//充值结果界面
public class OrderRechargeResultActivity extends BaseActivity implements View.OnClickListener {

	private Button rechargeContinueBtn;
	private Button contactServiceBtn;
	private View endView;
	private static final String PHONE_CUSTOM_SERVICE = "tel:000-0000000";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_result);
		
		initView();
		initData();
	}
	
	private void initData() {
		endView.setOnClickListener(this);
		rechargeContinueBtn.setOnClickListener(this);
		contactServiceBtn.setOnClickListener(this);
	}

	private void initView() {
		endView = findViewById(R.id.rl_end);
		
		rechargeContinueBtn = (Button) findViewById(R.id.btn_recharge_continue);
		contactServiceBtn = (Button) findViewById(R.id.btn_contact_custom_service);
	}



	@Override
	public void onClick(View v) {
		// The end view and the continue button behave the same way; each one finishes the
		// activity.
		if (v == endView) {
			finish();
		} else if (v == rechargeContinueBtn) {
			finish();
		} else if (v == contactServiceBtn) {
			callCustomService();
		}
	}

	/**
	 * ACTION_CALL starts the call directly, which needs the CALL_PHONE permission. Without it
	 * startActivity throws a SecurityException, which is caught here and only printed.
	 */
	private void callCustomService() {
		try{
		        Intent intent = new Intent();
		        intent.setAction(Intent.ACTION_CALL);
		        intent.setData(Uri.parse(PHONE_CUSTOM_SERVICE));
		        startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
