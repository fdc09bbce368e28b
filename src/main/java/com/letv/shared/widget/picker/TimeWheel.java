package com.letv.shared.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.letv.shared.widget.picker.adapters.NumericWheelAdapter;

/**
 * The NewTimeWheel of TimePickerDialog, with a 24-hour mode: the hour wheel then runs 00-23 and
 * the AM/PM wheel is hidden. The listener gets the hour (0-23) and the minute.
 */
public class TimeWheel extends NewTimeWheel {
    private boolean is24Hours;

    public TimeWheel(Context context) {
        super(context);
    }

    public TimeWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnTimeChangedListener(final OnTimeChangedListener listener) {
        super.addOnTimeChangedListener(new NewTimeWheel.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(String ampm, String hr, String min) {
                listener.onTimeChanged(TimeWheel.this, getCurrentHour(), getCurrentMinute());
            }
        });
    }

    /**
     * Keeps the time shown.
     */
    public void setIs24Hours(boolean is24) {
        if (is24 == is24Hours) {
            return;
        }
        int hour = getCurrentHour();
        WheelView hours = getHoursWheelView();
        hours.setViewAdapter(is24 ? new NumericWheelAdapter(getContext(), 0, 23, "%02d")
                : new NumericWheelAdapter(getContext(), 1, 12, "%02d"));
        is24Hours = is24;
        getAmPmWheelView().setVisibility(is24 ? View.GONE : View.VISIBLE);
        if (is24) {
            hours.setCurrentItem(hour);
        } else {
            hours.setCurrentItem((hour + 11) % 12);
            getAmPmWheelView().setCurrentItem(hour >= 12 ? 1 : 0);
        }
    }

    @Override
    public boolean is24HourView() {
        return is24Hours;
    }

    @Override
    public Integer getCurrentHour() {
        return is24Hours ? getHoursWheelView().getCurrentItem() : super.getCurrentHour();
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(TimeWheel view, int hour, int minute);
    }
}
