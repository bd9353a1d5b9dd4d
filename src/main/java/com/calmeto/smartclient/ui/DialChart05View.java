/*
 * Draws a circular gauge with the XCL-Charts DialChart: a pointer, a four-colour ring, tick axes
 * labelled 0 to 100 and a percentage caption underneath. The chart is first set up at construction
 * and is resized whenever the view size changes. setCurrentStatus rebuilds it by clearing the
 * chart, setting the pointer from the given ratio, adding the axes and then adding the caption.
 * render passes the canvas to the chart and logs any exception instead of letting it escape.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xclcharts.chart.DialChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.axis.RoundAxis;
import org.xclcharts.renderer.plot.PlotAttrInfo;
import org.xclcharts.view.GraphicalView;

public class DialChart05View extends GraphicalView {
    private String TAG = "DialChart05View";
    /**
     * The single drawing model: the public methods change it and render draws it.
     */
    private DialChart chart = new DialChart();
    /**
     * The dial ratio, where 1.0 is full. It also drives the caption, which never shows more than
     * 100%.
     */
    private float mPercentage = 1.0f;
    float mP1 = 0.0f;
    float mP2 = 0.0f;
    private Context context;

    public DialChart05View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public DialChart05View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DialChart05View(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        chartRender();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Giving the chart the new view size keeps the dial fitted to the view after each layout
        // change.
        chart.setChartRange(w, h);
    }

    public void chartRender() {
        // Any exception during setup is logged under TAG, so construction still finishes.
        try {
            chart.setApplyBackgroundColor(true);
            chart.setBackgroundColor(Color.TRANSPARENT);

            //设置指针位置
            chart.getPointer().setPercentage(mPercentage);
            //设置指针离表盘的长度，0<Length<1
            chart.getPointer().setLength(0.8f);
            //添加指针轴
            addPointer();
            //指针样式指定
            chart.getPointer().setPointerStyle(XEnum.PointerStyle.TRIANGLE);
            //指定大小
            chart.getPointer().setPercentage(0.4f * mPercentage);
            // The pointer percentage has been set twice by this point and the later call wins, so
            // with the starting mPercentage of 1.0 it ends at 0.4.
            chart.getPointer().getPointerPaint().setColor(getResources().getColor(R.color.pinter_bg));

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public void addAxis(float power, Context context, boolean online) {

        List<String> arrMinute = new ArrayList<String>();
        // 51 empty labels give 50 unlabelled tick intervals. The same list is reused for the inner
        // 0.92 axis below.
        for (int i = 0; i <= 50; i++) {
            arrMinute.add("");
        }
        chart.addOuterTicksAxis(0.92f, arrMinute);
        // Fractions of the ring for the four colour segments, in drawing order. They add up to
        // about 1 (0.33 + 0.22 + 0.22 + 0.23), so together the segments cover the whole ring.
        List<Float> r = new ArrayList<Float>();
        r.add(0.33f);
        r.add(0.22f);
        r.add(0.22f);
        r.add(0.22999996f);

        List<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.color4));
        colors.add(getResources().getColor(R.color.color3));
        colors.add(getResources().getColor(R.color.color2));
        colors.add(getResources().getColor(R.color.color1));
        chart.addStrokeRingAxis(1f, 0.92f, r, colors);

        List<String> arrHour = new ArrayList<String>();
        Log.e("dwb", "x:12.0rade" + "power:" + power);
        // Steps by 10 to produce the 11 labels "0", "10" … "100" for the inner 0.85 axis.
        for (int i = 0; i <= 100; ) {
            arrHour.add(i + "");

            i = i + 10;

        }
        chart.addInnerTicksAxis(0.85f, arrHour);

        chart.addInnerTicksAxis(0.92f, arrMinute);

        if (online) {


            // Axis indices follow the order the axes were added above: 0 is the outer ticks, 1 the
            // stroke ring, 2 the labelled 0.85 axis and 3 the unlabelled 0.92 axis. Adding or
            // reordering an axis shifts these indices.
            RoundAxis axis = (RoundAxis) chart.getPlotAxis().get(1);
            axis.getFillAxisPaint().setColor(getResources().getColor(R.color.main_layout_bar_default));
        } else {

            RoundAxis axis = (RoundAxis) chart.getPlotAxis().get(1);
            axis.getFillAxisPaint().setColor(getResources().getColor(R.color.main_layout_bar_default));
        }
        ((RoundAxis) chart.getPlotAxis().get(3)).hideAxisLine();
        ((RoundAxis) chart.getPlotAxis().get(2)).hideAxisLine();
        ((RoundAxis) chart.getPlotAxis().get(3)).getTickMarksPaint().setColor(Color.YELLOW);
        ((RoundAxis) chart.getPlotAxis().get(3)).getTickLabelPaint().setColor(Color.WHITE);

        ((RoundAxis) chart.getPlotAxis().get(2)).getTickMarksPaint().setColor(Color.YELLOW);
        ((RoundAxis) chart.getPlotAxis().get(2)).getTickLabelPaint().setColor(Color.WHITE);
        ((RoundAxis) chart.getPlotAxis().get(2)).getTickLabelPaint().setTextSize(Utils.dp2px(10, context));


    }

    /**
     * 附加属性内容
     */
    private void addAttrInfo() {
        // Adds the percentage caption at the bottom of the dial, worked out from mPercentage.
        PlotAttrInfo plotAttrInfo = chart.getPlotAttrInfo();

        // new BigDecimal(float) widens the value to its exact double form, so 0.5 gives "0.5"
        // while 0.3 gives a long expansion. Only strings with at least three characters after the
        // point keep d as the parsed value; shorter ones set d to the value itself.
        String s1 = new BigDecimal( mPercentage ).toString();
        int index1 = s1.lastIndexOf(".");
        float d;
        if (index1 + 4 <= s1.length()) {
            d = (mPercentage >= 1) ? 0.01f : (float) Float.parseFloat(s1);
        } else {
            d = mPercentage;
        }
        // Ratios at or above 1 show as 100, and other ratios are multiplied by 100. Text of four
        // characters or more is rounded to one decimal. So 0.5 gives "50.0%", 1.2 gives "100.0%",
        // and 0.3 gives a float near 30 that is formatted as "30.0%".
        s1 = (((mPercentage >= 1) ? 1 : d) * 100) + "";
        if (s1.length() >= 4) {
            s1 = decimalDeal(s1, "%.1f");
        }
        L.e("原始数据："+new BigDecimal( mPercentage ).toString()+"-----"+"chartView:"+s1);
        Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(Utils.dp2px(15, context));
        plotAttrInfo.addAttributeInfo(XEnum.Location.BOTTOM, s1 + "%", 0.8f, mPaint);


    }

    /**
     * Returns "0.0" for null or non-numeric input, including negatives, which isNumeric rejects.
     * Locale.US keeps a dot as the decimal separator whatever the device locale.
     */
    public static String decimalDeal(String num, String type) {
        String result = "0.0";
        if (num == null || num.trim() == "" || !isNumeric(num))
            return result;

        try {
            float f_num = Float.parseFloat(num);
            result = String.format(Locale.US, type, f_num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isNumeric(String val) {
        if (val == null)
            return false;

        if (val.trim() == "")
            return false;

        // Accepts digits, optionally followed by any single character and more digits, so "12" and
        // "12.5" pass while "-3" and ".5" fail.
        return val.matches("^[0-9]+(.[0-9]+)?$");
    }

    public void addPointer() {


    }

    /**
     * Rebuilds the whole dial for a new reading: power becomes the pointer ratio, while o and
     * online are handed on to addAxis.
     */
    public void setCurrentStatus(float power, float o, Context mcontext, boolean online) {


        chart.clearAll();
        this.mPercentage = power;
        // A NaN or infinite ratio becomes 0, so the pointer and caption get a finite value. For
        // example, 5f/0f yields Infinity, and the dial then shows "0.0%".
        if (Float.isInfinite(mPercentage) || Float.isNaN(mPercentage)) {

            mPercentage = 0.00f;
        }
        //设置指针位置
        chart.getPointer().setPercentage(mPercentage);
        addAxis(o, mcontext, online);
        addPointer();
        // add info...
        addAttrInfo();

    }

    //继承GraphicalView后的实例对应方法
    @Override
    public void render(Canvas canvas) {
        try {
            chart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
