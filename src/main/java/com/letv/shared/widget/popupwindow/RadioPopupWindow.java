/*
 * Shows popup entries as radio buttons inside one RadioGroup, so checking one entry unchecks the
 * others. getContainView lazily creates that group as the container. addItemView post-processes
 * each entry view the superclass builds, giving it the caller's id, full width, the optional
 * selected color and a cached inner padding. check, getCheckedRadioButtonId and the listener
 * setter forward to the group; they do nothing, or return -1, while contentGroup is not a
 * RadioGroup.
 */
package com.letv.shared.widget.popupwindow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.letv.shared.R;
import com.letv.shared.widget.LeRadioButton;

public class RadioPopupWindow extends DividedPopupWindow { 
	private ColorStateList selectedColor;
	private int radioInnerPadding = -1;
	
	public RadioPopupWindow(Context context) {
		this(context, false);
	}
	
	public RadioPopupWindow(Context context, boolean filterTopActivity) {
		super(context, filterTopActivity);
		
		// Entries are vertically centered, and both the extended and the standard PopupWindow
		// screen clipping are turned off.
		setPopupItemGravity(Gravity.CENTER_VERTICAL);
		setClipToScreenEnabledExt(false);
		setClippingEnabled(false);
	}

	@Override
	public ViewGroup getContainView(Context ctx) {
		// Created once and cached in contentGroup; the orientation follows isLayoutHorizontal at
		// the first call only.
		if (contentGroup == null) {
			boolean isHorizontal = isLayoutHorizontal();
			RadioGroup rg = new RadioGroup(ctx);
			rg.setOrientation(isHorizontal ? RadioGroup.HORIZONTAL : RadioGroup.VERTICAL);
			rg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			rg.setBackgroundResource(R.drawable.le_popup_bg_up_light);
			contentGroup = rg;
		}
		
		return contentGroup;
	}
	
	@Override
	public int getPopupItemLayoutResId() {
		return R.layout.le_layout_popup_item_radio;
	}
	
	/**
	 * The id is the resId passed to addItemView, since each radio button receives it through
	 * setId.
	 */
	public void check(int id) {
		if (contentGroup instanceof RadioGroup)
			((RadioGroup)contentGroup).check(id);
	}
	
	public int getCheckedRadioButtonId() {
		return contentGroup instanceof RadioGroup ? ((RadioGroup)contentGroup).getCheckedRadioButtonId() : -1;
	}
	
	public void setSelectedColor(ColorStateList selectedColor) {
		this.selectedColor = selectedColor;
	}
	
	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
		if (contentGroup instanceof RadioGroup)
			((RadioGroup)contentGroup).setOnCheckedChangeListener(listener);
	}

	@Override
	protected TextView addItemView(CharSequence text, int resId, int width, int popupItemLayout, 
			DividedItemClickListener listener) {
		TextView retView = super.addItemView(text, resId, width, popupItemLayout, listener);
		if (retView instanceof LeRadioButton) {
			LeRadioButton radioButton = (LeRadioButton)retView;
			ViewGroup.LayoutParams layout = radioButton.getLayoutParams(); 
			if (layout == null)
				layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			else {
				layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
				layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			// Using resId as the view id lets check and getCheckedRadioButtonId work with the
			// caller's item ids.
			radioButton.setId(resId);
			if (selectedColor != null) {
				radioButton.setArrowColorWithoutBorder(selectedColor.getDefaultColor());
				radioButton.attachAnimateToTextViewColor(radioButton, selectedColor.getDefaultColor());
			}
			// Measured once from the first radio button's text size and reused for every later
			// button, even if its text size differs.
			if (radioInnerPadding == -1) {
				// Radio button spaced hard coded as full-width character
				TextPaint paint = new TextPaint();
				paint.setTextSize(retView.getTextSize());
				int middle_blank_width = (int)paint.measureText("\u3000");
				radioInnerPadding = middle_blank_width;
			}
			radioButton.setBoxInnerPadding(radioInnerPadding);
		}
		return retView;
	}
	
	/**
	 * A direct cast, so it returns null before getContainView has run.
	 */
	public RadioGroup getRadioGroup() {
		return (RadioGroup)contentGroup;
	}
}
