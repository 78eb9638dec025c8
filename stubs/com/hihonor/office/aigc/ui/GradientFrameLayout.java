/* Stand-in for the office SDK's GradientFrameLayout (missing from the tree): the frame behind a template image, a plain FrameLayout. */
package com.hihonor.office.aigc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GradientFrameLayout extends FrameLayout {
    public GradientFrameLayout(Context context) {
        super(context);
    }

    public GradientFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
