/*
 * Shows a date picker of three WheelViews for year, month and day, working in solar or lunar mode.
 * init inflates one template layout, reads the locale's best "yMd" pattern to decide which of the
 * three positional wheels holds year, month and day, sizes them from a width array, and builds
 * month and day name tables before initData fills the year, month and day lists and sets the wheel
 * positions. Once the change listeners are attached, turning a wheel updates the shared index
 * fields and selected date fields, rebuilds the lists that depend on it, and calls onUpdateDate.
 * onUpdateDate reports the selection to the registered OnDateChangedListener as a solar date,
 * converting lunar indexes first. In timed mode the lists are cut so that nothing before
 * currentCalendar can be chosen, which is why indexes and date values differ by offsets such as
 * currentMonth and currentDay; updateDate moves the wheels from code using the same state.
 */
package com.letv.shared.widget.picker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.letv.shared.R;
import com.letv.shared.calendar.lunar.LunarCalendar;
import com.letv.shared.widget.picker.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Date picker made of year, month and day wheels, with lunar calendar support.
 */
public class DateWheel2 extends LinearLayout {
    private static final String TAG = DateWheel2.class.getSimpleName();
    private static final Map<String, Integer> patternLayouts = new HashMap<String, Integer>() {
        {
            put("yMd", R.layout.le_date_wheel_y_m_d);
            put("Mdy", R.layout.le_date_wheel_m_d_y);
            put("dMy", R.layout.le_date_wheel_d_m_y);
        }
    };
    /**
     * Width tables keyed by wheel order plus "-alone" or "-mix", or by "isLunar". init builds the
     * same key and needs it present here, since a missing key gives a null Integer whose unboxing
     * for obtainTypedArray throws. Each array is read at indexes 1 to 5 only, so it must hold at
     * least six dimensions.
     */
    private static final Map<String, Integer> patternWidths = new HashMap<String, Integer>() {
        {
            put("yMd-alone", R.array.width_info_ymd_alone);
            put("Mdy-alone", R.array.width_info_mdy_alone);
            put("dMy-alone", R.array.width_info_dmy_alone);
            put("yMd-mix", R.array.width_info_ymd_mix);
            put("Mdy-mix", R.array.width_info_mdy_mix);
            put("dMy-mix", R.array.width_info_dmy_mix);
            // Lunar mode always uses the year-month-day order, so it shares the yMd alone widths.
            put("isLunar", R.array.width_info_ymd_alone);
        }
    };
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    /**
     * Reference date: in timed mode nothing before it can be chosen, and initData and updateDate
     * do nothing while its year lies outside minYear..maxYear. init resets it to the present
     * moment.
     */
    private Calendar currentCalendar;
    /**
     * Date asked for through setCalendar; initData opens the wheels on it when it differs from
     * currentCalendar.
     */
    private Calendar selectedCalendar;
    /**
     * selectedMonth is zero-based like Calendar.MONTH and selectedDay is one-based. In timed mode
     * these stay real date values while the wheel indexes are offsets, e.g. with currentMonth 4
     * the month index 2 stands for selectedMonth 6.
     */
    protected int selectedYear;
    protected int selectedMonth;
    protected int selectedDay;
    /**
     * Copies of currentCalendar's year, month and day taken by initData, used by the listeners to
     * decide where timed lists start.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private OnDateChangedListener dateChangedListener;
    private String[] monthNames;
    private String[] dayNames;
    /**
     * Strings "1" to "31", used by refreshDays for non-Chinese locales.
     */
    private String[] dayNumbers;
    private String[] lunarDayNames;
    private Resources resources;
    private OnDateStringChangedListener lunarDateChangedListener;
    private boolean lunar = false;
    private LunarCalendar lunarCalendar;
    /**
     * Lunar leap month of the shown year; only values 1 to 12 count as a leap month, anything else
     * means the year has none.
     */
    private int leapMonth;
    /**
     * When true the year wheel starts at the current year and months and days before
     * currentCalendar are left out of the lists.
     */
    private boolean timed = false;
    /**
     * When false the year wheel stops at its ends and gets an extra "--" entry that is reported as
     * year 1900.
     */
    private boolean cyclic = true;
    /**
     * Wheels in layout order; yearWheel, monthWheel and dayWheel point to these same objects in
     * the order the locale needs.
     */
    private WheelView firstWheel;
    private WheelView secondWheel;
    private WheelView thirdWheel;
    private ArrayWheelAdapter yearAdapter;
    private ArrayWheelAdapter monthAdapter;
    private ArrayWheelAdapter dayAdapter;
    private float density;
    private float scaledDensity;
    //set textview height
    private int textViewHeight;

    /**
     * Returns the list instance currently on the year wheel; initData replaces it with a new list,
     * so a reference held across initData no longer follows the wheel.
     */
    public ArrayList<String> getYearList() {
        return yearList;
    }

    public ArrayList<String> getMonthList() {
        return monthList;
    }

    public ArrayList<String> getDayList() {
        return dayList;
    }

    /**
     * Listeners change these lists in place; initData swaps in new ones each time it rebuilds.
     */
    private ArrayList<String> yearList;
    private ArrayList<String> monthList;
    private ArrayList<String> dayList;
    /**
     * Wheel positions, not date values: in timed mode within the current year and month they count
     * from currentMonth and currentDay, and in lunar mode month indexes after a leap month sit one
     * above the month number.
     */
    private int yearIndex;
    private int monthIndex;
    private int dayIndex;
    /**
     * Each DateWheel2 has its own minYear, while maxYear is shared by every DateWheel2 in the
     * process. initData in timed mode overwrites minYear with the current year, and it stays so
     * until setMinYear is called.
     */
    public int minYear = 1901;
    public static int maxYear = 2037;

    /**
     * Rebuilds the lists at once; if the current year then falls outside minYear..maxYear,
     * initData returns early and the old lists stay on the wheels.
     */
    public void setMinYear(int min){
        minYear = min;
        initData();
    }

    /**
     * Changes the static bound for every instance but rebuilds only this one; the others see it at
     * their next initData.
     */
    public void setMaxYear(int max){
        maxYear = max;
        initData();
    }

    public void setPattern(String pattern){
        separator = pattern;
    }

    public WheelView getYear() {
        return yearWheel;
    }

    public WheelView getMonth() {
        return monthWheel;
    }

    public WheelView getDay() {
        return dayWheel;
    }

