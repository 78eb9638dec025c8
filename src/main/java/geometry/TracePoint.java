package geometry;

/**
 * One sampled point of a handwriting stroke: its position, pen pressure, orientation, tilt and time. A point made
 * from a position alone (as the interpolator adds between two samples) holds no ratio and no time of its own: its
 * pressureRatio and timeStamp are -1, so a writer derives the ratio from the pressure and takes the stroke's time.
 */
public class TracePoint {
    public float x;

    public float y;

    public float pressure;

    public float pressureRatio = -1;

    public float orientation;

    public float tilt;

    public long timeStamp = -1;

    public TracePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
