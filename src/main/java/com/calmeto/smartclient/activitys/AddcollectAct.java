/*
 * Lets a user register a collector by its PN and an optional alias. The collector is added either
 * to a plant the user owns or, when the launching intent carries a non-empty dislist, as a
 * distributor. The click handler checks the PN, addCollector builds the matching action URL and
 * starts the request, and the shared handler reads the JSON reply. The reply is matched by the
 * hash code of addCollectorUrl, so that field must be set before the request starts.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.MessageEvent;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 添加采集器页面
 */
public class AddcollectAct extends BaseActivity {

	private Context context;
	private RelativeLayout back_lay;
	private Button okbtn;

	CustomProgressDialog dialog;
	private EditText pn_edt, name_edt;
	private String code;// 扫描或者手动输入的条码
	private String id_2 = "";
	private String dislist = "";
	/**
	 * Set to 1 at click time when dislist is non-empty, and never set back to 0.
	 */
	private int type = 0; // 0 电站拥有者添加 1代理商添加采集器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcollect_main);
		iniview();
	}

	private void iniview() {
		context = this;
		back_lay = (RelativeLayout) findViewById(R.id.back_lay);
		pn_edt = (EditText) findViewById(R.id.pn_edt);
		name_edt = (EditText) findViewById(R.id.name_edt);
		okbtn = (Button) findViewById(R.id.okbtn);
		// Extras are optional: code pre-fills the PN box, id is the plant id used by the owner
		// request, and a non-empty dislist selects the distributor flow.
		if (getIntent().getExtras() != null) {
			code = getIntent().getExtras().getString("code");
			id_2 = getIntent().getExtras().getString("id");
			dislist = getIntent().getExtras().getString("dislist");
			if (code != null) {
				pn_edt.setText(code);
			}

		}
		dialog = new CustomProgressDialog(this, getResources().getString(R.string.wanming), R.drawable.frame);
		okbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pn_str = pn_edt.getText().toString().trim();
				// An empty PN after trimming gets the empty_pn_number toast, and a PN rejected by
				// Utils.checkPnFormat gets the format toast; neither case sends a request.
				if (pn_str != null && !pn_str.equals("")) {
					if (dislist != null && !dislist.equals("")) { // 代理商添加采集器
						type = 1;
					}
					boolean isTrue = Utils.checkPnFormat(pn_str);
					if (!isTrue) {
						CustomToast.longToast(AddcollectAct.this, R.string.regpage_collector_pn_tip);
						return;
					}
					addCollector();
				} else {
					CustomToast.longToast(AddcollectAct.this, R.string.empty_pn_number);
				}
			}
		});
		back_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 服务器返回的信息
	 */
	String addCollectorUrl = "";
	/**
	 * addCollectorUrl holds the URL of the last request; the handler treats a message as the reply
	 * only when its what equals that URL's hashCode.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == addCollectorUrl.hashCode()) {
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					// ERR_NONE means success; err 6 has its own pn_error toast, and every other
					// error text comes from Utils.getErrMsg. Parse failures are only printed, and
					// the dialog is dismissed for every message.
					if (object.optString("desc").equals("ERR_NONE")) {
						CustomToast.longToast(context, R.string.add_succ);
						// Only the owner flow posts the coll_refersh event before closing.
						if (type == 0)
							EventBus.getDefault().post(new MessageEvent("coll_refersh"));
						finish();
					} else {
						if (object.optInt("err") == 6) {
							CustomToast.longToast(AddcollectAct.this, R.string.pn_error);
						} else {
							CustomToast.longToast(AddcollectAct.this, Utils.getErrMsg(context, object));
						}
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
	 * 添加采集器
	 */
	private void addCollector() {
		String alias = name_edt.getText().toString();
		try {
			// The alias is URL-encoded as UTF-8, so "my site" becomes "my+site"; if encoding
			// fails, the raw text is kept.
			alias = URLEncoder.encode(alias, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String pnString = pn_edt.getText().toString().trim();

		String url = "";

		// With PN "ABC" and that alias, the distributor action is
		// "&action=distAddCollector&pn=ABC&alias=my+site", wrapped by venderfomaturl; the owner
		// action also carries plantid and is wrapped by ownervenderfomaturl.
		if (type == 1) {
			String action = Misc.printf2Str("&action=distAddCollector&pn=%s&alias=%s", pnString, alias);
			url = Utils.venderfomaturl(context, action);
		} else {
			String action = Misc.printf2Str("&action=addCollectorToPlant&plantid=%s&pn=%s&alias=%s", id_2, pnString, alias);
			url = Utils.ownervenderfomaturl(context, action);
		}

		// Stored before the request starts so that the handler can recognise the reply.
		addCollectorUrl = url;
		Utils.showDialogSilently(dialog);
		NetWorkUtil.getInstance().startMultiHttpRequestWithParams(this, handler, url, true,
				getString(R.string.Processing));
	}

}
