/*
 * Draws a number from 1 to 99 followed by a period in the margin of its paragraph's first line.
 * The default locale is checked on every draw. For the listed languages, the number is formatted
 * through NumberFormat instead of String.valueOf.
 */
package com.hihonor.penkit.impl.note.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * 功能描述：数字序号位置span
 */
public class NumberSpan extends TitleSpan {
    private static final int MAX_NUMBER = 99;
    private static final int MIN_NUMBER = 1;
    private static final int PADDING = 3;
    /**
     * Language codes compared exactly against Locale.getDefault().getLanguage().
     */
    private static final String[] LOCALE_FORMAT_NUM_LANGUAGE = {
            "ar", "fa", "as", "bn", "mr", "ne", "ur"
    };

    private int mPadding;

    public NumberSpan() {
        super();
        this.mNumber = MIN_NUMBER;
        this.mPadding = TabSpan.getDimens(PADDING);
    }

    private static boolean isNumStringNeedTransFormat() {
        String localeLanguage = Locale.getDefault().getLanguage();
        for (String lang : LOCALE_FORMAT_NUM_LANGUAGE) {
            if (lang.equals(localeLanguage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the default locale's integer format; labels never exceed 99, so grouping separators
     * never appear.
     */
    private static String formatNumberWithLocale(int number) {
        NumberFormat.getIntegerInstance().setGroupingUsed(false);
        return NumberFormat.getIntegerInstance().format(number);
    }

    @Override
    protected void checkNumber() {
        if (this.mNumber < MIN_NUMBER) {
            this.mNumber = MIN_NUMBER;
        }
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int positionStart,
            int direction, int left, int baseline, int ritht, CharSequence text, int start,
            int end, boolean first, Layout layout) {
        if (start != ((Spanned) text).getSpanStart(this)) {
            return;
        }
        Paint.Style style = paint.getStyle();
        int color = paint.getColor();
        Paint.Align align = paint.getTextAlign();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(sHnColor);
        String num = "";
        if (isNumStringNeedTransFormat()) {
            // Wraps after 99: 100 shows 1 and 198 shows 99.
            num = formatNumberWithLocale(((this.mNumber - 1) % MAX_NUMBER) + MIN_NUMBER);
        } else {
            num = String.valueOf(((this.mNumber - 1) % MAX_NUMBER)  + MIN_NUMBER);
        }
        // Both directions place the label padding short of level times gap width from
        // positionStart. Level 1, gap 40 and padding 3 give +37 right-aligned, or -37 left-aligned
        // with the period first.
        if (direction > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(num + ".",
                    positionStart + (direction * this.mLevel * this.mGapWidth) - this.mPadding,
                    baseline, paint);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("." + num,
                    positionStart + (direction * ((this.mLevel * this.mGapWidth) - this.mPadding)),
                    baseline, paint);
        }
        paint.setStyle(style);
        paint.setColor(color);
        paint.setTextAlign(align);
    }

}
