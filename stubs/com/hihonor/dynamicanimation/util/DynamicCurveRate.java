/* Stand-in for the device's dynamic-animation DynamicCurveRate (outside code, not served): the damping of a drag past
 * an edge. The rate is 1 at the edge and falls with the square of the distance, reaching 0 at the maximum distance,
 * so the content follows the finger less the further it is pulled. */
package com.hihonor.dynamicanimation.util;

public class DynamicCurveRate {
    private float maxDeltaX;

    public DynamicCurveRate(float maxDeltaX) {
        this.maxDeltaX = maxDeltaX;
    }

    public void setMaxDeltaX(float maxDeltaX) {
        this.maxDeltaX = maxDeltaX;
    }

    public float getMaxDeltaX() {
        return maxDeltaX;
    }

    /** The damping rate (0..1) for a drag {@code deltaX} pixels past the edge. */
    public float getRate(float deltaX) {
        if (maxDeltaX <= 0f) {
            return 0f;
        }
        float share = Math.min(Math.abs(deltaX) / maxDeltaX, 1f);
        float rest = 1f - share;
        return rest * rest;
    }
}
