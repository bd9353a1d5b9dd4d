/*
 * Shows a styled dialog in one of several modes, chosen by which constructor is used: a plain text
 * notice, an app-update notice, or an image ad loaded from a URL. The chained setters store the
 * title, the cancelable flag and the click listeners; onCreate reads the title and cancelable flag
 * when the dialog is first shown, so set those before calling show(). onCreate sizes the window
 * from the Activity's display, fills the views for the chosen mode and wires the buttons. In image
 * modes the dialog is shown only after Picasso loads the image, and it is dismissed if the URL is
 * empty or the load fails.
 */
package com.calmeto.smartclient.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.DownloadActivity;
import com.calmeto.smartclient.constant.ConstantData;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class GuideDialog extends Dialog {
	/**
	 * Mode selector set only by the constructors: 0 is a text notice, 1 is an update notice, and
	 * 2, 3 and 21 are image modes, all of which take the same else branch in onCreate.
	 */
	private int type;
	private RelativeLayout adTypeLayout,adBtnLayout;
	private RelativeLayout colseLayout;
	private ImageView adTv,img_back;
	private LinearLayout layout_2;
    private TextView versionTv, contentTv, sureTv,adBtnEnter,contentTitle;
    private ImageView closeIv;
    private String version;
    private String content;
    private String imageUrl;
    private String linkUrl;
    private String title;
    private boolean isBtnShow = false;
    private boolean isOpenWeChart = false;
    /**
     * Passed to setCancelable in onCreate, so back-press cancelling is off unless setEnable(true)
     * is called before the first show.
     */
    private boolean isDismiss = false;
    private String btnValue;
    private int showTime;
    private Context context;

    public GuideDialog(Context context, String content){
        super(context, R.style.guideDialog);
        this.context = context;
        this.type = 0;
        this.content = content;
    }

    public GuideDialog(Context context, String imageUrl, String linkUrl){
        super(context, R.style.guideDialog);
        this.context = context;
        this.type = 2;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public GuideDialog(Context context, String imageUrl, String linkUrl, boolean isBtnShow, String btnValue){
        super(context, R.style.guideDialog);
        this.context = context;
        this.type = 2;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.isBtnShow = isBtnShow;
        this.btnValue=btnValue;
    }
    public GuideDialog(Context context, String imageUrl, String linkUrl, boolean isBtnShow, String btnValue,int time){
        super(context, R.style.guideDialog);
        this.context = context;
        this.type = 3;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.isBtnShow = isBtnShow;
        this.btnValue=btnValue;
        this.showTime=(time==-1?0:time);
    }

    /**
     * Update mode; the confirm button later opens DownloadActivity with linkUrl. An empty or null
     * btnValue is not stored, so the field stays null.
     */
    public GuideDialog(Context context, String version, String content, String linkUrl, String btnValue){
        super(context, R.style.guideDialog);
        this.context = context;
        this.type = 1;
        this.version = version;
        this.content = content;
        this.linkUrl = linkUrl;
        if(!(btnValue==null||btnValue.length()<=0)){
            this.btnValue=btnValue;
        }
    }

    /**
     * Image mode with no link URL; btnvalue becomes the enter button's text when it is non-empty.
     */
    public GuideDialog(Context context, String imageUrl, String btnvalue, boolean isBtnShow, boolean isOpenWeChart){
        super(context, R.style.guideDialog);
        this.context = context;
        this.type = 21;
        this.imageUrl = imageUrl;//url
        this.isBtnShow = isBtnShow;
        this.isOpenWeChart = isOpenWeChart;
        btnValue=btnvalue;
    }

    /**
     * Ignored in update mode, because onCreate replaces the title with the update title string.
     */
    public GuideDialog setTitle(String title){
        this.title=title;
        return  this;
    }

    public GuideDialog setEnable(boolean enable){
        this.isDismiss = enable;
        return this;
    }

    public GuideDialog setCancleClickListener(View.OnClickListener clickListener){
        this.cancelClickListener = clickListener;
        return this;
    }

    public GuideDialog setSureOnClickListener(View.OnClickListener clickListener){
        this.sureClickListener = clickListener;
        return this;
    }

    /**
     * Writes the same field as setSureOnClickListener, so whichever of the two is called last
     * wins, and it serves both the confirm button and the image-mode enter button.
     */
    public GuideDialog setBtnOnClickListener(View.OnClickListener clickListener){
        this.sureClickListener = clickListener;
        return this;
    }

    /**
     * Read when a click happens, not in onCreate, so these can still be set after the dialog is
     * shown.
     */
    private View.OnClickListener cancelClickListener, sureClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_view_layout);
        colseLayout = findViewById(R.id.close_layout);
        closeIv = (ImageView) findViewById(R.id.btn_close_iv);
        versionTv = (TextView) findViewById(R.id.ad_version);
        contentTv = (TextView) findViewById(R.id.ad_content);
        sureTv = (TextView) findViewById(R.id.ad_sure_btn);
        layout_2 = (LinearLayout) findViewById(R.id.ad_notification_layout);
        adTv = (ImageView) findViewById(R.id.ad_show_tv);
        adTypeLayout = (RelativeLayout) findViewById(R.id.ad_type_layout);
        adBtnLayout = (RelativeLayout) findViewById(R.id.ad_btn_layout);
        adBtnEnter = (TextView) findViewById(R.id.btn_enter);
        contentTitle=findViewById(R.id.content_title);
        Window window = getWindow(); // 得到对话框
        // The constructor's context must be an Activity or this cast throws ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        setCancelable(isDismiss);
        hide();
        if(type == 0 || type == 1){
            // Text modes use 70% of each screen side, e.g. a 1080x1920 display gives a 756x1344
            // window.
            params.width = (int) (display.getWidth() * 0.7); // 宽度
            params.height = (int) (display.getHeight() * 0.7);
            window.setAttributes(params);

            adTv.setVisibility(View.GONE);
            layout_2.setVisibility(View.VISIBLE);
            colseLayout.setVisibility(View.VISIBLE);
            // The plain notice (type 0) hides both the version line and the confirm button; only
            // the update mode shows them.
            sureTv.setVisibility(type==0?View.GONE:View.VISIBLE);
            versionTv.setVisibility(type==0?View.GONE:View.VISIBLE);
            contentTv.setText(content);
            if(type == 1) {
                this.title=context.getResources().getString(R.string.app_update_title);
                versionTv.getPaint().setFakeBoldText(true);
                versionTv.setText(version);
            }
            // A null title is shown as an empty string rather than passed to setText.
            contentTitle.setText(title==null?"":title);
        }else{
            params.width = (int) (display.getWidth() * 0.7);
            // Image modes derive both sides from the display width, giving a 1:1.7 portrait box,
            // e.g. width 1080 gives 756x1285 after the int cast truncates 1285.2.
            params.height = (int) (display.getWidth() * 0.7 * 1.7);
            window.setAttributes(params);

            layout_2.setVisibility(View.GONE);
            // With no btnValue the enter button keeps the text from the layout.
            if (!TextUtils.isEmpty(btnValue)){
                adBtnEnter.setText(btnValue);
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                // fit() scales the image to adTv's bounds; the callback decides whether the dialog
                // appears at all.
                Picasso.with(context).load(imageUrl).fit().into(adTv, new Callback() {
                    @Override
                    public void onSuccess() {
                        show();//二次调用防止无图片时显现
                        adBtnLayout.setVisibility(View.VISIBLE);
                        colseLayout.setVisibility(View.VISIBLE);
                        //如果显示按钮，则设置为不可点击
                        if(isBtnShow) {
                            adTv.setClickable(false);
                            adBtnEnter.setVisibility(View.VISIBLE);
                        }else {
                            adBtnEnter.setClickable(false);
                        }
                    }

                    @Override
                    public void onError() {
                        // Removing the dim first keeps the screen from flashing dark while the
                        // failed dialog closes.
                        getWindow().setDimAmount(0f);
                        dismiss();
                    }
                });
            }else{
                L.e("图片地址为空>>>>>>>>");
                getWindow().setDimAmount(0f);
                dismiss();
            }
            adTv.setVisibility(View.VISIBLE);
            // Dismisses first, then forwards the click to the listener given through
            // setSureOnClickListener or setBtnOnClickListener.
            adBtnEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if(sureClickListener != null){
                        sureClickListener.onClick(view);
                    }
                }
            });
        }
        sureTv.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View view) {
        		dismiss();
        		if(sureClickListener != null){
        			sureClickListener.onClick(view);
        		}
        		// Only update mode with a non-empty linkUrl launches the download screen, and only
        		// after the dialog is dismissed and the listener has run.
        		if(!TextUtils.isEmpty(linkUrl) && type == 1){
                    Intent intent = new Intent(context, DownloadActivity.class);
                    intent.putExtra(ConstantData.UPDATE_URL, linkUrl);
                    context.startActivity(intent);
        		}
        	}
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Every mode records IS_AD_OPEN as true through setSplash when closed, before the
                // cancel listener runs.
                SharedPreferencesUtils.setSplash(context, "IS_AD_OPEN", true);
                if(cancelClickListener != null){
                	cancelClickListener.onClick(view);
                }
            }
        });

    }

}
