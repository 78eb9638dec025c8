/*
 * Mutable holder for three float dimensions plus an int count, all set by the constructor.
 */
package model;

public class Measure2 {

    public float width;
    public float height;
    public float depth;

    public Measure2(float w, float h, float d, int i) {
        this.width = w;
        this.height = h;
        this.depth = d;
        this.count = i;
    }

    public int count;
}
