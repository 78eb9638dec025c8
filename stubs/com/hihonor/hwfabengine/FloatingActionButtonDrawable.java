/* Stand-in for the device's floating-button engine FloatingActionButtonDrawable (outside code, not served): the icon of a
 * floating action button, drawn through the framework's DrawableWrapper. Pressing runs the radius ratio from 1 down to
 * the pressed ratio, releasing runs it back; each step and the end go to the animation listener. */
package com.hihonor.hwfabengine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class FloatingActionButtonDrawable extends DrawableWrapper {
    private static final float PRESSED_RATIO = 0.9f;
    private static final long DURATION_MS = 150L;

    private AnimationListener animationListener;
    private ValueAnimator animator;
    private float radiusRatio = 1f;

    public FloatingActionButtonDrawable(Context context, Drawable drawable) {
        super(drawable);
    }

    public AnimationListener getAnimationListener() {
        return animationListener;
    }

    public void setAnimationListener(AnimationListener listener) {
        animationListener = listener;
    }

    public float getRadiusRatio() {
        return radiusRatio;
    }

    public void onPressed() {
        animateTo(PRESSED_RATIO);
    }

    public void onReleased() {
        animateTo(1f);
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(radiusRatio, target);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> {
            radiusRatio = (float) animation.getAnimatedValue();
            if (animationListener != null) {
                animationListener.onAnimationUpdate(radiusRatio);
            }
            invalidateSelf();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }
}
