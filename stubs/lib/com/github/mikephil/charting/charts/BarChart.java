// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/** 柱状图: 每个点一根矩形柱 */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean drawLegend = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }

    /**
     * Never read, because this stub draws no value text, whereas MPAndroidChart writes each bar's
     * value above or inside the bar.
     */
    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }

    /** 图例的色块是否画出 (the app's own name for it, kept as called) */
    public void setDrawrLegend(boolean enabled) { drawLegend = enabled; }

    @Override
    protected void drawValues(Canvas canvas) {
        for (BarDataSet set : mData.getDataSets()) {
            float space = set.getBarSpacePercent() / 200f;
            for (BarEntry e : set.getYVals()) {
                paint.setColor(set.getColor(e.getXIndex()));
                canvas.drawRect(xPos(e.getXIndex() + space), yPos(Math.max(e.getVal(), yMin)),
                        xPos(e.getXIndex() + 1 - space), yPos(Math.max(Math.min(0, e.getVal()), yMin)), paint);
            }
        }
    }
}
