package com.letv.shared.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * RadioButton of RadioPopupWindow: the check mark takes one colour, a checked item can colour a
 * text view, and a gap can be set between the box and the text.
 */
public class LeRadioButton extends RadioButton {
    private int boxInnerPadding;

    public LeRadioButton(Context context) {
        super(context);
    }

    public LeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArrowColorWithoutBorder(int color) {
        setButtonTintList(ColorStateList.valueOf(color));
    }

    /**
     * The text view shows checkedColor while this button is checked and its present colour
     * otherwise.
     */
    public void attachAnimateToTextViewColor(TextView textView, int checkedColor) {
        textView.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{checkedColor, textView.getCurrentTextColor()}));
    }

    public void setBoxInnerPadding(int padding) {
        boxInnerPadding = padding;
        requestLayout();
    }

    @Override
    public int getCompoundPaddingLeft() {
        return super.getCompoundPaddingLeft() + boxInnerPadding;
    }
}
