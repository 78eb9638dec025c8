/*
 * Draws the item number, cycling through 1..99, with a period before the first line of a list
 * paragraph. For a short list of default-locale languages, NumberFormat formats the number so its
 * digits follow that locale. Otherwise String.valueOf supplies plain ASCII digits. The label ends
 * mPadding before the indent edge for the level. The period follows the number left-to-right and
 * precedes it right-to-left.
 */
package com.hihonor.notepad.notes.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * 数字列表
 */
public class NumberSpan extends TitleSpan {
    /**
     * 最大值
     */
    private static final int MAX_NUMBER = 99;

    /**
     * 最小值
     */
    private static final int MIN_NUMBER = 1;

    private static final int PADDING = 3;

    /**
     * Language codes compared exactly against Locale.getDefault().getLanguage(), checked again on
     * every draw.
     */
    private static final String[] LOCALE_FORMAT_NUM_LANGUAGE = {"ar", "fa", "as", "bn", "mr",
        "ne", "ur"};

    private int mPadding;

    public NumberSpan() {
        super();
        mNumber = 1;
        mPadding = TabSpan.getDimens(PADDING);
    }

    /**
     * Returns the default locale's integer format of num; callers pass at most 99, so grouping
     * separators cannot appear.
     */
    private static String formatNumberWithLocale(int num) {
        NumberFormat format = NumberFormat.getIntegerInstance();
        format.setGroupingUsed(false);

        return NumberFormat.getIntegerInstance().format(num);
    }

    /**
     * Linear scan of the language list that returns true on the first exact match.
     */
    private static boolean isNumStringNeedTransFormat() {
        String language = Locale.getDefault().getLanguage();

        for (String s : LOCALE_FORMAT_NUM_LANGUAGE) {
            if (s.equals(language)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void checkNumber() {
        mNumber = mNumber < MIN_NUMBER ? MIN_NUMBER : mNumber;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int xLeft, int xRight, int yTop,
        int yDraw, int yBottom, CharSequence text, int start, int end, boolean isFirst,
        Layout layout) {
        // Only the line where the span starts gets a label.
        if (start == ((Spanned) text).getSpanStart(this)) {
            Paint.Style style = paint.getStyle();
            int color = paint.getColor();
            Paint.Align align = paint.getTextAlign();
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(sHnColor);

            String number;
            if (isNumStringNeedTransFormat()) {
                number = formatNumberWithLocale(((mNumber - 1) % MAX_NUMBER) + 1);
            } else {
                // 100 gives "1"; the result stays positive while mNumber is at least 1.
                number = String.valueOf(((mNumber - 1) % MAX_NUMBER) + 1);
            }

            if (xRight > 0) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(
                    number + ".", xLeft + xRight * mLevel * mGapWidth - mPadding, yDraw, paint);
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(
                    "." + number, xLeft + xRight * (mLevel * mGapWidth - mPadding), yDraw, paint);
            }
            paint.setStyle(style);
            paint.setColor(color);
            paint.setTextAlign(align);
        }
    }

}
