// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
// The app implements no such listener: it only clears it with setOnChartValueSelectedListener(null).
package com.github.mikephil.charting.listener;

public interface OnChartValueSelectedListener {
}
