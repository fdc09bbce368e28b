/*
 * Gregorian leap-year test (divisible by 4, not by 100 unless by 400) and the resulting year
 * length.
 */
package com.letv.shared.widget.picker.date;

public class YearUtil {
    public static boolean isLeap(int i) {
        return (((i & 3) == 0) && ((i % 100) != 0 || (i % 400) == 0));
    }

    public static int dayCountOfYear(int year) {
        return isLeap(year) ? 366 : 365;
    }
}
