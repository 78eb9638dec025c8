/*
 * Draws an ordered-list marker from a 28-entry letter table in front of the first line of a list
 * paragraph. setNumber turns the item number into the marker string through createLetters and
 * keeps it in mString. drawLeadingMargin then paints that string plus a period inside the indent
 * that TabSpan reserves for the current level. Numbers below 1 are ignored, so the marker never
 * falls below the first table entry.
 */
package com.hihonor.notepad.notes.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

/**
 * 阿拉伯列表
 */
public class ArabicSpan extends TitleSpan {
    /**
     * 最小值
     */
    private static final int MIN_NUMBER = 1;

    /**
     * Gap in density-independent units between the marker's end and the indent edge; the
     * constructor converts it to pixels.
     */
    private static final int PADDING = 3;

    private static final String[] mSpans = new String[]{"\u0623", "\u0628", "\u062c", "\u062f", "\u0647",
        "\u0648", "\u0632", "\u062d", "\u0637", "\u064a", "\u0643", "\u0644", "\u0645", "\u0646", "\u0633",
        "\u0639", "\u0641", "\u0635", "\u0642", "\u0631", "\u0634", "\u062a", "\u062b", "\u062e", "\u0630",
        "\u0636", "\u063a", "\u0638"};

    private String mString = "\u0623";

    private int mSpansLen;

    private int mPadding;

    public ArabicSpan() {
        super();
        // Must be set before setNumber(1), because createLetters indexes the table with mSpansLen.
        mSpansLen = mSpans.length;
        // mNumber starts at 0 from TabSpan, so this call passes the guard in setNumber and builds
        // the first marker.
        setNumber(1);
        mPadding = TabSpan.getDimens(PADDING);
    }

    private String createLetters(int number) {
        StringBuilder stringBuilder = new StringBuilder();
        // Numbers 1..28 map straight to one entry; number 3 gives mSpans[2].
        if (number <= mSpansLen) {
            stringBuilder.append(mSpans[number - 1]);
        } else {
            // Past the table, the entry at mod - 1 repeats mul + 1 times. 29 gives mul 1 and mod
            // 1, so mSpans[0] twice; 56 gives mul 2 and mod 0 and takes the branch below.
            int mul = number / mSpansLen;
            int mod = number % mSpansLen;
            if (mod == 0) {
                // an exact multiple ends on the last letter, repeated mul times
                for (int i = 0; i < mul; i++) {
                    stringBuilder.append(mSpans[mSpansLen - 1]);
                }
            } else {
                for (int i = 0; i < mul + 1; i++) {
                    stringBuilder.append(mSpans[mod - 1]);
                }
            }

        }
        return stringBuilder.toString();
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
        // Paints only on the line where the span starts, so wrapped lines of the same item get no
        // marker. xRight is the direction argument of LeadingMarginSpan, 1 or -1.
        if (start == ((Spanned) text).getSpanStart(this)) {
            // The paint is shared with the text, so style, color and alignment are saved here and
            // restored after drawing.
            Paint.Style style = paint.getStyle();
            int color = paint.getColor();
            Paint.Align align = paint.getTextAlign();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(sHnColor);
            // Left-to-right, the text is right-aligned so it ends mPadding before the indent edge:
            // at level 2, gap 56 and padding 6 it ends at xLeft + 106.
            if (xRight > 0) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(
                    mString + ".", xLeft + xRight * mLevel * mGapWidth - mPadding, yDraw, paint);
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(
                    mString + ".", xLeft + xRight * (mLevel * mGapWidth - mPadding), yDraw, paint);
            }
            paint.setStyle(style);
            paint.setColor(color);
            paint.setTextAlign(align);
        }
    }

    @Override
    public final void setNumber(int number) {
        if (mNumber != number && number >= MIN_NUMBER) {
            mNumber = number;
            checkNumber();
            mString = createLetters(mNumber);
        }
    }

}
