/*
 * Keeps a NotesRecyclerAdapter's flat row list in step with deletions and with section headers
 * being expanded or collapsed, pairing each list edit with the matching notify call so the
 * RecyclerView animates it. Every method first reads the adapter's row list (getAllData) and,
 * depending on the method, its note list (getDatas) or folder list. Any of these that is null or
 * empty makes the method log and return. Expanding inserts rows at positionInView + 1,
 * positionInView + 2, and so on, after the header row. Collapsing removes rows by type and reports
 * them as one range starting right after that header. Row indices in allItems are used directly as
 * adapter positions.
 */
package com.hihonor.notes.list.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.list.NotesRecyclerAdapter;
import com.hihonor.notes.list.bean.GridModeFolderContainerData;
import com.hihonor.notes.list.bean.ListFolderData;
import com.hihonor.notes.list.bean.ListGroupHeaderData;
import com.hihonor.notes.list.bean.NoteBaseData;
import com.hihonor.notes.list.bean.NoteItemData;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * NoteListAnimHelper
 */
public class NoteListAnimHelper {
    private static final String TAG = "NoteListAnimHelper";
    /**
     * Adapter whose lists every method reads and edits. It is set once by the constructor, and a
     * null value makes each public method log and return.
     */
    private NotesRecyclerAdapter mAdapter;

