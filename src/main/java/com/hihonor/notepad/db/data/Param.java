/*
 * Holds list and search settings behind the ListParam interface. These include view mode, filters,
 * sorting, paging, search options and results, and the ids of selected folders, notes, labels,
 * locked items and attachments. Only a subset survives a Parcel, so writeToParcel and the Parcel
 * constructor must keep the same field order, and every other field returns to its default in a
 * rebuilt copy. The selection lists are CopyOnWriteArrayList, whose iteration works on a snapshot
 * and tolerates changes from other threads. The search results live in one list instance that the
 * setters refill rather than replace.
 */
package com.hihonor.notepad.db.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.notes.search.SearchResultBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import query.ListParam;

public class Param implements Parcelable, ListParam {
    /**
     * Rebuilds a Param through the Parcel constructor, so a copy holds only what writeToParcel
     * wrote plus defaults for everything else.
     */
    public static final Creator<Param> CREATOR = new Creator<Param>() {
        @Override
        public Param createFromParcel(Parcel parcel) {
            return new Param(parcel);
        }

        @Override
        public Param[] newArray(int size) {
            return new Param[size];
        }
    };

    /**
     * pageSize, includeLocked, category, keyword, attachUuid, recent, searchAll, searchViewShown,
     * inSearch and the folder, label, locked and attachment selections are not written to the
     * Parcel, so a Parcel copy gets their defaults.
     */
    private int pageSize;

    private int count;

    /**
     * Starts true. It travels through the Parcel as an int and is read back as true only when that
     * int is exactly 1.
     */
    private boolean includeArchived = true;

    private int state = 1;

    private int viewMode = 1;

    private boolean includeLocked;

    private int sortType = -1;

    private TagData category;

    private int filterType = 0;

    private boolean searchTrash = false;

    private String keyword;

    private String attachUuid = "";

    /**
     * Each selection getter hands out this live list, so callers add or remove ids on it directly
     * rather than through Param methods.
     */
    private CopyOnWriteArrayList<String> selectedFoldersIds = new CopyOnWriteArrayList<>();

    private CopyOnWriteArrayList<String> selectedNotesIds = new CopyOnWriteArrayList<>();

    private CopyOnWriteArrayList<String> selectedLabelIds = new CopyOnWriteArrayList<>();

    private CopyOnWriteArrayList<String> selectedLockedIds = new CopyOnWriteArrayList<>();

    private CopyOnWriteArrayList<String> selectedAttachmentIds = new CopyOnWriteArrayList<>();

    private String sortKey;

    private int position;

    private String searchText = "";

    /**
     * The same list instance for the object's lifetime: setSearchResults and setSearchText empty
     * or refill it in place, and getSearchResults and getSearchResultList both return it.
     */
    private List<SearchResultBean> searchResults = new ArrayList<>();

    private boolean searchContent;

    private boolean searchHistory = false;

    private boolean searchFolders = false;

    private boolean recent = false;

    private boolean searchTitle = false;

    private boolean searchAll = false;

    private boolean searchViewShown = false;

    private boolean inSearch = false;

    // The fields below stay in memory only and are not written to a Parcel.
    private boolean todoMode;

    private int tagColor;

    private boolean batchMode;

    private int preState;

    private boolean recreated;

    private boolean initialized;

    private boolean startIconSet;

    private boolean showCheckBox;

    private int contentType;

    private String title;

    /**
     * Unlike the other selections, this is a plain ArrayList, and its setter replaces the instance
     * rather than refilling it.
     */
    private ArrayList<String> selectedExchangeIds = new ArrayList<>();

    /**
     * Constructor.
     */
    public Param() {
    }

