/*
 * A FrameLayout that pads its bottom by the on-screen keyboard (IME) height so its content stays
 * above the keyboard.
 */
package com.hihonor.notes.pdfviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * set viewWindow Bottom
 */
public class PdfContentView extends FrameLayout {
    public PdfContentView(Context context) {
        super(context);
    }

    public PdfContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PdfContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The inset comes from the root window, not from the passed-in insets. If the root has no
        // insets yet, the padding is left as it was.
        WindowInsets windowInsets = getRootView().getRootWindowInsets();
        if (windowInsets != null) {
            // Left, top and right padding are reset to 0, which replaces any padding set in XML.
            setPadding(
                    0, 0, 0,
                    windowInsets.getInsets(WindowInsets.Type.ime()).bottom);
        }
        //继续向下传递WindowInsets
        return super.onApplyWindowInsets(insets);
    }
}
