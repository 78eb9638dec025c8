/*
 * Smooths a stream of sampled points into curved segments. addNode shifts the state, and pointAt
 * samples the current segment: x and y follow a quadratic Bezier, and z follows a straight line.
 * Each segment runs from the previous midpoint to the newest midpoint, with the raw prior node as
 * control, so consecutive segments meet at midpoints. smoothStep finishes the stroke toward the
 * last node, and setTrack seeds a straight segment between two given points.
 */
package geometry.spline;

/**
 * 样条插值器
 */
public class SplineInterpolator {
    private Vector3 lastTarget;

    private Vector3 current;

    private Vector3 target;

    private Vector3 previous;

    public SplineInterpolator() {
        this.lastTarget = new Vector3();
        this.current = new Vector3();
        this.target = new Vector3();
        this.previous = new Vector3();
    }

    /**
     * 添加触控点
     *
     * @param params 触控点
     */
    public void addNode(Vector3 params) {
        advance(params.x, params.y, params.z);
    }

    /**
     * 控制触控点平滑度
     */
    public void smoothStep() {
        // Finishes the stroke: the next segment starts at the last midpoint and ends at the raw
        // last node, with its control halfway between, so it draws straight. Example: current
        // (2,0) and target (4,0) give control (3,0) and end (4,0).
        previous.set(current);
        float previousLastX = midpoint(target.x, previous.x);
        float previousLastY = midpoint(target.y, previous.y);
        float previousLastZ = midpoint(target.z, previous.z);
        lastTarget.setCoordinates(previousLastX, previousLastY, previousLastZ);
        current.set(target);
    }

    // 二次贝塞尔曲线：start、control(endX)、end(subX)
    private double cubicBezier(double startX, double endX, double subX, double progress) {
        return (subX - endX * 2.0 + startX) * progress * progress + (endX - startX) * 2.0 * progress + startX;
    }

    private double lerp(double startX, double endX, double subX) {
        return startX + (endX - startX) * subX;
    }

    /**
     * Order matters here: previous and lastTarget must copy the old current and target before
     * those are overwritten. Example: target (0,0) and new node (4,2) make current (2,1).
     */
    private void advance(float x, float y, float z) {
        previous.set(current);
        lastTarget.set(target);
        float xMid = midpoint(target.x, x);
        float yMid = midpoint(target.y, y);
        float zMid = midpoint(target.z, z);
        current.setCoordinates(xMid, yMid, zMid);

        target.setCoordinates(x, y, z);
    }

    private float midpoint(float pointA, float pointB) {
        return (pointA + pointB) / 2.0F;
    }

    private double interpolateX(double progress) {
        return cubicBezier(previous.x, lastTarget.x, current.x, progress);
    }

    private double interpolateY(double progress) {
        return cubicBezier(previous.y, lastTarget.y, current.y, progress);
    }

    private double interpolateZ(double progress) {
        // z ignores lastTarget and moves linearly from previous to current.
        return lerp(previous.z, current.z, progress);
    }

    /**
     * 点集片段中某一点坐标，progress 0-1, 0起始点, 1结束点(最后一个点)
     *
     * @param progress progress
     *
     * @return Vector3
     */
    public Vector3 pointAt(double progress) {
        // pointAt(0) yields previous, and pointAt(1) yields current, which is a midpoint rather
        // than the latest node. Each call allocates a new Vector3.
        float x = (float) interpolateX(progress);
        float y = (float) interpolateY(progress);
        float z = (float) interpolateZ(progress);
        Vector3 vector3 = new Vector3();
        vector3.setCoordinates(x, y, z);
        return vector3;
    }

    /**
     * 设置两点之间的点集
     *
     * @param startX 起始点x轴
     * @param startY 起始点y轴
     * @param startZ 起始点z轴
     * @param endX 结束点x轴
     * @param endY 结束点y轴
     * @param endZ 结束点z轴
     */
    public void setTrack(float startX, float startY, float startZ, float endX, float endY, float endZ) {
        // With the control at the quarter point, sampling along the line is uniform. Example:
        // start (0,0) and end (8,4) give current (4,2) and control (2,1), and pointAt(0.5) returns
        // (2,1). The target is set to end, so a following smoothStep covers the second half.
        previous.setCoordinates(startX, startY, startZ);

        float xMid = midpoint(startX, endX);
        float yMid = midpoint(startY, endY);
        float zMid = midpoint(startZ, endZ);
        current.setCoordinates(xMid, yMid, zMid);

        float lastX = midpoint(startX, xMid);
        float lastY = midpoint(startY, yMid);
        float lastZ = midpoint(startZ, zMid);
        lastTarget.setCoordinates(lastX, lastY, lastZ);
        target.setCoordinates(endX, endY, endZ);
    }

    /**
     * 点集的两端坐标
     *
     * @param start 起始坐标
     * @param end 结束坐标
     */
    public void setTrackPoints(Vector3 start, Vector3 end) {
        setTrack(start.x, start.y, start.z, end.x, end.y, end.z);
    }
}
