/*
 * Modal loading dialog showing a message under an image. When that image is a frame animation, it
 * runs only while the dialog is visible: it starts after show and stops before dismiss.
 */
package com.calmeto.smartclient.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.smartclient.R;

/**
 * 加载中对话框：帧动画加提示文字。
 */
public class CustomProgressDialog extends Dialog {
    private final ImageView loadingImg;

    public CustomProgressDialog(Context context, String message, int animRes) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_progress);
        // Touches outside the dialog do not close it, but the back key still cancels it by
        // default.
        setCanceledOnTouchOutside(false);
        loadingImg = (ImageView) findViewById(R.id.loading_img);
        loadingImg.setImageResource(animRes);
        ((TextView) findViewById(R.id.loading_msg)).setText(message);
    }

    @Override
    public void show() {
        super.show();
        // animRes may be a plain drawable, so the animation is started only when the drawable is
        // an AnimationDrawable.
        if (loadingImg.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) loadingImg.getDrawable()).start();
        }
    }

    @Override
    public void dismiss() {
        // Stopped before dismissing so the frame animation does not keep running on a hidden
        // image.
        if (loadingImg.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) loadingImg.getDrawable()).stop();
        }
        super.dismiss();
    }
}
