/*
 * Shows a three-wheel year, month and day picker built on HwAdvancedNumberPicker and holds the
 * selected date in a GregorianCalendar. Every wheel shares one value listener: it copies the
 * current date into a scratch calendar, applies the wheel's step or wrap, writes the result back
 * clamped to the min/max range, rebuilds each wheel's range and labels, then tells the listeners.
 * The constructor must build the locale calendars and month labels before the wheels are set up,
 * and it sets the date range before the first init. Saved state keeps only year, month and day,
 * and restores them through the same setDate and updateSpinners path.
 */
package com.hihonor.notes.reminder;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwCardLinearLayout;
import com.hihonor.uikit.hwdatepicker.utils.HwDatePickerUtils;
import com.hihonor.uikit.hwdatepicker.utils.HwICU;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * MonthPicker
 *
 */

public class MonthPicker extends LinearLayout {
    /**
     * Appended after the separator as padding in the accessibility suffix built by
     * notifyDateChanged.
     */
    private static final String BLOCK_STRING = "  ";

    private static final String EMPTY_STRING = "";

    private static final int MIDDLE_TO_OUTER_GAP = 2;

    private static final int MINUS_ONE_NUM = -1;

    private static final String REGEX_STRING = ", ";

    private static final String TAG = "MonthPicker";

    /**
     * Year of the system date when initDates ran.
     */
    private int mCurrentYear;
    private GregorianCalendar mCurrentDate;
    private Locale mCurrentLocale;
    private HwAdvancedNumberPicker mDaySpinner;
    /**
     * Returned by getDayOfMonth in place of the calendar day when mIsSelectYear is false.
     */
    private int mDayDisplayValueIndex;
    private GregorianCalendar mMaxDate;
    private GregorianCalendar mMinDate;
    /**
     * Returned by getMonth in place of the calendar month when mIsSelectYear is false.
     */
    private int mMonthDisplayValueIndex;
    protected HwAdvancedNumberPicker mMonthSpinner;
    /**
     * Localized labels for days 1 to 31, indexed from zero, so day d is at index d - 1.
     */
    private String[] mShortMonthDays;
    /**
     * Abbreviated month names, indexed by Calendar month number, rebuilt whenever the locale
     * changes.
     */
    private String[] mShortMonths;
    private LinearLayout mSpinners;
    /**
     * Scratch calendar used to work out a candidate date before it is copied into mCurrentDate; it
     * also carries the limits in setMinDate and setMaxDate.
     */
    private GregorianCalendar mTempDate;
    protected HwAdvancedNumberPicker mYearSpinner;
    private Context mContext;
    /**
     * Months in a year for the locale calendar, which sets the month wheel's top index and the
     * length of mShortMonths.
     */
    private int mNumberOfMonths;
    private LinearLayout mSpinnersLayout;
    private OnDateChangedListener mOnDateChangedListener;
    private OnMonthChangeListener mOnMonthChangeListener;
    /**
     * Chooses whether the date text includes the year and whether the getters read the calendar or
     * the stored display indexes.
     */
    private boolean mIsSelectYear;
    private boolean mIsEnabled;
    private int mEndYear;

    /**
     * OnDateChangedListener
     *
     */
    public interface OnDateChangedListener {
        /**
         * Receives the date after each wheel change or updateDate call; newCalendar is the
         * picker's own mCurrentDate instance.
         */
        void onDateChanged(
                MonthPicker view, int year, int monthOfYear, int dayOfMonth, GregorianCalendar newCalendar);
    }

    /**
     * OnMonthChangeListener
     *
     */
    public interface OnMonthChangeListener {
        /**
         * Called after each wheel change, even when the change was to the day or the year.
         */
        void onMonthChange(GregorianCalendar newCalendar);
    }

