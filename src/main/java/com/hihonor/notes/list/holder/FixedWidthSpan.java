/*
 * Text span that reserves a blank gap of a fixed width in pixels.
 */
package com.hihonor.notes.list.holder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class FixedWidthSpan extends ReplacementSpan {
    private final int mWidth;

    public FixedWidthSpan(int width) {
        mWidth = width;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width ignores the text and the paint, and fm is left untouched, so the replaced
        // characters take exactly mWidth however many there are.
        return mWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Do nothing
    }
}