    /**
     * Constructor.
     *
     * @param parcel Parcel.
     */
    public Param(Parcel parcel) {
        // A null Parcel leaves every field at its default. Otherwise, fields are read in exactly
        // the order writeToParcel wrote them, and a mismatch in order or type would shift every
        // later value.
        if (parcel != null) {
            state = parcel.readInt();
            viewMode = parcel.readInt();
            filterType = parcel.readInt();
            // A written 1 gives true, while 0 or any other value gives false.
            includeArchived = parcel.readInt() == 1;
            searchTrash = parcel.readInt() == 1;
            searchText = parcel.readString();
            // The id count is read first and the array sized from it, because readStringArray
            // fills a caller-made array whose length must equal the stored one; for 2 written ids
            // it gets a 2-slot array.
            int arraySize = parcel.readInt();
            String[] notesIdReadArray = new String[arraySize];
            parcel.readStringArray(notesIdReadArray);
            // Clearing and adding keeps the list object created by the field initializer instead
            // of swapping in a new one.
            selectedNotesIds.clear();
            for (int i = 0; i < arraySize; i++) {
                selectedNotesIds.add(notesIdReadArray[i]);
            }
            sortType = parcel.readInt();
            searchHistory = parcel.readInt() == 1;
            searchFolders = parcel.readInt() == 1;
            count = parcel.readInt();
            sortKey = parcel.readString();
            position = parcel.readInt();
            searchContent = parcel.readInt() == 1;
            searchTitle = parcel.readInt() == 1;
        }
    }

    public static int getVersion() {
        return 3;
    }

    @Override
    public List<SearchResultBean> getSearchResults() {
        return searchResults;
    }

    public TagData getCategory() {
        return category;
    }

    public int getPosition() {
        return this.position;
    }

    public CopyOnWriteArrayList<String> getSelectedLabelIds() {
        return selectedLabelIds;
    }

    public int getViewMode() {
        return viewMode;
    }

    public int getPageSize() {
        return pageSize;
    }

    public CopyOnWriteArrayList<String> getSelectedAttachmentIds() {
        return selectedAttachmentIds;
    }

    public CopyOnWriteArrayList<String> getSelectedLockedIds() {
        return selectedLockedIds;
    }

    public CopyOnWriteArrayList<String> getSelectedFoldersIds() {
        return selectedFoldersIds;
    }

    public int getFilterType() {
        return filterType;
    }

    public CopyOnWriteArrayList<String> getSelectedNotesIds() {
        return selectedNotesIds;
    }

    public boolean isIncludeLocked() {
        return includeLocked;
    }

    public boolean isSearchAll() {
        return searchAll;
    }

    public boolean isSearchContent() {
        return searchContent;
    }

    public boolean isSearchTitle() {
        return searchTitle;
    }

    public boolean isSearchHistory() {
        return searchHistory;
    }

