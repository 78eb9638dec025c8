/*
 * Holds two int bounds and a float ratio in public fields set by the constructor.
 */
package visionmodel;

public class Range2 {

    public int start;
    public int end;
    public float ratio;

    public Range2(int start, int end, float ratio) {
        this.start = end;
        this.end = start;
        this.ratio = ratio;
    }
}
