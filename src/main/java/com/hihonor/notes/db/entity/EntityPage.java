/*
 * Page record of a note, together with the SQL that creates its 'page' table. Fields hold one
 * page's columns. Equality and hashing use only uuid, so two pages with the same uuid count as
 * equal however much their other fields differ. toString prints every field for logging.
 */
package com.hihonor.notes.db.entity;

import java.util.Objects;

public class EntityPage {
    /**
     * Public constant uuid value for use by other code; this class never reads it.
     */
    public static final String DEFAULT_PAGE_UUID = "start";
    /**
     * Creates the table only if it is absent, keyed by uuid. Columns marked NOT NULL (type,
     * import_file_type, import_file_page, bookmark, create_time, modified_time, dirty) reject
     * inserts that omit them. An existing table is kept as it is, so this statement never adds
     * columns to it.
     */
    public static final String CREATE_TABLE =
        "CREATE TABLE if not exists 'page' (" + "'uuid' TEXT NOT NULL,"
            + "'type' INTEGER NOT NULL,"
            + "'last_page_uuid' TEXT,"
            + "'datafile_uuid' TEXT, "
            + "'note_uuid' TEXT,"
            + "'background_uuid' TEXT,"
            + "'import_file_type' INTEGER NOT NULL,"
            + "'import_file_uuid' TEXT,"
            + "'import_file_page' INTEGER NOT NULL,"
            + "'bookmark' INTEGER NOT NULL,"
            + "'outline' TEXT,"
            + "'create_time' INTEGER NOT NULL,"
            + "'modified_time' INTEGER NOT NULL,"
            + "'dirty' INTEGER NOT NULL,"
            + "'data1' TEXT,"
            + "'data2' TEXT,"
            + "'data3' TEXT,"
            + "'data4' TEXT,"
            + "'data5' TEXT,"
            + "'data6' TEXT,"
            + "'data7' TEXT,"
            + "'data8' TEXT,"
            + "'data9' TEXT,"
            + "'data10' TEXT,"
            + "PRIMARY KEY ('uuid'))";
    public String uuid;
    public int type;
    public String lastPageId;
    public String dataFileUuid;
    public String backgroundUuid;
    public int importFileType;
    public String importFileUuid;
    public int importFilePage;
    public int bookmark;
    public String outline;
    public String noteUuid;
    public long createTime;
    public long modifiedTime;
    public int dirty;
    public String data1;
    public String data2;
    public String data3;
    public String data4;
    public String data5;
    public String data6;
    public String data7;
    public String data8;
    public String data9;
    public String data10;

    /**
     * Compares uuid alone. The receiver's uuid must be non-null, since calling uuid.equals on a
     * null uuid throws NullPointerException, so set uuid before comparing pages or putting them in
     * sets.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EntityPage that = (EntityPage) obj;
        return uuid.equals(that.uuid);
    }

    /**
     * Objects.hash over uuid alone keeps hashCode consistent with equals, and a null uuid hashes
     * without error.
     */
    @Override
    public int hashCode() {
        return Objects.hash(uuid);
    }

    @Override
    public String toString() {
        return "EntityPage{"
            + ", uuid='" + uuid + '\''
            + ", type=" + type
            + ", lastPageId='" + lastPageId + '\''
            + ", dataFileUuid='" + dataFileUuid + '\''
            + ", backgroundUuid='" + backgroundUuid + '\''
            + ", importFileType=" + importFileType
            + ", importFileUuid='" + importFileUuid + '\''
            + ", importFilePage=" + importFilePage + '\''
            + ", bookmark=" + bookmark + '\''
            + ", outline=" + outline + '\''
            + ", noteUuid='" + noteUuid + '\''
            + ", createTime=" + createTime + '\''
            + ", modifiedTime=" + modifiedTime + '\''
            + ", dirty=" + dirty + '\''
            + ", data1=" + data1 + '\''
            + ", data2=" + data2 + '\''
            + ", data3=" + data3 + '\''
            + ", data4=" + data4 + '\''
            + ", data5=" + data5 + '\''
            + ", data6=" + data6 + '\''
            + ", data7=" + data7 + '\''
            + ", data8=" + data8 + '\''
            + ", data9=" + data9 + '\''
            + ", data10=" + data10 + '\''
            + '}';
    }
}
