/*
 * Connects ItemTouchHelper drags to PenBoxAdapter. Long-press dragging is on only in edit mode,
 * and only rows in the adapter's movable range can be picked up. Each time a dragged row crosses
 * onto another row, the adapter's moveItem is called, and the released row plays a bounce.
 */
package com.hihonor.notes.penbox;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PenBoxTouchCallback extends ItemTouchHelper.Callback {
    private PenBoxAdapter adapter;
    private Context context;

    public PenBoxTouchCallback(PenBoxAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView == null || viewHolder == null) {
            return;
        }
        super.clearView(recyclerView, viewHolder);
        // No bounce is started while RecyclerView is computing layout, though super.clearView has
        // already reset the row.
        if (recyclerView.isComputingLayout()) {
            return;
        }
        adapter.animateItemRelease(viewHolder);
    }

    // 定义允许的拖拽方向
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder == null) {
            return 0;
        }
        int position = viewHolder.getAdapterPosition();
        // 判断当前位置是否处于可移动位置，如果不是直接返回0代表不允许拖拽或交换
        if (!adapter.isMovablePosition(position)) {
            // Rows outside the movable range, including position -1, get no flags and cannot be
            // dragged.
            return 0;
        }

        // Dragging is allowed in all four directions; the swipe flags are 0, so ItemTouchHelper
        // does not start swipes from this callback.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Read on every gesture, so a change made through setEditMode applies without recreating
        // the helper.
        return adapter.isEditMode();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (viewHolder == null || target == null) {
            return false;
        }
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // moveItem checks both positions itself; this method returns true either way.
        adapter.moveItem(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.removeItem(viewHolder.getAdapterPosition());

    }
}
