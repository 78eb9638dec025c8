package com.hihonor.notes.share;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;

/**
 * ShareSpacingDecoration.
 * 设置横向 RecyclerView 首尾 item 间距
 *
 */
public class ShareSpacingDecoration extends RecyclerView.ItemDecoration{
    private final int startSpacing;
    private final int endSpacing;

    public ShareSpacingDecoration(int startSpacing, int endSpacing) {
        this.startSpacing = startSpacing;
        this.endSpacing = endSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int itemPosition = parent.getChildAdapterPosition(view);
        // For the last item, end spacing goes on the right, or on the left in RTL.
        if (parent.getAdapter() != null && itemPosition == (parent.getAdapter().getItemCount() - 1)) {
            // 最后一个 item
            outRect.right = endSpacing;
            if (CommonUtils2.isRtlLayout()) {
                // rtl 语言下设置
                outRect.left = endSpacing;
                outRect.right = 0;
            }
        }
        // This runs after the last-item rule. With a single item, the first-item values are added
        // next to the side that rule set.
        if (itemPosition == 0) {
            // 第一个 item
            final int previousLeft = outRect.left;
            outRect.left = startSpacing;
            // In RTL the start spacing goes on the right and the left keeps the value it had
            // before this rule, so the list mirrors.
            if (CommonUtils2.isRtlLayout()) {
                // rtl 语言下设置
                outRect.right = startSpacing;
                outRect.left = previousLeft;
            }
        }
    }
}
