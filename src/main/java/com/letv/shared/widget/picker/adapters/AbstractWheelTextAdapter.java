package com.letv.shared.widget.picker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.shared.widget.picker.WheelViewAdapter;

/**
 * Base of the wheel adapters: each item is a view inflated from itemResourceId whose TextView
 * (itemTextResourceId, or the root itself when that is 0) shows getItemText. An empty item, shown
 * past the ends of a wheel that does not wrap, is the same view without text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final int itemResourceId;
    protected final int itemTextResourceId;
    private boolean vertical = true;
    private int textViewHeight;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    @Override
    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    @Override
    public String getItem(int index) {
        CharSequence text = getItemText(index);
        return text == null ? null : text.toString();
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            CharSequence text = getItemText(i);
            max = Math.max(max, text == null ? 0 : text.length());
        }
        return max;
    }

    /**
     * The size of each item across the wheel's direction, in px: its height on a vertical wheel,
     * its width on a horizontal one. 0 leaves the item's own size.
     */
    public void setTextViewHeight(int height) {
        textViewHeight = height;
    }

    public void setOritentation(boolean vertical) {
        this.vertical = vertical;
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = obtainView(convertView, parent);
        textView(view).setText(getItemText(index));
        return view;
    }

    public View getEmptyItem(View convertView, ViewGroup parent) {
        View view = obtainView(convertView, parent);
        textView(view).setText(null);
        return view;
    }

    private View obtainView(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(itemResourceId, parent, false);
        if (textViewHeight > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (vertical) {
                params.height = textViewHeight;
            } else {
                params.width = textViewHeight;
            }
        }
        return view;
    }

    private TextView textView(View item) {
        return (TextView) (itemTextResourceId == 0 ? item : item.findViewById(itemTextResourceId));
    }
}
