/*
 * Turns a pen drag into a run of erase calls. onDown records the start point; each onMove or onUp
 * fills in points one unit apart along the straight segment from the last point to the new one.
 * Each of those points is sent to the presentor's erase with the given size, and the new point
 * then becomes the last point. After onDestroy, moves do nothing until the next onDown.
 */
package com.hihonor.penkit.impl.hnpaint.handwriting;

import com.hihonor.penkit.impl.hnpaint.presentor.GraffitiPresentor;
import com.hihonor.penkit.impl.hnpaint.stroke.HnGraffitiControllerPoint;

import java.util.LinkedList;
import java.util.List;

/**
 * Description: Eraser operator.
 *
 */
public class EraserOperator {
    /**
     * Start of the next segment; null before onDown and after onDestroy, and while null, moves are
     * ignored.
     */
    private
    HnGraffitiControllerPoint mLastPoint = null;
    private GraffitiPresentor mPresentor = null;

    public EraserOperator(GraffitiPresentor presentor) {
        this.mPresentor = presentor;
    }

    private void erasePoints(List<HnGraffitiControllerPoint> pointList, int size) {
        // Erasing is skipped entirely once onDestroy has cleared the presentor.
        if (null == mPresentor) {
            return;
        }

        int count = pointList.size();
        for (int i = 0; i < count; i++) {
            mPresentor.erase(pointList.get(i), size);
        }
    }

    private void genErasePointAndExecute(HnGraffitiControllerPoint point, int eraseSize) {
        if (null == point || null == mLastPoint) {
            return;
        }

        List<HnGraffitiControllerPoint> pointList = new LinkedList<>();
        // A steep segment would leave gaps if walked along x, and a near-vertical one would make
        // the slope divide by almost zero, so these are walked along y instead.
        if (Math.abs(mLastPoint.x - point.x) >= Math.abs(mLastPoint.y - point.y)
                && Math.abs(mLastPoint.x - point.x) > 0.0000001f) {
            // Worked example from (0,0) to (4,2): k = 0.5 and c = 0, so x = 0..3 gives y = 0, 0.5,
            // 1, 1.5; the new end point is left for the next segment.
            final double k = generateK(mLastPoint.x, mLastPoint.y, point.x, point.y);
            final double c = generateC(mLastPoint.x, mLastPoint.y, point.x, point.y);
            int start = (int) mLastPoint.x;
            int end = (int) point.x;

            // Swapping lets right-to-left strokes loop upward; the truncated upper bound is
            // excluded in both directions.
            if (start > end) {
                int temp = start;
                start = end;
                end = temp;
            }

            for (int x = start; x < end; x++) {
                float posx = x;
                float posy = generatePoint(posx, k, c);
                pointList.add(new HnGraffitiControllerPoint(posx, posy));
            }
        } else {
            // Also reached when the two points coincide; start then equals end, nothing is erased,
            // and the division below never runs.
            int start = (int) mLastPoint.y;
            int end = (int) point.y;

            if (start > end) {
                int temp = start;
                start = end;
                end = temp;
            }

            for (int y = start; y < end; y++) {
                // x follows the segment from its start, so steep strokes stay on the line.
                float posx = mLastPoint.x
                        + (y - mLastPoint.y) * (point.x - mLastPoint.x) / (point.y - mLastPoint.y);
                pointList.add(new HnGraffitiControllerPoint(posx, y));
            }
        }

        erasePoints(pointList, eraseSize);
        // Updated even when no point was generated, so the next segment starts here.
        mLastPoint = point;
    }

    public void onDestroy() {
        mPresentor = null;
        mLastPoint = null;
    }

    /**
     * Must precede onMove and onUp, which do nothing while no last point is set.
     */
    public void onDown(HnGraffitiControllerPoint point) {
        this.mLastPoint = point;
    }

    public void onMove(HnGraffitiControllerPoint point, int size) {
        genErasePointAndExecute(point, size);
    }

    /**
     * Handled like a move; the last point is kept, so a later move without onDown continues from
     * here.
     */
    public void onUp(HnGraffitiControllerPoint point, int size) {
        genErasePointAndExecute(point, size);
    }

    /**
     * Intercept c = lastY - k * lastX; called only when the x difference exceeds 1e-7, so the
     * division is never by zero.
     */
    private double generateC(float lastX, float lastY, float currX, float currY) {
        return lastY - ((currY - lastY) * lastX) / (currX - lastX);
    }

    private double generateK(float lastX, float lastY, float currX, float currY) {
        return (currY - lastY) / (currX - lastX);
    }

    /**
     * Evaluates y = k * x + c in double and narrows the result to float.
     */
    private float generatePoint(float x, double k, double c) {
        return (float) (k * x + c);
    }
}
