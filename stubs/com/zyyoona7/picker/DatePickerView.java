// Working replacement for WheelPicker's DatePickerView: year, month and day wheels, each followed
// by its label; the day wheel holds the days of the selected month. Starts on today's date.
package com.zyyoona7.picker;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Year and month changes run updateDays, which reads the day wheel's 0-based position, refills the
 * wheel with one entry per day of the selected month (28 for February 2023, via
 * Calendar.getActualMaximum) and sets the old position back. The year wheel holds offsets from
 * startYear, so getSelectedYear adds them back, and setYearRange keeps the selected year when the
 * range moves. The smooth arguments are ignored, and the wheels always jump.
 */
public class DatePickerView extends LinearLayout {
    private final WheelView<Integer> yearWheel;
    private final WheelView<Integer> monthWheel;
    private final WheelView<Integer> dayWheel;
    private final List<TextView> labels = new ArrayList<>();
    private int startYear;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearWheel = addWheel("年");
        monthWheel = addWheel("月");
        dayWheel = addWheel("日");
        monthWheel.setData(range(1, 12));
        NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearWheel.setOnValueChangedListener(dayUpdater);
        monthWheel.setOnValueChangedListener(dayUpdater);
        Calendar today = Calendar.getInstance();
        setYearRange(1900, today.get(Calendar.YEAR));
        setSelectedYear(today.get(Calendar.YEAR), false);
        setSelectedMonth(today.get(Calendar.MONTH) + 1, false);
        setSelectedDay(today.get(Calendar.DAY_OF_MONTH));
    }

    private WheelView<Integer> addWheel(String label) {
        WheelView<Integer> wheel = new WheelView<>(getContext());
        addView(wheel);
        TextView text = new TextView(getContext());
        text.setText(label);
        addView(text);
        labels.add(text);
        return wheel;
    }

    public void setTextSize(float textSize, boolean isSp) {
        float px = TypedValue.applyDimension(isSp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX,
                textSize, getResources().getDisplayMetrics());
        yearWheel.setTextSize(px);
        monthWheel.setTextSize(px);
        dayWheel.setTextSize(px);
    }

    public void setLabelTextSize(float textSize) {
        for (TextView label : labels) {
            label.setTextSize(textSize);
        }
    }

    public void setLabelTextColorRes(int colorRes) {
        for (TextView label : labels) {
            label.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }

    /**
     * Both years included; the selected year stays where it lies in the new range.
     */
    public void setYearRange(int start, int end) {
        int selected = startYear + yearWheel.getValue();
        startYear = start;
        yearWheel.setData(range(start, end));
        yearWheel.setValue(selected - start);
        updateDays();
    }

    public void setSelectedYear(int year, boolean smooth) {
        yearWheel.setValue(year - startYear);
        updateDays();
    }

    /**
     * month runs from 1 to 12.
     */
    public void setSelectedMonth(int month, boolean smooth) {
        monthWheel.setValue(month - 1);
        updateDays();
    }

    public void setSelectedDay(int day) {
        dayWheel.setValue(day - 1);
    }

    public int getSelectedYear() {
        return startYear + yearWheel.getValue();
    }

    public int getSelectedMonth() {
        return monthWheel.getValue() + 1;
    }

    public int getSelectedDay() {
        return dayWheel.getValue() + 1;
    }

    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(getSelectedYear(), getSelectedMonth() - 1, 1);
        int day = dayWheel.getValue();
        dayWheel.setData(range(1, month.getActualMaximum(Calendar.DAY_OF_MONTH)));
        dayWheel.setValue(day);
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> values = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            values.add(i);
        }
        return values;
    }
}
