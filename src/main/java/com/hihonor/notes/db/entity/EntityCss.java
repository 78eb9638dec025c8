/*
 * Data record for a stored style sheet with a version, content, timestamps and generic data
 * fields, plus SQL that drops and recreates the css table.
 */
package com.hihonor.notes.db.entity;

/**
 * EntityCss
 *
 */
public class EntityCss {

    /**
     * sql string
     */
    public static final String DROP_TABLE = "DROP TABLE if exists 'css'";

    /**
     * sql string
     */
    public static final String CREATE_TABLE = "CREATE TABLE 'css' ("
            + "'_id' INTEGER NOT NULL, "
            + "'uuid' TEXT NOT NULL,"
            + "'guid' TEXT, "
            + "'css_ver' INTEGER NOT NULL, "
            + "'css_content' TEXT,"
            + "'create_time' INTEGER NOT NULL, "
            + "'modify_time' INTEGER NOT NULL,"
            + "'dirty' INTEGER NOT NULL,"
            + "'data1' TEXT,"
            + "'data2' TEXT, "
            + "'data3' TEXT,"
            + "'data4' TEXT, "
            + "'data5' TEXT,"
            + "'data6' TEXT,"
            + "'data7' TEXT,"
            + "'data8' TEXT, "
            + "PRIMARY KEY ('_id'))";

    public long createTime;

    public long modifyTime;

    public String cssContent;

    public String uuid;

    public String guid;

    public int cssVer;

    /**
     * Maps to the _id primary key but is transient, so serialized output leaves it out.
     */
    public transient int id;

    public transient int dirty;

    public String data1;

    public String data2;

    public String data3;

    public String data4;

    public String data5;

    public String data6;

    public String data7;

    public String data8;

    public EntityCss() {
        // Content starts as an empty string, so a new record holds "" rather than null until
        // assigned.
        cssContent = "";
    }
}
