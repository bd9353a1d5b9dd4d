/*
 * A layout container that inflates its content from a layout resource into itself in both
 * constructors. This makes the child views present as soon as construction ends. initView then
 * finds the search, plant and guide controls among those children and stores them in fields.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;

public class MainMapView extends LinearLayout {
    private Context context;

    private ImageView searchIv;
    private EditText queryPlantEt;
    private ImageButton addPlantBtn;
    private ImageView plantIv;
    private ImageView statusIv;
    private TextView plantNameTv;
    private TextView addressTv;
    private ImageView guideIv;

    public MainMapView(Context context) {
        super(context);
        setContentView();
    }

    public MainMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView();
    }

    void setContentView() {
        this.context = getContext();
        // Passing this as the root attaches the inflated views directly to this layout, so
        // findViewById in initView can find them.
        View.inflate(getContext(), R.layout.sateview_main, this);
    }

    /**
     * Can be called any time after construction, since both constructors have already inflated the
     * children. A child whose id is missing from the layout leaves its field null.
     */
    public void initView() {
        searchIv = (ImageView) this.findViewById(R.id.sousuo);
        queryPlantEt = (EditText) this.findViewById(R.id.queryplant_ed);
        addPlantBtn = (ImageButton) this.findViewById(R.id.addpbtn);
        plantIv = (ImageView) this.findViewById(R.id.plantiv);
        statusIv = (ImageView) this.findViewById(R.id.status_iv);
        plantNameTv = (TextView) this.findViewById(R.id.plantname);
        addressTv = (TextView) this.findViewById(R.id.address);
        guideIv = (ImageView) this.findViewById(R.id.daohang);
    }
}
