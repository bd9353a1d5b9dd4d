// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    public BarData(List<String> xVals, ArrayList<BarDataSet> dataSets) { super(xVals, dataSets); }
}
