/*
 * Sizes a TextureView to the largest box of a set width-to-height ratio that fits the space the
 * parent offers. setAspectRatio stores the ratio and requests a new layout, and onMeasure then
 * applies it.
 */
package com.hihonor.android.notepad.scandocument;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.example.android.notepad.logging.AppLogger;

/**
 * TextureView that measures itself to a given aspect ratio.
 */
public class AutoFitTextureView extends TextureView {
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        // Until both ratio terms are nonzero, the view takes the full offered size, which also
        // keeps the divisions below from dividing by zero.
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            // For a 1080 by 1920 spec and ratio 3:4, 1920*3/4 is 1440, which is wider than 1080,
            // so width limits and the result is 1080 by 1440.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            }
        }
    }

    /**
     * setAspectRatio
     *
     * @param width need set width
     * @param height need set height
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            AppLogger.e("AutoFitTextureView", "Size cannot be negative");
        }
        ratioWidth = width;
        ratioHeight = height;
        // requestLayout makes onMeasure run again with the new ratio.
        requestLayout();
    }
}
