/*
 * Models one attachment record of a note as a mutable bean that can be filled from a database
 * cursor, copied from another AttachmentNoteable through syncFrom, written to a Parcel and mapped
 * to JSON through Gson. The cursor reader and the Parcel writer each depend on a fixed position
 * order. A change to a column or field therefore has to be made both in the query and in
 * loadFromCursor, or both in writeToParcel and in any code that reads its output. The nested
 * CharSequenceDeserializer lets Gson fill the CharSequence-typed note UUID from a plain JSON
 * string.
 */
package com.hihonor.notepad.db.data;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Parcel;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.hihonor.baselib.util.NotesUtils;

import java.lang.reflect.Type;

/**
 * Attachment note data class.
 *
 */
@SuppressLint("ParcelCreator")
public class AttachmentNoteData implements AttachmentNoteable {
    // Local database id.
    private long id = -1L;

    /**
     * Gson maps this field to the JSON key note_uuid, while fields without SerializedName use
     * their own names as keys. Because it is typed as CharSequence, Gson needs a deserializer such
     * as the nested CharSequenceDeserializer to build it from JSON.
     */
    @SerializedName("note_uuid")
    private CharSequence noteUuid;

    private String unstructUuid;

    private int type;

    // Logical deletion: 1: Deleted, 0: Not deleted
    @SerializedName("is_delete")
    private boolean deleted;

    // Last modified time
    private long lastModifiedTime;

    // Creation time
    private long createdTime;

    @SerializedName("dirty")
    private boolean dirty;

    private String guid;

    private String unstructData;

    // File path
    private String filePath;

    // File name
    private String fileName;

    /**
     * Returns 0 because writeToParcel writes no file descriptors, only longs, ints and strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order: id, note UUID, type, deleted flag, modified time,
     * created time, dirty flag, guid, unstruct UUID, file path, file name, then data1 to data10. A
     * reader must take them back in the same order and with the same types. The note UUID must be
     * set before this is called, since toString is called on it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeString(noteUuid.toString());
        parcel.writeInt(type);
        // Booleans go out as ints, so a deleted record writes 1 and a live one writes 0.
        parcel.writeInt(deleted ? 1 : 0);
        parcel.writeLong(lastModifiedTime);
        parcel.writeLong(createdTime);
        parcel.writeInt(dirty ? 1 : 0);
        parcel.writeString(guid);
        parcel.writeString(unstructUuid);
        parcel.writeString(filePath);
        parcel.writeString(fileName);
        parcel.writeString(data1);
        parcel.writeString(data2);
        parcel.writeString(data3);
        parcel.writeString(data4);
        parcel.writeString(data5);
        parcel.writeString(data6);
        parcel.writeString(data7);
        parcel.writeString(data8);
        parcel.writeString(data9);
        parcel.writeString(data10);
    }

    /**
     * Generic string slots data1 to data10 that come from cursor columns 13 to 22 in
     * loadFromCursor and are written to the Parcel in that same order; this class gives them no
     * fixed meaning.
     */
    private String data1;

    private String data2;

    private String data3;

    private String data4;


    private String data5;


    private String data6;


    private String data7;


    private String data8;


    private String data9;


    private String data10;

    /**
     * Gson key attachment_uuid. The no-argument constructor fills it from
     * NotesUtils.generateNoteUuid(), the index constructor leaves it null, and the cursor
     * constructor takes it from column 12.
     */
    @SerializedName("attachment_uuid")
    private String attachmentUuid;

    /**
     * AttachmentNoteData.
     */
    public AttachmentNoteData() {
        this.id = -1;

        this.attachmentUuid = NotesUtils.generateNoteUuid();
    }

    /**
     * AttachmentNoteData.
     *
     * @param index 索引
     */
    public AttachmentNoteData(long index) {
        // Sets only the id, so every other field keeps its Java default, including a null
        // attachment UUID and a null note UUID.
        this.id = index;
    }

    /**
     * AttachmentNoteData.
     *
     * @param cursor 游标
     */
    public AttachmentNoteData(Cursor cursor) {
        // The cursor must already be positioned on the row to read, because every getter call in
        // loadFromCursor reads the current row.
        loadFromCursor(cursor, true);
    }

    /**
     * Maps columns by position, not by name: 0 id, 1 note UUID, 2 type, 3 deleted, 4 modified
     * time, 5 created time, 6 dirty, 7 guid, 8 unstruct data, 9 unstruct UUID, 10 file path, 11
     * file name, 12 attachment UUID, 13 to 22 data1 to data10. A projection in any other order
     * loads values into the wrong fields without an error.
     */
    private void loadFromCursor(Cursor cursor, boolean hasNoteFolderID) {
        setId(cursor.getLong(0));
        setNoteUuid(cursor.getString(1));
        setAttachmentUuid(cursor.getString(12));
        setType(cursor.getInt(2));
        // An integer column becomes a flag by comparing it with zero, so 0 gives false and any
        // other value, such as 1 or 2, gives true; the dirty column at 6 is read the same way.
        setDeleted(cursor.getInt(3) != 0);
        setLastModifiedTime(cursor.getLong(4));
        setCreatedTime(cursor.getLong(5));
        setDirty(cursor.getInt(6) != 0);
        setGuid(cursor.getString(7));
        setUnstructData(cursor.getString(8));
        setUnstructUuid(cursor.getString(9));
        setFilePath(cursor.getString(10));
        setFileName(cursor.getString(11));
        setAttachmentUuid(cursor.getString(12));
        setData1(cursor.getString(13));
        setData2(cursor.getString(14));
        setData3(cursor.getString(15));
        setData4(cursor.getString(16));
        setData5(cursor.getString(17));
        setData6(cursor.getString(18));
        setData7(cursor.getString(19));
        setData8(cursor.getString(20));
        setData9(cursor.getString(21));
        setData10(cursor.getString(22));
    }

