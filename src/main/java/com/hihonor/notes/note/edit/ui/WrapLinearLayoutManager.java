package com.hihonor.notes.note.edit.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging2.NotePadLog;

/**
 * A LinearLayoutManager for lists whose data is changed while a layout pass runs: the
 * inconsistency RecyclerView reports then is logged and the pass is dropped instead of ending the
 * app; the next notify lays the list out again.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = "WrapLinearLayoutManager";

    private boolean mIsScrollable = true;

    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            NotePadLog.error(TAG, "onLayoutChildren: " + e.getMessage());
        }
    }

    /**
     * A list that shows all its items at once can be kept from scrolling.
     */
    public void setScrollable(boolean isScrollable) {
        mIsScrollable = isScrollable;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mIsScrollable && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return mIsScrollable && super.canScrollVertically();
    }
}
