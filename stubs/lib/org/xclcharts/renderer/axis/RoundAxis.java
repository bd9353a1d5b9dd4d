// Stand-in for XCL-Charts (org.xclcharts), written for this project from the callers' use.
package org.xclcharts.renderer.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/** 表盘上的一圈轴: 刻度轴 (标签) 或色环 (各段比例和颜色) */
public class RoundAxis {
    private final Paint fillAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radiusPercent;
    private final float innerRadiusPercent;
    private final List<String> labels;
    private final List<Float> percentages;
    private final List<Integer> colors;
    private boolean showAxisLine = true;

    /** 刻度轴: labels 均匀分在表盘上 */
    public RoundAxis(float radiusPercent, List<String> labels) {
        this(radiusPercent, 0, labels, null, null);
    }

    /** 色环: 从 innerRadiusPercent 到 radiusPercent, 各段比例 percentages, 颜色 colors */
    public RoundAxis(float radiusPercent, float innerRadiusPercent, List<Float> percentages, List<Integer> colors) {
        this(radiusPercent, innerRadiusPercent, null, percentages, colors);
    }

    private RoundAxis(float radius, float inner, List<String> labels, List<Float> percentages, List<Integer> colors) {
        radiusPercent = radius;
        innerRadiusPercent = inner;
        this.labels = labels;
        this.percentages = percentages;
        this.colors = colors;
        fillAxisPaint.setColor(Color.GRAY);
        tickMarksPaint.setColor(Color.BLACK);
        tickLabelPaint.setColor(Color.BLACK);
        tickLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public Paint getFillAxisPaint() { return fillAxisPaint; }

    public Paint getTickMarksPaint() { return tickMarksPaint; }

    public Paint getTickLabelPaint() { return tickLabelPaint; }

    public void hideAxisLine() { showAxisLine = false; }

    /** 画在圆心 (cx, cy), 半径 r 的表盘上, 从 startAngle 起共 sweepAngle 度 */
    public void render(Canvas canvas, float cx, float cy, float r, float startAngle, float sweepAngle) {
        float ro = r * radiusPercent;
        if (percentages != null) {
            float ri = r * innerRadiusPercent, rm = (ro + ri) / 2, angle = startAngle;
            RectF oval = new RectF(cx - rm, cy - rm, cx + rm, cy + rm);
            Paint p = new Paint(fillAxisPaint);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(Math.max(ro - ri, 1));
            for (int i = 0; i < percentages.size(); i++) {
                if (colors != null && i < colors.size()) p.setColor(colors.get(i));
                canvas.drawArc(oval, angle, sweepAngle * percentages.get(i), false, p);
                angle += sweepAngle * percentages.get(i);
            }
            return;
        }
        if (showAxisLine) {
            Paint p = new Paint(tickMarksPaint);
            p.setStyle(Paint.Style.STROKE);
            canvas.drawArc(new RectF(cx - ro, cy - ro, cx + ro, cy + ro), startAngle, sweepAngle, false, p);
        }
        int n = labels.size();
        for (int i = 0; i < n; i++) {
            double a = Math.toRadians(startAngle + (n > 1 ? sweepAngle * i / (n - 1) : 0));
            float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
            canvas.drawLine(cx + cos * ro, cy + sin * ro, cx + cos * ro * 0.95f, cy + sin * ro * 0.95f, tickMarksPaint);
            canvas.drawText(labels.get(i), cx + cos * ro * 0.85f, cy + sin * ro * 0.85f, tickLabelPaint);
        }
    }
}
