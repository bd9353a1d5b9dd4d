// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/** 折线图: 每个数据集一条折线 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (Entry e : set.getYVals()) {
                float x = xPos(e.getXIndex() + 0.5f), y = yPos(e.getVal());
                if (path.isEmpty()) path.moveTo(x, y); else path.lineTo(x, y);
            }
            if (set.isDrawFilledEnabled() && set.getEntryCount() > 0) {
                Path fill = new Path(path);
                fill.lineTo(xPos(set.getYVals().get(set.getEntryCount() - 1).getXIndex() + 0.5f), bottom);
                fill.lineTo(xPos(set.getYVals().get(0).getXIndex() + 0.5f), bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            paint.setColor(set.getColor());
            // Only the line and its fill are drawn here, whereas MPAndroidChart also marks each
            // point with a circle and value text by default.
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
    }
}
