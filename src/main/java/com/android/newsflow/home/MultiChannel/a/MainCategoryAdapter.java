/*
 * Turns a list of news category items into cells of a drag-reorderable grid. getView inflates each
 * cell once and stores its child views in a holder set as the view's tag. On every bind it sets
 * the label, dims and disables the first cell, and shows the remove button only in deletion mode
 * and only past the first cell. It then colors the cell dark or light from a preference flag.
 * setMode redraws only on a real mode change, and list edits are passed to the DynamicGridAdapter
 * base.
 */
package com.android.newsflow.home.MultiChannel.a;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.newsflow.home.dynamicgridview.DynamicGridAdapter;
import com.android.newsflow.home.news.NewsItem;
import com.android.newsflow.setting.RequestPreferences;
import com.android.newsflowcore.R;

import java.util.List;

public class MainCategoryAdapter extends DynamicGridAdapter {
    private Context context;

    public enum EditMode {
        DELETION, NORMAL
    }

    /**
     * Starts as NORMAL. DELETION makes getView show remove buttons, and it changes only through
     * setMode, which forces a redraw.
     */
    private EditMode mode;

    public MainCategoryAdapter(Context context, int numColumns, final List<?> items) {
        super(context, items, numColumns);
        this.context = context;
        mode = EditMode.NORMAL;
    }

    /* data를 가져와 view에 보여주는 함수*/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsItem item = (NewsItem) getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.multichannel_category_settings_item, parent, false);
            
            holder = new ViewHolder();
            
            holder.textBackground = convertView.findViewById(R.id.category_settings_item_text_background);
            holder.textView = (TextView) convertView.findViewById(R.id.category_settings_item_text);
            holder.removeButton = convertView.findViewById(R.id.category_settings_item_remove_button);
            holder.itemView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The first cell is pinned: it is drawn at 30% opacity, disabled below, and never given a
        // remove button. Both branches set alpha because a recycled cell keeps whatever value it
        // last had.
        if (position == 0) {
            holder.textBackground.setAlpha(0.3f);
            holder.textView.setAlpha(0.3f);
        } else {
            holder.textBackground.setAlpha(1.0f);
            holder.textView.setAlpha(1.0f);
        }
        
        // Visibility is reset in both branches for the same recycling reason. INVISIBLE keeps the
        // button's space, so the cell layout does not shift between modes.
        if (mode == EditMode.DELETION && position > 0) {
            holder.removeButton.setVisibility(View.VISIBLE);
        } else {
            holder.removeButton.setVisibility(View.INVISIBLE);
        }
        
        holder.itemView.setEnabled(position==0?false:true);
        holder.textView.setText(item.getName());
        applyTheme(holder);
        return convertView;
    }
    
    private static class ViewHolder {
        public View textBackground;
        public TextView textView;
        public View removeButton;
        public View itemView;
    }

    public EditMode getMode () {
        return mode;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        super.reorderItems(originalPosition, newPosition);
    }
    
    public void addItem (final Object object) {
        super.add(object);
    }

    @Override
    public void add(int index, final Object object) {
        super.add(index, object);
    }

    @Override
    public void remove(final Object object) {
        super.remove(object);
    }
    
    public void setMode(EditMode m) {
        if (m != mode) {
            mode = m;
            notifyDataSetChanged();
        }
    }

    private void applyTheme(ViewHolder holder) {
        // The flag is read on each bind, so a redraw picks up a changed value. True selects light
        // text on dark backgrounds, and false selects dark text on light ones.
        if(RequestPreferences.getInstance().getFirstFlag()) {
            holder.textView.setTextColor(Color.parseColor("#d4d4d4"));
            holder.textBackground.setBackgroundResource(R.drawable.multichannel_main_category_black);
            holder.removeButton.setBackgroundResource(R.drawable.multichannel_main_category_tag_black);
        } else {
            holder.textView.setTextColor(Color.parseColor("#262626"));
            holder.textBackground.setBackgroundResource(R.drawable.multichannel_main_category_white);
            holder.removeButton.setBackgroundResource(R.drawable.multichannel_main_category_tag_white);
        }
    }
}
