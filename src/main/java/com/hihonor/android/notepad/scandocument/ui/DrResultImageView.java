/*
 * An ImageView whose measured size is capped by the pixel size of the context's result image on
 * each axis measured AT_MOST; other axes keep the size from the spec. setContext must run before
 * the first measure, because onMeasure reads the result image from the context.
 */
package com.hihonor.android.notepad.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.android.notepad.e.AppLogger;
import com.hihonor.android.notepad.scandocument.control.DocContext;

public class DrResultImageView extends ImageView {

    private static final String TAG = "DrResultImageView";

    private DocContext mContext;

    public DrResultImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrResultImageView(Context context) {
        super(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = mContext.getResultImage().getWidth();
        int height = mContext.getResultImage().getHeight();

        // Example: an 800x600 image under AT_MOST 1080x2000 measures 800x600; with width EXACTLY
        // 1080 and height AT_MOST 2000 it measures 1080x600.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            widthSize = Math.min(width, widthSize);
            heightSize = Math.min(height, heightSize);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = Math.min(width, widthSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = Math.min(height, heightSize);
        } else {
            AppLogger.i(TAG, "invalid branch");
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setContext(DocContext context) {
        mContext = context;
    }
}
