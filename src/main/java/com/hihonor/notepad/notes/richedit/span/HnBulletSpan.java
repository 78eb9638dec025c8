/*
 * Draws a filled round bullet before the first line of a list paragraph. The center sits mRadius +
 * mPadding inside the indent that TabSpan reserves for the level, vertically between ascent and
 * descent.
 */
package com.hihonor.notepad.notes.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;

/**
 * 普通列表
 */
public class HnBulletSpan extends TitleSpan {
    private static final int BULLET_RADIUS = 2;

    private static final int PADDING = 8;

    private Path sBulletPath = null;

    private int mRadius;

    private int mPadding;

    public HnBulletSpan() {
        super();
        mRadius = TabSpan.getDimens(BULLET_RADIUS);
        mPadding = TabSpan.getDimens(PADDING);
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
            // Offset from the baseline to the middle of ascent and descent; the negative ascent
            // makes it point upward.
            float b = (metrics.ascent + metrics.descent) / 2;
            // Hardware canvases reuse a cached circle path of radius 1.2 * mRadius, translated to
            // the bullet center. The software branch draws a circle of radius mRadius at the same
            // center.
            if (canvas.isHardwareAccelerated()) {
                if (sBulletPath == null) {
                    sBulletPath = new Path();
                    sBulletPath.addCircle(0, 0, mRadius * 1.2f, Path.Direction.CW);
                }
                canvas.save();
                canvas.translate(
                    xLeft + xRight * (mLevel * mGapWidth - mRadius - mPadding), yDraw + b);
                canvas.drawPath(sBulletPath, paint);
                canvas.restore();
            } else {
                canvas.drawCircle(xLeft + xRight * (mLevel * mGapWidth - mRadius - mPadding),
                    yDraw + b, mRadius, paint);
            }
            paint.setColor(color);
            paint.setStyle(style);
        }
    }
}
