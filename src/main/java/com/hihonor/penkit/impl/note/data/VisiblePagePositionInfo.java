/*
 * Carries the first and last visible page positions of a scrolled list. The fields are
 * package-private and not final, so code in the same package can reassign them, and the
 * constructor does not check their order.
 */
package com.hihonor.penkit.impl.note.data;

/**
 * ui渲染封装类
 *
 */
public class VisiblePagePositionInfo {
    // 第一个可见的pageView的position
    int firstVisibleItemPosition;

    // 最后一个可见的pageView的position
    int lastVisibleItemPosition;

    public VisiblePagePositionInfo(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        this.firstVisibleItemPosition = firstVisibleItemPosition;
        this.lastVisibleItemPosition = lastVisibleItemPosition;
    }

    public int getFirstVisibleItemPosition() {
        return firstVisibleItemPosition;
    }

    public int getLastVisibleItemPosition() {
        return lastVisibleItemPosition;
    }
}
