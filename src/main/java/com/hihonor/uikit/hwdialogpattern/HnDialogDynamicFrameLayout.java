/*
 * A FrameLayout that, on displays shorter than a threshold dimension, swaps its minimum height and
 * nonzero vertical paddings for smaller values from XML, and puts the remembered values back
 * otherwise. Each measure pass asks its HnDialogDynamicLayout helper to apply the sizes first, and
 * each outside setter reports its values to the helper so it keeps the latest originals.
 */
package com.hihonor.uikit.hwdialogpattern;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * HnDialogDynamicFrameLayout is used for dialog to set dynamic min height and
 * dynamic paddingVertical on short displays.
 */
public class HnDialogDynamicFrameLayout extends FrameLayout {
    /**
     * Field initializers run after the super constructor, so the helper records the minimum height
     * and paddings already resolved from XML as its originals.
     */
    private HnDialogDynamicLayout dynamicLayout = new HnDialogDynamicLayout(this);

    public HnDialogDynamicFrameLayout(Context context) {
        this(context, null);
    }

    public HnDialogDynamicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnDialogDynamicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HnDialogDynamicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        dynamicLayout.resolveAttributes(context, attrs);
    }

    /**
     * getHonorWidgetName.
     *
     * @return String
     **/
    public String getHonorWidgetName() {
        return HnDialogDynamicFrameLayout.class.getName();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are set before super.onMeasure so this pass measures with them; the helper's own
        // setter calls come back through the overrides below and its flags drop them.
        dynamicLayout.determineHostSize();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        dynamicLayout.updateHostMinimumHeight(minHeight);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        dynamicLayout.updateHostPadding(top, bottom);
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        dynamicLayout.updateHostPadding(top, bottom);
    }
}
