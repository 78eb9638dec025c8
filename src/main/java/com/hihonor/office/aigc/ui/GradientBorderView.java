/*
 * Draws a rounded rectangle filled with a sweep gradient whose blur mask makes only a soft outer
 * edge visible. A ValueAnimator started from the constructors drives mAngle from 0 to 360 over
 * CIRCLE_TIME and invalidates each frame. Each draw builds a new gradient rotated by that angle
 * around the view's centre. The rectangle is rebuilt only when the size changes, so values from
 * setNavHeight and setNeedMargin take effect only on the next size change.
 */
package com.hihonor.office.aigc.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.hihonor.office.aigc.constant.Constants;

public class GradientBorderView extends View {
    private static final float RADIUS = 32f;
    private static final float SHADOW = 12f;
    private static final float OFFSET = 4f;
    private static final int BOTTOM_MARGIN = 12;
    private static final int CIRCLE_TIME = 5000;
    private static final int ALPHA_DURATION = 500;

    private Paint mPaint;
    private BlurMaskFilter mBlurFilter;
    private Matrix mGradientMatrix;
    private SweepGradient mSweepGradient;
    private ValueAnimator mAnimator;
    private int mCenterX = 0;
    private int mCenterY = 0;
    private RectF mRectF;
    boolean mNeedMargin = false;
    private int mNavHeight = 0;
    private int mLastWidth = 0;
    private int mLastHeight = 0;
    /**
     * Both stops are the same colour.
     */
    private int[] mColors = {0x26000000, 0x26000000};

    private float mAngle = 0;
    private float mDensity = 0;

    public GradientBorderView(Context context) {
        super(context);
        init();
    }

    public GradientBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GradientBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mDensity = dm.density;
        mPaint = new Paint();
        mGradientMatrix = new Matrix();
        // 模糊效果绘制在图形外部
        mBlurFilter = new BlurMaskFilter(Constants.EXTEND_COLOR_BORDER_WIDTH * mDensity, BlurMaskFilter.Blur.OUTER);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setMaskFilter(mBlurFilter);
        startAnimation();
    }

    /**
     * No repeat count is set, so the animator makes a single 360-degree pass and then stops
     * updating mAngle.
     */
    private void startAnimation() {
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(CIRCLE_TIME);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float)animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;

        // A new shader is created on every frame because the centre follows the current width and
        // height.
        mSweepGradient = new SweepGradient(mCenterX, mCenterY, mColors, null);
        mPaint.setShader(mSweepGradient);
        mGradientMatrix.setRotate(mAngle, mCenterX, mCenterY);
        mSweepGradient.setLocalMatrix(mGradientMatrix);

        int width = this.getWidth();
        int height = this.getHeight();
        // The rectangle is cached and recomputed only on the first draw or when width or height
        // differ from the last draw.
        if (mRectF == null || height != mLastHeight || width != mLastWidth) {
            mLastHeight = height;
            mLastWidth = width;

            // Insets are in dp, scaled by density. With density 2, no margin, a nav height of 0,
            // width 1080 and height 600, padding is 12*2 = 24, right is 1056 and bottom is 600 -
            // 24 = 576. With a nav height of 40, bottom is 600 - (12+40)*2 = 496.
            float padding = (mNeedMargin ? Constants.COLOR_AREA_WIDTH + OFFSET : BOTTOM_MARGIN) * mDensity;
            mRectF = new RectF(padding, Constants.COLOR_AREA_WIDTH * mDensity,
                width - padding, height - (mNavHeight != 0 ? BOTTOM_MARGIN + mNavHeight : BOTTOM_MARGIN) * mDensity);
        }

        canvas.drawRoundRect(mRectF, RADIUS * mDensity, RADIUS * mDensity, mPaint);
    }

    /**
     * The value is treated as dp, since it is multiplied by density when the rectangle is built.
     */
    public void setNavHeight(int navHeight) {
        this.mNavHeight = navHeight;
    }

    public void setNeedMargin(boolean needMargin) {
        this.mNeedMargin = needMargin;
    }
}
