/*
 * Holds one sampled input point: x, y, pressure and tool type, all public and mutable.
 */
package com.hihonor.penkit.impl.hnpaint.temporary;

public class MotionElement {

    /**
     * x
     */
    public float x;

    /**
     * y
     */
    public float y;

    /**
     * 压感
     */
    public float pressure;

    /**
     * 笔的类型
     */
    public int tooltype;

    /**
     * Stores the arguments as given, with no range checks.
     */
    public MotionElement (float x, float y, float pressure, int tooltype) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.tooltype = tooltype;
    }
}
