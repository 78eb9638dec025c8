/*
 * Image view that, on screens DeviceUtils does not treat as large, sizes itself from the last
 * resource image set. Its height is half the screen height but at least 220 dp, and its width
 * follows the bitmap's aspect ratio. On large screens, or with no decoded bitmap, the normal
 * ImageView measurement stands.
 */
package com.hihonor.android.notepad.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.android.notepad.util.DeviceUtils;

public class QuickImageView extends ImageView {
    private Bitmap mBitmap;

    public QuickImageView(Context context) {
        super(context);
    }

    public QuickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mBitmap != null && !DeviceUtils.isLargeScreen(getContext())) {
            int bitmapWidth = mBitmap.getWidth();
            int bitmapHeight = mBitmap.getHeight();
            int measureHeight = DeviceUtils.getScreenHeight(getContext()) / 2;
            if (measureHeight < DeviceUtils.dpToPx(getContext(), 220.0F)) {
                measureHeight = DeviceUtils.dpToPx(getContext(), 220.0F);
            }
            // A zero dimension would divide by zero below, so the base measurement is kept
            // instead.
            if (bitmapWidth == 0 || bitmapHeight == 0) {
                return;
            }
            // Example: a 400x800 bitmap with a height of 1000 px gives a width of 1000*400/800 =
            // 500 px; the product is formed before dividing to keep integer precision.
            setMeasuredDimension(measureHeight * bitmapWidth / bitmapHeight, measureHeight);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Only images set by resource id are tracked; the bitmap is decoded here so onMeasure can
        // read its dimensions.
        mBitmap = DeviceUtils.decodeResource(getResources(), resId);
        super.setImageResource(resId);
    }
}
