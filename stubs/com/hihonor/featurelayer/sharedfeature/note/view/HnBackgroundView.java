/*
 * Stand-in for the stylus feature layer's page background view (outside code, not served): a
 * FrameLayout layer under a page that keeps whether it shows a PDF page and whether it has
 * finished, and the foreground listener to tell; it has no search hits of its own to draw and
 * handles no long press.
 */
package com.hihonor.featurelayer.sharedfeature.note.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.List;

public class HnBackgroundView extends FrameLayout {
    private boolean mPdfTag;

    private boolean mFinishedTag;

    private IForeGroundViewListener mForeGroundListener;

    public HnBackgroundView(Context context) {
        super(context);
    }

    public HnBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPdfTag(boolean isPdf) {
        mPdfTag = isPdf;
    }

    public boolean getPdfTag() {
        return mPdfTag;
    }

    public void setFinishedTag(boolean isFinished) {
        mFinishedTag = isFinished;
    }

    public boolean getFinishedTag() {
        return mFinishedTag;
    }

    public void setForeGroundListener(IForeGroundViewListener listener) {
        mForeGroundListener = listener;
    }

    public void removeForeGroundListener() {
        mForeGroundListener = null;
    }

    public IForeGroundViewListener getForeGroundListener() {
        return mForeGroundListener;
    }

    public boolean onLongPress(MotionEvent motionEvent) {
        return false;
    }

    /** Search hits over the page, in the page's pixels; a plain background has none to show. */
    public void setSearchRectAndRefresh(List<RectF> rects, boolean isRefresh) {
    }
}
