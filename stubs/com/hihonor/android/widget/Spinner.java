/* Stand-in for the device UI kit's Spinner (outside code, not served): a plain android.widget.Spinner with the kit's constructors. */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Spinner extends android.widget.Spinner {
    public Spinner(Context context) {
        super(context);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
