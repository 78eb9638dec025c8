/*
 * Keeps a histogram of vertical coordinates, scaled to a 1000-unit-wide base, so the lowest and
 * highest occupied rows can be found without storing the points. addPoint and reducePoint update
 * per-row counts in mPointsArray and per-page counts, 1600 rows each, in mPagesArray. The calc
 * methods scan the page counts first to narrow the row search. Until setScale is called, values
 * are used unscaled.
 */
package com.hihonor.penkit.impl.hnpaint.handwriting;

import java.util.Arrays;

public class DrawAreaMgrWithBaseCoordinate {
    private float mScale;

    private float mViewWidth;

    /**
     * One counter per row: 100 pages of 1600 rows each.
     */
    private int[] mPointsArray = new int[1000 * 160];

    private int[] mPagesArray = new int[100];

    private boolean mIsDirty = true;

    private int mCurrentBottom = 0;

    public DrawAreaMgrWithBaseCoordinate() {
        Arrays.fill(mPointsArray, 0);
        Arrays.fill(mPagesArray, 0);
    }

    /**
     * Clamps an index into the array, so coordinates below 0 or past the end count in the first or
     * last slot instead of throwing.
     */
    private int getIndex(int index, int[] array) {
        if (index >= array.length) {
            index = array.length - 1;
        }
        if (index < 0) {
            index = 0;
        }
        return index;
    }

    public void addPoint(float value) {
        // With a view width of 2000 the scale is 2, so a value of 3200 becomes row 1600 on page 1.
        if (mScale != 0) {
            value /= mScale;
        }
        int tmpIndex = (int) (value + 0.9999999999) / 1600;
        // Adding just under 1 rounds a positive value up: 3.2 goes to 4, and 3.0 stays 3. The page
        // index is taken from the rounded value, so 1599.5 counts in page 1 and bucket 1600.
        int index = getIndex((int) (value + 0.9999999999), mPointsArray);
        int pageIndex = getIndex(tmpIndex, mPagesArray);
        mPagesArray[pageIndex]++;
        mPointsArray[index]++;
        mIsDirty = true;
    }

    public int calcBottomMostPos() {
        if (!mIsDirty) {
            return mCurrentBottom;
        }
        // Finds the last page with points, then scans that page's rows downward; with no points at
        // all the result is 0.
        int i = mPagesArray.length - 1;
        for (; i >= 0; --i) {
            if (mPagesArray[i] > 0) {
                break;
            }
        }
        if (i < 0) {
            i = 0;
        }
        int bottom = 0;
        for (int pos = (i + 1) * 1600 - 1; pos >= 0; --pos) {
            if (pos >= mPointsArray.length) {
                break;
            }
            if (mPointsArray[pos] > 0) {
                bottom = pos;
                break;
            }
        }
        return bottom;
    }

    public int calcTopMostPos() {
        if (!mIsDirty) {
            return mCurrentBottom;
        }
        // Mirrors calcBottomMostPos: finds the first non-empty page, then its first occupied row
        // scanning forward.
        int i = 0;
        for (; i < mPagesArray.length; ++i) {
            if (mPagesArray[i] > 0) {
                break;
            }
        }
        if (i >= mPagesArray.length) {
            i = 0;
        }
        int top = 0;
        for (int pos = i * 1600; pos < mPointsArray.length; ++pos) {
            if (mPointsArray[pos] > 0) {
                top = pos;
                break;
            }
        }
        return top;
    }

    public void reducePoint(float pos) {
        if (mScale != 0) {
            pos /= mScale;
        }
        int index = getIndex((int) (pos + 0.9999999999), mPointsArray);
        int pageIndex = getIndex((int) (pos + 0.9999999999) / 1600, mPagesArray);
        --mPointsArray[index];
        --mPagesArray[pageIndex];
        // Counts are floored at zero, so removing a point that was never added leaves them at 0.
        mPointsArray[index] = mPointsArray[index] < 0 ? 0 : mPointsArray[index];
        mPagesArray[pageIndex] = mPagesArray[pageIndex] >= 0 ? mPagesArray[pageIndex] : 0;
        mIsDirty = true;
    }

    public void resetPoint() {
        Arrays.fill(mPointsArray, 0);
        Arrays.fill(mPagesArray, 0);
    }

    public void setScale(float width) {
        if (mViewWidth != width) {
            mViewWidth = width;
            // The scale is the width relative to a 1000-unit base and is recomputed only when the
            // width changes.
            mScale = mViewWidth / 1000.0F;
        }
    }
}
