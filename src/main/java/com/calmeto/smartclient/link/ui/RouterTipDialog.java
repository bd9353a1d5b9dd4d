/*
 * A non-cancellable dialog that reports whether a router setting succeeded. The constructor stores
 * the activity and the result flag, then calls onCreateDialog, which inflates the layout and sets
 * it as this dialog's own content. The views therefore exist as soon as the object is built. On
 * success it shows the countdown and reboot tip and hides the buttons. On failure it hides them
 * and offers retry and reset, which notify the listener, if one was set, and then dismiss.
 */
package com.calmeto.smartclient.link.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calmeto.smartclient.R;

/**
 * The window content is built in onCreateDialog, which configures this dialog itself, so showing
 * this object shows that layout.
 */
public class RouterTipDialog extends Dialog {

    private RouterTipDialogListener mListener;
    private boolean isSuccessDialog;

    private TextView mCountDownTv;
    private TextView mResultTipTv;
    private TextView mRebootTipTv;
    /**
     * Chooses the success or failure layout; read only by onCreateDialog during construction.
     */
    private boolean isRestartSucc;


    public interface RouterTipDialogListener {
        void onDialogPositiveClick(RouterTipDialog dialog);

        void onDialogNegativeClick(RouterTipDialog dialog);
    }

    public RouterTipDialog(Activity a, boolean success){
        super(a, R.style.MessageDialog);
        // Must be assigned before onCreateDialog runs, since that method inflates through it.
        activity = a;
        // Set before onCreateDialog so that it picks the right branch.
        isRestartSucc =success;
        onCreateDialog();
    }

    private Activity activity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Optional; without a listener, retry and reset only dismiss the dialog.
     */
    public void setWiFiListDialogListener(RouterTipDialogListener listener) {
        this.mListener = listener;
    }

    /**
     * Updates the countdown view built by onCreateDialog.
     */
    public void countdownTime(String time) {
        mCountDownTv.setText(time);
    }

    public Dialog onCreateDialog() {
        Dialog builder = this;
        // With both off, neither a tap outside nor the back key closes the dialog; only the
        // buttons or dismiss() do.
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key; every other key passes through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // Inflated with no parent, so the root view's layout parameters are dropped and the dialog
        // style decides the window size.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.fragment_link_dialog_router_tip, null);

        mCountDownTv = dialogView.findViewById(R.id.tv_count_down);
        mResultTipTv = dialogView.findViewById(R.id.tv_result_tip);
        mRebootTipTv = dialogView.findViewById(R.id.tv_reboot_tip);

        Button btnRetry = dialogView.findViewById(R.id.btn_retry);
        Button btnReset = dialogView.findViewById(R.id.btn_reset);

        // On success there are no buttons, so the dialog stays up until code calls dismiss.
        if (isRestartSucc) {
            btnRetry.setVisibility(View.GONE);
            btnReset.setVisibility(View.GONE);
            mResultTipTv.setText(activity.getString(R.string.router_setting_success));
        } else {
            mRebootTipTv.setVisibility(View.GONE);
            mCountDownTv.setVisibility(View.GONE);
            mResultTipTv.setText(activity.getString(R.string.router_setting_failed));
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDialogPositiveClick(RouterTipDialog.this);
                    }
                    // The listener runs first and sees the dialog still showing; it is dismissed
                    // afterwards.
                    RouterTipDialog.this.dismiss();
                }
            });
            btnReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDialogNegativeClick(RouterTipDialog.this);
                    }
                    RouterTipDialog.this.dismiss();
                }
            });
        }

        builder.setContentView(dialogView);

        return builder;
    }
}
