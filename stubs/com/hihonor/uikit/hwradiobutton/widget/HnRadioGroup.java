/* Stand-in for the device UI kit's HnRadioGroup (outside code, not served): a plain android.widget.RadioGroup with the kit's constructors. */
package com.hihonor.uikit.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnRadioGroup extends android.widget.RadioGroup {
    public HnRadioGroup(Context context) {
        super(context);
    }

    public HnRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
