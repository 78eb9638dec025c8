/* Stand-in for the device UI kit's HwFloatingActionButton (outside code, not served): a plain com.hihonor.uikit.hwfloatingactionbutton.widget.HwFloatingActionButton with the kit's constructors. */
package com.hihonor.uikit.phone.hwfloatingactionbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwFloatingActionButton extends com.hihonor.uikit.hwfloatingactionbutton.widget.HwFloatingActionButton {
    public HwFloatingActionButton(Context context) {
        super(context);
    }

    public HwFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
