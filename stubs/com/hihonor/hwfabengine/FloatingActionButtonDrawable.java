/* Stand-in for the device's floating-button engine FloatingActionButtonDrawable (outside code, not served): the icon of a
 * floating action button, drawn through the framework's DrawableWrapper. Pressing runs the radius ratio from 1 down to
 * the pressed ratio, releasing runs it back; each step and the end go to the animation listener. An animator item, when
 * set, gives the radii, duration and curve, and the icons shown while pressed (key = title) and released (key = icon path). */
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
    private AnimationParams animatorItem;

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

    public void setFloatingActionButtonAnimatorItem(AnimationParams params) {
        animatorItem = params;
    }

    public void onPressed() {
        showIcon(animatorItem == null ? null : animatorItem.getTitle());
        animateTo(animatorItem == null ? PRESSED_RATIO : animatorItem.getEndRadius());
    }

    public void onReleased() {
        showIcon(animatorItem == null ? null : animatorItem.getIconPath());
        animateTo(animatorItem == null ? 1f : animatorItem.getStartRadius());
    }

    private void showIcon(String key) {
        if (key != null && animatorItem.getDrawables() != null && animatorItem.getDrawables().get(key) != null) {
            setDrawable(animatorItem.getDrawables().get(key));
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(radiusRatio, target);
        animator.setDuration(animatorItem == null ? DURATION_MS : animatorItem.getDuration());
        if (animatorItem != null && animatorItem.getInterpolator() != null) {
            animator.setInterpolator(animatorItem.getInterpolator());
        }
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
