package com.letv.shared.calendar.lunar;

import android.content.Context;
import android.content.res.Resources;

import com.letv.shared.R;
import com.letv.shared.widget.picker.LunarConverter;

import java.util.Calendar;

/**
 * The lunar date of one Gregorian date, with the Chinese names of its month and day, and the
 * month lengths of lunar years. Lunar years are named by the Gregorian year they start in.
 */
public class LunarCalendar {
    private static LunarCalendar instance;

    private final String[] monthNames;
    private final String[] dayNames;
    private final String leapText;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mLeapMonth;
    private boolean mLeap;

    private LunarCalendar(Context context) {
        Resources res = context.getResources();
        monthNames = res.getStringArray(R.array.le_lunar_months);
        dayNames = res.getStringArray(R.array.le_lunar_days_30);
        leapText = res.getString(R.string.le_status_leap);
    }

    public static synchronized LunarCalendar getInstance(Context context) {
        if (instance == null) {
            instance = new LunarCalendar(context.getApplicationContext());
        }
        return instance;
    }

    public void setDate(Calendar date) {
        int[] lunar = LunarConverter.solarToLunar(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH));
        mYear = lunar[0];
        mMonth = lunar[1];
        mDay = lunar[2];
        mLeap = lunar[3] == 1;
        mLeapMonth = lunar[4];
    }

    public int getmYear() {
        return mYear;
    }

    /**
     * 1-12; a leap month has the number of the month it repeats.
     */
    public int getmMonth() {
        return mMonth;
    }

    public int getmDay() {
        return mDay;
    }

    public boolean getmLeap() {
        return mLeap;
    }

    public int getmLeapMonth() {
        return mLeapMonth;
    }

    /**
     * The month of the lunar year that is repeated as a leap month, or 0.
     */
    public int leapMonth(int year) {
        return LunarConverter.leapMonth(year);
    }

    /**
     * The days of the leap month of the year, or 0 when it has none.
     */
    public int leapDays(int year) {
        int leap = LunarConverter.leapMonth(year);
        return leap == 0 ? 0 : LunarConverter.monthDays(year, leap, true);
    }

    public int monthDays(int year, int month) {
        return LunarConverter.monthDays(year, month, false);
    }

    public String getMonth() {
        return (mLeap ? leapText : "") + monthNames[mMonth - 1];
    }

    public String getDay() {
        return dayNames[mDay - 1];
    }
}
