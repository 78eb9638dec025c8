/*
 * Carries mutable screen state: sort mode, style, keyword, flags, a category, counters and several
 * id lists. It writes part of that state into an Android Parcel. writeToParcel and the
 * Param(Parcel) constructor must handle the same fields in the same order, because a Parcel is
 * read by position. The getters return the id lists by reference, so callers that change a list
 * change this object. The selection and removal lists use CopyOnWriteArrayList, so iteration works
 * on a snapshot while other code adds or removes ids.
 */
package com.example.android.notepad.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class Param implements Parcelable {

    private long categoryId;
    /**
     * The capacity of 20 only presizes the backing array, and the list starts empty. Like
     * deletedIds, archivedIds and trashIds, these lists are not written to the Parcel, so a
     * rebuilt Param starts with them empty.
     */
    private ArrayList<Long> noteIds = new ArrayList<>(20);
    private ArrayList<Long> folderIds = new ArrayList<>(20);
    /**
     * Of all the id lists, only this one is parceled; it travels as a count followed by a long
     * array.
     */
    private CopyOnWriteArrayList<Long> selectedNoteIds = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<Long> deletedIds = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<Long> archivedIds = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<Long> trashIds = new CopyOnWriteArrayList<>();
    private boolean enabled = true;
    private int mState = 1;
    private int sortMode = 1;
    private boolean checked = false;
    /**
     * After unparceling, keyword holds whatever readString returns, which is null if null was
     * written.
     */
    private String keyword = "";
    private int position  = -1;
    private boolean mRestored = false;
    private boolean multiSelect = false;
    private boolean editable = false;
    private boolean locked = false;
    private int mStyle = 0;
    private TagData category;
    private int index;
    private int count;
    private String mTitle;
    private boolean showDetail = false;
    private int color;
    private boolean autoSave = false;

    public Param() {
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }


    public boolean isChecked() {
        return checked;
    }

    public CopyOnWriteArrayList<Long> getDeletedIds() {
        return deletedIds;
    }

    public int getSortMode() {
        return sortMode;
    }

    public int getCount() {
        return count;
    }

    public CopyOnWriteArrayList<Long> getTrashIds() {
        return trashIds;
    }

    public CopyOnWriteArrayList<Long> getArchivedIds() {
        return archivedIds;
    }

    public ArrayList<Long> getFolderIds() {
        return folderIds;
    }

    public ArrayList<Long> getNoteIds() {
        return noteIds;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes what writeToParcel will write.
     */
    public CopyOnWriteArrayList<Long> getSelectedNoteIds() {
        return selectedNoteIds;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public void setCategory(TagData category) {
        this.category = category;
    }
    public boolean isEditable() {
        return editable;
    }
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public TagData getCategory() {
        return category;
    }
    public long getCategoryId() {
        return categoryId;
    }

    public int getColor() {
        return color;
    }

    public int  getState(){
        return  mState;
    }
    public int getStyle() {
        return mStyle;
    }

    public boolean isShowDetail() {
        return showDetail;
    }


   public void setCount(int count) {
        this.count = count;
    }

    public boolean isRestored() {
        return mRestored;
    }


    public void setIndex(int index) {
        this.index = index;
    }


    public void setFolderIds(ArrayList<Long> folderIds) {
        this.folderIds = folderIds;
    }

    public void setNoteIds(ArrayList<Long> noteIds) {
        this.noteIds = noteIds;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
    public void setColor(int color) {
        this.color = color;
    }


    public void setState(int state) {
        this.mState = state;
    }
    public void setStyle(int style) {
        this.mStyle = style;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Replaces the list reference, so later changes the caller makes to the passed list change
     * this Param's selection as well.
     */
    public void setmSelectedNotesIds(CopyOnWriteArrayList<Long> selectedIds) {
        this.selectedNoteIds = selectedIds;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }





    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // With a null Parcel the method writes nothing and returns.
        if (out != null){

            out.writeInt(mState);
            out.writeInt(sortMode);
            out.writeInt(mStyle);
            // Booleans are written as 1 or 0 to match the reader, which compares against 1.
            out.writeInt(enabled ? 1 : 0);
            out.writeInt(checked ? 1 : 0);
            out.writeString(keyword);

            // The boxed Long values are unboxed into a primitive array because writeLongArray
            // takes long[]. For example, a selection of ids 5 and 9 gives size 2 and then the
            // array {5, 9}.
            int size = selectedNoteIds.size();
            long[] selArray = new long[size];

            for(int i = 0 ; i < size ; i++){

                selArray[i] = selectedNoteIds.get(i);

            }

            // The explicit size lets the constructor allocate an array of the right length before
            // calling readLongArray. That call fills an array supplied by the caller and fails
            // when the array's length differs from the written one.
            out.writeInt(size);

            out.writeLongArray(selArray);

            // From here on, the order must match the constructor exactly: position, restored,
            // multiSelect, index, title, count, color, categoryId, locked, showDetail.
            out.writeInt(position);
            out.writeInt(mRestored ? 1 : 0);
            out.writeInt(multiSelect ? 1 : 0);
            out.writeInt(index);
            out.writeString(mTitle);
            out.writeInt(count);
            out.writeInt(color);
            out.writeLong(categoryId);
            out.writeInt(locked ? 1 : 0);
            out.writeInt(showDetail ? 1 : 0);
        }
    }

    public void setRestored(boolean b) {
        mRestored = b;
    }



    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }
    public void setAutoSave(boolean autoSave) {
           this.autoSave = autoSave;
    }

    /**
     * Android looks up this static CREATOR field to rebuild Param instances from a Parcel.
     */
    public static final Creator<Param> CREATOR = new ParamCreator();

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; with a null Parcel every
     * field keeps its initializer value.
     */
    public Param(Parcel p){

        if (p != null){
            mState = p.readInt();
            sortMode = p.readInt();
            mStyle = p.readInt();
            // Only the value 1 maps to true, matching the 1/0 encoding on the write side.
            enabled = p.readInt() == 1;
            checked = p.readInt() == 1;
            keyword =  p .readString();
            int size = p.readInt();
            long[] selIdsArray = new long[size];
            p.readLongArray(selIdsArray);

            // Clearing first makes the selection exactly the parceled ids, in their written order.
            selectedNoteIds.clear();
            for(int i = 0 ; i < selIdsArray.length ; i++){
                selectedNoteIds.add(selIdsArray[i]);
            }

            position = p.readInt();
            mRestored = p.readInt() == 1;
            multiSelect = p.readInt() == 1;
            index = p.readInt();
            mTitle = p.readString();
            count = p.readInt();
            color = p.readInt();
            categoryId = p.readLong();
            locked = p.readInt() == 1;
            showDetail = p.readInt() == 1;

        }
    }

}
