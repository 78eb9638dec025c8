/* Stand-in for the stylus feature layer's note view (outside code, not served): the view that shows a note's pages, and the listeners of page scrolls and zooms. */
package com.hihonor.featurelayer.sharedfeature.note.view;

import android.view.View;

import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnScaleListener;

public interface IHnNoteView {
    View getView();

    void setPagePositionListener(OnPageScrollChangeListener pagePositionListener);

    void setPagePositionListener();

    void setScaleListener(OnScaleListener scaleListener);

    /**
     * Locks or unlocks zooming the pages; an optional view function (callers check that the view
     * has it), so a view without it keeps zooming.
     */
    default void setScaleLockedState(boolean locked) {
    }

    /**
     * Shows the pages' scroll bar; an optional view function (callers check that the view has it).
     */
    default void setScrollBarVisible() {
    }
}
