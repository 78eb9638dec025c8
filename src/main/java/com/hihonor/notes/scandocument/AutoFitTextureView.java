/*
 * Sizes the view to a requested width-to-height ratio. setAspectRatio stores the ratio and asks
 * for a new layout, and onMeasure then shrinks one side of the space the parent offers so the view
 * keeps that ratio.
 */
package com.hihonor.notes.scandocument;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import selbetra.AppLogger;

public class AutoFitTextureView extends TextureView {
    /**
     * Zero in either ratio field means no ratio is set, and the view takes the full size the
     * parent offers.
     */
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set AspectRatio
     *
     * @param width width
     * @param height height
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            AppLogger.error("AutoFitTextureView", "Size cannot be negative");
        }
        ratioWidth = width;
        ratioHeight = height;

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            // Keeps whichever side fits and shrinks the other, using integer division. Example:
            // offered 1080x2000 with ratio 3:4 gives 2000*3/4 = 1500; since 1080 < 1500, the size
            // becomes 1080 x 1080*4/3 = 1440.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            }
        }
    }
}
