/*
 * Binds a ProtoTestActivity's list view and back button to views under a root, which defaults to
 * the activity window's decor view. Debounced back-button clicks go to onClickListener along with
 * the clicked view. unbind clears the list field and the button's listener, and throws if called a
 * second time.
 */
package com.calmeto.smartclient.link.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.xlistview.XListView;

public class ProtoTestActivity_ViewBinding implements Unbinder {
    private ProtoTestActivity target;

    private View view7f090279;

    @UiThread
    public ProtoTestActivity_ViewBinding(ProtoTestActivity target) {
        // Searching from the decor view covers the whole window, so the content view must already
        // be set or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProtoTestActivity_ViewBinding(final ProtoTestActivity target, View source) {
        this.target = target;

        View view;
        target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", XListView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickListener'");
        view7f090279 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickListener(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProtoTestActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields means any later call fails the null check above
        // instead of clearing a second time.
        this.target = null;

        target.listView = null;

        view7f090279.setOnClickListener(null);
        view7f090279 = null;
    }
}
