/*
 * A LinearLayout that acts as a nested-scroll parent and slides itself up and down by changing its
 * own translationY instead of scrolling its content. On an upward scroll, onNestedPreScroll moves
 * the layout up before the child scrolls, until the translation reaches minus the Y of the child
 * with id balance. onNestedScroll handles what the child left over: it keeps moving up on further
 * upward scroll, and moves back toward zero on downward scroll. The translation is the only state,
 * and getTranslationYLimit gives its bound on every call.
 */
package com.alvonix.news.view.WithDrawView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent2;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.newsflow.util.ScreenUtil;
import com.valvario.zhuanzhuan.news.R;

public class WithDrawScrollingLayout extends LinearLayout implements NestedScrollingParent2 {

    public WithDrawScrollingLayout(Context context) {
        super(context);
    }

    public WithDrawScrollingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WithDrawScrollingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The exact height is the offered size plus 60dp, so the bottom 60dp sits outside the
        // visible area until the layout is translated up.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) + ScreenUtil.dp2px(getContext(), 60),
                MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Accepts only large scrolling children. For example, with a 2000px layout and 320dp =
        // 960px at density 3, the target must be at least 1040px tall.
        return target.getHeight() >= (getHeight() - ScreenUtil.dp2px(getContext(),320));
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {

    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {

    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        float y = getTranslationY();
        // Negative dyUnconsumed is a downward scroll the child could not use, which moves the
        // layout back toward zero and clamps it there. For example, y = -100 with -30 gives -70,
        // and with -150 gives 0.
        if (dyUnconsumed < 0) {
            if (y < 0) {
                if (y - dyUnconsumed < 0) {
                    setTranslationY(y - dyUnconsumed);
                } else {
                    setTranslationY(0);
                }
            } else {
                setTranslationY(0);
            }
        }

        if (dyUnconsumed > 0) {
            // maxY is the room left before reaching -limit. For example, limit 200 and y = -50
            // give maxY 150: a scroll of 40 gives -90, and a scroll of 200 stops at -200.
            final float maxY = y + getTranslationYLimit();
            if (maxY - dyUnconsumed > 0) {
                setTranslationY(getTranslationY() - dyUnconsumed);
            } else {
                setTranslationY(getTranslationY() - maxY);
            }

        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Truncated to int because consumed[] takes whole pixels. The type argument is not
        // checked, so non-touch scrolls move the layout too.
        int y = (int) getTranslationY();
        int dyConsumed = 0;
        if (dy > 0) {
            final int maxY = (int) (y + getTranslationYLimit());
            // When the layout is already fully up, maxY is 0, so the layout stays put and consumes
            // 0, leaving the whole scroll to the child.
            if (maxY - dy > 0) {
                setTranslationY(getTranslationY() - dy);
                dyConsumed = dy;
            } else {
                setTranslationY(getTranslationY() - maxY);
                dyConsumed = maxY;
            }
        }
        consumed[1] = dyConsumed;
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // Returning false leaves the whole fling to the child.
        return false;
    }

    /**
     * Returns the balance view's getY, its position inside its own parent. Without that view the
     * limit is 0 and the layout never slides.
     */
    private float getTranslationYLimit() {
        View v;
        if ((v = findViewById(R.id.balance)) != null) {
            return v.getY();
        } else {
            return 0;
        }
    }
}
