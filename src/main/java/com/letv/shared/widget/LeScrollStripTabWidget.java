package com.letv.shared.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of equal tabs with a strip under the current one. The strip can stand between two tabs
 * (setScrollStripOffset), so that a pager moves it while it scrolls; a fixed line runs along the
 * bottom. Tapping a tab reports it to the listener: another tab, the current one, or the current one
 * tapped twice quickly.
 */
public class LeScrollStripTabWidget extends LinearLayout {

    /**
     * Tap listener.
     */
    public interface OnTabClickListener {
        void onClickTabChanged(int index);

        void onClickTabNotChanged(int index);

        void onDoubleClickTabNotChanged(int index);
    }

    private OnTabClickListener tabClickListener;
    private int currentTab = -1;
    private int stripPosition;
    private float stripOffset;
    private boolean stripLenChangeable;
    private boolean drawStripOnClick = true;
    private Drawable stripDrawable = new ColorDrawable(0xFFD83B30);
    private final Drawable bottomStripDrawable = new ColorDrawable(0x1F000000);
    private int stripHeight;
    private int bottomStripHeight;
    private long lastClickTime;

    private final OnClickListener tabClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = indexOfChild(v);
            long now = SystemClock.uptimeMillis();
            if (index != currentTab) {
                if (drawStripOnClick) {
                    setCurrentTab(index);
                } else {
                    setCurrentTabButNotInvalidateScrollStrip(index);
                }
                if (tabClickListener != null) {
                    tabClickListener.onClickTabChanged(index);
                }
            } else if (tabClickListener != null) {
                if (now - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                    tabClickListener.onDoubleClickTabNotChanged(index);
                } else {
                    tabClickListener.onClickTabNotChanged(index);
                }
            }
            lastClickTime = now;
        }
    };

    public LeScrollStripTabWidget(Context context) {
        this(context, null);
    }

    public LeScrollStripTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        stripHeight = (int) (2 * density);
        bottomStripHeight = Math.max(1, (int) (0.5f * density));
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    /**
     * A tab fills its share of the width and the whole height.
     */
    @Override
    public void addView(View child) {
        addView(child, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(tabClick);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        currentTab = -1;
    }

    /**
     * Selects the tab and moves the strip under it; nothing happens when it is already current.
     */
    public void setCurrentTab(int index) {
        if (index != currentTab) {
            setCurrentTabForce(index);
        }
    }

    /**
     * Selects the tab and moves the strip under it, even when it is already current.
     */
    public void setCurrentTabForce(int index) {
        setCurrentTabButNotInvalidateScrollStrip(index);
        setScrollStripOffset(index, 0f);
    }

    /**
     * Selects the tab; the strip stays where it is.
     */
    public void setCurrentTabButNotInvalidateScrollStrip(int index) {
        currentTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    /**
     * Puts the strip offset (0-1) of the way from tab position to the next one.
     */
    public void setScrollStripOffset(int position, float offset) {
        stripPosition = position;
        stripOffset = offset;
        invalidate();
    }

    /**
     * When set, the strip's width changes with the widths of the two tabs it lies between;
     * otherwise it keeps the width of the tab it leaves.
     */
    public void setScrollStripLenChangeable(boolean changeable) {
        stripLenChangeable = changeable;
    }

    /**
     * When not set, a tap selects the tab but leaves the strip to setScrollStripOffset.
     */
    public void setDrawScrollStripWhenTabChangeByClick(boolean draw) {
        drawStripOnClick = draw;
    }

    public void setScrollStripHeightResId(int dimenRes) {
        stripHeight = getResources().getDimensionPixelSize(dimenRes);
        invalidate();
    }

    public void setBottomStripHeightResId(int dimenRes) {
        bottomStripHeight = getResources().getDimensionPixelSize(dimenRes);
        invalidate();
    }

    public void setScrollStripDrawable(int res) {
        stripDrawable = getContext().getDrawable(res);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int height = getHeight();
        bottomStripDrawable.setBounds(0, height - bottomStripHeight, getWidth(), height);
        bottomStripDrawable.draw(canvas);
        if (stripPosition < 0 || stripPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(stripPosition);
        View next = stripPosition + 1 < getChildCount() ? getChildAt(stripPosition + 1) : tab;
        float left = tab.getLeft() + (next.getLeft() - tab.getLeft()) * stripOffset;
        float right = stripLenChangeable ? tab.getRight() + (next.getRight() - tab.getRight()) * stripOffset
                : left + tab.getWidth();
        stripDrawable.setBounds((int) left, height - stripHeight, (int) right, height);
        stripDrawable.draw(canvas);
    }
}
