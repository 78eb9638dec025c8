/*
 * Draws the ball as the largest circle that fits the view, centred in it. The pulse is a
 * ValueAnimator that writes the view's alpha on each frame. Nothing here ties the pulse to
 * attaching or detaching, so the owner must call startAnim and endAnim itself.
 */
package com.hihonor.notes.screenreminder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ball of the screen reminder's swipe panel: a filled circle that pulses while it waits for a
 * swipe.
 */
public class CallPanelView extends View {
    private static final long PULSE_DURATION = 800L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator mAnimator;

    public CallPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF256FFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 120 x 80 view the radius is 40 and the centre is (60, 40), so the circle fits the
        // shorter side.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }

    public void startAnim() {
        // Ending any running pulse first keeps two animators from setting the alpha at once when
        // startAnim is called twice.
        endAnim();
        mAnimator = ValueAnimator.ofFloat(1f, 0.4f);
        mAnimator.setDuration(PULSE_DURATION);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> setAlpha((float) animation.getAnimatedValue()));
        mAnimator.start();
    }

    public void endAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // The alpha is reset because cancel leaves it where the pulse stopped, for example 0.7.
        setAlpha(1f);
    }
}
