/* Stand-in for the device UI kit's HwSubHeaderImageView (outside code, not served): the icon of a sub header row; a plain android.widget.ImageView with the kit's constructors. */
package com.hihonor.uikit.hwsubheader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HwSubHeaderImageView extends ImageView {
    public HwSubHeaderImageView(Context context) {
        super(context);
    }

    public HwSubHeaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubHeaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
