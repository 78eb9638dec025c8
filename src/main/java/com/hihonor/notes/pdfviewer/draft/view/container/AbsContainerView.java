/*
 * Abstract frame layout for containers that host a DraftLayout. It lets callers show or hide the
 * draft window and reach its layout without knowing how a subclass presents it.
 */
package com.hihonor.notes.pdfviewer.draft.view.container;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.notes.pdfviewer.draft.view.DraftLayout;

import listener.ShowStateListener;

public abstract class AbsContainerView extends FrameLayout {
    public AbsContainerView(Context context) {
        super(context);
    }

    public AbsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setVisibleWithBounds(boolean visible, Rect bounds);

    /**
     * Adds a listener to be told of the change; ContainerSheetView passes it the visible flag.
     */
    public abstract void setVisibleWithBoundsAndCallback(boolean visible, Rect bounds, ShowStateListener callback);

    public abstract DraftLayout getDraftLayout();
}
