/*
 * Fills the gap between successive touch positions with one point per whole-pixel step and passes
 * each point to the presenter's eraseStrokesAt, so erasing follows the whole path of a move rather
 * than only its sampled positions. onDown stores the start position; onMove and onUp each
 * interpolate from the stored position to the new one and then store the new one. onDown must come
 * first, because until a position is stored the interpolation returns without erasing or storing
 * anything.
 */
package com.hihonor.notes.handwriting;

import com.hihonor.notes.handwriting.presentor.GraffitiPresentor;

import geometry.spline.Vector3;

import java.util.LinkedList;
import java.util.List;

public class PointInterpolator {
    /**
     * Previous position of the gesture; it is null until onDown, and interpolation does nothing
     * while it is null.
     */
    private Vector3 lastPoint = null;

    private GraffitiPresentor presenter;

    public PointInterpolator(GraffitiPresentor presentor) {
        this.presenter = presentor;
    }

    /**
     * With no presenter the points are dropped, but the caller still advances lastPoint.
     */
    private void drawPoints(List<Vector3> pointsToBeInterpolate, int strokeType) {
        if (presenter != null) {
            int intePointSize = pointsToBeInterpolate.size();
            for (int i = 0; i < intePointSize; i++) {
                presenter.eraseStrokesAt(pointsToBeInterpolate.get(i), strokeType);
            }
        }
    }

    private void interpolatePoints(Vector3 currentPoint, int strokeType) {
        if (currentPoint == null || lastPoint == null) {
            return;
        }

        LinkedList<Vector3> pointsToBeInterpolate = new LinkedList<Vector3>();

        // A near-zero x difference would make the slope blow up, and stepping along x would leave
        // gaps in a steep move. Such moves step along y instead.
        if (Math.abs(lastPoint.x - currentPoint.x) > 1e-07F
                && Math.abs(lastPoint.x - currentPoint.x) >= Math.abs(lastPoint.y - currentPoint.y)) {
            // For a move from (0,0) to (10,4) the slope is 0.4 and the intercept 0, so x 0 to 9
            // give y 0, 0.4 and so on up to 3.6; x 10 itself is left for the next segment.
            double slope = calcSlope(lastPoint.x, lastPoint.y, currentPoint.x, currentPoint.y);
            double intercept = calcIntercept(lastPoint.x, lastPoint.y, currentPoint.x,
                    currentPoint.y);

            int posOfX = (int) lastPoint.x;
            int endOfX = (int) currentPoint.x;
            // Swapping makes the loop run from the smaller whole coordinate, whichever way the pen
            // moved.
            if (posOfX > endOfX) {
                int temp = posOfX;
                posOfX = endOfX;
                endOfX = temp;
            }
            for (int i = posOfX; i < endOfX; ++i) {
                float posX = i;
                float yPred = computeY(posX, slope, intercept);
                pointsToBeInterpolate.add(new Vector3(posX, yPred));
            }
        } else {
            // Reached for steep moves or a near-zero x change; x is taken from the line through
            // both points at each whole y. When both ends truncate to the same y the loop is
            // empty, so a repeated point never divides by zero.
            int posOfY = (int) lastPoint.y;
            int endOfY = (int) currentPoint.y;

            if (posOfY > endOfY) {
                int temp = posOfY;
                posOfY = endOfY;
                endOfY = temp;
            }
            for (int i = posOfY; i < endOfY; ++i) {
                pointsToBeInterpolate.add(new Vector3(lastPoint.x + (i - lastPoint.y)
                        * (currentPoint.x - lastPoint.x) / (currentPoint.y - lastPoint.y), i));
            }
        }
        drawPoints(pointsToBeInterpolate, strokeType);
        lastPoint = currentPoint;
    }

    private double calcIntercept(float rX, float rY, float currRawX, float currRawY) {

        // Equals y1 minus slope times x1; for (2,1) to (4,5) the slope is 2 and the intercept is 1
        // - 2*2 = -3.
        return -(currRawY - rY) * rX / (currRawX - rX) + rY;
    }

    private double calcSlope(float rX, float rY, float currRawX, float currRawY) {
        return (currRawY - rY) / (currRawX - rX);
    }

    private float computeY(float PosX, double slope, double intercept) {
        return (float) (slope * PosX + intercept);
    }

    public void onMove(Vector3 currentPoint, int strokeType) {
        interpolatePoints(currentPoint, strokeType);
    }

    public void onUp(Vector3 currentPoint, int strokeType) {
        interpolatePoints(currentPoint, strokeType);
    }

    public void onDown(Vector3 currentPoint) {
        lastPoint = currentPoint;
    }
}
