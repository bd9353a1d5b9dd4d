// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** y 轴标签保留 digits 位小数, 如 2 位: 3.14159 -> "3.14" */
public class DefaultYAxisValueFormatter {
    private final DecimalFormat format;

    public DefaultYAxisValueFormatter(int digits) {
        // There is no thousands grouping, unlike MPAndroidChart, where 1234 with 0 digits prints
        // as 1,234.
        format = new DecimalFormat(digits > 0 ? "0." + "0".repeat(digits) : "0", DecimalFormatSymbols.getInstance(Locale.US));
    }

    public String getFormattedValue(float value) { return format.format(value); }
}
