/* Stand-in for the device UI kit's HwSwipeRefreshLayout (outside code, not served): a FrameLayout holding the
 * refreshable content. The pull-to-refresh gesture and its head view are not rebuilt; the head padding (room left at
 * the top, e.g. under a blurred title bar) is kept as the content's top padding. */
package com.hihonor.uikit.hwswiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HwSwipeRefreshLayout extends FrameLayout {
    public HwSwipeRefreshLayout(Context context) {
        super(context);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadViewPaddingTop(int top) {
        setPaddingRelative(getPaddingStart(), top, getPaddingEnd(), getPaddingBottom());
    }
}
