/* Stand-in for the device UI kit's HwFastOutSlowInInterpolator (outside code, not served): the standard fast-out,
 * slow-in easing curve, a cubic Bezier through (0.4, 0) and (0.2, 1). */
package com.hihonor.uikit.hwcommon.anim;

public class HwFastOutSlowInInterpolator extends HwCubicBezierInterpolator {
    public HwFastOutSlowInInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
