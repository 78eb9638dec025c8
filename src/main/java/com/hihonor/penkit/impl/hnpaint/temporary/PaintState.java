/*
 * Pairs a snapshot of a stroke's control points with the brush info used for them.
 */
package com.hihonor.penkit.impl.hnpaint.temporary;

import com.hihonor.penkit.impl.hnpaint.stroke.HnGraffitiControllerPoint;

import java.util.ArrayList;

public class PaintState {

    private final PaintInfo mPaintInfo;

    public ArrayList<HnGraffitiControllerPoint> mPointList = new ArrayList<>();

    /**
     * addAll copies element references, so later edits to the caller's list don't show here, but
     * the points and paintInfo stay shared; a null pointList throws.
     */
    public PaintState(ArrayList<HnGraffitiControllerPoint> pointList, PaintInfo paintInfo) {
        mPointList.addAll(pointList);
        this.mPaintInfo = paintInfo;
    }

    public PaintInfo getPaintInfo() {
        return mPaintInfo;
    }
}
