/*
 * Data record for one history entry of a note, holding its title, creation time, content, PDF and
 * thumbnail uris, size, page, note type and generic data, with the SQL that creates the history
 * table.
 */
package com.hihonor.notes.db.entity;

/**
 * EntityHistory
 *
 */
public class EntityHistory {
    /**
     * Field names use the same snake_case as the columns, e.g. note_uuid and pdf_uri. uuid is the
     * primary key and is declared NOT NULL.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + "`history` (`uuid` TEXT PRIMARY KEY NOT NULL, "
            + "`note_uuid` TEXT, `title` TEXT, "
            + "`create_time` INTEGER NOT NULL, `content_uri` TEXT, "
            + "`size` INTEGER NOT NULL, "
            + "`page` INTEGER NOT NULL, `pdf_uri` TEXT, `thumbnail_uri` TEXT, "
            + "`note_type` INTEGER NOT NULL, "
            + "`data1` TEXT, `data2` TEXT, `data3` TEXT, "
            + "`data4` TEXT, `data5` TEXT, "
            + "`data6` TEXT, `data7` TEXT, "
            + "`data8` TEXT, `data9` TEXT, `data10` TEXT)";
    public String uuid;

    public String note_uuid;

    public String title;

    public long create_time;

    public String content_uri;

    /**
     * Stored in an INTEGER column, which SQLite holds in up to 64 bits, so a long fits.
     */
    public long size;

    public int page;

    public String pdf_uri;

    public String thumbnail_uri;

    public int note_type;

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

    @Override
    public String toString() {
        // Prints every field for logs.
        return "EntityHistory{"
                + "uuid='" + uuid + '\''
                + ", note_uuid='" + note_uuid + '\''
                + ", title='" + title + '\''
                + ", create_time=" + create_time
                + ", content_uri='" + content_uri + '\''
                + ", size=" + size
                + ", page=" + page
                + ", pdf_uri='" + pdf_uri + '\''
                + ", thumbnail_uri='" + thumbnail_uri + '\''
                + ", note_type=" + note_type
                + ", data1='" + data1 + '\''
                + ", data2='" + data2 + '\''
                + ", data3='" + data3 + '\''
                + ", data4='" + data4 + '\''
                + ", data5='" + data5 + '\''
                + ", data6='" + data6 + '\''
                + ", data7='" + data7 + '\''
                + ", data8='" + data8 + '\''
                + ", data9='" + data9 + '\''
                + ", data10='" + data10 + '\''
                + '}';
    }
}
