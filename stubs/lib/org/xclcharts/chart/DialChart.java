// Stand-in for XCL-Charts (org.xclcharts), written for this project from the callers' use.
// Draws plainly: a 270° dial (from 135°) with its rings and tick axes, the pointer as a line, then the texts.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.axis.RoundAxis;
import org.xclcharts.renderer.plot.PlotAttrInfo;
import org.xclcharts.renderer.plot.Pointer;

import java.util.ArrayList;
import java.util.List;

/** 仪表盘: 按加入顺序保存各圈轴, 一个指针和附加文字 */
public class DialChart {
    private static final float START = 135f, SWEEP = 270f;
    private final Pointer pointer = new Pointer();
    private final List<RoundAxis> axes = new ArrayList<>();
    private final PlotAttrInfo attrInfo = new PlotAttrInfo();
    private float width, height;
    private boolean applyBackground;
    private int backgroundColor = Color.WHITE;

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setApplyBackgroundColor(boolean apply) { applyBackground = apply; }

    public void setBackgroundColor(int color) { backgroundColor = color; }

    public Pointer getPointer() { return pointer; }

    public void addOuterTicksAxis(float radiusPercent, List<String> labels) { axes.add(new RoundAxis(radiusPercent, labels)); }

    /**
     * Inner and outer tick axes are built the same way in this stub, whereas XCL-Charts places the
     * ticks and labels inside or outside the ring by axis kind.
     */
    public void addInnerTicksAxis(float radiusPercent, List<String> labels) { axes.add(new RoundAxis(radiusPercent, labels)); }

    public void addStrokeRingAxis(float outerRadiusPercent, float innerRadiusPercent, List<Float> percentages, List<Integer> colors) {
        axes.add(new RoundAxis(outerRadiusPercent, innerRadiusPercent, percentages, colors));
    }

    /** 按加入的顺序 */
    public List<RoundAxis> getPlotAxis() { return axes; }

    public PlotAttrInfo getPlotAttrInfo() { return attrInfo; }

    /** 清掉各圈轴和附加文字, 指针保留 */
    public void clearAll() {
        axes.clear();
        attrInfo.clear();
    }

    public void render(Canvas canvas) {
        if (applyBackground) canvas.drawColor(backgroundColor);
        float cx = width / 2, cy = height / 2, r = Math.min(width, height) / 2;
        if (r <= 0) return;
        for (RoundAxis axis : axes) axis.render(canvas, cx, cy, r, START, SWEEP);
        double a = Math.toRadians(START + SWEEP * Math.min(Math.max(pointer.getPercentage(), 0), 1));
        float len = r * pointer.getLength();
        canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * len, cy + (float) Math.sin(a) * len, pointer.getPointerPaint());
        attrInfo.render(canvas, cx, cy, r);
    }
}
