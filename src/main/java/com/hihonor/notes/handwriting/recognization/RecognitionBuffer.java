/*
 * Accumulates the text, bounding rectangles and index range gathered during one recognition pass,
 * and reset() returns it to the empty state for reuse.
 */
package com.hihonor.notes.handwriting.recognization;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

class RecognitionBuffer {
    /**
     * Starts at Integer.MAX_VALUE while maxIndex starts at 0, so the first updateRange call always
     * sets minIndex; after updateRange(5) and then updateRange(2) the range is 2 to 5.
     */
    private int minIndex = Integer.MAX_VALUE;
    private int maxIndex = 0;
    private List<RectF> rects = new ArrayList<>(0);
    private StringBuffer text = new StringBuffer(0);

    public void reset() {
        minIndex = Integer.MAX_VALUE;
        maxIndex = 0;
        // The rect list is cleared in place, so a list obtained earlier from getRects is emptied
        // too, while text gets a new buffer and an earlier getText result keeps its contents.
        rects.clear();
        text = new StringBuffer(0);
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public StringBuffer getText() {
        return text;
    }

    public List<RectF> getRects() {
        return rects;
    }

    public int getMinIndex() {
        return minIndex;
    }

    public void updateRange(int index) {
        if (index < minIndex) {
            minIndex = index;
        }
        if (index > maxIndex) {
            maxIndex = index;
        }
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    public void appendText(String title) {
        text.append(title);
    }

    public void addRect(RectF rectF) {
        rects.add(rectF);
    }

    public void setMinIndex(int minIndex) {
        this.minIndex = minIndex;
    }
}
