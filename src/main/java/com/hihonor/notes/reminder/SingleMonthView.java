/*
 * Draws one month as a grid of seven columns of day numbers and turns a tap into a selected day.
 * setViewMonth must run before the first measure or draw: it builds the cursor, the row count, the
 * Julian day of the top-left cell and the per-cell in-month flags, then requests layout. onMeasure
 * splits the inset width into seven columns and the height into that many rows. onDraw colors each
 * number by whether it is the chosen day, today or outside the month. onTouchEvent maps the
 * position of a down-up pair to a day, re-runs setViewMonth on it and passes it to the listener.
 */
package com.hihonor.notes.reminder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ColorSelectController;

import java.text.NumberFormat;
import java.util.GregorianCalendar;

public class SingleMonthView extends View {
    private static final String TAG = "SingleMonthView";
    private static final int NUMBER_SIX = 6;
    private static final int COLUMN_INDEX_MAX = 6;
    /**
     * 42 cells is the largest grid, six rows of seven; this sizes mInFocusMonth and bounds taps in
     * onActionDown.
     */
    private static final int QUERY_DAY_COUNT = 42;

    private final Typeface mMediumTypeface =
            Typeface.create("HnChinese-medium", Typeface.NORMAL);

    private float mCellHeight;
    private float mCellWidth;
    private DayOfMonthCursor mCursor;
    private JulianCalendar mViewCalendar;
    private JulianCalendar mMonthDisplayStartDay;
    private int mDisplayRowCount;
    private int mStartDayOfWeek;
    /**
     * Field initializers run after the super constructor, so resources are available; the same
     * inset is used on both sides and subtracted in onMeasure.
     */
    private float mStart = getResources().getDimension(R.dimen.dimen_24dp);
    private float mEnd = mStart;
    private Paint mMonthNumPaint;
    private Paint mSelectDayCirclePaint;
    private int mTextColorPrimary;
    private int mColorTextAccent;
    private int mSelectedDayNumColor;

    private Drawable mSelectedDrawable;
    private Drawable mDownDrawable;
    private float mSelectCircleRadius;
    private Context mContext;
    private JulianCalendar mTempCalendar;
    /**
     * Julian day of the grid's top-left cell; the cell at row r, column c is mFirstJulianDay + r *
     * 7 + c.
     */
    private int mFirstJulianDay;
    private int mTextColorTertiary;
    /**
     * Julian day marked with the hollow circle; 0 means none. setViewMonth sets it to the view's
     * day.
     */
    private int mDownJulianDay;
    private float mDownX;
    private float mDownY;
    /**
     * One flag per grid cell, true when that cell's day falls in the displayed month; false cells
     * are drawn in the tertiary color.
     */
    private boolean[] mInFocusMonth;
    private OnDateChangeListener mOnDateChangeListener;
    private boolean mIsArabicLocale;
    /**
     * Year-and-month key of the last grid whose flags were computed.
     */
    private String mLastMonth;

    /**
     * @param context Context
     */
    public SingleMonthView(Context context) {
        this(context, null);
    }

    /**
     * @param context      Context
     * @param attributeSet AttributeSet
     */
    public SingleMonthView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * @param context      Context
     * @param attributeSet AttributeSet
     * @param i            defStyleAttr
     */
    public SingleMonthView(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    /**
     * @param context      Context
     * @param attributeSet AttributeSet
     * @param i            defStyleAttr
     * @param i2           defStyleRes
     */
    public SingleMonthView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        mContext = context;
        mTempCalendar = new JulianCalendar();
        mColorTextAccent = context.getColor(ColorSelectController
                .getHighLightColorResourceId(-1));
        mSelectedDayNumColor = getResources().getColor(R.color.magic_text_primary_inverse,
                mContext.getTheme());
        mTextColorPrimary = getResources().getColor(R.color.magic_color_text_primary,
                mContext.getTheme());
        mTextColorTertiary = getResources().getColor(R.color.magic_color_text_tertiary,
                mContext.getTheme());
        mSelectedDrawable = getResources().getDrawable(R.drawable.ic_date_focus);
        // Both circle drawables are tinted with the accent color resolved just above.
        mSelectedDrawable.setTint(mColorTextAccent);
        mDownDrawable = getResources().getDrawable(R.drawable.ic_date_hollow_circle_focus);
        mDownDrawable.setTint(mColorTextAccent);
        mSelectCircleRadius = getResources()
                .getDimension(R.dimen.month_view_day_number_background_circle_radius);
        mInFocusMonth = new boolean[QUERY_DAY_COUNT];
        mIsArabicLocale = CommonUtils2.isRtlLayout();
        // initData runs last because initPaint reads the colors resolved above.
        initData(context);
    }

