/*
 * Stand-in for the device UI kit's HwEventBadge (outside code, not served): a TextView badge that shows its
 * count and is gone while the count is zero or less.
 */
package com.hihonor.uikit.phone.hweventbadge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class HwEventBadge extends TextView {
    public HwEventBadge(Context context) {
        super(context);
    }

    public HwEventBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwEventBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCount(int count) {
        setText(count > 0 ? String.valueOf(count) : "");
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
