/*
 * Stand-in for the pen kit's stroke smoother (outside code, not in the tree): the same midpoint quadratic Bezier
 * as the app's geometry.spline.SplineInterpolator, on pen kit points. Segments join at the midpoints between raw
 * points and bend around each raw point; the width goes linearly along a segment. init starts a straight segment
 * between two points, addNode moves on to the next point, end closes the stroke at its last raw point, and
 * getPoint(t) samples the current segment (t from 0 to 1).
 */
package com.hihonor.penkit.impl.hnpaint.stroke;

public class HnGraffitiBezier {
    private final HnGraffitiControllerPoint control = new HnGraffitiControllerPoint();

    private final HnGraffitiControllerPoint destination = new HnGraffitiControllerPoint();

    private final HnGraffitiControllerPoint nextControl = new HnGraffitiControllerPoint();

    private final HnGraffitiControllerPoint source = new HnGraffitiControllerPoint();

    public void init(HnGraffitiControllerPoint last, HnGraffitiControllerPoint cur) {
        source.set(last.x, last.y, last.width);
        float midX = mid(last.x, cur.x);
        float midY = mid(last.y, cur.y);
        float midWidth = mid(last.width, cur.width);
        destination.set(midX, midY, midWidth);
        control.set(mid(last.x, midX), mid(last.y, midY), mid(last.width, midWidth));
        nextControl.set(cur.x, cur.y, cur.width);
    }

    public void addNode(HnGraffitiControllerPoint cur) {
        source.set(destination);
        control.set(nextControl);
        destination.set(mid(nextControl.x, cur.x), mid(nextControl.y, cur.y), mid(nextControl.width, cur.width));
        nextControl.set(cur.x, cur.y, cur.width);
    }

    public void end() {
        source.set(destination);
        control.set(mid(nextControl.x, source.x), mid(nextControl.y, source.y), mid(nextControl.width, source.width));
        destination.set(nextControl);
    }

    public HnGraffitiControllerPoint getPoint(double t) {
        HnGraffitiControllerPoint point = new HnGraffitiControllerPoint();
        point.set((float) bezier(source.x, control.x, destination.x, t),
            (float) bezier(source.y, control.y, destination.y, t),
            (float) (source.width + (destination.width - source.width) * t));
        return point;
    }

    private static double bezier(double start, double ctrl, double end, double t) {
        return (end - ctrl * 2.0 + start) * t * t + (ctrl - start) * 2.0 * t + start;
    }

    private static float mid(float a, float b) {
        return (a + b) / 2.0f;
    }
}
