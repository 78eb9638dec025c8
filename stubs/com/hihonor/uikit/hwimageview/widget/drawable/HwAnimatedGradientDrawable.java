/* Stand-in for the device UI kit's HwAnimatedGradientDrawable (outside code, not served): a pressed-state highlight, a
 * rounded rectangle in one colour that shows while its view is pressed. When pressed it grows from the minimum to the
 * maximum rect scale (with the forced scale animation on); a release hides it. */
package com.hihonor.uikit.hwimageview.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class HwAnimatedGradientDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float cornerRadius;
    private float minRectScale = 0.9f;
    private float maxRectScale = 1.0f;
    private boolean isForceDoScaleAnim;
    private boolean isPressed;

    public HwAnimatedGradientDrawable() {
        paint.setColor(0x0D000000);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateSelf();
    }

    public void setMinRectScale(float scale) {
        minRectScale = scale;
        invalidateSelf();
    }

    public void setMaxRectScale(float scale) {
        maxRectScale = scale;
        invalidateSelf();
    }

    /** With the forced animation on, the highlight is drawn at the maximum scale while pressed, else at the minimum. */
    public void setForceDoScaleAnim(boolean isForce) {
        isForceDoScaleAnim = isForce;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        for (int value : state) {
            if (value == android.R.attr.state_pressed) {
                pressed = true;
                break;
            }
        }
        if (pressed != isPressed) {
            isPressed = pressed;
            invalidateSelf();
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isPressed) {
            return;
        }
        Rect bounds = getBounds();
        float scale = isForceDoScaleAnim ? maxRectScale : minRectScale;
        float insetX = bounds.width() * (1f - scale) / 2f;
        float insetY = bounds.height() * (1f - scale) / 2f;
        rect.set(bounds.left + insetX, bounds.top + insetY, bounds.right - insetX, bounds.bottom - insetY);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
