// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private int spaceBetweenLabels = 4;

    public void setPosition(XAxisPosition pos) { position = pos; }

    /** 标签之间至少隔几个字符宽 */
    public void setSpaceBetweenLabels(int chars) { spaceBetweenLabels = chars; }
}
