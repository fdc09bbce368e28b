package com.alvonix.news.util;

import android.text.format.DateFormat;

import com.alvonix.news.config.AppContext;

import java.util.Calendar;

/**
 * Clock settings and the day of the week for the lock screen.
 */
public class TimeUtils2 {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** Today's day of the week, e.g. "星期一". */
    public static String getWeek() {
        return WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static boolean isSystemTime24() {
        return DateFormat.is24HourFormat(AppContext.get());
    }
}
