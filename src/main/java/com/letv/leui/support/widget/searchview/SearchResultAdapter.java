/*
 * Adapts search results to a list, building each row from its view type through
 * SearchViewUtils.getViewByType when there is no convertView to reuse. Every row, new or recycled,
 * is then filled by bindView. Subclasses supply the view type count, the item types and the
 * binding; ids equal positions and getItem always returns null.
 */
package com.letv.leui.support.widget.searchview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SearchResultAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int itemViewType = getItemViewType(position);
        View retView = convertView;
        if (retView == null) {
            retView = createView(parent, itemViewType);
        }
        // Runs on recycled views too, so bindView must reset everything a previous row may have
        // set.
        bindView(retView, position, itemViewType);
        return retView;
    }

    protected View createView(ViewGroup parent, int itemViewType) {
        return SearchViewUtils.getViewByType(parent.getContext(), itemViewType);
    }

    protected abstract void bindView(View view, int position, int itemViewType);

    @Override
    public abstract int getViewTypeCount();

    @Override
    public abstract int getItemViewType(int position);
}
