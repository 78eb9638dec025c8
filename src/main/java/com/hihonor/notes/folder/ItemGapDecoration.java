/*
 * Item decoration that gives every item in a RecyclerView the same four offsets, set through
 * setOffSet. Until setOffSet is called, all offsets are 0.
 */
package com.hihonor.notes.folder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemGapDecoration extends RecyclerView.ItemDecoration {
    private int mLeftOffSet;
    private int mTopOffSet;
    private int mRightOffSet;
    private int mBottomOffSet;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each side is overwritten, so the stored values apply to every item regardless of its
        // position.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = mLeftOffSet;
        outRect.right = mRightOffSet;
        outRect.top = mTopOffSet;
        outRect.bottom = mBottomOffSet;
    }

    public void setOffSet(int leftOffSet, int topOffSet, int rightOffSet, int bottomOffSet) {
        mLeftOffSet = leftOffSet;
        mTopOffSet = topOffSet;
        mRightOffSet = rightOffSet;
        mBottomOffSet = bottomOffSet;
    }
}
