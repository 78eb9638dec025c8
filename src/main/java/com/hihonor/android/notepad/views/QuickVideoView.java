/*
 * Video view that takes the sizes carried by its measure specs, whatever their mode, instead of
 * fitting the video's aspect ratio, so the parent alone decides its width and height.
 */
package com.hihonor.android.notepad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class QuickVideoView extends VideoView {
    public QuickVideoView(Context context) {
        super(context);
    }

    public QuickVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec));
    }
}
