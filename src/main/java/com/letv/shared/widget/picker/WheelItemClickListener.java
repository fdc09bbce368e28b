package com.letv.shared.widget.picker;

/**
 * Listener is called when the item clicked
 */
public interface WheelItemClickListener {
    /**
     * wheel is the WheelView on which the click happened.
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
