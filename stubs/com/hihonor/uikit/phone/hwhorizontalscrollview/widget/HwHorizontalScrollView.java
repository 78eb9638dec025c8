/* Stand-in for the device UI kit's HwHorizontalScrollView (outside code, not served): a plain com.hihonor.uikit.hwhorizontalscrollview.widget.HwHorizontalScrollView with the kit's constructors. */
package com.hihonor.uikit.phone.hwhorizontalscrollview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwHorizontalScrollView extends com.hihonor.uikit.hwhorizontalscrollview.widget.HwHorizontalScrollView {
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
