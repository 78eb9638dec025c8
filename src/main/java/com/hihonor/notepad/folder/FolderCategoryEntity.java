/*
 * Represents one row of the folders_category table. The no-arg constructor builds a new folder
 * with a generated uuid. The Cursor constructor loads a stored row by column position.
 * toContentValues turns an entity back into values for an insert. FolderDataHelper.createNewFolder
 * uses it, first filling in a uuid when empty and the current time when the timestamp is not 13
 * digits.
 */
package com.hihonor.notepad.folder;

import android.content.ContentValues;
import android.database.Cursor;

import com.hihonor.baselib.util.NotesUtils;

public class FolderCategoryEntity {
    private int mId;
    private String mUuid;
    private String mName;
    /**
     * Field initializers apply to both constructors. The no-arg constructor then sets source and
     * category to 2, while the Cursor constructor overwrites them from the row.
     */
    private int mSource = 0;
    private int mCategory = 0;
    private String mType;
    private int mDirty = 1;
    private int mDeleteFlag = 0;
    /**
     * Stays 0 until set, and 0 is not 13 digits, so createNewFolder replaces it with the current
     * time.
     */
    private long mLastModified;
    /**
     * Only data1 to data5 are loaded from a cursor, and toContentValues writes none of data1 to
     * data10. Values set here are not stored by an insert built from this entity.
     */
    private String mData1;
    private String mData2;
    private String mData3;
    private String mData4;
    private String mData5;
    private String mData6;
    private String mData7;
    private String mData8;
    private String mData9;
    private String mData10;

    /**
     * Each call generates a new uuid. mId and mLastModified stay 0 and name stays null, so a name
     * must be set before createNewFolder accepts the entity.
     */
    public FolderCategoryEntity() {
        this.mUuid = NotesUtils.generateNoteUuid();
        this.mSource = 2;
        this.mCategory = 2;
        this.mDirty = 1;
        this.mDeleteFlag = 0;
    }

    public int getCategory() {
        return mCategory;
    }

    public String getData1() {
        return mData1;
    }

    public String getData10() {
        return mData10;
    }

    public String getData2() {
        return mData2;
    }

    public String getData3() {
        return mData3;
    }

    public String getData4() {
        return mData4;
    }

    public String getData5() {
        return mData5;
    }

    public String getData6() {
        return mData6;
    }

    public String getData7() {
        return mData7;
    }

    public String getData8() {
        return mData8;
    }

    public String getData9() {
        return mData9;
    }

    public int getDeleteFlag() {
        return mDeleteFlag;
    }

    public int getDirty() {
        return mDirty;
    }

    public int getId() {
        return mId;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public String getName() {
        return mName;
    }

    public int getSource() {
        return mSource;
    }

    public String getType() {
        return mType;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setCategory(int category) {
        this.mCategory = category;
    }

    public void setData1(String data1) {
        this.mData1 = data1;
    }

    public void setData10(String data10) {
        this.mData10 = data10;
    }

    public void setData2(String data2) {
        this.mData2 = data2;
    }

    public void setData3(String data3) {
        this.mData3 = data3;
    }

    public void setData4(String data4) {
        this.mData4 = data4;
    }

    public void setData5(String data5) {
        this.mData5 = data5;
    }

    public void setData6(String data6) {
        this.mData6 = data6;
    }

    public void setData7(String data7) {
        this.mData7 = data7;
    }

    public void setData8(String data8) {
        this.mData8 = data8;
    }

    public void setData9(String data9) {
        this.mData9 = data9;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.mDeleteFlag = deleteFlag;
    }

    public void setDirty(int dirty) {
        this.mDirty = dirty;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setLastModified(long lastModified) {
        this.mLastModified = lastModified;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setSource(int source) {
        this.mSource = source;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    /**
     * Writes eight columns whose names match the CREATE statement in FolderCategoryTable. _id is
     * left out so SQLite assigns it. Null name and type are stored as NULL.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FolderCategoryTable.COLUMN_NAME_FOLDER_UUID, mUuid);
        contentValues.put(FolderCategoryTable.COLUMN_NAME_FOLDER_NAME, mName);
        contentValues.put(FolderCategoryTable.COLUMN_NAME_FOLDER_SRC, mSource);
        contentValues.put("category", mCategory);
        contentValues.put("type", mType);
        contentValues.put("dirty", mDirty);
        contentValues.put("delete_flag", mDeleteFlag);
        // Stored under modified, the column the cursor constructor reads back into mLastModified.
        contentValues.put("modified", mLastModified);

        return contentValues;
    }

    /**
     * Columns are read by position, not by name, so the cursor's projection must follow the
     * positions EmunIndex supplies, and the cursor must already be on a row. A null cursor skips
     * the no-arg setup, leaving mUuid null, mSource and mCategory 0, mDirty 1 and mDeleteFlag 0.
     */
    public FolderCategoryEntity(Cursor cursor) {
        if (cursor != null) {
            mId = cursor.getInt(EmunIndex.ZERO.getValue());
            mUuid = cursor.getString(EmunIndex.ONE.getValue());
            mName = cursor.getString(EmunIndex.TWO.getValue());
            mSource = cursor.getInt(EmunIndex.THREE.getValue());
            mCategory = cursor.getInt(EmunIndex.FOUR.getValue());
            mType = cursor.getString(EmunIndex.FIVE.getValue());
            mDirty = cursor.getInt(EmunIndex.SIX.getValue());
            mDeleteFlag = cursor.getInt(EmunIndex.SEVEN.getValue());
            mLastModified = cursor.getLong(EmunIndex.EIGHT.getValue());
            mData1 = cursor.getString(EmunIndex.NINE.getValue());
            mData2 = cursor.getString(EmunIndex.TEN.getValue());
            mData3 = cursor.getString(EmunIndex.ELEVEN.getValue());
            mData4 = cursor.getString(EmunIndex.TWELVE.getValue());
            mData5 = cursor.getString(EmunIndex.THIRTEEN.getValue());
        }
    }
}
