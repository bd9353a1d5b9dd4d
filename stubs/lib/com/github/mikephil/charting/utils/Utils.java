// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
package com.github.mikephil.charting.utils;

import java.util.Locale;

public final class Utils {
    private Utils() {}

    /** 保留 digitCount 位小数, separateThousands 时每三位加 ',' (如 1,234) */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        return String.format(Locale.US, (separateThousands ? "%,." : "%.") + digitCount + "f", number);
    }
}
