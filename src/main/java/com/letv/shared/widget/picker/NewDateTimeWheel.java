/*
 * Builds a four-wheel date and time picker from the le_date_time layout: a day wheel counting
 * forward from a base Calendar, an AM/PM wheel, a cyclic hour wheel 1 to 12 and a cyclic minute
 * wheel 0 to 59. init inflates and styles the wheels, and setCalendar installs adapters and change
 * listeners. Each wheel change calls notifyDateChanged, which rebuilds the date text and reports
 * all four selections to the DateChangedListener. The day adapter is an inner class that reads the
 * base calendar, lunar flag, locale flag and date pattern from this view, so setCalendar must be
 * called before setLunar or any scrolling.
 */
package com.letv.shared.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.letv.shared.calendar.lunar.LunarCalendar;
import com.letv.shared.widget.picker.adapters.AbstractWheelTextAdapter;
import com.letv.shared.widget.picker.adapters.ArrayWheelAdapter;
import com.letv.shared.widget.picker.adapters.NumericWheelAdapter;
import com.letv.shared.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class NewDateTimeWheel extends RelativeLayout {

    /**
     * Both densities are read once in init and feed dpToPx.
     */
    private float scaledDensity;
    private float density;

    //datetime wheels
    private WheelView yearWheel;
    /**
     * This wheel shows the AM/PM labels; timeWheel shows the hours.
     */
    private WheelView monthWheel;
    private WheelView timeWheel;
    private WheelView minuteWheel;

    private DateChangedListener dateChangedListener;
    /**
     * Base date shown as day-wheel item 0; each later item is this date plus its index in days.
     * The clones made from it leave it unchanged.
     */
    private Calendar calendar;
    private ArrayList<String> amPmList;
    private boolean lunar;
    private boolean isChinese;
    private Context context;
    private String todayText;
    private String amText;
    private String pmText;
    /**
     * Pattern loaded from resources. Gregorian dates use it in Chinese locales, and lunar mode
     * only checks it for the letters M, d and E.
     */
    private String dateFormat;
    private DateItemAdapter yearAdapter;
    /**
     * Receives the formatted date, the selected AM/PM label, the hour 1 to 12 and the minute 0 to
     * 59, all as strings with no zero padding on hour or minute.
     */
    public interface DateChangedListener {
        void onDateChangedListener(String dateStr, String amPmStr, String hourStr, String minsStr);
    }

    public NewDateTimeWheel(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    public NewDateTimeWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public NewDateTimeWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public NewDateTimeWheel(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        refreshAdapters();
        bindListeners();
    }

    /**
     * Each listener reports the full current state, not just the wheel that moved.
     */
    private void bindListeners() {
        yearWheel.addChangingListener(new WheelChangedAdapter() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                notifyDateChanged();
            }
        });
        monthWheel.addChangingListener(new WheelChangedAdapter() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                notifyDateChanged();
            }
        });
        timeWheel.addChangingListener(new WheelChangedAdapter() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                notifyDateChanged();
            }
        });
        minuteWheel.addChangingListener(new WheelChangedAdapter() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                notifyDateChanged();
            }
        });

    }

    /**
     * The layout is inflated directly into this view, so the wheels are found by id on this.
     * amPmList stays empty until refreshAdapters fills it.
     */
    private void init() {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        todayText = context.getResources().getString(R.string.lenewdate_today);
        dateFormat = context.getResources().getString(R.string.lenewdate_datestr);
        amText = context.getResources().getString(R.string.lenewdate_am);
        pmText = context.getResources().getString(R.string.lenewdate_pm);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.le_date_time, this, true);
        yearWheel = (WheelView) findViewById(R.id.letime_year);
        monthWheel = (WheelView) findViewById(R.id.letime_midd);
        timeWheel = (WheelView) findViewById(R.id.letime_time);
        minuteWheel = (WheelView) findViewById(R.id.letime_minsview);
        yearWheel.setDrawMask(true);
        monthWheel.setDrawMask(true);
        timeWheel.setDrawMask(true);
        minuteWheel.setDrawMask(true);
        amPmList = new ArrayList<String>();
        configureWheels();
    }

    /**
     * Hours and minutes wrap around, from 12 back to 1 and from 59 back to 0; the day and AM/PM
     * wheels stop at their ends.
     */
    private void configureWheels() {

        yearWheel.setVisibleItems(3);

        monthWheel.setVisibleItems(3);

        timeWheel.setVisibleItems(3);
        timeWheel.setCyclic(true);

        minuteWheel.setVisibleItems(3);
        minuteWheel.setCyclic(true);

        yearWheel.setCenterTextColor(0xff2395ee);
        monthWheel.setCenterTextColor(0xff2395ee);
        timeWheel.setCenterTextColor(0xff2395ee);
        minuteWheel.setCenterTextColor(0xff2395ee);

        yearWheel.setLabelTextSize(dpToPx(22));
        minuteWheel.setLabelTextSize(dpToPx(22));
        monthWheel.setLabelTextSize(dpToPx(22));
        timeWheel.setLabelTextSize(dpToPx(22));

        yearWheel.setItemTextSize(dpToPx(19));
        monthWheel.setItemTextSize(dpToPx(19));
        timeWheel.setItemTextSize(dpToPx(19));
        minuteWheel.setItemTextSize(dpToPx(19));
    }

    /**
     * With density and scaledDensity both 3, 22 gives (66 + 0.5) / 3.5 = 19, 19 gives 16 and 110
     * gives 94.
     */
    private int dpToPx(float dpValue) {
        return (int) ((density * dpValue + 0.5f) / (scaledDensity + 0.5f));
    }

    private void refreshAdapters() {
        isChinese = isChineseLocale(context);
        // Cleared first so repeated refreshes do not stack duplicate labels. Both labels are the
        // localized strings loaded in init.
        amPmList.clear();
        amPmList.add(amText);
        amPmList.add(pmText);
        // A new day adapter is built on every refresh, so it picks up the current calendar, lunar
        // flag and locale flag.
        yearAdapter = new DateItemAdapter(context);
        yearAdapter.setTextViewHeight(dpToPx(110));
        yearWheel.setViewAdapter(yearAdapter);
        ArrayWheelAdapter monthAdapter = new ArrayWheelAdapter(context, amPmList);
        monthAdapter.setTextViewHeight(dpToPx(110));
        monthWheel.setViewAdapter(monthAdapter);
        // The hour items start at 1, which is why notifyDateChanged adds 1 to the hour index.
        NumericWheelAdapter timeAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
        timeAdapter.setTextViewHeight(dpToPx(110));
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
        minuteAdapter.setTextViewHeight(dpToPx(110));
        timeWheel.setViewAdapter(timeAdapter);
        minuteWheel.setViewAdapter(minuteAdapter);
        // Reports the selection straight away, so a listener set before setCalendar gets an
        // initial callback.
        notifyDateChanged();
    }

    public void setLunar(boolean lunar) {
        this.lunar = lunar;
        refreshAdapters();
    }

    private boolean isChineseLocale(Context context) {
        boolean ischeck = false;
        // Compares only the language code of the configuration locale.
        if(context.getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
            ischeck = true;
        }
        return ischeck;
    }

    /**
     * Works on a clone of the base calendar moved forward by the day-wheel index. For example,
     * base 30 January with index 3 gives 2 February.
     */
    private void notifyDateChanged() {
        int index = yearWheel.getCurrentItem();
        Calendar temp = (Calendar) calendar.clone();
        temp.add(Calendar.DAY_OF_YEAR, index);
        String dateStr = "";
        if (lunar) {
            LunarCalendar.getInstance(getContext()).setDate(temp);
            LunarCalendar lc = LunarCalendar.getInstance(getContext());
            // The lunar text is built from parts: the lunar month if the pattern has M, the lunar
            // day and a space if it has d, and the weekday name if it has E.
            if (dateFormat.indexOf("M") >= 0) {
                dateStr = dateStr + lc.getMonth();
            }
            if (dateFormat.indexOf("d") >= 0) {
                dateStr = dateStr + lc.getDay() + " ";
            }
            if (dateFormat.indexOf("E") >= 0) {
                SimpleDateFormat format = new SimpleDateFormat("E");
                dateStr = dateStr + format.format(temp.getTime());
            }
        } else {
            // Chinese locales use the resource pattern; all others show a short month and the day,
            // such as "Feb 02".
            SimpleDateFormat format =
                    isChinese ? new SimpleDateFormat(dateFormat) : new SimpleDateFormat("MMM dd", Locale.getDefault());
            dateStr = format.format(temp.getTime());
        }
        if (dateChangedListener != null) {
            // The hour is index + 1 because the hour adapter starts at 1. The minute index equals
            // the minute value, sent without the "%02d" padding used on screen.
            dateChangedListener.onDateChangedListener(dateStr, amPmList.get(monthWheel.getCurrentItem()),
                    (timeWheel.getCurrentItem() + 1) + "", minuteWheel.getCurrentItem() + "");
        }
    }

    public void setOnDateChangedListener(DateChangedListener listener) {
        this.dateChangedListener = listener;
    }

    /**
     * A non-static inner class: item count and text depend on this view's calendar, lunar,
     * isChinese, dateFormat and todayText.
     */
    public class DateItemAdapter extends AbstractWheelTextAdapter {

        private LunarCalendar lunarCalendar;
        private int daysInYear;

        // Constructor
        public DateItemAdapter(Context context) {
            this(context, true);
        }


        /**
         * Sizes the list from the base calendar's year. A LunarCalendar is fetched only when the
         * locale is Chinese or lunar mode is on.
         */
        public DateItemAdapter(Context context, boolean orientation) {
            super(context, R.layout.le_vertical_wheel_text_item, 0);
            super.setOritentation(orientation);
            setYear(calendar.get(Calendar.YEAR));
            if (isChinese || lunar) {
                lunarCalendar = LunarCalendar.getInstance(context);
            }
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        /**
         * Equals the days from the base date to year end inclusive, as set by setYear.
         */
        @Override
        public int getItemsCount() {
            return daysInYear;
        }

        @Override
        public CharSequence getItemText(int index) {
            String result = "";
            Calendar temp = (Calendar) calendar.clone();
            temp.add(Calendar.DAY_OF_YEAR, index);
            // Item 0 always shows todayText in place of a formatted date.
            if (index == 0) {
                result = todayText;
            } else {
                if (lunar) {
                    lunarCalendar.setDate(temp);
                    if (dateFormat.indexOf("M") >= 0) {
                        result = result + lunarCalendar.getMonth();
                    }
                    if (dateFormat.indexOf("d") >= 0) {
                        result = result + lunarCalendar.getDay() + " ";
                    }
                    if (dateFormat.indexOf("E") >= 0) {
                        SimpleDateFormat format = new SimpleDateFormat("E");
                        result = result + format.format(temp.getTime());
                    }
                } else {
                    SimpleDateFormat format =
                            isChinese ? new SimpleDateFormat(dateFormat) : new SimpleDateFormat("MMM dd", Locale.getDefault());
                    result = format.format(temp.getTime());
                }
            }

            return result;
        }

        /**
         * Writes the outer view's pattern, so it also changes the text reported by
         * notifyDateChanged.
         */
        public void setDateFormat(String format) {
            dateFormat = format;
        }

        /**
         * The year only picks the leap test; the remaining count uses the base calendar's day of
         * year. In a leap year such as 2024 with day 60, this gives 367 - 60 = 307 items, covering
         * days 60 through 366.
         */
        public void setYear(int year) {
            if (year % 4 == 0 && year % 100 != 0) {
                daysInYear = 367 - calendar.get(Calendar.DAY_OF_YEAR);
            } else {
                daysInYear = 366 - calendar.get(Calendar.DAY_OF_YEAR);
            }
        }
    }
}
