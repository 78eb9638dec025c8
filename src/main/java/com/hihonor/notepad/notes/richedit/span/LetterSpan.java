/*
 * Draws a lowercase letter label such as "a", "z" or "aa" before the first line of a list
 * paragraph. setNumber converts the item number through createLetters and caches the result in
 * mString. drawLeadingMargin paints it with a period inside the indent for the level. The period
 * follows the letters in left-to-right text and precedes them otherwise.
 */
package com.hihonor.notepad.notes.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

/**
 * 字母列表
 */
public class LetterSpan extends TitleSpan {
    /**
     * Labels cycle after this many items; 338 is 13 rounds of 26.
     */
    private static final int MAX_NUMBER = 338;

    /**
     * 最小值
     */
    private static final int MIN_NUMBER = 1;

    private static final int PADDING = 3;

    private static final int CHAR_LIMIT = 26;

    private String mString = "a";

    private final char DEFAULT_CHAR = 'a';

    private int mPadding;

    public LetterSpan() {
        super();
        setNumber(1);
        mPadding = TabSpan.getDimens(PADDING);
    }

    private String createLetters(int number) {
        StringBuilder ex = new StringBuilder();
        // Folds the number into 1..338, so 339 is labelled "a" again.
        number = ((number - 1) % MAX_NUMBER) + 1;
        // Bijective base 26: each pass subtracts 1 before taking the digit, so there is no zero
        // digit. 27 yields "a" then "a", reversed "aa"; 338 yields 'z' then 'l', reversed "lz".
        do {
            number--;
            int val = number % CHAR_LIMIT;
            number = number / CHAR_LIMIT;
            char c = (char) (val + DEFAULT_CHAR);
            ex.append(c);
        } while (number > 0);
        // Digits come out least significant first.
        ex.reverse();
        return ex.toString();
    }

    @Override
    public void addNumber() {
        setNumber(mNumber + 1);
    }

    @Override
    protected void checkNumber() {
        mNumber = mNumber < MIN_NUMBER ? MIN_NUMBER : mNumber;
    }

    @Override
    public void deleteNumber() {
        setNumber(mNumber - 1);
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int xLeft, int xRight, int yTop,
        int yDraw, int yBottom, CharSequence text, int start, int end, boolean isFirst,
        Layout layout) {
        if (start == ((Spanned) text).getSpanStart(this)) {
            Paint.Style style = paint.getStyle();
            int color = paint.getColor();
            Paint.Align align = paint.getTextAlign();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(sHnColor);
            // Left-to-right uses right alignment ending mPadding before the indent edge;
            // right-to-left puts the period first and aligns left.
            if (xRight > 0) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(
                    mString + ".", xLeft + xRight * mLevel * mGapWidth - mPadding, yDraw, paint);
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("." + mString, xLeft + xRight * (mLevel * mGapWidth - mPadding),
                    yDraw, paint);
            }
            paint.setStyle(style);
            paint.setColor(color);
            paint.setTextAlign(align);
        }
    }

    @Override
    public final void setNumber(int number) {
        // Values below 1 and repeats are ignored, so deleteNumber stops at "a".
        if (mNumber != number && number >= MIN_NUMBER) {
            mNumber = number;
            checkNumber();
            mString = createLetters(mNumber);
        }
    }

}
