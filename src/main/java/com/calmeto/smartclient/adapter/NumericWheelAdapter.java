/*
 * Presents the whole numbers from minValue to maxValue inclusive as wheel items. Each item is
 * formatted on demand from its index, so no list is stored.
 */
package com.calmeto.smartclient.adapter;

import com.calmeto.smartclient.ui.WheelAdapter;

/**
 * 数字滚轮适配器：min 到 max 的整数，按 format 显示（如 "%02d月"）
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        // An index outside the range gives null instead of a number.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // With format "%02d", index 0 of a 1 to 12 wheel gives "01".
        return format == null ? Integer.toString(value) : String.format(format, value);
    }

    @Override
    public int getMaximumLength() {
        // Only the first and last items are measured, so this length holds when the widest text
        // sits at one end of the range.
        return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
    }
}
