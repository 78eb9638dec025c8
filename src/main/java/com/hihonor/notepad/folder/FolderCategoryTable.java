/*
 * Constants for the folders_category table. They cover the table name, the column names that
 * FolderCategoryEntity.toContentValues uses for uuid, name and source, fixed uuids and names for a
 * default notes folder and a default to-do folder, and the table's CREATE statement. The statement
 * uses IF NOT EXISTS, so running it on a database that already has the table leaves that table
 * unchanged.
 */
package com.hihonor.notepad.folder;

public class FolderCategoryTable extends FolderTableBase {
    /**
     * Private so the class serves only as a holder of static constants and is never instantiated.
     */
    private FolderCategoryTable() {
    }

    /**
     * 文件夹数据表名称
     */
    public static final String FOLDER_CATEGORY_TABLE_NAME = "folders_category";

    /**
     * 便签文件夹名称
     */
    public static final String COLUMN_NAME_FOLDER_NAME = "name";

    /**
     * 便签文件夹uuid
     */
    public static final String COLUMN_NAME_FOLDER_UUID = "uuid";

    /**
     * 便签文件夹来源
     */
    public static final String COLUMN_NAME_FOLDER_SRC = "source";

    /**
     * 默认便签文件夹uuid
     */
    public static final String DEFAULT_FOLDER_NOTE_UUID = "5546611e$451b$4836$9100$171972052566";

    /**
     * 默认便签文件夹名称
     */
    public static final String DEFAULT_FOLDER_NOTE_NAME = "sys-def-My_notes";

    /**
     * 默认任务文件夹uuid
     */
    public static final String DEFAULT_FOLDER_TASK_UUID = "5546611e$451b$4836$9100$171972052567";

    /**
     * 默认任务文件夹名称
     */
    public static final String DEFAULT_FOLDER_TASK_NAME = "sys-def-My_todos";

    /** 创建便签文件夹表语句 */
    public static final String SQL_CREATE_FOLDER_CATEGORY_TABLE =
        "CREATE TABLE IF NOT EXISTS folders_category (_id INTEGER PRIMARY KEY,uuid TEXT,name TEXT,"
            + "source INTEGER DEFAULT 0,category INTEGER DEFAULT 0,type TEXT,dirty INTEGER DEFAULT 1,"
            + "delete_flag INTEGER DEFAULT 0,modified INTEGER,data1 TEXT,data2 TEXT,data3 TEXT,"
            + "data4 TEXT,data5 TEXT,data6 TEXT,data7 TEXT,data8 TEXT,data9 TEXT,data10 TEXT);";
}
