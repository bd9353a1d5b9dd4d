// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** x 标签和数据集; 两个列表都按引用保存, 不复制 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<String> xVals;
    private final ArrayList<T> dataSets;

    public ChartData(List<String> xVals, ArrayList<T> dataSets) {
        // Unlike MPAndroidChart, there is no error when a set has more entries than x labels.
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() { return xVals; }

    public ArrayList<T> getDataSets() { return dataSets; }

    /** 设给每个数据集 */
    public void setValueTextSize(float size) {
        for (T set : dataSets) set.setValueTextSize(size);
    }

    public void setValueTextColor(int color) {
        for (T set : dataSets) set.setValueTextColor(color);
    }
}
