/* Stand-in for the device UI kit's HwFloatingActionButton (outside code, not served): a plain android.widget.ImageButton with the kit's constructors. */
package com.hihonor.uikit.hwfloatingactionbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwFloatingActionButton extends android.widget.ImageButton {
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
