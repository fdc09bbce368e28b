/*
 * Records where and when the latest touch went down and came up, then hands every event on
 * unchanged to the TextView. dispatchTouchEvent fills the fields and the getters read them back;
 * -999 and 0 mark values not yet recorded.
 */
package com.alvonix.news.rewardvideo;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RewardVideoClickView extends AppCompatTextView {

    private int relativeDownX = -999;
    private int relativeDownY = -999;
    private int relativeUpX = -999;
    private int relativeUpY = -999;
    private float absoluteDownX = -999;
    private float absoluteDownY = -999;
    private float absoluteUpX = -999;
    private float absoluteUpY = -999;
    private long clickDownTime = 0;
    private long upTime = 0;

    public RewardVideoClickView(Context context) {
        super(context);
    }

    public RewardVideoClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardVideoClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getAction is not masked, so only the first pointer's down and up match; move, cancel and
        // secondary-pointer events leave all fields as they were.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Relative values come from getX/getY, view-local and truncated to int; absolute
                // ones come from getRawX/getRawY, screen-based and kept as float.
                relativeDownX = (int) event.getX();
                relativeDownY = (int) event.getY();
                absoluteDownX = event.getRawX();
                absoluteDownY = event.getRawY();
                // Wall-clock time rather than the event's own time, so upTime minus clickDownTime
                // gives the press length in ms.
                clickDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                relativeUpX = (int) event.getX();
                relativeUpY = (int) event.getY();
                absoluteUpX = event.getRawX();
                absoluteUpY = event.getRawY();
                upTime = System.currentTimeMillis();
                break;
        }
        // Recording never consumes the event, so clicks and listeners behave as in a plain
        // TextView.
        return super.dispatchTouchEvent(event);
    }

    public int getRelative_down_x() {
        return relativeDownX;
    }

    public int getRelative_down_y() {
        return relativeDownY;
    }

    public int getRelative_up_x() {
        return relativeUpX;
    }

    public int getRelative_up_y() {
        return relativeUpY;
    }

    public float getAbsolute_down_x() {
        return absoluteDownX;
    }

    public float getAbsolute_down_y() {
        return absoluteDownY;
    }

    public float getAbsolute_up_x() {
        return absoluteUpX;
    }

    public float getAbsolute_up_y() {
        return absoluteUpY;
    }

    public long getClickDownTime() {
        return clickDownTime;
    }

    public long getUpTime() {
        return upTime;
    }
}
