/* Stand-in for the device UI kit's HwCubicBezierInterpolator (outside code, not served): a cubic Bezier easing curve
 * through (0,0), the two control points and (1,1); hands on to the framework's PathInterpolator. */
package com.hihonor.uikit.hwcommon.anim;

import android.view.animation.PathInterpolator;

public class HwCubicBezierInterpolator extends PathInterpolator {
    public HwCubicBezierInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        super(controlX1, controlY1, controlX2, controlY2);
    }
}