    /**
     * init sets this to toScaledSize(24), and setLunar runs init again, so a size set here is
     * replaced after a mode switch.
     */
    public void setCenterTextSize(int val){
        yearWheel.setLabelTextSize(val);
        monthWheel.setLabelTextSize(val);
        dayWheel.setLabelTextSize(val);
    }

    public void setItemTextSize(int val){
        yearWheel.setItemTextSize(val);
        monthWheel.setItemTextSize(val);
        dayWheel.setItemTextSize(val);
    }

    /**
     * The height h reaches only adapters created after this call, as each list rebuild makes new
     * adapters; this method does not touch the adapters already on the wheels. A nonzero h is kept
     * across setLunar, while the item count is reset to 5 by init.
     */
    public void setVisibleItems( int val ,int h){
        yearWheel.setVisibleItems(val);
        monthWheel.setVisibleItems(val);
        dayWheel.setVisibleItems(val);
        textViewHeight = h;
    }

    public void setDrawMask( boolean drawMask){
        yearWheel.setDrawMask(drawMask);
        monthWheel.setDrawMask(drawMask);
        dayWheel.setDrawMask(drawMask);
    }

    public DateWheel2(Context context) {
        this(context, null);
    }

    public DateWheel2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateWheel2(Context context, AttributeSet attrs, int defStyle) {
        // init needs the superclass set up first, since it inflates children into this layout.
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * addOnDateChangedListener.
     *
     * @param listener OnDateChangedListener
     */
    public void addOnDateChangedListener(OnDateChangedListener listener) {
        // Only one listener is held; a new call replaces the old one, and with null onUpdateDate
        // sends nothing.
        this.dateChangedListener = listener;
    }

    /**
     * setCalendar.
     *
     * @param c Calendar
     */
    public void setCalendar(Calendar c) {
        // Same as setCalendar(c, true), so the picker becomes timed.
        setCalendar(c, true);
    }

    /**
     * setCalendar.
     *
     * @param c Calendar
     * @param t boolean
     */
    public void setCalendar(Calendar c, boolean t) {
        // when timed, only apply a changed date; otherwise always set it
        if (t) {
            // In lunar mode this always returns, leaving a lunar picker untouched. Otherwise c is
            // applied when its day differs from selectedCalendar or timed was false before; the
            // same day on an already timed picker returns without rebuilding.
            if ( (!isSameDate(c, selectedCalendar) || lunar != this.lunar || t != this.timed) && !lunar) {
                // Only the selection changes; currentCalendar keeps the reference date that timed
                // lists start from.
                selectedCalendar = c;
            } else {
                return;
            }
        } else {
            // Both fields get the caller's own Calendar object, so initData finds them the same
            // date and opens the wheels on c, with no trimming since timed becomes false.
            selectedCalendar = c;
            currentCalendar = c;
        }
        // timed must be set before initData, which reads it to decide minYear and list trimming.
        timed = t;
        initData();
    }

    /**
     * limit the calendar to today and later dates.
     *
     * @param t boolean
     */
    public void setIsTimed(boolean t) {
        // Ignored in lunar mode, where timed keeps its old value.
        if (!lunar) {
            timed = t;
            initData();
        }
    }

    /**
     * is limited to today and later dates?.
     *
     * @return boolean
     */
    public boolean getIsTimed() {
        return timed;
    }

    /**
     * set the calendar recycle.
     *
     * @param c boolean
     */
    public void setCyclic(boolean c) {
        // Only stored; the year wheel and its "--" entry follow it at the next initData, while
        // onUpdateDate and updateDate read it at once for the 1900 placeholder.
        cyclic = c;
    }

    /**
     * is lunar.
     *
     * @return boolean
     */
    public boolean isLunar() {
        return lunar;
    }

    /**
     * setLunar.
     *
     * @param lunar boolean true indicate using lunar.
     */
    public void setLunar(boolean lunar) {
        // The flag must be set before init, which reads it to choose order and widths.
        this.lunar = lunar;
        // init inflates a fresh template each time, so the old wheels and their listeners are
        // removed first. init also resets both calendars to now and the text sizes and visible
        // items to their defaults; dateChangedListener, timed, cyclic and minYear are kept.
        this.removeAllViews();
        init(attributes, 0);

    }

    /**
     * Saved so setLunar can run init again with the same XML attributes.
     */
    AttributeSet attributes;
    boolean mixed = false;
    String separator = "/";

    private Context context;

    /**
     * init View.
     *
     */
    private void init(AttributeSet attrs, int defStyle) {
        this.attributes = attrs;
        this.context = getContext();

        // One template is inflated for every order; which wheel shows year, month or day is
        // decided below, not by the layout.
        int pattern_id = R.layout.le_date_wheel_y_m_d_template;//default picker

        TypedArray styledAttrs = this.getContext().obtainStyledAttributes(attrs, R.styleable.DateWheel2);

        String pattern;
        String order;
        // Lunar mode skips the locale pattern and the type attribute.
        if (this.lunar) {
            pattern = "isLunar";
            order = "yMd";
        } else {
            String istr = styledAttrs.getString(R.styleable.DateWheel2_type);

            // The positions of y, M and d in the locale's pattern become TreeMap keys, so reading
            // the map in key order gives the letters in display order; a pattern like "d.M.y"
            // gives d at 0, M at 2, y at 4 and so order "dMy". order must come out three letters
            // long for the charAt calls below.
            pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yMd");
            SortedMap<Integer, String> sequence = new TreeMap<Integer, String>(); //TreeMap by default use the natural order
            sequence.put(pattern.indexOf("y"), "y");
            sequence.put(pattern.indexOf("M"), "M");
            sequence.put(pattern.indexOf("d"), "d");
            Iterator<Map.Entry<Integer, String>> itr = sequence.entrySet().iterator();
            StringBuilder sb = new StringBuilder();
            while (itr.hasNext()) {
                sb.append(itr.next().getValue());
            }
            order = sb.toString();

            // The width key is order, "-", then the type attribute or, when it is absent, a
            // default string resource; it must match a patternWidths key.
            pattern = order + "-";
            if (null == istr)
                pattern += getResources().getString(R.string.date_wheel_type_alone);
            else
                pattern += istr;
        }

        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        pattern_id, this, true
                );
        findViewById(R.id.date_wheel2_root);

        // These ids come from the template and must all be present.
        firstWheel = (WheelView) findViewById(R.id.wheel1);
        secondWheel = (WheelView) findViewById(R.id.wheel2);
        thirdWheel = (WheelView) findViewById(R.id.wheel3);

        // assign the wheels to year, month and day in the locale's order
        WheelView orderedWheel[] = {firstWheel, secondWheel, thirdWheel};
        Map<Character, WheelView> ywheelmap = new HashMap<Character, WheelView>();

        // Letter i of order gets wheel i: for "dMy" the day goes to wheel1, the month to wheel2
        // and the year to wheel3.
        ywheelmap.put(order.charAt(0), orderedWheel[0]);
        ywheelmap.put(order.charAt(1), orderedWheel[1]);
        ywheelmap.put(order.charAt(2), orderedWheel[2]);

        yearWheel = ywheelmap.get('y');
        monthWheel = ywheelmap.get('M');
        dayWheel = ywheelmap.get('d');

        Integer wd = patternWidths.get(pattern);
        TypedArray arr = this.getContext().getResources().obtainTypedArray(wd);
        int[] wid = new int[arr.length()];
        for (int cou = 0; cou < arr.length(); cou++) {
            // getDimension converts each entry to pixels, and the cast truncates it.
            wid[cou] = (int) arr.getDimension(cou, 0);
        }
        LinearLayout.LayoutParams firstParams = (LinearLayout.LayoutParams) firstWheel.getLayoutParams();
        LinearLayout.LayoutParams secondParams = (LinearLayout.LayoutParams) secondWheel.getLayoutParams();
        LinearLayout.LayoutParams thirdParams = (LinearLayout.LayoutParams) thirdWheel.getLayoutParams();
        // Index 0 is not read; 1 sets the middle wheel's width, 2 and 3 the first wheel's right
        // margin and width, 4 and 5 the third wheel's left margin and width.
        secondParams.width = wid[1];
        firstParams.rightMargin = wid[2];
        firstParams.width = wid[3];
        thirdParams.leftMargin = wid[4];
        thirdParams.width = wid[5];

        // Both are needed by toScaledSize for the text sizes set below.
        density = this.getContext().getResources().getDisplayMetrics().density;
        scaledDensity = this.getContext().getResources().getDisplayMetrics().scaledDensity;

        resources = getContext().getResources();
        // Any date set before is dropped here, so after setLunar the wheels open on today.
        currentCalendar = Calendar.getInstance();
        selectedCalendar = Calendar.getInstance();
        String language = getContext().getResources().getConfiguration().locale.getLanguage();
        // Chinese locales use the day names from le_days_31; others show plain numbers.
        if (language.endsWith("zh")) {
            numericDays = false;
        } else {
            numericDays = true;
        }
        monthNames = new String[12];
        Calendar cal = Calendar.getInstance();
        // Built from the default locale with the "MMM" pattern; lunar mode later replaces this
        // array with its own 12 names.
        for (int i = 0; i < monthNames.length; i++) {
            cal.set(Calendar.MONTH, i);
            monthNames[i] = (String) DateFormat.format("MMM", cal.getTime());
        }
        // Indexed up to 30, so the resource must hold at least 31 names.
        dayNames = resources.getStringArray(R.array.le_days_31);
        dayNumbers = new String[31];
        for (int i = 1; i <= dayNumbers.length; i++) {
            dayNumbers[i - 1] = String.valueOf(i);
        }

        // Sizes go through toScaledSize before reaching the wheels.
        this.setItemTextSize(toScaledSize(18));
        this.setCenterTextSize(toScaledSize(24));

        // Runs before addWheelListeners, so none of this class's listeners is registered yet while
        // the first positions are set.
        initData();

        addWheelListeners();

        // Fixed at five on every init; setVisibleItems can change it afterwards.
        yearWheel.setVisibleItems(5);
        monthWheel.setVisibleItems(5);
        dayWheel.setVisibleItems(5);
    }

