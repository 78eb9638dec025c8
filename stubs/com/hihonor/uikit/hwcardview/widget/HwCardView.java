/* Stand-in for the device UI kit's HwCardView (outside code, not served): a plain android.widget.FrameLayout with the kit's constructors and a card background colour. */
package com.hihonor.uikit.hwcardview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwCardView extends android.widget.FrameLayout {
    public HwCardView(Context context) {
        super(context);
    }

    public HwCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCardBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
