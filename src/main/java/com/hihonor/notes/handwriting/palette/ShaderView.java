/*
 * Draws a circular preview for picking a colour from the screen: the lower half shows the preview
 * colour from PaletteCommonUtils and the upper half the picked colour, with the centre cut out and
 * a tinted ring drawable on top. pickColorAt samples the stored screenshot at the touch point and
 * works out how far to shift the circle, showColor sets a colour directly and re-centres it, and
 * onDraw paints from the stored colour, offsets and shift flags. onMeasure fixes the circle size
 * from the first measured width.
 */
package com.hihonor.notes.handwriting.palette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.hihonor.android.widget.ImageView;
import com.hihonor.notepad.R;

public class ShaderView extends ImageView {
    private int color;
    private int viewSize;
    /**
     * Radius of the cut-out centre, 32 dp in pixels.
     */
    private float innerRadius;

    /**
     * Square whose side is the first measured width, starting at 0, so its centre coordinates also
     * serve as the outer radius.
     */
    private RectF circleBounds;

    /**
     * Touch position relative to the circle centre, clamped to plus or minus the outer radius on
     * each axis.
     */
    private float offsetX;
    private float offsetY;

    private Paint fillPaint;

    private Paint maskPaint;

    private Drawable drawable;

    /**
     * Set by pickColorAt when the touch is within one radius of the left or right frame edge;
     * onDraw then shifts by offsetX.
     */
    private boolean horizontalShift;

    private boolean verticalShift;

    public ShaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.circleBounds = new RectF();
        this.color = Color.BLACK;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.horizontalShift = false;
        this.verticalShift = false;
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha 0 with DST_IN scales the destination by zero, so the circle drawn with this paint
        // clears the centre and leaves a ring.
        maskPaint.setAlpha(0);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setDither(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        drawable = context.getDrawable(R.drawable.color_picker_ring);
        innerRadius = PaletteColors.dpToPx(context, 32.0f);
    }

    /**
     * tint the ring so that it contrasts with the given color
     */
    private void setReverseColor(int color) {
        // 颜色反转
        float colorDifference = 0.299f * Color.red(color) + 0.587f * Color.green(color)
            + 0.114f * Color.blue(color);
        // Weighted luminance with weights 0.299, 0.587 and 0.114: white gives 255 and gets the
        // grey tint, pure red gives about 76 and gets the white tint.
        boolean light = colorDifference > 192;
        if (light) {
            drawable.setTint(0xFF999999);
        } else {
            drawable.setTint(Color.WHITE);
        }
        setImageDrawable(drawable);
    }

    /**
     * selected color display
     *
     * @param color the picked color
     */
    public void showColor(int color) {
        this.horizontalShift = false;
        this.verticalShift = false;
        this.color = color;
        setReverseColor(color);
        invalidate();
    }

    /**
     * move and select color
     *
     * @param x coordinate
     * @param y coordinate
     */
    public void pickColorAt(int x, int y) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Screen coordinates become offsets from the circle centre; with a 120 px view the radius
        // is 60, so a touch 100 px right of centre is clamped to offsetX 60.
        this.offsetX = x - location[0] - this.circleBounds.centerX();
        this.offsetY = y - location[1] - this.circleBounds.centerY();
        float outerRadius = this.circleBounds.centerX();
        if (Math.abs(this.offsetX) > outerRadius) {
            this.offsetX = this.offsetX < 0.0f ? -outerRadius : outerRadius;
        }
        if (Math.abs(this.offsetY) > outerRadius) {
            this.offsetY = this.offsetY < 0.0f ? -outerRadius : outerRadius;
        }
        Rect windowFrame = PaletteCommonUtils.windowFrame;
        // The sample point is taken relative to the window frame, the origin of the cropped
        // screenshot, and clamped to between 0 and the frame size minus 1 on each axis.
        int moveX = x - windowFrame.left;
        int moveY = y - windowFrame.top;

        if (moveX < 0) {
            moveX = 0;
        }
        if (moveY < 0) {
            moveY = 0;
        }
        if (moveX >= windowFrame.width()) {
            moveX = windowFrame.width() - 1;
        }

        if (moveY >= windowFrame.height()) {
            moveY = windowFrame.height() - 1;
        }

        this.color = PaletteCommonUtils.getScreenshotPixel(moveX, moveY);

        // Shifting is chosen per axis, only within one radius of a frame edge; elsewhere the
        // circle stays where it was laid out.
        if (moveX < this.circleBounds.centerX()
            || moveX > windowFrame.width() - this.circleBounds.centerX()) {
            this.horizontalShift = true;
        } else {
            this.horizontalShift = false;
        }

        if (moveY > windowFrame.height() - this.circleBounds.centerY()
            || moveY < this.circleBounds.centerY()) {
            this.verticalShift = true;
        } else {
            this.verticalShift = false;
        }

        setReverseColor(this.color);
        invalidate();
    }

    public int getColor() {
        return this.color;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Only the axes flagged by pickColorAt get their offset applied.
        if (this.horizontalShift && this.verticalShift) {
            canvas.translate(this.offsetX, this.offsetY);
        } else if (this.horizontalShift && !this.verticalShift) {
            canvas.translate(this.offsetX, 0.0f);
        } else if (!this.horizontalShift && this.verticalShift) {
            canvas.translate(0.0f, this.offsetY);
        } else {
            canvas.translate(0.0f, 0.0f);
        }
        this.fillPaint.setColor(PaletteCommonUtils.getPreviewColor());
        canvas.drawArc(this.circleBounds, 0.0f, 180.0f, true, this.fillPaint);
        this.fillPaint.setColor(this.color);
        canvas.drawArc(this.circleBounds, 180.0f, 180.0f, true, this.fillPaint);
        canvas.drawCircle(
            this.circleBounds.centerX(),
            this.circleBounds.centerY(),
            this.innerRadius,
            this.maskPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bounds are set only once; later measure passes keep the first width, and the height is
        // not used.
        if (this.viewSize > 0) {
            return;
        }
        int width = getMeasuredWidth();
        this.viewSize = width;
        this.circleBounds.left = 0.0f;
        this.circleBounds.top = 0.0f;
        this.circleBounds.right = width + 0.0f;
        this.circleBounds.bottom = 0.0f + width;
    }
}
