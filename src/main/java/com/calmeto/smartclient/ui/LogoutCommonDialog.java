/*
 * Builds a two-button confirm dialog whose title, body text, button labels and confirm-button
 * color come from the constructor and the chained setters. The stored values are read only once,
 * in onCreate when the dialog is first created, so setters must be called before the dialog is
 * shown. Taps on the two buttons go to the matching listener, which receives this dialog; the
 * dialog does not dismiss itself, so a listener must do so if needed.
 */
package com.calmeto.smartclient.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calmeto.smartclient.R;

public class LogoutCommonDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnCancelListener onCancelListener;
    private OnAffirmListener onAffirmListener;
    private String title, content, positiveName, negativeName;
    TextView contentTxt;
    TextView titleTxt;
    /**
     * 确认按钮颜色：1 红色，2 蓝色
     */
    private int type;

    public LogoutCommonDialog(Context context, int themeResId, String title, String content, OnCancelListener onCancelListener, OnAffirmListener onAffirmListener, int type) {
        super(context, themeResId);
        this.mContext = context;
        this.title = title;
        this.content = content;
        this.onCancelListener = onCancelListener;
        this.onAffirmListener = onAffirmListener;
        this.type = type;
    }

    /**
     * Returns this dialog so calls can be chained. The value only reaches the screen if it is set
     * before onCreate runs.
     */
    public LogoutCommonDialog setTitle(String name) {
        this.title = name;
        return this;
    }

    public LogoutCommonDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public LogoutCommonDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    TextView submitTxt;
    TextView cancelTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logout_common);
        //点击其他区域不能取消
        setCanceledOnTouchOutside(false);
        // Views must be found before initEvent writes text into them and attaches listeners.
        initView();
        initEvent();
    }

    private void initView() {
        contentTxt = (TextView) findViewById(R.id.content);
        titleTxt = (TextView) findViewById(R.id.title);
        submitTxt = (TextView) findViewById(R.id.submit);
        cancelTxt = (TextView) findViewById(R.id.cancel);
    }

    private void initEvent() {
        // The body text is always applied, while title and button labels below are applied only
        // when non-empty. For example, a null positiveName keeps whatever label the layout
        // defines.
        contentTxt.setText(content);
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
        switch (type) {
            case 1:
                submitTxt.setTextColor(mContext.getColor(R.color.color_FA645B));
                break;
            case 2:
                submitTxt.setTextColor(mContext.getColor(R.color.color_007AFF));
            default:
                break;
        }
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by resource id, and a null listener turns that button into a
        // no-op.
        int id = view.getId();
        if (id == R.id.cancel) {
            if (onCancelListener != null) {
                onCancelListener.onClick(this);
            }
        } else if (id == R.id.submit) {
            if (onAffirmListener != null) {
                onAffirmListener.onClick(this);
            }
        }
    }

    //设置监听接口
    public interface OnCancelListener {
        void onClick(Dialog dialog);
    }

    public interface OnAffirmListener {
        void onClick(Dialog dialog);
    }
}
