/*
 * Shows a chosen GPRS tariff package and the collector list passed in the intent, works out the
 * order total, and on confirm asks the server for a recharge order whose payment fields are handed
 * to the WeChat SDK as a PayReq. onCreate reads the extras, then initViews finds the views and
 * initData fills them and attaches click listeners. Tapping the WeChat row toggles the radio
 * button and whether the confirm button is enabled. Confirm calls gprsRechargeClient, which stores
 * the request URL in gprsRechargeClientUrl; the handler uses that URL's hash to recognise the
 * reply, passes it to handleChargeResult, and then reattaches the confirm listener.
 */
package com.calmeto.smartclient.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.GPRSTariffPackageBean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

//订单确认扫描界面
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener{

	private Button confirmBtn;
	private View backRl;
	private TextView priceTv;
	private TextView packageDescTv;
	private TextView collectorCountTv;
	private TextView orderPriceTv;
	private RelativeLayout layoutWechart;
	private RadioButton btnWechart;
	private Context context;
	private IWXAPI msgApi;
	private Dialog loadingDialog;

	private ArrayList<String> pns;
	/**
	 * Read from the intent. Its sellPrice is parsed as a double for the total, and its number is
	 * sent as the tariffPackage parameter.
	 */
	private GPRSTariffPackageBean selectedPackage;

	public static final String EXTRA_GPRS_PACKAGE = "com.calmeto.smartclient.activitys.OrderConfirmActivity.EXTRA_GPRS_PACKAGE";
	public static final String EXTRA_GPRS_COLLECTOR_LIST = "com.calmeto.smartclient.activitys.OrderConfirmActivity.EXTRA_GPRS_COLLECTOR_LIST";

	private static final String ACTION_GPRS_RECHARGE_OLD = "gprsRechargeClient";//旧版本
	private static final String ACTION_GPRS_RECHARGE_NEW = "gprsRechargeClientNew";//新版本
	/**
	 * Holds the URL of the last recharge request. Its hashCode is the message what the handler
	 * compares against, so it must be assigned before the request is sent.
	 */
	private String gprsRechargeClientUrl = "";
	public static final int CHANNEL_WECHAT = 0;
	public static final int CHANNEL_ALIPAY = 1;

	private static final String[] RESULT_PAY = {"success", "fail", "cancel", "invalid", "unknown"};
	private static final List<String> RESULT_LIST_PAY = Arrays.asList(RESULT_PAY);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);

		context = this;
		// handleChargeResult recreates this client if it is null before sending a payment request.
		msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");

		Intent intent = getIntent();
		if (intent != null) {
			selectedPackage = intent.getParcelableExtra(EXTRA_GPRS_PACKAGE);
			pns = intent.getStringArrayListExtra(EXTRA_GPRS_COLLECTOR_LIST);
		}
		initViews();
		initData();
	}

	private void initData() {
		confirmBtn.setOnClickListener(this);
		backRl.setOnClickListener(this);
		layoutWechart.setOnClickListener(this);
		if (selectedPackage != null) {
			packageDescTv.setText(selectedPackage.desc);
			priceTv.setText(selectedPackage.sellPrice);
		}
		if (pns != null) {
			int count = pns.size();

			try {
				collectorCountTv.setText(count + "");
				// The total is the unit price times the collector count, computed in BigDecimal.
				// For example, "12.5" and 3 collectors give "37.5", and toPlainString keeps the
				// result out of exponent form. If the package is null or its price cannot be
				// parsed, the catch below is reached and the total stays unset.
				orderPriceTv.setText(getString(R.string.total_dot) +
						BigDecimal.valueOf(Double.parseDouble(selectedPackage.sellPrice))
								.multiply(BigDecimal.valueOf(count)).toPlainString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initViews() {
		loadingDialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);

		confirmBtn = (Button) findViewById(R.id.btn_recharge_confirm);
		backRl = findViewById(R.id.rl_back);
		packageDescTv = (TextView) findViewById(R.id.tv_package_desc);
		priceTv = (TextView) findViewById(R.id.tv_package_price);
		collectorCountTv = (TextView) findViewById(R.id.tv_collector_count);
		orderPriceTv = (TextView) findViewById(R.id.tv_order_price);
		btnWechart = (RadioButton) findViewById(R.id.radio_btn_wechart);
		layoutWechart = (RelativeLayout) findViewById(R.id.rl_wechat);
	}
	
	/**
	 * Expects a reply with a desc field. On ERR_NONE, dat.recharge is a string that itself holds
	 * JSON, so it is parsed a second time and its fields are copied into a WeChat PayReq. Any
	 * other desc shows the server error as a toast, and parse failures are only printed.
	 */
	private void handleChargeResult(Message msg) {
		try {
			JSONObject jsob = new JSONObject(msg.obj.toString());
			if(jsob.optString("desc").equals("ERR_NONE")){
				String dataStr = jsob.optJSONObject("dat").optString("recharge");
				JSONObject json = new JSONObject(dataStr);
				//微信
				if ( null == msgApi ){
					msgApi = WXAPIFactory.createWXAPI( getApplicationContext(), "YOUR_WECHAT_APP_ID", true );
					msgApi.registerApp( "YOUR_WECHAT_APP_ID" );
				}
				
				PayReq request = new PayReq();
				request.appId = json.optString("appid");
				request.partnerId = json.optString("partnerid");
				request.prepayId= json.optString("prepayid");
				request.packageValue = json.optString("package");
				request.nonceStr= json.optString("noncestr");
				request.timeStamp = json.optString("timestamp");
				request.sign= json.optString("sign");
				request.extData = "";
				msgApi.sendReq(request);
			}else{
				CustomToast.longToast(context, Utils.getErrMsg(context, jsob));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// A reply is matched only when its what equals the hash of the current recharge
				// URL. Messages with any other what skip the result handling and the listener
				// restore.
				if (msg.what == gprsRechargeClientUrl.hashCode()) {
					L.e("debug", msg.toString());
					handleChargeResult(msg);
					// 请求已有回复（成功或失败），恢复支付按钮
					confirmBtn.setOnClickListener(OrderConfirmActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs for every message, matched or not, so the loading dialog is closed once any
			// reply arrives.
			Utils.dimissDialogSilently(loadingDialog);
		}
	};
	
	/**
	 * Joins the title with each non-empty extra line, separated by newlines. For example, ("A",
	 * "", "B") produces "A\nB". The result is shown in an alert with a single OK button.
	 */
	public void showMsg(String title, String msg1, String msg2) {
	      String str = title;
	      if (null != msg1 && msg1.length() != 0) {
	         str += "\n" + msg1;
	      }

	      if(null != msg2 && msg2.length() != 0){
	    	  str += "\n" + msg2;
	      }

	      AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      builder.setMessage(str);
	      builder.setTitle("提示");
	      builder.setPositiveButton("OK", null);
	      builder.create().show();
	   }

	public void generateOrder(){
	}
	
	//扫描订单确认购买
	private void gprsRechargeClient(){
		// Needs both the collector list and the package. Otherwise nothing is sent and the button
		// keeps its listener.
		if (pns != null && selectedPackage != null) {
			Iterator<String> it = pns.iterator();
			String orderpoint ="";
			// Builds a comma-separated list and trims the trailing comma, so [a, b] becomes "a,b"
			// and an empty list gives "".
			while (it.hasNext()) {
				String pn = it.next();
				orderpoint+=pn+",";
			}
			if(orderpoint.endsWith(",")){
				orderpoint = orderpoint.substring(0, orderpoint.length()-1);
			}
			
			// Always uses the new-version action and the WeChat channel constant.
			String urlparas = Misc.printf2Str("&action=%s&tariffPackage=%s&channel=%s&pn=%s", 
					ACTION_GPRS_RECHARGE_NEW, selectedPackage.number, CHANNEL_WECHAT, orderpoint);
			
			// Removing the listener stops repeat taps from sending duplicate orders while a
			// request is pending. The handler wires the button again when the reply arrives.
			confirmBtn.setOnClickListener(null);
			
			Utils.showDialogSilently(loadingDialog);
			gprsRechargeClientUrl = Utils.ownervenderfomaturl(this, urlparas);
			NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, gprsRechargeClientUrl, false, "");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending replies so that none reach the views after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		if (v == backRl) {
			finish();
		} else if (v == confirmBtn) {
			gprsRechargeClient();
		} else if (v == layoutWechart) {
			// Selecting WeChat turns the button green and enables it. Tapping again clears the
			// selection and disables the button.
			if (!btnWechart.isChecked()) {
				confirmBtn.setBackground(getResources().getDrawable(R.color.green_lighter));
				confirmBtn.setEnabled(true);
				btnWechart.setChecked(true);
			} else {
				confirmBtn.setBackground(getResources().getDrawable(R.color.gray_lighter));
				confirmBtn.setEnabled(false);
				btnWechart.setChecked(false);
			}
		}
	}
}
