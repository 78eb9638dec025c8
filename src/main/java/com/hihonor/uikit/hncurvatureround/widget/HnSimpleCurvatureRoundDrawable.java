package com.hihonor.uikit.hncurvatureround.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A simple implementation of a curvature round drawable.
 */
public class HnSimpleCurvatureRoundDrawable extends Drawable {
    /**
     * Round type flag, indicates that the round is displayed with a curvature.
     */
    public static final int TYPE_CURVATURE_ROUND = 1;

    /**
     * Cosine of 45 degrees, about 0.7071. The term (1 - COS_45_DEGREES) * radius is how far the
     * 45-degree point of a circular corner arc lies in from each straight edge. For radius 20 that
     * is about 5.86.
     */
    private static final double COS_45_DEGREES = Math.cos(Math.toRadians(45.0D));

    /**
     * Multiplies the offset on the vertical inset only. The horizontal inset uses the offset
     * unscaled.
     */
    private static final float CURVATURE_SCALE = 1.5f;

    private final Paint paint;

    private float radius;

    private ColorStateList color;

    private final RectF rectF;

    private final Rect outlineRect;

    private PorterDuffColorFilter tintFilter;

    private ColorStateList tintList;

    private float offset;

    private boolean insetEnabled = false;

    private boolean insetFlag = true;

    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    private int paintAlpha = -1;

    private Path path = new Path();

    private Resources resources;

    private Context context;

    /**
     * The constructor of setting color and radius with integer.
     *
     * @param color The color of this simple drawable.
     * @param radius The radius of this simple drawable.
     */
    public HnSimpleCurvatureRoundDrawable(int color, float radius) {
        this.radius = radius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        updateColor(ColorStateList.valueOf(color));

        rectF = new RectF();
        outlineRect = new Rect();
    }

    /**
     * The constructor of setting color and  radius with integer.
     *
     * @param color   The color of this simple drawable.
     * @param radius  The radius of this simple drawable.
     * @param context The Context.
     */
    public HnSimpleCurvatureRoundDrawable(int color, float radius, Context context) {
        this.radius = radius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        updateColor(ColorStateList.valueOf(color));

        rectF = new RectF();
        outlineRect = new Rect();
        this.context = context;
    }

    /**
     * The constructor of setting color and  radius with ColorStateList.
     *
     * @param color  The ColorStateList of this simple drawable.
     * @param radius The radius of this simple drawable.
     */
    public HnSimpleCurvatureRoundDrawable(ColorStateList color, float radius) {
        this.radius = radius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        updateColor(color);

        rectF = new RectF();
        outlineRect = new Rect();
    }

    private void updateColor(ColorStateList color) {
        if (color == null) {
            color = ColorStateList.valueOf(0);
        }

        this.color = color;
        // The color is resolved against the drawable's current state, falling back to the list's
        // default color. A null list is first replaced by color 0, which is fully transparent.
        applyPaintColor(color.getColorForState(getState(), this.color.getDefaultColor()));
    }

    private void applyPaintColor(int newColor) {
        paint.setColor(newColor);
        if (paintAlpha >= 0) {
            paint.setAlpha(paintAlpha);
        }
    }

    /**
     * Keeps rectF (the drawn path) and outlineRect (the outline) on the same area. A null argument
     * falls back to getBounds(), so callers that change radius or offset can recompute without new
     * bounds.
     */
    private void updateBounds(Rect bounds) {
        if (bounds == null) {
            bounds = getBounds();
        }
        rectF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);

