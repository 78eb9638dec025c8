package com.hihonor.baselib.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time texts of notes, to-dos and reminders, and the day checks they are chosen by.
 */
public class DateFormatUtils {
    /**
     * A deleted note stays in the recycle bin for this many days.
     */
    private static final int RECYCLE_DAYS = 30;

    private static final int HOURS_PER_DAY = 24;

    private static final long MILLIS_PER_MINUTE = 60 * 1000L;

    private static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;

    private static final int FLAGS_TIME = DateUtils.FORMAT_SHOW_TIME;

    private static final int FLAGS_DATE_NO_YEAR = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
            | DateUtils.FORMAT_ABBREV_MONTH;

    private static final int FLAGS_DATE_WITH_YEAR = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
            | DateUtils.FORMAT_ABBREV_MONTH;

    private DateFormatUtils() {
    }

    /**
     * The time in the framework's format for these {@link DateUtils} flags; "" without a context.
     */
    public static String formatDateTime(Context context, long millis, int flags) {
        if (context == null) {
            return "";
        }
        return DateUtils.formatDateTime(context, millis, flags);
    }

    public static String formatDate(Context context, long millis, int flags) {
        return formatDateTime(context, millis, flags);
    }

    /**
     * The date of a time given as text in milliseconds, in the default locale's medium format;
     * "" for no text, and the text itself when it is no number.
     */
    public static String formatDate(String millisText) {
        if (millisText == null || millisText.trim().isEmpty()) {
            return "";
        }
        try {
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(Long.parseLong(millisText.trim())));
        } catch (NumberFormatException e) {
            return millisText;
        }
    }

    /**
     * The time a list shows for a note: the time of day for today, else the date, with the year
     * only when it is not this year.
     */
    public static String formatTime(Context context, long millis, boolean isDeleted) {
        if (isToday(millis)) {
            return formatDateTime(context, millis, FLAGS_TIME);
        }
        return formatDateTime(context, millis, isThisYear(millis) ? FLAGS_DATE_NO_YEAR : FLAGS_DATE_WITH_YEAR);
    }

    public static String formatNoteTime(Context context, long millis, boolean isDeleted) {
        return formatTime(context, millis, isDeleted);
    }

    /**
     * deleteFlag 1 marks a note in the recycle bin.
     */
    public static String formatNoteTime(Context context, long millis, int deleteFlag) {
        return formatTime(context, millis, deleteFlag == 1);
    }

    public static String formatDateText(Context context, long millis, boolean isDeleted) {
        return formatTime(context, millis, isDeleted);
    }

    /**
     * Whole minutes from the timestamp to now; negative for a time in the future.
     */
    public static long getMinutesAgo(long timestamp) {
        return (System.currentTimeMillis() - timestamp) / MILLIS_PER_MINUTE;
    }

    /**
     * {days, hours} left of the recycle-bin time of a note deleted at deleteTime; a deleteTime in
     * the future leaves the whole time.
     */
    public static int[] getRemainDayAndHour(long deleteTime) {
        long passed = System.currentTimeMillis() - deleteTime;
        long leftHours = (long) RECYCLE_DAYS * HOURS_PER_DAY;
        if (passed > 0) {
            leftHours = Math.max(0, leftHours - passed / MILLIS_PER_HOUR);
        }
        return new int[] {(int) (leftHours / HOURS_PER_DAY), (int) (leftHours % HOURS_PER_DAY)};
    }

    public static boolean isToday(long millis) {
        return DateUtils.isToday(millis);
    }

    public static boolean isYesterday(long millis) {
        return DateUtils.isToday(millis + DateUtils.DAY_IN_MILLIS);
    }

    public static boolean isTomorrow(long millis) {
        return DateUtils.isToday(millis - DateUtils.DAY_IN_MILLIS);
    }

    public static boolean isThisYear(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == time.get(Calendar.YEAR);
    }

    /**
     * A reminder time that has already passed.
     */
    public static boolean isExpired(long millis) {
        return millis < System.currentTimeMillis();
    }

    /**
     * A reminder time that is set and still to come.
     */
    public static boolean isValidTime(long millis) {
        return millis > 0 && !isExpired(millis);
    }
}
