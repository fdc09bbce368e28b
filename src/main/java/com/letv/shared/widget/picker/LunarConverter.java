package com.letv.shared.widget.picker;

import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;

import java.util.Calendar;

/**
 * Converts between Gregorian and Chinese lunar dates on android.icu's ChineseCalendar. A lunar
 * year is named by the Gregorian year in which it starts; months and days count from 1.
 */
public class LunarConverter {
    /**
     * The Chinese calendar's extended year less the Gregorian year in which that year starts.
     */
    private static final int EXTENDED_YEAR_OFFSET = 2637;
    private static final java.util.TimeZone UTC = java.util.TimeZone.getTimeZone("UTC");

    /**
     * @return {lunar year, lunar month 1-12, lunar day, 1 if the month is a leap month else 0,
     *         the leap month of that lunar year or 0}
     */
    public static int[] solarToLunar(int year, int month, int day) {
        Calendar solar = Calendar.getInstance(UTC);
        solar.clear();
        solar.set(year, month - 1, day, 12, 0);
        ChineseCalendar lunar = new ChineseCalendar(TimeZone.getTimeZone("UTC"));
        lunar.setTimeInMillis(solar.getTimeInMillis());
        int lunarYear = lunar.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
        return new int[]{lunarYear, lunar.get(ChineseCalendar.MONTH) + 1, lunar.get(ChineseCalendar.DAY_OF_MONTH),
                lunar.get(ChineseCalendar.IS_LEAP_MONTH), leapMonth(lunarYear)};
    }

    /**
     * @return {year, month 1-12, day} of the Gregorian date
     */
    public static int[] lunarToSolar(int year, int lunarMonth, int lunarDay, boolean isLeap) {
        Calendar solar = Calendar.getInstance(UTC);
        solar.setTimeInMillis(lunarDate(year, lunarMonth, isLeap, lunarDay).getTimeInMillis());
        return new int[]{solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * The month (1-12) that is repeated as a leap month in the lunar year, or 0.
     */
    public static int leapMonth(int year) {
        ChineseCalendar lunar = lunarDate(year, 1, false, 1);
        while (lunar.get(ChineseCalendar.EXTENDED_YEAR) == year + EXTENDED_YEAR_OFFSET) {
            if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                return lunar.get(ChineseCalendar.MONTH) + 1;
            }
            lunar.add(ChineseCalendar.DAY_OF_MONTH, lunar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH));
        }
        return 0;
    }

    /**
     * 29 or 30.
     */
    public static int monthDays(int year, int month, boolean isLeap) {
        return lunarDate(year, month, isLeap, 1).getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
    }

    private static ChineseCalendar lunarDate(int year, int month, boolean isLeap, int day) {
        ChineseCalendar lunar = new ChineseCalendar(TimeZone.getTimeZone("UTC"));
        lunar.clear();
        lunar.set(ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
        lunar.set(ChineseCalendar.MONTH, month - 1);
        lunar.set(ChineseCalendar.IS_LEAP_MONTH, isLeap ? 1 : 0);
        lunar.set(ChineseCalendar.DAY_OF_MONTH, day);
        lunar.set(ChineseCalendar.HOUR_OF_DAY, 12);
        return lunar;
    }
}
