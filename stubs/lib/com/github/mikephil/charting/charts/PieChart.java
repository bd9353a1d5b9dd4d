// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/** 饼图: 扇区按值的比例, 中间可留孔并写文字 */
public class PieChart extends Chart<PieData> {
    private boolean holeTransparent;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawSliceText = true;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean usePercentValues;
    private String centerText = "";
    private int centerTextColor = android.graphics.Color.BLACK;
    private float centerTextSize = 12f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoleColorTransparent(boolean enabled) { holeTransparent = enabled; }

    /** 孔的半径, 占饼半径的百分比 */
    public void setHoleRadius(float percent) { holeRadius = percent; }

    /**
     * Never read, so no translucent ring is drawn around the hole, whereas MPAndroidChart draws
     * one.
     */
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }

    /**
     * Never read, because this stub writes no labels on the slices, unlike MPAndroidChart.
     */
    public void setDrawSliceText(boolean enabled) { drawSliceText = enabled; }

    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    /** 第一个扇区的起始角度 */
    public void setRotationAngle(float angle) { rotationAngle = angle; }

    /**
     * Stored only, because this stub has no touch rotation, whereas MPAndroidChart turns the pie
     * when it is dragged.
     */
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    public void setCenterText(String text) { centerText = text; }

    public void setCenterTextColor(int color) { centerTextColor = color; }

    public void setCenterTextSize(float size) { centerTextSize = size; }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float sum = 0, angle = rotationAngle;
        for (Entry e : set.getYVals()) sum += e.getVal();
        float r = Math.min(getWidth(), getHeight()) / 2f, cx = getWidth() / 2f, cy = getHeight() / 2f;
        float hole = drawHole ? r * holeRadius / 100f : 0, rr = (r + hole) / 2;
        // 有孔时扇区画成圆环, 孔里不画
        RectF oval = hole > 0 ? new RectF(cx - rr, cy - rr, cx + rr, cy + rr) : new RectF(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(hole > 0 ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(r - hole);
        for (int i = 0; i < set.getEntryCount() && sum > 0; i++) {
            float sweep = 360f * set.getYVals().get(i).getVal() / sum;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, hole == 0, paint);
            angle += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        if (hole > 0 && !holeTransparent) {
            paint.setColor(android.graphics.Color.WHITE);
            canvas.drawCircle(cx, cy, hole, paint);
        }
        if (drawCenterText && centerText != null) {
            paint.setColor(centerTextColor);
            paint.setTextSize(centerTextSize * getResources().getDisplayMetrics().density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText, cx, cy + paint.getTextSize() / 3, paint);
        }
    }
}
