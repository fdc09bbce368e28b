package com.letv.shared.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.letv.shared.widget.FlingScroller;
import com.letv.shared.widget.picker.adapters.AbstractWheelTextAdapter;
import com.letv.shared.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of adapter items. The item views live in a MyLinearLayout that restyles them
 * by their distance from the centre row; the rows around the current item are kept in that layout
 * and item views that scroll out go to a WheelRecycler. A drag moves the rows by scrollingOffset
 * pixels and moves the current item once a whole row has passed; on release the wheel flings or
 * settles on the nearest row. A tap on another row scrolls to it.
 */
public class WheelView extends View {
    private static final int SETTLE_DURATION = 200;
    private static final int FRAME_DELAY = 16;

    /**
     * When set, MyLinearLayout's horizontal geometry uses this item width instead of the wheel's.
     */
    public int itemWidth;

    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private boolean drawMask;
    private int itemHeight;
    private int textSize;
    private int itemTextSize = 18;
    private int labelTextSize = 22;
    private int centerTextColor = 0xFF2395EE;
    private int normalTextColor = 0xFF999999;

    private MyLinearLayout itemsLayout;
    private int firstItem;
    private final WheelRecycler recycler = new WheelRecycler(this);

    private int scrollingOffset;
    private int uOffset;
    private boolean settling;
    private final FlingScroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int lastScrollY;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastTouchY;
    private boolean dragged;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final Paint maskPaint = new Paint();

    private final List<WheelChangedAdapter> changingListeners = new ArrayList<WheelChangedAdapter>();

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            if (y != lastScrollY) {
                scrollBy(y - lastScrollY);
                lastScrollY = y;
            }
            if (more && !scroller.isFinished()) {
                handler.postDelayed(this, FRAME_DELAY);
            } else if (scrollingOffset != 0 && !settling) {
                settle();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new FlingScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maskPaint.setColor(0x1F000000);
        itemsLayout = new MyLinearLayout(context);
        itemsLayout.setOrientation(MyLinearLayout.VERTICAL);
        itemsLayout.setWhellView(this);
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return adapter;
    }

