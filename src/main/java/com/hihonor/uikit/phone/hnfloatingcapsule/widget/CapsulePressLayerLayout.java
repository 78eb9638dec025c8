package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * CapsulePressLayerLayout. <br>
 */
public class CapsulePressLayerLayout extends LinearLayout {
    /**
     * Creates a new empty CapsulePressLayerLayout.
     *
     * @param context the context
     */
    public CapsulePressLayerLayout(Context context) {
        this(context, null);
    }

    public String getHonorWidgetName() {
        return CapsulePressLayerLayout.class.getName();
    }

    /**
     * constructor
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CapsulePressLayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the defStyleAttr
     */
    public CapsulePressLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
