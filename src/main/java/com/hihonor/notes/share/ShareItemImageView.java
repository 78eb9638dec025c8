/*
 * An image view that widens to a shared container width, or to its own measured width, and sets
 * its height from the bitmap's aspect ratio.
 */
package com.hihonor.notes.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.hihonor.android.widget.ImageView;

/**
 * Image view whose height follows the aspect ratio of its bitmap
 */
public class ShareItemImageView extends ImageView {
    /**
     * Static, so one value applies to every instance; 0 means each view uses its own measured
     * width.
     */
    private static int parentWidth;
    private Bitmap bmp;

    public ShareItemImageView(Context context) {
        super(context);
    }

    public ShareItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareItemImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set container width
     *
     * @param parent container width
     */
    public static void setParentWitch(int parent) {
        parentWidth = parent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a bitmap, or with a zero width, the superclass measurement stands, which also
        // avoids dividing by zero.
        if (bmp == null || bmp.getWidth() == 0) {
            return;
        }
        int maxWidth = 0;
        if (parentWidth == 0) {
            maxWidth = getMeasuredWidth();
        } else {
            maxWidth = parentWidth;
        }
        int max = maxWidth;
        // Example: width 1000 with a 400x300 bitmap gives 1000x750; integer division drops any
        // fraction.
        setMeasuredDimension(max, max * bmp.getHeight() / bmp.getWidth());
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Only this setter records the bitmap, so images set through other setters do not affect
        // the measured height.
        bmp = bitmap;
    }
}
