/*
 * Pairs a Range2 header, fixed at construction, with its own list of Point3D items copied from the
 * given list.
 */
package visionmodel;

import app.smoothing.Point3D;

import java.util.ArrayList;

public class ResultGroup {
    private final Range2 header;
    public ArrayList<Point3D> items;

    public ResultGroup(ArrayList<Point3D> items, Range2 header) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.header = header;
    }

    public Range2 getHeader() {
        return header;
    }

}
