// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
// No chart engine: the view keeps its data and settings and draws them plainly (see drawData).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends ViewGroup {
    protected T mData;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private String description = "Description";
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;
    private boolean touchEnabled = true;
    private MarkerView markerView;
    private OnChartValueSelectedListener selectionListener;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() { return mData; }

    /**
     * The description is kept but never drawn in this stub, whereas MPAndroidChart draws it in a
     * corner of the chart.
     */
    public void setDescription(String desc) { description = desc; }

    /** 没有数据时显示的文字 */
    public void setNoDataText(String text) { noDataText = text; }

    /**
     * Kept but never drawn here, whereas MPAndroidChart 2.x writes this text below the no-data
     * text.
     */
    public void setNoDataTextDescription(String text) { noDataTextDescription = text; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public Legend getLegend() { return legend; }

    public void setMarkerView(MarkerView v) { markerView = v; }

    /**
     * The listener is never called because this stub handles no touch, whereas MPAndroidChart
     * calls it when a value is tapped.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }

    /** 不做动画, 直接重画 */
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).layout(0, 0, r - l, b - t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * getResources().getDisplayMetrics().density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
        } else if (getWidth() > 0 && getHeight() > 0) {
            drawData(canvas);
        }
    }

    /** 画出数据 (mData 不为空) */
    protected abstract void drawData(Canvas canvas);
}
