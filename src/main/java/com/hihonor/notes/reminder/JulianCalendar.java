package com.hihonor.notes.reminder;

import android.icu.util.Calendar;
import android.icu.util.GregorianCalendar;

public class JulianCalendar extends GregorianCalendar {
    /**
     * Day counts per month, indexed by the zero-based Calendar month.
     */
    private int[] monthArrayCommonYears = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private int[] monthArrayLeapYears = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public JulianCalendar() {
    }

    public int getJulianDay() {
        return getJulianDay(getYear(), getMonth() + 1, getMonthDay());
    }

    public int getMonth() {
        return get(Calendar.MONTH);
    }

    public int getMonthDay() {
        return get(Calendar.DATE);
    }

    /**
     * Return the day of week as a number in the range:<br>
     * SUNDAY = 0, MONDAY = 1, ..., SATURDAY = 6
     *
     * @return day of week as a number in the range 0 - 6
     */
    public int getWeekDay() {
        return get(DAY_OF_WEEK) - 1;
    }

    public int getYear() {
        if (get(Calendar.ERA) == GregorianCalendar.BC) {
            // In BC the astronomical year is returned: 1 BC is 0, 2 BC is -1.
            return 1 - get(Calendar.YEAR);
        } else {
            return get(Calendar.YEAR);
        }
    }

    public void setJulianDay(int W) {
        int Y, M, B, C, D, X;
        int U, V; /* working variables */
        int year, month, mday;

        // 2299161 is the first Gregorian day, 1582-10-15. From this day on, the dropped century
        // leap days are added back before the shared Julian conversion.
        if (W >= 2299161) {
            // This is a Gregorian Julian Day Number
            X = (int) ((W - 1867216.25) / 36524.25);
            B = W + X + 1 - X / 4;
        } else {
            // This is a Julian Day Number
            B = W;
        }
        C = B + 1524;
        D = (int) ((C - 122.1) / 365.25);
        U = (int) (365.25 * D); /* (value used twice so calc just once) */
        V = (int) ((C - U) / 30.601);
        mday = C - U - (int) (30.601 * V);

        // Months are counted from March here: V of 14 or 15 means January or February of the next
        // year.
        if (V > 13) {
            M = V - 13;
            Y = D - 4715;
        } else {
            M = V - 1;
            Y = D - 4716;
        }
        year = Y;
        // The value is made zero-based for Calendar.set.
        month = M - 1;
        set(year, month, mday, 0, 0, 0);
    }

    /**
     * The day is clamped to the new month's length first, so Jan 31 becomes Feb 28 or 29 instead
     * of rolling into March. The leap check uses the current year.
     */
    public void setMonth(int month) {
        //Adjust the day of the month so that it is
        //valid for the new month.
        int[] monthArray = isLeapYear(get(Calendar.YEAR)) ? monthArrayLeapYears :
                monthArrayCommonYears; 
        if (month >= 0 && month <= 11) {
            int mday = get(Calendar.DATE);
            if (mday > monthArray[month]) {
                set(Calendar.DATE, monthArray[month]);
            }
        }
        set(Calendar.MONTH, month);
    }

    public void setMonthDay(int mday) {
        set(Calendar.DATE, mday);
    }

    /**
     * Month is 1..12. January and February count as months 13 and 14 of the year before, so the
     * leap day falls at the end of the year.
     */
    public static int getJulianDay(int year, int month, int mday) {
        int J, K, jgc;

        if (month <= 2) {
            int monthReset = 12;
            month += monthReset;
            year -= 1;
        }

        // Note: integer division is intended.
        jgc = year * 372 + month * 31 + mday;
        if (jgc >= 588829) { // 1582/10/15
            int base4 = 2;
            int base100 = 100;
            int base400 = 400;
            // This is the Gregorian century fix. For year 2000 it gives 2-20+5=-13.
            J = base4 - year / base100 + year / base400;
        } else {
            J = 0;
        }

        int yearAdd = 4716;
        int monthAdd = 1;
        year += yearAdd;
        month += monthAdd;
        // The small added fractions guard against floating-point rounding before truncation.
        K = (int) ((int) (year * 365.25 + 0.01) + (int) (month * 30.60001) + (mday + 0.500011574) + J - 1524.5);
        return K;
    }
}
