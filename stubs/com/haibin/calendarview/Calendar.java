// Stands in for com.haibin.calendarview.Calendar (the CalendarView library, not served on Maven
// Central): one day of the calendar and the scheme mark shown on it.
package com.haibin.calendarview;

import java.io.Serializable;
import java.util.Locale;

/**
 * Only the date and scheme fields are kept, while the library's Calendar also carries lunar, week
 * and current-day data.
 */
public class Calendar implements Serializable {
    private int year;
    private int month;
    private int day;
    private String scheme;
    private int schemeColor;

    public int getYear() { return year; }

    public void setYear(int year) { this.year = year; }

    /** 1-based month. */
    public int getMonth() { return month; }

    public void setMonth(int month) { this.month = month; }

    public int getDay() { return day; }

    public void setDay(int day) { this.day = day; }

    public String getScheme() { return scheme; }

    public void setScheme(String scheme) { this.scheme = scheme; }

    public int getSchemeColor() { return schemeColor; }

    public void setSchemeColor(int schemeColor) { this.schemeColor = schemeColor; }

    /** yyyyMMdd: the key of this day in the map given to CalendarView.setSchemeDate. */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}
