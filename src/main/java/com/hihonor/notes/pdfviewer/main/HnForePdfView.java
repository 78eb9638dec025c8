/*
 * A foreground view for the PDF viewer that passes every constructor straight to HnForegroundView
 * and returns false from every long press.
 */
package com.hihonor.notes.pdfviewer.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.featurelayer.sharedfeature.note.view.HnForegroundView;

public class HnForePdfView extends HnForegroundView {
    public HnForePdfView(Context context) {
        super(context);
    }

    public HnForePdfView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HnForePdfView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }


    /**
     * Always returns false, so the parent's long-press handling is not used here.
     */
    @Override
    public boolean onLongPress(MotionEvent motionEvent) {
        return false;
    }
}
