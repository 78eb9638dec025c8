/*
 * Image view that, once a bitmap is set, measures itself to a shared width and a height that keeps
 * the bitmap's aspect ratio.
 */
package com.hihonor.android.notepad.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShareItemImageView extends ImageView {
    /**
     * Static, so one value set through setParentWitch applies to every instance; 0 means each view
     * uses its own measured width.
     */
    private static int parentWidth;
    private Bitmap mBitmap;

    public ShareItemImageView(Context context) {
        super(context);
    }

    public ShareItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareItemImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void setParentWitch(int width) {
        parentWidth = width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The zero-width check keeps the division below from dividing by zero.
        if (mBitmap != null && mBitmap.getWidth() != 0) {
            int width = parentWidth;
            if (width == 0) {
                width = getMeasuredWidth();
            }
            // Example: a 300x600 bitmap with a width of 900 gives a height of 600*900/300 = 1800.
            int height = mBitmap.getHeight() * width / mBitmap.getWidth();
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        mBitmap = bitmap;
    }
}
