/*
 * A modal date picker built on StyledDialog. The constructor inflates a layout holding a
 * DateWheel2, adds it to the dialog's custom area and seeds the wheel with the given date. The
 * wheel reports changes through onDateChanged, which keeps the year, month and day fields current.
 * The confirm button passes those fields to the DateSetListener and dismisses, while the other
 * button only dismisses. The same fields and the wheel's lunar flag are carried across
 * instance-state save and restore.
 */
package com.letv.shared.widget.picker;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.letv.shared.widget.StyledDialog;
import com.letv.shared.R;

import java.util.Calendar;

public class DatePickerDialog2 extends StyledDialog implements DateWheel2.OnDateChangedListener, DateWheel2.OnDateStringChangedListener {

    private DateSetListener dateSetListener;
    private DateWheel2 dateWheel;
    private int day;
    private String dayText;
    private int month;
    private String monthText;
    private String yearText;
    /**
     * Used as the year text when the wheel reports "--" as the year.
     */
    private String minYearLabel;
    private int year;

    public interface DateSetListener {
        void onDateSet(int year, int month, int day);
    }

    public interface StringDateSetListener {
        void onDateSet(String year, String month, String day);
    }

    public DatePickerDialog2(Context context, DateSetListener callback, int year, int monthOfYear,
            int dayOfMonth, boolean isSolar, boolean isLunar) {
        super(context);
        this.dateSetListener = callback;
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.le_date_dialog2, null);
        this.dateWheel = (DateWheel2) contentView.findViewById(R.id.le_dw);
        // Starts from the current moment, and only the three date fields are replaced from the
        // arguments, so the time of day stays that of now.
        Calendar calendar = Calendar.getInstance();
        calendar.set(1, year);
        calendar.set(2, monthOfYear);
        calendar.set(5, dayOfMonth);
        String str = context.getString(17039370);
        String str2 = context.getString(17039360);

        setStyle(4, new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the tracked fields, not the wheel, so the reported date is the one
                // onDateChanged last stored, or the constructor values if it never ran.
                if (DatePickerDialog2.this.dateSetListener != null) {
                    DatePickerDialog2.this.dateSetListener.onDateSet(DatePickerDialog2.this.year,
                            DatePickerDialog2.this.month, DatePickerDialog2.this.day);
                }
                DatePickerDialog2.this.dismiss();
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                DatePickerDialog2.this.dismiss();
            }
        }, null, new String[] { str, str2 }, null, null, null, styleValue, true);

        this.dateWheel.setLunar(isLunar);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        contentView.setLayoutParams(lp);
        getLayoutForDiy().addView(contentView);

        this.dateWheel.setItemTextSize(18);
        this.dateWheel.setCenterTextSize(24);

        this.dateWheel.setCyclic(true);
        this.dateWheel.setCenterItemTextColor(
                context.getResources().getColor(R.color.le_color_wheel_picker_center));
        setMinYear(1900);
        // Built from a fixed "1900" plus the localized year suffix, matching the setMinYear call
        // just above.
        this.minYearLabel = "1900"
                + context.getResources().getString(R.string.le_status_year);

        // Registered before setCalendar, so any change the wheel reports while loading the date
        // already reaches the tracked fields.
        this.dateWheel.addOnDateChangedListener(this);
        this.dateWheel.setCalendar(calendar, isSolar);
    }

    public DateWheel2 getDateWheel() {
        return this.dateWheel;
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        // Adds one to monthOfYear before handing it to the wheel, e.g. 0 arrives as 1.
        this.dateWheel.updateDate(year, monthOfYear + 1, dayOfMonth, true);
    }

    public void setMinYear(int minYear) {
        this.dateWheel.setMinYear(minYear);
    }

    public void setMaxYear(int maxYear) {
        this.dateWheel.setMaxYear(maxYear);
    }

    public void setCenterItemTextColor(int color) {
        this.dateWheel.setCenterItemTextColor(color);
    }

    public void onDateChanged(DateWheel2 view, int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void onDateChange(DateWheel2 view, String year, String month, String day) {
        // A year of "--" is shown as minYearLabel instead, while the month and day text are kept
        // as given.
        if (year.equals("--")) {
            this.yearText = this.minYearLabel;
        } else {
            this.yearText = year;
        }
        this.monthText = month;
        this.dayText = day;
    }

    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt("mYear", this.year);
        // Saved one higher than the field, e.g. 4 is saved as 5, because restore passes it to the
        // wheel unchanged, in place of the +1 that updateDate applies.
        state.putInt("mMonth", this.month + 1);
        state.putInt("mDay", this.day);
        state.putBoolean("isLunar", this.dateWheel.getIsLunar());
        return state;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt("mYear");
        int month = savedInstanceState.getInt("mMonth");
        int day = savedInstanceState.getInt("mDay");
        boolean isLunar = savedInstanceState.getBoolean("isLunar");
        // Passes the saved lunar flag where the public updateDate passes true. The tracked fields
        // are not assigned here; only the constructor and onDateChanged set them.
        this.dateWheel.updateDate(year, month, day, isLunar);
    }
}
