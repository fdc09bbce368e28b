/*
 * Base for wheel value-change callbacks: onChanged must be implemented, and onChangedDiff does
 * nothing by default.
 */
package com.letv.shared.widget.picker;

public abstract class WheelChangedAdapter {
    public abstract void onChanged(WheelView wheelView, int oldValue, int newValue);

    public void onChangedDiff(WheelView wheel, int oldVal) {
    }
}
