/*
 * Shows a styled dialog with a title, one text field and confirm/cancel buttons, and passes button
 * taps to an OnDialogButtonClickListener without dismissing itself. onCreate sets the layout, then
 * looks up the views, then fills in the title and wires up the buttons. The protected init methods
 * let a subclass swap the layout and the view ids. Callers read the typed text through
 * getInputText once the dialog has been created.
 */
package com.calmeto.smartclient.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calmeto.smartclient.R;

/**
 * 包含一个输入框的dialog
 */
public class SingleInputDialog extends Dialog implements View.OnClickListener {

    private OnDialogButtonClickListener btnClickListener;
    private TextView titleTv;
    private Button positiveBtn;
    private Button negativeBtn;


    private EditText inputEt;
    /**
     * Zero means no title resource was given, so the title text from the layout is kept.
     */
    private int titleResId;

    public SingleInputDialog(Context context) {
        super(context, R.style.MessageDialog);
    }

    public SingleInputDialog(Context context, int titleResId) {
        this(context);
        this.titleResId= titleResId;
    }

    public void setOnBtnClickListener(OnDialogButtonClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because the view lookups search this content.
        setContentView(initLayoutResId());
        initView();
        // initData runs after initView because it uses titleTv and the two buttons that initView
        // looks up.
        initData();
    }

    private void initData() {
        //如果titleResId非0
        if(titleResId!=0){
            titleTv.setText(titleResId);
        }

        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);
    }

    private void initView() {
        titleTv = initDialogTitleTv();
        positiveBtn = initPositiveBtn();
        negativeBtn = initNegativeBtn();
        inputEt=initInputEt();
    }

    protected EditText initInputEt() {
        return (EditText) findViewById(R.id.et_group_name);
    }

    public String getInputText(){
        // inputEt is only assigned in onCreate, so this must be called after the dialog has been
        // shown.
        return inputEt.getText().toString();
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
        return R.layout.dialog_group_add;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the two buttons; a tap with no listener set does
        // nothing.
        if (v == positiveBtn) {
            if (btnClickListener != null) {
                btnClickListener.onPositiveBtnClicked(v);
            }
        } else if (v == negativeBtn) {
            if (btnClickListener != null) {
                btnClickListener.onNegativeBtnClicked(v);
            }
        }
    }

    public interface OnDialogButtonClickListener {

        void onPositiveBtnClicked(View btn);

        void onNegativeBtnClicked(View btn);

    }
}
