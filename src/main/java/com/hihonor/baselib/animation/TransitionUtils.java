package com.hihonor.baselib.animation;

import android.app.Activity;
import android.transition.Transition;
import android.view.View;
import android.view.Window;

import com.hihonor.transitionengine.transition.common.CommonSharedTransition;

/**
 * Starts the shared-element transition of a page that opens from, or returns to, a note card.
 */
public class TransitionUtils {
    private TransitionUtils() {
    }

    /**
     * Readies the window's shared-element transition for the way it runs (isReturn: back to the
     * card), names sharedView as its target when one is given, and sets the window animations
     * that go with it (0 for none, so that only the shared element moves).
     */
    public static void startTransition(Activity activity, View sharedView, boolean isReturn,
            int enterAnim, int exitAnim) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Transition transition = isReturn ? activity.getWindow().getSharedElementReturnTransition()
                : activity.getWindow().getSharedElementEnterTransition();
        if (transition instanceof CommonSharedTransition) {
            ((CommonSharedTransition) transition).isReturn = isReturn;
        }
        if (sharedView != null && transition instanceof NoteCardSharedTransition) {
            ((NoteCardSharedTransition) transition).setSharedView(sharedView);
        }
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * The list's side of the same transition: readies its window's shared-element exit transition
     * (isReturn: its reenter, when the page returns to the card) and names the card's title as its
     * target, as the page names its own title; the card without a title stands in.
     */
    public static void setTransitionViews(Activity activity, View cardView, View contentView, View titleView,
            boolean isReturn) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        Transition transition = isReturn ? window.getSharedElementReenterTransition()
                : window.getSharedElementExitTransition();
        if (transition instanceof CommonSharedTransition) {
            ((CommonSharedTransition) transition).isReturn = isReturn;
        }
        if (transition instanceof NoteCardSharedTransition) {
            ((NoteCardSharedTransition) transition).setSharedView(titleView != null ? titleView : cardView);
        }
    }
}
