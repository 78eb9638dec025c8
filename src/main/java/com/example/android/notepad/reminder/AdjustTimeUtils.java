/*
 * Wraps one GregorianCalendar so date and time parts can be read and set field by field, in a
 * chosen time zone. The constructors pick that zone by ID, by TimeZone object or by the default
 * zone. The copy constructor and set(AdjustTimeUtils) clone the other calendar, so changes to a
 * copy never reach the source.
 */
package com.example.android.notepad.reminder;

import android.os.Bundle;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class AdjustTimeUtils {
    private static final int HOUR_MILLIS = 3600000;
    private static final int MINUTE_MILLIS = 60000;
    private static final int SECOND_MILLIS = 1000;
    GregorianCalendar mCalendar;

    public long getCurrentMillis() {
        // Reads the current time from a new calendar and ignores mCalendar and its settings.
        return new GregorianCalendar().getTimeInMillis();
    }

    public int getHour() {
        // 11 is Calendar.HOUR_OF_DAY, so the range is 0–23.
        return this.mCalendar.get(11);
    }

    public int getMinute() {
        return this.mCalendar.get(12);
    }

    public int getMonth() {
        // Calendar.MONTH is zero-based: 0 is January and 11 is December.
        return this.mCalendar.get(2);
    }

    public int getMonthDay() {
        return this.mCalendar.get(5);
    }

    public long getTimeInMillis() {
        return this.mCalendar.getTimeInMillis();
    }

    public TimeZone getTimeZone() {
        return this.mCalendar.getTimeZone();
    }

    public int getYear() {
        // Era 0 is GregorianCalendar.BC, so any BC date reports year 0 instead of its year number.
        if (this.mCalendar.get(0) == 0) {
            return 0;
        }
        return this.mCalendar.get(1);
    }

    /**
     * Arguments come day-first but are passed to the calendar year-first; month stays zero-based,
     * and hour and minute are kept.
     */
    public void set(int monthDay, int month, int year) {
        this.mCalendar.set(year, month, monthDay);
    }

    public void set(long millis) {
        // -1 is treated as "no time" and leaves the calendar unchanged.
        if (millis == -1) {
            return;
        }
        this.mCalendar.setTimeInMillis(millis);
    }

    public void set(AdjustTimeUtils timeZone) {
        this.mCalendar = (GregorianCalendar) timeZone.mCalendar.clone();
    }

    public void set(Bundle bundle) {
        // Missing keys read as 0 through Bundle.getInt. Seconds become 0, but milliseconds are not
        // reset and keep their previous value.
        this.mCalendar.set(bundle.getInt("year"), bundle.getInt("month"), bundle.getInt("day"), bundle.getInt("hours"), bundle.getInt("minutes"), 0);
    }

    public void setHour(int hour) {
        this.mCalendar.set(11, hour);
    }

    public void setMinute(int minute) {
        this.mCalendar.set(12, minute);
    }

    public void setMonthDay(int monthDay) {
        this.mCalendar.set(5, monthDay);
    }

    public void setSecond(int second) {
        this.mCalendar.set(13, second);
    }

    public void setSecondMillis(int secondMills) {
        this.mCalendar.set(14, secondMills);
    }

    public void setToNow() {
        this.mCalendar.setTimeInMillis(System.currentTimeMillis());
    }

    public AdjustTimeUtils(AdjustTimeUtils timeZone) {
        this.mCalendar = null;
        this.mCalendar = (GregorianCalendar) timeZone.mCalendar.clone();
    }

    public AdjustTimeUtils(String tz) {
        this.mCalendar = null;
        // TimeZone.getTimeZone falls back to GMT for an unrecognised ID rather than failing.
        this.mCalendar = new GregorianCalendar(TimeZone.getTimeZone(tz));
    }

    public AdjustTimeUtils() {
        this(TimeZone.getDefault().getID());
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public AdjustTimeUtils(TimeZone timeZone) {
        this.mCalendar = null;
        this.mCalendar = new GregorianCalendar(timeZone);
    }
}
