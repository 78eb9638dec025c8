/*
 * Extends the card item animator so that the next row added after setIsCreatingFolder(true) is
 * shown selected for one second as a highlight. After that the normal add animation runs.
 */
package com.hihonor.notes.folder;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.uikit.hwrecyclerview.card.HnCardDefaultItemAnimator;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

public class FolderHnCardDefaultItemAnimator extends HnCardDefaultItemAnimator {
    private boolean mIsCreatingFolder;

    public FolderHnCardDefaultItemAnimator(HwRecyclerView view, Context context) {
        super(view, context);
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // The flag is one-shot: it is cleared on the first add, so each setIsCreatingFolder(true)
        // call highlights only one row.
        if (mIsCreatingFolder) {
            mIsCreatingFolder = false;
            holder.itemView.setSelected(true);
            // The deselect is posted to the main thread after 1000 ms and acts on the same
            // itemView.
            ThreadManager.getInstance().postDelayedToMain(new Runnable() {
                @Override
                public void run() {
                    holder.itemView.setSelected(false);
                }
            }, 1000L);
        }
        return super.animateAdd(holder);
    }

    public void setIsCreatingFolder(boolean isCreatingFolder) {
        mIsCreatingFolder = isCreatingFolder;
    }
}
