package com.hihonor.notepad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import com.hihonor.notepad.notes.note.OldNotesRecyclerAdapter;

/**
 * Animations of the old note list: the batch checkboxes fading in and out, the bottom bars swapping when batch
 * editing starts or ends, and the row backgrounds and margins set while a row changes mode.
 */
public class NoteAnimator {
    private static final long CHECKBOX_DURATION = 200L;

    private static final long BAR_DURATION = 250L;

    private static final PathInterpolator INTERPOLATOR = new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f);

    private NoteAnimator() {
    }

    /**
     * Fades the row's checkbox in; the caller makes it visible first and starts the animator.
     */
    public static Animator createShowCheckBoxAnimator(OldNotesRecyclerAdapter.ListViewHolder holder, Context context) {
        return createCheckBoxAnimator(holder, 0.0f, 1.0f);
    }

    /**
     * Fades the row's checkbox out; the caller hides it when the animation ends.
     */
    public static Animator createHideCheckBoxAnimator(OldNotesRecyclerAdapter.ListViewHolder holder, Context context) {
        return createCheckBoxAnimator(holder, 1.0f, 0.0f);
    }

    private static Animator createCheckBoxAnimator(OldNotesRecyclerAdapter.ListViewHolder holder, float from, float to) {
        AnimatorSet set = new AnimatorSet();
        if (holder == null || holder.checkBox == null) {
            return set;
        }
        set.play(ObjectAnimator.ofFloat(holder.checkBox, View.ALPHA, from, to));
        set.setDuration(CHECKBOX_DURATION);
        set.setInterpolator(INTERPOLATOR);
        set.start();
        return set;
    }

    /**
     * Hides one bottom bar and shows the other (the edit bar when batch editing starts, the navigation bar when it
     * ends). Without animation the swap is immediate; with it the shown bar fades in over the container.
     */
    public static void animateBottomBarSwitch(View hideView, View showView, boolean isEnterEdit, boolean isAnimate,
            View container) {
        if (hideView != null) {
            hideView.setVisibility(View.GONE);
        }
        if (showView == null) {
            return;
        }
        showView.setVisibility(View.VISIBLE);
        if (!isAnimate) {
            showView.setAlpha(1.0f);
            if (container != null) {
                container.requestLayout();
            }
            return;
        }
        showView.setAlpha(0.0f);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(showView, View.ALPHA, 0.0f, 1.0f);
        fadeIn.setDuration(BAR_DURATION);
        fadeIn.setInterpolator(INTERPOLATOR);
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (container != null) {
                    container.requestLayout();
                }
            }
        });
        fadeIn.start();
    }

    /**
     * Sets the view's background colour; with animate the colour fades in.
     */
    public static void updateBackground(View view, int color, boolean isAnimate) {
        if (view == null) {
            return;
        }
        view.setBackgroundColor(color);
        if (isAnimate) {
            view.setAlpha(0.0f);
            view.animate().alpha(1.0f).setDuration(CHECKBOX_DURATION).setInterpolator(INTERPOLATOR).start();
        }
    }

    public static void updateMarginStart(View view, int marginStart) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMarginStart(marginStart);
        view.setLayoutParams(params);
    }
}
