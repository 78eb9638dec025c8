/*
 * Builds a bounce animation that sets a view to 110% scale and eases both axes back to 100%
 * together over 200 ms with a smooth interpolator; the caller must start the returned set.
 */
package com.hihonor.notes.penbox;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import interpolator.SmoothInterpolator;

public class PenBoxAnimator {
    // 创建一个回弹动画，用在笔去到别的地方
    public static AnimatorSet createBounceAnimator(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new SmoothInterpolator());
        animatorSet.setDuration(200);
        animatorSet.setDuration(200);
        animatorSet.playTogether(scaleX, scaleY);
        return animatorSet;
    }

}
