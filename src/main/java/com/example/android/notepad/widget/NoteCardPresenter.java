/*
 * Loads notes for a home-screen card widget on a background thread and passes them, with folder
 * data and note totals, to NoteCardRemoteView. loadCards reads the folder value stored for the
 * widget, and resolveFolder matches it first against built-in category folders and then against
 * regular folders, filling a uuid-to-folder map on the way. The matched folder's uuid and display
 * name then drive loadNotesByCategory, which picks one DAO query by folder uuid or by comparing
 * the title with localized strings. Every query appends converted beans to one shared list. The
 * lazily created dataHelper is the only instance state.
 */
package com.example.android.notepad.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.thread.CardThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.widget.CardUtils;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class NoteCardPresenter {
    private static final String TAG = "NoteCardPresenter";

    /**
     * Row limit passed to every DAO query here; in the all-notes view, a result smaller than this
     * also triggers the top-up with old notes.
     */
    private static final int MAX_NOTES_NUM_WITH_DATA_LOADED = 26;

    /**
     * Created on first use by queryOldNotes and reused for later calls on this presenter.
     */
    NotesDataHelper dataHelper;

    /**
     * Appends old notes to the list and re-sorts the whole list; this happens only for the
     * localized all-notes title and a non-empty old list.
     */
    private void addSortedOldNotes(
            final Context context,
            List<EntityNoteBean> oldNoteList,
            long order,
            String categoryTitle,
            List<EntityNoteBean> notes) {
        int oldSize = oldNoteList != null ? oldNoteList.size() : 0;
        NotePadLog.info(TAG, "add and sort old notes :" + oldSize);
        // Leaves notes untouched when the old list is null or empty, or when the title is not the
        // all-notes string.
        if (oldSize <= 0 || !TextUtils.equals(categoryTitle, context.getResources().getString(R.string.list_drawer_all_note))) {
            return;
        }
        // Database notes already in the list are re-sorted together with the old ones, so the
        // result is one merged order. The list is not trimmed, so it can exceed
        // MAX_NOTES_NUM_WITH_DATA_LOADED.
        notes.addAll(oldNoteList);
        // There are two passes: time order first (order 0 uses modify time, any other value uses
        // create time, newest first), then higher isTop values first. List.sort on objects is
        // stable, so notes with equal isTop keep their time order from the first pass.
        if (order == 0L) {
            notes.sort(Comparator.comparing(EntityNote::getModifyTime).reversed());
        } else {
            notes.sort(Comparator.comparing(EntityNote::getCreateTime).reversed());
        }
        // Pinned notes first
        notes.sort(Comparator.comparing(EntityNote::getIsTop).reversed());
    }

    /**
     * Only the all-notes title yields a result; any other title returns Optional.empty(), and
     * callers treat that as "no old notes".
     */
    private Optional<List<EntityNoteBean>> queryOldNotes(final Context context, long order, String categoryTitle) {
        if (dataHelper == null) {
            dataHelper = new NotesDataHelper(context);
        }
        if (TextUtils.equals(categoryTitle, context.getResources().getString(R.string.list_drawer_all_note))) {
            return Optional.of(dataHelper.queryOldNoteInCardByOrder(order, false));
        }
        return Optional.empty();
    }

    /**
     * Queries the database first, capped at 26 rows. Old notes are fetched only when fewer rows
     * come back: 10 rows leads to an old-note query and a merge, while 26 rows returns at once.
     */
    private void loadNoteList(
            final Context context,
            List<Integer> noteTypeList,
            long order,
            String categoryTitle,
            List<EntityNoteBean> notes) {
        List<EntityListNote> dbNotes;
        if (order == 0L) {
            dbNotes = AppDatabase.getDatabase().noteDao()
                .queryAllNotesByModifyTime(noteTypeList, MAX_NOTES_NUM_WITH_DATA_LOADED);
        } else {
            dbNotes = AppDatabase.getDatabase().noteDao()
                .queryAllNotesByCreateTime(noteTypeList, MAX_NOTES_NUM_WITH_DATA_LOADED);
        }
        addBeans(dbNotes, notes);

        // Counts raw rows, including any null rows that addBeans skipped.
        int dbSize = dbNotes != null ? dbNotes.size() : 0;
        if (dbSize >= MAX_NOTES_NUM_WITH_DATA_LOADED) {
            return;
        }
        NotePadLog.info(TAG, "updateData: add old notes." + dbSize);

        Optional<List<EntityNoteBean>> optional = queryOldNotes(context, order, categoryTitle);
        List<EntityNoteBean> oldNoteList = optional.orElse(null);
        int oldSize = oldNoteList != null ? oldNoteList.size() : 0;
        if (oldSize == 0) {
            NotePadLog.info(TAG, "old noteList == null");
            return;
        }
        addSortedOldNotes(context, oldNoteList, order, categoryTitle, notes);
    }

    /**
     * As in the other query helpers, order 0 selects the modify-time query and any other value
     * selects the create-time query, with the result capped at 26 rows.
     */
    private void queryFavorites(List<Integer> noteTypeList, long order, List<EntityNoteBean> notes) {
        List<EntityListNote> dbNotes;
        if (order == 0) {
            dbNotes = AppDatabase.getDatabase().noteDao()
                .queryFavoriteNotesByModifyTime(noteTypeList, MAX_NOTES_NUM_WITH_DATA_LOADED);
        } else {
            dbNotes = AppDatabase.getDatabase().noteDao()
                .queryFavoriteNotesByCreateTime(noteTypeList, MAX_NOTES_NUM_WITH_DATA_LOADED);
        }
        addBeans(dbNotes, notes);
    }

    /**
     * Used only when the widget points at a regular folder; its uuid goes straight to the DAO
     * together with the type filter.
     */
    private void queryByFolderUuid(List<Integer> noteTypeList, long order, String folderUuid, List<EntityNoteBean> notes) {
        List<EntityListNote> dbNotes;
        if (order == 0) {
            dbNotes = AppDatabase.getDatabase().noteDao()
                .queryFolderNotesByModifyTime(folderUuid, noteTypeList, MAX_NOTES_NUM_WITH_DATA_LOADED);
        } else {
            dbNotes = AppDatabase.getDatabase().noteDao()
                .queryFolderNotesByCreateTime(folderUuid, noteTypeList, MAX_NOTES_NUM_WITH_DATA_LOADED);
        }
        addBeans(dbNotes, notes);
    }

    private void queryDefaultHandwriting(List<Integer> noteTypeList, long order, List<EntityNoteBean> notes) {
        List<EntityListNote> dbNotes;
        if (order == 0) {
            dbNotes = AppDatabase.getDatabase().noteDao()
                .queryDefaultHandwritingNotesByModifyTime(noteTypeList, MAX_NOTES_NUM_WITH_DATA_LOADED);
        } else {
            dbNotes = AppDatabase.getDatabase().noteDao()
                .queryDefaultHandwritingNotesByCreateTime(noteTypeList, MAX_NOTES_NUM_WITH_DATA_LOADED);
        }
        addBeans(dbNotes, notes);
    }

    /**
     * Takes no type list, unlike the other queries, so the lock display setting does not narrow
     * this result.
     */
    private void queryLockedNotes(long order, List<EntityNoteBean> notes) {
        List<EntityListNote> dbNotes;
        if (order == 0) {
            dbNotes = AppDatabase.getDatabase().noteDao().queryLockedNotesByModifyTime(MAX_NOTES_NUM_WITH_DATA_LOADED);
        } else {
            dbNotes = AppDatabase.getDatabase().noteDao().queryLockedNotesByCreateTime(MAX_NOTES_NUM_WITH_DATA_LOADED);
        }
        addBeans(dbNotes, notes);
    }

    private void queryHandwriting(List<Integer> noteTypeList, long order, List<EntityNoteBean> notes) {
        List<EntityListNote> dbNotes;
        if (order == 0) {
            dbNotes = AppDatabase.getDatabase().noteDao()
                .queryTextHandwritingNotesByModifyTime(noteTypeList, MAX_NOTES_NUM_WITH_DATA_LOADED);
        } else {
            dbNotes = AppDatabase.getDatabase().noteDao()
                .queryTextHandwritingNotesByCreateTime(noteTypeList, MAX_NOTES_NUM_WITH_DATA_LOADED);
        }
        addBeans(dbNotes, notes);
    }

    /**
     * Reads the sort mode and lock display setting on each call, so a card reload picks up changed
     * preferences. A title that matches no branch leaves notes empty.
     */
    private void loadNotesByCategory(final Context context, String thisFolderUuid, String categoryTitle, List<EntityNoteBean> notes) {
        long order = NotesUtils.getSortMode(context);
        int lockStatus = LockedPreferenceUtils.getDataShowType(HnNotePadApplication.getAppContext());
        List<Integer> noteTypeList = new ArrayList<>();
        // A show type of 2 limits every type-filtered query to type 0; any other value also admits
        // type 1.
        if (lockStatus == 2) {
            noteTypeList.add(0);
        } else {
            noteTypeList.add(0);
            noteTypeList.add(1);
        }

        // 文件夹筛选
        if (!TextUtils.isEmpty(thisFolderUuid) && !thisFolderUuid.contains(CardUtils.specialFolderUuidPrefix)) {
            queryByFolderUuid(noteTypeList, order, thisFolderUuid, notes);
            return;
        }
        // Titles are compared with localized resource strings, so a match needs the same locale
        // that produced categoryTitle in loadCards.
        if (TextUtils.equals(categoryTitle, context.getResources().getString(R.string.list_drawer_all_note))) {
            loadNoteList(context, noteTypeList, order, categoryTitle, notes);
        } else if (TextUtils.equals(categoryTitle, context.getResources().getString(R.string.text_title_text_handwriting))) {
            queryHandwriting(noteTypeList, order, notes);
        } else if (TextUtils.equals(categoryTitle, context.getResources().getString(R.string.text_title_default_handwriting))) {
            queryDefaultHandwriting(noteTypeList, order, notes);
        } else if (TextUtils.equals(categoryTitle, context.getResources().getString(R.string.ToolBar_NoteDetail_Favorites_880))) { // 收藏
            queryFavorites(noteTypeList, order, notes);
        } else if (TextUtils.equals(categoryTitle, context.getResources().getString(R.string.folder_name_locked_note))) {
            queryLockedNotes(order, notes);
        }
    }

    /**
     * Converts each non-null list note into a bean and appends it to notes.
     */
    private void addBeans(List<EntityListNote> listNote, List<EntityNoteBean> notes) {
        // Null or empty input appends nothing. Null entries are skipped, and each remaining entry
        // is copied into a new bean through syncFrom.
        if (CollectionUtils.isEmpty(listNote)) {
            return;
        }
        for (EntityListNote note : listNote) {
            if (note == null) {
                continue;
            }
            EntityNoteBean temp = new EntityNoteBean();
            temp.syncFrom(note);
            notes.add(temp);
        }
    }

    /**
     * Makes three matching passes and returns the matched folder, or null. As a side effect, it
     * puts only the regular folders into folderMap, because the special folders are cleared from
     * the list before the map is filled.
     */
    private EntityFolder resolveFolder(
            final Context context,
            String parentFolderUuid,
            HashMap<String, EntityFolder> folderMap) {
        ArrayList<EntityFolder> folders = new ArrayList<>();
            // 获取 folders 拼接特殊集合
        int lockNoteNum = AppDatabase.getDatabase().noteDao().countLockedNotes(); // 加密笔记
        CardUtils.addSpecialFolder(context.getResources(), R.string.list_drawer_all_note, folders);
        CardUtils.addSpecialFolder(context.getResources(), R.string.text_title_text_handwriting, folders);
        CardUtils.addSpecialFolder(context.getResources(), R.string.text_title_default_handwriting, folders);
        CardUtils.addSpecialFolder(context.getResources(), R.string.ToolBar_NoteDetail_Favorites_880, folders);
        // Limits which string resources findLocalizedStringResId may map the stored value to.
        Set<Integer> specialResIds =
            new HashSet<>(Arrays.asList(
                R.string.list_drawer_all_note,
                R.string.text_title_text_handwriting,
                R.string.text_title_default_handwriting,
                R.string.drawer_item_favorite_note));

        // The locked folder's title resource joins specialResIds only in this case.
        if (lockNoteNum > 0) {
            CardUtils.addSpecialFolder(context.getResources(), R.string.folder_name_locked_note, folders);
            specialResIds.add(R.string.notepad_locked_title);
        }
        boolean isFind = false;
        EntityFolder parentFolder = null;
        EntityFolder thisFolder = null;
        // Match the special folders by uuid or display name
        for (EntityFolder folder : folders) {
            if (TextUtils.equals(parentFolderUuid, folder.uuid) || TextUtils.equals(parentFolderUuid, folder.displayName)) {
                isFind = true;
                parentFolder = folder;
                break;
            }
        }
        // Otherwise try to map the uuid to a special folder's string resource
        if (!TextUtils.isEmpty(parentFolderUuid)
            && !parentFolderUuid.contains(CardUtils.specialFolderUuidPrefix) && !isFind) {
            // This point is reached only for a non-empty value that has no special prefix and
            // matched nothing so far. A non-zero resource id builds a new special folder. A
            // missing resource is logged and leaves thisFolder null.
            try {
                int resId;
                if ((resId = CardUtils.findLocalizedStringResId(context, parentFolderUuid, specialResIds)) != 0) {
                    thisFolder = CardUtils.createSpecialFolder(context.getResources(), resId);
                }
            } catch (Resources.NotFoundException | UnsupportedOperationException e) {
                NotePadLog.error(TAG, "setSparseMap: not found res id");
            }
        }
        // The second pass switches parentFolderUuid to the built folder's uuid and then retries
        // the match; it is skipped once isFind is true.
        for (EntityFolder folder : folders) {
            // 有可能 thisFolder 是指定的 fixed folder,这里强制修改成uuid
            if (thisFolder != null && TextUtils.equals(folder.uuid, thisFolder.uuid)) {
                parentFolderUuid = thisFolder.uuid;
                folder.uuid = parentFolderUuid;
            }
            if (!isFind && (TextUtils.equals(parentFolderUuid, folder.uuid) || TextUtils.equals(parentFolderUuid, folder.displayName))) {
                isFind = true;
                parentFolder = folder;
                break;
            }
        }
        // Reload folders with the regular folder data
        folders.clear();
        folders.addAll(FolderDataController.getAllData(1 , false));
        // There is no break here, so every regular folder enters folderMap. The first folder that
        // matches still becomes the parent if no earlier pass found one. A duplicate uuid
        // overwrites the earlier map entry.
        for (EntityFolder folder : folders) {
            if (!isFind && (TextUtils.equals(parentFolderUuid, folder.uuid) || TextUtils.equals(parentFolderUuid, folder.displayName))) {
                isFind = true;
                parentFolder = folder;
            }
            folderMap.put(folder.uuid, folder);
        }
        return parentFolder;
    }

    /**
     * Returns at once; folder resolution, the database queries and the view update all run as one
     * task on CardThreadManager's executor.
     */
    public void loadCards(Context context, int widgetId, int cardType) {
        CardThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<EntityNoteBean> notes = new ArrayList<>();
                HashMap<String, EntityFolder> folderMap = new HashMap<>(); // keyed by folder uuid
                // allNotesFolderUuid is passed as the fallback argument for a widget with no
                // stored value.
                String parentFolderUuid = CardUtils.getCardUuid(
                        context,
                        widgetId,
                        CardUtils.allNotesFolderUuid);
                EntityFolder parentFolder = resolveFolder(context, parentFolderUuid, folderMap);
                String categoryTitle = context.getResources().getString(R.string.list_drawer_all_note);
                // A resolved folder replaces both the uuid and the default all-notes title.
                if (parentFolder != null) {
                    parentFolderUuid = parentFolder.uuid;
                    categoryTitle = parentFolder.getDisplayName();
                } else {
                    // An empty uuid makes loadNotesByCategory skip the folder filter and fall back
                    // to the title, which here is still all notes.
                    parentFolderUuid = ""; // 没查到文件夹，展示全部
                }
                // Totals are queried before the notes and passed unchanged to the view.
                List<String> totalCounts = AppDatabase.getDatabase().noteDao()
                    .queryTotalCounts();
                loadNotesByCategory(context, parentFolderUuid, categoryTitle, notes);
                NoteCardRemoteView cardRemoteView = new NoteCardRemoteView(context, cardType, widgetId);
                // Card type 1 uses the small layout, and types 3 and 5 use the regular layout. Any
                // other type is only logged and gets no view update.
                if (cardType == 1) {
                    cardRemoteView.updateSmallCardWidget(
                        notes,
                        categoryTitle,
                        totalCounts,
                        folderMap,
                        parentFolder);
                } else if (cardType == 3 || cardType == 5) {
                    cardRemoteView.updateCardWidget(
                        notes,
                        categoryTitle,
                        totalCounts,
                        folderMap,
                        parentFolder);
                } else {
                    NotePadLog.info(TAG, "single card");
                }
            }
        });
    }
}
