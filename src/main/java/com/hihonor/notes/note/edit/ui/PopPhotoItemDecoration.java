package com.hihonor.notes.note.edit.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the photo grid in the insert-picture popup: the given space between the columns and
 * below every row but the last.
 */
public class PopPhotoItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public PopPhotoItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.setEmpty();
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        int rowCount = (state.getItemCount() + spanCount - 1) / spanCount;
        int row = position / spanCount;
        // The space is shared between neighbouring columns, so every cell keeps the same width.
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        outRect.top = 0;
        outRect.bottom = row < rowCount - 1 ? mSpace : 0;
    }
}
