/*
 * Forces this layout's measured size to 312 x 250 dp whatever the parent allows. 312 dp is the
 * width PaletteAllContainer divides by.
 */
package com.hihonor.notes.handwriting.palette;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PaletteLayout extends RelativeLayout {
    public PaletteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super still runs so the children get measured. Only this view's own size is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Context context = getContext();

        // fixed palette size of 312 x 250 dp
        int width = (int) FontAdapter.dpToPx(context, 312);
        int height = (int) FontAdapter.dpToPx(context, 250);
        setMeasuredDimension(width, height);
    }
}
