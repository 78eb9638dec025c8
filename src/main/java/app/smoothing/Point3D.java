package app.smoothing;

import app.scale.ScaleConverter;

public class Point3D {
    /**
     * Three-dimensional coordinates
     */
    public float x;
    public float y;
    public float z;


    /**
     * Starts at the origin, since float fields default to 0.
     */
    public Point3D() {
    }

    /**
     * z is left at 0.
     */
    public Point3D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Calculate the distance between two points in two-dimensional space
     *
     * @param point Another point
     * @return Distance value, 0 if input is null
     */
    public double distanceTo(Point3D point) {
        if (point != null) {
            return Math.hypot(x - point.x, y - point.y);
        }
        return 0;
    }

    /**
     * Generate plane grid index keys
     *
     * @return Grid index key
     */
    public int gridKey() {
        // Rounds x and y to cells of 8 units and packs them into one int; x is weighted 800000, so
        // large coordinates can overflow. E.g. (16, 24) gives 2*800000 + 3*8 = 1600024.
        return ((int) (x / 8f + 0.5)) * 800000 + ((int) (y / 8f + 0.5)) * 8;
    }

    /**
     * Calculate the square of the distance between this point and another
     * point
     *
     * @param point Another point
     * @return The square value of the distance, returns 0 if the incoming param
     * is null
     */
    public double squaredDistanceTo(Point3D point) {
        if (point != null) {
            return (x - point.x) * (x - point.x) + (y - point.y) * (y - point.y);
        }
        return 0;
    }

    /**
     * Scaled z-axis coordinate value
     *
     * @param converter Scaling converter
     * @return The scaling result of z-axis coordinate values, returns the
     * original value if the incoming param is null
     */
    public float scaledZ(ScaleConverter converter) {
        if (converter != null) {
            return converter.scaleValue(z);
        }
        return z;
    }

    /**
     * Scaled x-axis coordinate value
     *
     * @param converter Scaling converter
     * @return The scaling result of x-axis coordinate values, returns the
     * original value if the incoming param is null
     */
    public float scaledX(ScaleConverter converter) {
        if (converter != null) {
            return converter.scaleValue(x);
        }
        return x;
    }

    /**
     * Scaled y-axis coordinate value
     *
     * @param converter Scaling converter
     * @return The scaling result of y-axis coordinate values, returns the
     * original value if the incoming param is null
     */
    public float scaledY(ScaleConverter converter) {
        if (converter != null) {
            return converter.scaleValue(y);
        }
        return y;
    }

    /**
     * Set coordinate values
     *
     * @param x x-axis coordinate value
     * @param y y-axis coordinate value
     * @param z Z-axis coordinate value
     */
    public void setCoords(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Set from point objects
     *
     * @param point point object
     */
    public void set(Point3D point) {
        this.x = point.x;
        this.y = point.y;
        this.z = point.z;
    }
}
