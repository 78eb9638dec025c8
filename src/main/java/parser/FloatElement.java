/*
 * Parses its content as a float on the first asFloat call and reuses that value afterwards.
 */
package parser;

public class FloatElement extends Element {
    float cachedValue = Float.NaN;

    @Override
    public float asFloat() {
        // NaN marks "not yet parsed", so content that parses to NaN is parsed again on every call.
        if (Float.isNaN(cachedValue)) {
            cachedValue = Float.parseFloat(getContent());
        }
        return cachedValue;
    }

}
