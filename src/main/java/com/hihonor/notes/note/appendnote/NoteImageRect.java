package com.hihonor.notes.note.appendnote;

import java.io.Serializable;

/**
 * Box of one image of a linked note, in dp, with the id of the note it opens.
 */
public class NoteImageRect implements Serializable {
    private static final long serialVersionUID = 1L;

    private float left;
    private float top;
    private float right;
    private float bottom;
    private String targetId;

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

    public String getTargetId() {
        return targetId;
    }
}
