/*
 * Image view whose height is derived from its measured width and a ratio, so its height follows
 * whatever width the parent gives it. Each constructor starts from the default ratio, and
 * setAspectRatio replaces it for later measure passes.
 */
package com.hihonor.notes.todo;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class AspectRatioImageView extends HwImageView {

    /**
     * 本地图片初始宽高比
     */
    private static final float IMG_SCALE = 1.5005214f;

    private float mAspectRatio;

    public AspectRatioImageView(Context context) {
        super(context);
        mAspectRatio = IMG_SCALE;
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAspectRatio = IMG_SCALE;
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAspectRatio = IMG_SCALE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Height is width divided by the ratio, truncated toward zero. For example, ratio 2.0 and
        // width 600 give height 300. The parent's height spec is overridden.
        int height = (int) (width / mAspectRatio);
        setMeasuredDimension(width, height);
    }

    public void setAspectRatio(float aspectRatio) {
        // The new ratio applies only at the next measure pass, since nothing here requests a
        // layout.
        mAspectRatio = aspectRatio;
    }
}
