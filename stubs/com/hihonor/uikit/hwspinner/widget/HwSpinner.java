/* Stand-in for the device UI kit's HwSpinner (outside code, not served): a plain android.widget.Spinner with the kit's
 * constructors. Its dropdown draws no blur behind it here, so enabling the blur only records the wish. */
package com.hihonor.uikit.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSpinner extends android.widget.Spinner {
    private boolean isDropdownBlurEnabled;

    public HwSpinner(Context context) {
        super(context);
    }

    public HwSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDropdownBlurEnabled(boolean isEnabled) {
        isDropdownBlurEnabled = isEnabled;
    }

    public boolean isDropdownBlurEnabled() {
        return isDropdownBlurEnabled;
    }
}
