/*
 * Counts strokes per width bucket, so the widest and narrowest widths still in use can be read
 * after strokes are added and removed. Widths are divided by a scale taken from setBaseWidth
 * before they are bucketed. SparseArray keeps its keys sorted, so the minimum and maximum are its
 * first and last keys.
 */
package com.hihonor.notes.handwriting.views;

import android.util.SparseArray;

/**
 * A histogram for stroke width.
 */

public class WidthHistogram {
    /**
     * Maps a bucket key to its stroke count. A bucket is removed when its count reaches 0, so
     * every stored key is still in use.
     */
    private SparseArray<Integer> widthCounts = new SparseArray<Integer>();
    /**
     * While this is 0, widths are bucketed unscaled; setBaseWidth sets it to baseWidth / 1000.
     */
    private float scale;
    private float baseWidth;
    private boolean dirty = true;
    private int cachedValue = 0;

    public void addWidth(float width) {
        int  widthKey = toWidthKey(width);
        Integer i = widthCounts.get(widthKey);
        if (i != null) {
            widthCounts.put(widthKey, i + 1);
        } else {
            widthCounts.put(widthKey, 1);
        }
        dirty = true;
    }

    /** The bucket of a width: divided by the scale when one is set, then rounded up. */
    private int toWidthKey(float width) {
        float realWidth = width;
        if (scale != 0) {
            realWidth = width / scale;
        }
        // Adding just under 1 rounds up. With scale 2, width 5 gives 2.5, which becomes key 3, and
        // width 4 gives exactly 2, which stays key 2.
        return (int) (realWidth + 0.9999999999);
    }

    public int getMaxWidth() {
        if (!dirty) {
            return cachedValue;
        }

        if (widthCounts != null && widthCounts.size() > 0) {
            // The last key is the largest because SparseArray keeps keys in ascending order.
            return widthCounts.keyAt(widthCounts.size() - 1);
        }

        return 0;
    }

    public int getMinWidth() {
        if (!dirty) {
            return cachedValue;
        }

        if (widthCounts != null && widthCounts.size() > 0) {
            return widthCounts.keyAt(0);
        }

        return 0;
    }

    //对widthcounds里面的对象进行衰减,如果为0则删除这个对象的记录
    public void removeWidth(float width) {
        // The width is bucketed with the same scale as addWidth.
        int widthKey = toWidthKey(width);
        Integer i = widthCounts.get(widthKey);
        // Removing a width that was never added leaves the counts unchanged.
        if (i != null) {
            i = i - 1;
            if (i <= 0) {
                widthCounts.remove(widthKey);
            } else {
                widthCounts.put(widthKey, i);
            }
        }
        dirty = true;
    }

    public void clearWidths() {
        // Clears the counts only; scale and baseWidth are kept.
        widthCounts.clear();
    }

    public void setBaseWidth(float width) {
        if (this.baseWidth != width) {
            baseWidth = width;
            // A base width of 2000 gives scale 2, so later widths are halved. Stored buckets keep
            // the scale in force when they were added, so a width removed after a change may map
            // to a different key.
            scale = baseWidth / 1000;
        }
    }
}
