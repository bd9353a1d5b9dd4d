/*
 * A debug screen that sends one free-text command to a device and shows the device's reply. The
 * intent's "message" extra gives pn and, optionally, devaddr, split on '%'. When the "deviceType"
 * extra is true, an address field appears and its text replaces devaddr at send time. Tapping send
 * checks permission, the address and the command, clears the output, and sentmingling issues a
 * sendCmdToDevice request with handler as callback. handler parses the JSON reply and writes the
 * result or an error text into the read-only output box.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 数据调试
 */
public class DatatiaoshiAct extends BaseActivity {

	private RelativeLayout back_lay;
	private EditText ed1, ed2,devAddrEt;
	private TextView sent_btn, clear_btn;
	/**
	 * pn and devaddr are both required by sentmingling; devaddr comes from the intent or from the
	 * typed address field.
	 */
	private String pn, devaddr, sn;
	private Context context;
	private boolean isNeedAddress;
	/**
	 * Holds the last full request URL built by sentmingling.
	 */
	String mingling = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datatiaoshi);
		initview();
	}

	private void initview() {
		context = this;
		devAddrEt = (EditText) findViewById(R.id.et_dev_addr);
		// Hidden by default and shown below only when the "deviceType" extra was true.
		devAddrEt.setVisibility(View.GONE);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String str = extras.getString("message");
			isNeedAddress = extras.getBoolean("deviceType",false);
			if (str != null) {
				L.e("dwb", "str:" + str);
				// Example: "P1%3" gives pn "P1" and devaddr "3", while "P1" or "P1%" gives only pn
				// and leaves devaddr null, because split drops trailing empty strings.
				if (str.split("%").length > 1) {
					pn = str.split("%")[0];
					devaddr = str.split("%")[1];
				} else {
					pn = str.split("%")[0];
				}

			}
		}

		if(isNeedAddress){
			devAddrEt.setVisibility(View.VISIBLE);
		}
		back_lay = (RelativeLayout) findViewById(R.id.back_lay);
		ed1 = (EditText) findViewById(R.id.ed1);
		ed2 = (EditText) findViewById(R.id.ed2);
		sent_btn = (TextView) findViewById(R.id.sent_btn);
		clear_btn = (TextView) findViewById(R.id.clear_btn);
		back_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		clear_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ed2.setText("");
			}
		});
		sent_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!Utils.checkAccountNoPermission(context)){
					CustomToast.shortToast(context,R.string.account_no_permission);
					return;
				}
				// When the field is visible, its text replaces any devaddr from the intent, even
				// if it is empty; an empty value then fails the check below.
				if(devAddrEt.getVisibility() == View.VISIBLE)
					devaddr = devAddrEt.getText().toString();
				if(TextUtils.isEmpty(devaddr)){
					Utils.showToast(context, R.string.dev_addr_null);
					return;
				}
				// An empty command only shows a toast, and nothing is sent.
				if (ed1.getText().toString().equals("") || ed1.getText().toString() == null) {
					CustomToast.longToast(context, R.string.no_null);
				} else {
					// Clears the previous reply so it isn't shown while the new request is
					// pending.
					ed2.setText("");
					sentmingling();
				}
			}
		});
		// ed2 is output only, so it is disabled for typing.
		ed2.setEnabled(false);
	}

	/**
	 * 发送命令
	 */
	private void sentmingling() {
		// If pn is null (no "message" extra), nothing is sent and no message is shown.
		if (pn != null && devaddr != null) {
			String cmd = ed1.getText().toString();
			try {
				// Encoding keeps '&', '=' or spaces in the command inside the cmd parameter; if
				// encoding throws, the raw text is sent.
				cmd = URLEncoder.encode(cmd, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			String f = "&action=sendCmdToDevice&pn=%s&devaddr=%s&cmd=%s";
			String url = Misc.printf2Str(f, pn, devaddr, cmd);
			mingling = Utils.ownervenderfomaturl(context, url);
			NetWorkUtil.getInstance().startMultiHttpRequestWithParams(context, handler, mingling, false, "电站数据加载中...");
		}
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and may update ed2; msg.obj must hold
	 * the JSON reply text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try
			{
				JSONObject object =new JSONObject(msg.obj.toString());
				String desc = object.optString("desc");
				// A missing desc reads as "" and falls into the generic failure text; a parse
				// error is only printed, and ed2 stays empty.
				if (desc.equals("ERR_NONE")) {
					JSONObject datObject=object.optJSONObject("dat");
					String message=datObject.optString("dat");
					if (TextUtils.isEmpty(message)){
						message = getString(R.string.cmd_ret_null);
					}
					ed2.setText(message);
				}else if(desc.equals("ERR_DEVICE_OFFLINE")){
					ed2.setText(getString(R.string.dev_offline));
				}
				else if(desc.equals("ERR_COLLECTOR_OFFLINE")){
					ed2.setText(getString(R.string.collector_offline));
				}
				else{
					ed2.setText(getString(R.string.cmd_set_failed));
				}

			}catch (Exception e){
				e.printStackTrace();
			}



		}

		;
	};
}
