/*
 * A confirm dialog whose title, content text and content alignment are set before or after
 * creation, with both buttons reporting to a single OnCloseListener. The layout is built only in
 * onCreate, so values set earlier are stored in fields and applied there. The listener gets the
 * dialog itself and decides whether to dismiss it.
 */
package com.calmeto.smartclient.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calmeto.smartclient.R;

/**
 * 通用确认对话框：标题、内容、取消和确定按钮。两个按钮都只回调监听，由监听决定是否关闭。
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private final String content;
    private final OnCloseListener listener;
    /**
     * Null until setTitle is called; an empty or null title hides the title view.
     */
    private String title;
    /**
     * Stays null until onCreate, which is why setTitle checks it before touching the view.
     */
    private TextView titleTxt;
    private int contentGravity = Gravity.CENTER;

    public CommonDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    public CommonDialog(Context context, int themeResId, String content, boolean cancelable, OnCloseListener listener) {
        this(context, themeResId, content, listener);
        setCancelable(cancelable);
    }

    /**
     * contentGravity is read only in onCreate, so a call made after the dialog was first shown has
     * no visible effect.
     */
    public CommonDialog setContentGravity(int gravity) {
        contentGravity = gravity;
        return this;
    }

    /**
     * Returns this for chaining; before onCreate it only stores the text, afterwards it also
     * updates the view.
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        if (titleTxt != null) {
            showTitle();
        }
        return this;
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        // Touches outside never close it; the back key follows the cancelable flag from the
        // five-argument constructor.
        setCanceledOnTouchOutside(false);
        titleTxt = (TextView) findViewById(R.id.title);
        ((TextView) findViewById(R.id.content)).setText(content);
        ((TextView) findViewById(R.id.content)).setGravity(contentGravity);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        showTitle();
    }

    private void showTitle() {
        titleTxt.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleTxt.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // confirm is true only for the submit button, so the cancel button and any other view
            // report false.
            listener.onClick(this, v.getId() == R.id.submit);
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
