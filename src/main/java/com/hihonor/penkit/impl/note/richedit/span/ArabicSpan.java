/*
 * Draws an ordinal label from a 28-entry character table, followed by a period, in the margin of
 * its paragraph's first line. setNumber, addNumber and deleteNumber keep mNumber at 1 or above and
 * rebuild the cached label mString. Drawing then reads that string along with the level, gap width
 * and color from TitleSpan.
 */
package com.hihonor.penkit.impl.note.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

/**
 * 功能描述：ArabicSpan 阿拉伯字符序号位置span
 */
public class ArabicSpan extends TitleSpan {
    private static final int MIN_NUMBER = 1;
    private static final int PADDING = 3;
    private static final String[] SPANS = {"\u0623", "\u0628", "\u062c", "\u062f", "\u0647",
            "\u0648", "\u0632", "\u062d", "\u0637", "\u064a", "\u0643", "\u0644",
            "\u0645", "\u0646", "\u0633", "\u0639", "\u0641", "\u0635", "\u0642",
            "\u0631", "\u0634", "\u062a", "\u062b", "\u062e", "\u0630", "\u0636",
            "\u063a", "\u0638"};
    private int mPadding;
    private int mSpansLen;
    /**
     * Starts as the label for 1, so it is right even if the constructor's setNumber(1) is skipped
     * because mNumber already equals 1.
     */
    private String mString = SPANS[0];

    public ArabicSpan() {
        super();
        // Set before setNumber, because createLetters compares against mSpansLen and divides by
        // it.
        this.mSpansLen = SPANS.length;
        setNumber(MIN_NUMBER);
        this.mPadding = TabSpan.getDimens(PADDING);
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
        // setNumber ignores values below 1, so deleting at 1 keeps the number at 1.
        setNumber(this.mNumber - 1);
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int positionStart,
                                  int direction, int left, int baseline, int ritht,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // Only the span's first line draws a label, so a wrapped paragraph shows one label.
        if (start != ((Spanned) text).getSpanStart(this)) {
            return;
        }
        Paint.Style style = paint.getStyle();
        int color = paint.getColor();
        Paint.Align align = paint.getTextAlign();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(sHnColor);
        // Left-to-right, the label is right-aligned and ends level times gap width minus padding
        // past positionStart; level 1, gap 40 and padding 3 give 37. Right-to-left mirrors the
        // same distance with left alignment.
        if (direction > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(this.mString + ".",
                    positionStart + (this.mLevel * direction * this.mGapWidth) - this.mPadding,
                    baseline, paint);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(this.mString + ".",
                    positionStart + (direction * ((this.mLevel * this.mGapWidth) - this.mPadding)),
                    baseline, paint);
        }
        paint.setStyle(style);
        paint.setColor(color);
        paint.setTextAlign(align);
    }

    @Override
    public final void setNumber(int number) {
        if (this.mNumber == number || number < MIN_NUMBER) {
            return;
        }
        this.mNumber = number;
        checkNumber();
        this.mString = createLetters(this.mNumber);
    }

    private String createLetters(int n) {
        StringBuilder text = new StringBuilder();
        if (n <= this.mSpansLen) {
            text.append(SPANS[n - 1]);
        } else {
            // Past the table, a is the repeat count and b the remainder. 30 gives a 1, b 2, so
            // entry 2 twice; 56 gives b 0, so the last entry twice; 60 gives a 2, b 4, so entry 4
            // three times.
            int a = n / this.mSpansLen;
            int b = n % this.mSpansLen;
            int i;
            if (b == 0) {
                // exact multiple: last letter repeated
                for (i = 0; i < a; i++) {
                    text.append(SPANS[this.mSpansLen - 1]);
                }
            } else {
                for (i = 0; i < a + 1; i++) {
                    text.append(SPANS[b - 1]);
                }
            }
        }
        return text.toString();
    }
}
