/*
 * Pairs a copied list of Vector3 items with one fixed TaskRecord.
 */
package model;

import geometry.spline.Vector3;

import java.util.ArrayList;

public class TaskBundle {

    public TaskBundle(ArrayList<Vector3> objects, TaskRecord success) {
        // Filling a fresh list keeps later edits to the caller's list out of items.
        this.items = new ArrayList<>();
        items.addAll(objects);
        this.record = success;
    }

    private final TaskRecord record;
    public ArrayList<Vector3> items;

    public TaskRecord getRecord() {
        return record;
    }
}
