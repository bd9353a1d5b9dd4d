// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
package com.github.mikephil.charting.components;

/**
 * Each enum holds one constant, unlike MPAndroidChart's several legend positions and forms.
 */
public class Legend extends ComponentBase {
    public enum LegendPosition { BELOW_CHART_LEFT }

    public enum LegendForm { SQUARE }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private float xEntrySpace = 6f;

    public void setPosition(LegendPosition pos) { position = pos; }

    public void setForm(LegendForm form) { this.form = form; }

    public void setFormSize(float size) { formSize = size; }

    public void setXEntrySpace(float space) { xEntrySpace = space; }
}
