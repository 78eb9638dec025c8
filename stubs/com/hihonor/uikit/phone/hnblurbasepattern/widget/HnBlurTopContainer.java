package com.hihonor.uikit.phone.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The phone variant of the blur pattern's HnBlurTopContainer (kit code missing from this copy): the kit's
 * com.hihonor.uikit.hnblurbasepattern.widget.HnBlurTopContainer with its constructors.
 */
public class HnBlurTopContainer extends com.hihonor.uikit.hnblurbasepattern.widget.HnBlurTopContainer {
    public HnBlurTopContainer(Context context) {
        super(context);
    }

    public HnBlurTopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBlurTopContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
