/*
 * Counts stroke positions in 160000 one-unit slots grouped into 100 buckets of 1600. The top or
 * bottom occupied position is found by first locating a non-empty bucket and then scanning only
 * inside it. Once setDensity has set a non-zero scale, positions are divided by scale/1000.
 * addPosition and removePosition round and clamp the same way, so a position lands in the same
 * slot in both.
 */
package com.hihonor.notepad.handwriting.views;

import java.util.Arrays;

public class StrokeHistogram {
    private int[] positionCounts = new int[160000];
    /**
     * 100 buckets of 1600 slots cover every index of positionCounts.
     */
    private int[] bucketCounts = new int[100];
    private boolean dirty = true;
    private int cachedMax = 0;
    private float scaleFactor;
    private float lastScale;

    {
        Arrays.fill(positionCounts, 0);
        Arrays.fill(bucketCounts, 0);
    }

    /**
     * Out-of-range positions are counted at the nearest end rather than rejected.
     */
    private int clampIndex(int position, int[] arr) {
        if (position >= arr.length) {
            position = arr.length - 1;
        }
        if (position < 0) {
            position = 0;
        }
        return position;
    }


    public void addPosition(float position) {


        if (scaleFactor != 0) {
            position = position / scaleFactor;
        }

        // Rounds up: 3.2 becomes 4 while 3.0 stays 3. With scale 2000 the factor is 2, so 3201
        // becomes 1600.5 and lands in slot 1601, bucket 1.
        int intPos = (int) (position + 0.9999999999);
        intPos = clampIndex(intPos, positionCounts);
        int bucket = clampIndex(intPos / 1600, bucketCounts);
        bucketCounts[bucket]++;
        positionCounts[intPos]++;
        dirty = true;
    }


    public int getMaxPosition() {
        if (dirty == false) {
            return cachedMax;
        }
        int position=0;
        int bucketCount = 0;

        // Finds the highest non-empty bucket. If there is none the search falls back to bucket 0,
        // the scan finds no slot, and the result is 0.
        for (int i = bucketCounts.length - 1; i >= 0 && i < bucketCounts.length; i--) {
            if (bucketCounts[i] > 0) {
                bucketCount = i;
                break;
            }
        }
        bucketCount += 1;
        // Scans down from the last slot of that bucket; for bucket 2 that is slot 4799.
        int start = bucketCount * 1600;
        start -= 1;
        for (int i = start; i >= 0 && i < positionCounts.length; i--) {
            if (positionCounts[i] > 0) {
                position = i;
                break;
            }
        }

        return position;
    }

    public int getMinPosition() {
        if (dirty == false) {
            return cachedMax;
        }
        int position=0;
        int bucketCount = 0;
        // Finds the lowest non-empty bucket, then scans upward from its first slot. An empty
        // histogram returns 0.
        for (int i = 0; i < bucketCounts.length; i++) {
            if (bucketCounts[i] > 0) {
                bucketCount = i;
                break;
            }
        }

        int start = bucketCount * 1600;
        for (int i = start; i < positionCounts.length; i++) {
            if (positionCounts[i] > 0) {
                position = i;
                break;
            }
        }
        return position;
    }

    public void removePosition(float position) {

        // Scaled as in addPosition, so a point is removed from the slot it was added to.
        if (scaleFactor != 0) {
            position = position / scaleFactor;
        }
        int intPos = (int) (position + 0.9999999999);
        intPos = clampIndex(intPos, positionCounts);
        int bucket = clampIndex(intPos / 1600, bucketCounts);
        positionCounts[intPos]--;
        bucketCounts[bucket]--;

        // Removing a position that was never added leaves the counts at 0 instead of going
        // negative.
        if (positionCounts[intPos] < 0) positionCounts[intPos] = 0;
        if (bucketCounts[bucket] < 0) bucketCounts[bucket] = 0;
        dirty = true;
    }

    public void clear() {
        Arrays.fill(positionCounts, 0);
        Arrays.fill(bucketCounts, 0);
    }

    /**
     * Passing the same scale again changes nothing. A scale of 0 keeps positions unscaled.
     */
    public void setDensity(float scale) {
        if (lastScale != scale) {
            lastScale = scale;
            scaleFactor = scale / (float) 1000;
        }
    }

}
