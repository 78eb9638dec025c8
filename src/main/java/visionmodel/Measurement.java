/*
 * A plain holder of a float minimum, maximum and step plus an int count, all public and mutable.
 */
package visionmodel;

public class Measurement {
    public float minValue;
    public float maxValue;
    public float step;
    public int count;

    public Measurement(float min, float max, float step, int count) {
        this.minValue = min;
        this.maxValue = max;
        this.step = step;
        this.count = count;
    }
}
