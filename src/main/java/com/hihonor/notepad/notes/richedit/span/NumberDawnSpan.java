/*
 * Draws the item number, cycling through 1..99, followed by a separator character before the first
 * line of a list paragraph. It widens its own indent by a third of a gap and ends the label
 * exactly at that indent edge. It keeps no cached string and formats mNumber on every draw.
 * checkNumber clamps numbers set through TabSpan to at least 1.
 */
package com.hihonor.notepad.notes.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

/**
 * 中文列表
 */
public class NumberDawnSpan extends TitleSpan {
    /**
     * 最大值
     */
    private static final int MAX_NUMBER = 99;

    /**
     * 最小值
     */
    private static final int MIN_NUMBER = 1;

    /**
     * 三等分
     */
    private static final int TRISECTION = 3;

    public static final char SPLIT_DAWN = '\u3001';

    public NumberDawnSpan() {
        super();
        mNumber = 1;
    }

    @Override
    protected void checkNumber() {
        mNumber = mNumber < MIN_NUMBER ? MIN_NUMBER : mNumber;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int xLeft, int xRight, int yTop,
        int yDraw, int yBottom, CharSequence text, int start, int end, boolean isFirst,
        Layout layout) {
        // The instanceof check skips drawing when the text is not Spanned.
        if (text instanceof Spanned && start == ((Spanned) text).getSpanStart(this)) {
            Paint.Style style = paint.getStyle();
            int color = paint.getColor();
            Paint.Align align = paint.getTextAlign();
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getTitleColor());
            // 100 maps to "1", while 99 stays "99".
            String number = String.valueOf(((mNumber - 1) % MAX_NUMBER) + 1);
            if (xRight > 0) {
                paint.setTextAlign(Paint.Align.RIGHT);
                String val = number + SPLIT_DAWN;
                canvas.drawText(val,
                    xLeft + xRight * (mLevel * mGapWidth + mGapWidth / TRISECTION), yDraw, paint);
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                // Right-to-left puts the separator first and left-aligns the text at the same
                // edge.
                String val = SPLIT_DAWN + number;
                canvas.drawText(val,
                    xLeft + xRight * (mLevel * mGapWidth + mGapWidth / TRISECTION), yDraw, paint);
            }
            paint.setStyle(style);
            paint.setColor(color);
            paint.setTextAlign(align);
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Must match the x used when drawing; level 2 with gap 56 gives 112 + 18 = 130.
        return mLevel * mGapWidth + mGapWidth / TRISECTION;
    }
}
