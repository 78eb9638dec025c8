/*
 * Shows the smaller circle as two stacked layers that can cross-fade: a fixed small background
 * drawable and an image the caller supplies. setImageDrawable builds the stack with the background
 * opaque and the image hidden. The int property from getAlphaAnimProp sets the image alpha to its
 * value and the background alpha to the remainder of 255, so animating from 0 to 255 fades the
 * image in.
 */
package com.hihonor.uikit.hnfloatingcapsule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.IntProperty;
import android.widget.ImageView;

import com.hihonor.uikit.hnfloatingwindow.R;

/**
 * 胶囊拖拽时底部中心的小圈背景图
 */
public class CapsuleDeleteSmallCircleView extends ImageView {
    private static final String ALPHA_PROPERTY_NAME = "alpha";

    private static final Drawable NO_DRAWABLE = null;

    private static final int BACKGROUND_INDEX = 0;

    private static final int FOREGROUND_INDEX = 1;

    public CapsuleDeleteSmallCircleView(Context context) {
        super(context);
    }

    public CapsuleDeleteSmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapsuleDeleteSmallCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private LayerDrawable layers;

    /**
     * The argument must not be null. Both slots hold the argument until the first call replaces
     * them, and every call reloads the background at alpha 255 and resets the new image to alpha
     * 0.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (layers == null) {
            layers = new LayerDrawable(new Drawable[]{drawable, drawable});
        }
        Drawable drawable1 = getResources().getDrawable(R.drawable.delete_small_background);
        drawable1.setAlpha(255);
        drawable.setAlpha(0);
        layers.setDrawable(BACKGROUND_INDEX, drawable1);
        layers.setDrawable(FOREGROUND_INDEX, drawable);
        super.setImageDrawable(layers);
    }

    /**
     * Returns the foreground image instead of the LayerDrawable, or null until an image is set.
     */
    @Override
    public Drawable getDrawable() {
        if (layers != null) {
            return layers.getDrawable(FOREGROUND_INDEX);
        }
        return NO_DRAWABLE;
    }

    /**
     * 获取组件名称
     */
    public String getHonorWidgetName() {
        return CapsuleDeleteSmallCircleView.class.getName();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        super.dispatchDraw(canvas);
    }

    private AlphaProperty alphaAnimProp;

    /**
     * This is an inner class, so it changes this view's layers whatever object is passed in.
     */
    class AlphaProperty extends IntProperty<CapsuleDeleteSmallCircleView> {
        AlphaProperty() {
            super(ALPHA_PROPERTY_NAME);
        }

        @Override
        public void setValue(CapsuleDeleteSmallCircleView object, int value) {
            if (layers != null) {
                // With a value of 200, the background becomes 55 and the foreground 200.
                layers.getDrawable(BACKGROUND_INDEX).setAlpha(255 - value);
                layers.getDrawable(FOREGROUND_INDEX).setAlpha(value);
                invalidate();
            }
        }

        @Override
        public Integer get(CapsuleDeleteSmallCircleView object) {
            if (layers != null) {
                return layers.getDrawable(FOREGROUND_INDEX).getAlpha();
            }
            return 0;
        }
    }

    public IntProperty getAlphaAnimProp() {
        if (alphaAnimProp == null) {
            alphaAnimProp = new AlphaProperty();
        }
        return alphaAnimProp;
    }
}
