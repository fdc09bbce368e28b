/*
 * A modal hour-and-minute picker built on StyledDialog that wraps a TimeWheel inflated into the
 * dialog's custom area. The constructor builds the dialog and wheel first, then applies the
 * 24-hour mode and the starting time. The wheel itself holds the selection. The confirm button
 * reads the current hour and minute from it at click time, passes them to the TimeSetListener if
 * one is set, and dismisses. Save and restore copy the wheel's hour, minute and 24-hour mode.
 */
package com.letv.shared.widget.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.letv.shared.widget.StyledDialog;
import com.letv.shared.R;

public class TimePickerDialog extends StyledDialog implements TimeWheel.OnTimeChangedListener {

    private TimeWheel timeWheel;
    private TimeSetListener timeSetListener;

    public interface TimeSetListener {
        void onTimeSet(int hour, int minute);
    }

    public TimePickerDialog(Context context, TimeSetListener callBack, int hour, int minute,
            boolean is24HourView) {
        super(context);
        // Must run first because it assigns timeWheel, which set24Hours and updateTime
        // dereference, so calling them earlier would throw a NullPointerException.
        initDialog(context);
        this.timeSetListener = callBack;

        set24Hours(is24HourView);
        updateTime(hour, minute);
    }

    /**
     * Replaces the callback given to the constructor; with null, the confirm button only
     * dismisses.
     */
    public void setOnDateSetListener(TimeSetListener listener) {
        this.timeSetListener = listener;
    }

    @SuppressLint("InflateParams")
    private void initDialog(Context context) {
        String str = context.getString(17039370);
        String str2 = context.getString(17039360);

        setStyle(4, new View.OnClickListener() {
            public void onClick(View v) {
                if (TimePickerDialog.this.timeSetListener != null) {
                    TimePickerDialog.this.timeSetListener.onTimeSet(
                            TimePickerDialog.this.timeWheel.getCurrentHour(),
                            TimePickerDialog.this.timeWheel.getCurrentMinute());
                }
                TimePickerDialog.this.dismiss();
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerDialog.this.dismiss();
            }
        }, null, new String[] { str, str2 }, null, null, null, styleValue, true);

        View contentView = LayoutInflater.from(context).inflate(R.layout.le_time_dialog, null);
        getLayoutForDiy().addView(contentView);
        this.timeWheel = (TimeWheel) contentView.findViewById(R.id.le_tw);
        this.timeWheel.addOnTimeChangedListener(this);
        this.timeWheel.setCenterItemTextColor(-14445074);
    }

    public TimeWheel getTimeWheel() {
        return this.timeWheel;
    }

    public void updateTime(Integer hour, Integer minute) {
        this.timeWheel.setCurrentHour(hour);
        this.timeWheel.setCurrentMin(minute);
    }

    private void set24Hours(boolean is24Hours) {
        this.timeWheel.setIs24Hours(is24Hours);
    }

    public void setCenterItemTextColor(int color) {
        this.timeWheel.setCenterItemTextColor(color);
    }

    /**
     * Nothing is tracked here, because confirm and save read the selection straight from the
     * wheel.
     */
    public void onTimeChanged(TimeWheel view, int hour, int minute) {
    }

    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt("hour", this.timeWheel.getCurrentHour());
        state.putInt("minute", this.timeWheel.getCurrentMinute());
        state.putBoolean("is24hour", this.timeWheel.is24HourView());
        return state;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int hour = savedInstanceState.getInt("hour");
        int minute = savedInstanceState.getInt("minute");
        // The time is applied before the 24-hour mode, the reverse of the constructor's order.
        updateTime(Integer.valueOf(hour), Integer.valueOf(minute));
        set24Hours(savedInstanceState.getBoolean("is24hour"));
    }
}
