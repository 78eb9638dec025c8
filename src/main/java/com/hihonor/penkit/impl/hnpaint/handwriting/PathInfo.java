/*
 * Holds a drawing's undo, redo and draw lists of StrokeAction as public fields that callers change
 * directly. clone copies each list into a new one, so adding or removing entries in the copy
 * leaves the original alone. The StrokeAction elements are shared, so a change to an action, such
 * as its erased flag, shows in both.
 */
package com.hihonor.penkit.impl.hnpaint.handwriting;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * PathInfo.
 *
 */

public class PathInfo {
    public ArrayList<StrokeAction> mUndoList = null;
    public LinkedList<StrokeAction> mRedoList = null;
    public ArrayList<StrokeAction> mDrawList = null;

    /**
     * Constructor.
     */
    public PathInfo() {
        mUndoList = new ArrayList<>();
        mRedoList = new LinkedList<>();
        mDrawList = new ArrayList<>();
    }

    /**
     * clone a PathInfo.
     *
     * @return new PathInfo.
     */
    @Override
    public PathInfo clone() {
        // Each list must be non-null here, since the collection copy constructors throw
        // NullPointerException on null.
        ArrayList<StrokeAction> tempUndoList = new ArrayList<>(mUndoList);

        LinkedList<StrokeAction> tempRedoList = new LinkedList<>(mRedoList);

        ArrayList<StrokeAction> tempDrawList = new ArrayList<>(mDrawList);

        return new PathInfo(tempUndoList, tempRedoList, tempDrawList);
    }

    /**
     * The lists are stored as given, not copied, so the caller and this object share them.
     */
    public PathInfo(ArrayList<StrokeAction> undoList, LinkedList<StrokeAction> redoList,
        ArrayList<StrokeAction> drawList) {
        this.mUndoList = undoList;
        this.mRedoList = redoList;
        this.mDrawList = drawList;
    }
}
