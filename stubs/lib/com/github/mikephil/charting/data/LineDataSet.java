// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private float lineWidth = 1f;
    private int fillColor;
    private int fillAlpha = 85;
    private boolean drawCubic;
    private boolean drawCircles = true;
    private int circleColor;
    private float circleSize = 4f;
    private int highLightColor;
    private boolean drawFilled;

    public LineDataSet(List<Entry> yVals, String label) { super(yVals, label); }

    /**
     * The width is kept as given; MPAndroidChart clamps it to 0.2..10 and converts it from dp to
     * pixels, so getLineWidth returns another number there.
     */
    public void setLineWidth(float width) { lineWidth = width; }

    public float getLineWidth() { return lineWidth; }

    public void setFillColor(int color) { fillColor = color; }

    public void setFillAlpha(int alpha) { fillAlpha = alpha; }

    public void setDrawCubic(boolean enabled) { drawCubic = enabled; }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }

    public void setCircleColor(int color) { circleColor = color; }

    public void setCircleSize(float size) { circleSize = size; }

    public void setHighLightColor(int color) { highLightColor = color; }

    public void setDrawFilled(boolean filled) { drawFilled = filled; }

    public boolean isDrawFilledEnabled() { return drawFilled; }

    public int getFillColor() { return fillColor; }

    public int getFillAlpha() { return fillAlpha; }
}
