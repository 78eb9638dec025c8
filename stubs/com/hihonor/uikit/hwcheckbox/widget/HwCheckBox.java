/* Stand-in for the device UI kit's HwCheckBox (outside code, not served): a plain android.widget.CheckBox with the kit's constructors;
 * with no animation set, a change of the checked state shows at once. */
package com.hihonor.uikit.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwCheckBox extends android.widget.CheckBox {
    public HwCheckBox(Context context) {
        super(context);
    }

    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isNoAnimation;

    /** With {@code isNoAnimation} the box jumps to its new state instead of animating to it. */
    public void setNoAnimation(boolean isNoAnimation) {
        this.isNoAnimation = isNoAnimation;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (isNoAnimation) {
            jumpDrawablesToCurrentState();
        }
    }
}
