/*
 * A DialogFragment reporting whether a router setting succeeded. The result flag travels in the
 * arguments bundle, so it survives recreation. onCreate reads the flag, onAttach adopts the host
 * activity as listener when it implements the interface, and onCreateDialog builds a new Dialog
 * with the result layout each time. On failure, retry and reset notify the listener, if any, and
 * then dismiss. countdownTime only works once onCreateDialog has created the views.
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

import androidx.fragment.app.DialogFragment;

import com.calmeto.smartclient.R;

/**
 * Unlike RouterTipDialog, this dialog can be closed by a tap outside.
 */
public class RouterTipDialogFragment extends DialogFragment {
    /**
     * Arguments key for the result flag written by newInstance and read in onCreate.
     */
    private static final String KEY_SUCCESS = "com.calmeto.smartlink.RouterTipDialogFragment.SUCCESS";

    private RouterTipDialogListener mListener;
    private boolean isSuccessDialog;

    private TextView mCountDownTv;
    private TextView mResultTipTv;
    private TextView mRebootTipTv;

    /**
     * Must be used instead of the bare constructor; without arguments, getArguments() is null and
     * onCreate throws.
     */
    public static RouterTipDialogFragment newInstance(boolean success) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SUCCESS, success);
        RouterTipDialogFragment fragment = new RouterTipDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface RouterTipDialogListener {
        void onDialogPositiveClick(RouterTipDialogFragment dialog);

        void onDialogNegativeClick(RouterTipDialogFragment dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than in onCreateDialog so the flag is in place before the dialog is
        // built.
        isSuccessDialog = getArguments().getBoolean(KEY_SUCCESS);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attachment happens when the fragment is shown, so a host implementing the interface
        // replaces any listener set earlier through setWiFiListDialogListener.
        if (activity instanceof RouterTipDialogListener) {
            mListener = (RouterTipDialogListener) activity;
        }
    }

    public void setWiFiListDialogListener(RouterTipDialogListener listener) {
        this.mListener = listener;
    }

    /**
     * Views are assigned in onCreateDialog, so calling this before the dialog is created throws
     * NullPointerException.
     */
    public void countdownTime(String time) {
        mCountDownTv.setText(time);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog builder = new Dialog(getActivity(), R.style.MessageDialog);
        // A tap outside closes the dialog without notifying the listener.
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(true);
        builder.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so only a tap outside or a button closes
                // it.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // getActivity() is non-null here because onCreateDialog runs only while the fragment is
        // attached.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_link_dialog_router_tip, null);

        mCountDownTv = dialogView.findViewById(R.id.tv_count_down);
        mResultTipTv = dialogView.findViewById(R.id.tv_result_tip);
        mRebootTipTv = dialogView.findViewById(R.id.tv_reboot_tip);

        Button btnRetry = dialogView.findViewById(R.id.btn_retry);
        Button btnReset = dialogView.findViewById(R.id.btn_reset);

        // On success the buttons are hidden and the countdown and reboot tip stay visible for
        // countdownTime to update.
        if (isSuccessDialog) {
            btnRetry.setVisibility(View.GONE);
            btnReset.setVisibility(View.GONE);
            mResultTipTv.setText(getString(R.string.router_setting_success));
        } else {
            mRebootTipTv.setVisibility(View.GONE);
            mCountDownTv.setVisibility(View.GONE);
            mResultTipTv.setText(getString(R.string.router_setting_failed));
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDialogPositiveClick(RouterTipDialogFragment.this);
                    }
                    // Dismissing through the fragment also removes it from the fragment manager,
                    // not just the window.
                    RouterTipDialogFragment.this.dismiss();
                }
            });
            btnReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDialogNegativeClick(RouterTipDialogFragment.this);
                    }
                    RouterTipDialogFragment.this.dismiss();
                }
            });
        }

        builder.setContentView(dialogView);

        return builder;
    }
}
