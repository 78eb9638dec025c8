/* Stand-in for the device UI kit's phone HwBottomSheet (outside code, not served): the kit's
 * com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet with its constructors. */
package com.hihonor.uikit.phone.hwbottomsheet.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwBottomSheet extends com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet {
    public HwBottomSheet(Context context) {
        super(context);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
