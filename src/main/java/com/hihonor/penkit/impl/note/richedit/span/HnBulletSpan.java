/*
 * Draws a filled round bullet in the leading margin of its paragraph's first line, using
 * TitleSpan's level, gap width and color. The shared paint's color and style are restored
 * afterwards.
 */
package com.hihonor.penkit.impl.note.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;

/**
 * 默认圆点项目符号span
 */
public class HnBulletSpan extends TitleSpan {
    private static final int BULLET_RADIUS = 2;
    private static final int PADDING = 8;
    private int mPadding;
    private int mRadius;
    /**
     * Circle path around the origin, built on the first hardware-accelerated draw and reused after
     * that.
     */
    private Path sBulletPath = null;

    public HnBulletSpan() {
        super();
        this.mRadius = TabSpan.getDimens(BULLET_RADIUS);
        this.mPadding = TabSpan.getDimens(PADDING);
    }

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
        float lineContent = (fm.ascent + fm.descent) / 2.0f;
        if (canvas.isHardwareAccelerated()) {
            if (this.sBulletPath == null) {
                this.sBulletPath = new Path();
                // The path radius is 1.2 times mRadius, so hardware-drawn bullets come out larger
                // than software ones.
                this.sBulletPath.addCircle(0.0f, 0.0f, this.mRadius * 1.2f, Path.Direction.CW);
            }
            canvas.save();
            // The center sits radius plus padding inside level times gap width; level 1, gap 40,
            // radius 2 and padding 8 give positionStart + 30, mirrored for right-to-left.
            canvas.translate(positionStart + (direction
                            * ((this.mLevel * this.mGapWidth) - this.mRadius - this.mPadding)),
                    baseline + lineContent);
            canvas.drawPath(this.sBulletPath, paint);
            canvas.restore();
        } else {
            canvas.drawCircle(
                    positionStart + (direction
                            * ((this.mLevel * this.mGapWidth) - this.mRadius - this.mPadding)),
                    baseline + lineContent, this.mRadius, paint);
        }
        paint.setColor(oldColor);
        paint.setStyle(styleOld);
    }
}
