/*
 * Binds a MonthAlarmAct's date-chooser button, title layout and date label to views under a root,
 * which defaults to the window decor view. It also fills four string fields on the target from
 * resources. Debounced clicks on the date label go to chooseData. unbind clears the three view
 * fields and the label's listener, and throws if run twice. It leaves the resource strings set on
 * the target.
 */
package com.calmeto.smartclient.vender;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.smartclient.R;

public class MonthAlarmAct_ViewBinding implements Unbinder {
    private MonthAlarmAct target;

    private View view7f090568;

    @UiThread
    public MonthAlarmAct_ViewBinding(MonthAlarmAct target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MonthAlarmAct_ViewBinding(final MonthAlarmAct target, View source) {
        this.target = target;

        View view;
        target.dateChooseIb = Utils.findRequiredViewAsType(source, R.id.ib_data_choose, "field 'dateChooseIb'", ImageButton.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
        // The date label is looked up once and both cast into the title field and kept in
        // view7f090568 as the click source, so unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.tv_data_choose, "field 'title' and method 'chooseData'");
        target.title = Utils.castView(view, R.id.tv_data_choose, "field 'title'", TextView.class);
        view7f090568 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseData();
            }
        });

        // The strings are read through the source view's context, so they follow that context's
        // resource configuration, such as its locale.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.DATE_TYPE_MONTH = res.getString(R.string.date_type_month);
        target.DATE_TYPE_YEAR = res.getString(R.string.date_type_year);
        target.DATE_TYPE_HISTORY = res.getString(R.string.date_type_history);
        target.alarmUnit = res.getString(R.string.alarm_unit);
    }

    @Override
    @CallSuper
    public void unbind() {
        MonthAlarmAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are reset here; the four String fields filled from resources hold
        // no views and are left as they are.
        target.dateChooseIb = null;
        target.titleLayout = null;
        target.title = null;

        view7f090568.setOnClickListener(null);
        view7f090568 = null;
    }
}
