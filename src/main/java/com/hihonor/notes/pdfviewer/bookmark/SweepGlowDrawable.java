package com.hihonor.notes.pdfviewer.bookmark;

import android.animation.ValueAnimator;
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

/**
 * A glowing rounded border Drawable drawn with a sweep gradient and a blur mask.
 * Supports configurable stroke width, corner radius, blur radius and gradient rotation.
 */
public class SweepGlowDrawable extends Drawable {
    /**
     * Anti-aliasing keeps the rounded corners and the blurred edge smooth. The same Paint is
     * reused by every draw call.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix matrix = new Matrix();

    // Gradient rotation angle in degrees
    private float rotation = -90f;

    // Gradient colors
    
    private int[] colors = {
            Color.parseColor("#FFD777"),
            Color.parseColor("#5AC5FF"),
            Color.parseColor("#63ABFF"),
            Color.parseColor("#7D7AFC"),
            Color.parseColor("#FFD163")
    };
    /**
     * One stop per entry in colors. Both arrays must be the same length, or building the
     * SweepGradient fails. Each value runs from 0 to 1 around the sweep.
     */
    private float[] positions = {
            0f, 0.25f, 0.5f, 0.75f, 1.0f
    };

    // Visual parameters
    private float strokeWidth = 16f;
    private float cornerRadius = 48f;
    /**
     * This is added to strokeWidth when insetting in draw(), so the bounds shrink by 16 + 32 = 48
     * px on each side.
     */
    private float blurRadius = 32f;
    private int offset = 0;

    // Animation duration in ms
    private long duration = 2000;

    private boolean rotating = false;

    public SweepGlowDrawable() {
        paint.setDither(true);
    }

    /**
     * Applies the animated rotation angle and redraws.
     */
    private void updateRotation(ValueAnimator anim) {
        // The animator must produce Float values, or this cast throws.
        rotation = (float) anim.getAnimatedValue();
        invalidateSelf();
    }

    /**
     * Update configuration parameters for gradient, stroke, blur, and animation.
     *
     * @param colors      Array of gradient color stops. If null, keeps current.
     * @param positions   Array of color stop positions (0.0 to 1.0). If null, keeps current.
     * @param strokeWidth Width of the glow stroke in px. If null, keeps current.
     * @param cornerRadius Corner radius in px. If null, keeps current.
     * @param blurRadius  Blur mask radius in px. If null, keeps current.
     * @param offset      Offset value. If null, keeps current.
     * @param duration    Animation duration in ms. If null, keeps current.
     * @param rotating    Rotation flag to store.
     */
    public void updateConfig(int[] colors, float[] positions,
                             Float strokeWidth, Float cornerRadius,
                             Float blurRadius, Integer offset,
                             Integer duration, boolean rotating) {
        if (colors != null) this.colors = colors;
        if (positions != null) this.positions = positions;
        if (strokeWidth != null) this.strokeWidth = strokeWidth;
        if (cornerRadius != null) this.cornerRadius = cornerRadius;
        if (blurRadius != null) this.blurRadius = blurRadius;
        if (offset != null) this.offset = offset;
        if (duration != null) this.duration = duration;
        this.rotating = rotating;
    }

    @Override
    public void draw(Canvas canvas) {
        // Inset the bounds by stroke width plus blur radius so the glow stays inside the drawable
        RectF bounds = new RectF(getBounds());
        // The inset is 48 px per side with the defaults, so a 200x100 drawable leaves a 104x4
        // rect. Bounds smaller than 96 px give a negative-sized rect.
        bounds.inset(strokeWidth + blurRadius, strokeWidth + blurRadius);

        // Configure base paint: stroke style, black base color; the shader supplies the colors
        paint.setStyle(Paint.Style.STROKE);
        // Colors come from the shader. Only the alpha of this color matters, which is why setAlpha
        // still has an effect.
        paint.setColor(Color.argb(paint.getAlpha(), 0, 0, 0));

        // Create sweep gradient centered at the bounds center with configured colors/positions
        SweepGradient gradient = new SweepGradient(
                bounds.centerX(), bounds.centerY(),
                colors, positions
        );
        paint.setShader(gradient);

        // Apply rotation + scale transform to the gradient
        matrix.reset();
        // With the default of -90 degrees, the first color stop starts at the top instead of the
        // right.
        matrix.setRotate(rotation, bounds.centerX(), bounds.centerY());
        matrix.postScale(bounds.width(), bounds.height(), bounds.centerX(), bounds.centerY());
        gradient.setLocalMatrix(matrix);

        // Stroke width is 2x strokeWidth so half falls outside the edge (glow effect)
        paint.setStrokeWidth(strokeWidth * 2f);
        // SOLID keeps the stroke opaque inside and blurs only outward, which gives the halo.
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));

        // Clip out the inner rounded rect so only the ring outside it is drawn
        int saveCount = canvas.save();

        Path clipPath = new Path();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // Cutting out the inner rounded rect leaves only the outer half of the doubled stroke and
        // its blur, so nothing is painted over the content inside.
        canvas.clipOutPath(clipPath);

        // Draw the glowing ring
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

        // Restoring here stops the clip-out from leaking into anything drawn later on this canvas.
        canvas.restoreToCount(saveCount);
    }

    @Override
    public int getOpacity() {
        // The blurred edges are partly transparent, so the drawable can never report itself as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
