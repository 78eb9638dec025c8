package com.example.android.notepad.handwriting.palette;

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
import android.widget.ImageView;

import com.hihonor.notepad.R;

/**
 * The drawable to indicate the picked color.
 *
 */
public class ShaderView extends ImageView {
    /**
     * Square bounds of the indicator, set once in onMeasure from the measured width; its center
     * doubles as the clamp radius for touch offsets.
     */
    private final RectF mRect;

    private final Paint mPaint;

    private final Drawable mDrawable;

    private Paint ringPaint;

    private int mWidth;

    private float mRadius;

    private int color = Color.BLACK;

    private float touchOffsetX = 0.0f;

    private float touchOffsetY = 0.0f;

    private boolean insideHorizontal = false;

    private boolean insideVertical = false;

    public ShaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRect = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setAlpha(0);
        // DST_IN with zero alpha clears every pixel under the circle drawn with this paint, so any
        // part of the two half-discs inside mRadius is cut away.
        ringPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        ringPaint.setDither(true);
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        mDrawable = context.getDrawable(R.drawable.color_picker_ring);
        mRadius = PaletteUtils.dpToPx(context, 32f);
    }

    /**
     * Weighted brightness picks a grey ring on light colors and a white ring on dark ones.
     * Example: pure white gives about 76 + 150 + 29 = 255, above 192, so grey.
     */
    private void applyContrastTint(int color) {
        float c1 = 0.299f * Color.red(color);
        float c2 = 0.587f * Color.green(color);
        float c3 = 0.114f * Color.blue(color);
        if (c1 + c2 + c3 > 192) {
            mDrawable.setTint(0xff999999);
        } else {
            mDrawable.setTint(Color.WHITE);
        }
        setImageDrawable(mDrawable);
    }

    /**
     * Update the colour indicated at the location of the specified point
     *
     * @param x x-coordinate of the point
     * @param y y-coordinate of the point
     */
    public void updateColorAt(int x, int y) {
        final int[] location = new int[2];
        getLocationOnScreen(location);
        // Offset of the touch from the view's center, in screen pixels, so onDraw can move the
        // indicator toward the finger.
        touchOffsetX = x - location[0] - mRect.centerX();
        touchOffsetY = y - location[1] - mRect.centerY();

        // Clamping both axes to half the width keeps the indicator shifted by at most its own
        // radius.
        final float offsetRadius = mRect.centerX();
        if (Math.abs(touchOffsetX) > offsetRadius) {
            touchOffsetX = touchOffsetX < 0 ? -offsetRadius : offsetRadius;
            touchOffsetX = touchOffsetX < 0 ? -offsetRadius : offsetRadius;
        }
        touchOffsetY = Math.abs(touchOffsetY) > offsetRadius ? (touchOffsetY < 0 ? -offsetRadius : offsetRadius) : touchOffsetY;

        // (x,y) is the coordinate of point on the screen
        // (localX, localY) is the coordinate of point inside the picking area
        final Rect bounds = PaletteSettings.bounds;
        // Clamped into [0, width - 1] and [0, height - 1] so colorAt is never asked for a point
        // outside the picking area.
        int localX = x - bounds.left;
        int localY = y - bounds.top;
        localX = localX < 0 ? 0 : localX;
        localY = localY < 0 ? 0 : localY;
        localX = localX >= bounds.width() ? (bounds.width() - 1) : localX;
        localY = localY >= bounds.height() ? (bounds.height() - 1) : localY;

        color = PaletteSettings.colorAt(localX, localY);
        // True only within half the indicator width of a left or right edge, where the indicator
        // must follow the finger horizontally instead of staying put.
        insideHorizontal = localX < mRect.centerX() || localX > bounds.width() - mRect.centerX();
        insideVertical = localY > bounds.height() - mRect.centerY() || localY < mRect.centerY();

        applyContrastTint(color);
        invalidate();
    }

    /**
     * Aim of diagram is shown below
     * ______________
     * | | | |
     * | 1 | 2 | 3 |
     * |______|______|______|
     * | | | |
     * | 4 | 5 | 6 |
     * |______|______|______|
     * | | | |
     * | 7 | 8 | 9 |
     * |______|______|______|
     * 2 and 8 need to be translated vertically
     * 4 and 6 need to be translated horizontally, 5 is not translated
     * 1,3,7,9 need to be translated horizontally and vertically
     *
     * @param canvas Canvas instance to draw shader
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Each axis is shifted only when the touch is near that edge, giving the nine regions of
        // the diagram above.
        if (insideHorizontal && insideVertical) {
            canvas.translate(touchOffsetX, touchOffsetY);
        } else if (insideHorizontal && !insideVertical) {
            canvas.translate(touchOffsetX, 0.0f);
        } else if (!insideHorizontal && insideVertical) {
            canvas.translate(0.0f, touchOffsetY);
        } else {
            canvas.translate(0.0f, 0.0f);
        }
        // Lower half shows the ring background, upper half the picked color; the ring drawable is
        // drawn on top by super.onDraw.
        mPaint.setColor(PaletteSettings.getRingBackgroundColor());
        canvas.drawArc(mRect, 0, 180, true, mPaint);
        mPaint.setColor(color);
        canvas.drawArc(mRect, 180, 180, true, mPaint);
        canvas.drawCircle(mRect.centerX(), mRect.centerY(), mRadius, ringPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size is captured only on the first measure; later layout passes keep the original rect.
        if (mWidth > 0) {
            return;
        }
        mWidth = getMeasuredWidth();
        mRect.left = 0;
        mRect.top = 0;
        mRect.right = mRect.left + mWidth;
        mRect.bottom = mRect.top + mWidth;
    }

    /**
     * Set colour to display
     *
     * @param color colour value
     */
    public void setColor(int color) {
        // An explicit color resets the edge flags so the indicator draws untranslated.
        this.insideHorizontal = false;
        this.insideVertical = false;
        this.color = color;
        applyContrastTint(this.color);
        invalidate();
    }

    public int getColor() {
        return color;
    }
}