    private void drawDateAndHoliday(Canvas canvas) {
        // Today is re-read on every draw, so the highlight follows the clock.
        mTempCalendar.setTimeInMillis(System.currentTimeMillis());
        for (int i = 0; i < mDisplayRowCount; i++) {
            for (int columnIndex = 0; columnIndex < 7; columnIndex++) {
                // 1 when this cell is today.
                int booleanToInt =
                        mTempCalendar.getJulianDay() == (i * 7) + columnIndex + mFirstJulianDay ? 1 : 0;
                NumberFormat numberFormat = NumberFormat.getIntegerInstance();
                numberFormat.setGroupingUsed(false);
                // Digits follow the default locale's number format with grouping off.
                String str = numberFormat.format(mCursor.getDayAt(i, columnIndex));
                // right-to-left locales draw the columns mirrored
                float column = mIsArabicLocale ? COLUMN_INDEX_MAX - columnIndex : columnIndex;
                // Example: mStart 24 and cell width 40 give a center x of 44 for column 0; in RTL,
                // column index 0 is drawn at column 6, x 284.
                float f = (column * mCellWidth) + (mCellWidth / 2.0f) + mStart;
                float f2 = (i * mCellHeight) + (mCellHeight / 2.0f);
                // The ring is drawn before the number, so the text stays on top.
                if (mDownJulianDay != 0 && mDownJulianDay == (i * 7) + columnIndex
                        + mFirstJulianDay) {
                    drawSelectStrikeDrawable(mDownDrawable, f, f2, canvas);
                }
                // The view's day gets the filled circle and inverse text only when it is also
                // today; otherwise it keeps primary text and just its ring.
                if (mViewCalendar.getJulianDay() == (i * 7) + columnIndex + mFirstJulianDay) {
                    if (booleanToInt != 0) {
                        drawSelectStrikeDrawable(mSelectedDrawable, f, f2, canvas);
                        mMonthNumPaint.setColor(mSelectedDayNumColor);
                    } else {
                        mMonthNumPaint.setColor(mTextColorPrimary);
                    }
                } else {
                    // Cells outside the month are tertiary even when they are today, because this
                    // test comes first.
                    if (!mInFocusMonth[(i * 7) + columnIndex]) {
                        mMonthNumPaint.setColor(mTextColorTertiary);
                    } else if (booleanToInt != 0) {
                        mMonthNumPaint.setColor(mColorTextAccent);
                    } else {
                        mMonthNumPaint.setColor(mTextColorPrimary);
                    }
                }
                canvas.drawText(str, f,
                        ReminderUtils.calculateTextBaseline(mMonthNumPaint, f2), mMonthNumPaint);
            }
        }
    }

    private void drawSelectStrikeDrawable(Drawable drawable, float x, float y,
            Canvas canvas) {
        // The radius is clamped to half a cell width, and the field keeps the clamped value; e.g.
        // radius 24 with 40 px cells becomes 20, giving a 40 px square around the center.
        if ((mSelectCircleRadius * 2.0f) > mCellWidth) {
            mSelectCircleRadius = mCellWidth / 2.0f;
        }
        float width = mSelectCircleRadius;
        drawable.setBounds((int) (x - width), (int) (y - width), (int) (x + width),
                (int) (y + width));
        drawable.draw(canvas);
    }

