/*
 * Holds the state of a notes or to-do list screen: display and sort settings, the current
 * category, the search key and results, and id lists for all, selected, folder, trash, recent,
 * exchange and locked notes. Search state is derived, not stored: every search query method reads
 * searchKey, so a non-empty key puts the list in search mode and clearing it leaves that mode.
 * writeToParcel flattens a subset of the fields in a fixed order that a reader must follow. Most
 * id lists are CopyOnWriteArrayList, whose iterators walk a snapshot, so a list can be iterated
 * while it changes.
 */
package com.hihonor.notepad.todo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.notepad.db.data.Param;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notes.search.SearchResultBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OldParam implements Parcelable, params.ListParam, query.ListParam {
    public static final Creator<Param> CREATOR = new Creator<Param>() {

        @Override
        public Param createFromParcel(Parcel source) {
            return new Param(source);
        }

        @Override
        public Param[] newArray(int size) {
            return new Param[size];
        }
    };

    private int state;

    private TagData category;

    public TagData getCategory() {
        return this.category;
    }

    /**
     * The colour of the current category, 0 when no category is chosen.
     */
    public int getTagColor() {
        return this.category == null ? 0 : this.category.getColorInt();
    }

    private int layoutType;

    /**
     * Written to the parcel in place of the category object.
     */
    private long categoryId;

    public int getLayoutType() {
        return this.layoutType;
    }

    /**
     * Starts empty with room for 20 and is returned by reference, so callers fill it directly.
     */
    private ArrayList<Long> allNoteIds;

    private ArrayList<Long> noteIds;

    /**
     * Ids of the selected notes, and the only id list written to the parcel. setmSelectedNotesIds
     * replaces it with the caller's list rather than copying into it.
     */
    private CopyOnWriteArrayList<Long> selectedNotesIds;

    private CopyOnWriteArrayList<Long> folderNoteIds;

    private CopyOnWriteArrayList<Long> trashNoteIds;

    private CopyOnWriteArrayList<Long> recentNoteIds;

    public CopyOnWriteArrayList<Long> getFolderNoteIds() {
        return this.folderNoteIds;
    }

    private int displayMode;

    public int getDisplayMode() {
        return this.displayMode;
    }

    private boolean needSync;

    private String title;

    /**
     * Created once in the constructor and never replaced: setSearchResults copies into it and
     * setTitle empties it, so both getters keep returning the same list.
     */
    private List<SearchResultBean> searchResults;

    @Override
    public List<SearchResultBean> getSearchResults() {
        return this.searchResults;
    }

    private int sortType;

    private int pageNum;

    private String searchKey;

    private boolean isRestored;

    private boolean isFavorite;

    private boolean isDeleted;

    private boolean allowEdit;

    public int getSortType() {
        return this.sortType;
    }

    public CopyOnWriteArrayList<Long> getRecentNoteIds() {
        return this.recentNoteIds;
    }

    public CopyOnWriteArrayList<Long> getTrashNoteIds() {
        return this.trashNoteIds;
    }

    public ArrayList<Long> getAllNoteIds() {
        return this.allNoteIds;
    }

    private int position;

    private boolean isLocked;

    private boolean isPinned;

    private boolean isHidden;

    private boolean isSyncing;

    private int count;

    /** The list's state before batch selection started, put back when it ends. */
    private int lastState;

    private boolean isItemLongClick;

    private boolean isToolbarAdapted;

    /** The selected rows that are converted (exchange) tasks rather than notes. */
    private CopyOnWriteArrayList<Long> selectedExchangeIds = new CopyOnWriteArrayList<>();

    private int noteType;

    private int tagType;

    private int contentType;

    private boolean needRefresh;

    private boolean fromMenu;

    private boolean initialized;

    public int getCount() {
        return this.count;
    }

    public CopyOnWriteArrayList<Long> getSelectedNotesIds() {
        return this.selectedNotesIds;
    }

    public boolean isSyncing() {
        return this.isSyncing;
    }

    public boolean isAllowEdit() {
        return this.allowEdit;
    }

    public boolean isPinned() {
        return this.isPinned;
    }

    public boolean isHidden() {
        return this.isHidden;
    }

    /**
     * Defaults: state and displayMode 1, allowEdit true, position -1, and title empty rather than
     * null. searchKey stays null, so isSearchMode is false until a key is set.
     */
    public OldParam() {
        this.allNoteIds = new ArrayList<>(20);
        this.noteIds = new ArrayList<>(20);
        this.selectedNotesIds = new CopyOnWriteArrayList<>();
        this.folderNoteIds = new CopyOnWriteArrayList<>();
        this.trashNoteIds = new CopyOnWriteArrayList<>();
        this.recentNoteIds = new CopyOnWriteArrayList<>();
        this.allowEdit = true;
        this.state = 1;
        this.displayMode = 1;
        this.needSync = false;
        this.title = "";
        this.searchResults = new ArrayList<>();
        this.position = -1;
        this.isFavorite = false;
        this.isDeleted = false;
        this.isLocked = false;
        this.isPinned = false;
        this.isHidden = false;
        this.isSyncing = false;
        this.count = 0;
    }

    public boolean isFavorite() {
        return this.isFavorite;
    }

    @Override
    public int getState() {
        return this.state;
    }

    public boolean isLocked() {
        return this.isLocked;
    }

    @Override
    public String getSearchKey() {
        return this.searchKey;
    }

    public void setLocked(boolean locked) {
        this.isLocked = locked;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public void setTitle(String searchTitle) {
        this.title = searchTitle;
        // Changing the title empties the results, so results of the previous search are not kept
        // with the new title.
        this.searchResults.clear();
    }

    public void setSearchResults(List<SearchResultBean> result) {
        // Entries are copied, and null just clears them, so the results stay an empty list rather
        // than null.
        this.searchResults.clear();
        if (result != null) {
            this.searchResults.addAll(result);
        }
    }

    public void setFavorite(boolean favorite) {
        this.isFavorite = favorite;
    }

    public void setmSelectedNotesIds(CopyOnWriteArrayList<Long> selectedNotesIds) {
        this.selectedNotesIds = selectedNotesIds;
    }

    public void setDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    public int getLastState() {
        return this.lastState;
    }

    public void setLastState(int lastState) {
        this.lastState = lastState;
    }

    public boolean isItemLongClick() {
        return this.isItemLongClick;
    }

    public void setItemLongClick(boolean itemLongClick) {
        this.isItemLongClick = itemLongClick;
    }

    public boolean isToolbarAdapted() {
        return this.isToolbarAdapted;
    }

    public void setToolbarAdapted(boolean toolbarAdapted) {
        this.isToolbarAdapted = toolbarAdapted;
    }

    public CopyOnWriteArrayList<Long> getSelectedExchangeIds() {
        return this.selectedExchangeIds;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    @Override
    public boolean isNeedSync() {
        return this.needSync;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public void setSearchKey(String search) {
        this.searchKey = search;
    }

    /**
     * The list is searching while a search key is set; an emptied search box leaves search mode.
     */
    public boolean isSearchMode() {
        // TextUtils.isEmpty treats null and "" alike: a null key or "" gives false, and "a" gives
        // true.
        return !TextUtils.isEmpty(this.searchKey);
    }

    /**
     * getKeyword, getSearchText and getSearchKey all return the same key, and both isInSearch and
     * isSearchViewShown return isSearchMode.
     */
    @Override
    public String getKeyword() {
        return this.searchKey;
    }

    /** To-do lists search no pictures, so there is no picture attachment to name. */
    @Override
    public String getAttachUuid() {
        return "";
    }

    @Override
    public String getSearchText() {
        return this.searchKey;
    }

    @Override
    public boolean isInSearch() {
        return isSearchMode();
    }

    @Override
    public boolean isSearchViewShown() {
        return isSearchMode();
    }

    /**
     * Searching while the deleted list is shown.
     */
    @Override
    public boolean isSearchTrash() {
        return isSearchMode() && this.isDeleted;
    }

    @Override
    public List<SearchResultBean> getSearchResultList() {
        return this.searchResults;
    }

    /**
     * Set when the param comes back from saved state, so a search intent is not run again.
     */
    public boolean isRestored() {
        return this.isRestored;
    }

    public void setRestored(boolean restored) {
        this.isRestored = restored;
    }

    public void setSyncing(boolean syncing) {
        this.isSyncing = syncing;
    }

    public void setPinned(boolean pinned) {
        this.isPinned = pinned;
    }

    public void setHidden(boolean hidden) {
        this.isHidden = hidden;
    }

    public void setLayoutType(int listType) {
        this.layoutType = listType;
    }

    public void setCategoryId(long id) {
        this.categoryId = id;
    }

    public void setCategory(TagData category) {
        this.category = category;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setFromMenu(boolean fromMenu) {
        this.fromMenu = fromMenu;
    }

    /**
     * Whether the batch mode was entered from the menu (not by a long press); the bottom menu then
     * offers delete alone.
     */
    public boolean getMenuState() {
        return this.fromMenu;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null parcel gets nothing written.
        if (out != null) {
            out.writeInt(this.state);
            out.writeInt(this.displayMode);
            out.writeInt(this.count);
            // Booleans are written as ints, 1 for true and 0 for false.
            out.writeInt(this.allowEdit ? 1 : 0);
            out.writeInt(this.needSync ? 1 : 0);
            out.writeString(this.title);
            // The selected ids are unboxed into a long array. With ids 5 and 9 the parcel gets the
            // int 2 and then the array {5, 9}, which Parcel.writeLongArray also prefixes with its
            // own length.
            int size = this.selectedNotesIds.size();
            long[] filters = new long[size];
            for (int i = 0; i < size; i++) {
                filters[i] = this.selectedNotesIds.get(i).longValue();
            }
            out.writeInt(size);
            out.writeLongArray(filters);
            out.writeInt(this.position);
            out.writeInt(this.isFavorite ? 1 : 0);
            out.writeInt(this.isDeleted ? 1 : 0);
            out.writeInt(this.pageNum);
            // searchKey may be null here, which Parcel.writeString accepts.
            out.writeString(this.searchKey);
            out.writeInt(this.sortType);
            out.writeInt(this.layoutType);
            out.writeLong(this.categoryId);
            out.writeInt(this.isPinned ? 1 : 0);
            out.writeInt(this.isHidden ? 1 : 0);
        }
    }

    /** The selected notes that are locked (hidden by the lock account); their delete waits for authentication. */
    private CopyOnWriteArrayList<Long> selectLockedNotesList = new CopyOnWriteArrayList<>();

    /** The locked notes of the same account as the lock. */
    private CopyOnWriteArrayList<Long> lockedNoteSameAccountList = new CopyOnWriteArrayList<>();

    private int titleState;

    private boolean searchViewFocused;

    /** How the notes were selected; in mode 0 the delete dialog waits until the list is touched up. */
    private int selectMode;

    public CopyOnWriteArrayList<Long> getSelectLockedNotesList() {
        return this.selectLockedNotesList;
    }

    public CopyOnWriteArrayList<Long> getLockedNoteSameAccountList() {
        return this.lockedNoteSameAccountList;
    }

    public void setTitleState(int titleState) {
        this.titleState = titleState;
    }

    public void setSearchViewFocused(boolean searchViewFocused) {
        this.searchViewFocused = searchViewFocused;
    }

    public int getSelectMode() {
        return this.selectMode;
    }
}
