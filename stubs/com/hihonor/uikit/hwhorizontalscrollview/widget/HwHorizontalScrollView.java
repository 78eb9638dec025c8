/* Stand-in for the device UI kit's HwHorizontalScrollView (outside code, not served): a plain android.widget.HorizontalScrollView with the kit's constructors. */
package com.hihonor.uikit.hwhorizontalscrollview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwHorizontalScrollView extends android.widget.HorizontalScrollView {
    public HwHorizontalScrollView(Context context) {
        super(context);
    }

    public HwHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
