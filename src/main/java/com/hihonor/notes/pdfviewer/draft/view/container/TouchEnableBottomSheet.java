/*
 * Re-enables its own touch handling at the start of every event it dispatches, before normal
 * dispatch, so a child such as SheetMainContentView that turned it off affects only the event it
 * handled.
 */
package com.hihonor.notes.pdfviewer.draft.view.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

public class TouchEnableBottomSheet extends HwBottomSheet {
    public TouchEnableBottomSheet(final Context context) {
        super(context);
    }

    public TouchEnableBottomSheet(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEnableBottomSheet(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        setTouchEnabled(true);
        return super.dispatchTouchEvent(event);
    }
}
