/*
 * Wraps one GregorianCalendar, mCalendar, so reminder code can read and write date and time fields
 * in a chosen time zone. The constructors pick the zone (the default zone, a zone id or a TimeZone
 * object) or clone another instance. Setters change mCalendar in place and getters read it back.
 * The numeric field arguments are the standard Calendar constants: 0 ERA, 1 YEAR, 2 MONTH, 5
 * DAY_OF_MONTH, 11 HOUR_OF_DAY, 12 MINUTE, 13 SECOND and 14 MILLISECOND.
 */
package com.hihonor.notes.reminder;

import android.os.Bundle;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class AdjustTimeUtils {
    private static final int HOUR_MILLIS = 3600000;
    private static final int MINUTE_MILLIS = 60000;
    private static final int SECOND_MILLIS = 1000;
    /**
     * Holds all of the instance's state. The copy constructor and set(AdjustTimeUtils) clone it,
     * so two instances never share one calendar.
     */
    GregorianCalendar mCalendar = null;

    public AdjustTimeUtils() {
        this(TimeZone.getDefault().getID());
    }

    /**
     * Ignores mCalendar and its zone, because epoch milliseconds are the same in every time zone.
     */
    public long getCurrentMillis() {
        return new GregorianCalendar().getTimeInMillis();
    }

    public int getHour() {
        return this.mCalendar.get(11);
    }

    public int getMinute() {
        return this.mCalendar.get(12);
    }

    public int getMonth() {
        // MONTH is zero-based, so January returns 0 and December returns 11.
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
        // ERA 0 is BC, so any BC date reports year 0 instead of a positive year number.
        if (this.mCalendar.get(0) == 0) {
            return 0;
        }
        return this.mCalendar.get(1);
    }

    public void set(long timeInMillis) {
        // -1 acts as a "no time" marker and leaves the calendar unchanged.
        if (timeInMillis == -1) {
            return;
        }
        this.mCalendar.setTimeInMillis(timeInMillis);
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

    public void setSecondMillis(int second) {
        // Field 14 is MILLISECOND, so the argument sets milliseconds, not seconds.
        this.mCalendar.set(14, second);
    }

    public void setToNow() {
        this.mCalendar.setTimeInMillis(System.currentTimeMillis());
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public AdjustTimeUtils(String timeZoneId) {
        this.mCalendar = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
    }

    public void set(AdjustTimeUtils time) {
        this.mCalendar = (GregorianCalendar) time.mCalendar.clone();
    }

    public void set(Bundle bundle) {
        // Seconds are forced to 0, but milliseconds keep their previous value. The month must be
        // zero-based, and a missing key reads as 0.
        this.mCalendar.set(bundle.getInt("year"), bundle.getInt("month"), bundle.getInt("day"), bundle.getInt("hours"), bundle.getInt("minutes"), 0);
    }

    public AdjustTimeUtils(AdjustTimeUtils from) {
        this.mCalendar = (GregorianCalendar) from.mCalendar.clone();
    }

    /**
     * The arguments arrive as day, month, year and are reordered for Calendar.set. Hour and minute
     * are kept.
     */
    public void set(int monthDay, int month, int year) {
        this.mCalendar.set(year, month, monthDay);
    }

    public AdjustTimeUtils(TimeZone timezone) {
        this.mCalendar = new GregorianCalendar(timezone);
    }
}