    public NoteListAnimHelper(NotesRecyclerAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * deleteNoteWithAnim
     *
     * @param context Context
     * @param recyclerView HwRecyclerView
     * @param uuidList uuidList
     * @param callback callback
     */
    public void deleteNoteWithAnim(Context context, HwRecyclerView recyclerView,
                                   CopyOnWriteArrayList<String> uuidList,
                                   DeleteFinishedListener callback) {
        if (mAdapter == null) {
            NotePadLog.error(TAG, "deleteNoteWithAnim mAdapter is null");
            return;
        }
        List<NoteBaseData> allItems = mAdapter.getAllData();
        if (allItems == null || allItems.isEmpty()) {
            NotePadLog.error(TAG, "deleteNoteWithAnim allData is null or empty");
            return;
        }
        List<EntityNoteBean> noteData = mAdapter.getDatas();
        if (noteData == null || noteData.isEmpty()) {
            NotePadLog.error(TAG, "deleteNoteWithAnim noteData is null or empty");
            return;
        }
        boolean hasPinNotes = false;
        int deleteCount = 0;
        int i;
        // For each uuid, finds at most one matching note row, because the inner loop breaks after
        // the first match. Uuids with no matching row are skipped without counting.
        for (i = 0; i < uuidList.size(); i++) {
            String uuid = uuidList.get(i);
            EntityNote note;
            for (int j = 0; j < allItems.size(); j++) {
                NoteBaseData item = allItems.get(j);
                if (!(item instanceof NoteItemData)) {
                    continue;
                }
                note = ((NoteItemData) item).getNoteBean();
                if (TextUtils.equals(note.getUuid(), uuid)) {
                    // The row and its bean are removed from both lists before
                    // notifyItemRemoved(j). The index j is still valid because the inner loop
                    // stops right after this removal.
                    allItems.remove(j);
                    noteData.remove(note);
                    mAdapter.notifyItemRemoved(j);
                    deleteCount++;
                    // Remembers whether any deleted note was pinned. That decides below whether
                    // the pin-to-top header may be dropped.
                    if (!hasPinNotes && note.isTop == 1) {
                        hasPinNotes = true;
                    }
                    break;
                }
            }
        }
        // Walks backwards so that removing a header at i does not shift the rows still to be
        // visited.
        for (i = allItems.size() - 1; i >= 0; i--) {
            NoteBaseData item = allItems.get(i);
            if (item instanceof ListGroupHeaderData) {
                // A header is a candidate unless it is the pin-to-top header, no pinned note was
                // deleted, and a context is available to resolve that name. So the pinned header
                // stays even when empty, unless a pinned note was just removed.
                if (hasPinNotes || context == null || !TextUtils.equals(((ListGroupHeaderData) item).getGroupName(),
                        context.getString(R.string.toolbar_pin_to_top))) {
                    int nextIndex = i + 1;
                    // A header with nothing after it, or followed straight by another header, has
                    // no rows left in its group. For example, in [Header A, note1, Header B,
                    // note2], deleting note2 leaves Header B last at index 2. Index 3 is past the
                    // end, so Header B is removed and deleteCount becomes 2.
                    if (nextIndex > allItems.size() - 1
                            || allItems.get(nextIndex) instanceof ListGroupHeaderData) {
                        allItems.remove(i);
                        deleteCount++;
                        mAdapter.notifyItemRemoved(i);
                    }
                }
            }
        }
        // After at least one removal, the callback is posted to the background thread with a delay
        // equal to the animator's remove duration, so it runs once the removal animation has had
        // time to finish.
        if (callback != null) {
            if (deleteCount > 0) {
                if (recyclerView != null) {
                    RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
                    if (itemAnimator != null) {
                        long animDuration = itemAnimator.getRemoveDuration();
                        ThreadManager.getInstance().postDelayedToBackground(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDeleteFinished();
                            }
                        }, animDuration);
                    } else {
                        return;
                    }
                }
            } else {
                // Nothing was removed and there is no animation to wait for, so the listener is
                // called synchronously on the caller's thread.
                callback.onDeleteFinished();
            }
        }
    }

    /**
     * updateFolderExpandStatus
     *
     * @param positionInView positionInView
     * @param isExpand isExpand
     * @param foldMode foldMode
     */
    public void updateFolderExpandStatus(int positionInView, boolean isExpand, int foldMode) {
        if (mAdapter == null) {
            NotePadLog.error(TAG, "updateFolderExpandStatus mAdapter is null");
            return;
        }
        List<NoteBaseData> allItems = mAdapter.getAllData();
        if (allItems == null || allItems.isEmpty()) {
            NotePadLog.error(TAG, "updateFolderExpandStatus allData is null or empty");
            return;
        }
        List<EntityFolder> folderList = mAdapter.getFolderList();
        if (folderList == null || folderList.isEmpty()) {
            NotePadLog.error(TAG, "updateFolderExpandStatus folderList is null or empty");
            return;
        }

        if (isExpand) {
            if (positionInView != -1) {
                int addedItemCount = 0;
                // Folder rows go right after the header row at positionInView, with the
                // pre-increment making the first insert land at positionInView + 1.
                if (foldMode == 1 || foldMode == 3) {
                    // Modes 1 and 3 show all folders in a single GridModeFolderContainerData item.
                    allItems.add(positionInView + ++addedItemCount, new GridModeFolderContainerData());
                } else {
                    // Each folder is rendered as its own ListFolderData item instead.
                    for (int i = 0; i < folderList.size(); i++) {
                        EntityFolder folderItem = folderList.get(i);
                        // Example: header at 3 with two folders inserts at 4 and 5, leaving
                        // addedItemCount at 2, which then gives notifyItemRangeInserted(4, 2).
                        allItems.add(positionInView + ++addedItemCount, new ListFolderData(folderItem));
                    }
                }
                if (addedItemCount > 0) {
                    // The header row is rebound as well as the new rows announced, since its
                    // expanded state changed.
                    mAdapter.notifyItemChanged(positionInView);
                    mAdapter.notifyItemRangeInserted(positionInView + 1, addedItemCount);
                }
            }
        } else {
            // Collects every folder row in the whole list, not only rows under this header. The
            // range notify below assumes they are the contiguous rows just after positionInView.
            List<NoteBaseData> foldersToRemove = new ArrayList<>();
            for (int i = 0; i < allItems.size(); i++) {
                NoteBaseData item = allItems.get(i);
                if (item instanceof ListFolderData || item instanceof GridModeFolderContainerData) {
                    foldersToRemove.add(item);
                }
            }
            // Nothing is removed or notified when positionInView is -1, even if folder rows were
            // found.
            if (positionInView != -1 && !foldersToRemove.isEmpty()) {
                allItems.removeAll(foldersToRemove);
                mAdapter.notifyItemChanged(positionInView);
                mAdapter.notifyItemRangeRemoved(positionInView + 1, foldersToRemove.size());
            }
        }
    }

    /**
     * updateSearchExpandStatus
     *
     * @param positionInView positionInView
     * @param isOcrSearch isOcrSearch
     * @param isExpand isExpand
     */
    public void updateSearchExpandStatus(int positionInView, boolean isOcrSearch, boolean isExpand) {
        if (mAdapter == null) {
            NotePadLog.error(TAG, "updateSearchExpandStatus mAdapter is null");
            return;
        }
        List<NoteBaseData> allItems = mAdapter.getAllData();
        if (allItems == null || allItems.isEmpty()) {
            NotePadLog.error(TAG, "updateSearchExpandStatus allData is null or empty");
            return;
        }
        List<EntityNoteBean> noteData = mAdapter.getDatas();
        if (noteData == null || noteData.isEmpty()) {
            NotePadLog.error(TAG, "updateSearchExpandStatus noteData is null or empty");
            return;
        }

        if (isExpand) {
            if (positionInView != -1) {
                // Insert notes that match the requested OCR/magic-search mode after the header row.
                int insertedItemCount = 0;
                for (int i = 0; i < noteData.size(); i++) {
                    EntityNoteBean note = noteData.get(i);
                    // Selects notes whose isMagicSearchType() equals isOcrSearch. OCR expands only
                    // magic-search notes, and the other header expands only the rest.
                    if ((isOcrSearch && note.isMagicSearchType()) || (!isOcrSearch && !note.isMagicSearchType())) {
                        // Each matching note is handed to the adapter with its target index, so
                        // notes keep their noteData order after the header.
                        mAdapter.addNoteItemTypeData(note, allItems, positionInView + ++insertedItemCount);
                    }
                }
                if (insertedItemCount > 0) {
                    mAdapter.notifyItemChanged(positionInView);
                    mAdapter.notifyItemRangeInserted(positionInView + 1, insertedItemCount);
                }
            }
        } else {
            // Collapse: remove the notes of the requested search type.
            List<NoteBaseData> itemsToRemove = new ArrayList<>();
            // Collapse mirrors the expand filter: it gathers every note row of the requested kind
            // across the whole list, by the same isMagicSearchType test.
            if (isOcrSearch) {
                for (int i = 0; i < allItems.size(); i++) {
                    NoteBaseData data = allItems.get(i);
                    if (data instanceof NoteItemData && ((NoteItemData) data).getNoteBean().isMagicSearchType()) {
                        itemsToRemove.add(data);
                    }
                }
            } else {
                for (int i = 0; i < allItems.size(); i++) {
                    NoteBaseData data = allItems.get(i);
                    if (data instanceof NoteItemData && !((NoteItemData) data).getNoteBean().isMagicSearchType()) {
                        itemsToRemove.add(data);
                    }
                }
            }
            if (positionInView != -1 && !itemsToRemove.isEmpty()) {
                allItems.removeAll(itemsToRemove);
                mAdapter.notifyItemChanged(positionInView);
                mAdapter.notifyItemRangeRemoved(positionInView + 1, itemsToRemove.size());
            }
        }
    }

    /**
     * updateTopStatus
     *
     * @param positionInView positionInView
     * @param isExpand isExpand
     */
    public void updateTopStatus(int positionInView, boolean isExpand) {
        if (mAdapter == null) {
            NotePadLog.error(TAG, "updateTopStatus mAdapter is null");
            return;
        }
        List<NoteBaseData> allItems = mAdapter.getAllData();
        if (allItems == null || allItems.isEmpty()) {
            NotePadLog.error(TAG, "updateTopStatus allData is null or empty");
            return;
        }
        List<EntityNoteBean> noteData = mAdapter.getDatas();
        if (noteData == null || noteData.isEmpty()) {
            NotePadLog.error(TAG, "updateTopStatus noteData is null or empty");
            return;
        }
        if (isExpand) {
            // With isExpand true, this branch removes the pinned note rows (isTop == 1) from the
            // list. The else branch puts them back from noteData.
            List<NoteBaseData> topItems = new ArrayList<>();
            for (int i = 0; i < allItems.size(); i++) {
                NoteBaseData data = allItems.get(i);
                if (data instanceof NoteItemData && ((NoteItemData) data).getNoteBean().isTop == 1) {
                    topItems.add(data);
                }
            }
            // Removal assumes the pinned rows are the contiguous block right after the header at
            // positionInView.
            if (positionInView != -1 && !topItems.isEmpty()) {
                allItems.removeAll(topItems);
                mAdapter.notifyItemChanged(positionInView);
                mAdapter.notifyItemRangeRemoved(positionInView + 1, topItems.size());
            }
        } else {
            if (positionInView != -1) {
                int insertedItemCount = 0;
                for (int i = 0; i < noteData.size(); i++) {
                    EntityNoteBean note = noteData.get(i);
                    if (note.isTop == 1) {
                        // Pinned notes are reinserted in noteData order after the header, one
                        // index further each time.
                        mAdapter.addNoteItemTypeData(note, allItems, positionInView + ++insertedItemCount);
                    }
                }
                if (insertedItemCount > 0) {
                    mAdapter.notifyItemChanged(positionInView);
                    mAdapter.notifyItemRangeInserted(positionInView + 1, insertedItemCount);
                }
            }
        }
    }

    /**
     * Callback from deleteNoteWithAnim. It runs either synchronously on the caller's thread or,
     * after an animated removal, on the background thread.
     */
    public interface DeleteFinishedListener {
        /**
         * delete finished
         */
        void onDeleteFinished();
    }
}
