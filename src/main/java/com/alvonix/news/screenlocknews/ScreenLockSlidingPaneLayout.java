package com.alvonix.news.screenlocknews;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenLockSlidingPaneLayout extends SlidingPaneLayout {
    private static final String TAG = "ScreenLockSlidingPaneLayout";
    private Field slideOffsetField = null;
    private Field slideableViewField = null;
    private Method updateObscuredViewsMethod = null;
    private Method dispatchPanelOpenedMethod = null;
    private Method dispatchPanelClosedMethod = null;
    private Field preservedOpenStateField = null;
    private Method parallaxOtherViewsMethod = null;
    private Method onPanelDraggedMethod = null;

    private View viewPagerLayout;
    private float lastTouchY;
    private float edgeSlop;
    private float pendingOffset;

    public ScreenLockSlidingPaneLayout(Context context) {
        super(context);

        initScreenLockSlidingPaneLayout();
    }

    public ScreenLockSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initScreenLockSlidingPaneLayout();
    }

    public ScreenLockSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initScreenLockSlidingPaneLayout();
    }

    public void setViewPagerLayout(View viewPagerLayout) {
        this.viewPagerLayout = viewPagerLayout;
    }

    public void initScreenLockSlidingPaneLayout() {
        edgeSlop = ViewConfiguration.get(getContext()).getScaledEdgeSlop();

        // private SlidingPaneLayout members are reached by reflection so the pane can be closed without animation
        try {
            Field overhangField = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            overhangField.setAccessible(true);
            overhangField.set(this, 0);

            slideOffsetField = SlidingPaneLayout.class.getDeclaredField("mSlideOffset");
            slideableViewField = SlidingPaneLayout.class.getDeclaredField("mSlideableView");
            updateObscuredViewsMethod = SlidingPaneLayout.class.getDeclaredMethod("updateObscuredViewsVisibility", View.class);
            dispatchPanelClosedMethod = SlidingPaneLayout.class.getDeclaredMethod("dispatchOnPanelClosed", View.class);
            dispatchPanelOpenedMethod = SlidingPaneLayout.class.getDeclaredMethod("dispatchOnPanelOpened", View.class);
            preservedOpenStateField = SlidingPaneLayout.class.getDeclaredField("mPreservedOpenState");
            parallaxOtherViewsMethod = SlidingPaneLayout.class.getDeclaredMethod("parallaxOtherViews", float.class);
            onPanelDraggedMethod = SlidingPaneLayout.class.getDeclaredMethod("onPanelDragged", int.class);

            slideOffsetField.setAccessible(true);
            slideableViewField.setAccessible(true);
            updateObscuredViewsMethod.setAccessible(true);
            dispatchPanelOpenedMethod.setAccessible(true);
            dispatchPanelClosedMethod.setAccessible(true);
            preservedOpenStateField.setAccessible(true);
            parallaxOtherViewsMethod.setAccessible(true);
            onPanelDraggedMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setSliderFadeColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int[] location = new int[2];
        int height = 0;
        if (viewPagerLayout != null) {
            viewPagerLayout.getLocationInWindow(location);
            height = location[1];
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchY = ev.getY();
            }
            Log.d(TAG, "onInterceptTouchEvent preY :" + lastTouchY + "  height : " + height);
            if (lastTouchY > height) {
                return super.onInterceptTouchEvent(ev);
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int[] location = new int[2];
        int height = 0;
        if (viewPagerLayout != null) {
            viewPagerLayout.getLocationInWindow(location);
            height = location[1];
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchY = ev.getY();
            }
            if (lastTouchY < height) {
                return false;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void closePaneNoAnimation() {
        try {
            View slideableView = (View) slideableViewField.get(this);
            slideOffsetField.set(this, 0.0f);
            parallaxOtherViewsMethod.invoke(this, 0.0f);
            requestLayout();
            invalidate();
            updateObscuredViewsMethod.invoke(this, slideableView);
            dispatchPanelClosedMethod.invoke(this, slideableView);
            preservedOpenStateField.set(this, false);
            onPanelDraggedMethod.invoke(this, 0);
        } catch (Exception e) {
            Log.w(TAG, "close pane: " + e.getMessage());
            closePane();
        }
    }
}
