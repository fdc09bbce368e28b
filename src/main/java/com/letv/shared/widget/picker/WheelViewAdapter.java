package com.letv.shared.widget.picker;

/**
 * Wheel views adapter
 *
 */
public interface  WheelViewAdapter {
    // Gets items count
    int getItemsCount();

    // Gets a string items with the specified index
    String getItem(int index);

    // Get maximum length of description items
    int getMaximumLength();
}
