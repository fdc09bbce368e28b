/*
 * Shows a vertical popup of at most five text rows on a message-flow background with top and
 * bottom padding. Each add call first sets itemCount, then addItemView takes a pooled or new
 * TextView, picks its edge background by comparing the id with itemCount, tags it with the id and
 * listener, and appends it. Rows past the fifth child are skipped. setPopupGravity reads the
 * anchor's screen position and opens the popup below the anchor when there is not room above for
 * itemCount rows. removeAllItems returns rows to a soft-reference pool of up to six.
 */
package com.letv.shared.widget.popupwindow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.shared.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class MessageFlowPopupWindow extends LeBasePopupWindow implements View.OnClickListener, View.OnTouchListener {

    private ArrayList<SoftReference<TextView>> recycledItems = new ArrayList<SoftReference<TextView>>();

    /**
     * The default text alignment for rows; addItems with a gravity argument replaces it for later
     * rows.
     */
    private int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    private float itemTextSize = -1;
    /**
     * The number of rows the current add call shows, capped at 5. addItemView reads it to choose
     * edge backgrounds and setPopupGravity reads it for the needed height; while it is 0,
     * addItemView adds nothing.
     */
    private int itemCount = 0;
    private final int itemHeight;
    private int itemMinWidth;
    private ColorStateList itemTextColor;
    private int itemPadding;
    private int verticalPadding;

    public MessageFlowPopupWindow(Context context) {
        this(context, null, android.R.attr.textSelectHandleWindowStyle, 0, false);
    }

    /**
     * The text size is read as a pixel dimension and later applied in px units, so it is not
     * scaled a second time.
     */
    public MessageFlowPopupWindow(Context context, AttributeSet attrs, int styleAttr, int defStyleRes, boolean above) {
        super(context, attrs, styleAttr, defStyleRes);
        Resources res = context.getResources();
        itemHeight = res.getDimensionPixelSize(R.dimen.le_popup_message_flow_item_height);
        itemMinWidth = res.getDimensionPixelSize(R.dimen.le_text_popup_message_flow_item_vertical_minwidth);
        itemTextColor = res.getColorStateList(R.color.primary_text_default_eui_light, null);
        itemTextSize = res.getDimension(R.dimen.le_text_popup_message_flow_item_text_size);
        itemPadding = res.getDimensionPixelSize(R.dimen.le_text_popup_message_flow_item_text_padding);
        verticalPadding = res.getDimensionPixelSize(R.dimen.le_text_popup_message_top_bottom_padding);
        this.setClippingEnabled(true);
        setContainView(createContainerView(context));
    }

    /**
     * Makes the new LinearLayout the content group only when none exists yet. Its vertical padding
     * keeps the rows in from the background's top and bottom edges.
     */
    private ViewGroup createContainerView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        if (contentGroup == null) {
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setPadding(0, verticalPadding, 0, verticalPadding);
            this.contentGroup = layout;
            this.contentGroup.setBackgroundResource(R.drawable.le_popupwindow_message_flow);
        }
        return layout;
    }

    // Opens below the anchor when there is not enough room above it for the visible items
    @Override
    public void setPopupGravity(int gravity) {
        // anchorView must already be set, since its screen position is read; the gravity argument
        // is replaced by one of two fixed values.
        int[] location = new int[2];
        this.anchorView.getLocationOnScreen(location);
        // Worked example: itemHeight 48 and itemCount 3 need 144px; an anchor top at y=100 gives
        // BOTTOM|RIGHT, at y=300 TOP|RIGHT.
        if (location[1] < itemHeight * itemCount)
            super.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
        else
            super.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
    }

    @Override
    protected void onAnchorPositionChanged(boolean above) {
    }

    @Override
    protected void onPopupPositioned(View anchorView, int x, int y, int width) {
    }

    @Override
    protected int getAnchorOffset() {
        return 0;
    }

    /**
     * A disabled row gets the pressed color. Enabling it restores the default item background,
     * which replaces any top, bottom or single background set by addItemView.
     */
    public void setItemEnabled(int id, boolean enabled) {
        TextView item = getItem(id);
        if (item != null) {
            item.setEnabled(enabled);
            if (enabled) {
                item.setBackgroundResource(R.drawable.item_background_eui);
            } else {
                item.setBackgroundColor(context.getResources().getColor(R.color.lc_search_drop_down_pressed_color));
            }
        }
    }

    /**
     * Finds rows by the id set in addItemView; addItems without ids uses the indexes, so 0 to 4.
     */
    public TextView getItem(int item) {
        if (contentGroup == null) return null;
        View view = contentGroup.findViewById(item);
        return (view instanceof TextView) ? (TextView) view : null;
    }

    private void setItemGravity(int gravity) {
        this.gravity = gravity;
    }

    public MessageFlowPopupWindow addItem(int resId, View.OnClickListener listener) {
        return addItem(context.getString(resId), listener);
    }

    /**
     * itemCount 1 with id 0 gives the single-row background. The View listener passed in replaces
     * the tag-based binding, so this class's onClick does not run for the row.
     */
    public MessageFlowPopupWindow addItem(CharSequence text, View.OnClickListener listener) {
        itemCount = 1;
        addItemView(String.valueOf(text), 0, 0, 1, null).setOnClickListener(listener);
        return this;
    }


    public MessageFlowPopupWindow addItems(int resId, ItemClickListener listener) {
        return this.addItems(context.getResources().getStringArray(resId), listener);
    }

    public MessageFlowPopupWindow addItems(int resId, int gravity, ItemClickListener listener) {
        setItemGravity(gravity);
        return this.addItems(context.getResources().getStringArray(resId), listener);
    }

    /**
     * Any rows past the fifth are not added, and ids are indexes. With three items, id 0 gets the
     * top background, id 1 the default and id 2 the bottom.
     */
    public MessageFlowPopupWindow addItems(String[] items, ItemClickListener listener) {
        if (items.length > 5) {
            itemCount = 5;
        } else {
            itemCount = items.length;
        }
        for (int i = 0; i < items.length; i++)
            addItemView(items[i], i, i, items.length, listener);
        return this;
    }


    public MessageFlowPopupWindow addItems(int resId, int[] ids, ItemClickListener listener) {
        return addItems(context.getResources().getStringArray(resId), ids, listener);
    }

    /**
     * itemCount is set from itemText.length, capped at five, and backgrounds compare ids against
     * it. itemIds needs at least itemText.length entries.
     */
    public MessageFlowPopupWindow addItems(CharSequence[] itemText, int[] itemIds, ItemClickListener listener) {
        itemCount = Math.min(itemText.length, 5);
        for (int i = 0; i < itemText.length; i++)
            addItemView(itemText[i], itemIds[i], i, itemText.length, listener);
        return this;
    }

    /**
     * Clearing first frees the five-row limit, because addItemView counts existing children.
     */
    public MessageFlowPopupWindow changeItems(String[] items, ItemClickListener listener) {
        removeAllItems();
        addItems(items, listener);
        return this;
    }

    public MessageFlowPopupWindow changeItems(String[] itemText, int[] itemIds, ItemClickListener listener) {
        removeAllItems();
        addItems(itemText, itemIds, listener);
        return this;
    }

    /**
     * Returns false so touches go on to the normal press and click handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }


    // At most five items are shown; returns null when no further item is added
    private TextView addItemView(CharSequence text, int id, int index, int total, ItemClickListener listener) {
        TextView textItem = null;
        // More than four children means five rows already exist; this also holds across separate
        // add calls that skip changeItems.
        if (contentGroup.getChildCount() > 4 || itemCount == 0) {
            return textItem;
        }
        textItem = obtainTextView();
        // Each row takes the minimum width as its fixed width, and itemHeight as its height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemMinWidth, itemHeight);
        textItem.setBackgroundResource(R.drawable.item_background_eui);
        // Later matches override earlier ones: default first, then top for id 0, bottom for id
        // itemCount - 1, and single when both apply. With itemCount 1, id 0 ends with the single
        // background.
        if (id == 0) {
            textItem.setBackgroundResource(R.drawable.le_messageflow_item_background_top);
        }
        if (id == itemCount - 1) {
            textItem.setBackgroundResource(R.drawable.le_messageflow_item_background_bottom);
        }
        if (id == 0 && id == itemCount - 1) {
            textItem.setBackgroundResource(R.drawable.le_messageflow_item_background);
        }
        textItem.setLayoutParams(lp);
        if (itemTextColor != null)
            textItem.setTextColor(itemTextColor);
        if (itemTextSize > 0)
            textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        textItem.setText(text);
        textItem.setGravity(gravity);
        bindItemClick(textItem, id, listener);
        textItem.setPadding(itemPadding, 0, itemPadding, 0);
        textItem.setOnTouchListener(this);
        textItem.setId(id);
        contentGroup.addView(textItem);
        return textItem;
    }


    /**
     * A pool entry already cleared by the garbage collector gives null, and a new TextView is
     * created instead.
     */
    private TextView obtainTextView() {
        TextView view = null;
        if (recycledItems.size() > 0)
            view = recycledItems.remove(recycledItems.size() - 1).get();
        return view == null ? new TextView(context) : view;
    }


    /**
     * The pool keeps at most six views; any others are left for garbage collection.
     */
    private void recycleTextView(TextView textView) {
        if (recycledItems.size() < 6)
            recycledItems.add(new SoftReference<TextView>(textView));
    }

    /**
     * Walks backwards so each removal keeps the remaining indexes valid. Tags and listeners stay
     * on recycled rows until bindItemClick overwrites them on reuse.
     */
    protected void removeAllItems() {
        for (int i = contentGroup.getChildCount() - 1; i >= 0; i--) {
            View view = contentGroup.getChildAt(i);
            if (view instanceof TextView) {
                recycleTextView((TextView) view);
            }
            contentGroup.removeViewAt(i);
        }
    }

    /**
     * Holds the value passed to the listener on click, which is the row's id.
     */
    private static class ItemTag {
        public int position;
        public ItemClickListener listener;
    }

    private void bindItemClick(TextView textItem, int position, ItemClickListener listener) {
        ItemTag tag = null;
        if (textItem.getTag() instanceof ItemTag)
            tag = (ItemTag) textItem.getTag();
        else {
            tag = new ItemTag();
            textItem.setTag(tag);
        }
        tag.position = position;
        tag.listener = listener;
        textItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Every row bound in bindItemClick carries an ItemTag, so the cast holds for them.
        ItemTag tag = (ItemTag) view.getTag();
        if (tag.listener != null)
            tag.listener.onClick(tag.position);
    }

    public interface ItemClickListener {
        public void onClick(int index);
    }
}
