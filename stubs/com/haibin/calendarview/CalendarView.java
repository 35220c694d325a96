// Stands in for com.haibin.calendarview.CalendarView (the CalendarView library, not served on
// Maven Central): a week bar and a month grid (weeks start on Sunday) of day cells. Days in the
// scheme map show the scheme text under the day number; a tap selects a day, the month can be
// turned and the view goes back to today. Each cell's tag is its day's key (Calendar.toString()).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * The selection colour is fixed here, while the library takes it from XML attributes or
     * setSelectedColor.
     */
    private static final int SELECTED_BACKGROUND = 0x334B92EF;

    private final LinearLayout weekBar;
    private final TextView[] cells = new TextView[42];
    private final Calendar[] days = new Calendar[42];
    private final Calendar today = new Calendar();
    private Calendar selected;
    private int shownYear;
    private int shownMonth;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private int curDayTextColor = 0xFFFF4040;
    private int curMonthTextColor = Color.BLACK;
    private int otherMonthTextColor = Color.LTGRAY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        // None of the library's own XML attributes (colours, week start, date range, month view
        // class) are read, so attrs only reach LinearLayout.
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = today;
        shownYear = today.getYear();
        shownMonth = today.getMonth();

        weekBar = new LinearLayout(context);
        for (String name : WEEK) {
            TextView week = new TextView(context);
            week.setText(name);
            week.setGravity(Gravity.CENTER);
            week.setPadding(0, 8, 0, 8);
            weekBar.addView(week, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int minHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setMinHeight(minHeight);
                int index = row * 7 + col;
                cell.setOnClickListener(v -> select(days[index], true));
                cells[index] = cell;
                line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        render();
    }

    public int getCurYear() { return today.getYear(); }

    public int getCurMonth() { return today.getMonth(); }

    public int getCurDay() { return today.getDay(); }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    /** Marks the days whose key (Calendar.toString()) is in the map with their scheme text. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? new HashMap<>() : schemeDates;
        render();
    }

    public void setWeeColor(int weekBackground, int weekTextColor) {
        weekBar.setBackgroundColor(weekBackground);
        for (int i = 0; i < weekBar.getChildCount(); i++) {
            ((TextView) weekBar.getChildAt(i)).setTextColor(weekTextColor);
        }
    }

    /** There is no lunar line here, so the two lunar colours are not used. */
    public void setTextColor(int currentDayTextColor, int curMonthTextColor, int otherMonthColor,
                             int curMonthLunarTextColor, int otherMonthLunarTextColor) {
        this.curDayTextColor = currentDayTextColor;
        this.curMonthTextColor = curMonthTextColor;
        this.otherMonthTextColor = otherMonthColor;
        render();
    }

    public void scrollToPre() {
        turnMonth(-1);
    }

    public void scrollToNext() {
        turnMonth(1);
    }

    /** Shows today's month and selects today. */
    public void scrollToCurrent() {
        select(today, false);
    }

    /** Turning selects the 1st of the new month, or today in today's month. */
    private void turnMonth(int step) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1 + step, 1);
        Calendar first = day(c);
        boolean current = first.getYear() == today.getYear() && first.getMonth() == today.getMonth();
        select(current ? today : first, false);
    }

    /**
     * There is no min or max date here, so onCalendarOutOfRange is never called, while the library
     * reports a day outside its range through it.
     */
    private void select(Calendar calendar, boolean isClick) {
        int oldYear = shownYear;
        selected = calendar;
        shownYear = calendar.getYear();
        shownMonth = calendar.getMonth();
        render();
        if (yearListener != null && oldYear != shownYear) {
            yearListener.onYearChange(shownYear);
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(calendar, isClick);
        }
    }

    private void render() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - c.get(java.util.Calendar.DAY_OF_WEEK));
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            Calendar day = day(c);
            days[i] = day;
            String key = day.toString();
            SpannableStringBuilder text = new SpannableStringBuilder(String.valueOf(day.getDay()));
            Calendar scheme = schemes.get(key);
            if (scheme != null && scheme.getScheme() != null) {
                int start = text.length() + 1;
                text.append('\n').append(scheme.getScheme());
                text.setSpan(new ForegroundColorSpan(scheme.getSchemeColor()), start, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new RelativeSizeSpan(0.7f), start, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            cell.setText(text);
            cell.setTag(key);
            if (key.equals(today.toString())) {
                cell.setTextColor(curDayTextColor);
            } else {
                cell.setTextColor(day.getMonth() == shownMonth ? curMonthTextColor : otherMonthTextColor);
            }
            cell.setBackgroundColor(key.equals(selected.toString()) ? SELECTED_BACKGROUND : Color.TRANSPARENT);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    private static Calendar day(java.util.Calendar c) {
        Calendar day = new Calendar();
        day.setYear(c.get(java.util.Calendar.YEAR));
        day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return day;
    }
}
