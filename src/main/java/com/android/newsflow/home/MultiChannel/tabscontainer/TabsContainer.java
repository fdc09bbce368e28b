package com.android.newsflow.home.MultiChannel.tabscontainer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of category tabs inside a HorizontalScrollView, with a line under the selected one.
 */
public class TabsContainer extends LinearLayout {

    public interface OnTabChangeListener {
        void onTabChanged(int index);
    }

    public interface OnTabItemClickListener {
        void onTabItemClick(int index);
    }

    /**
     * While the home stream shows, a newly selected tab scrolls smoothly into sight; otherwise it
     * jumps there.
     */
    private static boolean inHomeStream = true;

    private OnTabChangeListener changeListener;
    private OnTabItemClickListener itemClickListener;
    private int selected = -1;
    private int textColor;
    private int selectedTextColor;
    private int textStyle = Typeface.NORMAL;
    private int selectedTextStyle = Typeface.BOLD;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;

    public TabsContainer(Context context) {
        this(context, null);
    }

    public TabsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public static void setInHomeStream(boolean inHomeStream) {
        TabsContainer.inHomeStream = inHomeStream;
    }

    public void setOnChangeListener(OnTabChangeListener listener) {
        changeListener = listener;
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setColors(int textColor, int selectedTextColor) {
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        indicatorPaint.setColor(selectedTextColor);
        updateTabs();
    }

    public void setTextStyles(int textStyle, int selectedTextStyle) {
        this.textStyle = textStyle;
        this.selectedTextStyle = selectedTextStyle;
        updateTabs();
    }

    /**
     * Replaces the tabs; the given one is selected without telling the listener.
     */
    public void setTabs(List<String> names, int selectedIndex) {
        removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(names.get(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onTabItemClick(index);
                    } else {
                        selectTab(index);
                    }
                }
            });
            addView(tab, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        selected = selectedIndex;
        updateTabs();
    }

    public void selectTab(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        int old = selected;
        selected = index;
        updateTabs();
        final View tab = getChildAt(index);
        if (getParent() instanceof HorizontalScrollView) {
            HorizontalScrollView scrollView = (HorizontalScrollView) getParent();
            int x = Math.max(0, tab.getLeft() - (scrollView.getWidth() - tab.getWidth()) / 2);
            if (inHomeStream) {
                scrollView.smoothScrollTo(x, 0);
            } else {
                scrollView.scrollTo(x, 0);
            }
        }
        if (old != index && changeListener != null) {
            changeListener.onTabChanged(index);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == selected ? selectedTextColor : textColor);
            tab.setTypeface(null, i == selected ? selectedTextStyle : textStyle);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected >= 0 && selected < getChildCount()) {
            View tab = getChildAt(selected);
            canvas.drawRect(tab.getLeft() + tab.getPaddingLeft(), getHeight() - indicatorHeight,
                    tab.getRight() - tab.getPaddingRight(), getHeight(), indicatorPaint);
        }
    }
}
