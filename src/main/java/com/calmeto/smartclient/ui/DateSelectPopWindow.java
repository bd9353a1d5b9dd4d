/*
 * Pops up a full-width panel of seven date-range buttons, all sharing one click listener supplied
 * by the caller. A touch released above the panel's main layout dismisses the window. The caller
 * calls refreshBtnState with the tapped view to highlight it.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.calmeto.smartclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 选择日期的pop
 */
public class DateSelectPopWindow extends PopupWindow {

    private Context context;

    private View contentView;// 整个布局

    private Button todayBtn, yesterdayBtn, weekBtn, monthBtn,yearBtn, totalBtn, dateRangeBtn;

    private View.OnClickListener listener;

    private List<Button> btns = new ArrayList<>();

    public DateSelectPopWindow(Context context, View.OnClickListener listener) {
        this.context = context;
        // The view is inflated with a null parent because the PopupWindow hosts it once
        // setContentView runs below.
        contentView = View.inflate(context, R.layout.pop_date_select, null);
        this.listener = listener;
        initViews();
        initListener();
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of ll_pop_main marks where the buttons begin. A release above it
                // dismisses the popup and consumes the event. For example, with the panel top at
                // 300 px, an ACTION_UP at y=120 closes the popup, while one at y=450 returns false
                // and is left to the views.
                int height = contentView.findViewById(R.id.ll_pop_main).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void initViews() {
        this.todayBtn = contentView.findViewById(R.id.btn_today);
        this.yesterdayBtn = contentView.findViewById(R.id.btn_yesterday);
        this.weekBtn = contentView.findViewById(R.id.btn_this_week);
        this.monthBtn = contentView.findViewById(R.id.btn_this_month);
        this.yearBtn = contentView.findViewById(R.id.btn_this_year);
        this.totalBtn = contentView.findViewById(R.id.btn_total);
        this.dateRangeBtn = contentView.findViewById(R.id.btn_date_range);
        // The list order is the order used by initListener and refreshBtnState, so a button added
        // to the layout must also be added here to get the listener and the highlighting.
        this.btns.add(todayBtn);
        this.btns.add(yesterdayBtn);
        this.btns.add(weekBtn);
        this.btns.add(monthBtn);
        this.btns.add(yearBtn);
        this.btns.add(totalBtn);
        this.btns.add(dateRangeBtn);
    }

    private void initListener() {
        for (Button button : btns) {
            button.setOnClickListener(listener);
        }
    }

    /**
     * Gives the matching button the selected background and green text and resets every other
     * button, so a view not in the list leaves all seven unselected. v must be non-null because
     * its Resources supply the colours.
     */
    public void refreshBtnState(View v) {
        for (Button button : btns) {
            int res = (v == button) ? R.drawable.bg_btn_date_selected : R.drawable.bg_btn_date_unselected;
            int color = (v == button) ? R.color.green : R.color.text_color;
            button.setBackgroundResource(res);
            button.setTextColor(v.getResources().getColor(color));
        }
    }
}
