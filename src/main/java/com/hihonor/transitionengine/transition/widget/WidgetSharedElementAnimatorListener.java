/*
 * Resets a shared-element view to its plain state once its transition animator stops, whether it
 * is cancelled or ends. Both paths clear translation, scale and alpha, and a TextView gets its
 * start color back on a return transition or its end color otherwise. Only the end path also
 * empties the transition's snapshot bitmaps and overlay drawables.
 */
package com.hihonor.transitionengine.transition.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

class WidgetSharedElementAnimatorListener extends AnimatorListenerAdapter {

    /**
     * Both fields must be set before the animator runs, since every callback dereferences them
     * without a null check.
     */
    WidgetSharedTransition transition;
    WidgetSharedTransition.AnimationData info;

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        info.view.setTranslationX(0);
        info.view.setTranslationY(0);
        info.view.setScaleX(1.0f);
        info.view.setScaleY(1.0f);
        info.view.setAlpha(1.0f);
        if (info.view instanceof TextView) {
            TextView textview = (TextView)info.view;
            textview.setTextColor(transition.isReturn ? info.startTextColor : info.endTextColor);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Clearing here rather than on cancel leaves the collections intact while a cancelled
        // animation may still be replaced.
        transition.snapshotBitmaps.clear();
        transition.overlayDrawables.clear();
        info.view.setTranslationX(0);
        info.view.setTranslationY(0);
        info.view.setScaleX(1.0f);
        info.view.setScaleY(1.0f);
        info.view.setAlpha(1.0f);
        if (info.view instanceof TextView) {
            TextView textview = (TextView)info.view;
            textview.setTextColor(transition.isReturn ? info.startTextColor : info.endTextColor);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }
}
