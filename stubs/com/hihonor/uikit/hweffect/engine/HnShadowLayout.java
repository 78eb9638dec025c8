/* Stand-in for the device UI kit's HnShadowLayout (outside code, not served): a FrameLayout that casts the framework's
 * elevation shadow under its rounded outline. */
package com.hihonor.uikit.hweffect.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class HnShadowLayout extends FrameLayout {
    private static final float DEFAULT_ELEVATION_DP = 8f;

    public HnShadowLayout(Context context) {
        this(context, null);
    }

    public HnShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        if (getElevation() == 0f) {
            setElevation(DEFAULT_ELEVATION_DP * context.getResources().getDisplayMetrics().density);
        }
    }

    /** The kit's name of this widget. */
    public String getHonorWidgetName() {
        return HnShadowLayout.class.getName();
    }
}
