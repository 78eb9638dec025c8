package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The blur pattern's mask layer (kit code missing from this copy): a FrameLayout the pattern draws above the content and
 * hands to the top bar as its mask.
 */
public class HnBlurMaskContainer extends FrameLayout {
    public HnBlurMaskContainer(Context context) {
        super(context);
    }

    public HnBlurMaskContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBlurMaskContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
