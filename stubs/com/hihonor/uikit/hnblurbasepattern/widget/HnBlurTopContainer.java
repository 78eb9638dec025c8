package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurtoppattern.widget.HnBlurTopPattern;

/**
 * The blur pattern's top bar (kit code missing from this copy): a FrameLayout over the top of the content. Its own
 * background is the original one; while the content runs under it, the controller gives it the blurred background (the
 * mask colour). Its top corners are rounded by the set radius.
 */
public class HnBlurTopContainer extends FrameLayout {
    protected Drawable mOriginalBackground;

    protected Drawable mBlurredBackground = new ColorDrawable(0);

    /** How many of the pattern's blur controllers show this bar blurred, as the pattern last counted. */
    protected int mCountableBlurState;

    private final Path clipPath = new Path();

    private final RectF clipRect = new RectF();

    private float topCornerRadius;

    public HnBlurTopContainer(Context context) {
        this(context, null);
    }

    public HnBlurTopContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnBlurTopContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mOriginalBackground = getBackground();
        setClickable(true);
    }

    /** The top pattern among the children (title area with search bar), or null. */
    public HnBlurTopPattern getTopPattern() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof HnBlurTopPattern) {
                return (HnBlurTopPattern) child;
            }
        }
        return null;
    }

    protected void setTopCornerRadius(float radius) {
        topCornerRadius = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (topCornerRadius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, new float[] {topCornerRadius, topCornerRadius, topCornerRadius,
            topCornerRadius, 0, 0, 0, 0}, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
