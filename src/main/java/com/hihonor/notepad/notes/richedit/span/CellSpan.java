/*
 * Draws a filled square bullet of side 2 * mRadius before the first line of a list paragraph. The
 * square ends mPadding short of the indent TabSpan reserves for the level and sits vertically
 * centered between ascent and descent.
 */
package com.hihonor.notepad.notes.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Spanned;

public class CellSpan extends TitleSpan {
    private static final int BULLET_RADIUS = 2;

    private static final int PADDING = 8;

    private Path sBulletPath = null;

    private int mPadding;

    private int mRadius;

    public CellSpan() {
        super();
        mPadding = TabSpan.getDimens(PADDING);
        mRadius = TabSpan.getDimens(BULLET_RADIUS);
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int xLeft, int xRight, int yTop,
        int yDraw, int yBottom, CharSequence text, int start, int end, boolean isFirst,
        Layout layout) {
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = paint.getStyle();
            int color = paint.getColor();
            paint.setColor(sHnColor);
            paint.setStyle(Paint.Style.FILL);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Ascent is negative, so b is the offset from the baseline to the middle of ascent and
            // descent; ascent -40 and descent 10 give -15.
            float b = (metrics.ascent + metrics.descent) / 2;
            int cal = mLevel * mGapWidth;
            // The rect runs from cal - 2r - padding to cal - padding along the direction; only the
            // software branch uses it.
            RectF rectF = new RectF(xLeft + (cal - 2 * mRadius - mPadding) * xRight,
                yDraw + b - mRadius, xLeft + xRight * (cal - mPadding), yDraw + b + mRadius);
            // Hardware canvases instead draw a cached path centered on the origin, translated to
            // the square's center.
            if (canvas.isHardwareAccelerated()) {
                // The path is built once per span and reused on later draws.
                if (sBulletPath == null) {
                    sBulletPath = new Path();
                    sBulletPath.addRect(-mRadius, -mRadius, mRadius, mRadius, Path.Direction.CW);
                }
                canvas.save();
                canvas.translate(xLeft + xRight * (cal - mRadius - mPadding), yDraw + b);
                canvas.drawPath(sBulletPath, paint);
                canvas.restore();
            } else {
                canvas.drawRect(rectF, paint);
            }
            paint.setColor(color);
            paint.setStyle(style);
        }
    }
}
