/*
 * Shows the app's about screen: the version string, a back button that closes the screen, and a
 * share area that hands the app download link to ShareUtils. onCreate creates one QQ SDK instance
 * and one WeChat API handle. The private share helpers use these to send a web-page share built
 * from a link, title, summary and logo. The popup helper routes each of its buttons to the WeChat
 * or QQ helper. QQ results reach qqShareListener either from the SDK call itself or through
 * onActivityResult.
 */
package com.calmeto.smartclient.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.custom.SharePopupwindow;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.AppUtil;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.ShareUtils;
import com.calmeto.smartclient.utils.ThreadManager;
import com.calmeto.smartclient.utils.Utils;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class AboutthisappAct extends BaseActivity {

	private Context context;
	private RelativeLayout shareLayout;
	private ImageView back;
	private TextView banbenhao;
	//微信的
	public IWXAPI api;
	public Tencent mTencent;

	/**
	 * Built on the first showShareDialog call and reused afterwards, so it keeps the click
	 * handler, and the link that handler captured, from that first call.
	 */
	SharePopupwindow sharePopupwindow = null;

	/**
	 * Shared by shareToQQ and by Tencent.onActivityResultData; it only logs completion and errors
	 * through L, and a cancel does nothing.
	 */
	IUiListener qqShareListener = new IUiListener() {

		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Object o) {
			L.e("onComplete: " + o.toString());
		}

		@Override
		public void onError(UiError uiError) {
			L.e("onError: " + uiError.errorMessage);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutthis_main);
		context = this;

		// The null checks keep a single SDK handle per activity instance; both handles must exist
		// before any share helper runs.
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
		if (api == null) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		}
		// initview declares NameNotFoundException; if it is thrown, the trace is printed and the
		// screen keeps whichever views were wired before the throw.
		try {
			initview();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initview() throws PackageManager.NameNotFoundException {
		back = (ImageView) findViewById(R.id.back);
		banbenhao = (TextView) findViewById(R.id.banbenhao);
		shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download link is built from this context, and both the link and the share UI
				// are left to ShareUtils.
				String url = ShareUtils.getAppDownloadUrl(context);
				ShareUtils.startShare(context,url);

			}
		});
		// 版本号
		String version = AppUtil.getAPPVersion(this);
		// Shown exactly as AppUtil.getAPPVersion returns it.
		banbenhao.setText(version);
	}

	/**
	 * 显示分享的弹框
	 */
	private void showShareDialog(String url) {
		// The first call creates the popup and its button handler; a later call instead dims the
		// window to alpha 0.4 through AppUtil.backgroundAlpha. Either way, the popup is then shown
		// at the bottom centre, anchored to share_layout. Both QQ buttons go to doShareToQQ, the
		// two WeChat buttons differ only in scene, and any click dismisses the popup if it is
		// showing.
		if (sharePopupwindow == null) {
			sharePopupwindow = new SharePopupwindow(context, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int i = v.getId();
					if (i == R.id.share_wx) {// 微信
						doShareToWechart(url, SendMessageToWX.Req.WXSceneSession);

					} else if (i == R.id.share_wx_recycle) {// 朋友圈
						doShareToWechart(url, SendMessageToWX.Req.WXSceneTimeline);

					} else if (i == R.id.share_qq) {// QQ
						doShareToQQ(url);
					} else if (i == R.id.share_qq_zone) {// QQ空间
						doShareToQQ(url);
					}
					// 隐藏弹出窗
					if (sharePopupwindow != null && sharePopupwindow.isShowing()) {
						sharePopupwindow.dismiss();
					}

				}
			});
		} else {
			AppUtil.backgroundAlpha(this, 0.4f);
		}
		// 显示窗口
		sharePopupwindow
				.showAtLocation((View) this.findViewById(R.id.share_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**分享到qq*/
	private void doShareToQQ(String url) {
		// The bundle carries the target link, title, a fixed logo image address, app name, summary
		// and the default share type, all read by the QQ SDK.
		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, context.getString(R.string.share_tips_title));
		
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://cdn.example/bin/image/SmartClient/SmartClientLogo.png");
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, context.getString(R.string.app_name));
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, context.getString(R.string.gongneng_message));
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		
		// Posted to the main handler so that shareToQQ runs on the UI thread. The null check skips
		// the share if mTencent was never created, and context can be cast to Activity because it
		// is this activity.
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mTencent != null) {
					mTencent.shareToQQ((Activity) context, params,qqShareListener);
				}
			}
		});
	}


	/**
	 * 分享到微信
	 * @param scene 分享到回话 还是朋友圈{@link SendMessageToWX.Req#WXSceneSession}  {@link SendMessageToWX.Req#WXSceneTimeline}
	 */
	private void doShareToWechart(String url, int scene) {
		// The message wraps the link as a web page; the thumbnail is decoded from app_logo and
		// turned into bytes by Utils.bmpToByteArray before the request is sent through api.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = context.getString(R.string.share_tips_title);
		msg.description = context.getString(R.string.gongneng_message);

		Bitmap thump = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_logo);
		msg.thumbData = Utils.bmpToByteArray(thump, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Any scene other than WXSceneSession is sent as WXSceneTimeline.
		req.scene = scene == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;

		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// Tags the request with the type followed by the current millisecond count, for example
		// "webpage" plus that count; a null type gives the count alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code is forwarded to the Tencent SDK so that it can report to
		// qqShareListener; super still receives every result.
		if (requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
