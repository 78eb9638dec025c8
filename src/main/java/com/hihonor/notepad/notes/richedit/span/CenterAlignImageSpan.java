/*
 * Draws an ImageSpan's drawable vertically centered on the midpoint of the line's ascent and
 * descent rather than on the baseline.
 */
package com.hihonor.notepad.notes.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 图片垂直居中
 */
public class CenterAlignImageSpan extends ImageSpan {
    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Midpoint of y + ascent and y + descent, minus half the drawable height. With y 100,
        // ascent -40, descent 10 and height 30 this gives 85 - 15 = 70. bounds.bottom serves as
        // the height, which assumes a top of 0.
        int scrollY = (fm.descent + y + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, scrollY);
        drawable.draw(canvas);
        canvas.restore();
    }

}
