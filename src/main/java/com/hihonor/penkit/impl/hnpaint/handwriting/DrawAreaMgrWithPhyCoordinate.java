/*
 * Reports the topmost and bottommost positions of a wrapped DrawAreaMgrWithBaseCoordinate, passing
 * each through the adapter's transLenLogic2Phy before truncating it to int. The package-private
 * bottom variant returns the wrapped value without conversion. Every method returns 0 when no
 * wrapped manager was supplied.
 */
package com.hihonor.penkit.impl.hnpaint.handwriting;

import com.hihonor.penkit.impl.hnpaint.coordinate.CoordinateAdapter;

/**
 * <功能描述> 支持物理坐标操纵的绘图区域管理类
 */

public class DrawAreaMgrWithPhyCoordinate {

    private DrawAreaMgrWithBaseCoordinate mMgrWithBaseCoordinate = null;
    /**
     * The only constructor overwrites this with its argument; the calc methods call it without a
     * null check, so it must be non-null whenever the wrapped manager is.
     */
    private CoordinateAdapter mCoordinateAdapter = new CoordinateAdapter();

    public DrawAreaMgrWithPhyCoordinate(
            DrawAreaMgrWithBaseCoordinate drawAreaMgr,
            CoordinateAdapter coordinateAdapter) {
        this.mMgrWithBaseCoordinate = drawAreaMgr;
        this.mCoordinateAdapter = coordinateAdapter;
    }

    /**
     * Calculate bottom most position.
     *
     * @return bottom most position
     */
    public int calcBottomMostPos() {
        float bottomLogic = 0;
        if (mMgrWithBaseCoordinate != null) {
            int bottomPos = mMgrWithBaseCoordinate.calcBottomMostPos();
            bottomLogic = mCoordinateAdapter.transLenLogic2Phy(bottomPos);
        }
        // The cast truncates toward zero, so a converted 12.9 becomes 12 and -0.5 becomes 0.
        return ((int) bottomLogic);
    }

    /**
     * Calculate bottom most position in logic, the bottom of the last stroke
     *
     * @return bottom most position in logic
     */
    int calcBottomMostPosInLogic() {
        // Unlike calcBottomMostPos, the wrapped value is returned as is, with no adapter
        // conversion.
        if (mMgrWithBaseCoordinate != null) {
            return mMgrWithBaseCoordinate.calcBottomMostPos();
        }

        return 0;
    }

    public int calcTopMostPos() {
        float topLogic = 0;
        if (mMgrWithBaseCoordinate != null) {
            int topPos = mMgrWithBaseCoordinate.calcTopMostPos();
            topLogic = mCoordinateAdapter.transLenLogic2Phy(topPos);
        }
        return ((int) topLogic);
    }
}
