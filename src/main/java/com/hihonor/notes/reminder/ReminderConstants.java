/*
 * Shared constants for the reminder calendar: the week-start setting, spring animation values for
 * snap-back and page turns, the year range, grid sizes and alpha levels.
 */
package com.hihonor.notes.reminder;

public class ReminderConstants {

    public static final String FIRST_DAY_OF_WEEK = "first_day_of_week";

    /**
     * When the week-start setting equals this value, ReminderUtils.getFirstDayOfWeek keeps the
     * locale default.
     */
    public static final String WEEK_START_DEFAULT = "-1";

    public static final float SPRING_BACK_DAMPING = 30f;

    public static final float SPRING_BACK_RIGIDITY = 228f;

    public static final float TURN_PAGE_DAMPING = 26f;

    public static final float TURN_PAGE_RIGIDITY = 228f;

    public static final float TURN_PAGE_MINMUM_SNAP_VELOCITY = 1220f;

    public static final int MIN_YEAR = 1;

    public static final int MAX_YEAR = 5000;

    public static final int COLUMN_MAX_NUM = 7;

    public static final int DAY_COUNT_OF_WEEK = 7;

    /**
     * 51 is 20% of the 255 full alpha.
     */
    public static final int TWENTY_PERCENT_ALPHA = 51;

    public static final int ONE_HUNDRED_PERCENT_ALPHA = 255;

    public static final float SPRING_BACK_OFFSET = 0.5f;

}