    /**
     * Constructors
     *
     * @param context
     */
    public MonthPicker(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public MonthPicker(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwDatePickerStyle);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public MonthPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped with the picker theme before super runs, so the styled attributes
        // and the inflated layout resolve against that theme.
        super(wrapContext(context, defStyleAttr), attrs, defStyleAttr);
        mEndYear = 2100;
        mIsEnabled = true;
        mIsSelectYear = true;
        mContext = getContext().getApplicationContext();
        mMonthDisplayValueIndex = 0;
        mDayDisplayValueIndex = 0;
        // Must run first: it creates all four calendars and the month labels that initSpinners and
        // initDates read.
        setCurrentLocale(Locale.getDefault());

        // Inflates the layout into this view, so the later findViewById calls can find the wheels.
        initRes(context);
        initSpinners();
        setDateChangeListener();
        if (HwDatePickerUtils.isChineseRegion(mContext)) {
            mYearSpinner.addEndDescription(getResources().getString(R.string.year_view), true);
        }
        setSpinnersShown();

        TypedArray typedArray = super.getContext().obtainStyledAttributes(
                attrs, com.hihonor.uikit.hwdatepicker.R.styleable.HwDatePicker, defStyleAttr,
                R.style.Widget_Magic_HwDatePicker);
        if (mSpinners instanceof HwCardLinearLayout) {
            ((HwCardLinearLayout) mSpinners).setSceneType(3);
        }
        typedArray.recycle();
        // Sets the range to year 1 through 5000, then moves the selection to today and fills the
        // wheels.
        initDates();
        setColorChangeListener();
        try {
            // For language codes containing ar, fa or iw, the wheel order from the layout is kept;
            // any other locale is reordered to follow its date pattern.
            if (!Locale.getDefault().getLanguage().contains("ar")
                    && !Locale.getDefault().getLanguage().contains("fa")
                    && !Locale.getDefault().getLanguage().contains("iw")) {
                reorderSpinners();
            }
        } catch (IllegalArgumentException e) {
            HnLogger.error(TAG, "Exception catched");
        }
        // Applies heights and weights last, because reorderSpinners may have detached and re-added
        // the wheels.
        setOrientationLayout();
    }

