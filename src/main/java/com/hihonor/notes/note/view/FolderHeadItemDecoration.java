/*
 * Sets spacing for items in three columns. The column is the adapter position modulo 3, and every
 * item gets space above and below.
 */
package com.hihonor.notes.note.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表间隔器
 */
public class FolderHeadItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int offset;

    public FolderHeadItemDecoration(int space, int offset) {
        this.space = space;
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Horizontal totals are space+offset for the first and third columns and 2*(space-offset)
        // for the middle. With space 12 and offset 4 the offsets are left 0/right 16, then 8/8,
        // then 16/0, so every item gives up 16 pixels.
        int spanCount = 3;// 列数
        // A view no longer in the adapter has position -1, and -1 % 3 is -1 in Java, so it takes
        // the first-column branch.
        int pos = parent.getChildAdapterPosition(view);// 被现实在界面上的位置
        int visible = pos % spanCount;// 当前View的位置所在的列数
        if (visible == 1) {// 当一行中当为第2个时，
            outRect.top = space;
            // 未与前一个平分的间距（左）
            outRect.right = space - offset;
            outRect.left = space - offset;
            // 未与后一个平分的间距（右）
            outRect.bottom = space;
        } else if (visible == 2) {// 当一行中为第3个时
            outRect.top = space;
            outRect.right = 0;
            // 未与前一个平分的间距（右） 前一个是第1个，大部分空间已经被计入了，所以不用考虑。只需考虑公式里的未与后一个平分的间距（左）
            outRect.left = space + offset;
            outRect.bottom = space;
        } else {// 在一行中左边第一个
            outRect.top = space;
            // 与后一个平分的间距（右）
            outRect.right = space + offset; // 当前的右侧的间距 加上 与后面一个平分的间距
            // 与前一个平分的间距
            outRect.left = 0;
            outRect.bottom = space;
        }
    }
}
