/*
 * Shows or hides the soft keyboard through InputMethodManager.
 */
package com.calmeto.smartclient.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘打开/关闭
 */
public class KeyBoardUtils {

    public static void openKeybord(EditText editText, Context context) {
        // Focus is requested first because showSoftInput acts on the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request, and the system may decline it.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeybord(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When no view has focus, the decor view still supplies the window's token, so hiding
            // can still work.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
