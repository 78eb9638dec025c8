/*
 * Forces this layout to a fixed 312 by 250 dp, converted to pixels for the current display,
 * whatever size its parent offers.
 */
package com.example.android.notepad.handwriting.palette;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PaletteLayout extends RelativeLayout {
    public PaletteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are still measured against the parent's specs; only this view's own size is
        // overwritten afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Context mContext = getContext();
        setMeasuredDimension((int) DisplayUtils.dipToPx(mContext, 312.0f),
                (int) DisplayUtils.dipToPx(mContext, 250.0f));
    }
}
