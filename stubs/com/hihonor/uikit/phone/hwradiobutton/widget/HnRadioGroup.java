/* Stand-in for the device UI kit's HnRadioGroup (outside code, not served): a plain com.hihonor.uikit.hwradiobutton.widget.HnRadioGroup with the kit's constructors. */
package com.hihonor.uikit.phone.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnRadioGroup extends com.hihonor.uikit.hwradiobutton.widget.HnRadioGroup {
    public HnRadioGroup(Context context) {
        super(context);
    }

    public HnRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
