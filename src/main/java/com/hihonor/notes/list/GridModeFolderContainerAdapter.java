/*
 * Binds a list of sub-folders to grid cells in a RecyclerView, showing each folder's colour icon,
 * display name, note count and a pin marker. The list, the state and the selected-id list are set
 * from outside, and this class never calls a notify method itself, so callers must refresh the
 * adapter after changing them. In state 3 each cell shows a check box, checked when the folder's
 * uuid is in the selected-id list. In any other state the check box, its background and the
 * selection cover are hidden and unchecked.
 */
package com.hihonor.notes.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.util.CategorySpinnerUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.list.holder.FolderGridViewHolder;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class GridModeFolderContainerAdapter extends RecyclerView.Adapter<FolderGridViewHolder> {
    private static final String TAG = "GridModeFolderContainerAdapter";

    private Context mContext;

    private NotePadNewFragment mFragment;

    /**
     * Only the value 3 changes binding; it turns on the check boxes.
     */
    private int mState = 0;

    /**
     * setSelectedFolderIds replaces this reference rather than copying it, so the adapter reads
     * the caller's list as it changes.
     */
    private CopyOnWriteArrayList<String> mSelectedFolderIds = new CopyOnWriteArrayList<>();

    private List<EntityFolder> mSubFolderList = new ArrayList<>();

    /**
     * GridModeFolderContainerAdapter
     *
     * @param context      context
     * @param noteFragment noteFragment
     */
    public GridModeFolderContainerAdapter(Context context, NotePadNewFragment noteFragment) {
        mContext = context;
        mFragment = noteFragment;
    }

    @Override
    public int getItemCount() {
        if (mSubFolderList != null) {
            return mSubFolderList.size();
        }
        return 0;
    }

    public void setSelectedFolderIds(CopyOnWriteArrayList<String> selectedFolderIds) {
        mSelectedFolderIds = selectedFolderIds;
    }

    public void setState(int state) {
        mState = state;
    }

    public void setSubFolderList(List<EntityFolder> subFolderList) {
        this.mSubFolderList = subFolderList;
    }

    @Override
    public void onBindViewHolder(FolderGridViewHolder holder, int position) {
        // Skips positions outside the current list, and skips a null list, leaving the holder as
        // it was.
        if (mSubFolderList == null || position >= mSubFolderList.size() || position < 0) {
            return;
        }
        // Cells are made non-focusable, so keyboard focus skips them.
        holder.itemView.setFocusable(false);
        EntityFolder folderItem = mSubFolderList.get(position);
        if (folderItem == null) {
            NotePadLog.error(TAG, "folder is null ");
            return;
        }
        NotePadLog.info(TAG, "folder level = " + folderItem.folderLevel);
        holder.folderColorView.setBackground(CategorySpinnerUtils
                .getFolderDrawable(mContext, folderItem.color,
                        FolderDataController.isDefaultFolder(folderItem.uuid)));
        holder.folderTitle.setText(folderItem.getDisplayName());
        // Uses the default locale for the digits; for example a count of 12 becomes "12".
        holder.folderCount.setText(
                String.format(Locale.getDefault(), "%d", folderItem.count));
        if (folderItem.isTop == 1) {
            holder.topIcon.setVisibility(View.VISIBLE);
        } else {
            holder.topIcon.setVisibility(View.GONE);
        }
        // state 3: folders are being selected
        if (3 == mState) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBoxBg.setVisibility(View.VISIBLE);
            // The listener is set before setChecked, so it also receives the checked value applied
            // on the next line if that value changes.
            holder.checkBox.setOnCheckedChangeListener(
                    new NotesRecyclerAdapter.NoteOnCheckedChangeListener(holder.selected_cover));
            holder.checkBox.setChecked(mSelectedFolderIds.contains(folderItem.uuid));
        } else {
            // A recycled holder keeps any listener set earlier, so unchecking here still goes
            // through that listener.
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBoxBg.setVisibility(View.GONE);
            holder.selected_cover.setVisibility(View.GONE);
        }
    }

    @Override
    public FolderGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return new FolderGridViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.notepad_folder_all_grid_item, parent, false), mFragment);
    }

}
