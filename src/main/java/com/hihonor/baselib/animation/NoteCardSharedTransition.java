package com.hihonor.baselib.animation;

import android.app.Activity;
import android.view.View;

import com.hihonor.transitionengine.transition.common.CommonSharedTransition;

/**
 * The shared-element transition between a note card of the list and the editor or pdf page that
 * opens it. The page names the view that stands for the card (its title) once that view exists.
 */
public class NoteCardSharedTransition extends CommonSharedTransition {
    private View sharedView;

    public NoteCardSharedTransition(Activity activity) {
        super(activity);
    }

    /**
     * Makes the given view the transition's target, in place of the view named before.
     */
    public void setSharedView(View view) {
        if (sharedView != null) {
            removeTarget(sharedView);
        }
        sharedView = view;
        if (view != null) {
            addTarget(view);
        }
    }
}
