/*
 * Adds bottomSpace pixels below each RecyclerView item except the last, so the gap appears only
 * between items.
 */
package app.asr.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.qualanex.VoiceLogger;

public class VerticalSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int bottomSpace;

    public VerticalSpaceDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Without an adapter, the item count is unknown, so offsets are left unchanged.
        if (adapter == null) {
            VoiceLogger.logWarning("VerticalSpaceItemDecoration", "getItemOffsets adapter is null");
            return;
        }

        int itemCount = adapter.getItemCount();
        int itemPosition = parent.getChildAdapterPosition(view);
        // Example: with 3 items, positions 0 and 1 get bottomSpace and position 2 gets none. A
        // detached view reports position -1, which also gets the space.
        if (itemPosition != itemCount - 1) {
            outRect.bottom = bottomSpace;
        }
    }
}
