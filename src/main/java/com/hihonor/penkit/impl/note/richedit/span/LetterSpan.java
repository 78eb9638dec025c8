/*
 * Draws a lowercase letter label with a period in the margin of its paragraph's first line.
 * setNumber keeps mNumber at 1 or above and rebuilds the cached label, so drawing only reads
 * mString.
 */
package com.hihonor.penkit.impl.note.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

/**
 * 功能描述：LetterSpan 英文字符序号位置span
 */
public class LetterSpan extends TitleSpan {

    private static final int CHAR_LIMIT = 26;
    private static final int MAX_NUMBER = 338;
    private static final int MIN_NUMBER = 1;
    private static final int PADDING = 3;
    private final char DEFAULT_CHAR = 'a';
    private int mPadding;
    /**
     * Starts as the label for 1, in case the constructor's setNumber(1) is skipped because mNumber
     * is already 1.
     */
    private String mString = String.valueOf(this.DEFAULT_CHAR);

    public LetterSpan() {
        super();
        setNumber(MIN_NUMBER);
        this.mPadding = TabSpan.getDimens(PADDING);
    }

    /**
     * Bijective base 26 after wrapping at 338: 1 gives a, 26 gives z, 27 gives aa, 28 gives ab,
     * 338 gives lz, and 339 starts over at a. Each pass subtracts one before taking the remainder,
     * so digits run a to z with no zero. Digits come out lowest first, hence the reverse.
     */
    private String createLetters(int n) {
        StringBuilder text = new StringBuilder();
        int temp = ((n - 1) % MAX_NUMBER) + 1;
        do {
            temp--;
            int b = temp % CHAR_LIMIT;
            temp /= CHAR_LIMIT;
            text.append((char) (this.DEFAULT_CHAR + b));
        } while (temp > 0);
        return text.reverse().toString();
    }

    @Override
    public void addNumber() {
        setNumber(this.mNumber + 1);
    }

    @Override
    protected void checkNumber() {
        if (this.mNumber < MIN_NUMBER) {
            this.mNumber = MIN_NUMBER;
        }
    }

    @Override
    public void deleteNumber() {
        setNumber(this.mNumber - 1);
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
        paint.setColor(TitleSpan.sHnColor);
        // Left-to-right draws the label then a period, right-aligned; right-to-left draws the
        // period first, left-aligned, at the mirrored offset.
        if (direction > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(this.mString + ".",
                    positionStart + (this.mLevel * direction * this.mGapWidth) - this.mPadding,
                    baseline, paint);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("." + this.mString,
                    positionStart + (direction * ((this.mLevel * this.mGapWidth) - this.mPadding)),
                    baseline, paint);
        }
        paint.setStyle(style);
        paint.setColor(color);
        paint.setTextAlign(align);
    }

    @Override
    public final void setNumber(int number) {
        if (this.mNumber != number && number >= MIN_NUMBER) {
            this.mNumber = number;
            checkNumber();
            this.mString = createLetters(this.mNumber);
        }
    }
}
