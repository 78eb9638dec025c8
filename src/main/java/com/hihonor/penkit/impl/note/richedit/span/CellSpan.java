/*
 * Draws a small filled square bullet in the leading margin of its paragraph's first line, using
 * the level, gap width and color from TitleSpan. Padding and half-side size are fixed at
 * construction through TabSpan.getDimens, and the paint's color and style are restored after
 * drawing.
 */
package com.hihonor.penkit.impl.note.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Spanned;

/**
 * 功能描述：CellSpan 方形项目符号span
 */
public class CellSpan extends TitleSpan {
    private static final int BULLET_RADIUS = 2;
    private static final int PADDING = 8;
    /**
     * Square path centered on the origin, built on the first hardware-accelerated draw and reused
     * after that.
     */
    private Path sBulletPath = null;
    private int mPadding = TabSpan.getDimens(PADDING);
    private int mRadius = TabSpan.getDimens(BULLET_RADIUS);

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int positionStart,
        int direction, int left, int baseline, int ritht, CharSequence text, int start,
        int end, boolean first, Layout layout) {
        if (((Spanned) text).getSpanStart(this) != start) {
            return;
        }
        Paint.Style styleOld = paint.getStyle();
        int oldColor = paint.getColor();
        paint.setColor(sHnColor);
        paint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so baseline plus this average lands midway between ascent and
        // descent, the line's visual center.
        float lineContent = (fm.ascent + fm.descent) / 2.0f;
        // Only the software branch uses rect. Left-to-right with level 1, gap 40, radius 2 and
        // padding 8, it spans positionStart + 28 to positionStart + 32.
        RectF rect = new RectF(
            positionStart + ((this.mLevel * this.mGapWidth) - (this.mRadius * 2) - this.mPadding) * direction, baseline + lineContent - this.mRadius,
            (positionStart + (this.mLevel * direction * this.mGapWidth)) - this.mPadding * direction, baseline + lineContent + this.mRadius);
        if (canvas.isHardwareAccelerated()) {
            if (this.sBulletPath == null) {
                this.sBulletPath = new Path();
                this.sBulletPath.addRect(-this.mRadius, -this.mRadius, this.mRadius, this.mRadius, Path.Direction.CW);
            }
            canvas.save();
            // Moves the origin to the square's center, the same center as rect, so the
            // origin-centered path lands in place.
            canvas.translate(positionStart + ((this.mLevel * this.mGapWidth) - this.mRadius - this.mPadding) * direction, baseline + lineContent);
            canvas.drawPath(this.sBulletPath, paint);
            canvas.restore();
        } else {
            canvas.drawRect(rect, paint);
        }
        paint.setColor(oldColor);
        paint.setStyle(styleOld);
    }
}
