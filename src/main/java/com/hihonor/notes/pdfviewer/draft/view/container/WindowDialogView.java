/*
 * A FrameLayout that ignores the size limits its parent passes in, so it and its children measure
 * to the size they want rather than to the space offered.
 */
package com.hihonor.notes.pdfviewer.draft.view.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WindowDialogView extends FrameLayout {

    public WindowDialogView(Context context) {
        super(context);
    }

    public WindowDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowDialogView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are replaced with UNSPECIFIED and zero, so a parent's AT_MOST or EXACTLY
        // bound never clips or stretches this frame or its children.
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }
}
