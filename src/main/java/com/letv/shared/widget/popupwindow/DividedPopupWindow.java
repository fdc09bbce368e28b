/*
 * Builds a popup of text items joined by 1px dividers in a LinearLayout that runs horizontally or
 * vertically, drawn on an arrow background. addItem and addItems append items through addItemView,
 * which gives each one a background chosen by its position and a DividedItemTag holding its click
 * value and the dividers on either side. While an item is pressed, onTouch clears the padding of
 * those neighbouring dividers and restores it on release. The base class reports whether the popup
 * sits above or below the anchor, which picks the up or down arrow drawable, and onPopupPositioned
 * then aims the arrow at the anchor's center. removeAllItems hands items and dividers to
 * soft-reference pools that the obtain methods draw from.
 */
package com.letv.shared.widget.popupwindow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.shared.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class DividedPopupWindow extends LeBasePopupWindow implements View.OnClickListener, View.OnTouchListener {
    private static final int[] aboveAnchorState = new int[]{android.R.attr.state_above_anchor};// 是否在anchor上方
    private static final int dividerLayoutRes = R.layout.le_text_popup_divider;
    private static final int itemLayoutRes = R.layout.le_text_popup_text;
    private Drawable upBackground;
    private Drawable downBackground;
    private Drawable currentBackground;
    private boolean pressed;
    /**
     * Pools filled by removeAllItems and capped at six entries each. SoftReference lets the
     * garbage collector clear an entry, in which case the obtain method inflates a new view
     * instead.
     */
    private ArrayList<SoftReference<ImageView>> recycledDividers = new ArrayList<SoftReference<ImageView>>();
    private ArrayList<SoftReference<TextView>> recycledItems = new ArrayList<SoftReference<TextView>>();
    private int itemGravity = Gravity.CENTER;
    /**
     * -1 means unset: addItemView applies a text size only when this is positive, so otherwise the
     * layout's own size stays.
     */
    private float itemTextSize = -1;
    /**
     * Reused buffer for getLocationOnScreen in onPopupPositioned, so positioning allocates no new
     * array for it.
     */
    private int[] anchorLocation = new int[2];
    private final boolean layoutHorizontal;
    private final int itemHeight;
    private final int itemPadding;
    private int itemMinWidth;
    private ColorStateList itemTextColor;
    protected LayoutInflater inflater;
    /**
     * Shared by every divider: 1px wide and as tall as the parent in a row, or as wide as the
     * parent and 1px high in a column.
     */
    private final ViewGroup.LayoutParams dividerHorizontalParams;
    private final ViewGroup.LayoutParams dividerVerticalParams;

    public DividedPopupWindow(Context context, boolean layoutAsHorizontal) {
        this(context, null, android.R.attr.textSelectHandleWindowStyle, 0, layoutAsHorizontal);
    }

    /**
     * The drawables are created before the container because getContainView calls
     * updateBackground, which puts upBackground on the new layout; in the reverse order that
     * background would be null.
     */
    public DividedPopupWindow(Context context, AttributeSet attrs, int styleAttr, int defStyleRes, boolean layoutAsHorizontal) {
        super(context, attrs, styleAttr, defStyleRes);
        layoutHorizontal = layoutAsHorizontal;
        Resources res = context.getResources();
        itemHeight = res.getDimensionPixelSize(R.dimen.le_popup_item_height);
        itemPadding = res.getDimensionPixelSize(R.dimen.le_popup_horizontal_padding);
        itemMinWidth = res.getDimensionPixelSize(R.dimen.le_text_popup_item_vertical_minwidth);
        itemTextColor = res.getColorStateList(R.color.le_color_selector_popup_item_text);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dividerHorizontalParams = new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        dividerVerticalParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        setClippingEnabled(true);
        setWindowLayoutType(DividedPopupWindow.this, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        initPopupDrawable();
        setContainView(getContainView(context));
    }

    /**
     * Builds the LinearLayout only once, and later calls return the same contentGroup. Its
     * orientation follows the constructor flag, and it starts with the above-anchor background.
     */
    public ViewGroup getContainView(Context context) {
        if (contentGroup == null) {
            boolean layoutHorizontal = isLayoutHorizontal();
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(layoutHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.contentGroup = linearLayout;
            updateBackground(true);
        }
        return contentGroup;
    }

    public void setItemEnabled(int id, boolean enabled) {
        TextView item = getItem(id);
        if (item != null)
            item.setEnabled(enabled);
    }

    /**
     * Searches by the id given in addItemView: addItems without ids uses the index and addItem
     * uses 0, and findViewById returns the first match. Returns null before the container exists
     * or when the matched view is not a TextView.
     */
    public TextView getItem(int item) {
        if (contentGroup == null)return null;
        View view = contentGroup.findViewById(item);
        return (view instanceof TextView) ? (TextView) view : null;
    }

    public boolean isLayoutHorizontal() {
        return layoutHorizontal;
    }

    /**
     * Read in addItemView, so it changes only items added after this call.
     */
    public void setItemTextColor(ColorStateList itemTextColor) {
        this.itemTextColor = itemTextColor;
    }

    /**
     * Like the color, this affects only items added afterwards; a value of zero or less leaves the
     * layout's size.
     */
    public void setItemTextSize(float itemTextSize) {
        this.itemTextSize = itemTextSize;
    }

    @Override
    protected int getAnchorOffset() {
        return 0;
    }

    @Override
    protected void onAnchorPositionChanged(boolean above) {
        // The base class calls this when the popup's side of the anchor changes, which swaps the
        // arrow drawable.
        updateBackground(above);
    }

    /**
     * Keeps currentBackground the same as the drawable on the container, so onPopupPositioned
     * moves the arrow that is actually shown.
     */
    private void updateBackground(boolean above) {
        this.contentGroup.setBackground(above ? upBackground : downBackground);
        if (above) {
            currentBackground = upBackground;
        } else {
            currentBackground = downBackground;
        }
    }

    public void setArrowVisible(boolean visible) {
        if (upBackground != null && upBackground instanceof ArrowPopupDrawable) {
            ((ArrowPopupDrawable) upBackground).setArrowVisible(visible);
        }
        if (downBackground != null && downBackground instanceof ArrowPopupDrawable) {
            ((ArrowPopupDrawable) downBackground).setArrowVisible(visible);
        }
    }

    /**
     * Both drawables share the background color list and the 8f value, and differ only in the
     * boolean. The null checks keep drawables that already exist.
     */
    public void initPopupDrawable() {
        ColorStateList backgroundColor = getContext().getResources().getColorStateList(R.color.le_lepopupwindow_background_color);
        if (upBackground == null) {
            upBackground = new ArrowPopupDrawable(8f, backgroundColor, false);
        }
        if (downBackground == null) {
            downBackground = new ArrowPopupDrawable(8f, backgroundColor, true);
        }
    }

    // Points the background arrow at the anchor's center, clamped to the popup's width
    @Override
    protected void onPopupPositioned(View anchorView, int x, int y, int width) {
        int anchorWidth = anchorView.getWidth();
        anchorView.getHeight();
        anchorView.getLocationOnScreen(anchorLocation);
        Rect rect = new Rect();
        anchorView.getWindowVisibleDisplayFrame(rect);
        // When clipping is on and the popup would pass the right edge of the visible frame, x is
        // pulled back so the popup's right edge meets that edge, and the arrow is measured from
        // there.
        if (x + width > rect.right && isClippingEnabled()) {
            x = rect.right - width;
        }
        int anchorX = anchorLocation[0];
        // Distance from the popup's center to the anchor's center. Example: anchor at 300 with
        // width 100 (center 350), popup at x 200 with width 200 (center 300), so the offset is 50.
        int arrowOffset = anchorX + anchorWidth / 2 - (x + width / 2);
        // The offset is clamped into ±((width - ARROW_WIDTH) / 2 - 8). For width 200 and an
        // ARROW_WIDTH of 40 the bound is 72, so 50 passes unchanged while 90 becomes 72 and -90
        // becomes -72.
        arrowOffset = arrowOffset > ((width - ArrowPopupDrawable.ARROW_WIDTH) / 2 - 8) ? (width - ArrowPopupDrawable.ARROW_WIDTH) / 2 - 8 : arrowOffset;
        arrowOffset = arrowOffset < (-((width - ArrowPopupDrawable.ARROW_WIDTH) / 2 - 8)) ? (-((width - ArrowPopupDrawable.ARROW_WIDTH) / 2 - 8)) : arrowOffset;
        // The cast holds because both backgrounds are only ever created as ArrowPopupDrawable.
        if (currentBackground != null)
            ((ArrowPopupDrawable) currentBackground).setArrowOffset(arrowOffset);
    }

    /**
     * Read by addItemView, so it applies to items added after the call and stays for later
     * additions.
     */
    public void setPopupItemGravity(int gravity) {
        this.itemGravity = gravity;
    }

    public DividedPopupWindow addItem(int resId, View.OnClickListener listener) {
        return addItem(context.getString(resId), listener);
    }

    /**
     * Added as index 0 of a total of 1, so it gets the single-item background and id 0. The plain
     * View listener replaces the binding made in bindItemClick, so this class's onClick does not
     * run for this item.
     */
    public DividedPopupWindow addItem(CharSequence text, View.OnClickListener listener) {
        addItemView(String.valueOf(text), 0, 0, 1, null).setOnClickListener(listener);
        return this;
    }

    public DividedPopupWindow addItems(int resId, DividedItemClickListener listener) {
        return this.addItems(context.getResources().getStringArray(resId), listener);
    }

    /**
     * The gravity is kept for later additions as well, not only for this array.
     */
    public DividedPopupWindow addItems(int resId, int gravity, DividedItemClickListener listener) {
        setPopupItemGravity(gravity);
        return this.addItems(context.getResources().getStringArray(resId), listener);
    }

    /**
     * Appends after any existing children, using the indexes as ids. A divider follows every item
     * but the last, so three items give T0 D0 T1 D1 T2, and T1's tag holds D0 before it and D1
     * after it. The first new item has no divider before it, even when earlier children exist.
     */
    public DividedPopupWindow addItems(String[] items, DividedItemClickListener listener) {
        ImageView prevDivider = null;
        for (int i = 0; i < items.length; i++) {
            TextView itemView = addItemView(items[i], i, i, items.length, listener);
            ImageView curDivider = null;
            if (i < (items.length - 1)) {
                curDivider = createDivider();
            }
            DividedItemTag tag = null;
            if (itemView.getTag() instanceof DividedItemTag)
                tag = (DividedItemTag) itemView.getTag();
            else {
                tag = new DividedItemTag();
            }
            tag.setDividers(prevDivider, curDivider);
            prevDivider = curDivider;
        }
        return this;
    }

    public DividedPopupWindow addItems(int resId, int[] ids, DividedItemClickListener listener) {
        return addItems(context.getResources().getStringArray(resId), ids, listener);
    }

    /**
     * Same layout as the index-based version, but itemIds must hold at least itemText.length
     * entries. The id is also the value passed to the click listener, because addItemView binds
     * the click to the id.
     */
    public DividedPopupWindow addItems(CharSequence[] itemText, int[] itemIds, DividedItemClickListener listener) {
        ImageView prevDivider = null;
        for (int i = 0; i < itemText.length; i++) {
            TextView itemView = addItemView(itemText[i], itemIds[i], i, itemText.length, listener);
            ImageView curDivider = null;
            if (i < (itemText.length - 1)) {
                curDivider = createDivider();
            }
            DividedItemTag tag = null;
            if (itemView.getTag() instanceof DividedItemTag)
                tag = (DividedItemTag) itemView.getTag();
            else {
                tag = new DividedItemTag();
            }
            tag.setDividers(prevDivider, curDivider);
            prevDivider = curDivider;
        }
        return this;
    }

    /**
     * All current children are recycled first, so the new items begin at index 0 and get fresh
     * edge backgrounds.
     */
    public DividedPopupWindow changeItems(String[] items, DividedItemClickListener listener) {
        removeAllItems();
        addItems(items, listener);
        return this;
    }

    public DividedPopupWindow changeItems(String[] itemText, int[] itemIds, DividedItemClickListener listener) {
        removeAllItems();
        addItems(itemText, itemIds, listener);
        return this;
    }

    // Dividers next to a pressed item lose their padding while it is pressed
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns false in every case, so the item's own press and click handling still runs after
        // the divider padding changes.
        final int action = event.getAction();
        if (view instanceof TextView) {
            TextView textItem = (TextView) view;
            view.getResources();
            // This is the same inset createDivider uses, so a release puts the dividers back
            // exactly as they were laid out.
            final int padding = itemPadding;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Records whether the item already shows as pressed. On MOVE this flag detects
                    // the moment the press is lost, so the padding is restored once and later
                    // moves do nothing.
                    pressed = textItem.isPressed();
                    if (textItem.getTag() instanceof DividedItemTag) {
                        DividedItemTag tag = (DividedItemTag) textItem.getTag();
                        if (tag != null) {
                            tag.updatePadding(true, layoutHorizontal, padding);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (textItem.getTag() instanceof DividedItemTag) {
                        DividedItemTag tag = (DividedItemTag) textItem.getTag();
                        if (tag != null) {
                            tag.updatePadding(false, layoutHorizontal, padding);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (textItem.isPressed()) {
                        pressed = true;
                    } else if (pressed && !textItem.isPressed()) {
                        pressed = false;
                        if (textItem.getTag() instanceof DividedItemTag) {
                            DividedItemTag tag = (DividedItemTag) textItem.getTag();
                            if (tag != null) {
                                tag.updatePadding(false, layoutHorizontal, padding);
                            }
                        }
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Chooses the selector by position so the rounded ends land on the outer items. With a total
     * of 3 in a row, index 0 gets left, 1 gets center and 2 gets right; in a column they get top,
     * center and bottom. A total of 1 gets single.
     */
    private void setItemBackground(final TextView textItem, int index, int total, boolean horizontal) {
        if ((index == 0) && total == 1) {
            textItem.setBackgroundResource(R.drawable.le_selector_popup_item_single);
            return;
        }

        if (index == 0) {
            textItem.setBackgroundResource(horizontal ? R.drawable.le_selector_popup_item_left : R.drawable.le_selector_popup_item_top);
        } else if (index == (total - 1)) {
            textItem.setBackgroundResource(horizontal ? R.drawable.le_selector_popup_item_right : R.drawable.le_selector_popup_item_bottom);
        } else {
            textItem.setBackgroundResource(R.drawable.le_selector_popup_item_center);
        }
    }

    /**
     * Needs the container to exist because it appends to contentGroup. A minimum width is set only
     * in vertical layout. The id is set after the click binding, and getItem finds the item by it.
     * This class is the touch listener, so pressing the item updates the dividers beside it.
     */
    protected TextView addItemView(CharSequence text, int id, int index, int total, DividedItemClickListener listener) {
        final TextView textItem = obtainTextItem();
        if (!layoutHorizontal) {
            textItem.setMinWidth(itemMinWidth);
        }
        textItem.setHeight(itemHeight);
        if (itemTextColor != null)
            textItem.setTextColor(itemTextColor);
        if (itemTextSize > 0)
            textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        textItem.setText(text);
        textItem.setGravity(itemGravity);

        setItemBackground(textItem, index, total, layoutHorizontal);
        bindItemClick(textItem, id, listener);
        textItem.setOnTouchListener(this);
        textItem.setId(id);
        this.contentGroup.addView(textItem);
        return textItem;
    }

    /**
     * The inset runs along the divider's length: a vertical line in a row gets top and bottom
     * padding, and a horizontal line in a column gets left and right. The line stops short of the
     * popup's edges until a neighbouring item is pressed.
     */
    private ImageView createDivider() {
        final ImageView divider = obtainDivider();
        divider.setLayoutParams(layoutHorizontal ? dividerHorizontalParams : dividerVerticalParams);
        divider.setPadding(layoutHorizontal ? 0 : itemPadding,
                layoutHorizontal ? itemPadding : 0,
                layoutHorizontal ? 0 : itemPadding,
                layoutHorizontal ? itemPadding : 0);
        this.contentGroup.addView(divider);
        return divider;
    }

    /**
     * Takes from the end of the pool. An entry already cleared by the garbage collector gives null
     * and is dropped, and a new view is inflated instead, with no parent, so addView supplies its
     * layout params.
     */
    protected TextView obtainTextItem() {
        TextView view = null;
        if (recycledItems.size() > 0)
            view = recycledItems.remove(recycledItems.size() - 1).get();
        return view != null ? view : (TextView) inflater.inflate(getPopupItemLayoutResId(), null);
    }

    /**
     * Subclasses may return another layout, but its root must be a TextView because obtainTextItem
     * casts the inflated view.
     */
    public int getPopupItemLayoutResId() {
        return itemLayoutRes;
    }

    /**
     * At most six views are kept; any beyond that are left for garbage collection.
     */
    private void recycleTextItem(TextView textItem) {
        if (recycledItems.size() < 6) {
            recycledItems.add(new SoftReference<TextView>(textItem));
        }
    }

    private ImageView obtainDivider() {
        ImageView divider = null;
        if (recycledDividers.size() > 0)
            divider = recycledDividers.remove(recycledDividers.size() - 1).get();
        return divider != null ? divider : (ImageView) inflater.inflate(dividerLayoutRes, null);
    }

    private void recycleDivider(ImageView divider) {
        if (recycledDividers.size() < 6) {
            recycledDividers.add(new SoftReference<ImageView>(divider));
        }
    }

    /**
     * Walks backwards so removeViewAt does not shift the children still to be visited. Recycled
     * items keep their tags and listeners, which bindItemClick overwrites on reuse; createDivider
     * resets a recycled divider's padding.
     */
    protected void removeAllItems() {
        for (int i = contentGroup.getChildCount() - 1; i >= 0; i--) {
            View view = contentGroup.getChildAt(i);
            if (view instanceof TextView) {
                recycleTextItem((TextView) view);
            } else if (view instanceof ImageView) {
                recycleDivider((ImageView) view);
            }
            contentGroup.removeViewAt(i);
        }
    }

    /**
     * Attached to each item: the value reported on click and the dividers on either side, which
     * updatePadding changes on touch.
     */
    private static class DividedItemTag {
        public int position;
        public DividedItemClickListener listener;
        ImageView topDivider, bottomDivider;

        void setDividers(final ImageView top, final ImageView bottom) {
            topDivider = top;
            bottomDivider = bottom;
        }

        //更新分隔栏边界
        void updatePadding(boolean pressed, boolean layoutHorizontal, int paddingInPixel) {
            // A press clears all padding so the dividers span their full length; a release
            // restores the axis-dependent inset that createDivider sets.
            if (pressed) {
                if (topDivider != null) {
                    topDivider.setPadding(0, 0, 0, 0);
                }
                if (bottomDivider != null) {
                    bottomDivider.setPadding(0, 0, 0, 0);
                }
            } else {
                if (topDivider != null) {
                    topDivider.setPadding(layoutHorizontal ? 0 : paddingInPixel,
                            layoutHorizontal ? paddingInPixel : 0,
                            layoutHorizontal ? 0 : paddingInPixel,
                            layoutHorizontal ? paddingInPixel : 0);
                }
                if (bottomDivider != null) {
                    bottomDivider.setPadding(layoutHorizontal ? 0 : paddingInPixel,
                            layoutHorizontal ? paddingInPixel : 0,
                            layoutHorizontal ? 0 : paddingInPixel,
                            layoutHorizontal ? paddingInPixel : 0);
                }
            }
        }
    }

    /**
     * Reuses the tag of a recycled view when it has one, so its fields are overwritten rather than
     * a new tag being made. Every item sends its clicks to this window's onClick.
     */
    private void bindItemClick(TextView textItem, int position, DividedItemClickListener listener) {
        DividedItemTag tag = null;
        if (textItem.getTag() instanceof DividedItemTag)
            tag = (DividedItemTag) textItem.getTag();
        else {
            tag = new DividedItemTag();
            textItem.setTag(tag);
        }
        tag.position = position;
        tag.listener = listener;
        textItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every view given this listener gets a DividedItemTag in bindItemClick, so the cast holds
        // for them.
        DividedItemTag tag = (DividedItemTag) view.getTag();
        if (tag.listener != null)
            tag.listener.onClick(tag.position);
    }

    /**
     * Receives the position stored in the tag: the index for addItems without ids, otherwise the
     * item's id.
     */
    public interface DividedItemClickListener {
        public void onClick(int index);
    }
}
