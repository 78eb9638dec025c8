/* Stand-in for the device UI kit's toolbar menu view (outside code, not served): the row holding a toolbar's menu items, a plain android.widget.LinearLayout with the kit's constructors. */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwToolbarMenuView extends android.widget.LinearLayout {
    public HwToolbarMenuView(Context context) {
        super(context);
    }

    public HwToolbarMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwToolbarMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
