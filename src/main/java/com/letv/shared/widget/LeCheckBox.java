package com.letv.shared.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * CheckBox of the library's lists and popups. The two-argument setChecked lets a caller skip the
 * box's state animation.
 */
public class LeCheckBox extends CheckBox {

    public LeCheckBox(Context context) {
        super(context);
    }

    public LeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
    }
}
