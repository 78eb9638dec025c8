package com.hihonor.notes.note.appendnote;

import java.io.Serializable;

/**
 * Box of a button drawn on a linked-note image, in dp.
 */
public class NoteButtonRect implements Serializable {
    private static final long serialVersionUID = 1L;

    private float left;
    private float top;
    private float right;
    private float bottom;

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }
}
