/*
 * Converts widths between raw and scaled units, with the scale set as zoom divided by 1000 and its
 * inverse kept for the reverse direction.
 */
package scale;

public class ScaleConverter {
    private double scale = 1.0;
    float rawScale = Float.NaN;
    private double inverseScale = 1.0;

    public double getScale() {
        return scale;
    }

    public boolean setScale(float zoom) {
        // rawScale starts as NaN, which equals nothing, so the first call always applies; zoom
        // 2000 gives scale 2.0 and inverse 0.5.
        if (rawScale != zoom) {
            rawScale = zoom;
            scale = (rawScale / 1000.0f);
            if (scale > 1.0E-7f) {
                inverseScale = 1.0d / scale;
            }
            return true;
        }
        return false;
    }

    public float toScaled(float rawWidth) {
        return (float) (scale * ((double) rawWidth));
    }

    public float toUnscaled(float scaledWidth) {
        return (float) (inverseScale * ((double) scaledWidth));
    }
}
