/*
 * Smooths a stream of 3D samples into curve segments using four stored points. Each added sample
 * moves the window, so the segment runs from the previous midpoint through the previous sample to
 * the new midpoint. sampleAt evaluates that segment for t from 0 to 1: quadratic Bezier on x and
 * y, straight-line interpolation on z between oldest and old.
 */
package app.smoothing;

public class CurveSmoother {

    private Point3D older = new Point3D();
    private Point3D old = new Point3D();
    private Point3D current = new Point3D();
    private Point3D oldest = new Point3D();

    /**
     * The order matters: oldest and older copy old and current before those are overwritten.
     * Example: current (0,0), new sample (4,2) gives old (2,1), older (0,0) and current (4,2).
     */
    private void pushSample(float x, float y, float z) {
        oldest.set(old);
        older.set(current);
        old.setCoords(midpoint(current.x, x), midpoint(current.y, y), midpoint(current.z, z));
        current.setCoords(x, y, z);
    }

    private float midpoint(float p1, float p2) {
        return (p1 + p2) / 2.0f;
    }

    private double cubicInterpolate(double p0, double p1, double p2, double t) {
        // Quadratic Bezier in expanded form. Example: p0=0, p1=2, p2=4, t=0.5 gives 0*0.25 +
        // 2*2*0.5 + 0 = 2.
        return ((p0 - 2.0 * p1 + p2) * t * t) + (2.0 * (p1 - p0) * t) + p0;
    }

    private double interpolateZ(double t) {
        // Z uses no control point and moves linearly from oldest to old.
        return lerp(oldest.z, old.z, t);
    }

    private double lerp(double start, double end, double t) {
        double delta = end - start;
        return start + delta * t;
    }

    private double interpolateX(double t) {
        return cubicInterpolate(oldest.x, older.x, old.x, t);
    }

    private double interpolateY(double t) {
        return cubicInterpolate(oldest.y, older.y, old.y, t);
    }

    public void addNode(Point3D point) {
        pushSample(point.x, point.y, point.z);
    }

    /**
     * Closes the stroke: the next segment starts at the last midpoint and ends at current, with
     * its control halfway between them, so it is straight.
     */
    public void shiftSamples() {
        oldest.set(old);
        float x = midpoint(current.x, oldest.x);
        float y = midpoint(current.y, oldest.y);
        float z = midpoint(current.z, oldest.z);
        older.setCoords(x, y, z);

        old.set(current);
    }

    /**
     * Returns a new Point3D on each call and leaves the window unchanged.
     */
    public Point3D sampleAt(double t) {
        float x = (float) interpolateX(t);
        float y = (float) interpolateY(t);
        float z = (float) interpolateZ(t);
        Point3D point = new Point3D();
        point.setCoords(x, y, z);
        return point;
    }

    /**
     * Seeds a straight first segment. Example: o=0, c=8 gives oldest 0, older 2, old 4 and current
     * 8.
     */
    public void resetFromCoords(float ox, float oy, float oz, float cx, float cy, float cz) {
        oldest.setCoords(ox, oy, oz);

        float ox2 = midpoint(ox, cx);
        float oy2 = midpoint(oy, cy);
        float oz2 = midpoint(oz, cz);
        old.setCoords(ox2, oy2, oz2);

        float oox = midpoint(ox, ox2);
        float ooy = midpoint(oy, oy2);
        float ooz = midpoint(oz, oz2);
        older.setCoords(oox, ooy, ooz);

        current.setCoords(cx, cy, cz);
    }

    public void resetFromPoints(Point3D point1, Point3D point2) {
        resetFromCoords(point1.x, point1.y, point1.z, point2.x, point2.y, point2.z);
    }
}
