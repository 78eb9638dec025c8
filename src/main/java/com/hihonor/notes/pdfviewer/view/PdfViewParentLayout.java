/*
 * A RelativeLayout that watches touches on their way to its children and reports them to an
 * AsrSettingsWindow listener. While needJump is set, each event also goes to a gesture detector,
 * and a single tap-up hides the listener's toolbar. Each ACTION_UP separately reports
 * onTouchFinished. Events always continue through normal dispatch, so children still receive them.
 */
package com.hihonor.notes.pdfviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import asr.AsrSettingsWindow;

/**
 * read mode
 */
public class PdfViewParentLayout extends RelativeLayout {

    private Context context;

    /**
     * False by default, so taps hide the toolbar only after setNeedJump(true).
     */
    boolean needJump = false;

    /**
     * listener
     */
    private AsrSettingsWindow onSingleTapUpListener;

    GestureDetector gestureDetector =
            new GestureDetector(
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            if (onSingleTapUpListener != null) {
                                onSingleTapUpListener.setToolbarVisible(false);
                            }
                            // The superclass returns false, so the tap is observed without being
                            // marked as consumed.
                            return super.onSingleTapUp(e);
                        }
                    });

    public PdfViewParentLayout(Context context) {
        super(context);
        this.context = context;
    }

    public PdfViewParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PdfViewParentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (needJump) {
            gestureDetector.onTouchEvent(ev);
        }
        // Only the last finger lifting matches. ACTION_POINTER_UP for a secondary finger does not.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (onSingleTapUpListener != null) {
                onSingleTapUpListener.onTouchFinished();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setNeedJump(boolean needJump) {
        this.needJump = needJump;
    }

    public void setOnSingleTapUpListener(AsrSettingsWindow onSingleTapUpListener) {
        this.onSingleTapUpListener = onSingleTapUpListener;
    }
}
