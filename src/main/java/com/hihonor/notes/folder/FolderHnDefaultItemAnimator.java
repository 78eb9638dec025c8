/*
 * Gives the same one-shot highlight as the card variant, built on HwDefaultItemAnimator with its
 * default constructor. After setIsCreatingFolder(true), the next added row stays selected for 1000
 * ms and is then deselected on the main thread.
 */
package com.hihonor.notes.folder;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.uikit.hwrecyclerview.widget.HwDefaultItemAnimator;

public class FolderHnDefaultItemAnimator extends HwDefaultItemAnimator {
    private boolean mIsCreatingFolder;

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Cleared before highlighting, so later adds animate normally.
        if (mIsCreatingFolder) {
            mIsCreatingFolder = false;
            holder.itemView.setSelected(true);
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
