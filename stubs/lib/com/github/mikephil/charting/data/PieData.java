// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** 饼图只有一个数据集 */
public class PieData extends ChartData<PieDataSet> {
    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, new ArrayList<PieDataSet>());
        getDataSets().add(dataSet);
    }

    public PieDataSet getDataSet() { return getDataSets().get(0); }
}