        outlineRect.set(bounds);
        if (insetEnabled) {
            float scaledInset = computeScaledInset(offset, radius, insetFlag);
            float inset = computeInset(offset, radius, insetFlag);
            // Rect.inset takes (dx, dy), so the unscaled inset shrinks left and right and the
            // scaled inset shrinks top and bottom. Both are rounded up to whole pixels. Example:
            // offset 4, radius 20, curvature on gives 9.86 -> 10 horizontally and 11.86 -> 12
            // vertically. With curvature off it gives 4 and 6.
            outlineRect.inset((int) Math.ceil(inset), (int) Math.ceil(scaledInset));
            // Copies the integer rect back so the path and the outline use exactly the same
            // insets.
            rectF.set(outlineRect);
        }
    }

    /**
     * computeInset
     *
     * @param inset inset
     * @param radius radius
     * @param isCurvatureRoundType isCurvatureRoundType
     * @return float
     */
    private float computeInset(float inset, float radius, boolean isCurvatureRoundType) {
        if (isCurvatureRoundType) {
            // Adds the corner gap to the plain offset when insetFlag is set; otherwise the offset
            // is returned unchanged.
            inset = (float) (inset + (1 - COS_45_DEGREES) * radius);
        }
        return inset;
    }

    /**
     * The computeScaledInset method.
     *
     * @param inset inset
     * @param radius radius
     * @param isCurvatureRoundType isCurvatureRoundType
     * @return the float value.
     */
    private float computeScaledInset(float inset, float radius, boolean isCurvatureRoundType) {
        if (isCurvatureRoundType) {
            inset = (float) (inset * CURVATURE_SCALE + (1 - COS_45_DEGREES) * radius);
        } else {
            inset *= CURVATURE_SCALE;
        }
        return inset;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = this.paint;
        boolean clearColorFilter;
        // The tint is applied only when no explicit filter from setColorFilter is present. It is
        // removed again after drawing. If it stayed on the paint, later draws would take it for an
        // explicit filter and ignore any changed tint.
        if (tintFilter != null && paint.getColorFilter() == null) {
            paint.setColorFilter(tintFilter);
            clearColorFilter = true;
        } else {
            clearColorFilter = false;
        }
        // The path is rebuilt on every draw, so a change in the global round type shows up without
        // new bounds. It depends on rectF already being set by updateBounds.
        path.set(HnCurvatureRoundUtils.getRoundPathWithType(context, null, HnCurvatureRoundUtils.getWidgetsRoundType(), rectF, radius));
        canvas.drawPath(path, paint);
        if (clearColorFilter) {
            paint.setColorFilter(null);
        }
    }

    /**
     * The getColor method.
     *
     * @return the color state list.
     */
    public ColorStateList getColor() {
        return color;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline is a plain round rect over the integer outlineRect, not the curvature path.
        outline.setRoundRect(outlineRect, radius);
    }

    /**
     * The getRadius method.
     *
     * @return the radius.
     */
    public float getRadius() {
        return radius;
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) throws IOException, XmlPullParserException {
        super.inflate(r, parser, attrs);
    }

    /**
     * isStateful
     *
     * @return boolean
     */
    @Override
    public boolean isStateful() {
        return (tintList != null && tintList.isStateful())
                || (color != null && color.isStateful())
                || super.isStateful();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Throws a NullPointerException if color is null. None of the constructors can leave it
        // null when they pass through updateColor.
        int newColor = color.getColorForState(stateSet, color.getDefaultColor());
        boolean colorChanged = newColor != paint.getColor();
        if (colorChanged) {
            applyPaintColor(newColor);
        }

        if (tintList != null && tintMode != null) {
            // The tint filter is rebuilt for every state change whenever a tint is set. Returning
            // true forces a redraw even when the color is unchanged.
            tintFilter = createTintFilter(tintList, tintMode);
            return true;
        }

        return colorChanged;
    }

    @Override
    public void setAlpha(int alpha) {
        paintAlpha = alpha;
        paint.setAlpha(alpha);
    }

    /**
     * The setColor method.
     *
     * @param color the ColorStateList color.
     */
    public void setColor(ColorStateList color) {
        updateColor(color);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    /**
     * The setRadius method.
     *
     * @param radius the radius.
     */
    public void setRadius(float radius) {
        // Exact float comparison. Any different value, however small, recomputes the bounds.
        if (radius == this.radius) {
            return;
        }
        this.radius = radius;
        // Radius feeds the inset, so the rects must be recomputed from the current bounds.
        updateBounds(null);
        invalidateSelf();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tintList = tint;
        tintFilter = createTintFilter(tintList, tintMode);
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        tintFilter = createTintFilter(tintList, tintMode);
        invalidateSelf();
    }

    private PorterDuffColorFilter createTintFilter(
            ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        // A state with no matching tint entry falls back to transparent.
        final int color = tint.getColorForState(getState(), Color.TRANSPARENT);

        return new PorterDuffColorFilter(color, tintMode);
    }

    @Override
    public void inflate(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        super.inflate(res, parser, attrs, theme);
        resources = res;
    }

    /**
     * setCurvatureParams
     *
     * @param offset offset
     * @param insetEnabled insetEnabled
     * @param isCurvatureRound isCurvatureRound
     */
    void setCurvatureParams(float offset, boolean insetEnabled, boolean isCurvatureRound) {
        // Bounds and redraw are skipped unless at least one of the three values actually changes.
        if (offset != this.offset || this.insetEnabled != insetEnabled || this.insetFlag != isCurvatureRound) {
            this.offset = offset;
            this.insetEnabled = insetEnabled;
            this.insetFlag = isCurvatureRound;
            updateBounds(null);
            invalidateSelf();
        }
    }

    /**
     * The getOffset method.
     *
     * @return the offset value.
     */
    float getOffset() {
        return offset;
    }
}
