/*
 * Shows a date wheel inside a styled dialog with OK and Cancel buttons. OK reports the chosen date
 * and closes the dialog; Cancel only closes it. The first two constructors assign their listener
 * and then call initViews. initViews checks which listener is set and subscribes this dialog to
 * either numeric or lunar text change callbacks from the wheel, so the listener must be assigned
 * before that call. The third constructor builds its own cyclic wheel and reports the year, month
 * and day fields that onDateChanged keeps up to date. Save and restore carry the wheel's date and
 * lunar flag through a Bundle.
 */
package com.letv.shared.widget.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.letv.shared.R;
import com.letv.shared.widget.StyledDialog;

import java.util.Calendar;

public class DatePickerDialog extends StyledDialog implements DateWheel.OnDateChangedListener, DateWheel.OnLunarDateChangedListener {

    /**
     * Every public setter delegates to this wheel, so it must be assigned before any of them runs;
     * each constructor assigns it right after inflating the layout.
     */
    private DateWheel dateWheel;

    /**
     * Date tracked by onDateChanged and reported only by the third constructor's OK button; that
     * constructor seeds these fields from its arguments, so OK pressed before any scroll reports
     * them.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Text date from the lunar callback, passed unchanged to the lunar listener; each stays null
     * until onDateChange runs.
     */
    private String yearText;
    private String monthText;
    private String dayText;

    /**
     * Each constructor sets only one of these; initViews' OK handler checks the numeric listener
     * first.
     */
    private OnDateSetListener onDateSetListener;
    private OnLunarDateSetListener onLunarDateSetListener;

    /**
     * Shown in place of a "--" year, built from 1900 to match the setMinYear(1900) call.
     */
    private String minYearLabel;

    public DatePickerDialog(Context context, OnDateSetListener onDateSetListener, int year, int month, int day) {
        super(context);
        this.onDateSetListener = onDateSetListener;
        initViews(context);

        dateWheel.updateDate(year, month, day);
    }

    /**
     * Resets the wheel to the current time with its lunar flag before moving it to the given date.
     */
    public DatePickerDialog(Context context, OnLunarDateSetListener onLunarDateSetListener, int year, int moth, int day, boolean isLunar) {
        super(context);
        this.onLunarDateSetListener = onLunarDateSetListener;
        initViews(context);

        dateWheel.setCalendar(Calendar.getInstance(), true, false, isLunar);
        dateWheel.updateDate(year, moth, day, true);
    }

    public DatePickerDialog(Context context, OnDateSetListener onDateSetListener, int year, int month, int day, boolean isLunar) {
        super(context);
        this.onDateSetListener = onDateSetListener;
        this.year = year;
        this.month = month;
        this.day = day;

        // Only year, month and day are overwritten; the remaining fields keep the current time and
        // are handed to setCalendar at the end.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        String posButton = context.getString(android.R.string.ok);
        String negButton = context.getString(android.R.string.cancel);
        // Unlike initViews, this OK handler reports the tracked fields and does not read the
        // wheel.
        setStyle(4, new View.OnClickListener() {
            public void onClick(View view) {
                if (DatePickerDialog.this.onDateSetListener != null) {
                    DatePickerDialog.this.onDateSetListener.onDateSet(DatePickerDialog.this.year, DatePickerDialog.this.month, DatePickerDialog.this.day);
                }
                dismiss();
            }
        }, new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        }, null, new String[]{posButton, negButton}, null, null, null, styleValue, true);

        LayoutInflater inflater = LayoutInflater.from(context);
        View diyView = inflater.inflate(R.layout.le_date_dialog, null);
        getLayoutForDiy().addView(diyView);

        dateWheel = (DateWheel) diyView.findViewById(R.id.le_dw);
        dateWheel.setItemTextSize(18);
        dateWheel.setCenterTextSize(24);
        dateWheel.setCyclic(true);
        dateWheel.setCenterItemTextColor(context.getResources().getColor(R.color.le_color_wheel_picker_center));
        // Must follow the assignment of dateWheel, because setMinYear delegates to it.
        setMinYear(1900);
        minYearLabel = "1900" + context.getResources().getString(R.string.le_status_year);
        dateWheel.addOnDateChangedListener(this);

