package com.hihonor.uikit.phone.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The phone variant of the blur pattern's HnBlurBottomContainer (kit code missing from this copy): the kit's
 * com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBottomContainer with its constructors.
 */
public class HnBlurBottomContainer extends com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBottomContainer {
    public HnBlurBottomContainer(Context context) {
        super(context);
    }

    public HnBlurBottomContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBlurBottomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
