/*
 * Draws its drawable vertically centered on the surrounding text instead of resting on the
 * baseline.
 */
package com.hihonor.penkit.impl.note.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 功能描述：CenterAlignImageSpan
 */
public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
        int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The text center is baseline plus half of ascent plus descent, and subtracting half the
        // bounds bottom centers the image on it; y 100, ascent -40, descent 10 and bottom 30 give
        // a top of 70.
        int preTranslateY = (y + y + fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;

        canvas.save();
        canvas.translate(x, preTranslateY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
