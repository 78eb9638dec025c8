/*
 * A background view that stores the PDF flag, the finished flag and a foreground listener in plain
 * fields, serving the accessor methods the parent type declares. Setters overwrite the fields
 * without checks, and the getters return the last values written. It returns false for every long
 * press. Search highlight rectangles go to the first child view, but only when that child is a
 * PdfImageView.
 */
package com.hihonor.notes.pdfviewer.main;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.baselib.ui.background.PdfImageView;
import com.hihonor.featurelayer.sharedfeature.note.view.HnBackgroundView;
import com.hihonor.featurelayer.sharedfeature.note.view.IForeGroundViewListener;

import java.util.List;

public class HnPdfView extends HnBackgroundView {

    private boolean pdfTag;

    private boolean finishedTag;

    private IForeGroundViewListener foreGroundListener;

    public HnPdfView(Context context) {
        super(context);
    }

    public HnPdfView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HnPdfView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void setPdfTag(boolean isPdf) {
        this.pdfTag = isPdf;
    }

    @Override
    public boolean getPdfTag() {
        return this.pdfTag;
    }

    @Override
    public void setFinishedTag(boolean isFinished) {
        this.finishedTag = isFinished;
    }

    @Override
    public boolean getFinishedTag() {
        return this.finishedTag;
    }

    @Override
    public void setForeGroundListener(IForeGroundViewListener iForeGroundViewListener) {
        this.foreGroundListener = iForeGroundViewListener;
    }

    @Override
    public void removeForeGroundListener() {
        // After removal, getForeGroundListener returns null until a new listener is set.
        this.foreGroundListener = null;
    }

    @Override
    public IForeGroundViewListener getForeGroundListener() {
        return this.foreGroundListener;
    }

    @Override
    public boolean onLongPress(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void setSearchRectAndRefresh(List<RectF> rects, boolean isRefresh) {
        // Only the child at index 0 is checked. With no children, or a child of another type, the
        // rectangles are silently dropped.
        View childAt = getChildAt(0);
        if (childAt instanceof PdfImageView) {
            ((PdfImageView) childAt).setSearchRects(rects, isRefresh);
        }
    }
}