    private static Context wrapContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HwDatePicker);
    }

    /**
     * Returns a calendar in the given locale. A null input gives the current time; otherwise a new
     * calendar gets the same instant, so the date survives a locale change.
     */
    private GregorianCalendar getCalendarForLocale(GregorianCalendar calendar, Locale locale) {
        if (calendar == null) {
            calendar = new GregorianCalendar(locale);
            return calendar;
        } else {
            long currentTimeMillis = calendar.getTimeInMillis();
            GregorianCalendar temporaryCalendar = new GregorianCalendar(locale);
            temporaryCalendar.setTimeInMillis(currentTimeMillis);
            return temporaryCalendar;
        }
    }

    private String getShowString() {
        // Both branches show the date; the year is added only when the picker selects a year.
        int flag = mIsSelectYear ? DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
        return DateUtils.formatDateTime(mContext, mCurrentDate.getTimeInMillis(), flag);
    }

    /**
     * Clamps mCurrentDate into [mMinDate, mMaxDate] by copying the limit's instant. A date within
     * range is only logged.
     */
    private void handleOutOfBoundsDate() {
        if (mCurrentDate.before(mMinDate)) {
            mCurrentDate.setTimeInMillis(mMinDate.getTimeInMillis());
        } else if (mCurrentDate.after(mMaxDate)) {
            mCurrentDate.setTimeInMillis(mMaxDate.getTimeInMillis());
        } else {
            HnLogger.warning(TAG, "normal date");
        }
    }

    /**
     * Sets the range first so that the init call below clamps today against the final limits; init
     * receives a null listener.
     */
    private void initDates() {
        Calendar Systemcalendar = Calendar.getInstance();
        mCurrentDate.setTimeInMillis(Systemcalendar.getTimeInMillis());
        mCurrentYear = mCurrentDate.get(Calendar.YEAR);
        updateDateLimit();
        init(mCurrentDate.get(Calendar.YEAR), mCurrentDate.get(Calendar.MONTH),
                mCurrentDate.get(Calendar.DAY_OF_MONTH), null);
    }

    private void initRes(Context context) {
        Object inflateService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If the service is not a LayoutInflater, nothing is inflated, and initSpinners then finds
        // null wheels and logs instead of setting them up.
        if (!(inflateService instanceof LayoutInflater)) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) inflateService;
        inflater.inflate(R.layout.month_picker, this, true);
    }

    private void initSpinners() {
        mSpinnersLayout = findViewById(R.id.hwdatepicker_pickers_Layout);
        mSpinners = findViewById(R.id.hwdatepicker_pickers);
        mDaySpinner = findViewById(R.id.hwdatepicker_day);
        mMonthSpinner = findViewById(R.id.hwdatepicker_month);
        mYearSpinner = findViewById(R.id.hwdatepicker_year);
        // When any wheel is missing, the method stops before any setup, and later methods repeat
        // this null check.
        if (mYearSpinner == null || mMonthSpinner == null || mDaySpinner == null) {
            Log.e(TAG, "initSpinners: mYearSpinner or mMonthSpinner or mDaySpinner is null");
            return;
        }
        mDaySpinner.setOnLongPressUpdateInterval(100L);
        mDaySpinner.setMinValue(0);
        mDaySpinner.setSelectorPaintColor(
                mContext.getResources().getColor(R.color.magic_color_text_primary));
        mMonthSpinner.setMinValue(0);
        // Month values are zero-based indexes into mShortMonths, so a 12-month calendar gives 0 to
        // 11.
        mMonthSpinner.setMaxValue(mNumberOfMonths - 1);
        mMonthSpinner.setDisplayedValues(mShortMonths);
        mMonthSpinner.setOnLongPressUpdateInterval(100L);
        mMonthSpinner.setSelectorPaintColor(
                mContext.getResources().getColor(R.color.magic_color_text_primary));
        mYearSpinner.setOnLongPressUpdateInterval(100L);
        mYearSpinner.setSelectorPaintColor(
                mContext.getResources().getColor(R.color.magic_color_text_primary));
        mYearSpinner.setFlingAnnounceType(3);
        mMonthSpinner.setFlingAnnounceType(1);
        mYearSpinner.setBendDirection(1);
        mMonthSpinner.setBendDirection(-1);
        mDaySpinner.setBendDirection(-1);
    }

    /**
     * The argument order is year, day, month; callers must keep it that way.
     */
    private boolean isNewDate(int yearValue, int dayValue, int monthValue) {
        boolean yearChanged = mCurrentDate.get(Calendar.YEAR) != yearValue;
        boolean monthChanged = mCurrentDate.get(Calendar.MONTH) != monthValue;
        boolean dayChanged = mCurrentDate.get(Calendar.DAY_OF_MONTH) != dayValue;
        return yearChanged || monthChanged || dayChanged;
    }

    /**
     * True only for a step from the top value to zero, which is the month wheel wrapping forward.
     */
    private boolean maxToZero(int currentValue, int nextValue, int maxValue) {
        return (currentValue == maxValue) && (nextValue == 0);
    }

    private void notifyDateChanged() {
        // Builds a suffix of the separator, padding and formatted date. Both wheels read it out
        // after their own value.
        String announcedStr = EMPTY_STRING
                + REGEX_STRING
                + BLOCK_STRING
                + getShowString();
        if (mYearSpinner != null) {
            mYearSpinner.setAnnouncedSuffix(announcedStr);
            mYearSpinner.setAccessibilityOptimizationEnabled(true);
        }
        if (mMonthSpinner != null) {
            mMonthSpinner.setAnnouncedSuffix(announcedStr);
            mMonthSpinner.setAccessibilityOptimizationEnabled(true);
        }
        // Sends the getters' values, so year, month and day follow mIsSelectYear in the same way
        // as saved state.
        if (mOnDateChangedListener != null) {
            mOnDateChangedListener.onDateChanged(
                    this, getYear(), getMonth(), getDayOfMonth(), mCurrentDate);
        }
    }

    /**
     * Detaches every wheel and adds them back in the locale's order. For a pattern order of d, M,
     * y this adds day, month, then year.
     */
    private void reorderSpinners() {
        mSpinners.removeAllViews();
        String datePatternFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMMdd");
        char[] datePatternOrder = HwICU.getDateFormatOrder(datePatternFormat);
        // The margin hook gets the first, second and last child. With three wheels those are left,
        // middle and right.
        int spinnerCount = datePatternOrder.length;
        for (char aDatePatternOrder : datePatternOrder) {
            switch (aDatePatternOrder) {
                case 'M':
                    mSpinners.addView(mMonthSpinner);
                    break;
                case 'd':
                    mSpinners.addView(mDaySpinner);
                    break;
                case 'y':
                    mSpinners.addView(mYearSpinner);
                    break;
                default:
                    // Any character other than M, d or y stops the loop here, so the margin hook
                    // below is not called.
                    HnLogger.error(TAG, "reorderSpinners: ");
                    return;
            }
        }
        adjustSpinnerMargin(mSpinners.getChildAt(0),
                mSpinners.getChildAt(1),
                mSpinners.getChildAt(spinnerCount - 1));
    }

    /**
     * No-op hook; subclasses can set margins from the three wheels in display order.
     */
    protected void adjustSpinnerMargin(View mSpinnerL, View mSpinnerM, View mSpinnerR) {
    }

    private void setColorChangeListener() {
        if (mYearSpinner == null || mMonthSpinner == null) {
            Log.e(TAG, "setColorChangeListener: mYearSpinner or mMonthSpinner or mDaySpinner is null");
            return;
        }
        // Registers an empty color listener on the month and year wheels.
        HwAdvancedNumberPicker.OnColorChangeListener changeListener = picker -> {
        };
        mMonthSpinner.setOnColorChangeListener(changeListener);
        mYearSpinner.setOnColorChangeListener(changeListener);
    }

    private void setCurrentLocale(Locale currentLocale) {
        // Comparing with the held locale skips the rebuild when nothing changed; on the first call
        // mCurrentLocale is null, so the rebuild runs.
        if (currentLocale.equals(mCurrentLocale)) {
            return;
        }
        mCurrentLocale = currentLocale;
        mTempDate = getCalendarForLocale(mTempDate, currentLocale);
        mMinDate = getCalendarForLocale(mMinDate, currentLocale);
        mMaxDate = getCalendarForLocale(mMaxDate, currentLocale);
        mCurrentDate = getCalendarForLocale(mCurrentDate, currentLocale);
        mNumberOfMonths = mTempDate.getActualMaximum(Calendar.MONTH) + 1;
        mShortMonths = new String[mNumberOfMonths]; // %b
        // Day 1 is set before each month, so a date such as the 31st does not roll a short month
        // into the next one while labels are built.
        GregorianCalendar shortMonthDaysCalendar = new GregorianCalendar();
        shortMonthDaysCalendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < mNumberOfMonths; i++) { //For January to December
            shortMonthDaysCalendar.set(Calendar.MONTH, i);
            mShortMonths[i] = DateUtils.formatDateTime(mContext,
                    shortMonthDaysCalendar.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
                            | DateUtils.FORMAT_NO_MONTH_DAY
                            | DateUtils.FORMAT_ABBREV_MONTH);

        }
        mShortMonthDays = new String[31]; // %e
        String bestDateTimePattern = DateFormat.getBestDateTimePattern(currentLocale, "d");
        // Day labels come from a copy of mTempDate set to January, which has 31 days, so all 31
        // labels are real dates.
        Object clone = mTempDate.clone();
        if (!(clone instanceof GregorianCalendar)) {
            return;
        }
        shortMonthDaysCalendar = (GregorianCalendar) clone;
        shortMonthDaysCalendar.set(Calendar.MONTH, Calendar.JANUARY);
        for (int i = 0; i < 31; i++) {
            shortMonthDaysCalendar.set(Calendar.DAY_OF_MONTH, i + 1);
            mShortMonthDays[i] = DateFormat.format(bestDateTimePattern, shortMonthDaysCalendar)
                    .toString();
        }
    }

    /**
     * Calendar.set is lenient, so an overflowing day rolls forward, for example 2023, 1, 30
     * becomes March 2; the result is then clamped into range.
     */
    private void setDate(int yearValue, int monthValue, int dayValue) {
        mCurrentDate.set(yearValue, monthValue, dayValue);
        handleOutOfBoundsDate();
    }

    private void setDateChangeListener() {
        // The shared listener applies the change to mTempDate, commits it to mCurrentDate with
        // clamping, rebuilds every wheel's range and labels, and then notifies. This order
        // matters, because the wheel ranges depend on the committed date.
        HwAdvancedNumberPicker.OnValueChangeListener dateChangeListener = (picker, oldVal, newVal) -> {
            valueChange(picker, oldVal, newVal);
            setDate(mTempDate.get(Calendar.YEAR), mTempDate.get(Calendar.MONTH),
                    mTempDate.get(Calendar.DAY_OF_MONTH));
            updateSpinners();
            notifyDateChanged();
            if (mOnMonthChangeListener != null) {
                mOnMonthChangeListener.onMonthChange(mCurrentDate);
            }
        };
        // The listener is built first but only attached when all three wheels exist.
        if (mYearSpinner == null || mMonthSpinner == null || mDaySpinner == null) {
            Log.e(TAG, "setDateChangeListener: mYearSpinner or mMonthSpinner or mDaySpinner is null");
            return;
        }
        mDaySpinner.setOnValueChangedListener(dateChangeListener);
        mMonthSpinner.setOnValueChangedListener(dateChangeListener);
        mYearSpinner.setOnValueChangedListener(dateChangeListener);
    }

    /**
     * mTempDate already holds the limit when updateSpinners runs, and valueChange later resets it
     * from mCurrentDate before reading it.
     */
    private void setMaxDate(long maxDateTime) {
        mTempDate.setTimeInMillis(maxDateTime);
        mMaxDate.setTimeInMillis(maxDateTime);
        handleOutOfBoundsDate();
        updateSpinners();
    }

    private void setMinDate(long minDateTime) {
        mTempDate.setTimeInMillis(minDateTime);
        mMinDate.setTimeInMillis(minDateTime);
        handleOutOfBoundsDate();
        updateSpinners();
    }

    private void setOrientationLayout() {
        Resources resources = mContext.getResources();
        boolean isLandScape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Landscape or multi-window mode uses the land height dimension; any other case uses the
        // normal height.
        int spinnerHeight = (int) ((HwDatePickerUtils.isAppInMultiWindow(mContext) || isLandScape)
                ? resources.getDimension(R.dimen.hwdatepicker_spinner_height_land)
                : resources.getDimension(R.dimen.hwdatepicker_spinner_height));
        LayoutParams parentParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        parentParams.setMargins(0, 0, 0, 0);
        mSpinnersLayout.setLayoutParams(parentParams);
        LayoutParams yearParams = new LayoutParams(0, spinnerHeight);
        // With weights 4, 3 and 3 over zero widths, the year wheel gets four tenths of the row and
        // month and day get three tenths each.
        yearParams.weight = 4.0f;
        // Month and day share this single LayoutParams object.
        LayoutParams normalParams = new LayoutParams(0, spinnerHeight);
        normalParams.weight = 3.0f;
        if (mYearSpinner == null || mMonthSpinner == null || mDaySpinner == null) {
            Log.e(TAG, "setOrientationLayout: mYearSpinner or mMonthSpinner or mDaySpinner is null");
            return;
        }
        mYearSpinner.setLayoutParams(yearParams);
        mMonthSpinner.setLayoutParams(normalParams);
        mDaySpinner.setLayoutParams(normalParams);
        updateSpinners();
    }

    /**
     * Picks the day and month ranges by where the current date sits. In the minimum's year and
     * month, earlier months and wrapping are cut off; in the maximum's year and month, later
     * months are cut off. Otherwise the full January to December range wraps.
     */
    private void setSpinnersWestern() {
        if (mMonthSpinner == null || mDaySpinner == null) {
            Log.e(TAG, "setSpinnersWestern: mMonthSpinner or mDaySpinner is null");
            return;
        }
        int curYear = mCurrentDate.get(Calendar.YEAR);
        int curMonth = mCurrentDate.get(Calendar.MONTH);
        int curDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);
        if (curYear == mMinDate.get(Calendar.YEAR)
                && curMonth == mMinDate.get(Calendar.MONTH)) {
            updateWesternMin(curDay);
        } else if (curYear == mMaxDate.get(Calendar.YEAR)
                && curMonth == mMaxDate.get(Calendar.MONTH)) {
            updateWesternMax(curDay);
        } else {
            updateWesternNormal();
        }
        // The month labels are the slice of mShortMonths that lies in the wheel's current range.
        // In the max month, range 0 to curMonth gives curMonth + 1 labels.
        String[] monthValues = Arrays.copyOfRange(mShortMonths,
                mMonthSpinner.getMinValue(),
                mMonthSpinner.getMaxValue() + 1);
        // Day values start at 1 while labels start at index 0, hence the minus one. A 1 to 30
        // range copies indexes 0 to 29.
        String[] mDayDisplayValues = Arrays.copyOfRange(mShortMonthDays,
                mDaySpinner.getMinValue() - 1,
                mDaySpinner.getMaxValue());
        mDaySpinner.setDisplayedValues(mDayDisplayValues);
        // In the month right after the minimum month of the minimum year, the label two places
        // above the current month is blanked. For example, with minimum March (2) and current
        // April (3), index 1 (February) shows as empty.
        if (curYear == mMinDate.get(Calendar.YEAR)
                && curMonth == mMinDate.get(Calendar.MONTH) + 1 && curMonth - 2 >= 0) {
            monthValues[curMonth - 2] = EMPTY_STRING;
        }
        // The same applies at the top: in the month right before the maximum month, the label two
        // places below the current one is blanked if that index exists.
        if (curYear == mMaxDate.get(Calendar.YEAR)
                && curMonth == mMaxDate.get(Calendar.MONTH) - 1 && curMonth + 2 < monthValues.length) {
            monthValues[curMonth + 2] = EMPTY_STRING;
        }
        mMonthSpinner.setDisplayedValues(monthValues);
    }

    private void updateDateLimit() {
        // clear() is called before each set, so fields left from the previous value do not leak
        // into the limit, such as the time of day.
        mTempDate.clear();
        mTempDate.set(1, 0, 1);
        setMinDate(mTempDate.getTimeInMillis());
        mTempDate.clear();
        mTempDate.set(5000, 11, 31); // year is 5000, month is 11, day is 31
        setMaxDate(mTempDate.getTimeInMillis());
    }

    private void updateDaySpinner(int currentValue, int nextValue, int maxValue) {
        // A forward wrap from the last day to 1 moves one day ahead into the next month. For
        // example, Jan 31 to 1 gives Feb 1 rather than Jan 1.
        if (currentValue == maxValue && nextValue == 1) {
            mTempDate.add(Calendar.DAY_OF_MONTH, 1);
            return;
        }
        // A backward wrap from 1 to the last day moves one day back into the previous month.
        if (currentValue == 1 && nextValue == maxValue) {
            mTempDate.add(Calendar.DAY_OF_MONTH, MINUS_ONE_NUM);
            return;
        }
        // Any other step moves by the difference. For example, 10 to 12 adds 2 days.
        mTempDate.add(Calendar.DAY_OF_MONTH, nextValue - currentValue);
    }

    private void updateMonthSpinner(int currentValue, int nextValue) {
        // December to January moves one month ahead, so the year rolls over. Calendar.add keeps
        // the day within the new month, so Jan 31 plus one month gives the end of February.
        if (maxToZero(currentValue, nextValue, Calendar.DECEMBER)) {
            mTempDate.add(Calendar.MONTH, 1);
            return;
        }
        if (currentValue == Calendar.JANUARY && nextValue == Calendar.DECEMBER) {
            mTempDate.add(Calendar.MONTH, MINUS_ONE_NUM);
            return;
        }
        // For a non-wrapping step, the month moves by the difference between the two wheel values.
        mTempDate.add(Calendar.MONTH, nextValue - currentValue);
    }

    private void updateSpinnersWesternAll() {
        if (mYearSpinner == null || mMonthSpinner == null || mDaySpinner == null) {
            Log.e(TAG, "updateSpinnersWesternAll: mYearSpinner or mMonthSpinner or mDaySpinner is null");
            return;
        }
        // Day and month ranges and labels are set first. The year wheel then shows plain numbers
        // across the full year range without wrapping, and all three wheels take their values from
        // mCurrentDate.
        setSpinnersWestern();
        mYearSpinner.setDisplayedValues(null);
        mYearSpinner.setMinValue(mMinDate.get(Calendar.YEAR));
        mYearSpinner.setMaxValue(mMaxDate.get(Calendar.YEAR));
        mYearSpinner.setWrapSelectorWheel(false);
        mYearSpinner.setValue(mCurrentDate.get(Calendar.YEAR));
        mMonthSpinner.setValue(mCurrentDate.get(Calendar.MONTH));
        mDaySpinner.setValue(mCurrentDate.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * At the maximum's year and month, the day wheel wraps only while the current day is not the
     * maximum day. The month wheel runs from the first month up to the current month and does not
     * wrap.
     */
    private void updateWesternMax(int curDay) {
        if (mDaySpinner != null) {
            mDaySpinner.setDisplayedValues(null);
            mDaySpinner.setMinValue(mCurrentDate.getActualMinimum(Calendar.DAY_OF_MONTH));
            mDaySpinner.setMaxValue(mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            // Wrapping is turned off once the current day equals the maximum's day.
            mDaySpinner.setWrapSelectorWheel(curDay != mMaxDate.get(Calendar.DAY_OF_MONTH));
        }
        if (mMonthSpinner != null) {
            mMonthSpinner.setDisplayedValues(null);
            mMonthSpinner.setMinValue(mCurrentDate.getActualMinimum(Calendar.MONTH));
            mMonthSpinner.setMaxValue(mCurrentDate.get(Calendar.MONTH));
            mMonthSpinner.setWrapSelectorWheel(false);
        }
    }

    /**
     * At the minimum's year and month, the month wheel starts at the current month and does not
     * wrap. The day wheel wraps unless the current day is the minimum's day.
     */
    private void updateWesternMin(int curDay) {
        if (mDaySpinner != null) {
            mDaySpinner.setDisplayedValues(null);
            mDaySpinner.setMinValue(1);
            mDaySpinner.setMaxValue(mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            mDaySpinner.setWrapSelectorWheel(curDay != mMinDate.get(Calendar.DAY_OF_MONTH));
        }
        if (mMonthSpinner != null) {
            mMonthSpinner.setDisplayedValues(null);
            mMonthSpinner.setMinValue(mCurrentDate.get(Calendar.MONTH));
            mMonthSpinner.setMaxValue(mCurrentDate.getActualMaximum(Calendar.MONTH));
            mMonthSpinner.setWrapSelectorWheel(false);
        }
    }

    /**
     * Away from both limits, the day wheel covers 1 to the month's length and both wheels wrap.
     */
    private void updateWesternNormal() {
        if (mDaySpinner != null) {
            mDaySpinner.setDisplayedValues(null);
            mDaySpinner.setMinValue(1);
            mDaySpinner.setMaxValue(mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            mDaySpinner.setWrapSelectorWheel(true);
        }
        if (mMonthSpinner != null) {
            mMonthSpinner.setDisplayedValues(null);
            mMonthSpinner.setMinValue(Calendar.JANUARY);
            mMonthSpinner.setMaxValue(Calendar.DECEMBER);
            mMonthSpinner.setWrapSelectorWheel(true);
        }
    }

    /**
     * Starts from the committed date, so each wheel change is applied to the current selection.
     * Any other picker throws IllegalArgumentException.
     */
    private void valueChange(HwAdvancedNumberPicker curValPicker, int oldVal, int nextVal) {
        mTempDate.setTimeInMillis(mCurrentDate.getTimeInMillis());
        if (curValPicker == mDaySpinner) {
            updateDaySpinner(oldVal, nextVal, mTempDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else if (curValPicker == mMonthSpinner) {
            updateMonthSpinner(oldVal, nextVal);
        } else if (curValPicker == mYearSpinner) {
            // The year wheel value is set directly. Because set is lenient, Feb 29 moved to a
            // non-leap year becomes Mar 1.
            mTempDate.set(Calendar.YEAR, nextVal);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // The event text is filled with this view's formatted date rather than through the default
        // dispatch, and the method reports it as handled.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is restored, not the wheels'; the wheels are rebuilt from the
        // saved date in onRestoreInstanceState.
        dispatchThawSelfOnly(container);
    }

    /**
     * getDayOfMonth
     *
     * @return int
     */
    public int getDayOfMonth() {
        if (mIsSelectYear) {
            return mCurrentDate.get(Calendar.DAY_OF_MONTH);
        }
        return mDayDisplayValueIndex;
    }

    /**
     * getMonth
     *
     * @return int
     */
    public int getMonth() {
        if (mIsSelectYear) {
            return mCurrentDate.get(Calendar.MONTH);
        }
        return mMonthDisplayValueIndex;
    }

    /**
     * getSpinnersShown
     *
     * @return boolean
     */
    public boolean getSpinnersShown() {
        return mSpinners.isShown();
    }

    /**
     * getYear
     *
     * @return int
     */
    public int getYear() {
        return mCurrentDate.get(Calendar.YEAR);
    }

    /**
     * init
     *
     * @param year the year to initialize to
     * @param month the month to initialize to (starting from 0)
     * @param dayOfMonth the day of month to initialize to
     * @param callback how user is notified date is changed by user, can be null
     */
    public final void init(
            int year, int month, int dayOfMonth, OnDateChangedListener callback) {
        // The date is set and the wheels are refreshed before the callback is stored, so this init
        // call sends no notification.
        setDate(year, month, dayOfMonth);
        updateSpinners();
        mOnDateChangedListener = callback;
    }

    /**
     * isEnabled
     *
     * @return boolean
     */
    @Override
    public boolean isEnabled() {
        // Reports the field that setEnabled keeps, not the value held by the superclass.
        return mIsEnabled;
    }

    @Override
    public boolean isHapticFeedbackEnabled() {
        return super.isHapticFeedbackEnabled();
    }

    /**
     * onConfigurationChanged
     *
     * @param newConfig new configuration
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the calendars and labels for the new locale; the instant of each calendar is
        // kept.
        setCurrentLocale(newConfig.locale);
    }

    /**
     * onPopulateAccessibilityEvent
     *
     * @param event event
     */
    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (event == null) {
            return;
        }
        super.onPopulateAccessibilityEvent(event);

        // The spoken date always includes the year, whatever mIsSelectYear says.
        final int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        String selectedDateUtterance = DateUtils.formatDateTime(
                mContext, mCurrentDate.getTimeInMillis(), flags);
        event.getText().add(selectedDateUtterance);
    }

    /**
     * onRestoreInstanceState
     *
     * @param state parcelable
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // States of any other type are ignored, including the superclass part.
        if (!(state instanceof HwSavedState)) {
            return;
        }

        HwSavedState ss = (HwSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Goes through setDate, so a restored date outside the current range is clamped.
        setDate(ss.getYear2(), ss.getMonth2(), ss.getDay());
        updateSpinners();
    }

    /**
     * onSaveInstanceState
     *
     * @return parcelable
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new HwSavedState(superState, getYear(), getMonth(), getDayOfMonth());
    }

    /**
     * setEnabled
     *
     * @param enabled enable or not
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Repeat calls with the same value return before any change. If a wheel is missing, the
        // superclass is updated but mIsEnabled keeps its old value.
        if (mIsEnabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        if (mYearSpinner == null || mMonthSpinner == null || mDaySpinner == null) {
            Log.e(TAG, "setEnabled: mYearSpinner or mMonthSpinner or mDaySpinner is null");
            return;
        }
        mMonthSpinner.setEnabled(enabled);
        mYearSpinner.setEnabled(enabled);
        mDaySpinner.setEnabled(enabled);
        mIsEnabled = enabled;
    }

    @Override
    public void setHapticFeedbackEnabled(boolean hapticFeedbackEnabled) {
        super.setHapticFeedbackEnabled(hapticFeedbackEnabled);
        // Only the month and year wheels receive the flag here.
        if (mMonthSpinner == null || mYearSpinner == null) {
            return;
        }
        mMonthSpinner.setHapticFeedbackEnabled(hapticFeedbackEnabled);
        mYearSpinner.setHapticFeedbackEnabled(hapticFeedbackEnabled);
    }

    /**
     * setIsWestern
     *
     * @param isWestern western or not
     */
    public void setIsWestern(boolean isWestern) {
        // The flag is ignored; the call only refreshes the wheels.
        updateSpinners();
    }

    /**
     * setSpinnersShown
     *
     */
    public final void setSpinnersShown() {
        mSpinners.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the current date.
     *
     * @param year The year.
     * @param month The month which is starting from zero.
     * @param dayOfMonth The day of the month.
     */
    public void updateDate(int year, int month, int dayOfMonth) {
        // Passing the current date does nothing, so no notification is sent.
        if (!isNewDate(year, dayOfMonth, month)) {
            return;
        }
        setDate(year, month, dayOfMonth);
        updateSpinners();
        notifyDateChanged();
    }

    /**
     * updateSpinners
     *
     */
    public void updateSpinners() {
        if (mYearSpinner == null || mMonthSpinner == null || mDaySpinner == null) {
            Log.e(TAG, "updateSpinners: mYearSpinner or mMonthSpinner or mDaySpinner is null");
            return;
        }
        // postInvalidate schedules a redraw of each wheel after its range, labels and value have
        // changed.
        updateSpinnersWesternAll();
        mYearSpinner.postInvalidate();
        mMonthSpinner.postInvalidate();
        mDaySpinner.postInvalidate();
    }

    /**
     * HwSavedState
     *
     */
    private static class HwSavedState extends BaseSavedState {
        public static final Parcelable.Creator<HwSavedState> CREATOR =
            new Parcelable.Creator<HwSavedState>() {
                @Override
                public HwSavedState createFromParcel(Parcel source) {
                    return new HwSavedState(source);
                }

                @Override
                public HwSavedState[] newArray(int size) {
                    return new HwSavedState[size];
                }
            };

        /**
         * Year, month and day are written in this order and read back in the same order, so the
         * two must stay in step.
         */
        private final int mYear;
        private final int mMonth;
        private final int mDay;

        private HwSavedState(Parcelable superState, int year, int month, int day) {
            super(superState);
            this.mYear = year;
            this.mMonth = month;
            this.mDay = day;
        }

        private HwSavedState(Parcel in) {
            super(in);
            mYear = in.readInt();
            mMonth = in.readInt();
            mDay = in.readInt();
        }

        /**
         * getMonth2
         *
         * @return int
         */
        public int getMonth2() {
            return mMonth;
        }

        /**
         * getDay
         *
         * @return int
         */
        public int getDay() {
            return mDay;
        }

        /**
         * getYear2
         *
         * @return int
         */
        public int getYear2() {
            return mYear;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null parcel writes nothing, not even the superclass state.
            if (dest == null) {
                return;
            }
            super.writeToParcel(dest, flags);
            dest.writeInt(mYear);
            dest.writeInt(mMonth);
            dest.writeInt(mDay);
        }
    }
}
