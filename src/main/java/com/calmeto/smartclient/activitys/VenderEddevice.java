/*
 * Shows the vendereddevice_main layout and wires only the cancel text, which closes the screen; no
 * other view is bound.
 */
package com.calmeto.smartclient.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;

public class VenderEddevice extends BaseActivity {
    private TextView cancel;
    private TextView check_all;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendereddevice_main);
        initview();
    }

    private void initview() {
        cancel= (TextView) findViewById(R.id.cancel);
        setoncilk();
    }

    /**
     * Cancel simply finishes the activity, returning to the screen that opened it.
     */
    private void setoncilk() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
