// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) { super(yVals, label); }

    public void setSliceSpace(float degrees) { sliceSpace = degrees; }

    public void setSelectionShift(float shift) { selectionShift = shift; }
}
