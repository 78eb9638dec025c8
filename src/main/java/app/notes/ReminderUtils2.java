/*
 * Computes when a repeating reminder should fire next, and reads its repeat type from JSON.
 * getNextReminderTime dispatches on the repeat type: 1 and 2 add a fixed day or week in
 * milliseconds, and 3 and 4 step a Calendar by month or year, using helpers that keep the day of
 * month valid. Each path steps forward from the original time until the result is no earlier than
 * the current clock, and always takes at least one step. getRepeatType gets the type by parsing
 * the data1 value out of a JSON string.
 */
package app.notes;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.notes.alerts.TaskData2Entity;

import logging2.NotePadLog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ReminderUtils2 {

    // months using DAY_OF_MONTH is 31 day
    private static final String[] LONG_MONTHS = {"1", "3", "5", "7", "8", "10", "12"};

    /**
     * Returns a zero time unchanged. Days 1 to 28 exist in every month, so a plain month add is
     * enough; days 29, 30 and 31 use helpers that skip months lacking that day. Each helper
     * changes cal itself, so each loop pass moves one more valid month ahead.
     */
    private static long getNextMonthTime(long originTime) {
        if (originTime == 0) {
            NotePadLog.error("ReminderUtils", "Get next destination month the original time is zero.");
            return originTime;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(originTime);
        long nextRepeatTimeInMillis;
        int destDay = cal.get(Calendar.DAY_OF_MONTH);
        if (destDay > 0 && destDay < 29) {
            do {
                nextRepeatTimeInMillis = addOneMonth(cal);
            } while (nextRepeatTimeInMillis < System.currentTimeMillis());
            return nextRepeatTimeInMillis;
        } else if (destDay == 29) {
            do {
                nextRepeatTimeInMillis = setToNextMonthFor29(cal);
            } while (nextRepeatTimeInMillis < System.currentTimeMillis());
            return nextRepeatTimeInMillis;
        } else if (destDay == 30) {
            do {
                nextRepeatTimeInMillis = setToNextMonthFor30(cal);
            } while (nextRepeatTimeInMillis < System.currentTimeMillis());
            return nextRepeatTimeInMillis;
        } else {
            do {
                nextRepeatTimeInMillis = setToNextLongMonth(cal);
            } while (nextRepeatTimeInMillis < System.currentTimeMillis());
            return nextRepeatTimeInMillis;
        }
    }

    /**
     * A February 29 date jumps to the next leap year; any other date adds whole years. Either way
     * it repeats until the result reaches the current time.
     */
    private static long getNextYearTime(long originTime) {
        if (originTime == 0) {
            NotePadLog.error("ReminderUtils", "Get next destination year the original time is zero.");
            return originTime;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(originTime);
        long nextRepeatTimeInMillis;
        int destMonth = cal.get(Calendar.MONTH) + 1;
        int destDay = cal.get(Calendar.DAY_OF_MONTH);
        if (destMonth == 2 && destDay == 29) {
            do {
                nextRepeatTimeInMillis = setToNextLeapYear(cal);
            } while (nextRepeatTimeInMillis < System.currentTimeMillis());
            return nextRepeatTimeInMillis;
        }

        do {
            nextRepeatTimeInMillis = addOneYear(cal);
        } while (nextRepeatTimeInMillis < System.currentTimeMillis());
        return nextRepeatTimeInMillis;

    }

    /**
     * The search starts at the following year, so 2024 finds 2028 and the result is always a later
     * leap year.
     */
    private static long setToNextLeapYear(Calendar cal) {
        cal.set(Calendar.YEAR, findNextLeapYear(cal.get(Calendar.YEAR) + 1));
        return cal.getTimeInMillis();
    }

    private static boolean isLeapYear(int year) {
        // && binds tighter than ||, which gives the Gregorian rule: 2024 is leap, 1900 is not, and
        // 2000 is.
        return (year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0);
    }

    private static int findNextLeapYear(int nextYear) {
        while (!isLeapYear(nextYear)) {
            nextYear++;
        }
        return nextYear;
    }

    private static long addOneYear(Calendar cal) {
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1);
        return cal.getTimeInMillis();
    }

    /**
     * MONTH is zero-based, so adding 2 gives the one-based number of the next month. For January
     * 29, 2023, MONTH 0 gives destMonth 2; 2023 is not leap, so it becomes 3 and MONTH is set to
     * 2, giving March 29. For December, MONTH 12 rolls into January of the next year because the
     * default Calendar is lenient.
     */
    private static long setToNextMonthFor29(Calendar cal) {
        long nextRepeatTimeInMillis;
        int destMonth = cal.get(Calendar.MONTH);
        destMonth = destMonth + 2;
        if (destMonth == 2 && !isLeapYear(cal.get(Calendar.YEAR))) {
            destMonth++;
        }
        cal.set(Calendar.MONTH, destMonth - 1);
        nextRepeatTimeInMillis = cal.getTimeInMillis();
        return nextRepeatTimeInMillis;
    }

    // settings to next longer month
    private static long setToNextLongMonth(Calendar cal) {
        long nextRepeatTimeInMillis;
        int destMonth = cal.get(Calendar.MONTH);
        destMonth = destMonth + 2;
        // Walks up from the next month until it reaches one with 31 days; December gives 12 % 12
        // == 0, which matches no entry, so the break stops there. January 31 skips 2, matches 3
        // and becomes March 31. October 31 passes 11, breaks at 12 and becomes December 31.
        // December 31 gives 13, whose remainder 1 matches, so MONTH 12 rolls over to January 31 of
        // the next year.
        while (!Arrays.asList(LONG_MONTHS).contains(String.valueOf(destMonth % 12))) {
            if ((destMonth % 12) == 0) {
                break;
            }
            destMonth++;
        }
        destMonth--;
        cal.set(Calendar.MONTH, destMonth);
        nextRepeatTimeInMillis = cal.getTimeInMillis();
        return nextRepeatTimeInMillis;
    }

    /**
     * Every month except February has a 30th, so only February is skipped: January 30 moves to
     * March 30, and any other month moves to the next one.
     */
    private static long setToNextMonthFor30(Calendar cal) {
        long nextRepeatTimeInMillis;
        int destMonth = cal.get(Calendar.MONTH);
        destMonth = destMonth + 2;
        if (destMonth == 2) {
            destMonth++;
        }
        destMonth--;
        cal.set(Calendar.MONTH, destMonth);
        nextRepeatTimeInMillis = cal.getTimeInMillis();
        return nextRepeatTimeInMillis;
    }

    /**
     * Used only for days 1 to 28, which every month has, so the day never rolls over.
     */
    private static long addOneMonth(Calendar cal) {
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
        return cal.getTimeInMillis();
    }


    /**
     * Returns 0 when the repeat type or time is 0, and the original time unchanged for an unknown
     * type. Daily steps are 86,400,000 ms and weekly steps 604,800,000 ms; both fit in int
     * arithmetic before widening to long.
     */
    public static long getNextReminderTime(int repeatType, long originTime) {
        NotePadLog.info("ReminderUtils", "Get next reminder time.");
        long distance;
        if (repeatType == 0 || originTime == 0) {
            NotePadLog.error("ReminderUtils", "Get next reminder time occur exception.");
            return 0;
        }
        switch (repeatType) {
            case 1:
                distance = 24 * 60 * 60 * 1000;
                break;
            case 2:
                distance = 7 * 24 * 60 * 60 * 1000;
                break;
            case 3:
                return getNextMonthTime(originTime);
            case 4:
                return getNextYearTime(originTime);
            default:
                NotePadLog.error("ReminderUtils", "Get next reminder time default type.");
                return originTime;
        }
        return addIntervalUntilFuture(distance, originTime);
    }

    /**
     * Always adds at least once. An origin two and a half days ago with a daily step gets three
     * days added and lands half a day ahead.
     */
    private static long addIntervalUntilFuture(long distance, long time) {
        long repeatTime = time;
        do {
            repeatTime += distance;
        } while (repeatTime < System.currentTimeMillis());

        return repeatTime;

    }


    /**
     * Null or empty input, unparsable JSON, a data1 of "0" and a data1 that is not an integer all
     * give 0; otherwise data1 is returned as an int. A null data1 also gives 0, because
     * Integer.parseInt throws NumberFormatException for null.
     */
    public static int getRepeatType(String data2) {
        if (TextUtils.isEmpty(data2)) {
            return 0;
        }
        TaskData2Entity entity = null;
        try {
            entity = new Gson().fromJson(data2, TaskData2Entity.class);
        } catch (JsonSyntaxException e) {
            NotePadLog.error("ReminderUtils", "getRepeatType JsonSyntaxException : data2 is format failed");
        }
        int result = 0;
        if (entity != null && !TextUtils.equals(entity.getData1(), "0")) {
            try {
                result = Integer.parseInt(entity.getData1());
            } catch (NumberFormatException e) {
                NotePadLog.error("ReminderUtils", "NumberFormatException : data2 is format failed");
            }
        }
        return result;
    }

}
