/*
 * Keeps the canvas size, the size of the viewport and its scroll offset, and derives from the
 * viewport size and offset one shared rectangle of the area shown, in canvas pixels. The rectangle
 * is recomputed whenever the visible size or offset is set, while the canvas size is stored on its
 * own and never changes it.
 */
package com.hihonor.penkit.impl.note.element.core;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * 画布操作管理器，用于操作画布大小、当前可见状态
 */
public class CanvasOperator {
    /**
     * 画布宽度，单位：像素
     */
    private int mCanvasWidth;

    /**
     * 画布高度，单位：像素
     */
    private int mCanvasHeight;

    /**
     * 画布可见宽度，单位：像素
     */
    private int mVisibleWidth;

    /**
     * 画布可见高度, 单位：像素
     */
    private int mVisibleHeight;

    /**
     * 画布当前可见区域对应的偏移x坐标，单位：像素
     */
    private float mTransX = 0;

    /**
     * 画布当前可见区域对应的偏移y坐标，单位：像素
     */
    private float mTransY = 0;

    /**
     * 画布当前可见区域，单位：像素
     */
    @NonNull
    private final RectF mCanvasVisibleRect = new RectF();

    /**
     * The rectangle starts at the offset and spans the visible size; for example offset (100, 200)
     * with a 1080x1920 view gives left 100, top 200, right 1180, bottom 2120.
     */
    private void refreshCanvasVisibleRect() {
        mCanvasVisibleRect.left = mTransX;
        mCanvasVisibleRect.top = mTransY;
        mCanvasVisibleRect.right = mCanvasVisibleRect.left + mVisibleWidth;
        mCanvasVisibleRect.bottom = mCanvasVisibleRect.top + mVisibleHeight;
    }

    public int getCanvasHeight() {
        return mCanvasHeight;
    }

    /**
     * Returns the live instance that refreshCanvasVisibleRect updates in place, so a holder of it
     * sees later offset and size changes without asking again.
     */
    @NonNull
    public RectF getCanvasVisibleRect() {
        return mCanvasVisibleRect;
    }

    public int getCanvasWidth() {
        return mCanvasWidth;
    }

    public float getTransX() {
        return mTransX;
    }

    public float getTransY() {
        return mTransY;
    }

    public int getVisibleHeight() {
        return mVisibleHeight;
    }

    public int getVisibleWidth() {
        return mVisibleWidth;
    }

    public void setCanvasSize(int width, int height) {
        mCanvasWidth = width;
        mCanvasHeight = height;
    }

    public void setVisibleSize(int visibleWidth, int visibleHeight) {
        mVisibleWidth = visibleWidth;
        mVisibleHeight = visibleHeight;
        refreshCanvasVisibleRect();
    }

    public void setVisibleTrans(float transX, float transY) {
        mTransX = transX;
        mTransY = transY;
        refreshCanvasVisibleRect();
    }
}
