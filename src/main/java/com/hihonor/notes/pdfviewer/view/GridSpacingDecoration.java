/*
 * Sets the left and right offsets of fixed-width grid items so that each row fills a given total
 * width. The column count comes from the total width, the item width and a 12dp gap. Each case
 * uses its own formula, keyed on the item's position modulo the column count: two derived columns,
 * spanCount 2, a single column, and wider grids. Top and bottom offsets are left as the superclass
 * sets them.
 */
package com.hihonor.notes.pdfviewer.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;

import logging2.NotePadLog;

/**
 * set the spacing of item
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "h";

    private int spanCount;

    private int width;

    private int itemWidth;

    private Context context;

    public GridSpacingDecoration(Context context, int width, int itemWidth, int spanCount) {
        this.context = context;
        this.width = width;
        this.itemWidth = itemWidth;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int viewPos = params.getViewLayoutPosition();
        if (parent.getAdapter() == null) {
            NotePadLog.warn(TAG, "getItemOffsets: parent.getAdapter() is null");
            return;
        }
        if (context == null) {
            NotePadLog.warn(TAG, "getItemOffsets: mContext is null");
            return;
        }
        // The 12dp gap is used only to work out the column count and the two-column margins.
        int spacing = CommonUtils2.dpToPx(context, 12.0);
        // 根据recyclerValue  的宽度和单个item的宽度计算列数
        int column = width / (itemWidth + spacing);
        if (column < 1) {
            column = 1;
        }
        if (column == 2) {
            // 根据列数计算间距
            int auto = width / column;
            // 首行左对齐尾行右对齐；max((recycleView的宽度+(列数*间距)-总item宽度)/(列数+1))
            int mw = (width + spacing * column - itemWidth * column) / (column + 1);
            //预留出的宽度
            if (viewPos % column == 0) {
                // Example: width 1000, itemWidth 300, spacing 36 gives auto 500 and mw (1000 + 72
                // - 600) / 3 = 157. The left item gets left 121 and right 79. The right item gets
                // left 78 and right 121.
                outRect.left = mw - spacing;
                outRect.right = auto - itemWidth - outRect.left;
                return;
            } else if (viewPos % column == 1) {
                outRect.left = mw * column + itemWidth - auto - spacing;
                outRect.right = mw - spacing;
                return;
            }
        }
        // Reached when the derived count is not two. Example: width 600, itemWidth 250 gives auto
        // 300. Even positions get left 0 and right 50, odd positions get left 50 and right 0.
        if (spanCount == 2) {
            int auto = width / spanCount;
            outRect.left = (auto - itemWidth) * (viewPos % spanCount);
            outRect.right = (auto - itemWidth) * ((viewPos + 1) % spanCount);
        } else if (spanCount == 1 || column == 1) {
            // A single column centres the item by splitting the spare width equally on both sides.
            outRect.left = (width - itemWidth) / 2;
            outRect.right = (width - itemWidth) / 2;
        } else {
            // The first column sits flush left, the last flush right, and the gaps are equal.
            // Example: width 1000, itemWidth 200, four columns gives auto 250 and mw 16. The lefts
            // are 0, 16, 32 and 48, and the rights are 50, 34, 18 and 0, so each gap is 66.
            int auto = width / column;
            int mw = (width - itemWidth * column) / (column - 1) + itemWidth - auto;
            //预留出的宽度
            int pos = viewPos % column;
            int left = pos * mw;
            int right = viewPos % column == column - 1 ? 0 : auto - itemWidth - left;
            outRect.left = left;
            outRect.right = right;
        }
    }
}
