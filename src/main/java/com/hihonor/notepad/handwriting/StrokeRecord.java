/*
 * Records one paint or erase stroke with its path, its related strokes and whether it has been
 * erased; only an unerased paint stroke with a path can be drawn.
 */
package com.hihonor.notepad.handwriting;

import visionmodel.ResultGroup;

import java.util.HashSet;
import java.util.Set;

public class StrokeRecord {
    public boolean paintOrErase = true;
    /**
     * When a set is passed in, that same set object is kept; membership uses object identity,
     * since equals is not overridden.
     */
    public Set<StrokeRecord> relatedStrokes = new HashSet<StrokeRecord>();
    public boolean erased = false;
    /**
     * Stays -1 until setIndex is called.
     */
    public int index = -1;
    private ResultGroup path = null;

    public StrokeRecord(boolean mode, Set<StrokeRecord> related, boolean erased, ResultGroup path) {
        paintOrErase = mode;
        if (related != null) {
            relatedStrokes = related;
        }
        this.erased = erased;
        this.path = path;
    }

    public ResultGroup getPath() {
        // Erase strokes never expose their path.
        if (!paintOrErase) {
            return null;
        }
        return path;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean canDraw() {
        return paintOrErase && (erased == false) && (path != null);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("path.size: ");
        if (path != null && path.items != null) {
            sb.append(path.items.size());
        }
        sb.append(" --paintOrErase: ").append(paintOrErase);
        sb.append(" --mErased: ").append(erased);
        return sb.toString();
    }
}
