/* Stand-in for the device UI kit's HwSubHeaderTextView (outside code, not served): the text of a sub header row; a plain android.widget.TextView with the kit's constructors. */
package com.hihonor.uikit.hwsubheader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HwSubHeaderTextView extends TextView {
    public HwSubHeaderTextView(Context context) {
        super(context);
    }

    public HwSubHeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubHeaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
