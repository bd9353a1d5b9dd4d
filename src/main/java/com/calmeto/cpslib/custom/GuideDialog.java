/*
 * Builds one push dialog whose layout branch is picked by the private type code. The two text
 * styles (0 and 1) show a title, content and one button. The image styles load imageUrl with
 * Picasso and show the button and close area only once the image has loaded. Every click goes
 * through onClick, which dismisses first and then calls the matching listener. The setters return
 * this for chaining and must be called before show(), because onCreate reads the fields once.
 */
package com.calmeto.cpslib.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * 推送消息弹窗，构造方法决定样式：0 通知，1 升级，2 图片广告（链接），21 图片广告（小程序），3 活动图片（showTime 秒后自动关闭）。
 * 图片样式的按钮（不显示按钮时是图片本身）走确定回调，升级按钮走升级回调，关闭走取消回调；链接由回调打开。
 */
public class GuideDialog extends Dialog {
    private final Context context;
    private final int type;
    private String content, version, imageUrl, btnValue, title;
    private boolean isBtnShow;
    private int showTime;
    private View.OnClickListener sureClickListener, cancelClickListener, appUpdateListener;

    /**
     * Notification style (type 0). Only content is stored here; add a title with setTitle.
     */
    public GuideDialog(Context context, String content) {
        this(context, 0, null, null, false);
        this.content = content;
    }

    /**
     * Mini-program ad style (type 21). The confirm listener decides what to open.
     */
    public GuideDialog(Context context, String imageUrl, String btnValue, boolean isBtnShow) {
        this(context, 21, imageUrl, btnValue, isBtnShow);
    }

    public GuideDialog(Context context, String imageUrl, String linkUrl, boolean isBtnShow, String btnValue) {
        this(context, 2, imageUrl, btnValue, isBtnShow);
    }

    /**
     * Event style (type 3). time is the auto-close delay in seconds; 0 or less disables it.
     */
    public GuideDialog(Context context, String imageUrl, String linkUrl, boolean isBtnShow, String btnValue, int time) {
        this(context, 3, imageUrl, btnValue, isBtnShow);
        this.showTime = time;
    }

    /**
     * Upgrade style (type 1). The button always shows and calls the upgrade listener.
     */
    public GuideDialog(Context context, String version, String content, String linkUrl, String btnValue) {
        this(context, 1, null, btnValue, true);
        this.version = version;
        this.content = content;
    }

    /**
     * Every public constructor ends here, so all styles share R.style.guideDialog.
     */
    private GuideDialog(Context context, int type, String imageUrl, String btnValue, boolean isBtnShow) {
        super(context, R.style.guideDialog);
        this.context = context;
        this.type = type;
        this.imageUrl = imageUrl;
        this.btnValue = btnValue;
        this.isBtnShow = isBtnShow;
    }

    public GuideDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public GuideDialog setSureOnClickListener(View.OnClickListener clickListener) {
        this.sureClickListener = clickListener;
        return this;
    }

    public GuideDialog setCancelClickListener(View.OnClickListener clickListener) {
        this.cancelClickListener = clickListener;
        return this;
    }

    public GuideDialog setAppUpdateListener(View.OnClickListener clickListener) {
        this.appUpdateListener = clickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_view_layout);
        // Back key and outside taps cannot close the dialog; only the close icon, a button or an
        // image load failure do.
        setCancelable(false);
        ImageView adTv = findViewById(R.id.ad_show_tv);
        ImageView closeIv = findViewById(R.id.btn_close_iv);
        TextView sureTv = findViewById(R.id.ad_sure_btn);
        TextView adBtnEnter = findViewById(R.id.btn_enter);
        View closeLayout = findViewById(R.id.close_layout);
        closeIv.setOnClickListener(onClick(cancelClickListener));
        // 文字样式宽为屏幕的 70%，图片样式再按 1:1.7 定高
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7);
        boolean isText = type == 0 || type == 1;
        getWindow().setLayout(width, isText ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (width * 1.7));
        // An empty btnValue keeps the button text the layout already has.
        if (!TextUtils.isEmpty(btnValue)) {
            (isText ? sureTv : adBtnEnter).setText(btnValue);
        }
        if (isText) {
            findViewById(R.id.ad_notification_layout).setVisibility(View.VISIBLE);
            closeLayout.setVisibility(View.VISIBLE);
            TextView versionTv = findViewById(R.id.ad_version);
            // The version line appears only for the upgrade style.
            versionTv.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
            versionTv.setText(version);
            ((TextView) findViewById(R.id.ad_content)).setText(content);
            ((TextView) findViewById(R.id.content_title)).setText(title != null ? title
                    : type == 1 ? context.getString(R.string.app_update_title) : "");
            sureTv.setOnClickListener(onClick(type == 1 ? appUpdateListener : sureClickListener));
            return;
        }
        adTv.setVisibility(View.VISIBLE);
        (isBtnShow ? adBtnEnter : adTv).setOnClickListener(onClick(sureClickListener));
        // fit() 等图片控件量好尺寸后才加载；图片出来后才显示按钮和关闭，加载失败直接关掉
        Picasso.with(context).load(imageUrl).fit().into(adTv, new Callback() {
            @Override
            public void onSuccess() {
                findViewById(R.id.ad_btn_layout).setVisibility(View.VISIBLE);
                adBtnEnter.setVisibility(isBtnShow ? View.VISIBLE : View.GONE);
                closeLayout.setVisibility(View.VISIBLE);
                // Only the event constructor sets showTime. The countdown starts after the image
                // appears, not when the dialog opens.
                if (showTime > 0) {
                    // performClick goes through the close icon's listener, so the auto-close also
                    // fires the cancel callback.
                    closeIv.postDelayed(() -> {
                        // Skips the click if the user already closed the dialog, so the cancel
                        // callback does not fire twice.
                        if (isShowing()) {
                            closeIv.performClick();
                        }
                    }, showTime * 1000L);
                }
            }

            @Override
            public void onError() {
                // A failed image closes the dialog without calling any listener.
                dismiss();
            }
        });
    }

    /**
     * Dismisses before calling the listener, so a listener that opens something new does not stack
     * on this dialog. A null listener just closes it.
     */
    private View.OnClickListener onClick(View.OnClickListener listener) {
        return view -> {
            dismiss();
            if (listener != null) {
                listener.onClick(view);
            }
        };
    }
}
