/*
 * Drives the preview panel's entry. When the animator it listens to starts, it places the panel
 * off-screen and, for a side preview, slides the PDF content frame aside. When that animator ends,
 * it detaches the fragment's bookmark listener and returns the panel to rest.
 * SlideAnimationEndListener reads this object's fragment and offset to resize the content frame
 * after the slide.
 */
package com.hihonor.notes.pdfviewer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.hihonor.baselib.util.NotesUtils;

class SlideAnimatorListener implements Animator.AnimatorListener {
    final PdfFragment fragment;
    final FrameLayout layout;
    /**
     * Distance in pixels the panel travels, and twice the content frame's slide. An offset of 400
     * gives a 200 px frame shift.
     */
    final int offset;
    SlideAnimatorListener(PdfFragment pdfFragment, FrameLayout frameLayout, int offset) {
        this.fragment = pdfFragment;
        this.layout = frameLayout;
        this.offset = offset;
    }

    /**
     * For a side preview the PDF container slides by half the offset, toward the negative
     * direction in RTL. The panel is then positioned off-screen by the full offset and made
     * visible.
     */
    public void onAnimationStart(Animator animator) {
        if (this.layout == null) {
            return;
        }
        if (!this.fragment.useBottomSheetPreview()) {
            ObjectAnimator ofFloat;
            if (NotesUtils.isRtlLayout()) {
                // The offset is halved with integer division, so an odd value such as 401 moves
                // the frame 200 px either way.
                ofFloat = ObjectAnimator.ofFloat(PdfFragment.getContentFrame(this.fragment), "translationX", new float[]{0.0f, (float) (-this.offset / 2)});
            } else {
                ofFloat = ObjectAnimator.ofFloat(PdfFragment.getContentFrame(this.fragment), "translationX", new float[]{0.0f, (float) (this.offset / 2)});
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(400);
            animatorSet.setInterpolator(AnimationUtils.loadInterpolator(this.fragment.getContext(), 34078893));
            animatorSet.play(ofFloat);
            // The end listener reads this object's fragment and offset to set the frame's final
            // width.
            animatorSet.addListener(new SlideAnimationEndListener(this));
            animatorSet.start();
        }
        // A bottom-sheet preview enters vertically, a side preview horizontally.
        if (this.fragment.useBottomSheetPreview()) {
            this.layout.setTranslationY((float) this.offset);
        } else {
            this.layout.setTranslationX((float) (-this.offset));
        }
        this.layout.setVisibility(View.VISIBLE);
    }

    public void onAnimationEnd(Animator animator) {
        // The listener is removed before the null-layout check, so this runs even when there is no
        // panel to reset.
        if (PdfFragment.getBookmarkManager(this.fragment) != null) {
            PdfFragment.getBookmarkManager(this.fragment).removeDataStateCallback(this.fragment.bookmarkListener);
        }
        if (this.layout == null) {
            return;
        }
        // Clears the same axis that was set at start, leaving the panel at its laid-out position.
        if (this.fragment.useBottomSheetPreview()) {
            this.layout.setTranslationY(0.0f);
        } else {
            this.layout.setTranslationX(0.0f);
        }
    }

    public void onAnimationCancel(Animator animator) {

    }

    public void onAnimationRepeat(Animator animator) {

    }
}
