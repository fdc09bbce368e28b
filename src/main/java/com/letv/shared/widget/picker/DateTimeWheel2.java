/*
 * Builds a date-and-time picker from an inflated layout that holds a DateWheel2 plus hour, minute
 * and AM/PM wheels, and reports the picked moment to one OnDateChangedListener. Year, month, day
 * and minute are written into a Calendar as their wheels change. The hour lives only in the hour
 * wheel's index and is converted to 0–23 when a change is reported. Every report goes through
 * notifyChanged. The picker starts in 24-hour mode, and setIs24Hours swaps the hour adapter
 * between the 0–23 and 1–12 ranges.
 */
package com.letv.shared.widget.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.shared.widget.picker.adapters.ArrayWheelAdapter;
import com.letv.shared.widget.picker.adapters.NumericWheelAdapter;
import com.letv.shared.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间选择控件<br/>
 * 可支持24小时和12小时制<br/>
 * 默认24小时制
 */
public class DateTimeWheel2 extends LinearLayout {

    public final static String TAG = DateTimeWheel2.class.getSimpleName();
    // Time changed listener
    private OnDateChangedListener dateChangedListener;
    // Time
    private Calendar initCalendar = null;
    /**
     * Holds year, month, day and minute taken from the wheels or from setCalendar; the hour
     * listener never writes its hour field, which is why notifyChanged reads the hour from the
     * wheel.
     */
    private Calendar calendar = null;

    private View dayWrapper;
    private ArrayList years;
    private String dateFormat;
    private DateWheel2 dateWheel;

    private int yearOffset;
    private int currentYear;
    // 是否显示农历
    private boolean isLunar = false;

    private WheelView hourWheel;
    private WheelView minWheel;
    private WheelView amPmWheel;
    private TextView timeSeparator;

    private View hoursWrapper;
    private Boolean is24Hours;
    private boolean isAm;
    // am/pm strings
    private String[] amPmStrings;
    /**
     * Static, so every instance shares it and each constructor overwrites it with its own
     * context's display density.
     */
    private static float density;
    private float scaledDensity;

    // 是否隐藏年份
    private boolean noYearWheel = false;

    public DateTimeWheel2(Context context) {
        this(context, null);
    }

