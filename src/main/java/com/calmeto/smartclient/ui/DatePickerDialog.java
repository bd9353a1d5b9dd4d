/*
 * Shows a dialog with two date pickers, one for the start of a range and one for its end, and
 * neither picker allows a date after the current moment. onCreate inflates the layout returned by
 * an overridable hook and finds its views through further overridable hooks. It then seeds each
 * picker from the Calendar passed to the three-argument constructor. Clicks on confirm and cancel
 * go to one OnDialogButtonClickListener, and the caller reads the chosen dates back through
 * getStartCal and getEndCal.
 */
package com.calmeto.smartclient.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.calmeto.smartclient.R;

import java.util.Calendar;

public class DatePickerDialog extends Dialog implements View.OnClickListener,DatePicker.OnDateChangedListener {

    /*================================== 成员变量 ==================================*/
    /**
     * DatePicker 开始日期
     */
    private Calendar startCal;
    /**
     * DatePicker 结束日期
     */
    private Calendar endCal;

    /**
     * 标题资源
     */
    private int titleResId;
    /**
     * 提示资源
     */
    private int tipResId;
    /**
     * 点击事件
     */
    private OnDialogButtonClickListener btnClickListener;
    /**
     * 时间选择器
     */
    private DatePicker  startDatePicker,endDatePicker;
    /**
     * 确定和取消按钮
     */
    private Button positiveBtn,negativeBtn;
    /**
     * 对话框标题和提示
     */
    private TextView startTv,endTv;

    /*================================== 构造函数 ==================================*/

    public DatePickerDialog(Context context, Calendar startCalendar,Calendar endCalendar) {
        // The calendars stored here are read only in initData, so this constructor is the one that
        // gives the pickers their starting dates.
        this(context);
        startCal=startCalendar;
        endCal=endCalendar;
    }
    public DatePickerDialog(Context context) {
        super(context, R.style.MessageDialog);
    }

    /*================================== 设置接口 ==================================*/
    /**
     * 设置点击事件
     *
     * @param btnClickListener
     */
    public void setOnBtnClickListener(OnDialogButtonClickListener btnClickListener) {
        // onClick reads this field at click time and skips the callback while it is null, so the
        // listener may be set before or after the dialog is shown.
        this.btnClickListener = btnClickListener;
    }

    /**
     *对话框按钮点击事件
     */
    public interface OnDialogButtonClickListener {
        void onPositiveBtnClicked(View view);

        void onNegativeBtnClicked(View view);
    }

    /*================================== 初始化设置 ==================================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initView, because every findViewById in the view hooks
        // searches the inflated layout.
        setContentView(initLayoutResId());
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A resource id of 0 means no text was chosen, so the layout's own title and tip text stay
        // in place.
        if (titleResId != 0) this.startTv.setText(titleResId);
        if (tipResId != 0) this.endTv.setText(tipResId);
        this.positiveBtn.setOnClickListener(this);
        this.negativeBtn.setOnClickListener(this);

        // Both pickers are capped at this instant, so neither end of the range can be a future
        // day.
        long now=Calendar.getInstance().getTimeInMillis();
        startDatePicker.setMaxDate(now);
        endDatePicker.setMaxDate(now);
        // Calendar months are zero-based, like DatePicker's month argument, so the values pass
        // through unchanged.
        startDatePicker.init(startCal.get(Calendar.YEAR),
                startCal.get(Calendar.MONTH),
                startCal.get(Calendar.DAY_OF_MONTH),this);
        endDatePicker.init(endCal.get(Calendar.YEAR),
                endCal.get(Calendar.MONTH),
                endCal.get(Calendar.DAY_OF_MONTH),this);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Each lookup goes through a protected hook, so a subclass with a different layout can
        // return its own views without changing onCreate.
        this.endTv = initEndTv();
        this.startTv = initStartTv();
        this.startDatePicker =findViewById(R.id.dp_start) ;
        this.endDatePicker =findViewById(R.id.dp_end) ;
        this.positiveBtn = initPositiveBtn();
        this.negativeBtn = initNegativeBtn();
    }

    /**
     * 初始化开始标题文本
     *
     * @return
     */
    protected   TextView initStartTv() {
        return findViewById(R.id.tv_start);
    }
    /**
     * 初始化结束标题文本
     *
     * @return
     */
    protected  TextView initEndTv() {
        return findViewById(R.id.tv_end);
    }

    /**
     * 初始化取消按钮
     * @return
     */
    protected Button initNegativeBtn() {
        return (Button) findViewById(R.id.btn_cancel);
    }

    /**
     * 初始化确定按钮
     * @return
     */
    protected Button initPositiveBtn() {
        return (Button) findViewById(R.id.btn_confirm);
    }

    /**
     * 初始化布局资源
     *
     * @return layout布局资源
     */
    protected int initLayoutResId() {
        return R.layout.dialog_date_picker;
    }

    /*================================== 事件处理 ==================================*/

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the stored references, so a click from any other
        // view is ignored.
        if (v == positiveBtn) {
            if (btnClickListener != null) {
                btnClickListener.onPositiveBtnClicked(v);
            }
        } else if (v == negativeBtn) {
            if (btnClickListener != null) {
                btnClickListener.onNegativeBtnClicked(v);
            }
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }

    /*================================== 提供数据 ==================================*/


    public Calendar getStartCal() {
        // Reads the live state of the picker, so it works only after onCreate has assigned the
        // pickers.
        return getCalByDatePicker(startDatePicker);
    }
    public Calendar getEndCal() {
        return getCalByDatePicker(endDatePicker);
    }

    /**
     * 从选择器中取数据
     * @param datePicker
     * @return
     */
    private Calendar getCalByDatePicker(DatePicker datePicker){
        int day= datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();
        // getInstance starts from the current time, and set replaces only the year, month and day.
        // For example, a call made at 14:25 after picking 3 March returns 3 March at 14:25.
        Calendar date=Calendar.getInstance();
        date.set(year, month, day);
        return date;
    }
}
