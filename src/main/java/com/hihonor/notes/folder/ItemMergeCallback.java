/*
 * Drag callback that, in note mode, turns a vertical drag onto a neighbouring row into a merge.
 * onChildDraw compares the drag distance with the row height and highlights the neighbour once the
 * row has moved at least half a row. After getAnimationDuration flags a release, it cancels the
 * return animation and records the neighbour in mMergedPos. clearView resets the flag and the
 * adapter state. Merging needs setItemTouchHelper to have been called.
 */
package com.hihonor.notes.folder;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnItemTouchHelper;

import java.lang.reflect.Method;

/**
 * 长按拖动回调 拖动逻辑处理
 */
@SuppressWarnings("all")
public class ItemMergeCallback extends ItemTouchCallback {
    private static final float MERGE_THRESHOLD = 0.5f;
    private HnItemTouchHelper mItemTouchHelper;
    private Method mEndRecoverMethod;
    /**
     * This is set when a release animation is requested, and the next onChildDraw reads it as the
     * finger having lifted.
     */
    private boolean isGestureUp;

    public ItemMergeCallback(FolderEditAdapter adapter, Context context, boolean isNote) {
        super(adapter, context, isNote);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        mAdapter.clearView(viewHolder);
        isGestureUp = false;
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        isGestureUp = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    protected boolean inRange(int position) {
        return position >= 0 && position < mAdapter.getVisibleNodes().size();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Outside note mode the drag is drawn normally, with no merge handling.
        if (!mIsNote) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }

        // 其余视图支持合并功能.
        float itemHeight = viewHolder.itemView.getHeight();
        // With row height 100, dY -60 leaves distance 40, within the 50 threshold, so the row
        // above is the merge target. dY -20 leaves 80 and passes false to onItemSelected. dY -170
        // gives -70, which is more than half a row beyond and clears the release flag.
        float distance = itemHeight - Math.abs(dY);
        final int fromPos = viewHolder.getLayoutPosition();

        if (distance >= 0) {
            int toPos = 0;
            if (dY < 0) {
                toPos = fromPos - 1;
            } else if (dY > 0) {
                toPos = fromPos + 1;
            }

            if (inRange(fromPos) && (inRange(toPos)) && mItemTouchHelper != null) {
                // 根据拖动临列字符条距离容器上/下边缘的距离判断是否合并
                // 如果剩余距离不超过ItemViewHolder高度的1/2, 允许合并
                if (distance <= itemHeight * MERGE_THRESHOLD) {
                    // On a release inside the merge zone, the recover animation is ended and the
                    // normal draw is skipped, so the row is not drawn sliding back.
                    if (isGestureUp) {
                        isGestureUp = false;
                        // 结束recover动画
                        endRecoverAnimation(viewHolder);
                        mMergedPos = toPos;

                        mAdapter.clearView(recyclerView.findViewHolderForAdapterPosition(toPos));
                        return;
                    } else {
                        mAdapter.onItemSelected(recyclerView.findViewHolderForAdapterPosition(toPos), toPos, true);
                    }
                } else {
                    mAdapter.onItemSelected(recyclerView.findViewHolderForAdapterPosition(toPos), toPos, false);
                }
            }
        } else if (distance < 0 && Math.abs(distance) > itemHeight * MERGE_THRESHOLD) {
            // Once the row is dragged more than half a row past the neighbour, a pending release
            // no longer counts as a merge.
            isGestureUp = false;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public void setItemTouchHelper(HnItemTouchHelper itemTouchHelper) {
        mItemTouchHelper = itemTouchHelper;
    }

    private void endRecoverAnimation(RecyclerView.ViewHolder viewHolder) {
        try {
            if (mEndRecoverMethod == null) {
                final Class<?> aClass = mItemTouchHelper.getClass();
                // The method is looked up once by reflection on the helper's runtime class and
                // cached. Any failure is logged and ignored, which leaves the animation running.
                mEndRecoverMethod = aClass.getDeclaredMethod("endRecoverAnimation", new Class[]{
                        RecyclerView.ViewHolder.class, boolean.class});
                mEndRecoverMethod.setAccessible(true);
            }
            mEndRecoverMethod.invoke(mItemTouchHelper, viewHolder, false);
        } catch (Exception e) {
            Log.e("dcr", "e", e);
        }
    }
}
