/* Stand-in for the device UI kit's phone HwSubTabWidget (outside code, not served): the kit's
 * com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget with its constructors. */
package com.hihonor.uikit.phone.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSubTabWidget extends com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget {
    public HwSubTabWidget(Context context) {
        super(context);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
