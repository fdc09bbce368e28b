package com.letv.shared.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * The DateWheel2 of DatePickerDialog, with getters of the picked date and listeners typed on this
 * class. The lunar listener gets the texts that the three wheels show.
 */
public class DateWheel extends DateWheel2 {
    private OnDateChangedListener dateListener;
    private OnLunarDateChangedListener lunarListener;

    public DateWheel(Context context) {
        this(context, null);
    }

    public DateWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.addOnDateChangedListener(new DateWheel2.OnDateChangedListener() {
            @Override
            public void onDateChanged(DateWheel2 picker, int year, int month, int date) {
                if (dateListener != null) {
                    dateListener.onDateChanged(DateWheel.this, year, month, date);
                }
                if (lunarListener != null) {
                    lunarListener.onDateChange(DateWheel.this, getYearList().get(getYear().getCurrentItem()),
                            getMonthList().get(getMonth().getCurrentItem()), getDayList().get(getDay().getCurrentItem()));
                }
            }
        });
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        dateListener = listener;
    }

    public void setOnLunarDateChangedListener(OnLunarDateChangedListener listener) {
        lunarListener = listener;
    }

    public int getCurrentYear() {
        return selectedYear;
    }

    /**
     * 0-11, as the date listener reports it.
     */
    public int getCurrentMonth() {
        return selectedMonth;
    }

    public int getCurrentDayOfMonth() {
        return selectedDay;
    }

    public void setCalendar(Calendar calendar, boolean timed, boolean cyclic, boolean isLunar) {
        setCyclic(cyclic);
        if (isLunar != isLunar()) {
            setLunar(isLunar);
        }
        setCalendar(calendar, timed);
    }

    public interface OnDateChangedListener {
        void onDateChanged(DateWheel dateWheel, int year, int month, int day);
    }

    public interface OnLunarDateChangedListener {
        void onDateChange(DateWheel dateWheel, String year, String month, String day);
    }
}
