package com.letv.shared.widget.picker.adapters;

import android.content.Context;

/**
 * The AM/PM wheel: index 0 is AM and 1 is PM, as in Calendar.AM_PM.
 */
public class AmPMWheelAdapter extends ArrayWheelAdapter {

    public AmPMWheelAdapter(Context context, String[] amPmStrings) {
        super(context, amPmStrings);
    }
}
