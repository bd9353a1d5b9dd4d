/*
 * Has no screen of its own: it sets a transparent full-size view, hands its launch intent to the
 * WeChat SDK and acts in onResp, finishing itself for pay and login results.
 */
package com.calmeto.smartclient.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.L;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat SDK callbacks (declared as the wxapi entry by activity-alias): a successful pay
 * result opens OrderRechargeResultActivity; a login authorization result is forwarded by broadcast.
 */
public class WXRechargeActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		setContentView(view);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// handleIntent passes the delivered request or response to onReq or onResp on this object.
		api.handleIntent(this.getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
        L.e("debug", "回调------"+resp.toString());
        // Pay results are checked first, and any other response is forwarded only if it is a
        // SendAuth.Resp; other responses leave this activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 支付成功才显示充值结果；失败或取消回到订单确认界面
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                startActivity(new Intent(this, OrderRechargeResultActivity.class));
            }
            finish();
        } else if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp resp2 = (SendAuth.Resp) resp;
            Intent intent = new Intent("com.calmeto.smartclient.BroadcastReceiver");
            // setPackage limits delivery to receivers in this app, which get the auth code and the
            // error code as extras.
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
