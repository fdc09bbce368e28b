/*
 * Watches vertical drags below the tab bar of a descendant NewsFlowView and reports direction
 * changes to a ScrollListener, without taking events from the children. Each event goes to
 * super.dispatchTouchEvent first, and its result is returned unchanged on every path. A gesture is
 * tracked only if it starts below the tab bar. The tracking ends on UP or CANCEL or when the
 * finger moves back above the tab bar, each reported once through onListScrollDone.
 */
package com.alvonix.news.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.newsflow.home.NewsFlowView;

public class NestedScrollingLayout extends FrameLayout {
    /**
     * Down and up are reported only when the direction changes within a gesture; done comes once
     * when a tracked gesture ends.
     */
    public interface ScrollListener {
        void onListScrollDown();

        void onListScrollUp();

        void onListScrollDone();
    }

    /**
     * lastDirection starts at -1 for each gesture, so the first qualifying move in either
     * direction is reported.
     */
    private static final int DIRECTION_UP = 1;
    private static final int DIRECTION_DOWN = 2;

    private float directionThreshold;
    private float touchSlop;
    private float initialY;
    private float initialX;
    private float lastY;
    private float lastX;
    /**
     * -1 until a NewsFlowView is found; once set it is not looked up again, and while still -1
     * every DOWN counts as below the tab bar.
     */
    private float tabBottom = -1;
    private boolean intercepting = false;

    private int lastDirection = -1;

    private ScrollListener scrollListener;

    public NestedScrollingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // A per-event step must exceed a fifth of the touch slop to count, e.g. slop 24 px gives
        // 4.8 px.
        directionThreshold = touchSlop / 5;
    }

    public NestedScrollingLayout(@NonNull Context context) {
        this(context, null);
    }

    public NestedScrollingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children always receive the event first; nothing below changes the returned value.
        final boolean ret = super.dispatchTouchEvent(ev);

        if (scrollListener == null) {
            return ret;
        }

        if (tabBottom == -1) {
            NewsFlowView newsFlowView = findNewsFlowView(this);
            if (newsFlowView != null) {
                tabBottom = newsFlowView.getTabViewContainer().getBottom();
            }
        }

        // Masking drops the pointer index bits so multi-touch actions compare equal to the base
        // action codes.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // A gesture that starts on the tab area is not tracked at all.
                if (ev.getY() < tabBottom) {
                    intercepting = false;
                } else {
                    intercepting = true;
                }
                if (intercepting) {
                    initialX = ev.getX();
                    initialY = ev.getY();
                    lastX = ev.getX();
                    lastY = ev.getY();
                    lastDirection = -1;
                }
            }
            return ret;

            case MotionEvent.ACTION_MOVE: {
                if (intercepting) {
                    if (ev.getY() > tabBottom) {
                        final float xDiff = Math.abs(ev.getX() - initialX);
                        final float yDiff = Math.abs(ev.getY() - initialY);
                        // Needs a mostly vertical drag beyond the slop from the start point, then
                        // compares the step since the last event; e.g. start y 100, now 130, x
                        // shifted 5, last step +6 reports down once.
                        if (xDiff < yDiff && yDiff > touchSlop) {
                            if (ev.getY() - lastY > directionThreshold && lastDirection != DIRECTION_DOWN) {
                                lastDirection = DIRECTION_DOWN;
                                scrollListener.onListScrollDown();
                            }
                            if (ev.getY() - lastY < -directionThreshold && lastDirection != DIRECTION_UP) {
                                lastDirection = DIRECTION_UP;
                                scrollListener.onListScrollUp();
                            }
                        }
                        lastX = ev.getX();
                        lastY = ev.getY();
                    } else {
                        // Leaves the switch for the code after it, which ends tracking and reports
                        // done.
                        break;
                    }
                } else {
                    return ret;
                }
            }
            return ret;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (intercepting) {
                    intercepting = false;
                    scrollListener.onListScrollDone();
                }
            }
            return ret;

            default:
                return ret;
        }

        // A move above the tab bar ends the scroll
        if (intercepting) {
            intercepting = false;
            scrollListener.onListScrollDone();
        }
        return ret;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Depth-first search from the last child to the first, returning the first NewsFlowView met in
     * that order or null if none.
     */
    private NewsFlowView findNewsFlowView(ViewGroup parent) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child instanceof NewsFlowView) {
                return (NewsFlowView) parent.getChildAt(i);
            } else if (child instanceof ViewGroup) {
                NewsFlowView newsFlowView = findNewsFlowView((ViewGroup) child);
                if (newsFlowView != null) {
                    return newsFlowView;
                }
            }
        }
        return null;
    }
}
