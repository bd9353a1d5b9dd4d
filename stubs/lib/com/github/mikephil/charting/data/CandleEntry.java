// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
// The app only tests for it (instanceof) and reads getHigh(); the value of the entry is its high.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    /**
     * MPAndroidChart's entry value is the midpoint of high and low, not the high.
     */
    public CandleEntry(int xIndex, float high) { super(high, xIndex); }

    public float getHigh() { return getVal(); }
}
