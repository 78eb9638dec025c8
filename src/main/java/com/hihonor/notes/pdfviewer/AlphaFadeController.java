/*
 * Fades a view's alpha to 0 or 1 over 150 ms without touching its visibility flag. The visible
 * field records the requested state rather than the actual alpha. Repeated calls in the same
 * direction do nothing. A call in the other direction cancels the running animator and starts from
 * the current alpha.
 */
package com.hihonor.notes.pdfviewer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.notepad.R;

/**
 * 通用的透明度渐变控制类，渐变但不改变 view 的 GONE 属性。
 */
public class AlphaFadeController {
    private final View target;
    /**
     * Starts true whatever the view's real alpha is, so a first fadeIn on a transparent view is
     * ignored.
     */
    private boolean visible = true;
    private ValueAnimator alphaAnimator;

    private float offsetPx;
    private Interpolator interpolator;

    public AlphaFadeController(View targetView) {
        target = targetView;
        offsetPx = target.getResources().getDimension(R.dimen.dimen_40dp);
        interpolator = AnimationUtils.loadInterpolator(target.getContext(), 34078890);
    }

    /**
     * 隐藏view
     */
    public void fadeOut() {
        if (!visible) {
            return;
        }
        if (this.alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        visible = false;
        // Read after the cancel, so it is the value where the previous animation stopped.
        float alpha = target.getAlpha();
        ValueAnimator animator = ObjectAnimator.ofFloat(target, "alpha", alpha, 0.0f);
        animator.setDuration(150L);
        animator.setInterpolator(interpolator);
        alphaAnimator = animator;
        alphaAnimator.start();
    }

    /**
     * 显示view
     */
    public void fadeIn() {
        if (visible) {
            return;
        }
        if (this.alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        visible = true;
        // Starting from the current alpha keeps a reversal smooth. If a fade-out was stopped at
        // 0.4, this animates 0.4 to 1.0 over the full 150 ms.
        float alpha = target.getAlpha();
        ValueAnimator animator =  ObjectAnimator.ofFloat(target, "alpha", alpha, 1.0f);
        animator.setDuration(150L);
        animator.setInterpolator(interpolator);
        alphaAnimator = animator;
        alphaAnimator.start();
    }
}
