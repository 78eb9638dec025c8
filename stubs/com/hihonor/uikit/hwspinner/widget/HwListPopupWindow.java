/* Stand-in for the device UI kit's HwListPopupWindow (outside code, not served): a plain android.widget.ListPopupWindow with the kit's constructors. */
package com.hihonor.uikit.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwListPopupWindow extends android.widget.ListPopupWindow {
    public HwListPopupWindow(Context context) {
        super(context);
    }

    public HwListPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HwListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
