/*
 * Shows a dialog with a title, a message and confirm and cancel buttons, and reports button taps
 * to one listener. In onCreate it sets the layout, finds the views through overridable methods,
 * then fills in the text and attaches click handling. Subclasses can replace the layout or the
 * view ids by overriding the protected init methods.
 */
package com.calmeto.smartclient.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calmeto.smartclient.R;

public class MessageDialog extends Dialog implements View.OnClickListener {

    private TextView titleTv, messageTv;
    private Button negativeBtn, positiveBtn;
    private OnDialogButtonClickListener btnClickListener;
    /**
     * A value of 0, the default when the one-argument constructor is used, keeps the text from the
     * layout.
     */
    private int titleResId;
    private int tipResId;

    public MessageDialog(Context context) {
        super(context, R.style.MessageDialog);
    }

    public MessageDialog(Context context, int titleResId, int tipResId) {
        this(context);
        this.titleResId = titleResId;
        this.tipResId = tipResId;
    }

    /**
     * The listener is read only when a button is tapped, so it can be set before or after the
     * dialog is shown.
     */
    public void setOnBtnClickListener(OnDialogButtonClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayoutResId());
        // The layout must be set first so the init methods can find views in it; initData then
        // needs the views to exist.
        initView();
        initData();
    }

    private void initData() {
        if (titleResId != 0) {
            titleTv.setText(titleResId);
        }
        if (tipResId != 0) {
            messageTv.setText(tipResId);
        }
        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);
    }

    private void initView() {
        titleTv = initDialogTitleTv();
        messageTv = initMessageTv();
        positiveBtn = initPositiveBtn();
        negativeBtn = initNegativeBtn();
    }

    /**
     * Overriding methods must return a view from the layout given by initLayoutResId, because
     * initData writes text into it.
     */
    protected TextView initMessageTv() {
        return (TextView) findViewById(R.id.tv_tip);
    }

    protected TextView initDialogTitleTv() {
        return (TextView) findViewById(R.id.tv_title);
    }

    protected Button initNegativeBtn() {
        return (Button) findViewById(R.id.btn_cancel);
    }

    protected Button initPositiveBtn() {
        return (Button) findViewById(R.id.btn_confirm);
    }

    protected int initLayoutResId() {
        return R.layout.dialog_no_input;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by object identity with the stored views, so any override must
        // return the same views that appear on screen. Taps are ignored while no listener is set.
        if (v == positiveBtn) {
            if (null != btnClickListener) {
                btnClickListener.onPositiveBtnClicked(v);
            }
        } else if (v == negativeBtn) {
            if (null != btnClickListener) {
                btnClickListener.onNegativeBtnClicked(v);
            }
        }
    }

    public interface OnDialogButtonClickListener {
        void onPositiveBtnClicked(View view);

        void onNegativeBtnClicked(View view);
    }
}
