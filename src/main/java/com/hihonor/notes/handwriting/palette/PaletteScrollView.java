/*
 * A scroll view with one-screen scrolling turned off in every constructor. It blocks touch
 * interception while a color picker is active.
 */
package com.hihonor.notes.handwriting.palette;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

public class PaletteScrollView extends HwScrollView {
    public PaletteScrollView(Context context) {
        super(context);
        setSupportOneScreenScroll(false);
    }

    public PaletteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSupportOneScreenScroll(false);
    }

    public PaletteScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSupportOneScreenScroll(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This is set before super dispatches, so it applies to the current event. The event is
        // always reported as consumed, whatever super returns.
        requestDisallowInterceptTouchEvent(PaletteCommonUtils.isColorPickerActive());
        super.dispatchTouchEvent(ev);
        return true;
    }
}
