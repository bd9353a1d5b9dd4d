/*
 * Shows a modal dialog that collects one parameter value as typed text. The constructor stores the
 * label, the current value and an input-type code, and onCreate builds the views from them, so
 * these must be set before the dialog is shown. Both the OK button and the keyboard Done action
 * copy the text into mParamNewValue before calling the listener, which reads it back through
 * getParamNewValue. Cancel clears the value to null first and then dismisses.
 */
package com.calmeto.smartclient.link.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.utils.L;

public class InputDialog extends Dialog {

    /**
     * Receives the confirm and cancel callbacks. It is called without a null check, so it must be
     * non-null.
     */
    private InputDialogListener mListener;

    private String mparamName;
    private String mParamValue;
    /**
     * Code chosen by the caller that sets the keyboard and masking in onCreate: 1 is a signed
     * decimal number, 2 and 4 are ASCII-forced text, 3 is plain text, 5 is masked digits, and any
     * other code is plain text.
     */
    private int mParamInputType;

    /**
     * Created in onCreate and null until then.
     */
    private EditText mEditTextParamValue;

    private String mParamId;
    private int mParamIndex;
    /**
     * Result of the last confirm or cancel. It holds the typed text, possibly empty, on confirm
     * and null on cancel. It is also null before any action.
     */
    private String mParamNewValue;
    private String mParamDescription;

    public InputDialog(Context context, String paramName, String paramValue,
                       int  paramInputType, InputDialogListener listener) {
        super(context, R.style.dialog);
        this.mparamName = paramName;
        this.mParamValue = paramValue;
        this.mParamInputType = paramInputType;

        this.mListener = listener;
    }

    public String getParamId() {
        return mParamId;
    }

    public int getParamIndex() {
        return mParamIndex;
    }

    public String getParamNewValue() {
        return mParamNewValue;
    }

    /**
     * Replaces the stored value and writes it into the field as real text, unlike onCreate, which
     * only shows it as a hint. Any exception thrown here is printed and swallowed.
     */
    public void setParamValue(String paramValue) {
        try {
            this.mParamValue = paramValue;
            mEditTextParamValue.setText(mParamValue);
            L.e("test","SelectDialog 获取数据成功，刷新列表，当前值：" + mParamValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dialog_input_local);

        TextView textView_paramName = (TextView) findViewById(R.id.fragment_dialog_input_textview_paramname);
        mEditTextParamValue = (EditText) findViewById(R.id.fragment_dialog_input_edittext_paramvalue);
        TextView  textView_paramDescription = (TextView) findViewById(R.id.fragment_dialog_input_textview_paramdescription);

        textView_paramName.setText(mparamName);
        // The current value is shown only as a hint, so the field starts empty and confirming
        // without typing yields an empty string. A value of "-" counts as no value and leaves no
        // hint.
        if (!TextUtils.isEmpty(mParamValue) && !mParamValue.equals("-")) {
            mEditTextParamValue.setHint(mParamValue);
        }

        switch (mParamInputType) {
            case 1:
                // The decimal and signed flags extend the number class, so with code 1 input such
                // as -12.5 is accepted.
                mEditTextParamValue.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL  //小数点
                        | InputType.TYPE_NUMBER_FLAG_SIGNED);   //负号
                mEditTextParamValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
            case 2:
            // Codes 2 and 4 share one setup. IME_FLAG_FORCE_ASCII asks the keyboard for ASCII
            // characters only.
            case 4:
                mEditTextParamValue.setInputType(InputType.TYPE_CLASS_TEXT);
                mEditTextParamValue.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_FORCE_ASCII);
                break;

            case 3:
                mEditTextParamValue.setInputType(InputType.TYPE_CLASS_TEXT);
                mEditTextParamValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;

            // 密码
            case 5:
                // Code 5 takes digits only and hides them with the password transformation.
                mEditTextParamValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                mEditTextParamValue.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mEditTextParamValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;

            default:
                mEditTextParamValue.setInputType(InputType.TYPE_CLASS_TEXT);
                mEditTextParamValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;

        }

        // Treats the keyboard Done key as a confirm, the same as the OK button. Other actions
        // return false, so the system handles them as usual.
        mEditTextParamValue.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mParamNewValue = mEditTextParamValue.getText().toString();
                    // The dialog is not dismissed here or on OK. Closing it after a confirm is
                    // left to the listener.
                    mListener.onDialogPositiveClick(InputDialog.this);
                    handled = true;
                }
                return handled;
            }
        });

        textView_paramDescription.setText(mParamDescription);

        Button button_ok = (Button) findViewById(R.id.fragment_dialog_input_button_ok);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParamNewValue = mEditTextParamValue.getText().toString();
                mListener.onDialogPositiveClick(InputDialog.this);
            }
        });

        Button button_cancel = (Button) findViewById(R.id.fragment_dialog_input_button_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the result before notifying, so the listener sees null. The dialog is
                // dismissed only after the callback has run.
                mParamNewValue = null;
                mListener.onDialogNegativeClick(InputDialog.this);
                InputDialog.this.dismiss();
            }
        });
    }

    /**
     * Both callbacks pass the dialog itself, so the handler can read getParamNewValue and the
     * other getters from it.
     */
    public interface InputDialogListener {
        void onDialogPositiveClick(InputDialog inputDialog);
        void onDialogNegativeClick(InputDialog inputDialog);
    }


}
