package com.hihonor.penkit.impl.hnpaint.handwriting;

import com.hihonor.penkit.impl.hnpaint.stroke.HnGraffitiControllerPoint;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A painting or erasing stroke action.
 *
 */
public class StrokeAction {
    private static final String TAG = "StrokeAction";
    public int mDrawOrder = -1;
    /**
     * True for a painting stroke, false for an erasing stroke.
     */
    public boolean mPaintOrErase = true;
    /**
     * The stroke actions that this erase action affects; never null, because a null argument keeps
     * the empty default set.
     */
    public Set<StrokeAction> mErasePathIndexSet = new HashSet<>();
    public boolean mErased = false;

    // Draw the point list for stroke.
    private PaintState mPaintState = null;

    /**
     * Constructor method.
     *
     * @param paintOrErase Paint or erase flag
     * @param erasePathIndexSet ErasePathIndexSet
     * @param erased Erased flag
     * @param pointPath Point path list
     */
    public StrokeAction(boolean paintOrErase, Set<StrokeAction> erasePathIndexSet, boolean erased,
        PaintState pointPath) {
        this.mPaintOrErase = paintOrErase;
        if (erasePathIndexSet != null) {
            this.mErasePathIndexSet = erasePathIndexSet;
        }
        this.mErased = erased;
        this.mPaintState = pointPath;
    }

    /**
     * Get point path List.
     *
     * @return the paint state, or null for an erase action
     */
    public PaintState getPointPath() {
        // Erase actions hide any paint state they hold.
        if (!mPaintOrErase) {
            return null;
        }
        return mPaintState;
    }

    public void setOrder(int order) {
        this.mDrawOrder = order;
    }

    /**
     * Only painting strokes that are not marked erased and have a paint state qualify.
     */
    public boolean shouldBeWritten() {
        return this.mPaintOrErase && !mErased && mPaintState != null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("path.size: ");
        if (mPaintState != null && mPaintState.mPointList != null) {
            builder.append(mPaintState.mPointList.size());
        }
        builder.append(" --paintOrErase: ").append(mPaintOrErase).append(" --mErased: ")
               .append(mErased);
        return builder.toString();
    }
}