    /**
     * The current item is kept, moved into the new adapter's range.
     */
    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        adapter = viewAdapter;
        recycler.clearAll();
        itemsLayout.removeAllViews();
        itemHeight = 0;
        int count = itemCount();
        if (count > 0) {
            currentItem = Math.max(0, Math.min(currentItem, count - 1));
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Stops any scroll and shows the item at once. A wheel that wraps takes any index modulo the
     * item count; one that does not ignores an index outside the items. Changing listeners hear
     * of a real change only.
     */
    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = wrap(index, count);
        }
        scroller.forceFinished(true);
        handler.removeCallbacks(scrollStep);
        settling = false;
        scrollingOffset = 0;
        uOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChanged(old, index);
        }
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        itemsLayout.removeAllViews();
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        itemsLayout.removeAllViews();
        requestLayout();
    }

    public void setDrawMask(boolean drawMask) {
        this.drawMask = drawMask;
        invalidate();
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * One size for the centre item and the others.
     */
    public void setTextSize(int size) {
        textSize = size;
        itemTextSize = size;
        setLabelTextSize(size);
    }

    public float getItemTextSize() {
        return itemTextSize;
    }

    public void setItemTextSize(int size) {
        itemTextSize = size;
        invalidate();
    }

    public float getLabelTextSize() {
        return labelTextSize;
    }

    /**
     * The text size of the centre item.
     */
    public void setLabelTextSize(int size) {
        labelTextSize = size;
        itemsLayout.removeAllViews();
        requestLayout();
    }

    public int getCenterTextColot() {
        return centerTextColor;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    public void addChangingListener(WheelChangedAdapter listener) {
        changingListeners.add(listener);
    }

    /**
     * Items are laid out vertically.
     */
    public boolean getIsVertical() {
        return true;
    }

    public int getItemWidth() {
        return itemWidth > 0 ? itemWidth : getWidth();
    }

    public int getItemHeight() {
        if (itemHeight == 0 && itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        return itemHeight != 0 ? itemHeight : getHeight() / visibleItems;
    }

    /**
     * Pixels the rows are moved from their resting place: positive while they move down.
     */
    public int getScrollingOffset() {
        return scrollingOffset;
    }

    public int getUOffset() {
        return uOffset;
    }

    public void setUOffset(int uOffset) {
        this.uOffset = uOffset;
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        return ((index % count) + count) % count;
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (WheelChangedAdapter listener : new ArrayList<WheelChangedAdapter>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * The rows around the current item, one more on the side the rows move from. A wheel that
     * does not wrap starts at item 0, or at the empty row above it while rows move down, as
     * MyLinearLayout expects.
     */
    private IntRange itemsRange() {
        int half = visibleItems / 2;
        int first = currentItem - half - (scrollingOffset > 0 ? 1 : 0);
        int last = currentItem + half + (scrollingOffset < 0 ? 1 : 0);
        if (!cyclic) {
            first = Math.max(first, scrollingOffset > 0 ? -1 : 0);
            last = Math.min(last, itemCount() - 1);
        }
        return new IntRange(first, last - first + 1);
    }

    private void buildItems() {
        IntRange range = itemsRange();
        if (itemsLayout.getChildCount() > 0) {
            firstItem = recycler.recycleItems(itemsLayout, firstItem, range);
        }
        if (itemsLayout.getChildCount() == 0) {
            firstItem = range.getFirst();
        }
        while (firstItem > range.getFirst()) {
            firstItem--;
            itemsLayout.addView(itemView(firstItem), 0);
        }
        for (int i = firstItem + itemsLayout.getChildCount(); i <= range.getLast(); i++) {
            itemsLayout.addView(itemView(i));
        }
    }

    /**
     * Items are measured with the centre item's text size, so that the centre text fits its row.
     */
    private View itemView(int index) {
        int count = itemCount();
        View view;
        if (index >= 0 && index < count) {
            view = adapter.getItem(index, recycler.getItem(), itemsLayout);
        } else if (cyclic) {
            view = adapter.getItem(wrap(index, count), recycler.getItem(), itemsLayout);
        } else {
            view = adapter.getEmptyItem(recycler.getEmptyItem(), itemsLayout);
        }
        ((TextView) view.findViewById(R.id.text)).setTextSize(labelTextSize);
        return view;
    }

    private void layoutItems(int width) {
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        buildItems();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int wanted = itemsLayout.getMeasuredWidth() + horizontalPadding;
            width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, width) : wanted;
        }
        layoutItems(width - horizontalPadding);
        itemHeight = 0;
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemCount() == 0) {
            return;
        }
        buildItems();
        layoutItems(getWidth() - getPaddingLeft() - getPaddingRight());
        int h = getItemHeight();
        int center = getHeight() / 2;
        canvas.save();
        canvas.translate(getPaddingLeft(), center - h / 2 - (currentItem - firstItem) * h + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        if (drawMask) {
            canvas.drawRect(0, center - h / 2, getWidth(), center - h / 2 + 1, maskPaint);
            canvas.drawRect(0, center + h / 2 - 1, getWidth(), center + h / 2, maskPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                handler.removeCallbacks(scrollStep);
                settling = false;
                downY = lastTouchY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                int dy = (int) (event.getY() - lastTouchY);
                if (dragged && dy != 0) {
                    scrollBy(dy);
                    lastTouchY += dy;
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                if (!dragged) {
                    onTap(event.getY());
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    fling(velocity);
                } else {
                    settle();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                settle();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    private void onTap(float y) {
        int h = getItemHeight();
        int rows = Math.round((y - getHeight() / 2f) / h);
        int count = itemCount();
        int item = currentItem + rows;
        if (cyclic) {
            item = wrap(item, count);
        } else if (item < 0 || item >= count) {
            settle();
            return;
        }
        if (rows != 0) {
            animateBy(-rows * h - scrollingOffset);
        } else {
            settle();
        }
    }

    /**
     * Moves the rows by dy pixels; each whole row passed moves the current item, towards item 0
     * while the rows move down. A wheel that does not wrap stops at its ends, half a row beyond.
     */
    private void scrollBy(int dy) {
        int h = getItemHeight();
        int count = itemCount();
        if (h == 0 || count == 0) {
            return;
        }
        scrollingOffset += dy;
        int steps = scrollingOffset / h;
        int target = currentItem - steps;
        if (cyclic) {
            target = wrap(target, count);
        } else if (target < 0 || target >= count) {
            target = target < 0 ? 0 : count - 1;
            steps = currentItem - target;
        }
        scrollingOffset -= steps * h;
        if (!cyclic) {
            int limit = h / 2;
            if (target == 0 && scrollingOffset > limit) {
                scrollingOffset = limit;
            } else if (target == count - 1 && scrollingOffset < -limit) {
                scrollingOffset = -limit;
            }
        }
        uOffset = scrollingOffset;
        if (target != currentItem) {
            int old = currentItem;
            currentItem = target;
            notifyChanged(old, target);
        }
        invalidate();
    }

    private void fling(int velocity) {
        int h = getItemHeight();
        int count = itemCount();
        int min = cyclic ? -Integer.MAX_VALUE / 2 : -(count - 1 - currentItem) * h - scrollingOffset;
        int max = cyclic ? Integer.MAX_VALUE / 2 : currentItem * h - scrollingOffset;
        settling = false;
        lastScrollY = 0;
        scroller.fling(0, 0, 0, velocity, 0, 0, min, max);
        handler.post(scrollStep);
    }

    /**
     * Scrolls to the nearest row: the next one once more than half of it is in the centre.
     */
    private void settle() {
        int h = getItemHeight();
        int offset = scrollingOffset;
        int delta = offset > h / 2 ? h - offset : offset < -h / 2 ? -h - offset : -offset;
        if (delta == 0) {
            finishScrolling();
        } else {
            animateBy(delta);
        }
    }

    private void animateBy(int delta) {
        settling = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, delta, SETTLE_DURATION);
        handler.removeCallbacks(scrollStep);
        handler.post(scrollStep);
    }

    private void finishScrolling() {
        settling = false;
        scrollingOffset = 0;
        uOffset = 0;
        invalidate();
    }
}
