/*
 * Data record for one positioned element on a page: its type, origin, size, rotation, content,
 * searchable text, owning page and parent, timestamps and generic data. CREATE_TABLE gives the
 * matching element table. equals and hashCode treat two elements as the same when their uuids
 * match.
 */
package com.hihonor.notes.db.entity;

import java.util.Objects;

/**
 * EntityElement
 *
 */
public class EntityElement {
    /**
     * Geometry columns are REAL NOT NULL and match the float fields. This table's time column is
     * modified_time, paired with modifiedTime, not modify_time as in other tables.
     */
    public static final String CREATE_TABLE = "CREATE TABLE if not exists "
            + "'element' ("
            + "'uuid' TEXT NOT NULL,"
            + "'type' INTEGER NOT NULL,"
            + "'originx' REAL NOT NULL,"
            + "'originy' REAL NOT NULL,"
            + "'width' REAL NOT NULL,"
            + "'height' REAL NOT NULL,"
            + "'rotation_angle' REAL NOT NULL,"
            + "'content' TEXT,"
            + "'search_content' TEXT,"
            + "'page_uuid' TEXT,"
            + "'parent_uuid' TEXT,"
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

    public float originX;

    public float originY;

    public float width;

    public float height;

    public float rotationAngle;

    public String content;

    public String searchContent;

    public String pageUuid;

    public String parentUuid;

    public long createTime;

    public long modifiedTime;

    public int dirty;

    /**
     * Among the data fields, only data1 is transient, so serialization skips it while data2 to
     * data10 are written.
     */
    public transient String data1;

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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EntityElement that = (EntityElement) o;
        // The uuid alone is the identity, so sets and maps keep one entry per uuid even when
        // geometry or content differ. Two null uuids compare equal.
        return Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        // Built from the same single field as equals.
        return Objects.hash(uuid);
    }

    @Override
    public String toString() {
        // Prints every field for logs, the transient data1 included.
        return "EntityPage{"
                + ", uuid='" + uuid + '\''
                + ", type=" + type + '\''
                + ", originX='" + originX + '\''
                + ", originY='" + originY + '\''
                + ", width='" + width + '\''
                + ", height='" + height + '\''
                + ", rotationAngle='" + rotationAngle + '\''
                + ", content=" + content
                + ", searchContent=" + searchContent
                + ", pageUuid=" + pageUuid
                + ", parentUuid=" + parentUuid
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
