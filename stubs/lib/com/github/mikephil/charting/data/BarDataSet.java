// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private float barSpacePercent = 15f;

    public BarDataSet(List<BarEntry> yVals, String label) { super(yVals, label); }

    /** 柱之间的空隙, 占每格宽度的百分比 */
    public void setBarSpacePercent(float percent) { barSpacePercent = percent; }

    public float getBarSpacePercent() { return barSpacePercent; }
}