    public boolean isRecent() {
        return recent;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public String getAttachUuid() {
        return attachUuid;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSearchAll(boolean searchAll) {
        this.searchAll = searchAll;
    }

    public void setIncludeArchived(boolean includeArchived) {
        this.includeArchived = includeArchived;
    }

    public void setViewMode(int mode) {
        this.viewMode = mode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchContent(boolean searchContent) {
        this.searchContent = searchContent;
    }

    @Override
    public int getState() {
        return state;
    }

    public void setSearchHistory(boolean searchHistory) {
        this.searchHistory = searchHistory;
    }

    public void setSearchTrash(boolean searchTrash) {
        this.searchTrash = searchTrash;
    }

    /**
     * setSearchResults.
     *
     * @param searchResults searchResults
     */
    public void setSearchResults(List<SearchResultBean> searchResults) {
        // Refills the existing list instead of replacing it, so a list obtained earlier from
        // getSearchResults sees the new contents. A null argument just empties it, and passing
        // three beans leaves exactly those three.
        this.searchResults.clear();
        if (searchResults != null) {
            this.searchResults.addAll(searchResults);
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSearchText(String searchText) {
        // Setting text also empties the results, so results must be set after the text, not
        // before, or they are lost.
        this.searchText = searchText;
        this.searchResults.clear();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setIncludeLocked(boolean includeLocked) {
        this.includeLocked = includeLocked;
    }

    public void setSearchTitle(boolean searchTitle) {
        this.searchTitle = searchTitle;
    }

    @Override
    public String getSearchText() {
        return searchText;
    }

    public void setCategory(TagData category) {
        this.category = category;
    }

    /**
     * Replaces the list object itself, so a list obtained earlier from getSelectedFoldersIds no
     * longer belongs to this Param; setmSelectedNotesIds below behaves the same way for note ids.
     */
    public void setSelectedFoldersIds(CopyOnWriteArrayList<String> ids) {
        this.selectedFoldersIds = ids;
    }

    public void setmSelectedNotesIds(CopyOnWriteArrayList<String> notesIds) {
        this.selectedNotesIds = notesIds;
    }

    @Override
    public boolean isSearchViewShown() {
        return this.searchViewShown;
    }

    public void setSearchViewShown(boolean searchViewShown) {
        this.searchViewShown = searchViewShown;
    }

    @Override
    public boolean isInSearch() {
        return this.inSearch;
    }

    public void setInSearch(boolean inSearch) {
        this.inSearch = inSearch;
    }

    @Override
    public List<SearchResultBean> getSearchResultList() {
        return this.searchResults;
    }

    @Override
    public boolean isSearchTrash() {
        return searchTrash;
    }

    public boolean isTodo() {
        return todoMode;
    }

    public void setTodoMode(boolean todoMode) {
        this.todoMode = todoMode;
    }

    public int getTagColor() {
        return tagColor;
    }

    public void setTagColor(int tagColor) {
        this.tagColor = tagColor;
    }

    public boolean isBatchMode() {
        return batchMode;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    /**
     * Returns the value stored by setPreState; the getter and setter use different names for the
     * same field.
     */
    public int getPreviousState() {
        return preState;
    }

    public void setPreState(int preState) {
        this.preState = preState;
    }

    public boolean isRecreated() {
        return recreated;
    }

    public void setRecreated(boolean recreated) {
        this.recreated = recreated;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isStartIconSet() {
        return startIconSet;
    }

    public void setStartIconSet(boolean startIconSet) {
        this.startIconSet = startIconSet;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The selected folder ids followed by the selected note ids, in a new list.
     */
    public List<String> getSelectedAllIds() {
        // Building a new ArrayList means changes to the result never reach the selections. With
        // folders [f1] and notes [n1, n2] the result is [f1, n1, n2], and an id present in both
        // lists appears twice.
        List<String> ids = new ArrayList<>(selectedFoldersIds);
        ids.addAll(selectedNotesIds);
        return ids;
    }

    public ArrayList<String> getSelectedExchangeIds() {
        return selectedExchangeIds;
    }

    public void setSelectedExchangeIds(ArrayList<String> exchangeIds) {
        this.selectedExchangeIds = exchangeIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null Parcel writes nothing, which matches the constructor reading nothing from a null
        // Parcel.
        if (parcel != null) {
            // The order here must match the Parcel constructor field for field: state, view mode,
            // filter type, archived flag, trash flag, search text, note id count and ids, sort
            // type, history flag, folders flag, count, sort key, position, content flag, title
            // flag.
            parcel.writeInt(state);
            parcel.writeInt(viewMode);
            parcel.writeInt(filterType);
            parcel.writeInt(includeArchived ? 1 : 0);
            parcel.writeInt(searchTrash ? 1 : 0);
            parcel.writeString(searchText);
            // The ids are copied first, so an id removed by another thread in the meantime cannot
            // shrink the list under the loop; the length written out comes from the array, so the
            // count and contents stay in step.
            List<String> notesIds = new ArrayList<>(selectedNotesIds);
            String[] idArray = new String[notesIds.size()];
            int arraySize = idArray.length;
            for (int j = 0; j < arraySize; j++) {
                idArray[j] = notesIds.get(j);
            }
            // The count goes before the array so the reader can size its array in advance;
            // writeStringArray then writes its own length followed by the strings.
            parcel.writeInt(arraySize);
            parcel.writeStringArray(idArray);
            parcel.writeInt(sortType);
            parcel.writeInt(searchHistory ? 1 : 0);
            parcel.writeInt(searchFolders ? 1 : 0);
            parcel.writeInt(count);
            parcel.writeString(sortKey);
            parcel.writeInt(position);
            parcel.writeInt(searchContent ? 1 : 0);
            parcel.writeInt(searchTitle ? 1 : 0);
        }
    }
}
