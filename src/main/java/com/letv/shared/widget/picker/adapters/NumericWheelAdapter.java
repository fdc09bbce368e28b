package com.letv.shared.widget.picker.adapters;

import android.content.Context;

import com.letv.shared.R;

/**
 * Wheel items for the numbers minValue..maxValue, both included, each formatted with format
 * (for example "%02d"); item i shows minValue + i.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context, R.layout.le_vertical_wheel_text_item, 0);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        return String.format(format, minValue + index);
    }
}
