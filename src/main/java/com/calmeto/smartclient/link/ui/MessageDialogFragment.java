/*
 * Shows a one-button message dialog whose text comes from its arguments. When OK is pressed, it
 * tells the host activity, if that activity implements MessageDialogListener. The text must be
 * supplied through newInstance, because onCreate reads it from the arguments bundle.
 */
package com.calmeto.smartclient.link.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.calmeto.smartclient.R;

public class MessageDialogFragment extends DialogFragment {

    private static final String MESSAGE_TEXT_KEY =
            "com.calmeto.smartlink.MessageDialogFragment.MESSAGE_TEXT_KEY";

    private String mMessageText;
    private MessageDialogListener mListener;

    public interface MessageDialogListener {
        void onDialogOkClick(MessageDialogFragment dialog);
    }

    /**
     * Puts the message in the arguments so that it survives the framework recreating the fragment.
     */
    public static MessageDialogFragment newInstance(String message) {
        Bundle args = new Bundle();
        args.putString(MESSAGE_TEXT_KEY, message);
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments returns null for an instance not made by newInstance, which makes this line
        // throw.
        mMessageText = args.getString(MESSAGE_TEXT_KEY);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the listener still gets the dialog, and OK then only
        // dismisses it.
        if (activity instanceof MessageDialogListener) {
            mListener = (MessageDialogListener) activity;
        } else {
            mListener = null;
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.MessageDialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_message, null);

        TextView textView = view.findViewById(R.id.fragment_dialog_message_textview_msg);
        textView.setText(mMessageText);
        Button okButton = view.findViewById(R.id.fragment_dialog_message_button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener runs first, and then the dialog closes whether or not a listener is
                // set.
                if (mListener != null) {
                    mListener.onDialogOkClick(MessageDialogFragment.this);
                }
                dismiss();
            }
        });

        dialog.setContentView(view);
        return dialog;
    }

}