    /**
     * With density and scaledDensity both 2, 18 gives (36 + 0.5) / 2.5 = 14.6, truncated to 14,
     * and 24 gives 48.5 / 2.5 = 19.4, so 19.
     */
    private int toScaledSize(float num) {
        return (int) ((num * density + 0.5f) / (scaledDensity + 0.5f));
    }

    /**
     * Each listener reads its wheel's position into the index fields, rebuilds the lists that
     * depend on it and ends with onUpdateDate, so the three listeners share state through the
     * index, selected and list fields.
     */
    private void addWheelListeners() {
        // year
        yearWheel.addChangingListener(new WheelChangedAdapter() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Indexes map to years from minYear; with 1901..2037 the "--" entry sits at index
                // 137, giving 2038, which the check below turns into 1900 for the list rebuilds
                // while selectedYear keeps 2038.
                yearIndex = wheel.getCurrentItem();
                selectedYear = yearIndex + minYear;
                int year = (yearIndex + minYear);
                int month = monthIndex + 1;
                if (year > maxYear) {
                    year = 1900;
                }
                if (!lunar) {
                    if (timed) {
                        // In timed mode minYear equals currentYear, so this is index 0 and months
                        // before currentMonth are dropped.
                        if (year == currentYear) {
                            monthList.clear();
                            for (int i = currentMonth; i < 12; i++) {
                                monthList.add(monthNames[i]);
                            }
                            // selectedMonth is clamped to currentMonth and the index becomes its
                            // offset: with currentMonth 4, selectedMonth 2 gives index 0 and month
                            // 4, selectedMonth 7 gives index 3.
                            monthIndex = (selectedMonth < currentMonth) ? 0 : (selectedMonth - currentMonth);
                            selectedMonth = (selectedMonth < currentMonth) ? currentMonth : selectedMonth;
                            monthAdapter = new ArrayWheelAdapter(context, monthList);
                            if (textViewHeight != 0) {
                                monthAdapter.setTextViewHeight(textViewHeight);
                            }
                            monthWheel.setViewAdapter(monthAdapter);
                            monthWheel.setCurrentItem(monthIndex);
                            // Only when the selection falls into the current month are the days
                            // cut to start at today.
                            if (selectedMonth == currentMonth) {
                                fillDaysFromToday(year, selectedMonth);
                                dayAdapter = new ArrayWheelAdapter(context, dayList);
                                dayWheel.setViewAdapter(dayAdapter);
                                dayWheel.setCurrentItem(dayIndex);
                                dayWheel.setCyclic(false);
                            }
                            yearWheel.setCurrentItem(0);
                            monthWheel.setCyclic(false);
                        } else {
                            // Any other year gets all 12 months back, so the month index equals
                            // selectedMonth again.
                            if (monthList.size() != 12) {
                                fillList(monthList, monthNames);
                            }
                            monthIndex = selectedMonth;
                            month = monthIndex + 1;
                            refreshDays(year, month);
                            dayAdapter = new ArrayWheelAdapter(context, dayList);
                            if (textViewHeight != 0) {
                                dayAdapter.setTextViewHeight(textViewHeight);
                            }
                            dayWheel.setViewAdapter(dayAdapter);
                            dayWheel.setCurrentItem(dayIndex);
                            monthWheel.setCyclic(true);
                            dayWheel.setCyclic(true);
                        }
                        // Set after both branches so the month wheel always shows the list built
                        // above.
                        monthAdapter = new ArrayWheelAdapter(context, monthList);
                        monthWheel.setViewAdapter(monthAdapter);
                        monthWheel.setCurrentItem(monthIndex);
                    } else {
                        // Without timing only the day count can depend on the year, for February
                        // in leap years.
                        refreshDays(year, month);
                        dayAdapter = new ArrayWheelAdapter(context, dayList);
                        if (textViewHeight != 0) {
                            dayAdapter.setTextViewHeight(textViewHeight);
                        }
                        dayWheel.setViewAdapter(dayAdapter);
                        dayWheel.setCurrentItem(dayIndex);
                    }

                } else {
                    // The month list is rebuilt only when the leap month differs from the previous
                    // year's.
                    int prevLeap = leapMonth;

                    leapMonth = lunarCalendar.leapMonth(year);
                    // month
                    if (prevLeap != leapMonth) {
                        if (leapMonth > 0 && leapMonth <= 12) {
                            if (!monthList.isEmpty()) {
                                monthList.clear();
                            }
                            // The leap entry follows its month: with leapMonth 4 the list is four
                            // names, the leap label with names[3], then names[4] to names[11],
                            // thirteen entries with the leap one at index 4, equal to leapMonth.
                            String mLeapText = resources
                                    .getString(R.string.le_status_leap)
                                    + monthNames[leapMonth - 1];
                            for (int cou = 0; cou < leapMonth; cou++) {
                                monthList.add(monthNames[cou]);
                            }
                            monthList.add(mLeapText);
                            for (int cou = leapMonth; cou < 12; cou++) {
                                monthList.add(monthNames[cou]);
                            }
                        } else {
                            if (monthList.size() != 12) {
                                fillList(monthList, monthNames);
                            }
                        }
                    }
                    monthAdapter = new ArrayWheelAdapter(context, monthList);
                    if (textViewHeight != 0) {
                        monthAdapter.setTextViewHeight(textViewHeight);
                    }
                    monthWheel.setViewAdapter(monthAdapter);

                    // An index equal to leapMonth is the leap month; indexes above it are one past
                    // their month number, so index 6 with leapMonth 4 asks for month 6; below it
                    // the month is index + 1.
                    int days = 0;

                    // leap day
                    if (leapMonth > 0 && leapMonth <= 12 && monthIndex == leapMonth) {
                        days = lunarCalendar.leapDays(year);
                    } else if (leapMonth > 0 && leapMonth <= 12 && monthIndex > leapMonth) {
                        days = lunarCalendar.monthDays(year, monthIndex);
                    } else {
                        days = lunarCalendar.monthDays(year, monthIndex + 1);
                    }

                    // The list is grown or shrunk by one entry, which matches only the 29 and 30
                    // day lengths of lunar months; a shrink also pulls dayIndex back inside the
                    // list.
                    if (dayList.size() != days) {
                        if (dayList.size() > days) {
                            dayList.remove(dayList.size() - 1); // 29 or 30
                            if (dayIndex > dayList.size() - 1) {
                                // keep the day index within the list
                                dayIndex = dayList.size() - 1;
                            }
                        } else if (dayList.size() < days) {
                            // lunar months have at most 30 days
                            dayList.add(resources
                                    .getString(R.string.le_status_sanshi));
                        }
                    }
                    dayAdapter = new ArrayWheelAdapter(context, dayList);
                    if (textViewHeight != 0) {
                        dayAdapter.setTextViewHeight(textViewHeight);
                    }
                    dayWheel.setViewAdapter(dayAdapter);
                    dayWheel.setCurrentItem(dayIndex);

                }
                // Called after the lists and positions are in place so the reported date matches
                // them.
                onUpdateDate();
            }
        });

        // month
        monthWheel.addChangingListener(new WheelChangedAdapter() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                monthIndex = wheel.getCurrentItem();
                // selectedMonth starts as the index; only timed mode in the current year needs the
                // offset below.
                selectedMonth = monthIndex;
                int year = (yearIndex + minYear);
                int month = monthIndex + 1;
                if (year > maxYear) {
                    year = 1900;
                }
                if (!lunar) {
                    if ( (timed) && ( year == currentYear))  {
                        // The list starts at currentMonth, so index 2 with currentMonth 4 is month
                        // 7 one-based and selectedMonth 6.
                        month = monthIndex + currentMonth + 1;
                        selectedMonth = monthIndex + currentMonth;
                    }

                    // Only today's month is cut to start at currentDay; fillDaysFromToday takes
                    // the zero-based month, hence month - 1.
                    if ((timed) && ( year == currentYear )&& (month == currentMonth + 1)) {

                        fillDaysFromToday(year, month-1);
                        dayWheel.setCyclic(false);
                    } else {
                        refreshDays(year, month);
                        // Other months get full lists, so the day wheel may wrap again.
                        dayWheel.setCyclic(true);
                    }
                    dayAdapter = new ArrayWheelAdapter(context, dayList);
                    if (0 != textViewHeight)
                        dayAdapter.setTextViewHeight(textViewHeight);
                    dayWheel.setViewAdapter(dayAdapter);
                    dayWheel.setCurrentItem(dayIndex);
                } else {
                    int days = 0;
                    // Same month-to-days mapping as the year listener: the leap index uses
                    // leapDays, indexes past it are shifted down by one.
                    if (leapMonth > 0 && leapMonth <= 12) {
                        if (monthIndex == leapMonth) {
                            days = lunarCalendar.leapDays(year);
                        } else if (monthIndex < leapMonth) {
                            days = lunarCalendar.monthDays(year, monthIndex + 1);
                        } else if (monthIndex > leapMonth) {
                            days = lunarCalendar.monthDays(year, monthIndex);
                        }
                    } else {
                        days = lunarCalendar.monthDays(year, monthIndex + 1);
                    }

                    if (dayList.size() != days) {
                        if (dayList.size() > days) {
                            dayList.remove(dayList.size() - 1); // 29 or 30
                            if (dayIndex > dayList.size() - 1) {
                                // keep the day index within the list
                                dayIndex = dayList.size() - 1;
                            }
                        } else if (dayList.size() < days) {
                            // lunar months have at most 30 days
                            dayList.add(resources
                                    .getString(R.string.le_status_sanshi));
                        }
                    }
                    dayAdapter = new ArrayWheelAdapter(context, dayList);
                    if (textViewHeight != 0) {
                        dayAdapter.setTextViewHeight(textViewHeight);
                    }
                    dayWheel.setViewAdapter(dayAdapter);
                    dayWheel.setCurrentItem(dayIndex);
                }
                onUpdateDate();
            }
        });

        // day
        dayWheel.addChangingListener(new WheelChangedAdapter() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The day value depends on whether the list was cut at today: with currentDay 15,
                // index 3 means day 18 in the current month and day 4 otherwise.
                dayIndex = wheel.getCurrentItem();

                if (timed) {
                    if (selectedYear == currentYear && selectedMonth == currentMonth) {
                        selectedDay = dayIndex + currentDay;
                    } else {
                        selectedDay = dayIndex + 1;
                    }

                } else {
                    // Untimed lists always start at day 1. In lunar mode onUpdateDate reads
                    // dayIndex, not selectedDay.
                    selectedDay = dayIndex + 1;
                }
                onUpdateDate();
            }
        });
    }

    /**
     * isLeapYear.
     *
     * @param year string
     * @return boolean
     */
    public static boolean isLeapYear(String year) {
        // parseInt throws NumberFormatException for a non-numeric string.
        int tempYear = Integer.parseInt(year);
        // && binds tighter than ||, giving the Gregorian rule: 2024 and 2000 are leap years, 1900
        // is not.
        if ((tempYear % 4 == 0) && (tempYear % 100 != 0) || (tempYear % 400 == 0)) {
            return true;
        }
        return false;
    }

    /**
     * isLeapYear.
     *
     * @param tempYear int
     * @return boolean
     */
    public static boolean isLeapYear(int tempYear) {
        if ((tempYear % 4 == 0) && (tempYear % 100 != 0) || (tempYear % 400 == 0)) {
            return true;
        }
        return false;
    }

    /**
     * isSameDate.
     *
     * @param c1 Calendar
     * @param c2 Calendar
     * @return boolean
     */
    public boolean isSameDate(Calendar c1, Calendar c2) {
        // Only year, month and day are compared, so times of day are ignored; a null argument
        // throws NullPointerException.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Set by init from the locale: false for Chinese day names, true for numbers.
     */
    private boolean numericDays = false;

    /**
     * initData.
     *
     */
    public void initData() {

        // the current date must lie between minYear and maxYear
        if (currentCalendar.get(Calendar.YEAR) > maxYear
                || currentCalendar.get(Calendar.YEAR) < minYear) {
            // Returning here leaves the lists, adapters and positions from before untouched.
            return;
        }
        // New list instances each time, so lists held by callers or changed by listeners are
        // replaced.
        yearList = new ArrayList<String>();
        monthList = new ArrayList<String>();
        dayList = new ArrayList<String>();
        // Compared before any field changes; when true the wheels open on today.
        boolean isSame = isSameDate(currentCalendar, selectedCalendar);
        currentYear = currentCalendar.get(Calendar.YEAR);

        currentMonth = currentCalendar.get(Calendar.MONTH);
        currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

        // initYearList

        if (timed) {
            minYear = currentYear;
        }
        // Inclusive range: 1901..2037 gives 137 entries, with the lunar year suffix appended in
        // lunar mode.
        for (int cou = minYear; cou <= maxYear; cou++) {
            if (lunar) {
                yearList.add(String.valueOf(cou) + resources.getString(R.string.le_status_year));
            } else {
                yearList.add(String.valueOf(cou));
            }

        }
        // placeholder entry, reported as 1900, when the year wheel is not cyclic
        if (!cyclic) {
            // Added after the last year, at index maxYear - minYear + 1.
            yearList.add("--");
        }
        if (!lunar) {
            // When both calendars hold the same day, the current date is the selection; otherwise
            // selectedCalendar is.
            if (isSame) {
                selectedYear = currentYear;
                selectedMonth = currentMonth;
                selectedDay = currentDay;
            } else {
                selectedYear = selectedCalendar.get(Calendar.YEAR);
                selectedMonth = selectedCalendar.get(Calendar.MONTH);
                selectedDay = selectedCalendar.get(Calendar.DAY_OF_MONTH);
            }
            yearIndex = (selectedYear - minYear);
            if (timed) {
                if (isSame) {
                    // Timed lists start at today, so today is index 0 for month and day.
                    monthIndex = 0;
                    dayIndex = 0;
                } else {
                    // In the current year the month index is an offset from currentMonth and,
                    // within the current month, the day index an offset from currentDay: with
                    // zero-based currentMonth 4 and currentDay 10, a selection of month 4 day 20
                    // gives indexes 0 and 10, month 7 day 3 gives 3 and 2.
                    if (yearIndex == 0) {
                        monthIndex = selectedMonth - currentMonth;
                        if (monthIndex == 0) {
                            dayIndex = selectedDay - currentDay;
                        } else {
                            dayIndex = selectedDay - 1;
                        }
                    } else {
                        // Later years show full lists, so the indexes are the zero-based date
                        // values.
                        monthIndex = selectedMonth;
                        dayIndex = selectedDay - 1;
                    }
                }
            } else {
                // With no timing the wheels open on selectedMonth and selectedDay; after
                // setCalendar(c, false) these are taken from c.
                monthIndex = selectedMonth;
                dayIndex = selectedDay - 1;
            }

            // Only the current year in timed mode starts its month list at currentMonth; every
            // other case gets all 12 names.
            if (timed && (yearIndex == 0)) {
                if (numericDays) {
                    for (int i = currentMonth; i < 12; i++) {
                        monthList.add(monthNames[i]);
                    }
                } else {
                    for (int i = currentMonth; i < 12; i++) {
                        monthList.add(monthNames[i]);
                    }
                }

            } else {
                fillList(monthList, monthNames);
            }

            int tmpYIdx = yearIndex + minYear;
            int currentMonth2 = selectedMonth + 1;
            // 30 stays for April, June, September and November.
            int maxDays = 30;
            // The month length comes from selectedMonth, with the leap test on the selected year;
            // February 2024 gives 29.
            if (currentMonth2 == 2) {
                if (isLeapYear(tmpYIdx)) {
                    maxDays = 29;
                } else {
                    maxDays = 28;
                }

            } else if (currentMonth2 == 1 || currentMonth2 == 3 || currentMonth2 == 5 || currentMonth2 == 7
                    || currentMonth2 == 8 || currentMonth2 == 10 || currentMonth2 == 12) {
                maxDays = 31;
            }

            // Today's month in timed mode starts at currentDay: currentDay 28 in a 30-day month
            // gives 28, 29 and 30.
            if ( timed && selectedYear == currentYear && selectedMonth == currentMonth ) {
                if( numericDays) {
                    for (int i = currentDay - 1; i < maxDays; i++) {
                        dayList.add(String.valueOf(i + 1));
                    }
                } else {
                    for (int i = currentDay - 1; i < maxDays; i++) {
                        dayList.add(dayNames[i]);
                    }
                }
            }else if(numericDays){
                for (int i = 1; i <= maxDays; i++) {
                    dayList.add(String.valueOf(i));
                }
            } else {
                for (int i = 0; i < maxDays; i++) {
                    dayList.add(dayNames[i]);
                }
            }
        } else {// lunar

            // Lunar positions come from currentCalendar converted to lunar, not from
            // selectedCalendar.
            lunarCalendar = LunarCalendar.getInstance(getContext());
            lunarCalendar.setDate(currentCalendar);
            yearIndex = lunarCalendar.getmYear();
            // A lunar year outside the range falls back to yearIndex 0, dayIndex 0 and monthIndex
            // 1 before the month adjustment below.
            if (yearIndex >= minYear && yearIndex <= maxYear) {
                yearIndex -= minYear;
                monthIndex = lunarCalendar.getmMonth();
                dayIndex = lunarCalendar.getmDay() - 1;
            } else {
                yearIndex = dayIndex = 0;
                monthIndex = 1;
            }

            // The solar month names are replaced by the 12 lunar names, which all later month
            // lists in this mode use.
            monthNames = resources.getStringArray(R.array.le_lunar_months);
            leapMonth = lunarCalendar.getmLeapMonth();
            if (!monthList.isEmpty()) {
                monthList.clear();
            }


            // Same leap layout as in the year listener: the leap entry sits at index leapMonth.
            if (leapMonth > 0 && leapMonth <= 12) {
                String mLeapText = resources.getString(R.string.le_status_leap)
                        + monthNames[leapMonth - 1];
                for (int cou = 0; cou < leapMonth; cou++) {
                    monthList.add(monthNames[cou]);
                }
                monthList.add(mLeapText);
                for (int cou = leapMonth; cou < 12; cou++) {
                    monthList.add(monthNames[cou]);
                }

            } else {
                fillList(monthList, monthNames);
            }


            int max_day;
            if (monthIndex != leapMonth) {
                // monthIndex still holds the value from getmMonth, passed as the month; a lunar
                // year below minYear is clamped to minYear for the lookup.
                max_day = lunarCalendar.monthDays(lunarCalendar.getmYear()< minYear?minYear : lunarCalendar.getmYear(), monthIndex );
            } else {
                max_day = lunarCalendar.leapDays(lunarCalendar.getmYear());
            }

            // Only 29 and 30 pick a name array; any other result keeps the previous lunarDayNames,
            // and if that is still null fillList leaves the day list empty.
            if (30 == max_day) {
                lunarDayNames = resources.getStringArray(R.array.le_lunar_days_30);
            } else if (29 == max_day) {
                lunarDayNames = resources.getStringArray(R.array.le_lunar_days_29);
            }

            fillList(dayList, lunarDayNames);

            // Turns the month into a wheel index: without a leap month, or for a non-leap month up
            // to leapMonth, the index is one below; after the leap month, or for the leap month
            // itself, the inserted leap entry makes the number itself the index. With leapMonth 4,
            // month 3 gives 2, leap month 4 gives 4 and month 6 gives 6.
            if ( ! (leapMonth > 0 && leapMonth <= 12) || (monthIndex <= leapMonth && !lunarCalendar.getmLeap()) ) {
                monthIndex--;
            }

        }
        // Fresh adapters for the new lists; textViewHeight is applied only when set.
        yearAdapter = new ArrayWheelAdapter(context, yearList);
        monthAdapter = new ArrayWheelAdapter(context, monthList);
        dayAdapter = new ArrayWheelAdapter(context, dayList);
        if (textViewHeight != 0) {
            yearAdapter.setTextViewHeight(textViewHeight);
            monthAdapter.setTextViewHeight(textViewHeight);
            dayAdapter.setTextViewHeight(textViewHeight);
        }
        yearWheel.setViewAdapter(yearAdapter);
        monthWheel.setViewAdapter(monthAdapter);
        dayWheel.setViewAdapter(dayAdapter);
        // Wheels whose timed lists start at today do not wrap; wheels showing full lists do.
        if (timed) {
            yearWheel.setCyclic(false);

            if (selectedYear == currentYear) {
                monthWheel.setCyclic(false);
            } else {
                monthWheel.setCyclic(true);
            }

            if (selectedYear == currentYear && selectedMonth == currentMonth) {
                dayWheel.setCyclic(false);
            } else {
                dayWheel.setCyclic(true);
            }
        } else {
            // Without timing only the year wheel follows the cyclic flag.
            yearWheel.setCyclic(cyclic);
            monthWheel.setCyclic(true);
            dayWheel.setCyclic(true);
        }

        // Positions are set last, after each wheel has its new adapter.
        yearWheel.setCurrentItem(yearIndex);
        monthWheel.setCurrentItem(monthIndex);
        dayWheel.setCurrentItem(dayIndex);

    }

    /**
     * update the selected date from a solar date; in lunar mode it is converted to lunar.
     *
     * @param year  integer param
     * @param month integer param
     * @param days  integer param
     */

    public void updateDate(int year, int month, int days) {
        // Leaves the month list as it is in lunar mode.
        updateDate(year, month, days, false);
    }

    /**
     * update date string, in arrays.
     *
     * @param year            int
     * @param month           int
     * @param days            int
     * @param isMonthLunarOne boolean
     */

    public void updateDate(int year, int month, int days, boolean isMonthLunarOne) {
        // All zeros means today's date from currentCalendar; month is one-based here.
        if (year == 0 && month == 0 && days == 0) {
            year = currentCalendar.get(Calendar.YEAR);
            month = currentCalendar.get(Calendar.MONTH) + 1;
            days = currentCalendar.get(Calendar.DATE);
        }
        // 1900 passes even below minYear, as the value of the "--" entry.
        if (year > maxYear || (year < minYear && year != 1900)) {
            return;
        }
        // Same range rule for the current year as initData.
        if (currentCalendar.get(Calendar.YEAR) > maxYear) {
            return;
        }
        if (currentCalendar.get(Calendar.YEAR) < minYear) {
            return;
        }
        if (lunar) {
            // convert the solar date to lunar
            int[] unlunarState = LunarConverter.solarToLunar(year, month, days);
            year = unlunarState[0];
            int unlunar_month = unlunarState[1];
            days = unlunarState[2];
            if (unlunarState[4] == 0 || (unlunar_month < unlunarState[4] && unlunarState[3] == 0)) {
                unlunar_month--;
            }

            // Rebuilds the month list for the new year's leap month, as the year listener does;
            // lunarCalendar must have been set by a lunar initData.
            if (isMonthLunarOne) {
                int prevLeap = leapMonth;
                leapMonth = lunarCalendar.leapMonth(year);

                // month
                if (prevLeap != leapMonth) {
                    if (leapMonth > 0 && leapMonth <= 12) {
                        if (!monthList.isEmpty()) {
                            monthList.clear();
                        }
                        String mLeapText = resources
                                .getString(R.string.le_status_leap)
                                + monthNames[leapMonth - 1];
                        for (int cou = 0; cou < leapMonth; cou++) {
                            monthList.add(monthNames[cou]);
                        }
                        monthList.add(mLeapText);
                        for (int cou = leapMonth; cou < 12; cou++) {
                            monthList.add(monthNames[cou]);
                        }
                    } else {
                        if (monthList.size() != 12) {
                            fillList(monthList, monthNames);
                        }
                    }
                }
            }

            // month becomes index + 1 for refreshDays, which in lunar mode works from monthIndex.
            selectedMonth = unlunar_month;
            monthIndex = unlunar_month;
            month = unlunar_month + 1;
        } else {
            // The solar month is one-based on input and zero-based in the fields.
            selectedMonth = month - 1;
            monthIndex = month - 1;
        }
        // set date
        selectedYear = year;
        selectedDay = days;

        // The 1900 placeholder maps to the last year entry only when that entry exists, which
        // needs cyclic false.
        if ( !cyclic && year == 1900) {
            yearIndex = yearList.size() - 1;
        } else {
            yearIndex = year - minYear;
        }
        yearWheel.setCurrentItem(yearIndex);
        monthWheel.setCurrentItem(monthIndex);
        // The day list must match the new month before the day index is worked out and set.
        refreshDays(year, month);

        dayIndex = dayIndexOf(year, month, days);
        dayWheel.setCurrentItem(dayIndex);
        // Reports the date even though the wheels were moved from code.
        onUpdateDate();

    }

    /**
     * return index.
     *
     * @param year  integer param
     * @param month integer param
     * @param days  integer param
     * @return integer
     */
    private int dayIndexOf(int year, int month, int days) {
        int index = 0;
        // Solar days outside 1 to the month length give index 0, e.g. month 4 day 31; valid days
        // give days - 1. Zero or negative month or day also give 0.
        if (month > 0 && days > 0) {
            if (lunar) {
                if (days > dayList.size()) {
                    index = dayList.size();
                }else{
                    index = days - 1;
                }

            } else {
                if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
                        || month == 10 || month == 12) {
                    if (days <= 31) {
                        index = days - 1;
                    }
                } else if (month == 2) {
                    if (isLeapYear(year)) {
                        if (days <= 29) {
                            index = days - 1;
                        }
                    } else {
                        if (days <= 28) {
                            index = days - 1;
                        }
                    }
                } else {
                    if (days <= 30) {
                        index = days - 1;
                    }
                }
            }
        }

        return index;
    }

    /**
     * change Date.
     *
     */
    public void onUpdateDate() {
        int year;
        int month;
        int days;
        // Solar mode reports the selected fields as they are: month zero-based, day one-based.
        if (!lunar) {
            year = selectedYear;
            month = selectedMonth;
            days = selectedDay;
        } else {

            // leapMonth is looked up for selectedYear before the month index is read against it.
            leapMonth = lunarCalendar.leapMonth(selectedYear);

            boolean scdleap = false;
            // The wheel index equal to leapMonth is the leap month entry.
            if (leapMonth >= 1 && leapMonth <= 12 && monthIndex == leapMonth) {
                scdleap = true;
            }
            int[] unlunarList;
            int tempMonth;
            int tempDay;
            // seek max days for selectedMonth ,default value
            int max_days = 30;
            int max_month = 12;
            if ( leapMonth >= 1 && leapMonth <= 12)
            {
                // Reverses the leap layout: with leapMonth 4, index 3 is month 4, index 4 is leap
                // month 4 and index 6 is month 6; results are held to at most 12.
                if ( monthIndex < leapMonth ) {
                    tempMonth = monthIndex+1 <= max_month ? monthIndex + 1 : max_month;
                } else {
                    tempMonth = monthIndex <= max_month?monthIndex:max_month;
                }
            }else{
                tempMonth = monthIndex + 1<= max_month ? monthIndex + 1 : max_month;
            }
            // Day is index + 1, capped at 30, the longest lunar month.
            tempDay = (dayIndex+1 <= max_days ? dayIndex + 1 : max_days);
            // The year comes from yearIndex + minYear rather than selectedYear; elements 0 to 2 of
            // the result are the solar date, and the month is made zero-based.
            unlunarList = LunarConverter.lunarToSolar(yearIndex
                    + minYear, tempMonth, tempDay, scdleap);

             {
                year = unlunarList[0];
                month = unlunarList[1] - 1;
                days = unlunarList[2];
            }
        }
        // A year past maxYear on a non-cyclic wheel is the "--" entry and is reported as 1900.
        if (dateChangedListener != null) {
            int tempYear = year;
            if (year > maxYear && !cyclic) {
                tempYear = 1900;
            }
            dateChangedListener.onDateChanged(this, tempYear, month, days);
        }
    }

    public void setOnLunarDateChangedListener(OnDateStringChangedListener lunarListener) {
        this.lunarDateChangedListener = lunarListener;
    }

    public interface OnDateStringChangedListener {
        void onDateChange(DateWheel2 dateWheel, String year, String month, String days);
    }

    /**
     * fill list with string array.
     *
     * @param list     ArrayList param
     * @param dataList String array
     */
    private void fillList(ArrayList<String> list, String[] dataList) {
        // Clears first so the list holds only dataList's items; a null dataList leaves it empty.
        if (!list.isEmpty()) {
            list.clear();
        }
        if ( null != dataList ) {
            for (int i = 0; i < dataList.length; i++) {
                list.add(dataList[i]);
            }
        }
    }

    /**
     * interface OnDateChangedListener.
     *
     */
    public interface OnDateChangedListener {
        /**
         * month is zero-based as in Calendar.MONTH, date one-based, and year may be 1900 for the
         * "--" entry.
         */
        void onDateChanged(DateWheel2 picker, int year, int month, int date);
    }

     public boolean getIsLunar() {
        return lunar;
    }

    /**
     * set itemview center color.
     *
     * @param centerColor int param
     */
    public void setCenterItemTextColor(int centerColor) {
        if (yearWheel != null) {
            yearWheel.setCenterTextColor(centerColor);
        }
        if (monthWheel != null) {
            monthWheel.setCenterTextColor(centerColor);
        }
        if (dayWheel != null) {
            dayWheel.setCenterTextColor(centerColor);
        }
    }

    /**
     * change day list.
     *
     * @param tyear  integer param
     * @param tmonth integer param
     */
    private void refreshDays(int tyear, int tmonth) {
        int mTemp;
        int cTemp = 0;
        // Lunar mode reads monthIndex instead of tmonth and also sets a new day adapter; solar
        // mode only rebuilds the list.
        if (lunar) {
            int days = 0;

            // leap day
            if (leapMonth > 0 && leapMonth <= 12) {
                if (monthIndex == leapMonth) {
                    days = lunarCalendar.leapDays(tyear);
                } else if (monthIndex < leapMonth) {
                    days = lunarCalendar.monthDays(tyear, monthIndex + 1);
                } else if (monthIndex > leapMonth) {
                    days = lunarCalendar.monthDays(tyear, monthIndex);
                }
                // no leap day
            } else {
                days = lunarCalendar.monthDays(tyear, monthIndex + 1);
            }

            if (dayList.size() != days) {
                if (dayList.size() > days) {
                    dayList.remove(dayList.size() - 1); // 29 or 30
                    if (dayIndex > dayList.size() - 1) {
                        // keep the day index within the list
                        dayIndex = dayList.size() - 1;
                    }
                } else if (dayList.size() < days) {
                    // lunar months have at most 30 days
                    dayList.add(resources.getString(R.string.le_status_sanshi));
                }
            }
             dayAdapter = new ArrayWheelAdapter(context, dayList);
            if (textViewHeight != 0) {
                dayAdapter.setTextViewHeight(textViewHeight);
            }

             dayWheel.setViewAdapter(dayAdapter);
        } else {
            int maxDays = 31;
            mTemp = 31;
            if (dayList == null) {
                dayList = new ArrayList<String>();
            }
            if (tmonth == 1 || tmonth == 3 || tmonth == 5 || tmonth == 7 || tmonth == 8
                    || tmonth == 10 || tmonth == 12) {

                // A list that already has this month's length is left unchanged, and dayIndex and
                // selectedDay with it.
                if (dayList.size() == maxDays) {
                    return;
                }
                dayIndex = selectedDay > maxDays ? (maxDays - 1) : dayIndex;
                selectedDay = dayIndex + 1;
                mTemp = maxDays;
            } else if (tmonth == 2) {

                if (isLeapYear(tyear)) {
                    if (dayList.size() == 29) {
                        return;
                    } else {
                        maxDays = 29;
                        dayIndex = selectedDay > maxDays ? (maxDays - 1) : dayIndex;
                        selectedDay = dayIndex + 1;
                        mTemp = 29;
                    }
                } else {
                    if (dayList.size() == 28) {
                        return;
                    } else {
                        maxDays = 28;
                        // A selected day past the month end is pulled to the last day: day 31
                        // going to a 28-day February gives dayIndex 27 and selectedDay 28.
                        dayIndex = selectedDay > maxDays ? (maxDays - 1) : dayIndex;
                        selectedDay = dayIndex + 1;
                        mTemp = 28;
                    }
                }

            } else {

                if (dayList.size() == 30) {
                    return;
                } else {
                    maxDays = 30;
                    dayIndex = selectedDay > maxDays ? (maxDays - 1) : dayIndex;
                    selectedDay = dayIndex + 1;
                    mTemp = maxDays;
                }
            }
            // The rebuilt list always starts at day 1, as cTemp is 0.
            if (dayList != null && dayList.size() != 0) {
                dayList.clear();
            }

            if (numericDays) {
                for (int j = cTemp; j < mTemp; j++) {
                    dayList.add(dayNumbers[j]);
                }
            } else {
                for (int j = cTemp; j < mTemp; j++) {
                    dayList.add(dayNames[j]);
                }
            }
        }
    }

    /**
     * fill the days of the given month starting from today, so that past days cannot be selected.
     *
     * @param currentYear  integer param
     * @param currentMonth integer param
     */
    private void fillDaysFromToday(int currentYear, int currentMonth) {
        // The parameters shadow the fields of the same name, while currentDay is still the field;
        // the month parameter is zero-based.
        int maxDays = 31;
        int monthV = currentMonth + 1;
        if (monthV == 1 || monthV == 3 || monthV == 5 || monthV == 7 || monthV == 8
                || monthV == 10 || monthV == 12) {
            maxDays = 31;
        } else if (monthV == 2) {

            if (isLeapYear(currentYear)) {
                maxDays = 29;
            } else {
                maxDays = 28;
            }

        } else {
            maxDays = 30;
        }
        // Cleared and refilled from currentDay: with currentDay 28 in a non-leap February only day
        // 28 is left.
        dayList.clear();
        if (numericDays) {
            for (int i = currentDay - 1; i < maxDays; i++) {
                dayList.add(String.valueOf(i + 1));
            }
        } else {
            for (int i = currentDay - 1; i < maxDays; i++) {
                dayList.add(dayNames[i]);
            }
        }
        // A selected day still ahead in the month keeps its place as an offset, else it snaps to
        // today: currentDay 10 with selectedDay 15 gives index 5, with selectedDay 3 gives index 0
        // and selectedDay 10.
        dayIndex = selectedDay <= maxDays && selectedDay >= currentDay ? (selectedDay - currentDay) : 0;
        selectedDay = dayIndex + currentDay;
    }

}
