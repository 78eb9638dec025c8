/*
 * Scales values by one thousandth of the last raw value passed to updateScale, and scales them
 * back by the inverse of that factor. scaleValue and unscaleValue both read the state that
 * updateScale sets.
 */
package app.scale;

public class ScaleConverter {
    private double scale = 1.0;
    /**
     * NaN is unequal to every float, so the first updateScale call always recomputes.
     */
    float rawValue = Float.NaN;
    private double inverseScale = 1.0;

    public boolean updateScale(float value) {
        if (rawValue != value) {
            rawValue = value;
            scale = value / 1000.0f;
            // The inverse is recomputed only above this threshold, so a zero or tiny scale keeps
            // the previous inverse. For example, a value of 500 gives a scale of 0.5 and an
            // inverse of 2.0, so scaleValue(10) returns 5.
            if (scale > 1.0000000116860974e-07) {
                inverseScale = 1.0 / scale;
            }
            return true;
        }
        return false;
    }

    public float scaleValue(float value) {
        return (float) (scale * value);
    }

    public float unscaleValue(float value) {
        return (float) (inverseScale * value);
    }
}
