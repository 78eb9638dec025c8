/*
 * Draws a decimal ordinal followed by an ideographic comma in the leading margin of its
 * paragraph's first line. It reserves exactly enough margin for the label to end where the text
 * begins.
 */
package com.hihonor.penkit.impl.note.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

/**
 * NumberDawnSpan
 */
public class NumberDawnSpan extends TitleSpan {
    private static final int MAX_NUMBER = 99;
    private static final int MIN_NUMBER = 1;
    public static final char SPLIT_DAWN = '、';
    private static final int TRISECTION = 3;

    public NumberDawnSpan() {
        // Sets the number directly, so the first item is 1.
        this.mNumber = MIN_NUMBER;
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
        // Text that is not Spanned is skipped rather than cast.
        if (!(text instanceof Spanned)
                || start != ((Spanned) text).getSpanStart(this)) {
            return;
        }
        Paint.Style style = paint.getStyle();
        int color = paint.getColor();
        Paint.Align align = paint.getTextAlign();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(getTitleColor());
        // Numbers wrap after 99: 99 shows 99 and 100 shows 1. This relies on mNumber being at
        // least 1, since Java's remainder of 0 - 1 is -1 and would show 0.
        String num = String.valueOf(((this.mNumber - 1) % MAX_NUMBER) + 1);
        if (direction > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            // The offset equals getLeadingMargin, so the right-aligned label ends exactly where
            // the text starts.
            canvas.drawText(num + "、",
                    positionStart + (direction * ((this.mLevel * this.mGapWidth) + (this.mGapWidth / TRISECTION))),
                    baseline, paint);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("、" + num,
                    positionStart + (direction * ((this.mLevel * this.mGapWidth) + (this.mGapWidth / TRISECTION))),
                    baseline, paint);
        }
        paint.setStyle(style);
        paint.setColor(color);
        paint.setTextAlign(align);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Level times gap plus a third of a gap, using integer division; level 1 and gap 40 give
        // 53.
        return (this.mLevel * this.mGapWidth) + (this.mGapWidth / TRISECTION);
    }
}
