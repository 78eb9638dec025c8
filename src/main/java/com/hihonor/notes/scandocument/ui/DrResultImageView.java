/*
 * An image view that sizes each AT_MOST dimension to the ScanController's preview bitmap, capped
 * by the available space, and keeps EXACTLY sizes as given.
 */
package com.hihonor.notes.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.android.widget.ImageView;
import com.hihonor.notes.scandocument.control.ScanController;

import selbetra.AppLogger;

/**
 * result image view
 *
 */
public class DrResultImageView extends ImageView {
    private static final String TAG = DrResultImageView.class.getSimpleName();

    private ScanController scanControl;

    public DrResultImageView(Context context) {
        this(context, null);
    }

    public DrResultImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int finalWidth = widthSize;
        int finalHeight = heightSize;
        // setContext must have supplied a controller with a preview bitmap before the first
        // measure, because both sizes are read from it here.
        int preW = scanControl.getPreviewBitmap().getWidth();
        int preH = scanControl.getPreviewBitmap().getHeight();

        // AT_MOST dimensions take the preview size, clamped to the spec size;
        // EXACTLY ones keep the spec.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            // For example, a 1080 by 1440 preview under AT_MOST limits of 1000 by 2000 measures as
            // 1000 by 1440.
            finalWidth = Math.min(preW, widthSize);
            finalHeight = Math.min(preH, heightSize);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            finalWidth = Math.min(preW, widthSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            finalHeight = Math.min(preH, heightSize);
        } else {
            AppLogger.error(TAG, "invalid branch");
        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    public void setContext(ScanController controller) {
        scanControl = controller;
    }
}
