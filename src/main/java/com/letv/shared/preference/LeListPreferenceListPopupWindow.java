package com.letv.shared.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The popup that LeListPreference shows its entries in.
 */
public class LeListPreferenceListPopupWindow extends LeListPreferencePopupWindow {

    public LeListPreferenceListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
