/* Stand-in for the device UI kit's HwCheckBox (outside code, not served): a plain com.hihonor.uikit.hwcheckbox.widget.HwCheckBox with the kit's constructors. */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwCheckBox extends com.hihonor.uikit.hwcheckbox.widget.HwCheckBox {
    public HwCheckBox(Context context) {
        super(context);
    }

    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
