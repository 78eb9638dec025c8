package com.hihonor.notes.note.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider drawable between the items of a list laid out in one direction (horizontal or
 * vertical), optionally also after the last item. The divider is inset by the given offsets: for a
 * horizontal list the top and bottom offsets shorten the vertical line, for a vertical list the
 * left and right offsets shorten the horizontal one.
 */
public class WrapDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private Drawable mDivider;
    private boolean mIsShowLast = true;
    private final Rect mOffset = new Rect();

    public WrapDividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
    }

    public void setDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    /**
     * Whether a divider follows the last item too.
     */
    public void setShowLast(boolean isShowLast) {
        mIsShowLast = isShowLast;
    }

    public void setDividerOffset(int left, int top, int right, int bottom) {
        mOffset.set(left, top, right, bottom);
    }

    private boolean hasDividerAfter(View child, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        return mIsShowLast || position < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null || !hasDividerAfter(view, parent, state)) {
            outRect.setEmpty();
            return;
        }
        if (mOrientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null || parent.getLayoutManager() == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDividerAfter(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == RecyclerView.HORIZONTAL) {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                int right = left + mDivider.getIntrinsicWidth();
                int top = parent.getPaddingTop() + mOffset.top;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - mOffset.bottom;
                mDivider.setBounds(left, top, right, bottom);
            } else {
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                int bottom = top + mDivider.getIntrinsicHeight();
                int left = parent.getPaddingLeft() + mOffset.left;
                int right = parent.getWidth() - parent.getPaddingRight() - mOffset.right;
                mDivider.setBounds(left, top, right, bottom);
            }
            mDivider.draw(canvas);
        }
    }
}
