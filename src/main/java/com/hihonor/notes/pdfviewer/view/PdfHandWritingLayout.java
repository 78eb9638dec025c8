package com.hihonor.notes.pdfviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.notes.handwriting.views.HandWritingLayout;

/**
 * change size
 */
public class PdfHandWritingLayout extends HandWritingLayout {

    /**
     * pdf picture view
     */
    private ImageView pdfImageView;
    private boolean readMode;

    public PdfHandWritingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides the measured size to the PDF image's size, so the writing surface covers
        // the page area; without an image view the size from super is kept.
        if (pdfImageView != null) {
            setMeasuredDimension(pdfImageView.getMeasuredWidth(), pdfImageView.getMeasuredHeight());
        }
    }

    public void setPdfImageView(ImageView pdfImageView) {
        this.pdfImageView = pdfImageView;
    }

    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
    }
}
