/*
 * Small static helpers for the reminder UI and the reminder feature checks. They cover reading the
 * week-start system setting, measuring and fitting text with Paint, and computing text baselines.
 * Other helpers test the locale, the feature switches, and whether a note's stored JSON carries an
 * alert id. Each method is self-contained and keeps no state, and most return a neutral default
 * for null input.
 */
package com.hihonor.notes.reminder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.aigc.AigcSyncInfo;
import com.hihonor.notes.db.bean.EntityNoteBean;

import feature.AsrFeatureChecker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ReminderUtils {
    private static final String TAG = "ReminderUtils";

    private static final float TEXT_SIZE_OFFSET = 1.0f;

    private static final boolean IS_REMINDER_TYPE_ENABLE = true;

    public static final int TEXT_ALIGN_TOP = 1;

    public static final int TEXT_ALIGN_CENTER = 2;

    public static final int TEXT_ALIGN_BOTTOM = 3;

    public static int getFirstDayOfWeek(Context context) {
        // Starts from the locale's first day of week, which stays the result when there is no
        // context, when the setting is missing or equal to WEEK_START_DEFAULT, or when the value
        // is not a number.
        Calendar calendar = new GregorianCalendar();
        int firstDayOfWeek = calendar.getFirstDayOfWeek();

        if (context != null) {
            String weekString = Settings.System.
                    getString(context.getContentResolver(), ReminderConstants.FIRST_DAY_OF_WEEK);
            if (weekString != null && !ReminderConstants.WEEK_START_DEFAULT.equals(weekString)) {
                try {
                    firstDayOfWeek = Integer.parseInt(weekString);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "getFirstDayOfWeek NumberFormatException!");
                }
            }
        }

        return firstDayOfWeek;
    }

    /**
     * get paint text width
     */
    public static float getPaintTextWidth(Paint paint, String text) {
        // A null paint is replaced by a default Paint, so the width then reflects default text
        // size.
        if (paint == null) {
            paint = new Paint();
        }

        return paint.measureText(text);
    }

    /**
     * calculate text baseline
     */
    public static float calculateTextBaseline(Paint paint, float textBaseY) {
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

        if (paint != null) {
            fontMetrics = paint.getFontMetrics();
        }

        // textBaseY is the vertical center of the text box. With top -30 and bottom 10, the height
        // is 40 and the baseline is center + 20 - 10 = center + 10. With a null paint, all metrics
        // are 0 and textBaseY comes back unchanged.
        return textBaseY + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }

    /**
     * calculate text baseline
     */
    public static float calculateTextBaseline(Paint paint, float textBaseY, int textAlign) {
        Paint.FontMetrics fontMetrics;
        if (paint == null) {
            return textBaseY;
        } else {
            fontMetrics = paint.getFontMetrics();
        }

        float textHeightOffset = 0;
        switch (textAlign) {
            case TEXT_ALIGN_TOP:
                textHeightOffset = fontMetrics.top;
                break;
            case TEXT_ALIGN_CENTER:
                textHeightOffset = (fontMetrics.bottom + fontMetrics.top) / 2;
                break;
            case TEXT_ALIGN_BOTTOM:
                textHeightOffset = fontMetrics.bottom;
                break;
            default:
                textHeightOffset = (fontMetrics.bottom + fontMetrics.top) / 2;
        }

        // Places the chosen part of the glyph box at textBaseY. For TOP with top -30, the baseline
        // is textBaseY + 30, so the highest glyph edge sits at textBaseY.
        return textBaseY - textHeightOffset;
    }

    /**
     * get real text size
     */
    public static float getRealTextSise(String text, float textWidth, float textSize, float offset) {
        if (text == null || textWidth < 0 || textSize < 0) {
            return textSize;
        }

        // A non-positive step is replaced by 1, so the loop below always shrinks and ends.
        if (offset <= 0) {
            offset = TEXT_SIZE_OFFSET;
        }

        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        float textPaintWidth = getPaintTextWidth(textPaint, text);
        float realTextSize = textSize;

        // Shrinks by offset until the text fits textWidth. For example, size 20 with step 1 tries
        // 19, 18 and so on. If it reaches 0 or below, it returns the original size rather than a
        // size that cannot be drawn.
        while (textPaintWidth > textWidth) {
            realTextSize = realTextSize - offset;

            // no positive size fits, fall back to the requested size
            if (realTextSize <= 0) {
                return textSize;
            }

            textPaint.setTextSize(realTextSize);
            textPaintWidth = getPaintTextWidth(textPaint, text);
        }

        return realTextSize;
    }

    /**
     * check if it is chinese region
     */
    public static boolean isChineseRegion(Context context) {
        if (context == null) {
            return false;
        }

        Configuration config = context.getResources().getConfiguration();
        String language = config.locale.getLanguage();
        String country = config.locale.getCountry();

        // True only for Chinese with one of these four regions; Chinese in any other region gives
        // false.
        if ("zh".equals(language) && ("CN".equals(country) || "TW".equals(country)
                || "HK".equals(country) || "MO".equals(country))) {
            return true;
        }
        return false;
    }

    /**
     * check if it is Myanmar language or region
     */
    public static boolean isLanguageInMy(Context context) {
        if (context == null) {
            return false;
        }

        if (context.getResources() == null) {
            return false;
        }

        Configuration config = context.getResources().getConfiguration();
        String language = config.locale.getLanguage();
        String country = config.locale.getCountry();

        // True for the Myanmar language code or the ZG region, whatever the other part is.
        return "my".equals(language) || "ZG".equals(country);
    }

    /**
     * check if support reminder
     */
    public static boolean isReminderEnable() {
        return AsrFeatureChecker.getMagicSdkVersion() > 41;
    }

    /**
     * Check if the current note has a reminder
     *
     * @return true if has aigcSyncInfo.AlertInfo.AlertId
     */
    public static boolean isReminderSet(final EntityNoteBean noteBean) {
        if (noteBean == null) {
            Log.e(TAG, "isReminderSet noteBean is null");
            return false;
        }
        // data3 holds an AigcSyncInfo JSON string; an empty value means no reminder.
        final String version = noteBean.data3;
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        AigcSyncInfo aigcSyncInfo = JsonUtils2.fromJson2(version, AigcSyncInfo.class);
        if (aigcSyncInfo == null || aigcSyncInfo.getAlertInfo() == null) {
            return false;
        }
        // A parsed info without an alert, or with an empty alert id, counts as no reminder.
        return !TextUtils.isEmpty(aigcSyncInfo.getAlertInfo().getAlertId());
    }

    /**
     * get reminder type
     */
    public static boolean isReminderTypeEnable() {
        return IS_REMINDER_TYPE_ENABLE;
    }
}
