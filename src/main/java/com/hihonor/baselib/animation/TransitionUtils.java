package com.hihonor.baselib.animation;

import android.app.Activity;
import android.transition.Transition;
import android.view.View;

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
}
