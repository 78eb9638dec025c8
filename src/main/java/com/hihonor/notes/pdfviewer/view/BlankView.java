/*
 * A plain View whose width is read and changed directly through its layout params.
 */
package com.hihonor.notes.pdfviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

/**
 * set item width
 */
public class BlankView extends View {
    public BlankView(Context context) {
        super(context);
    }

    public BlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs layout params to be set first, from a parent or set explicitly; the value may be a
     * pixel width or a negative constant such as MATCH_PARENT.
     */
    public int getTrueWidth() {
        LayoutParams lp = getLayoutParams();
        return lp.width;
    }

    public void setTrueWidth(int width) {
        LayoutParams lp = getLayoutParams();
        lp.width = width;
        // Changing the params field alone does not start a new measure pass, so a layout is
        // requested.
        requestLayout();
    }
}
