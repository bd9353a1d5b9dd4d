// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
// Callers only receive it (MarkerView.refreshContent) and never read it.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
