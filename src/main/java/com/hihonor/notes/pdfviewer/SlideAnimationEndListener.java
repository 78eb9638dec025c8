/*
 * Finishes the content-frame slide started by SlideAnimatorListener. When it ends with a side
 * preview showing on a wide screen, the frame's shift is replaced by a real width change, so the
 * frame ends narrower instead of moved. When it is cancelled, only the shift is undone.
 */
package com.hihonor.notes.pdfviewer;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;

class SlideAnimationEndListener implements Animator.AnimatorListener {
    final SlideAnimatorListener listener;
    SlideAnimationEndListener(SlideAnimatorListener slideAnimatorListener) {
        this.listener = slideAnimatorListener;
    }

    public void onAnimationStart(Animator animator) {

    }

    public void onAnimationEnd(Animator animator) {
        if (PdfFragment.getPreviewLayout(this.listener.fragment) != null && PdfFragment.accessLeftPreviewContainer(this.listener.fragment) != null && PdfFragment.accessLeftPreviewContainer(this.listener.fragment).getVisibility() == View.VISIBLE && PdfFragment.getContentFrame(this.listener.fragment) != null && !CommonUtils2.isNarrowScreen(this.listener.fragment.getActivity())) {
            ViewGroup.LayoutParams layoutParams = PdfFragment.getContentFrame(this.listener.fragment).getLayoutParams();
            // The frame gives up the full offset in width, while the slide moved it only half
            // that. For example, a 1200 px parent and a 400 px offset leave 800 px, after a 200 px
            // slide.
            layoutParams.width = PdfFragment.getParentLayout(this.listener.fragment).getWidth() - this.listener.offset;
            PdfFragment.getContentFrame(this.listener.fragment).setLayoutParams(layoutParams);
            // After the resize, the engine's scale is reset, but only when the engine exposes
            // forceResetScale.
            if (PdfFragment.getNoteEngine(this.listener.fragment) != null && Utils.checkFuntionValid("IHnNoteEngine", "forceResetScale")) {
                PdfFragment.getNoteEngine(this.listener.fragment).forceResetScale();
            }
        }
        // Clears the slide's shift on every end, including when the width was not changed.
        PdfFragment.getContentFrame(this.listener.fragment).setTranslationX(0.0f);
    }

    public void onAnimationCancel(Animator animator) {
        PdfFragment.getContentFrame(this.listener.fragment).setTranslationX(0.0f);
    }

    public void onAnimationRepeat(Animator animator) {

    }
}
