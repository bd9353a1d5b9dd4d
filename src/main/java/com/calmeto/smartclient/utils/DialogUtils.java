/*
 * Shows a two-button confirmation dialog built from a layout, title and message resource, keeping
 * all of it in static fields. `getDialog` stores the caller's context, dialog, listeners and
 * optional resource ids; `init` then inflates the layout, fills its text, wires the buttons and
 * shows the dialog. Because the state is static, each call replaces the references from the one
 * before, and button-text ids set by one call persist into later calls that pass -1.
 */
package com.calmeto.smartclient.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calmeto.smartclient.R;

public class DialogUtils {

    private static Context mContext;

    private static View view;
    private static Dialog mDialog;

    private static TextView title;
    private static TextView explain;

    private static View.OnClickListener mOnClickListener;
    /**
     * Dismisses whatever dialog the static field holds and clears it, so a later `getDialog` with
     * a null dialog builds a fresh one.
     */
    private static final View.OnClickListener mDefaultCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    };
    private static View.OnClickListener mCancelOnClickListener = mDefaultCancelOnClickListener;

    private static int dialogLayout = R.layout.delete_plant_confirm;
    private static int dialogTitle = R.string.tips;
    private static int dialogMsg = R.string.push_open_tips;
    private static int btnTextCancel = -1;
    private static int btnTextSure = -1;
    /**
     * Defaults for `params[0..2]` when -1 is passed; the last two entries are not read.
     */
    private static int[] styleDefault = {R.layout.delete_plant_confirm, R.string.tips, R.string.push_open_tips,0,0};


    private Activity activity;

    public DialogUtils() {
    }

    /**
     * @param mContext
     * @param mDialog
     * @param mOnClickListener
     * @param mCancelOnClickListener
     * @param params dialogLayout, dialogTitle, dialogMsg, btnTextSure, btnTextCancel；-1 表示使用默认值
     */
    public static void getDialog(Context mContext, Dialog mDialog, View.OnClickListener mOnClickListener, View.OnClickListener mCancelOnClickListener,int... params) {
        DialogUtils.mContext = mContext;
        DialogUtils.mDialog = mDialog;
        DialogUtils.mOnClickListener = mOnClickListener;
        DialogUtils.mCancelOnClickListener = mCancelOnClickListener != null ? mCancelOnClickListener : mDefaultCancelOnClickListener;
        try {
            //样式
            dialogLayout = params[0] == -1?styleDefault[0]:params[0];
            dialogTitle = params[1] == -1?styleDefault[1]:params[1];
            dialogMsg = params[2] == -1?styleDefault[2]:params[2];
            // -1 keeps the button text id from an earlier call rather than restoring the layout's
            // own text.
            if (params[3] != -1){
                btnTextSure = params[3];
            }
            if (params[4] != -1){
                btnTextCancel = params[4];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    private static void init() {
        // Reuses the caller's dialog when one is given; otherwise creates one with the
        // `MessageDialog` style.
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.MessageDialog);
        }
        view = View.inflate(mContext, dialogLayout, null);
        // The inflated layout must contain `tv1`, `tv2`, `cancebtn` and `okbtn`.
        title = view.findViewById(R.id.tv1);
        explain = view.findViewById(R.id.tv2);
        title.setText(dialogTitle);
        explain.setText(dialogMsg);
        mDialog.setContentView(view);

        Button cancel = view.findViewById(R.id.cancebtn);
        Button sure = view.findViewById(R.id.okbtn);

        if (btnTextSure != -1){
            sure.setText(btnTextSure);
        }
        if (btnTextCancel != -1) {
            cancel.setText(btnTextCancel);
        }

        cancel.setOnClickListener(mCancelOnClickListener);
        // Nothing here dismisses the dialog on confirm, so the caller's listener must do it.
        sure.setOnClickListener(mOnClickListener);
        mDialog.show();
    }
}
