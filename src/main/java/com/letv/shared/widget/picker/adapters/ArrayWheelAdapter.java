package com.letv.shared.widget.picker.adapters;

import android.content.Context;

import com.letv.shared.R;

import java.util.Arrays;
import java.util.List;

/**
 * Wheel items from a list of strings. The list is read when items are drawn, so later changes to
 * it show once the wheel redraws.
 */
public class ArrayWheelAdapter extends AbstractWheelTextAdapter {
    private final List<String> items;

    public ArrayWheelAdapter(Context context, List<String> items) {
        super(context, R.layout.le_vertical_wheel_text_item, 0);
        this.items = items;
    }

    public ArrayWheelAdapter(Context context, String[] items) {
        this(context, Arrays.asList(items));
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return items.get(index);
    }
}
