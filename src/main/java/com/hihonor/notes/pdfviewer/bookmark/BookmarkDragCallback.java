/*
 * Handles vertical drag-and-drop of bookmark rows in a RecyclerView; swipe is disabled. Picking a
 * row collapses its expanded children, lifts it and runs a shrink-then-grow scale. While dragging,
 * onMove reorders the adapter list live and records the target, and onChildDraw tracks the row
 * whose centre lies inside the dragged row. On release a settle animation runs; when it ends,
 * commitDrop nests the dragged bookmark under the hovered one or moves it beside the target,
 * saves, refreshes and clears the drag state.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwcommon.anim.HwFastOutSlowInInterpolator;

import java.util.List;

public class BookmarkDragCallback extends ItemTouchHelper.Callback {

    private final BookmarkAdapter adapter;
    private final BookmarkManager controller;
    /**
     * Bookmark at the last onMove target position; used for reordering only when no hover target
     * is set at drop.
     */
    private Bookmark targetBookmark;
    private Bookmark selectedBookmark;
    /**
     * Bookmark whose row centre lies inside the dragged row; at drop it takes precedence over
     * targetBookmark and makes the dragged item its child.
     */
    private Bookmark hoverBookmark;
    /**
     * Compared by identity in onChildDraw, so hoverBookmark is updated only when the overlapped
     * row changes.
     */
    private RecyclerView.ViewHolder hoverHolder;
    /**
     * Pick phase one, scale 1 to 0.9; on its end it starts liftAnimation (0.9 to 0.96).
     * settleAnimation runs 0.96 to 1 on release.
     */
    private ValueAnimator limitAnimation;
    private ValueAnimator liftAnimation;
    private ValueAnimator settleAnimation;

    private DragFinishListener dragFinishListener;

    public interface DragFinishListener {
        void onDragFinished();
    }

    public BookmarkDragCallback(BookmarkAdapter adapter, BookmarkManager controller) {
        this.adapter = adapter;
        this.controller = controller;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        // Only the start of a drag with a holder is handled here; release reaches clearView
        // instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG || viewHolder == null) {
            return;
        }

        int pos = viewHolder.getAdapterPosition();
        if (!isValidPosition(pos)) {
            return;
        }

        // A pending settle from the previous drag is finished first, so its drop is committed with
        // its own state before this drag's state is set.
        Bookmark picked = adapter.getItems().get(pos);
        cancelAnimators();
        // The position is looked up again by identity, because finishing the earlier settle
        // commits a drop and refreshes the adapter list, which can shift rows.
        pos = adapter.getItems().indexOf(picked);
        if (!isValidPosition(pos)) {
            return;
        }

        selectedBookmark = picked;
        if (selectedBookmark != null) {
            List<Bookmark> bookmarkList = selectedBookmark.getDisplayChildren();
            // An expanded parent is collapsed before dragging so its children do not stay behind.
            // The notify range assumes the children directly follow the parent; for example, a
            // parent at 3 with 2 children removes rows 4 and 5.
            if (selectedBookmark.isExpand() && !CollectionUtils.isEmpty(bookmarkList)) {
                selectedBookmark.setExpand(false);
                adapter.getItems().removeAll(bookmarkList);
                adapter.setHolderExpanded(viewHolder, false);
                adapter.notifyItemRangeRemoved(pos + 1, bookmarkList.size());
            }
        }

        applyDragStyle(viewHolder.itemView);
        cancelAnimators();
        startPickAnimation(viewHolder.itemView);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Called when the dragged row is released; the drop itself is committed later, when the
        // settle animation ends.
        super.clearView(recyclerView, viewHolder);

        cancelAnimators();
        startSettleAnimation(viewHolder.itemView);
        // The listener fires right away, before commitDrop has saved or refreshed anything.
        if (dragFinishListener != null) {
            dragFinishListener.onDragFinished();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recycler, RecyclerView.ViewHolder vh) {
        // Drag is allowed up and down only; the swipe flags are 0, so onSwiped is never needed.
        return makeMovementFlags(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                0
        );
    }

    @Override
    public boolean onMove(
            RecyclerView recycler,
            RecyclerView.ViewHolder source,
            RecyclerView.ViewHolder target
    ) {

        int fromPos = source.getAdapterPosition();
        int toPos = target.getAdapterPosition();

        if (!isValidPosition(fromPos) || !isValidPosition(toPos)) {
            return false;
        }
        // The target is read before moveItem shifts the list, so it is the bookmark that was at
        // toPos. Returning false for invalid positions tells ItemTouchHelper that no move took
        // place.
        targetBookmark = adapter.getItems().get(toPos);
        adapter.moveItem(fromPos, toPos);
        adapter.notifyItemMoved(fromPos, toPos);

        return true;
    }

    @Override
    public void onChildDraw(
            Canvas c,
            RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder,
            float dX,
            float dY,
            int actionState,
            boolean isCurrentlyActive
    ) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // Hover tracking runs only while the finger is still dragging, not during the release
        // animation.
        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG || !isCurrentlyActive) {
            return;
        }

        RecyclerView.ViewHolder hoverVh = findOverlappingHolder(recyclerView, viewHolder);

        // 悬停目标变化，更新悬停标记
        if (hoverVh != hoverHolder) {
            clearHoverHolder();

            if (hoverVh != null) {
                int pos = hoverVh.getAdapterPosition();
                // If the new row's position is invalid, hoverBookmark keeps its old value even
                // though hoverHolder moves on.
                if (isValidPosition(pos)) {
                    hoverBookmark = adapter.getItems().get(pos);
                }
            } else {
                hoverBookmark = null;
            }

            hoverHolder = hoverVh;
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    public void setOnDragFinishListener(DragFinishListener listener) {
        this.dragFinishListener = listener;
    }

    /**
     * 查找中心点落在被拖动 holder 矩形区域内的其他 holder。
     */
    private RecyclerView.ViewHolder findOverlappingHolder(
            RecyclerView recyclerView,
            RecyclerView.ViewHolder selected
    ) {
        // getHitRect includes the translation and scale the drag applies, so the rectangle follows
        // the finger.
        Rect sourceRect = new Rect();
        selected.itemView.getHitRect(sourceRect);

        // Children are checked in layout order and the first whose centre falls inside is
        // returned.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child == selected.itemView) {
                continue;
            }

            Rect childRect = new Rect();
            child.getHitRect(childRect);
            if (rectContainsCenter(sourceRect, childRect)) {
                return recyclerView.getChildViewHolder(child);
            }
        }

        return null;
    }

    private boolean rectContainsCenter(Rect sourceRect, Rect targetRect) {
        return sourceRect.contains(targetRect.centerX(), targetRect.centerY());
    }

    private boolean isValidPosition(int pos) {
        return pos >= 0 && pos < adapter.getItems().size();
    }

    private void clearHoverHolder() {
        if (hoverHolder != null) {
            hoverHolder = null;
        }
    }

    private void applyDragStyle(View itemView) {
        // The Z lift in pixels draws the dragged row above its neighbours.
        itemView.setTranslationZ(8);
        itemView.setBackground(itemView.getResources().getDrawable(R.drawable.bookmark_item_drag_bg));
    }

    private void startPickAnimation(View itemView) {
        if (itemView == null) {
            return;
        }

        // Two 150 ms phases run one after the other, for about 300 ms in all: a dip to 0.9
        // followed by a rise to 0.96, which the settle animation returns to 1.
        limitAnimation = ValueAnimator.ofFloat(1f, 0.9f);
        if (limitAnimation != null) {
            limitAnimation.setDuration(150L);
            limitAnimation.setInterpolator(new HwCubicBezierInterpolator(
                    0.33f, 0.0f, 0.67f, 1.0f
            ));
            limitAnimation.addUpdateListener(animator -> {
                float scale = (float) animator.getAnimatedValue();
                itemView.setScaleX(scale);
                itemView.setScaleY(scale);
            });
        }

        liftAnimation = ValueAnimator.ofFloat(0.9f, 0.96f);
        if (liftAnimation != null) {
            liftAnimation.setDuration(150L);
            liftAnimation.setInterpolator(new HwCubicBezierInterpolator(
                    0.33f, 0.0f, 0.67f, 1.0f
            ));
            liftAnimation.addUpdateListener(animator -> {
                float scale = (float) animator.getAnimatedValue();
                itemView.setScaleX(scale);
                itemView.setScaleY(scale);
            });
        }

        if (limitAnimation != null) {
            limitAnimation.start();
            // The listener is added after start; its end callback still runs because animation
            // callbacks are delivered on later frames.
            limitAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (liftAnimation != null) {
                        liftAnimation.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    private void startSettleAnimation(View itemView) {
        if (itemView == null) {
            return;
        }

        // 250 ms return from the lifted scale back to full size.
        settleAnimation = ValueAnimator.ofFloat(0.96f, 1.0f);
        if (settleAnimation != null) {
            settleAnimation.setDuration(250L);
            settleAnimation.setInterpolator(new HwFastOutSlowInInterpolator());
            settleAnimation.addUpdateListener(animator -> {
                float scale = (float) animator.getAnimatedValue();
                itemView.setScaleX(scale);
                itemView.setScaleY(scale);
            });
            settleAnimation.start();

            settleAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The drop is committed only when the settle animation ends; a new drag
                    // cancels it first, which also ends it, so this drag's drop is committed.
                    commitDrop();
                    // Runs after the commit only to null the references; the settle animation has
                    // already ended at this point.
                    cancelAnimators();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * A hover target wins over a reorder. For a reorder, isBefore is computed from the already
     * reordered list: if the dragged item now sits at 5 and the target at 4, isBefore is false.
     * Saving and refreshing happen even when nothing was selected, and all drag state is cleared
     * afterwards.
     */
    private void commitDrop() {
        // 提交排序
        if (selectedBookmark != null) {
            if (hoverBookmark != null && selectedBookmark != hoverBookmark) {
                controller.attachAsChild(selectedBookmark, hoverBookmark);
            } else if (targetBookmark != null && selectedBookmark != targetBookmark) {
                int fromIndex = adapter.getItems().indexOf(selectedBookmark);
                int toIndex = adapter.getItems().indexOf(targetBookmark);
                if (fromIndex != -1 && toIndex != -1) {
                    boolean isBefore = fromIndex < toIndex;
                    controller.moveBookmark(selectedBookmark, targetBookmark, isBefore);
                }
            }
        }
        controller.setSourceType(2);
        controller.saveBookmarks();
        adapter.refreshItems();
        selectedBookmark = null;
        targetBookmark = null;
        hoverBookmark = null;
        clearHoverHolder();
    }

    /**
     * Nulling each reference makes repeated calls no-ops. Cancelling a running settle ends it,
     * which commits its drop.
     */
    private void cancelAnimators() {
        if (limitAnimation != null) {
            limitAnimation.cancel();
            limitAnimation = null;
        }
        if (liftAnimation != null) {
            liftAnimation.cancel();
            liftAnimation = null;
        }
        if (settleAnimation != null) {
            settleAnimation.cancel();
            settleAnimation = null;
        }
    }
}
