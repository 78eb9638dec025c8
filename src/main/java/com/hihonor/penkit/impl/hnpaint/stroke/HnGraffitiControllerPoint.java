/*
 * A mutable stroke point holding logical coordinates, width, pressure, angle, orientation and
 * time. It offers distance helpers, a grid key for grouping nearby points, and getters that
 * convert lengths to physical units through a CoordinateAdapter.
 */
package com.hihonor.penkit.impl.hnpaint.stroke;

import com.hihonor.penkit.impl.hnpaint.coordinate.CoordinateAdapter;

public class HnGraffitiControllerPoint {
    private static final int BLURRY_RANGE_NUMBER = 8;

    private static final int CARDINAL_NUMBER = 100000;

    private static final double ROUND_NUMBER = 0.5;

    public float angle = 0.0f;

    public float orientation = 0.0f;

    public float pressure = -1.0f;

    public float width;

    public float x;

    public float y;

    public long timeStamp = -1;

    public HnGraffitiControllerPoint() {
    }

    public HnGraffitiControllerPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public double getDisToAnotherPoint(HnGraffitiControllerPoint point) {
        double dis = 0.0;
        if (point != null) {
            dis = Math.hypot(x - point.x, y - point.y);
        }
        return dis;
    }

    /**
     * Rounds x and y to a multiple of 8 and packs them as roundedX * 100000 + roundedY. For
     * example, (13, 5) rounds to 16 and 8, giving 1,600,008. Points in the same 8-unit cell share
     * a key.
     */
    public int getKey() {
        return (int) (x / BLURRY_RANGE_NUMBER + ROUND_NUMBER) * BLURRY_RANGE_NUMBER * CARDINAL_NUMBER
                + (int) (y / BLURRY_RANGE_NUMBER + ROUND_NUMBER) * BLURRY_RANGE_NUMBER;
    }

    /**
     * Squared distance, for comparisons that need no square root; a null point yields 0, as in
     * getDisToAnotherPoint.
     */
    public double getSquareDisToAnotherPoint(HnGraffitiControllerPoint point) {
        double dis = 0.0;
        if (point != null) {
            dis = (x - point.x) * (x - point.x) + (y - point.y) * (y - point.y);
        }
        return dis;
    }

    /**
     * With a null adapter the logical value is returned unchanged, and the same holds for getXPhy
     * and getYPhy.
     */
    public float getWidthPhy(CoordinateAdapter coordinateAdapter) {
        if (coordinateAdapter != null) {
            return coordinateAdapter.transLenLogic2Phy(width);
        }
        return width;
    }

    public float getXPhy(CoordinateAdapter coordinateAdapter) {
        if (coordinateAdapter != null) {
            return coordinateAdapter.transLenLogic2Phy(x);
        }
        return x;
    }

    public float getYPhy(CoordinateAdapter coordinateAdapter) {
        if (coordinateAdapter != null) {
            return coordinateAdapter.transLenLogic2Phy(y);
        }
        return y;
    }

    public void set(float mX, float mY, float mWidth) {
        x = mX;
        y = mY;
        width = mWidth;
    }

    public void set(HnGraffitiControllerPoint point) {
        x = point.x;
        y = point.y;
        width = point.width;
    }
}
