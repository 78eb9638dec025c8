/*
 * Accumulates one recognition result: text appended in pieces, the rectangles that belong to it,
 * and the smallest and largest index passed to updateRange. A new or reset instance starts with an
 * empty range, min at Integer.MAX_VALUE and max at 0, so the first updateRange call sets the
 * minimum.
 */
package com.hihonor.notepad.handwriting.recognization;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

class RecognizeResult {

    private StringBuffer text;

    private int minIndex;
    private int maxIndex;

    private List<RectF> rects;

    RecognizeResult() {
        minIndex = Integer.MAX_VALUE;
        maxIndex = 0;
        rects = new ArrayList<>(0);
        text = new StringBuffer(0);
    }

    /**
     * The buffer is replaced rather than cleared, so a StringBuffer obtained earlier from getText
     * keeps its old contents.
     */
    public void reset() {
        minIndex = Integer.MAX_VALUE;
        maxIndex = 0;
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

    /**
     * Widens the range to cover the given index; after a reset, updateRange(5) gives min 5 and max
     * 5, then updateRange(2) gives min 2 and max 5.
     */
    public void updateRange(int minRect) {
        if (minRect < minIndex) {
            minIndex = minRect;
        }
        if (minRect > maxIndex) {
            maxIndex = minRect;
        }
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    public void appendText(String text) {
        this.text.append(text);
    }

    public void addRect(RectF rect) {
        this.rects.add(rect);
    }

    public void setMinIndex(int minIndex) {
        this.minIndex = minIndex;
    }
}
