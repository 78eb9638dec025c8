package com.hihonor.notes.pdfviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.baselib.utils.CommonUtils2;

/**
 * The view that holds the pages of a PDF note. The page adapter and the zoom list ask it whether
 * only the stylus may write (a finger then scrolls instead of drawing), switch it out of read mode
 * and have it redraw.
 */
public class PdfPageView extends FrameLayout {
    private boolean onlyPenMode;
    private boolean readMode;

    public PdfPageView(Context context) {
        super(context);
    }

    public PdfPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the only-pen setting again: it holds while a stylus is connected and the stored
     * "onlyPen" value is 1 (no stored value counts as on where the device supports the mode).
     */
    public void updatePenState() {
        Context context = getContext();
        int onlyPen = CommonUtils2.getIntSetting(context, "onlyPen", -1);
        onlyPenMode = CommonUtils2.isStylusConnected(context)
                && (onlyPen == 1 || (onlyPen == -1 && CommonUtils2.isOnlyPenSupported(context)));
    }

    public boolean isOnlyPenMode() {
        return onlyPenMode;
    }

    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
        invalidate();
    }

    public boolean isReadMode() {
        return readMode;
    }

    /**
     * Redraws the pages after their content changed.
     */
    public void onInvalidate() {
        invalidate();
    }
}
