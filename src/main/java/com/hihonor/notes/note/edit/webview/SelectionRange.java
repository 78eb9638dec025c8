/*
 * Stores a selection's edges as floats and turns each one into an int through CommonUtils2.dpToPx
 * with a Context. Every edge getter returns 0 when the Context is null. isMultiSelection compares
 * the left and right edges after truncating them.
 */
package com.hihonor.notes.note.edit.webview;

import android.content.Context;

import com.hihonor.baselib.utils.CommonUtils2;

public class SelectionRange {
    private float top;

    private float left;

    private float right;

    private float bottom;

    private float topLineBottom;

    private float bottomLineTop;

    private boolean isFocusBottom;

    /**
     * Leaves every edge at 0 and isFocusBottom false.
     */
    public SelectionRange() {
    }

    /**
     * init
     *
     * @param bottom bottom
     * @param left   left
     * @param right  right
     * @param top    top
     */
    public SelectionRange(float bottom, float left, float right, float top) {
        // The constructor order is bottom, left, right, top. topLineBottom, bottomLineTop and
        // isFocusBottom keep their defaults of 0, 0 and false.
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.top = top;
    }

    public int getBottom(Context c) {
        // A null Context gives 0, which callers cannot tell apart from a real edge at 0.
        if (c == null) {
            return 0;
        }
        return CommonUtils2.dpToPx(c, bottom);
    }

    public int getLeft(Context c) {
        if (c == null) {
            return 0;
        }
        return CommonUtils2.dpToPx(c, left);
    }

    public int getRight(Context c) {
        if (c == null) {
            return 0;
        }
        return CommonUtils2.dpToPx(c, right);
    }

    public int getTop(Context c) {
        if (c == null) {
            return 0;
        }
        return CommonUtils2.dpToPx(c, top);
    }

    public int getTopLineBottom(Context c) {
        if (c == null) {
            return 0;
        }
        return CommonUtils2.dpToPx(c, topLineBottom);
    }

    public int getBottomLineTop(Context c) {
        if (c == null) {
            return 0;
        }
        return CommonUtils2.dpToPx(c, bottomLineTop);
    }

    /**
     * Determine whether the selection spans a range
     * @return bool
     */
    public boolean isMultiSelection() {
        // Both edges are truncated before the comparison: left 10.2 and right 10.8 both become 10,
        // so this is not a multi-selection, while 10.9 and 11.1 become 10 and 11 and count as one.
        return (int) left != (int) right;
    }

    public boolean isFocusBottom() {
        return isFocusBottom;
    }
}
