/* Stand-in for the device UI kit's HwToolbar (outside code, not served): a plain android.widget.Toolbar with the kit's constructors. */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwToolbar extends android.widget.Toolbar {
    public HwToolbar(Context context) {
        super(context);
    }

    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The layout holding the kit's toolbar icons; a plain Toolbar holds its icons itself, so there is none (null). */
    public android.view.View getIconLayout() {
        return null;
    }
}
