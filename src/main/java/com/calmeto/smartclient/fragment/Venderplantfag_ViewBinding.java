/*
 * Binds a Venderplantfag's search field and search button to views under a given root, and sends
 * debounced clicks on the button to the target's searchPlant method. The constructor looks up each
 * view and throws if one is missing or has the wrong type. It keeps the clicked view so that
 * unbind can detach its listener and clear the target's fields. unbind may run only once.
 */
package com.calmeto.smartclient.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.smartclient.R;

public class Venderplantfag_ViewBinding implements Unbinder {
    private Venderplantfag target;

    private View view7f090441;

    @UiThread
    public Venderplantfag_ViewBinding(final Venderplantfag target, View source) {
        this.target = target;

        View view;
        target.etSearchName = Utils.findRequiredViewAsType(source, R.id.et_search_plant, "field 'etSearchName'", EditText.class);
        // The button view is looked up once and used twice: it is cast into the target's field and
        // kept in view7f090441, so unbind can remove the listener attached here.
        view = Utils.findRequiredView(source, R.id.rightview, "field 'rlSearchBtn' and method 'searchPlant'");
        target.rlSearchBtn = Utils.castView(view, R.id.rightview, "field 'rlSearchBtn'", RelativeLayout.class);
        view7f090441 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.searchPlant();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        Venderplantfag target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearchName = null;
        target.rlSearchBtn = null;

        view7f090441.setOnClickListener(null);
        view7f090441 = null;
    }
}
