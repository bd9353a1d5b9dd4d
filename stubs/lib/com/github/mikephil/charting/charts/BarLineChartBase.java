// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/** 有 x/y 轴的图: 轴线、网格、y 标签, 点的位置换算 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    // 画数据时的范围和边距
    protected float yMin, yMax, left, top, right, bottom;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    /**
     * The right axis is never drawn in this stub, whereas MPAndroidChart draws it by default.
     */
    public YAxis getAxisRight() { return axisRight; }

    /**
     * Never read here, so no grid background is painted, whereas MPAndroidChart fills one by
     * default.
     */
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }

    /**
     * Drag, scale, pinch and double-tap settings are only stored, because this stub has no gesture
     * handling, unlike MPAndroidChart.
     */
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }

    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoom = enabled; }

    @Override
    protected void drawData(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        left = 40 * d;
        top = 10 * d;
        right = getWidth() - 10 * d;
        bottom = getHeight() - 20 * d;
        yMin = axisLeft.isStartAtZeroEnabled() ? 0 : Float.MAX_VALUE;
        yMax = 0;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                yMin = Math.min(yMin, e.getVal());
                yMax = Math.max(yMax, e.getVal());
            }
        }
        if (yMin == Float.MAX_VALUE) yMin = 0;
        if (yMax <= yMin) yMax = yMin + 1;
        int n = Math.max(axisLeft.getLabelCount(), 2);
        paint.setTextAlign(android.graphics.Paint.Align.RIGHT);
        for (int i = 0; i < n && axisLeft.isEnabled(); i++) {
            float v = yMin + (yMax - yMin) * i / (n - 1), y = yPos(v);
            if (axisLeft.isDrawGridLinesEnabled()) {
                // Grid lines take the axis line colour here, whereas MPAndroidChart draws them
                // with the colour set by setGridColor.
                paint.setColor(axisLeft.getAxisLineColor());
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(axisLeft.getTextColor());
            paint.setTextSize(axisLeft.getTextSize() * d);
            canvas.drawText(axisLeft.getValueFormatter() != null ? axisLeft.getValueFormatter().getFormattedValue(v)
                    : String.format(java.util.Locale.US, "%.1f", v), left - 4 * d, y, paint);
        }
        paint.setColor(xAxis.getAxisLineColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setColor(axisLeft.getAxisLineColor());
        if (axisLeft.isEnabled()) canvas.drawLine(left, top, left, bottom, paint);
        drawValues(canvas);
    }

    /** 画每个数据集 */
    protected abstract void drawValues(Canvas canvas);

    /** 第 i 格的左边 */
    protected float xPos(float i) {
        return left + (right - left) * i / Math.max(mData.getXVals().size(), 1);
    }

    protected float yPos(float val) {
        return bottom - (bottom - top) * (val - yMin) / (yMax - yMin);
    }
}
