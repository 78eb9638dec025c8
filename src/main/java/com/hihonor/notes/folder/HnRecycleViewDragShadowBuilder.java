/*
 * Builds the drag shadow for list items as a stacked pile. The last view in the list is the front
 * card at 75% scale, and up to two earlier views are drawn smaller behind it, shifted down so
 * their bottom edges peek out. onProvideShadowMetrics sizes the shadow from the dragged view, adds
 * height for the peeking cards and clamps the stored touch point, which onDrawShadow also uses as
 * the pivot for every scale.
 */
package com.hihonor.notes.folder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import logging2.NotePadLog;

import java.util.List;

public class HnRecycleViewDragShadowBuilder extends View.DragShadowBuilder {
    private static final int DRAG_SECONDARY_ITEM_OFFSET = 4;
    private static final float SCALE_RATIO_MAIN = 0.75f;
    private static final float SCALE_RATIO_SECONDARY = 0.7125f;
    private static final float SCALE_RATIO_THIRD = 0.676875f;
    private static final String TAG = "HnRecycleViewDragShadowBuilder";
    private float mItemTouchX;
    private float mItemTouchY;
    private float mPivotX;
    private float mPivotY;
    private Context mContext;
    private List<View> mViewList;

    private View mDragView;
    private int[] mDragLocation;
    private int mBlurRadius;
    private int mShadowColor;
    private int mOffsetY;

    /**
     * The touch point is in the dragged view's own coordinates. It becomes both the shadow's touch
     * point and the scale pivot. viewList is kept by reference and may hold more views than are
     * drawn.
     */
    public HnRecycleViewDragShadowBuilder(View dragView, float itemTouchX, float itemTouchY, List<View> viewList) {
        super(dragView);
        mContext = dragView.getContext();
        mViewList = viewList;
        mPivotX = itemTouchX;
        mItemTouchX = itemTouchX;
        mPivotY = itemTouchY;
        mItemTouchY = itemTouchY;

        mDragView = dragView;
        mDragLocation = new int[2];
        mDragView.getLocationOnScreen(mDragLocation);

        mBlurRadius = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
        mOffsetY = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_3dp);
        mShadowColor = mContext.getColor(R.color.custom_screenshot_float_bg);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        // A null or empty list leaves the shadow blank.
        if (mViewList == null || mViewList.isEmpty()) {
            NotePadLog.warn(TAG, "onDrawShadow, list view is empty");
            return;
        }
        final int length = mViewList.size();

        final int mainHeight = getView().getHeight();
        // This is the front card's bottom edge in shadow coordinates. Scaling by 0.75 about touch
        // Y maps y to touchY + (y - touchY) * 0.75, so the bottom lands at height * 0.75 + touchY
        // * 0.25. For example, height 200 and touch Y 40 give 150 + 10 = 160.
        final float firstItemHeight = mainHeight * SCALE_RATIO_MAIN + mItemTouchY * 0.25f;

        // draw shadow
        if (length >= 3) {
            canvas.save();
            canvas.scale(SCALE_RATIO_THIRD, SCALE_RATIO_THIRD, mItemTouchX, mItemTouchY);
            // The same bottom-edge formula is used for this card's scale (0.323125 is 1 minus
            // SCALE_RATIO_THIRD). The gap to the front card's bottom is divided by the scale
            // because the canvas is already scaled, which lines the two bottoms up before the dp
            // drop pushes this card lower.
            float offsetY = mainHeight * SCALE_RATIO_THIRD
                    + mItemTouchY * 0.323125f;
            canvas.translate(0, CommonUtils2.dpToPx(mContext, 5.614035f)
                    + CommonUtils2.dpToPx(mContext, 5.9095106f) + (firstItemHeight - offsetY) / SCALE_RATIO_THIRD);
            // Views are drawn back to front, so the last view in the list ends up on top; only the
            // last three are ever drawn.
            mViewList.get(length - 3).draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.scale(SCALE_RATIO_SECONDARY, SCALE_RATIO_SECONDARY, mItemTouchX, mItemTouchY);
            offsetY = mainHeight * SCALE_RATIO_SECONDARY
                    + mItemTouchY * 0.28750002f;
            canvas.translate(0, CommonUtils2.dpToPx(mContext, 5.614035f)
                    + (firstItemHeight - offsetY) / SCALE_RATIO_SECONDARY);
            mViewList.get(length - 2).draw(canvas);
            canvas.restore();

            // No save/restore is needed here because nothing is drawn after the front card.
            canvas.scale(SCALE_RATIO_MAIN, SCALE_RATIO_MAIN, mItemTouchX, mItemTouchY);
            mViewList.get(length - 1).draw(canvas);
        } else if (length == 2) {
            canvas.save();
            canvas.scale(SCALE_RATIO_SECONDARY, SCALE_RATIO_SECONDARY, mItemTouchX, mItemTouchY);
            float offsetY = mainHeight * SCALE_RATIO_SECONDARY
                    + mItemTouchY * 0.28750002f;
            canvas.translate(0, CommonUtils2.dpToPx(mContext, 5.614035f)
                    + (firstItemHeight - offsetY) / SCALE_RATIO_SECONDARY);
            mViewList.get(length - 2).draw(canvas);
            canvas.restore();

            canvas.scale(SCALE_RATIO_MAIN, SCALE_RATIO_MAIN, mItemTouchX, mItemTouchY);
            mViewList.get(length - 1).draw(canvas);
        } else {
            canvas.scale(SCALE_RATIO_MAIN, SCALE_RATIO_MAIN, mItemTouchX, mItemTouchY);
            mViewList.get(length - 1).draw(canvas);
        }
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        int height = getView().getHeight();
        int width = getView().getWidth();
        // The shadow grows by the back cards' extra drop. That drop depends on touch Y, because a
        // smaller scale about the touch point moves the bottom edge by a different amount.
        if (mViewList.size() == 2) {
            height = (int) ((CommonUtils2.dpToPx(mContext, 5.3333335f)
                    + mItemTouchY * 0.037500024f) + height);
        } else if (mViewList.size() >= 3) {
            height = (int) ((CommonUtils2.dpToPx(mContext, 10.947369f)
                    + mItemTouchY * 0.073125005f) + height);
        }

        // Both dimensions stay at least 1 pixel even when the view has no size yet.
        width = width > 0 ? width : 1;
        height = height > 0 ? height : 1;
        outShadowSize.set(width, height);

        // Clamping happens in place, so the draw pass also pivots on the clamped point.
        if (mItemTouchX < 0) {
            mItemTouchX = 0;
        }
        if (mItemTouchY < 0) {
            mItemTouchY = 0;
        }
        outShadowTouchPoint.set((int) mItemTouchX, (int) mItemTouchY);

        NotePadLog.info(TAG, "onProvideShadowMetrics, mItemTouchY=" + mItemTouchY + ",height=" + height);
    }
}
