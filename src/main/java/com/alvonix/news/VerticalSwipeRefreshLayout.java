/*
 * Swipe-to-refresh layout that disables refreshing once a scroll turns sideways, and enables it
 * again on a clear downward drag. A GestureDetector sees each event in onInterceptTouchEvent
 * before super does.
 */
package com.alvonix.news;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private GestureDetector gestureDetector;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    setRefreshing(false);
                    setEnabled(false);
                }
                // distanceY is the previous position minus the current one, so a negative value
                // means the finger moved down. For example, dx 10 and dy -25 re-enables, while dy
                // -15 changes nothing.
                if (Math.abs(distanceY) > 2 * Math.abs(distanceX) && distanceY < 0) {
                    setEnabled(true);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Feeding the detector first means the enabled state it sets is already in place when
        // super decides.
        gestureDetector.onTouchEvent(motionEvent);
        return super.onInterceptTouchEvent(motionEvent);
    }
}