    /**
     * Maps a touch point to a Julian day, or -1 when it falls below row six or outside columns 0-6;
     * touches left of mStart are not rejected here.
     */
    private int getClickDay(float f, float f2) {
        // Example: cell width 40 and mStart 24 put x 100 in column (100 - 24) / 40 = 1, which RTL
        // mirrors to 5.
        int i = (int) (f2 / mCellHeight);
        if (i >= NUMBER_SIX) {
            return -1;
        }
        int i2 = (int) ((f - mStart) / mCellWidth);
        if (mIsArabicLocale) {
            i2 = (COLUMN_INDEX_MAX - i2);
        }
        if (i2 < 0 || i2 >= COLUMN_INDEX_MAX + 1) {
            return -1;
        }
        return (i * 7) + i2 + mFirstJulianDay;
    }

    private void initData(Context context) {
        mStartDayOfWeek = ReminderUtils.getFirstDayOfWeek(context);
        initPaint();
    }

    private void initPaint() {
        mMonthNumPaint = new Paint();
        mMonthNumPaint.setTextSize(
                getResources().getDimension(R.dimen.month_view_date_area_textsize));
        mMonthNumPaint.setTextAlign(Paint.Align.CENTER);
        mMonthNumPaint.setColor(mTextColorPrimary);
        mMonthNumPaint.setTypeface(mMediumTypeface);
        mMonthNumPaint.setFontFeatureSettings("pnum");
        mSelectDayCirclePaint = new Paint();
        mSelectDayCirclePaint.setColor(mColorTextAccent);
        mSelectDayCirclePaint.setAntiAlias(true);
        mSelectDayCirclePaint.setStyle(Paint.Style.STROKE);
        mSelectDayCirclePaint.setStrokeWidth(
                getResources().getDimension(R.dimen.selected_day_circle_width));
    }

    /**
     * Runs on ACTION_UP, using the coordinates saved at ACTION_DOWN.
     */
    private void onActionDown() {
        Log.i(TAG, "onActionDown");
        int clickDay = getClickDay(mDownX, mDownY);
        // Accepts only days that fall within the 42 grid cells counted from mFirstJulianDay.
        if (clickDay - mFirstJulianDay >= 0
                && clickDay - mFirstJulianDay < mInFocusMonth.length) {
            Log.i(TAG, "onActionDown julianDay: " + clickDay);
            mDownJulianDay = clickDay;
            mTempCalendar.setJulianDay(clickDay);
            // Re-centering on the tapped day moves the view to the adjacent month when an outside
            // cell is tapped. setViewMonth also re-points mDownJulianDay at this day.
            setViewMonth(mTempCalendar.getTimeInMillis());
            if (mOnDateChangeListener != null) {
                GregorianCalendar gregorianCalendar = new GregorianCalendar();
                // Set again because setViewMonth reuses mTempCalendar while filling the month
                // flags.
                mTempCalendar.setJulianDay(clickDay);
                gregorianCalendar.setTimeInMillis(mTempCalendar.getTimeInMillis());
                mOnDateChangeListener.onDayChange(gregorianCalendar);
            }
            invalidate();
        }
    }

    /**
     * get month display day row count
     *
     * @param year selected year
     * @param month selected month
     * @param firstDayOfWeek first day of week
     * @return display row count
     */
    public int getCurrentMonthDisplayRow(int year, int month, int firstDayOfWeek) {
        JulianCalendar julianCalendar = new JulianCalendar();
        julianCalendar.set(year, month, 1);
        int maximum = julianCalendar.getActualMaximum(5);
        if (julianCalendar.getYear() == 1582 && julianCalendar.getMonth() == 9) {
            maximum = 21;
        }
        // weekDay is how many cells precede day 1 in the first row; a negative value is wrapped by
        // adding 7.
        int weekDay = ((julianCalendar.getWeekDay() + 1) - firstDayOfWeek);
        if (weekDay < 0) {
            weekDay += 7;
        }
        // Example: 31 days with weekDay 5 leave 2 days in the first row; the remaining 29 make 4
        // full rows with remainder 1, so 4 + 2 = 6 rows. 28 days with weekDay 0 give 21 / 7 = 3
        // with remainder 0, so 4 rows.
        int i = (maximum - (7 - weekDay)) % 7;
        int i2 = (maximum - (7 - weekDay)) / 7;
        if (i != 0) {
            return i2 + 2;
        }
        return i2 + 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDateAndHoliday(canvas);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // Example: width 328 with 24 px insets gives (328 - 48) / 7 = 40 px cells. Height is
        // divided by the row count, so setViewMonth must have run first.
        mCellWidth = ((getMeasuredWidth() - mStart) - mEnd) / 7.0f;
        mCellHeight = ((float) getMeasuredHeight()) / mDisplayRowCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // 0 and 1 are ACTION_DOWN and ACTION_UP. The day is chosen from the down position, not the
        // up position.
        if (action != 0) {
            if (action != 1) {
                if (action == MotionEvent.ACTION_CANCEL) {
                    mDownX = 0.0f;
                    mDownY = 0.0f;
                }
            } else {
                onActionDown();
                mDownX = 0.0f;
                mDownY = 0.0f;
            }
        } else {
            mDownX = motionEvent.getX();
            mDownY = motionEvent.getY();
        }
        // Consuming every event keeps the gesture routed to this view, so the ACTION_UP arrives
        // here.
        return true;
    }

