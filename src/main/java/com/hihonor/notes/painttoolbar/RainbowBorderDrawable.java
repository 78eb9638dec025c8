/*
 * Draws a rounded rectangle whose edge carries a glowing multi-color gradient, with an optional
 * fill inside. Drawing is two passes: the gradient border with a solid blur, clipped to outside
 * the rectangle, then the fill color inside it. Overall alpha scales both passes.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

public class RainbowBorderDrawable extends Drawable {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix matrix = new Matrix();

    private int mAlpha = 255;

    private final Context mContext;

    /**
     * Runs parallel to gradientPositions, seven stops each; the first and last colors match, so
     * the sweep has no visible seam where it wraps.
     */
    private int[] gradientColors = {
            Color.parseColor("#FF8FA5"), Color.parseColor("#7EC8FF"),
            Color.parseColor("#7EC8FF"), Color.parseColor("#6DAAFF"), Color.parseColor("#D5A2FF"),
            Color.parseColor("#FFD777"), Color.parseColor("#FF8FA5"),
    };

    private float[] gradientPositions = {
            0.0f, 0.1389f, 0.4278f, 0.5500f, 0.6834f, 0.8778f, 1.0f
    };

    private float cornerRadius;

    private float strokeWidth;
    private float blurRadius;

    private int fillColor;

    public RainbowBorderDrawable(Context context) {
        mContext = context;
        fillColor = context.getResources().getColor(R.color.transparent);

        cornerRadius = CommonUtils2.dpToPx(mContext, 18.0F);

        strokeWidth = CommonUtils2.dpToPx(mContext, 1.0F);
        blurRadius = CommonUtils2.dpToPx(mContext, 4.0F);
    }

    /**
     * Only stores the color; it takes effect on the next draw, so callers must invalidate to see
     * it.
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rectF = new RectF(getBounds());

        // Insetting by stroke width plus blur radius leaves room inside the bounds for the glow
        // drawn outside the rectangle.
        rectF.inset(strokeWidth + blurRadius, strokeWidth + blurRadius);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.BLACK);
        paint.setAlpha(mAlpha);
        paint.setDither(true);

        SweepGradient gradient = new SweepGradient(rectF.centerX(), rectF.centerY(), gradientColors, gradientPositions);
        paint.setShader(gradient);
        matrix.reset();
        // Rotating by -90 degrees moves the sweep's starting angle from the 3 o'clock direction to
        // 12 o'clock.
        matrix.setRotate(-90, rectF.centerX(), rectF.centerY());

        // Non-uniform scaling by width and height stretches the angular spread of the colors in
        // proportion to the rectangle's shape.
        matrix.postScale(rectF.width(), rectF.height(), rectF.centerX(), rectF.centerY());
        gradient.setLocalMatrix(matrix);

        // The stroke is centered on the path and its inner half is clipped away, so doubling it
        // leaves about one strokeWidth showing outside.
        paint.setStrokeWidth(2*strokeWidth);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
        int layer = canvas.save();
        // cut the content
        Path contentPath = new Path();
        contentPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
        // Clipping out the rectangle keeps the gradient off the interior, so the second pass shows
        // the fill color alone.
        canvas.clipOutPath(contentPath);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        canvas.restoreToCount(layer);

        paint.setMaskFilter(null);
        paint.setShader(null);
        paint.setColor(fillColor);
        // Fill alpha is scaled by the drawable alpha: fill alpha 128 with mAlpha 128 gives 128 *
        // 128 / 255 = 64.
        paint.setAlpha(Color.alpha(fillColor) * mAlpha / 255);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
