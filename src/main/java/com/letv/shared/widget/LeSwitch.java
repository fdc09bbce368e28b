package com.letv.shared.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Switch of the library's double-text list rows, with a settable track colour.
 */
public class LeSwitch extends Switch {

    public LeSwitch(Context context) {
        super(context);
    }

    public LeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTrackColor(int color) {
        setTrackTintList(ColorStateList.valueOf(color));
    }
}
