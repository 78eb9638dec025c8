/*
 * Draws a row of seven weekday names across the view's width, starting from the user's first day
 * of week and drawn in reverse order in right-to-left layouts. Weekend names are drawn in the
 * secondary text colour. The constructor resolves sizes, colours and label strings, onSizeChanged
 * records the width and cell width, and updateLabel must run before the first draw because it
 * creates the weekend set, sets the height and applies it to the layout params. Each onDraw picks
 * the label for each column and centres, scales or ellipsizes it within its cell.
 */
package com.hihonor.notes.reminder;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.icu.text.DateFormatSymbols;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class HeaderLabelView extends View {
    /**
     * Subtracted when computing mCellWidth; at zero it has no effect on the width.
     */
    private static final float GRID_LINE_WIDTH = 0.0f;
    private static final int NUMBER_ONE = 1;
    private static final int NUMBER_TWO = 2;
    private static final String TAG = "HeaderLabelView";
    private static final float OFF_SET = 0.5f;
    private static final float VIEW_HEIGHT_HALF = 2f;
    private static final float WEEK_DAY_NUMBER_FLOAT = 7.0f;
    private static final int WEEK_DAY_NUMBER = 7;
    private final Typeface mMediumTypeface = Typeface.create("HnChinese-medium", Typeface.NORMAL);
    private Context mContext;

    /**
     * Indexed by Calendar day-of-week minus one, so index 0 is Sunday and 6 is Saturday.
     */
    private String[] mLabelStrs;

    /**
     * Long names in column order, rewritten on every draw from mUnchangeLongLabelStrs.
     */
    private String[] mLongLabelStrs;

    private String[] mUnchangeLongLabelStrs;

    private int mViewWidth;
    private int mViewHeight;

    private float mMonthViewHeaderWeekTextsize;
    private float mLabelFontSize;

    private float mCellWidth;

    private int mViewMarginRightForMonth;
    private int mViewMarginLeftForMonth;

    private int mTextColorSecondary;
    private int mMonthTitleColor;
    /**
     * Holds Calendar constants, matched against cal + 1 in drawWeekLabel; it stays null until
     * updateLabel runs.
     */
    private Set<Integer> mWeekendSet;
    private int mPortHeaderWeekHeight;
    private int mLandHeaderWeekHeight;
    private TextPaint mPaint;

    /**
     * A Calendar day constant from ReminderUtils, 1 for Sunday to 7 for Saturday, as the modulo
     * arithmetic in drawWeekLabel assumes.
     */
    private int mFirstDayOfWeek;
    private boolean mIsArabicLocale;

    private boolean mIsPortrait;
    private Resources mResources;

    public HeaderLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mIsArabicLocale = CommonUtils2.isRtlLayout();
        mFirstDayOfWeek = ReminderUtils.getFirstDayOfWeek(mContext);
        mResources = getResources();
        setPortrait();
        mPortHeaderWeekHeight = (int) mResources.getDimension(R.dimen.month_view_header_label_view_height);
        if (CommonUtils2.isNarrowScreen(context)) {
            mLandHeaderWeekHeight = (int) mResources.getDimension(R.dimen.day_header_height_phone);
        } else {
            mLandHeaderWeekHeight = (int) mResources.getDimension(R.dimen.day_header_height_pad);
        }
        // Height is fixed here and again in updateLabel; onDraw only refreshes the orientation
        // flag.
        if (mIsPortrait) {
            mViewHeight = mPortHeaderWeekHeight;
        } else {
            mViewHeight = mLandHeaderWeekHeight;
        }
        mTextColorSecondary = getResources().getColor(R.color.magic_color_text_secondary, mContext.getTheme());
        mMonthTitleColor = getResources().getColor(R.color.magic_color_text_primary, mContext.getTheme());

        mLabelFontSize = mResources.getDimension(R.dimen.day_label_text_size);
        String language = Locale.getDefault().getLanguage();
        // Swahili gets its own header text size; every other language uses the body size.
        if ("sw".equals(language)) {
            mMonthViewHeaderWeekTextsize = mResources.getDimension(R.dimen.month_view_header_week_textsize_suit);
        } else {
            mMonthViewHeaderWeekTextsize = mResources.getDimension(R.dimen.magic_text_size_body3);
        }
        mViewMarginRightForMonth = mResources.getDimensionPixelSize(R.dimen.month_view_mview_margin_left_or_right);
        mViewMarginLeftForMonth = mViewMarginRightForMonth;

        mPaint = new TextPaint();
        // Size, typeface and colour set here are overwritten for each label in drawOneLabel and
        // drawWeekLabel.
        mPaint.setTextSize(mLabelFontSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);

        mLabelStrs = new String[WEEK_DAY_NUMBER];
        mLongLabelStrs = new String[WEEK_DAY_NUMBER];
        mUnchangeLongLabelStrs = new String[WEEK_DAY_NUMBER];
        setLabelStrs();
    }

    private void computeDateCellWidth() {
        mCellWidth = (mViewWidth - mViewMarginLeftForMonth - mViewMarginRightForMonth - GRID_LINE_WIDTH) / WEEK_DAY_NUMBER_FLOAT;
    }

    private void drawOneLabel(String labelStr, int index, Canvas canvas, Paint paint) {
        // With Paint.Align.CENTER, x is the centre of the column. Example: width 720 and margins
        // of 24 give columns of 96, so index 2 is drawn at 2 * 96 + 48 + 24 = 264.
        float eachLabelWidth = (mViewWidth - mViewMarginLeftForMonth - mViewMarginRightForMonth) / WEEK_DAY_NUMBER_FLOAT;
        float OneX = index * eachLabelWidth + eachLabelWidth * OFF_SET + mViewMarginLeftForMonth;
        if (mIsArabicLocale) {
            OneX = index * eachLabelWidth + eachLabelWidth * OFF_SET + mViewMarginLeftForMonth;
        }

        // For this language check or Malayalam, the size is scaled to the cell width; other
        // languages use the fixed header size.
        if (ReminderUtils.isLanguageInMy(mContext) || "ml".equals(Locale.getDefault().getLanguage())) {
            float scaleTextsize = ReminderUtils.getRealTextSise(labelStr, mCellWidth, mMonthViewHeaderWeekTextsize, OFF_SET);
            paint.setTextSize(scaleTextsize);
        } else {
            paint.setTypeface(mMediumTypeface);
            paint.setTextSize(mMonthViewHeaderWeekTextsize);
        }
        paint.setTypeface(mMediumTypeface);
        // Baseline chosen through ReminderUtils so the text sits around half the view height.
        float textYOff = ReminderUtils.calculateTextBaseline(paint, mViewHeight / VIEW_HEIGHT_HALF, NUMBER_TWO);
        CharSequence trimText = labelStr;
        // Labels as wide as the cell or wider are cut with an ellipsis to the cell width.
        if (paint.measureText(labelStr) >= mCellWidth && paint instanceof TextPaint) {
            trimText = TextUtils.ellipsize(labelStr, (TextPaint) paint, mCellWidth, TextUtils.TruncateAt.END);
        }
        canvas.drawText(trimText.toString(), OneX, textYOff, paint);
    }

    private void drawWeekLabel(Canvas canvas, Paint paint) {
        // Column index is i - 1, from 0 at the left to 6 at the right.
        for (int i = NUMBER_ONE; i <= WEEK_DAY_NUMBER; i++) {
            int cal;
            if (!mIsArabicLocale) {
                // Example with Monday first (2): column 0 gets (2 + 1 - 2) % 7 = 1, Monday; column
                // 6 gets 7 % 7 = 0, Sunday.
                cal = (mFirstDayOfWeek + i - NUMBER_TWO) % WEEK_DAY_NUMBER;
            } else {
                int weekDayNumberContants = 6;
                // Reversed order: with Monday first, column 6 gets (6 - 7 + 2) % 7 = 1, Monday at
                // the right, and column 0 gets Sunday. The sum is never negative because i is at
                // most 7 and the first day at least 1.
                cal = (weekDayNumberContants - i + mFirstDayOfWeek) % WEEK_DAY_NUMBER;
            }

            // cal + 1 turns the array index back into a Calendar constant, so Sunday (index 0)
            // matches Calendar.SUNDAY.
            if (mWeekendSet.contains(cal + NUMBER_ONE)) {
                paint.setColor(mTextColorSecondary);
            } else {
                paint.setColor(mMonthTitleColor);
            }
            String labelOne = mLabelStrs[cal];
            drawOneLabel(labelOne, i - 1, canvas, paint);
            mLongLabelStrs[i - 1] = mUnchangeLongLabelStrs[cal];
        }
    }

    /**
     * Applies the constructor's height rule without an instance: portrait height, otherwise a
     * narrow-screen or wider-screen landscape height.
     */
    public static int getHeaderHeight(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isPort = false;
        int portHeight = 0;
        int landHeight = 0;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPort = true;
        }
        portHeight = (int) context.getResources().getDimension(R.dimen.month_view_header_label_view_height);
        if (CommonUtils2.isNarrowScreen(context)) {
            landHeight = (int) context.getResources().getDimension(R.dimen.day_header_height_phone);
        } else {
            landHeight = (int) context.getResources().getDimension(R.dimen.day_header_height_pad);
        }
        return isPort ? portHeight : landHeight;
    }

    private void refreshViewWidth() {
        mCellWidth = (mViewWidth - mViewMarginLeftForMonth - mViewMarginRightForMonth - GRID_LINE_WIDTH) / WEEK_DAY_NUMBER_FLOAT;
    }

    private void setLabelStrs() {
        boolean isChineseRegion = ReminderUtils.isChineseRegion(mContext);
        String language = Locale.getDefault().getLanguage();
        // Portuguese, Latvian and Malayalam take their short names from ICU below instead of
        // DateUtils.
        boolean isToShortNameDay = "pt".equals(language) || "lv".equals(language)
                || "ml".equals(language);
        if (isToShortNameDay) {
            DateFormatSymbols electSymbol = DateFormatSymbols.getInstance(Locale.getDefault());
            // ICU weekday arrays start with an unused entry at index 0, so Sunday..Saturday sit at
            // 1..7 and are shifted down by one into mLabelStrs.
            String[] weekDays = electSymbol.getWeekdays(DateFormatSymbols.STANDALONE, DateFormatSymbols.SHORT);
            for (int electPos = 0; electPos < weekDays.length - 1; electPos++) {
                mLabelStrs[electPos] = weekDays[electPos + 1].toUpperCase(Locale.getDefault());
            }
        }

        for (int i = NUMBER_ONE; i <= WEEK_DAY_NUMBER; i++) {
            if (!isToShortNameDay) {
                // The abbreviation style depends on whether ReminderUtils reports a Chinese
                // region; labels are upper-cased in the default locale.
                mLabelStrs[i - 1] = DateUtils.getDayOfWeekString(i, isChineseRegion ? 50 : 20).toUpperCase(Locale.getDefault());
            }
            // Long names are stored in every language, in the same Sunday-first order as
            // mLabelStrs.
            mUnchangeLongLabelStrs[i - 1] = DateUtils.getDayOfWeekString(i, 10);
        }
    }

    private void setPortrait() {
        Configuration cfg = mResources.getConfiguration();
        mIsPortrait = cfg.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setPortrait();
        computeDateCellWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Refreshes only the orientation flag; mViewHeight changes only in updateLabel.
        setPortrait();

        drawWeekLabel(canvas, mPaint);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return super.onHoverEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stores the new width and recomputes mCellWidth, which drawOneLabel uses for scaling and
        // ellipsizing.
        mViewWidth = w;
        refreshViewWidth();
    }

    /**
     * Resets the first day of week and the weekend set to Saturday and Sunday, then applies the
     * orientation's height and redraws.
     */
    public void updateLabel() {
        computeDateCellWidth();

        mFirstDayOfWeek = ReminderUtils.getFirstDayOfWeek(mContext);
        mWeekendSet = new HashSet<>();
        mWeekendSet.add(Calendar.SUNDAY);
        mWeekendSet.add(Calendar.SATURDAY);

        if (mIsPortrait) {
            mViewHeight = mPortHeaderWeekHeight;
        } else {
            mViewHeight = mLandHeaderWeekHeight;
        }

        // Layout params must already exist, so the view has to be attached to a parent before this
        // is called.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = mViewHeight;
        setLayoutParams(params);
        invalidate();
    }
}