    /**
     * clear listener
     */
    public void removeOnDateChangeListener() {
        mOnDateChangeListener = null;
    }

    public void setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {
        mOnDateChangeListener = onDateChangeListener;
    }

    /**
     * set View Month
     *
     * @param timeInMillis timeInMillis
     */
    public void setViewMonth(long timeInMillis) {
        mViewCalendar = new JulianCalendar();
        mViewCalendar.setTimeInMillis(timeInMillis);
        Log.e(TAG, "setViewMonth mViewCalendar: " + mViewCalendar.getYear() + " "
                + mViewCalendar.getMonth() + " " + mViewCalendar.getMonthDay());
        // The view's day stays ringed until a tap moves it.
        mDownJulianDay = mViewCalendar.getJulianDay();
        mCursor = new DayOfMonthCursor(mViewCalendar.getYear(), mViewCalendar.getMonth(),
                mViewCalendar.getMonthDay(), mStartDayOfWeek);
        mDisplayRowCount = getCurrentMonthDisplayRow(mViewCalendar.getYear(),
                mViewCalendar.getMonth(), mStartDayOfWeek);
        // A top-left value of 1 means the month starts in the first cell; otherwise that cell is
        // day dayAt of the previous month.
        int dayAt = mCursor.getDayAt(0, 0);
        mMonthDisplayStartDay = new JulianCalendar();
        if (dayAt == 1) {
            mMonthDisplayStartDay.set(mViewCalendar.getYear(),
                    mViewCalendar.getMonth(), 1, 0, 0, 0);
        } else {
            mMonthDisplayStartDay.set(mViewCalendar.getYear(), mViewCalendar.getMonth() - 1,
                    dayAt, 0, 0, 0);
        }
        Log.e(TAG, "setViewMonth mMonthDisplayStartDay: " + mMonthDisplayStartDay.getYear() + " "
                + mMonthDisplayStartDay.getMonth() + " " + mMonthDisplayStartDay.getMonthDay());
        mFirstJulianDay = mMonthDisplayStartDay.getJulianDay();
        // Flags are rebuilt only when the year or month changes; a tap on another day in the same
        // month reuses them.
        if (!TextUtils.equals(mLastMonth,
                String.valueOf(mViewCalendar.getYear()) + mViewCalendar.getMonth())) {
            mLastMonth = String.valueOf(mViewCalendar.getYear()) + mViewCalendar.getMonth();
            for (int i = 0; i < QUERY_DAY_COUNT; i++) {
                mTempCalendar.setJulianDay(mFirstJulianDay + i);
                mInFocusMonth[i] = mTempCalendar.getMonth() == mViewCalendar.getMonth();
            }
        }
        // The row count may have changed, so layout reruns and onMeasure recomputes the cell
        // height.
        requestLayout();
    }

    public interface OnDateChangeListener {
        /**
         * Receives the tapped day as a GregorianCalendar built from the same milliseconds.
         */
        void onDayChange(GregorianCalendar gregorianCalendar);

        void onMonthChange(boolean z, int i);
    }
}
