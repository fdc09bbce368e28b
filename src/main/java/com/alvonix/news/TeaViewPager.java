/*
 * Wraps the three ViewPager touch entry points so that an IllegalArgumentException thrown by the
 * superclass is printed and swallowed instead of crashing the app.
 */
package com.alvonix.news;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TeaViewPager extends ViewPager {

    public TeaViewPager(Context context) {
        super(context);
    }

    public TeaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Stays false when super throws, so the event is reported as not handled.
        boolean ret = false;
        try {
            ret = super.dispatchTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean ret = false;
        try {
            ret = super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean ret = false;
        try {
            ret = super.onInterceptTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
