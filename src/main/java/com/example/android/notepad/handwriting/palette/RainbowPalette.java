/*
 * Draws a hue ring around a saturation/value square and turns touches on either part into a color.
 * Each touch begins in onDown, which decides from the distance to the center whether the ring or
 * the square is being dragged. onMove continues in that mode until onUp or onCancel calls
 * onInteractionEnd. The hue sets colorPaint, and getRectColor combines that hue with the square
 * handle's position into currentColor. refresh does the reverse: it places both handles from
 * PaletteSettings' current color and the stored hue and saturation. Hue, and saturation at zero
 * value, are written back to PaletteSettings so that grey and black colors keep them.
 */
package com.example.android.notepad.handwriting.palette;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RainbowPalette extends BasePalette {
    private Paint colorPaint;
    private float cornerRadius;
    private int currentColor;
    /**
     * Field initializers run after the BasePalette constructor returns, so the center comes from
     * whatever mWidth and mHeight that constructor left.
     */
    private float centerX = ((float) (this.mWidth / 2));
    private float centerY = ((float) (this.mHeight / 2));
    private float handleSize;
    private Paint horizontalGradientPaint;
    private PointF huePoint = new PointF();
    private Paint huePaint;
    private Paint hueRingPaint;
    /**
     * Stops for the sweep gradient on the ring; the first and last entries are equal, so the
     * colors meet without a seam at angle 0.
     */
    private int[] hueColors = {-65536, -32768, -256, -8323328, -16711936, -16711808, -16711681, -16744193, -16776961, -8388353, -65281, -65408, -65536};
    private boolean hueDragging;
    private Paint indicatorPaint;
    private float mRadius = -1.0f;
    private Paint maskPaint;
    private PointF rectPoint = new PointF();
    private RectF rectBounds;
    private boolean rectDragging;
    private float ringRadius = -1.0f;
    private float ringStrokeWidth = -1.0f;
    private Paint shadowPaint;
    private float smallHandleRadius;
    private Paint verticalGradientPaint;
    private Paint whitePaint;

    public RainbowPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handleSize = PaletteUtils.dipToPx(context, 28.0f);
        // The ring is inset from the top and bottom edges by half a handle plus 4dp, so the hue
        // handle fits inside the view. The square's circle lies a further 22dp inside the ring.
        this.ringRadius = this.centerY - (this.handleSize / 2.0f);
        this.ringRadius -= PaletteUtils.dipToPx(context, 4.0f);
        this.mRadius = this.ringRadius - PaletteUtils.dipToPx(context, 22.0f);
        this.smallHandleRadius = PaletteUtils.dipToPx(context, 8.0f);
        this.ringStrokeWidth = PaletteUtils.dipToPx(context, 1.5f);
        this.cornerRadius = PaletteUtils.dipToPx(context, 2.0f);
        this.huePaint = new Paint(1);
        this.huePaint.setStyle(Paint.Style.FILL);
        this.huePaint.setColor(this.hueColors[0]);
        this.indicatorPaint = new Paint(1);
        this.indicatorPaint.setStyle(Paint.Style.FILL);
        this.indicatorPaint.setColor(this.hueColors[0]);
        this.whitePaint = new Paint(1);
        this.whitePaint.setColor(-1);
        this.colorPaint = new Paint(1);
        this.colorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.colorPaint.setColor(this.hueColors[0]);
        this.hueRingPaint = new Paint(1);
        // A stroke as wide as the handle means the ring covers ringRadius ± handleSize/2, the same
        // band that onDown tests for hue drags.
        this.hueRingPaint.setStrokeWidth(this.handleSize);
        this.hueRingPaint.setStyle(Paint.Style.STROKE);
        this.shadowPaint = new Paint(1);
        this.shadowPaint.setColor(838860800);
        this.shadowPaint.setStyle(Paint.Style.FILL);
        // The blur is drawn only outside the circle, giving each handle a soft outer shadow.
        this.shadowPaint.setMaskFilter(new BlurMaskFilter(PaletteUtils.dipToPx(getContext(), 2.0f), BlurMaskFilter.Blur.OUTER));
        this.maskPaint = new Paint(1);
        this.maskPaint.setAlpha(0);
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.maskPaint.setDither(true);
        this.maskPaint.setStyle(Paint.Style.STROKE);
        this.maskPaint.setStrokeWidth(2.0f);
        this.maskPaint.setStrokeJoin(Paint.Join.ROUND);
        this.hueRingPaint.setShader(new SweepGradient(this.centerX, this.centerY, this.hueColors, null));
        // The hue handle starts at angle 0, directly right of the center.
        this.huePoint.set(this.centerX + this.ringRadius, this.centerY);
        // Corners at -135° and 45° on the inner circle make the square fit inside it; for a radius
        // of 100 the square is about 141 px per side, centered on the view.
        this.rectBounds = new RectF((float) (((double) this.centerX) + (((double) this.mRadius) * Math.cos(Math.toRadians(-135.0d)))), (float) (((double) this.centerY) + (((double) this.mRadius) * Math.sin(Math.toRadians(-135.0d)))), (float) (((double) this.centerX) + (((double) this.mRadius) * Math.cos(Math.toRadians(45.0d)))), (float) (((double) this.centerY) + (((double) this.mRadius) * Math.sin(Math.toRadians(45.0d)))));
        this.horizontalGradientPaint = new Paint(1);
        Paint paint = this.horizontalGradientPaint;
        RectF rectF = this.rectBounds;
        paint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, this.rectBounds.top, -1, 0, Shader.TileMode.CLAMP));
        this.verticalGradientPaint = new Paint(1);
        Paint paint2 = this.verticalGradientPaint;
        RectF rectF2 = this.rectBounds;
        paint2.setShader(new LinearGradient(rectF2.left, rectF2.top, this.rectBounds.left, this.rectBounds.bottom, 0, -16777216, Shader.TileMode.CLAMP));
        // sin 135° is positive and cos 135° is negative, so the handle starts at the square's
        // top-right corner (full saturation and value).
        this.rectPoint.set((float) (((double) this.centerX) + (((double) this.mRadius) * Math.sin(Math.toRadians(135.0d)))), (float) (((double) this.centerY) + (((double) this.mRadius) * Math.cos(Math.toRadians(135.0d)))));
        this.currentColor = this.hueColors[0];
        this.colorPaint.setColor(this.currentColor);
    }

    /**
     * The white disc leaves a ring of ringStrokeWidth around the fill color, and the shadow
     * spreads beyond it.
     */
    private void drawHandle(Canvas canvas, PointF center, float radius, Paint fillPaint) {
        canvas.drawCircle(center.x, center.y, radius, this.shadowPaint);
        canvas.drawCircle(center.x, center.y, radius, this.whitePaint);
        canvas.drawCircle(center.x, center.y, radius - this.ringStrokeWidth, fillPaint);
    }

    /**
     * Saturation is the handle's fraction across from the left, and value is its fraction up from
     * the bottom. The hue comes from colorPaint. For example, in a 100 px square, a handle 25 px
     * from the left and 25 px above the bottom gives s = v = 0.25. The result is also cached in
     * currentColor.
     */
    private int getRectColor() {
        float s = (this.rectPoint.x - this.rectBounds.left) / this.rectBounds.width();
        int hsv = this.colorPaint.getColor();
        float[] hsvColor = new float[3];
        Color.colorToHSV(hsv, hsvColor);
        hsvColor[1] = s;
        hsvColor[2] = (this.rectBounds.bottom - this.rectPoint.y) / this.rectBounds.height();
        this.currentColor = Color.HSVToColor(hsvColor);
        return this.currentColor;
    }

    /**
     * Clamps the hue to 0–360, stores it as the last chosen hue, and returns the fully saturated,
     * full-value color for the ring handle and square gradient.
     */
    private int applyHue(float hue) {
        if (hue < 0.0f) {
            hue = 0.0f;
        }
        if (hue > 360.0f) {
            hue = 360.0f;
        }
        PaletteSettings.putFloat(getContext(), PaletteSettings.KEY_HUE, hue);
        return Color.HSVToColor(new float[]{hue, 1.0f, 1.0f});
    }

    @Override
    public void refresh() {
        float hue;
        this.currentColor = PaletteSettings.getCurrentColor();
        float[] hsvNew = new float[3];
        Color.colorToHSV(this.currentColor, hsvNew);
        float hue2 = PaletteSettings.getFloat(getContext(), PaletteSettings.KEY_HUE, 0.0f);
        // A grey or black color has no usable hue, so the stored one is used, along with the
        // stored saturation for black. A stored hue of 360 is also kept, because colorToHSV would
        // report it as 0 and put the handle at the other end of the ring.
        if (hsvNew[1] < 1.0E-9f || hsvNew[2] < 1.0E-9f) {
            if (hsvNew[2] < 1.0E-9f) {
                hsvNew[1] = PaletteSettings.getFloat(getContext(), PaletteSettings.KEY_SATURATION, 0.0f);
            }
            hue = hue2;
        } else if (hue2 < 360.0f) {
            hue = hsvNew[0];
        } else {
            hue = hue2;
        }
        float x = (float) (Math.cos(Math.toRadians((double) hue)) * this.ringRadius + this.centerX);
        float y = (float) (Math.sin(Math.toRadians((double) hue)) * this.ringRadius + this.centerY);
        this.huePoint.set(x, y);
        // applyHue also writes the chosen hue back to the settings.
        int hueColor = applyHue(hue);
        this.colorPaint.setColor(hueColor);
        this.huePaint.setColor(hueColor);
        // Inverse of getRectColor: saturation maps to x from the left, and value maps to y up from
        // the bottom.
        this.rectPoint.set(this.rectBounds.width() * hsvNew[1] + this.rectBounds.left, this.rectBounds.bottom - (this.rectBounds.height() * hsvNew[2]));
        this.indicatorPaint.setColor(getRectColor());
    }

    @Override
    public int getColor() {
        return this.currentColor;
    }

    @Override
    public void onCancel(MotionEvent event) {
        onInteractionEnd();
    }

    @Override
    public void onDown(MotionEvent event) {
        float dx = event.getX() - this.centerX;
        float dy = event.getY() - this.centerY;
        double maxRadiusHue = this.ringRadius + (this.handleSize / 2.0f);
        double minRadiusHue = this.ringRadius - (this.handleSize / 2.0f);
        // Compares areas π·d² rather than distances, which gives the same result: inside the ring
        // band starts a hue drag, and inside the inner edge of the band starts a square drag,
        // clamped to the square below.
        double area = (dy * dy + dx * dx) * 3.141592653589793d;
        this.hueDragging = area < maxRadiusHue * 3.141592653589793d * maxRadiusHue && area > minRadiusHue * 3.141592653589793d * minRadiusHue;
        this.rectDragging = area < 3.141592653589793d * minRadiusHue * minRadiusHue;
        this.mConsumed = true;
        PaletteSettings.setTouching(true);
        if (this.hueDragging) {
            // atan2 divided by 2π gives a fraction of a turn in (-0.5, 0.5]. Screen y grows
            // downward, so a touch straight above the center gives -0.25, which wraps to 0.75, or
            // a hue of 270. The handle is placed before the wrap, which is harmless because cos
            // and sin repeat every turn.
            float radian = (float) ((float) (((double) ((float) Math.atan2((double) dy, (double) dx))) / 6.283185307179586d));
            float x = (float) (Math.cos(Math.toRadians((double) (radian * 360.0f))) * this.ringRadius + this.centerX);
            float y = (float) (Math.sin(Math.toRadians((double) (radian * 360.0f))) * this.ringRadius + this.centerY);
            this.huePoint.set(x, y);
            if (radian < 0.0f) {
                radian += 1.0f;
            }
            int hueColor = applyHue(radian * 360.0f);
            this.colorPaint.setColor(hueColor);
            this.huePaint.setColor(hueColor);
            this.indicatorPaint.setColor(getRectColor());
        } else if (this.rectDragging) {
            float x2 = event.getX();
            float y2 = event.getY();
            if (x2 < this.rectBounds.left) {
                x2 = this.rectBounds.left;
            }
            if (x2 > this.rectBounds.right) {
                x2 = this.rectBounds.right;
            }
            if (y2 < this.rectBounds.top) {
                y2 = this.rectBounds.top;
            }
            if (y2 > this.rectBounds.bottom) {
                y2 = this.rectBounds.bottom;
            }
            this.rectPoint.set(x2, y2);
            this.indicatorPaint.setColor(getRectColor());
        } else {
            // A touch outside both the ring and the square is not consumed, so the gesture is left
            // to other handlers.
            PaletteSettings.setTouching(false);
            this.mConsumed = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on each draw because its end color follows the current hue; the vertical
        // gradient painted over it needs no update.
        this.horizontalGradientPaint.setShader(new LinearGradient(this.rectBounds.left, this.rectBounds.top, this.rectBounds.right, this.rectBounds.top, -1, this.colorPaint.getColor(), Shader.TileMode.CLAMP));
        canvas.drawRoundRect(this.rectBounds, this.cornerRadius, this.cornerRadius, this.horizontalGradientPaint);
        canvas.drawRoundRect(this.rectBounds, this.cornerRadius, this.cornerRadius, this.verticalGradientPaint);
        canvas.drawCircle(this.centerX, this.centerY, this.ringRadius, this.hueRingPaint);
        drawHandle(canvas, this.huePoint, this.handleSize / 2.0f, this.huePaint);
        drawHandle(canvas, this.rectPoint, this.smallHandleRadius, this.indicatorPaint);
        // When the handle rests on the bottom edge (value 0, black), saturation cannot be
        // recovered from the color, so it is stored for refresh and the RGB text fields to read.
        if (this.rectBounds.bottom - this.rectPoint.y < 1.0E-9f) {
            PaletteSettings.putFloat(getContext(), PaletteSettings.KEY_SATURATION, (this.rectPoint.x - this.rectBounds.left) / this.rectBounds.width());
        }
        super.onDraw(canvas);
    }

    @Override
    public void onMove(MotionEvent event) {
        float dx = event.getX() - this.centerX;
        float dy = event.getY() - this.centerY;
        this.mConsumed = true;
        // The mode chosen in onDown holds for the whole drag, so a finger that leaves the ring
        // keeps turning the hue, and one that leaves the square is clamped to its edge.
        if (this.hueDragging) {
            float radian = (float) ((float) (((double) ((float) Math.atan2((double) dy, (double) dx))) / 6.283185307179586d));
            float x = (float) (Math.cos(Math.toRadians((double) (radian * 360.0f))) * this.ringRadius + this.centerX);
            float y = (float) (Math.sin(Math.toRadians((double) (radian * 360.0f))) * this.ringRadius + this.centerY);
            this.huePoint.set(x, y);
            if (radian < 0.0f) {
                radian += 1.0f;
            }
            int hueColor = applyHue(radian * 360.0f);
            this.colorPaint.setColor(hueColor);
            this.huePaint.setColor(hueColor);
            this.indicatorPaint.setColor(getRectColor());
        } else if (this.rectDragging) {
            float x2 = event.getX();
            float y2 = event.getY();
            if (x2 < this.rectBounds.left) {
                x2 = this.rectBounds.left;
            }
            if (x2 > this.rectBounds.right) {
                x2 = this.rectBounds.right;
            }
            if (y2 < this.rectBounds.top) {
                y2 = this.rectBounds.top;
            }
            if (y2 > this.rectBounds.bottom) {
                y2 = this.rectBounds.bottom;
            }
            this.rectPoint.set(x2, y2);
            this.indicatorPaint.setColor(getRectColor());
        } else {
            this.mConsumed = false;
        }
    }

    @Override
    public void onUp(MotionEvent event) {
        onInteractionEnd();
    }

    /**
     * Clears both drag modes and the touching flag; it runs on both up and cancel.
     */
    @Override
    public void onInteractionEnd() {
        this.hueDragging = false;
        this.rectDragging = false;
        this.mConsumed = false;
        PaletteSettings.setTouching(false);
    }
}