    public DateTimeWheel2(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = context.getResources().getDisplayMetrics().density;

        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        setOrientation(LinearLayout.VERTICAL);
        // Init views
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the wheel ids below can be found with findViewById
        // on this view.
        inflater.inflate(R.layout.le_date_time_wheel2, this, true);
        // Get current time
        initCalendar = Calendar.getInstance(Locale.CHINA);
        calendar = Calendar.getInstance(Locale.CHINA);

        // 是否隐藏年份
        if (attrs != null) {
            // The attribute is read only when attrs is non-null, so a picker created from code
            // always keeps the year wheel.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DateTimeWheel);
            noYearWheel = ta.getBoolean(R.styleable.DateTimeWheel_leNoYearWheel, false);
            ta.recycle();
        }

        // 隐藏年份
        if (noYearWheel) {
            View yearWrapper = findViewById(R.id.le_year_wrapper);
            dayWrapper = findViewById(R.id.le_day_wrapper);
            hoursWrapper = findViewById(R.id.le_hours_wrapper);
            yearWrapper.setVisibility(View.GONE);
        } else {
            // year
            initYears();
            dateWheel = (DateWheel2)findViewById(R.id.le_date_wheel);
            // Stores the month exactly as DateWheel2 delivers it into Calendar.MONTH, while
            // setCalendar passes MONTH plus one to updateDate.
            dateWheel.addOnDateChangedListener(new DateWheel2.OnDateChangedListener() {
                @Override
                public void onDateChanged(DateWheel2 view, int year, int month, int day) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DATE, day);
                    notifyChanged();
                }
            });
        }

        timeSeparator = (TextView) findViewById(R.id.le_timeseparator);
        {
            // hour
            hourWheel = (WheelView) findViewById(R.id.le_hour);
            // Starts with 0–23 to match the initial 24-hour mode; "%02d" renders 7 as "07".
            NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
            hourWheel.setViewAdapter(hourAdapter);
            hourWheel.setCyclic(true);
            hourWheel.setPadding(0, 0, 0, 0);

            // min
            minWheel = (WheelView) findViewById(R.id.le_mins);
            NumericWheelAdapter minAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
            minWheel.setViewAdapter(minAdapter);
            minWheel.setCyclic(true);
            minWheel.setPadding(0, 0, 0, 0);

            // Any language code ending in "en" gets literal AM/PM labels; every other language
            // takes the AM/PM strings of DateFormatSymbols for the default locale.
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale.getLanguage().endsWith("en")) {
                amPmStrings = new String[2];
                amPmStrings[0] = "AM";
                amPmStrings[1] = "PM";
            } else {
                amPmStrings = new DateFormatSymbols().getAmPmStrings();
            }
            // am/pm
            amPmWheel = (WheelView) findViewById(R.id.le_am_pm);
            amPmWheel.setViewAdapter(new ArrayWheelAdapter(context, amPmStrings));
            amPmWheel.setPadding(0, 0, 0, 0);
            amPmWheel.itemWidth = 100;
        }

        // set current time
        hourWheel.setCurrentItem(initCalendar.get(Calendar.HOUR_OF_DAY));
        minWheel.setCurrentItem(initCalendar.get(Calendar.MINUTE));
        amPmWheel.setCurrentItem(initCalendar.get(Calendar.AM_PM));

        // 设置24小时显示属性
        is24Hours = true;
        // Calendar.AM_PM is 0 for AM.
        isAm = initCalendar.get(Calendar.AM_PM) == 0;

        setCenterTextSize(toPixels(24));
        setItemTextSize(toPixels(19));
        updateAmPmVisibility();
        // Rebuilds the 0–23 adapter and re-applies the current hour; updateHour returns early
        // because that value already equals the wheel index, so nothing is reported here.
        refreshHours();

        // add listeners
        hourWheel.addChangingListener(new WheelChangedAdapter(){
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (newValue != oldValue) {
                    notifyChanged();
                }
            }
        });
        minWheel.addChangingListener(new WheelChangedAdapter(){
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Writes the minute on every callback, even when the index did not change, so
                // calendar always matches the wheel.
                calendar.set(Calendar.MINUTE, getCurrentMinute());
                if (newValue != oldValue) {
                    notifyChanged();
                }
            }
        });
        amPmWheel.addChangingListener(new WheelChangedAdapter(){
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // isAm is kept in step, but notifyChanged reads the AM/PM wheel index directly.
                isAm = newValue == 0;
                if (newValue != oldValue) {
                    notifyChanged();
                }
            }
        });
    }

    private void initYears() {
        currentYear = calendar.get(Calendar.YEAR);
        // Index of the current year in years, which starts at 1970: current year minus 1970.
        yearOffset = currentYear - 1970;
        years = new ArrayList();
        // Inclusive of DateWheel.maxYear.
        for (int i = 1970; i <= DateWheel.maxYear; i++) {
            years.add(String.valueOf(i));
        }
    }

    /**
     * value is pixel
     * @param value
     */
    public void setCenterTextSize(int value) {
        if (hourWheel != null) {
            hourWheel.setLabelTextSize(value);
        }
        if (minWheel != null) {
            minWheel.setLabelTextSize(value);
        }
        if (amPmWheel != null) {
            amPmWheel.setLabelTextSize(value);
        }
    }

    /**
     * value is pixel
     * @param value
     */
    public void setItemTextSize(int value) {
        if (hourWheel != null) {
            hourWheel.setItemTextSize(value);
        }
        if (minWheel != null) {
            minWheel.setItemTextSize(value);
        }
        if (amPmWheel != null) {
            amPmWheel.setItemTextSize(value);
        }
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        // Only one listener is kept; a new call replaces the previous one, and null stops reports.
        dateChangedListener = listener;
    }

    /**
     * 设置显示形式
     * @param is24 true为24小时显示
     */
    public void setIs24Hours(Boolean is24) {
        if (is24Hours == is24) {
            return;
        }

        is24Hours = is24;
        // Passing false swaps the adapter without restoring the position; the setCurrentHour call
        // below chooses the index.
        updateHoursAdapter(false);
        updateAmPmVisibility();
        if (is24HourView()) {
            setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        } else {
            // For 12-hour mode the hour is shifted by one because index 0 shows 1. For example,
            // HOUR_OF_DAY 15 gives 14, updateHour turns that into PM and index 2, and the 1–12
            // adapter shows "03".
            setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY) - 1);
        }
    }

    public Integer getCurrentHour() {
        int currentHour = hourWheel.getCurrentItem();
        // In 12-hour mode index 0 shows 1, so one is added; in 24-hour mode the index is the hour.
        return is24Hours ? currentHour : currentHour + 1;
    }

    public Integer getCurrentMinute() {
        return minWheel.getCurrentItem();
    }

    public boolean is24HourView() {
        return is24Hours;
    }

    private void setCurrentHour(Integer currentHour) {
        updateHour(currentHour, true);
    }

    private void updateHour(Integer newHour, boolean notifyTimeChanged) {
        // Compares the requested value with the wheel index; when they match, nothing is moved or
        // reported.
        if ((newHour == null) || (newHour == hourWheel.getCurrentItem())) {
            return;
        }
        if (!is24HourView()) {
            // convert [1-24] to [AM/PM, 1-12]
            if (newHour >= 12) {
                isAm = false;
                amPmWheel.setCurrentItem(1);
                // Maps 12–23 into the wheel index range, e.g. 14 becomes 2.
                newHour = newHour % 12;
            } else {
                isAm = true;
                amPmWheel.setCurrentItem(0);
            }
            updateAmPmVisibility();
        }
        hourWheel.setCurrentItem(newHour);
        if (notifyTimeChanged) {
            notifyChanged();
        }
    }

    private void setCurrentMin(Integer newMin) {
        // Unlike updateHour, this has no equality check, so it always reports.
        minWheel.setCurrentItem(newMin);
        calendar.set(Calendar.MINUTE, newMin);
        notifyChanged();
    }

    private void updateAmPmVisibility() {
        if (is24HourView()) {
            if (amPmWheel != null) {
                amPmWheel.setVisibility(View.GONE);
            } else {
                amPmWheel.setVisibility(View.GONE);
            }
        } else {
            // Resets the AM/PM wheel to the calendar's AM_PM, not to what the user last picked.
            int index = calendar.get(Calendar.AM_PM);
            if (amPmWheel != null) {
                amPmWheel.setCurrentItem(index);
                amPmWheel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Update time
     * Hours need to change as we switch between 12 and 24 hour mode
     */
    private void updateHoursAdapter(boolean notifyTimeChanged) {
        // take note of time being show
        int newHour = getCurrentHour();
        // A new adapter is built on every call; the hour is re-applied only when notifyTimeChanged
        // is true.
        if (is24HourView()) {
            NumericWheelAdapter hAdapter = new NumericWheelAdapter(getContext(), 0, 23, "%02d");
            hourWheel.setViewAdapter(hAdapter);

        } else {
            NumericWheelAdapter hAdapter = new NumericWheelAdapter(getContext(), 1, 12, "%02d");
            hourWheel.setViewAdapter(hAdapter);
        }
        if (notifyTimeChanged) {
            setCurrentHour(newHour);
        }
    }

    private void refreshHours() {
        updateHoursAdapter(true);
    }

    private void notifyChanged() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DATE);
        // Read from the wheel index, not from calendar, because the hour listener never stores it.
        int hourOfDay = hourWheel.getCurrentItem();
        int minute = calendar.get(Calendar.MINUTE);
        // convert [AM/PM, 1-12] to [0-23]
        if (!is24HourView()) {
            // Turns the index into 1–12, then applies AM/PM. Index 11 with AM gives 0; index 2
            // with PM gives 15; index 11 with PM stays 12.
            hourOfDay += 1;
            if (amPmWheel != null) {
                int amPm = amPmWheel.getCurrentItem();
                if (amPm == 0 && hourOfDay == 12) {
                    hourOfDay = 0;
                } else if (amPm == 1 && hourOfDay != 12) {
                    hourOfDay += 12;
                }
            }
        }

        // With no listener registered, the computed values are dropped.
        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(this, year, month, dayOfMonth, hourOfDay, minute);
        }
    }

    /**
     * Set the date in the picker.
     * @param date
     */
    public void setCalendar(Calendar date) {
        setCalendar(date, false);
    }

    public void setCalendar(Calendar date, boolean isLunar) {
        // Cloned so that later changes to the caller's Calendar do not reach this picker.
        initCalendar = (Calendar) date.clone();
        calendar = (Calendar) date.clone();

        if (is24HourView()) {
            // In 24-hour mode HOUR_OF_DAY is used directly as the wheel index; the 12-hour branch
            // shifts by one as in setIs24Hours.
            setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        } else {
            setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY) - 1);
        }
        // setCurrentMin always notifies, even when the minute is unchanged, and so does the date
        // wheel below, so one setCalendar call reports more than once.
        setCurrentMin(calendar.get(Calendar.MINUTE));
        // Runs after the hour is set, so in 12-hour mode the AM/PM wheel ends on the new
        // calendar's AM_PM.
        updateAmPmVisibility();
        if (dateWheel != null) {
            // DateWheel2.updateDate receives a 1-based month, hence MONTH plus one.
            dateWheel.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DATE));
        }
        // Only stored and returned by getIsLunar.
        this.isLunar = isLunar;
    }

    public void setTextSize(int size) {
        hourWheel.setTextSize(size);
        minWheel.setTextSize(size);
        // The AM/PM wheel gets the size only while it is shown in 12-hour mode.
        if (amPmWheel != null && !is24HourView()) {
            amPmWheel.setTextSize(size);
        }
    }

    public void setDateFormat(String dateFormat) {
        // A null or empty format leaves the previous value in place.
        if (dateFormat != null && !dateFormat.isEmpty()) {
            this.dateFormat = dateFormat;
        }
    }

    public boolean getIsLunar() {
        return isLunar;
    }

    public void setCenterItemTextColor(int color) {
        if (amPmWheel != null) {
            amPmWheel.setCenterTextColor(color);
        }
        if (hourWheel != null) {
            hourWheel.setCenterTextColor(color);
        }
        if (minWheel != null) {
            minWheel.setCenterTextColor(color);
        }
    }

    public int getDayOfMonth() {
        // These getters read calendar, so they reflect the last date wheel change or setCalendar
        // call.
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    /**
     * 设置时分间隔符的颜色
     * @param color
     */
    public void setSeparator(int color) {
        timeSeparator.setTextColor(color);
    }

    public DateWheel2 getDateWheel2() {
        return dateWheel;
    }

    public void setDateWheel2(DateWheel2 dateWheel) {
        // Only replaces the reference that setCalendar updates; it attaches no listener to the new
        // wheel.
        this.dateWheel = dateWheel;
    }

    /**
     * 以下三个方法方便自定义Wheel样式
     */

    public WheelView getHoursWheelView() {
        return hourWheel;
    }

    public WheelView getMinsWheelView() {
        return minWheel;
    }

    public WheelView getAmPmWheelView() {
        return amPmWheel;
    }

    private int toPixels(float dp) {
        // Divides the dp-based size by the scaled density, both offset by 0.5. For example,
        // density 2, scaledDensity 2 and 24 dp give 48.5 / 2.5 = 19.4, truncated to 19.
        return (int) ((density * dp + 0.5f) / (scaledDensity + 0.5f));
    }

    /**
     * Container holding time picker controls calls
     * this listener when time is changed.
     */
    public interface OnDateChangedListener {

        /**
         *
         * @param view          The view associated with this listener.
         * @param year          Year
         * @param month         Month
         * @param dayOfMonth    Day
         * @param hourOfDay     Hour
         * @param minute        Minute
         */
        public void onDateChanged(DateTimeWheel2 view, int year, int month, int dayOfMonth, int hourOfDay, int minute);
    }
}
