/*
 * Builds a compound time picker from three wheels: hours labelled 01 to 12, minutes 00 to 59, and
 * an AM/PM wheel. Each wheel's change listener writes into the selectedTime Calendar and then, if
 * the index moved, calls onUpdateTime. onUpdateTime sends the AM/PM label, hour and minute as
 * strings to the single registered listener. getCurrentHour turns the 12-hour wheel index into a
 * 24-hour value using the isAm flag. setHourInternal does the reverse, moving both the hour and
 * AM/PM wheels. At construction the wheels start at the current time.
 */
package com.letv.shared.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.letv.shared.R;
import com.letv.shared.widget.picker.adapters.AmPMWheelAdapter;
import com.letv.shared.widget.picker.adapters.NumericWheelAdapter;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class NewTimeWheel extends LinearLayout{

    private WheelView hoursWheel;
    private WheelView minsWheel;
    private WheelView amPmWheel;
    /**
     * Two labels indexed by the AM_PM value (0 AM, 1 PM); the system symbols are used when the
     * language code ends with "zh", otherwise the resource strings.
     */
    private String[] amPmStrings;
    /**
     * Drives the 12-to-24-hour conversion in getCurrentHour, so it must be updated whenever the
     * AM/PM wheel moves.
     */
    private boolean isAm;
    private OnTimeChangedListener onTimeChangedListener;

    /**
     * selectedTime is the live value behind listener reports; calendar only keeps the initial or
     * last set snapshot.
     */
    private Calendar calendar = null;
    private Calendar selectedTime = null;

    private int pendingHour = 0;
    private int pendingMinute = 0;
    private int pendingAmPm = 0;

    private float scaledDensity;
    private float density;

    // 24 hour
    private boolean is24Hour;

    public interface OnTimeChangedListener {
        public void onTimeChanged(String ampm, String hr, String min);
    }

    public NewTimeWheel(Context context) {
        this(context, null);
    }

    public NewTimeWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.le_newtime_wheel, this, true);

        // Read before the first dpToPx call below, since that conversion divides by these values.
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        calendar = Calendar.getInstance(Locale.getDefault());
        selectedTime = Calendar.getInstance(Locale.getDefault());

        hoursWheel = (WheelView)findViewById(R.id.le_newhour);
        hoursWheel.setDrawMask(true);
        // Hour labels start at 1, so index i shows i + 1.
        NumericWheelAdapter hAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
        hAdapter.setTextViewHeight(dpToPx(110));
        hoursWheel.setViewAdapter(hAdapter);
        hoursWheel.setCyclic(true);
        hoursWheel.setVisibleItems(3);

        minsWheel = (WheelView)findViewById(R.id.le_newmins);
        minsWheel.setDrawMask(true);
        NumericWheelAdapter mAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
        mAdapter.setTextViewHeight(dpToPx(110));
        minsWheel.setViewAdapter(mAdapter);
        minsWheel.setCyclic(true);
        minsWheel.setVisibleItems(3);

        if(context.getResources().getConfiguration().locale.getLanguage().endsWith("zh")){
            amPmStrings = new DateFormatSymbols().getAmPmStrings();
        }else{
            amPmStrings = new String[2];
            amPmStrings[0] = context.getResources().getString(R.string.lenewdate_am);
            amPmStrings[1] = context.getResources().getString(R.string.lenewdate_pm);
        }
        amPmWheel = (WheelView)findViewById(R.id.le_newapm);
        amPmWheel.setDrawMask(true);
        AmPMWheelAdapter apAdapter = new AmPMWheelAdapter(context, amPmStrings);
        apAdapter.setTextViewHeight(dpToPx(110));
        amPmWheel.setViewAdapter(apAdapter);
        amPmWheel.setVisibleItems(3);

        // Calendar.HOUR (0-11) is shifted so that hour 0 lands on label 12; AM_PM (0 or 1) is used
        // directly as a wheel index.
        hoursWheel.setCurrentItem((calendar.get(Calendar.HOUR) + 11) % 12);
        minsWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
        amPmWheel.setCurrentItem(calendar.get(Calendar.AM_PM));

        // Set before syncHour, because getCurrentHour reads it.
        isAm = calendar.get(Calendar.AM_PM) == Calendar.AM;

        setItemTextSize(dpToPx(19));
        setCenterTextSize(dpToPx(22));

        // Positions the AM/PM wheel from selectedTime, which still holds the current time here.
        updateAmPm();
        syncHour();

        hoursWheel.addChangingListener(new WheelChangedAdapter() {

            @Override
            public void onChangedDiff(WheelView wheel, int oldValue) {

            }

            // The hour is written into selectedTime even when the index did not change; only the
            // notification is skipped.
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedTime.set(Calendar.HOUR_OF_DAY, getCurrentHour());
                if(newValue != oldValue){
                    onUpdateTime();
                }
            }
        });

        minsWheel.addChangingListener(new WheelChangedAdapter() {

            @Override
            public void onChangedDiff(WheelView wheel, int oldValue) {
            }

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedTime.set(Calendar.MINUTE, getCurrentMinute());
                if(newValue != oldValue){
                    onUpdateTime();
                }
            }
        });

        amPmWheel.addChangingListener(new WheelChangedAdapter() {

            @Override
            public void onChangedDiff(WheelView wheel, int oldValue) {

            }

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The wheel index is used directly as the Calendar AM_PM value; isAm is updated so
                // later hour reads convert correctly.
                selectedTime.set(Calendar.AM_PM, newValue);
                isAm = (newValue == Calendar.AM);
                if(newValue != oldValue) {
                    onUpdateTime();
                }
            }
        });
    }

    private void setCenterTextSize(int textSize){
        hoursWheel.setLabelTextSize(textSize);
        minsWheel.setLabelTextSize(textSize);
        amPmWheel.setLabelTextSize(textSize);
    }

    private void setItemTextSize(int textSize){
        hoursWheel.setItemTextSize(textSize);
        minsWheel.setItemTextSize(textSize);
        amPmWheel.setItemTextSize(textSize);
    }

    /**
     * Example with density 2 and scaledDensity 2: (110 * 2 + 0.5) / 2.5 = 88.2, cast down to 88.
     */
    private int dpToPx(float dp) {
        return (int) ((dp * density + 0.5f) / (scaledDensity + 0.5f));
    }

    public WheelView getHoursWheelView() {
        return hoursWheel;
    }

    public WheelView getMinsWheelView() {
        return minsWheel;
    }

    public WheelView getAmPmWheelView() {
        return amPmWheel;
    }

    /**
     * Keeps one listener only; each call replaces the previous one.
     */
    public void addOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }

    /**
     * @return The current hour in the range (0-23).
     */
    public Integer getCurrentHour() {
        // For example, index 4 (label 05) gives 5 in AM and 17 in PM; index 11 (label 12) gives 0 or 12.
        int currentHour = hoursWheel.getCurrentItem();
        // In 24-hour mode the raw wheel index is returned as the hour.
        if (is24Hour) {
            return currentHour;
        } else if (isAm) {
            return (currentHour + 1) % 12;
        } else {
            return ((currentHour + 1) % 12) + 12;
        }
    }

    /**
     * @return The Minute in the range (0-59).
     */
    public Integer getCurrentMinute() {
        return minsWheel.getCurrentItem();
    }

    /**
     * @return true if this is in 24 hour view else false.
     */
    public boolean is24HourView () {
        return is24Hour;
    }

    /**
     * Set the current hour.
     */
    public void setCurrentHour(Integer currentHour) {
        setHourInternal(currentHour, true);
    }

    private void setHourInternal(Integer currentHour, boolean notify) {
        // A null hour, or one equal to the current 24-hour reading, returns early without moving
        // wheels or notifying.
        if ((currentHour == null) || (currentHour == getCurrentHour())) {
            return;
        }
        // Updated first so that updateAmPm below reads the new AM_PM value.
        selectedTime.set(Calendar.HOUR_OF_DAY, currentHour);
        if (!is24HourView()) {
            // convert [0,23] ordinal to wall clock display
            if (currentHour >= 12) {
                isAm = false;
                amPmWheel.setCurrentItem(1);
                currentHour %= 12;
            } else {
                isAm = true;
                amPmWheel.setCurrentItem(0);
            }
            // Labels run 1..12, so hour h sits at index h - 1 and hour 0 at index 11.
            currentHour = (currentHour + 11) % 12;
            updateAmPm();
        }
        hoursWheel.setCurrentItem(currentHour);

        if (notify) {
            onUpdateTime();
        }
    }

    /**
     * Set the current minute.
     */
    public void setCurrentMin(Integer currentMinute) {
        // No equality check, so every call notifies the listener.
        minsWheel.setCurrentItem(currentMinute);
        selectedTime.set(Calendar.MINUTE, currentMinute);
        onUpdateTime();
    }

    /**
     * Called by the picker for updating the AM/PM view.
     */
    private void updateAmPm() {
        // Takes the index from selectedTime, not from isAm.
        int index = selectedTime.get(Calendar.AM_PM);
        if (amPmWheel != null) {
            amPmWheel.setCurrentItem(index);
            amPmWheel.setVisibility(View.VISIBLE);
        }
    }

    private void syncHour(){
        setCurrentHour(getCurrentHour());
    }

    /**
     * HOUR is 0 to 11, so noon and midnight report "0", and values are not zero padded: 9:05 PM
     * gives the PM label, "9" and "5".
     */
    public void onUpdateTime() {
        int hr = selectedTime.get(Calendar.HOUR);
        int min = selectedTime.get(Calendar.MINUTE);

        if (onTimeChangedListener != null) {
            onTimeChangedListener.onTimeChanged(amPmStrings[amPmWheel.getCurrentItem()], ""+hr, ""+min);
        }
    }

    /**
     * Works on clones, so later wheel changes do not write into the caller's Calendar. If the hour
     * differs, both setCurrentHour and setCurrentMin notify the listener, so it can fire twice.
     */
    public void setCalendar(Calendar calendar){
        this.calendar = (Calendar)calendar.clone();
        this.selectedTime = (Calendar)calendar.clone();
        setCurrentHour(selectedTime.get(Calendar.HOUR_OF_DAY));
        setCurrentMin(selectedTime.get(Calendar.MINUTE));
        updateAmPm();
    }

    public void setTextSize(int size){
        hoursWheel.setTextSize(size);
        minsWheel.setTextSize(size);
        // In 24-hour view the AM/PM wheel keeps its text size.
        if(amPmWheel != null && !is24HourView()){
            amPmWheel.setTextSize(size);
        }
    }

    public void setCenterItemTextColor(int color){
        if(amPmWheel != null){
            amPmWheel.setCenterTextColor(color);
        }
        if(hoursWheel != null){
            hoursWheel.setCenterTextColor(color);
        }
        if(minsWheel != null){
            minsWheel.setCenterTextColor(color);
        }
    }
}
