/*
 * Builds a drag shadow for grid items. All cards share a 75% scale about the touch point; the last
 * view is tilted -4 degrees on top. With two views the earlier one sits level beneath it; with
 * three or more, the second-to-last is tilted +4 degrees over a level third-to-last.
 * onProvideShadowMetrics sizes the shadow from the largest width and height when several views are
 * dragged, or as a square around the dragged view otherwise, and clamps the touch point the draw
 * pass pivots on.
 */
package com.hihonor.notes.folder;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import logging2.NotePadLog;

import java.util.List;

/**
 * RecycleView 网格布局拖动
 *
 */
public class HnRecycleViewGridDragShadowBuilder extends View.DragShadowBuilder {
    private static final int INDEX_ONE = 1;
    private static final int INDEX_TWO = 2;
    private static final int INDEX_THREE = 3;
    private static final float SCALE_RATIO_MAIN = 0.75f;
    private static final float MAX_DEGREE = 4f;
    private static final float MIN_DEGREE = -4f;
    private static final String TAG = "HnRecycleViewGridDragShadowBuilder";
    private float mItemTouchX;
    private float mItemTouchY;

    private List<View> mViewList;

    public HnRecycleViewGridDragShadowBuilder(View dragView, float itemTouchX, float itemTouchY, List<View> viewList) {
        super(dragView);
        mViewList = viewList;
        mItemTouchX = itemTouchX;
        mItemTouchY = itemTouchY;
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        // A null or empty list draws nothing.
        if (mViewList == null || mViewList.isEmpty()) {
            NotePadLog.warn(TAG, "onDrawShadow, list view is empty");
            return;
        }
        final int length = mViewList.size();

        // draw shadow
        if (length >= 3) {
            // Each back card is wrapped in save/restore so its rotation does not carry into the
            // next card.
            canvas.save();
            canvas.scale(SCALE_RATIO_MAIN, SCALE_RATIO_MAIN, mItemTouchX, mItemTouchY);
            mViewList.get(length - 3).draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.scale(SCALE_RATIO_MAIN, SCALE_RATIO_MAIN, mItemTouchX, mItemTouchY);
            canvas.rotate(MAX_DEGREE, mItemTouchX, mItemTouchY);
            mViewList.get(length - 2).draw(canvas);
            canvas.restore();

            canvas.scale(SCALE_RATIO_MAIN, SCALE_RATIO_MAIN, mItemTouchX, mItemTouchY);
            canvas.rotate(MIN_DEGREE, mItemTouchX, mItemTouchY);
            mViewList.get(length - 1).draw(canvas);
        } else if (length == 2) {
            canvas.save();
            canvas.scale(SCALE_RATIO_MAIN, SCALE_RATIO_MAIN, mItemTouchX, mItemTouchY);
            mViewList.get(length - 2).draw(canvas);
            canvas.restore();

            canvas.scale(SCALE_RATIO_MAIN, SCALE_RATIO_MAIN, mItemTouchX, mItemTouchY);
            canvas.rotate(MIN_DEGREE, mItemTouchX, mItemTouchY);
            mViewList.get(length - 1).draw(canvas);
        } else {
            // A single view is scaled only, with no tilt.
            canvas.scale(SCALE_RATIO_MAIN, SCALE_RATIO_MAIN, mItemTouchX, mItemTouchY);
            mViewList.get(length - 1).draw(canvas);
        }
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        int width;
        int height;
        // Width and height are maxed independently, so views of 300x200 and 250x260 give a 300x260
        // shadow. A dimension still at 0 becomes 1.
        if (mViewList != null && !mViewList.isEmpty() && mViewList.size() > 1) {
            width = 0;
            height = 0;
            for (View view : mViewList) {
                if (view.getWidth() >= width) {
                    width = view.getWidth();
                }
                if (view.getHeight() >= height) {
                    height = view.getHeight();
                }
            }
            width = width > 0 ? width : 1;
            height = height > 0 ? height : 1;
            outShadowSize.set(width, height);
        } else {
            width = getView().getWidth();
            height = getView().getHeight();
            // 拖动图片保证方形
            int temp = Math.max(width, height);
            // A 300x200 view gives a 300x300 shadow; if both sides are 0 the side is 1.
            int side = temp > 0 ? temp : 1;
            outShadowSize.set(side, side);
        }

        if (mItemTouchX < 0) {
            mItemTouchX = 0;
        }
        if (mItemTouchY < 0) {
            mItemTouchY = 0;
        }
        // 如果触摸点大于拖影块高度，设置为拖影块高度
        if (mItemTouchY > height) {
            // In the square case, height is the view's own height rather than the square side, so
            // the touch point is held within the view.
            mItemTouchY = height;
        }
        outShadowTouchPoint.set((int) mItemTouchX, (int) mItemTouchY);

        NotePadLog.info(TAG, "onProvideShadowMetrics, mItemTouchY=" + mItemTouchY + ",width=" + width + ",height="
                + height);
    }
}
