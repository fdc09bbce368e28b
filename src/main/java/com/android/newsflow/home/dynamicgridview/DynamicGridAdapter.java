package com.android.newsflow.home.dynamicgridview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a DynamicGridViewOfCategorySetting: a copy of the given items that the grid reorders
 * while a cell is dragged. Subclasses make the cell views.
 */
public abstract class DynamicGridAdapter extends BaseAdapter {
    private final List<Object> items = new ArrayList<>();

    /**
     * @param columnCount the grid's columns; the grid itself lays them out
     */
    protected DynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(Object item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void add(int position, Object item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void remove(Object item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Moves the item at originalPosition to newPosition; the items between shift by one.
     */
    public void reorderItems(int originalPosition, int newPosition) {
        if (newPosition >= 0 && newPosition < items.size()) {
            items.add(newPosition, items.remove(originalPosition));
            notifyDataSetChanged();
        }
    }

    /**
     * The items in their current order.
     */
    public List<Object> getItems() {
        return items;
    }
}
