/*
 * Holds the columns that stored records share (id, name, type, creation time and last-update time)
 * and turns them into ContentValues for a database write. The two static factories build two fixed
 * rows: favorites with id 2 and type 1, and the default note entry with id 1 and type 0. Each row
 * gets the current time for both times and a newly generated uuid. toContentValues leaves the id
 * out, so callers that need a fixed primary key add "_id" themselves, as both factories do.
 */
package com.hihonor.notepad.db.data;

import android.content.ContentValues;
import android.content.Context;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;

/**
 * Base DataSource
 *
 */
public class BaseRecord {
    /**
     * Row id; toContentValues never writes it.
     */
    private long id;

    private long lastModifiedTime;

    private long createdTime;

    private String name;

    private int type;

    public BaseRecord() {
        super();
    }

    /**
     * Constructor
     *
     * @param mid         mid
     * @param modifiedtim modifiedtim
     * @param create      create
     * @param mname       mname
     * @param mtype       mtype
     */
    public BaseRecord(long mid, long modifiedtim, long create, String mname, int mtype) {
        super();
        this.id = mid;
        this.lastModifiedTime = modifiedtim;
        this.createdTime = create;
        this.name = mname;
        this.type = mtype;
    }

    /**
     * CreateMyFavoritesValues
     *
     * @param context context
     * @return ContentValues
     */
    public static ContentValues createMyFavoritesValues(Context context) {
        // With no Context the localized name can't be loaded, so null is returned instead of a
        // row.
        if (context == null) {
            return null;
        }
        // One clock reading feeds both times, so a new row starts with equal create and update
        // times.
        long favoritesTime = System.currentTimeMillis();
        BaseRecord favorites =
                new BaseRecord(2L, favoritesTime,
                        favoritesTime,
                        context.getString(R.string.OverFlowMenu_NoteList_MyFavorites),
                        1);
        ContentValues values = favorites.toContentValues();
        // Added here because toContentValues omits the id; this pins the favorites row to _id 2.
        values.put("_id", favorites.getId());
        values.put("uuid", NotesUtils.generateNoteUuid());
        return values;
    }

    /**
     * CreateDefaultNoteValues
     *
     * @param context context
     * @return ContentValues
     */
    public static ContentValues createDefaultNoteValues(Context context) {
        if (context == null) {
            return null;
        }
        long noteTime = System.currentTimeMillis();
        BaseRecord notetag =
                new BaseRecord(1L, noteTime, noteTime,
                        context.getString(R.string.tab_note), 0);
        ContentValues values = notetag.toContentValues();
        // Pins the default note row to _id 1, next to a new uuid from the same generator.
        values.put("_id", notetag.getId());
        values.put("uuid", NotesUtils.generateNoteUuid());
        return values;
    }

    /**
     * toContentValues
     *
     * @return ContentValues
     */
    public ContentValues toContentValues() {
        // Writes four columns: name, create_time, last_update_time and type. TagData adds its own
        // keys on top of this map.
        ContentValues values = new ContentValues();
        values.put("name", this.name);
        values.put("create_time", this.createdTime);
        values.put("last_update_time", this.lastModifiedTime);
        values.put("type", this.type);

        return values;
    }

    public String getName() {
        return name;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getId() {
        return id;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public int getType() {
        return type;
    }

    /**
     * Set Created Time
     *
     * @param time time
     */
    public final void setCreatedTime(long time) {
        this.createdTime = time;
    }

    /**
     * Despite the parameter name, this stores the record id.
     */
    public void setId(long time) {
        this.id = time;
    }

    /**
     * Set Last Modified Time
     *
     * @param time time
     */
    public final void setLastModifiedTime(long time) {
        this.lastModifiedTime = time;
    }

    /**
     * Set Type
     *
     * @param type type
     */
    public final void setType(int type) {
        this.type = type;
    }

    /**
     * return to String
     *
     * @return String
     */
    @Override
    public String toString() {
        // Type is not part of this text.
        StringBuffer buffer = new StringBuffer();
        buffer.append("mid: ").append(id).append(" createtime ").append(createdTime).append(
                " modifiedTime ").append(lastModifiedTime).append(" name ").append(name);
        return buffer.toString();
    }

    /**
     * set Name
     *
     * @param name name
     */
    public final void setName(String name) {
        this.name = name;
    }
}