    @Override
    public String getAttachmentUuid() {
        return this.attachmentUuid;
    }

    @Override
    public void setAttachmentUuid(String attachmentUuid) {
        this.attachmentUuid = attachmentUuid;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public CharSequence getNoteUuid() {
        return noteUuid;
    }

    @Override
    public long getCreatedTime() {
        return createdTime;
    }

    @Override
    public String getData1() {
        return this.data1;
    }

    @Override
    public String getData10() {
        return this.data10;
    }

    @Override
    public String getData2() {
        return this.data2;
    }

    @Override
    public String getData3() {
        return this.data3;
    }

    @Override
    public String getData4() {
        return this.data4;
    }

    @Override
    public String getData5() {
        return this.data5;
    }

    @Override
    public String getData6() {
        return this.data6;
    }

    @Override
    public String getData7() {
        return this.data7;
    }

    @Override
    public String getData8() {
        return this.data8;
    }

    @Override
    public String getData9() {
        return this.data9;
    }

    @Override
    public String getFilePath() {
        return this.filePath;
    }

    @Override
    public String getGuid() {
        return this.guid;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public long getLastModifiedTime() {
        return this.lastModifiedTime;
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public String getUnstructData() {
        return this.unstructData;
    }

    @Override
    public String getUnstructUuid() {
        return this.unstructUuid;
    }

    @Override
    public void setFileName(String name) {
        fileName = name;
    }

    @Override
    public boolean isDeleted() {
        return this.deleted;
    }

    @Override
    public void setNoteUuid(CharSequence noteUuid) {
        this.noteUuid = noteUuid;
    }

    @Override
    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    @Override
    public void setData1(String data1) {
        this.data1 = data1;
    }

    @Override
    public void setData10(String data10) {
        this.data10 = data10;
    }

    @Override
    public void setData2(String data2) {
        this.data2 = data2;
    }

    @Override
    public void setData3(String data3) {
        this.data3 = data3;
    }

    @Override
    public void setData4(String data4) {
        this.data4 = data4;
    }

    @Override
    public void setData5(String data5) {
        this.data5 = data5;
    }

    @Override
    public void setData6(String data6) {
        this.data6 = data6;
    }

    @Override
    public void setData7(String data7) {
        this.data7 = data7;
    }

    @Override
    public void setData8(String data8) {
        this.data8 = data8;
    }

    @Override
    public void setData9(String data9) {
        this.data9 = data9;
    }

    @Override
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    public void setUnstructData(String unstructData) {
        this.unstructData = unstructData;
    }

    @Override
    public void setUnstructUuid(String unstructUuid) {
        this.unstructUuid = unstructUuid;
    }

    /**
     * Takes over the source's values through its getters, including its id and attachment UUID, so
     * afterwards this object stands for the same row as the source. A null source returns at once
     * and leaves every field as it was.
     */
    @Override
    public void syncFrom(AttachmentNoteable from) {
        if (from == null) {
            return;
        }
        setId(from.getId());
        setNoteUuid(from.getNoteUuid());
        setType(from.getType());
        setDeleted(from.isDeleted());
        setLastModifiedTime(from.getLastModifiedTime());
        setCreatedTime(from.getCreatedTime());
        setDirty(from.isDirty());
        setGuid(from.getGuid());
        setUnstructUuid(from.getUnstructUuid());

        setFilePath(from.getFilePath());
        setFileName(from.getFileName());
        setAttachmentUuid(from.getAttachmentUuid());
        setData1(from.getData1());
        setData2(from.getData2());
        setData3(from.getData3());
        setData4(from.getData4());
        setData5(from.getData5());
        setData6(from.getData6());
        setData7(from.getData7());
        setData8(from.getData8());
        setData9(from.getData9());
        setData10(from.getData10());
    }

    /**
     * CharSequenceDeserializer.
     */
    public static class CharSequenceDeserializer implements JsonDeserializer<CharSequence> {
        /**
         * Returns the element's string form through getAsString, so a JSON string such as "abc"
         * becomes the String abc; the type and context arguments are not consulted.
         */
        @Override
        public CharSequence deserialize(JsonElement jsonElement, Type type,
                                        JsonDeserializationContext jsonDeserializationContext) {
            return jsonElement.getAsString();
        }
    }
};
