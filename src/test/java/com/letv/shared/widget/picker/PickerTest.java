package com.letv.shared.widget.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.letv.shared.R;
import com.letv.shared.widget.picker.adapters.NumericWheelAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The date and time picker dialogs, the wheel under them, and the lunar conversion. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void datePickerReturnsThePickedDate() {
        final int[] picked = new int[3];
        DatePickerDialog2 dialog = new DatePickerDialog2(activity, new DatePickerDialog2.DateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                picked[0] = year;
                picked[1] = month;
                picked[2] = day;
            }
        }, 2020, 5, 15, false, false);
        dialog.show();
        dialog.getDateWheel().getDay().setCurrentItem(16);
        dialog.findViewById(R.id.le_styled_dialog_button1).performClick();
        assertArrayEquals(new int[]{2020, 5, 17}, picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void timePickerReturnsThePickedTime() {
        final int[] picked = new int[2];
        TimePickerDialog.TimeSetListener listener = new TimePickerDialog.TimeSetListener() {
            @Override
            public void onTimeSet(int hour, int minute) {
                picked[0] = hour;
                picked[1] = minute;
            }
        };
        TimePickerDialog dialog = new TimePickerDialog(activity, listener, 13, 45, true);
        dialog.show();
        dialog.getTimeWheel().getMinsWheelView().setCurrentItem(50);
        dialog.findViewById(R.id.le_styled_dialog_button1).performClick();
        assertArrayEquals(new int[]{13, 50}, picked);

        // 12-hour view: the afternoon hour goes through the AM/PM wheel and comes back 0-23
        TimePickerDialog twelveHours = new TimePickerDialog(activity, listener, 21, 5, false);
        assertEquals(View.VISIBLE, twelveHours.getTimeWheel().getAmPmWheelView().getVisibility());
        assertEquals(1, twelveHours.getTimeWheel().getAmPmWheelView().getCurrentItem());
        WheelView hours = twelveHours.getTimeWheel().getHoursWheelView();
        assertEquals("09", hours.getViewAdapter().getItemText(hours.getCurrentItem()).toString());
        twelveHours.findViewById(R.id.le_styled_dialog_button1).performClick();
        assertArrayEquals(new int[]{21, 5}, picked);
        hours.setCurrentItem(11); // the label "12", which in PM is noon
        twelveHours.findViewById(R.id.le_styled_dialog_button1).performClick();
        assertArrayEquals(new int[]{12, 5}, picked);
    }

    @Test
    public void dateTimeWheelShowsTheDateItIsSetTo() {
        DateTimeWheel2 wheel = new DateTimeWheel2(activity);
        Calendar date = Calendar.getInstance();
        date.set(2020, Calendar.JUNE, 15, 9, 30);
        wheel.setCalendar(date);
        DateWheel2 dates = wheel.getDateWheel2();
        assertEquals("2020", dates.getYear().getViewAdapter().getItemText(dates.getYear().getCurrentItem()).toString());
        assertEquals(Calendar.JUNE, dates.getMonth().getCurrentItem());
        assertEquals(14, dates.getDay().getCurrentItem());
    }

    @Test
    public void aTimedDateWheelLeavesOtherWheelsThePastYears() {
        new DateWheel2(activity).setIsTimed(true);
        DateWheel2 other = new DateWheel2(activity);
        assertEquals("1901", other.getYear().getViewAdapter().getItemText(0).toString());
    }

    @Test
    public void dragSettlesTheWheelOnAValue() {
        WheelView wheel = wheel(true, 10);
        final List<Integer> values = new ArrayList<>();
        wheel.addChangingListener(new WheelChangedAdapter() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                values.add(newValue);
            }
        });
        int h = wheel.getItemHeight();
        drag(wheel, -(int) (2.3 * h));
        assertEquals(12, wheel.getCurrentItem());
        assertEquals(0, wheel.getScrollingOffset());
        assertEquals(Integer.valueOf(12), values.get(values.size() - 1));
    }

    @Test
    public void aWheelThatDoesNotWrapStopsAtItsFirstItem() {
        WheelView wheel = wheel(false, 1);
        drag(wheel, 4 * wheel.getItemHeight());
        assertEquals(0, wheel.getCurrentItem());
        assertEquals(0, wheel.getScrollingOffset());
    }

    @Test
    public void updateDateWithZerosOpensOnTodaysMonth() {
        DateWheel2 dateWheel = new DateWheel2(activity);
        dateWheel.updateDate(0, 0, 0);
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), dateWheel.getMonth().getCurrentItem());
    }

    @Test
    public void lunarDatesFollowTheChineseCalendar() {
        // Chinese new year 2024; the first day of the leap second month of 2023
        assertArrayEquals(new int[]{2024, 1, 1, 0, 0}, LunarConverter.solarToLunar(2024, 2, 10));
        assertArrayEquals(new int[]{2023, 2, 1, 1, 2}, LunarConverter.solarToLunar(2023, 3, 22));
        assertArrayEquals(new int[]{2023, 3, 22}, LunarConverter.lunarToSolar(2023, 2, 1, true));
        assertArrayEquals(new int[]{2023, 4, 20}, LunarConverter.lunarToSolar(2023, 3, 1, false));
    }

    private static WheelView wheel(boolean cyclic, int current) {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setViewAdapter(new NumericWheelAdapter(RuntimeEnvironment.getApplication(), 0, 59, "%02d"));
        wheel.setCyclic(cyclic);
        wheel.setCurrentItem(current);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
        return wheel;
    }

    /** A slow drag by dy pixels in ten steps, then a release where it stopped. */
    private static void drag(WheelView wheel, int dy) {
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10f, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 12000, MotionEvent.ACTION_UP, 100, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
