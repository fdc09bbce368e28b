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
    private TextView attachedTextView;
    private ColorStateList attachedTextColors;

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
     * otherwise. The colour is set from this button's state, which the text view's own lacks.
     */
    public void attachAnimateToTextViewColor(TextView textView, int checkedColor) {
        attachedTextView = textView;
        attachedTextColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{checkedColor, textView.getCurrentTextColor()});
        updateAttachedTextColor();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateAttachedTextColor();
    }

    private void updateAttachedTextColor() {
        if (attachedTextView != null) {
            attachedTextView.setTextColor(attachedTextColors.getColorForState(
                    getDrawableState(), attachedTextColors.getDefaultColor()));
        }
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
