package com.hihonor.uikit.hwdatepicker.utils;

/**
 * All the constants used in the component.
 */

public class HwConstants {
    /**
     * middle index of spinner
     */
    public static final int SELECTOR_MIDDLE_ITEM_INDEX = 2;

    /**
     * Minimum year range
     */
    public static final int LUNAR_YEAR_MIN = 1900;

    /**
     * Maximum year range
     */
    public static final int LUNAR_YEAR_MAX = 2100;

    /**
     * Maximum length of the lunar month string
     */
    public static final int LUNAR_MONTH_MAX_LENGTH = 3;

    /**
     * Default array length
     */
    public static final int ARRAY_DEFAULT_LEN = 10;

    /**
     * Special processing
     */
    public static final String LUNAR_RUN = "闰";

    /**
     * Special processing
     */
    public static final String YEAR_END_LINE = "-- --";

    /**
     * Dividing line tags under the table are used to distinguish leap year and non leap year
     */
    public static final String INDEX_LINE = "_";

    /**
     * The first month of the lunar calendar
     */
    public static final int FIRST_IN_LUNARMONTH = 1;

    /**
     * Second month of the Lunar Calendar
     */
    public static final int SECOND_IN_LUNARMONTH = 2;

    /**
     * Number of months in a Gregorian year
     */
    public static final int MONTH_OF_WESTERN_YEAR = 12;

    /**
     * Reference year of the lunar table
     */
    public static final int LUNAR_YEAR_TABLE_MIN = 1898;

    /**
     * About the maximum number of days in a month
     */
    public static final int MAX_DAYS_OF_MONTH = 31;

    /**
     * About the maximum index of the month
     */
    public static final int MAX_MONTH_INDEX = 11;

    /**
     * About the maximum index of the month
     */
    public static final int MONTH_MAX_INDEX = 11;

    /**
     * Default enabled state
     */
    public static final boolean IS_DEFAULT_ENABLED_STATE = true;

    /**
     * Lunar day characters
     */
    public static final String LUNAR_DAY_TWEENTY_NINE = "廿九";

    /**
     * Lunar day characters
     */
    public static final String LUNAR_DAY_THIRTY = "三十";

    /**
     * Default date format
     */
    public static final String DATE_FORMAT = "MM/dd/yyyy";

    /**
     * Year spinnerWidthWeight
     */
    public static final int YEAR_SPINNER_WIDTH_WEIGHT = 4;

    /**
     * Other Spinner Width Weight
     */
    public static final int OTHER_SPINNER_WIDTH_WEIGHT = 3;

    /**
     * 1989 locations
     */
    public static final int INDEX_LUNAR1989_11 = 11;

    /**
     * 1989 locations
     */
    public static final int INDEX_LUNAR1989_12 = 12;

    /**
     * 1989 locations
     */
    public static final int INDEX_LUNAR1989_12_30 = 28;

    /**
     * Long press interval in milliseconds
     */
    public static final int LONG_PRESS_MILLISEC = 100;

    /**
     * Constructor
     */
    private HwConstants() {
    }
}