        dateWheel.setCalendar(calendar, isLunar);
    }

    @SuppressLint("InflateParams")
    private void initViews(Context context) {
        String posButton = context.getString(android.R.string.ok);
        String negButton = context.getString(android.R.string.cancel);
        setStyle(4, new View.OnClickListener() {
            public void onClick(View view) {
                // The numeric listener gets the wheel's current values; the lunar listener gets
                // the strings from the last onDateChange.
                if (onDateSetListener != null) {
                    onDateSetListener.onDateSet(dateWheel.getCurrentYear(), dateWheel.getCurrentMonth(),
                            dateWheel.getCurrentDayOfMonth());
                } else if (onLunarDateSetListener != null) {
                    onLunarDateSetListener.onDateSet(yearText, monthText, dayText);
                }
                dismiss();
            }
        }, new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        }, null, new String[]{posButton, negButton}, null, null, null, styleValue, true);

        LayoutInflater inflater = LayoutInflater.from(context);
        View diyView = inflater.inflate(R.layout.le_date_dialog, null);
        getLayoutForDiy().addView(diyView);

        dateWheel = (DateWheel) diyView.findViewById(R.id.le_dw);
        dateWheel.setItemTextSize(18);
        dateWheel.setCenterTextSize(24);
        // Non-cyclic here, unlike the third constructor.
        dateWheel.setCyclic(false);
        // Picks the callback from the listener field, which is why constructors assign it before
        // calling initViews.
        if (onDateSetListener != null) {
            dateWheel.addOnDateChangedListener(this);
        } else if (onLunarDateSetListener != null) {
            dateWheel.setOnLunarDateChangedListener(this);
        }
        dateWheel.setCenterItemTextColor(context.getResources().getColor(R.color.le_color_wheel_picker_center));
        setMinYear(1900);
        minYearLabel = "1900" + context.getResources().getString(R.string.le_status_year);
    }

    public DateWheel getDateWheel(){
        return dateWheel;
    }

    /**
     * Always passes true as the fourth argument of the wheel's updateDate.
     */
    public void updateDate(int year, int month, int date){
        dateWheel.updateDate(year, month, date, true);
    }

    public void setMinYear(int minYear) {
        dateWheel.setMinYear(minYear);
    }

    public void setMaxYear(int maxYear){
        dateWheel.setMaxYear(maxYear);
    }

    public void setCenterItemTextColor(int color) {
        dateWheel.setCenterItemTextColor(color);
    }

    @Override
    public void onDateChanged(DateWheel dateWheel, int year, int month, int index) {
        this.year = year;
        this.month = month;
        this.day = index;
    }

    @Override
    public void onDateChange(DateWheel dateWheel, String year, String month, String index) {
        // A "--" year becomes minYearLabel, that is "1900" followed by the year suffix string.
        if (year.equals("--")) {
            this.yearText = minYearLabel;
        } else {
            this.yearText = year;
        }
        this.monthText = month;
        this.dayText = index;
    }

    @Override
    public Bundle onSaveInstanceState () {
        Bundle state = super.onSaveInstanceState();
        state.putInt("mYear", dateWheel.getCurrentYear());
        state.putInt("mMonth", dateWheel.getCurrentMonth() + 1);
        state.putInt("mDay", dateWheel.getCurrentDayOfMonth());
        state.putBoolean("isLunar", dateWheel.getIsLunar());
        return state;
    }

    @Override
    public void onRestoreInstanceState (Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int y = savedInstanceState.getInt("mYear");
        int m = savedInstanceState.getInt("mMonth");
        int d = savedInstanceState.getInt("mDay");
        boolean isLunar = savedInstanceState.getBoolean("isLunar");
        dateWheel.updateDate(y, m, d, isLunar);
    }

    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * The year string may be minYearLabel rather than a number.
     */
    public interface OnLunarDateSetListener {
        void onDateSet(String y, String m, String d);
    }
}
