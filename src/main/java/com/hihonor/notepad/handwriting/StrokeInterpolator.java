/*
 * Fills in integer-spaced points between successive touch points and passes each to
 * GraffitiPresenter.eraseStrokes with the given type. onDown must come first to set lastPoint;
 * onMove and onUp then each interpolate from lastPoint to the new point and make it the new
 * lastPoint. reset drops both references, and from then on dispatchPoints sends nothing because
 * presenter stays null.
 */
package com.hihonor.notepad.handwriting;

import app.smoothing.Point3D;
import com.hihonor.notepad.handwriting.presentor.GraffitiPresenter;

import java.util.LinkedList;
import java.util.List;

/**
 * StrokeInterpolator.
 */
public class StrokeInterpolator {
    private GraffitiPresenter presenter;
    private Point3D lastPoint = null;

    public StrokeInterpolator(GraffitiPresenter presenter) {
        this.presenter = presenter;
    }

    private void dispatchPoints(List<Point3D> points, int type) {
        if (presenter != null) {
            for (int i = 0, size = points.size(); i < size; i++) {
                presenter.eraseStrokes(points.get(i), type);
            }
        }
    }

    /**
     * CalcIntercept.
     *
     * @param x   x
     * @param y   y
     * @param xx  xx
     * @param yy  yy
     * @return return
     */
    private double calcIntercept(float x, float y, float xx, float yy) {
        // Equals y - slope * x, the line's value at x = 0.
        return -(yy - y) * x / (xx - x) + y;
    }

    private double calcSlope(float x, float y, float xx, float yy) {
        return (yy - y) / (xx - x);
    }

    private float calcY(float x, double slope, double intercept) {
        return (float) (slope * x + intercept);
    }

    private void interpolate(Point3D point, int type) {
        if (point == null || lastPoint == null) {
            return;
        }

        LinkedList<Point3D> ps = new LinkedList<>();

        //x跨度不小于y跨度时按x插值，否则按y插值
        if (Math.abs(lastPoint.x - point.x) > 0.0000001f
            && Math.abs(lastPoint.x - point.x) >= Math.abs(lastPoint.y - point.y)) {
            // Reached only when the x span exceeds 1e-7, so calcSlope never divides by zero here;
            // equal points go to the y branch, where top equals bottom and nothing is added.
            double k = calcSlope(lastPoint.x, lastPoint.y, point.x, point.y);
            double b = calcIntercept(lastPoint.x, lastPoint.y, point.x, point.y);
            int left = (int) lastPoint.x;
            int right = (int) point.x;
            // The integer bounds are swapped with XOR so the loop runs from low to high whichever
            // way the pen moved.
            if (left > right) {
                left = left ^ right;
                right = left ^ right;
                left = left ^ right;
            }

            // Stepping one pixel per x is used only when y changes by at most 1 per step; steep
            // segments step along y instead.
            for (int x = left; x < right; x++) {
                // From (0,0) to (4,2) the slope is 0.5 and the intercept 0, giving points at x =
                // 0, 1, 2, 3 with y = 0, 0.5, 1, 1.5; the end x itself is left out.
                float y = calcY(x, k, b);
                ps.add(new Point3D(x, y));
            }
        }
        else {
            int top = (int) lastPoint.y;
            int bottom = (int) point.y;
            if (top > bottom) {
                top = top ^ bottom;
                bottom = top ^ bottom;
                top = top ^ bottom;
            }

            for (int y = top; y < bottom; y++) {
                // Each y gets its x from the line through the two points: (0,0) to (1,3) gives x =
                // 0, 1/3, 2/3 at y = 0, 1, 2.
                ps.add(new Point3D(lastPoint.x
                    + (y - lastPoint.y) * (point.x - lastPoint.x) / (point.y - lastPoint.y), y));
            }
        }

        dispatchPoints(ps, type);
        // lastPoint moves even when no points were produced, so the next segment starts from here.
        lastPoint = point;

    }

    /**
     * Reset.
     */
    public void reset() {
        presenter = null;
        lastPoint = null;
    }

    /**
     * onMove.
     *
     * @param point point
     * @param type type
     */
    public void onMove(Point3D point, int type) {
        interpolate(point, type);
    }

    /**
     * onDown.
     *
     * @param point p
     */
    public void onDown(Point3D point) {
        lastPoint = point;
    }

    /**
     * onUp.
     *
     * @param point p
     * @param type t
     */
    public void onUp(Point3D point, int type) {
        interpolate(point, type);
    }
}
