/*
 * Gives every RecyclerView item the same spacing: 6 dp above and below and 8 dp left and right,
 * converted to px on each call from the parent's context.
 */
package com.hihonor.notes.note.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;

public class StyleItemDecoration extends RecyclerView.ItemDecoration {
    private static final int LEFT_MARGIN = 8;
    private static final int TOP_MARGIN = 6;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = params.getViewLayoutPosition();
        Context context = parent.getContext();

        // Neighbouring items each add their own offset, so two rows end up 12 dp apart and two
        // columns 16 dp apart.
        outRect.top = CommonUtils2.dpToPx(context, TOP_MARGIN);
        outRect.bottom = CommonUtils2.dpToPx(context, TOP_MARGIN);
        outRect.left = CommonUtils2.dpToPx(context, LEFT_MARGIN);
        outRect.right = CommonUtils2.dpToPx(context, LEFT_MARGIN);
    }
}
