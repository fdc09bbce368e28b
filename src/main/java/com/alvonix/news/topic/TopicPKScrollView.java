/*
 * A ScrollView that reports the user's touch activity on the topic PK page to ReadTimeTracker, but
 * only while the user is logged in. Every touch event passes through dispatchTouchEvent. It
 * records the Y position on ACTION_DOWN, and on ACTION_UP it sends the gesture's duration and
 * absolute vertical travel as anti-cheat data. The same event then goes to a GestureDetector,
 * whose scroll callback reports each scroll. Neither path consumes the event, so the ScrollView
 * still scrolls normally.
 */
package com.alvonix.news.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.alvonix.news.account.AccountManager;
import com.alvonix.news.webview.ReadTimeTracker;

public class TopicPKScrollView extends ScrollView {

    /**
     * Y of the latest ACTION_DOWN, in view coordinates; it is read on ACTION_UP to measure how far
     * the finger travelled.
     */
    private float lastTouchY;

    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (AccountManager.getInstance().isLogin()) {
                ReadTimeTracker.getInstance().updateScrollForTopicPK();
            }
            // dispatchTouchEvent ignores the detector's result; false only marks the scroll as
            // unhandled here.
            return false;
        }
    });

    public TopicPKScrollView(Context context) {
        super(context);
    }

    public TopicPKScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicPKScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopicPKScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Masking drops the pointer-index bits and leaves only the action code for the switch.
        final int actionCode = action & MotionEvent.ACTION_MASK;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (AccountManager.getInstance().isLogin()) {
                    // Time from the first touch down to the lift; for example, down at 1000 ms and
                    // up at 1350 ms gives 350.
                    long timeSpan = event.getEventTime() - event.getDownTime();
                    float gap = event.getY() - lastTouchY;
                    // Only the distance counts, not the direction: an upward drag of 120 px gives
                    // -120, which is flipped to 120.
                    if (gap < 0) {
                        gap *= -1;
                    }
                    ReadTimeTracker.getInstance().updateAntiCheatForTopicPK(timeSpan, gap);
                }
                break;
        }
        // The detector sees the event before super dispatches it, so scroll reporting does not
        // depend on what the children do with it.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
