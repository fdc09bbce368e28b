/*
 * Wraps a ListPopupWindow with a fixed background, a width taken from resources, wrap-content
 * height and zero elevation. addItems loads one to five strings from an array resource into an
 * inner adapter that builds a new TextView for every row, and resets a list of per-row enabled
 * flags. setItemEnabled changes those flags and getView reads them as it builds each row, so
 * addItems must come before setItemEnabled. The other setters pass straight through to the
 * ListPopupWindow.
 */
package com.letv.shared.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.letv.shared.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DropDownMenu {

    private Context context;
    /**
     * One flag per item of the last addItems list, read when each row is built.
     */
    private List<Boolean> itemEnabled;
    private ListPopupWindow listPopup;

    public DropDownMenu(Context context) {
        itemEnabled = new ArrayList<Boolean>();
        this.context = context;
        listPopup = new ListPopupWindow(context);
        // Elevation goes through the reflection in setElevation; if the field cannot be reached,
        // the exception is printed and the popup keeps its default elevation.
        setElevation(0F);
        setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.le_popupwindow_message_flow));
        setWidth(this.context.getResources().getDimensionPixelSize(R.dimen.le_text_popup_message_flow_item_vertical_minwidth));
        setHeight(ListPopupWindow.WRAP_CONTENT);
    }

    public void setAdapter(@Nullable ListAdapter adapter) {
        listPopup.setAdapter(adapter);
    }

    public void setWidth(int width) {
        listPopup.setWidth(width);
    }

    public void setHeight(int height) {
        listPopup.setHeight(height);
    }

    public void setBackgroundDrawable(@Nullable Drawable d) {
        listPopup.setBackgroundDrawable(d);
    }

    public void setAnchorView(@Nullable View anchor) {
        listPopup.setAnchorView(anchor);
    }

    public void show() {
        listPopup.show();
    }

    /**
     * An inner, non-static class, so it reads the menu's context and itemEnabled directly; a flag
     * changed later shows once a row is built again.
     */
    class StringArrayAdapter extends BaseAdapter {

        private String[] items;

        public StringArrayAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the item click listener has to rely on position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused: each call builds and styles a new TextView from
            // resources.
            TextView textItem = new TextView(context);
            textItem.setHeight((int) context.getResources().getDimension(R.dimen.le_popup_message_flow_item_height));
            textItem.setText(items[position]);
            int itemPadding = context.getResources().getDimensionPixelSize(R.dimen.le_text_popup_message_flow_item_text_padding);
            textItem.setPadding(itemPadding, 0, itemPadding, 0);
            textItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.le_text_popup_message_flow_item_text_size));
            textItem.setTextColor(context.getResources().getColorStateList(R.color.primary_text_default_eui_light, null));
            // Rows whose flag is true keep the plain TextView look; only the flag at this row's
            // position can change it.
            if (itemEnabled.size() != 0) {
                for (int i = 0; i < itemEnabled.size(); i++) {
                    // A disabled item consumes its own clicks and shows the pressed color
                    if (!itemEnabled.get(i) && i == position) {
                        textItem.setEnabled(true);
                        textItem.setClickable(true);
                        textItem.setFocusable(true);
                        textItem.setBackgroundColor(context.getResources().getColor(R.color.lc_search_drop_down_pressed_color));
                    }
                }
            }
            return textItem;
        }
    }

    /**
     * An empty array or one with more than five strings is ignored, which leaves the previous
     * adapter, listener and flags in place. The listener is only replaced when it is not null.
     */
    public void addItems(int textItemArrayId, AdapterView.OnItemClickListener listener) {
        String[] items = context.getResources().getStringArray(textItemArrayId);
        if (items.length > 5 || items.length == 0) {
            return;
        }
        // Flags of any earlier items are reset, one flag per new item.
        itemEnabled.clear();
        for (int i = 0; i < items.length; i++) {
            itemEnabled.add(true);
        }
        StringArrayAdapter adapter = new StringArrayAdapter(items);
        listPopup.setAdapter(adapter);
        if (listener != null) {
            listPopup.setOnItemClickListener(listener);
        }
    }

    /**
     * Dismisses only while the popup is showing.
     */
    public void dismiss() {
        if (listPopup != null && listPopup.isShowing()) {
            listPopup.dismiss();
        }
    }


    /**
     * Does nothing until addItems has filled the flags; after that, position must be below the
     * item count or List.set throws IndexOutOfBoundsException.
     */
    public void setItemEnabled(int position, boolean enabled) {
        if (itemEnabled.size() != 0) {
            itemEnabled.set(position, enabled);
        }
    }

    // ListPopupWindow does not expose its PopupWindow, so it is reached by reflection
    public void setElevation(float elevation) {
        Field mPopupField = null;
        PopupWindow mPopup = null;
        try {
            // getDeclaredField searches only the runtime class, which is ListPopupWindow here
            // because the constructor creates it.
            mPopupField = listPopup.getClass().getDeclaredField("mPopup");
            mPopupField.setAccessible(true);
            mPopup = (PopupWindow) mPopupField.get(listPopup);
            mPopup.setElevation(elevation);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
