/*
 * Base RecyclerView holder for folder-list rows, which carries a HolderListener through which rows
 * get background, counts and count updates. AbsCountManager gives defaults for three of the
 * listener methods and leaves updateFolderCount to subclasses.
 */
package com.hihonor.notes.folder.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * class about folder，adapter view holder，this is base
 *
 **/
public class BaseHolder extends RecyclerView.ViewHolder {
    /**
     * Holds the listener last passed to setHolderListener; it stays null until then.
     */
    protected HolderListener mListener;

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public void setHolderListener(HolderListener listener) {
        this.mListener = listener;
    }

    /**
     * 内部接口，子类实现方法获取对应的数据
     */
    public interface HolderListener {
        /**
         * get folder back color
         */
        int getBackgroundRes();

        /**
         * get folder item count
         */
        int getCount(EntityFolder folder);

        /**
         * update folder count view
         */
        boolean updateFolderCount(EntityFolder folder, HwTextView view);

        /**
         * update folder header item count view
         */
        int updateHeaderCount(Integer id, int count);
    }

    /**
     * Counts come from FolderDataController.getCount. updateHeaderCount returns the id unchanged
     * and ignores count. The background is always the fixed header item color.
     */
    public abstract static class AbsCountManager implements HolderListener {
        @Override
        public int getCount(EntityFolder folder) {
            return FolderDataController.getCount(folder);
        }

        @Override
        public int updateHeaderCount(Integer id, int count) {
            return id;
        }

        @Override
        public int getBackgroundRes() {
            return R.color.folder_list_header_item_bg;
        }
    }
}
