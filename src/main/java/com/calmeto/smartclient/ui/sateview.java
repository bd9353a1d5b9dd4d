/*
 * A LinearLayout that fills itself from the sateview_main layout as soon as it is constructed,
 * whether created in code or from XML attributes.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;

public class sateview extends LinearLayout {
    private TextView simplegl_tv;

    private TextView plantname;
    private TextView address;
    private ImageView status;
    private ImageView plantiv;

    public sateview(Context context) {
        super(context);
        setContentView();
    }

    public sateview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView();
    }

    void setContentView() {
        // Passing this as the root attaches the inflated views as children of this layout instead
        // of returning a detached tree.
        View.inflate(getContext(), R.layout.sateview_main, this);
    }

    private void initview(Bundle savedInstanceState) {

    }
}
