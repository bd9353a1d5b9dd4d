package com.calmeto.smartclient.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.L;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat SDK callbacks and forwards the login authorization result to the app by
 * broadcast.
 */
public class WXRechargeActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        // A transparent full-screen view keeps this pass-through screen invisible to the user.
        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		setContentView(view);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// Delivers the incoming intent to onResp or onReq on this object.
		api.handleIntent(this.getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
        L.e("debug", "回调------"+resp.toString());
        // Only authorization responses are forwarded; other response types leave the activity
        // open.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp resp2 = (SendAuth.Resp) resp;
            Intent intent = new Intent("com.calmeto.smartclient.BroadcastReceiver");
            // Restricting the broadcast to this package keeps the code from reaching receivers in
            // other apps.
            intent.setPackage(getPackageName());
            intent.putExtra("code", resp2.code);
            intent.putExtra("errcode", resp2.errCode);
            this.sendBroadcast(intent);
            this.finish();
        }
	}

	@Override
	public void onReq(BaseReq arg0) {

	}


}
