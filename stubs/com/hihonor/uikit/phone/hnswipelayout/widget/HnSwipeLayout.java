/*
 * Stand-in for the device UI kit's HnSwipeLayout (outside code, not served): a plain FrameLayout with the kit's
 * constructors; the built callers use none of its swipe-to-reveal members, so that gesture is not rebuilt.
 */
package com.hihonor.uikit.phone.hnswipelayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HnSwipeLayout extends FrameLayout {
    public HnSwipeLayout(Context context) {
        super(context);
    }

    public HnSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
