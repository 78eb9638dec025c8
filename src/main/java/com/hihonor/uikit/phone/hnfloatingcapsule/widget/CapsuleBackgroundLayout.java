/*
 * Lays children out as a plain LinearLayout used for the capsule background. Each constructor
 * chains down to the three-argument form, which only calls the LinearLayout constructor.
 */
package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * CapsuleBackgroundLayout. <br>
 */
public class CapsuleBackgroundLayout extends LinearLayout {
    /**
     * Creates a new empty CapsuleBackgroundLayout.
     *
     * @param context the context
     */
    public CapsuleBackgroundLayout(Context context) {
        this(context, null);
    }

    /**
     * Returns this class's fully qualified name; CapsuleCollapseLayout overrides it to report its
     * own name instead.
     */
    public String getHonorWidgetName() {
        return CapsuleBackgroundLayout.class.getName();
    }

    /**
     * capsule background inflate
     */
    public CapsuleBackgroundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapsuleBackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
