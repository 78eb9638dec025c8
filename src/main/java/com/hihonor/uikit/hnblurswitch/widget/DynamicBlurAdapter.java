/*
 * Animates showing and hiding a blur view supplied by an IBlurView holder, combining scale and
 * alpha view animations with a blur-radius animation. setViewBlurEnable creates the HnBlurSwitch;
 * before that isBlurSwitchEnabled is false and only view animations play. startVisibleAnimation
 * and startGoneAnimation cancel any running animator, build a new one through AnimatorBuilder and
 * startBlurAnim, and start it. The switch, its enabled flag and currentAnimator are shared by
 * these calls.
 */
package com.hihonor.uikit.hnblurswitch.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;

import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

import java.util.ArrayList;
import java.util.List;

public class DynamicBlurAdapter {
    IBlurView blurViewHolder;
    Context context;
    HnBlurSwitch blurSwitch;
    boolean blurSwitchEnabled;
    /**
     * Last show or hide animator; it is cancelled before a new one starts so two animations never
     * drive the view at once.
     */
    Animator currentAnimator;
    public DynamicBlurAdapter( IBlurView blurViewHolder, Context context) {
        this.blurViewHolder = blurViewHolder;
        this.context = context;
    }

    /**
     * Uses builder defaults: scale and alpha on, blur duration 0 and no interpolator, which
     * startBlurAnim turns into 300 ms and the default curve.
     */
    private Animator createVisibilityAnimator( boolean isVisibilityAnim) {
        AnimatorBuilder animatorBuilder = new AnimatorBuilder().setIsAnimIn(isVisibilityAnim);
        return startBlurAnim(animatorBuilder);
    }

    /**
     * False until setViewBlurEnable has created a switch, whatever the flag says.
     */
    public boolean isBlurSwitchEnabled() {
        if (blurSwitch == null) {
            return false;
        }
        return blurSwitchEnabled;
    }

    /**
     * No effect until a blur switch exists and is enabled.
     */
    public void setBlurOutline(int left, int top, int right, int bottom, float radius) {
        if (isBlurSwitchEnabled()) {
            blurSwitch .setBlurOutLine(left, top, right, bottom, radius);
        }
    }

    /**
     * Each call replaces the switch with a new one built from the holder's grade and view; the
     * stored flag is re-applied on every blur animation frame.
     */
    public void setViewBlurEnable(boolean enable) {
        blurSwitch = blurViewHolder.createBlurSwitch(context,blurViewHolder.getBlurGrade(context),blurViewHolder.getBlurView());
        blurViewHolder.onBlur(blurSwitch,enable);
        blurSwitchEnabled = enable;
    }

    public Animator startBlurAnim(AnimatorBuilder builder) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        // The view animator is always included; the blur animator is added only when the switch is
        // enabled, and both play together.
        animatorList.add(createViewAnimator(builder.isAnimIn ,builder.scaleEnabled,builder.alphaEnabled));
        if (isBlurSwitchEnabled()) {
            // A null interpolator gives a cubic Bezier curve and a duration of 0 gives 300 ms, so
            // a zero-length blur animation cannot be requested.
            Interpolator interpolator = builder.interpolator == null ? new HwCubicBezierInterpolator(0.215f, 0.61f, 0.355f, 1.0f) : builder.interpolator;
            long duration = builder.blurDuration == 0 ? 300 : builder.blurDuration;
            animatorList.add(createBlurAnimator(interpolator,duration,builder.isAnimIn));
        }
        animatorSet.playTogether(animatorList);
        return animatorSet;
    }

    /**
     * 播放隐藏动画，动画结束后将模糊View设为GONE
     */
    public void startGoneAnimation() {
        if(currentAnimator != null && currentAnimator.isRunning()){
            currentAnimator.cancel();
        }
        currentAnimator = createVisibilityAnimator(false);
        // Animator.cancel also calls onAnimationEnd, so a cancelled hide still sets the view to
        // GONE.
        currentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                blurViewHolder.getBlurView().setVisibility(View.GONE);
            }
        });
        currentAnimator.start();
    }

    public void startVisibleAnimation() {
        if(currentAnimator != null && currentAnimator.isRunning()){
            currentAnimator.cancel();
        }
        // Set after the cancel, so the GONE set by a cancelled hide animation's end listener is
        // overridden.
        blurViewHolder.getBlurView().setVisibility(View.VISIBLE);
        currentAnimator = createVisibilityAnimator(true);
        currentAnimator.start();
    }

    private Animator createBlurAnimator(Interpolator interpolator, long duration, boolean isAnimIn) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setDuration(duration);
        // The factor runs from 0 to 1 when showing and from 1 to 0 when hiding.
        valueAnimator.setFloatValues(isAnimIn?0.0f : 1f, !isAnimIn?0.0f : 1f);
        // The radii are captured when the animator is built; each frame sets factor times radius,
        // for example 0.5 times 40 gives 20.
        final float xRadius = blurSwitch.getRadiusX();
        final float yRadius = blurSwitch.getRadiusY();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float)animation.getAnimatedValue();

                blurSwitch.setBlurRadius(animatedValue*xRadius,animatedValue*yRadius);
                blurSwitch.setViewBlurEnable(blurSwitchEnabled);
            }
        });
        return valueAnimator;
    }

    private Animator createViewAnimator(boolean isAnimIn,boolean scaleEnabled,boolean alphaEnabled) {
        List<Animator> animatorList = new ArrayList<>();
        if (scaleEnabled) {
            // Scale runs from 0.6 to 1 in and from 1 to 0.6 out; alpha runs from 0 to 1 or from 1
            // to 0. Duration and curve are fixed here and do not come from the builder.
            Animator scaleX = ObjectAnimator.ofFloat(blurViewHolder.getBlurView(), "scaleX", isAnimIn?0.6f : 1f, isAnimIn?1f : 0.6f);
            Animator scaleY = ObjectAnimator.ofFloat(blurViewHolder.getBlurView(), "scaleY", isAnimIn?0.6f : 1f, isAnimIn?1f : 0.6f);
            animatorList.add(scaleX);
            animatorList.add(scaleY);
        }
        if (alphaEnabled) {
            Animator alpha = ObjectAnimator.ofFloat(blurViewHolder.getBlurView(), "alpha", isAnimIn?0.0f : 1f, isAnimIn?1f : 0.0f);
            animatorList.add(alpha);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new HwCubicBezierInterpolator(0.215f, 0.61f, 0.355f, 1.0f));
        animatorSet.setDuration(300);
        animatorSet.playTogether(animatorList);
        return animatorSet;
    }


    /**
     * Package-private fields are read directly by startBlurAnim; by default the animation goes in,
     * with scale and alpha on and blur timing left to the adapter's defaults.
     */
    public static class AnimatorBuilder  {
        boolean scaleEnabled = true;
        boolean alphaEnabled = true;
        long blurDuration;
        Interpolator interpolator;
        boolean isAnimIn = true;


        public AnimatorBuilder setIsAnimIn(boolean animIn) {
            isAnimIn = animIn;
            return this;
        }

        public AnimatorBuilder addScaleAnimator(boolean enable) {
            scaleEnabled = enable;
            return this;
        }

        public AnimatorBuilder addAlphaAnimator(boolean enable) {
            alphaEnabled = enable;
            return this;
        }

        public AnimatorBuilder setBlurDuration( long duration) {
            blurDuration = duration;
            return this;
        }

        public AnimatorBuilder setBlurInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }
    }
}
