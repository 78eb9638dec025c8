/* Stand-in for the device UI kit's phone HwBottomNavigationView (outside code, not served): the kit's
 * com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView with its constructors. */
package com.hihonor.uikit.phone.hwbottomnavigationview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwBottomNavigationView
        extends com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView {
    public HwBottomNavigationView(Context context) {
        super(context);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
