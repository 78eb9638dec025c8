/* Stand-in for the device UI kit's HwFloatingActionButton (outside code, not served): a plain android.widget.ImageButton with the kit's constructors. */
package com.hihonor.uikit.hwfloatingactionbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwFloatingActionButton extends android.widget.ImageButton {
    public HwFloatingActionButton(Context context) {
        super(context);
    }

    public HwFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Light colours of the kit's lit-button look: the first colour tints the button's shadow (the framework's
     * outline shadow colours); null or empty gives back the plain black shadow.
     */
    public void setLightColors(int[] colors) {
        int color = colors == null || colors.length == 0 ? android.graphics.Color.BLACK : colors[0];
        setOutlineSpotShadowColor(color);
        setOutlineAmbientShadowColor(color);
    }

    /** Blurring what lies behind the button is the device renderer's work, not rebuilt: the button stays as drawn. */
    public void setViewBlurEnable(boolean enable) {
    }
}
