/*
 * Builds a wheel of 366 consecutive days, optionally followed by hour and minute wheels, inside
 * wheel_container of the given view, and turns the chosen values back into text.
 * initDateTimePicker must run before getTime, because it sets the start day and creates the
 * wheels. Each wheel's index carries the value: the date index counts days after the start, and
 * the hour and minute indexes equal the number shown.
 */
package com.lk.zh.main.langkunzw.utils.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lk.zh.main.langkunzw.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间滚轮：日期轮(带星期) + 时 + 分，放进弹窗布局的 wheel_container 里。
 * getTime()返回 "yyyy-MM-dd HH:mm"(不选时间时 "yyyy-MM-dd")。
 */
public class WheelWeekMain {

    /**
     * 日期轮从起始日起可选的天数
     */
    private static final int DAY_COUNT = 366;

    /**
     * 屏幕高度(px)，由调用方设置
     */
    public int screenheight;

    private View view;
    private boolean hasSelectTime;
    private Calendar startDay;
    private NumberPicker wv_date;
    private NumberPicker wv_hours;
    private NumberPicker wv_mins;

    public WheelWeekMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }

    /**
     * 以给定的日期时间为初始值建滚轮，month从0开始
     */
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        Context context = view.getContext();
        LinearLayout container = (LinearLayout) view.findViewById(R.id.wheel_container);
        startDay = Calendar.getInstance();
        // clear() zeroes every field, so only the year, month and day set next remain, with the
        // time at midnight.
        startDay.clear();
        startDay.set(year, month, day);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd EEE", Locale.CHINA);
        String[] days = new String[DAY_COUNT];
        Calendar calendar = (Calendar) startDay.clone();
        // Entry i is the start day plus i days, labelled with the date and weekday, so indexes run
        // from 0 to 365.
        for (int i = 0; i < DAY_COUNT; i++) {
            days[i] = format.format(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        wv_date = newWheel(context, days, 0);
        // With wrapping off, scrolling past the last day stops there instead of jumping back to
        // the start day.
        wv_date.setWrapSelectorWheel(false);
        // Weights of 2, 1 and 1 give the date wheel half the width when the time wheels are
        // present.
        container.addView(wv_date, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));

        if (hasSelectTime) {
            // h must be within 0 to 23 and m within 0 to 59, since these wheels hold exactly those
            // indexes.
            wv_hours = newWheel(context, numbers(24), h);
            container.addView(wv_hours, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wv_mins = newWheel(context, numbers(60), m);
            container.addView(wv_mins, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * 选中的时间，"yyyy-MM-dd HH:mm"
     */
    public String getTime() {
        Calendar calendar = (Calendar) startDay.clone();
        // Index 3 on the date wheel gives the start day plus three days, and Calendar handles
        // month and year rollover.
        calendar.add(Calendar.DAY_OF_MONTH, wv_date.getValue());
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
        if (!hasSelectTime) {
            return date;
        }
        // With hour 9 and minute 5, this returns the date followed by " 09:05".
        return String.format(Locale.CHINA, "%s %02d:%02d", date, wv_hours.getValue(), wv_mins.getValue());
    }

    private NumberPicker newWheel(Context context, String[] values, int value) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change by scrolling.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(value);
        return picker;
    }

    private String[] numbers(int count) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            // Labels are two digits wide, so index 7 shows "07".
            values[i] = String.format(Locale.CHINA, "%02d", i);
        }
        return values;
    }
}
