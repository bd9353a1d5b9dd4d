// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private boolean startAtZero = true;
    private int labelCount = 6;
    private boolean forceLabels;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;
    private DefaultYAxisValueFormatter valueFormatter;

    public void setStartAtZero(boolean enabled) { startAtZero = enabled; }

    public boolean isStartAtZeroEnabled() { return startAtZero; }

    public void setLabelCount(int count, boolean force) {
        // The count is kept as given; MPAndroidChart clamps it to 2..25.
        labelCount = count;
        forceLabels = force;
    }

    public int getLabelCount() { return labelCount; }

    public void setPosition(YAxisLabelPosition pos) { position = pos; }

    /** 最大值上方留出的空白, 占范围的百分比 */
    public void setSpaceTop(float percent) { spaceTop = percent; }

    public void setValueFormatter(DefaultYAxisValueFormatter f) { valueFormatter = f; }

    public DefaultYAxisValueFormatter getValueFormatter() { return valueFormatter; }
}
