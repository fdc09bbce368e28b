/*
 * Backs a plain grid with a caller-supplied list of news category items, binding each into a cell
 * with its name and a dark or light theme chosen from a preference flag. The adapter keeps the
 * caller's list itself rather than a copy. insertItem, addItem and removeItemAt change that list
 * directly and then redraw, and getItems hands the same list back. Cells are recycled through a
 * holder kept in the view's tag.
 */
package com.android.newsflow.home.MultiChannel.a;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.newsflow.home.news.NewsItem;
import com.android.newsflow.setting.RequestPreferences;
import com.android.newsflowcore.R;

import java.util.List;

public class MoreCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<NewsItem> items;

    public MoreCategoryAdapter(Context context, List<NewsItem> items) {
        this.context = context;
        this.items = items;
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
        // Ids are just positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsItem item = (NewsItem) getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.multichannel_category_setting_more_item, parent, false);

            holder = new ViewHolder();
            
            holder.textBackground = convertView.findViewById(R.id.more_category_settings_item_text_background);
            holder.textView = (TextView) convertView.findViewById(R.id.more_category_settings_item_text);
            holder.itemView = convertView;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first cell is disabled as in the main grid, but unlike there it is not dimmed.
        holder.itemView.setEnabled(position==0?false:true);
        holder.textView.setText(item.getName());
        applyTheme(holder);

        return convertView;
    }

    public void insertItem (int position, NewsItem object) {
        items.add(position, object);
        notifyDataSetChanged();
    }

    public void addItem (NewsItem object) {
        items.add(object);
        notifyDataSetChanged();
    }

    /**
     * Returns the removed item so the caller can place it elsewhere. An out-of-range index throws
     * from the list before any redraw happens.
     */
    public NewsItem removeItemAt (int position) {
        NewsItem object = items.remove(position);
        notifyDataSetChanged();
        return object;
    }

    public List<NewsItem> getItems() {
        return this.items;
    }
    
    private static class ViewHolder {
        public View textBackground;
        public TextView textView;
        public View itemView;
    }

    private void applyTheme(ViewHolder holder) {
        // Same flag test as the main adapter: true selects light text on a dark background.
        if(RequestPreferences.getInstance().getFirstFlag()) {
            holder.textView.setTextColor(Color.parseColor("#d4d4d4"));
            holder.textBackground.setBackgroundResource(R.drawable.multichannel_more_category_black);
        } else {
            holder.textView.setTextColor(Color.parseColor("#262626"));
            holder.textBackground.setBackgroundResource(R.drawable.multichannel_more_category_white);
        }
    }
}
