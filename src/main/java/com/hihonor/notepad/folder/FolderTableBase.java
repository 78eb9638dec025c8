package com.hihonor.notepad.folder;

/**
 * notes or tasks table base class, define common public column names in notes or tasks tables
 */
public class FolderTableBase {
    /**
     * The column name for primary key
     */
    public static final String COLUMN_NAME_ID = "_id";

    /**
     * The column name for collectionId
     */
    public static final String COLUMN_NAME_ASSOCIATION_COLLECTION_ID = "collectionId";

    /**
     * The column name for tag id
     */
    public static final String COLUMN_NAME_ASSOCIATION_TAG_UUID = "tag_id";

    /**
     * The column name for Category
     */
    public static final String COLUMN_NAME_CATEGORY = "category";

    /**
     * The column name for Type
     */
    public static final String COLUMN_NAME_TYPE = "type";

    /**
     * The column name for Last Modify Time
     */
    public static final String COLUMN_NAME_MODIFY_TIME = "modified";

    /**
     * The column name for Data1
     */
    public static final String COLUMN_NAME_DATA1 = "data1";

    /**
     * The column name for Data2
     */
    public static final String COLUMN_NAME_DATA2 = "data2";

    /**
     * The column name for Data3
     */
    public static final String COLUMN_NAME_DATA3 = "data3";

    /**
     * The column name for Data4
     */
    public static final String COLUMN_NAME_DATA4 = "data4";

    /**
     * The column name for Data5
     */
    public static final String COLUMN_NAME_DATA5 = "data5";

    /**
     * The column name for Data6
     */
    public static final String COLUMN_NAME_DATA6 = "data6";

    /**
     * The column name for Data7
     */
    public static final String COLUMN_NAME_DATA7 = "data7";

    /**
     * The column name for Data8
     */
    public static final String COLUMN_NAME_DATA8 = "data8";

    /**
     * The column name for Data9
     */
    public static final String COLUMN_NAME_DATA9 = "data9";

    /**
     * The column name for Data10
     */
    public static final String COLUMN_NAME_DATA10 = "data10";

    /**
     * The column name for Dirty
     */
    public static final String COLUMN_NAME_DIRTY = "dirty";

    /**
     * The column name for Delete Status
     */
    public static final String COLUMN_NAME_DELETE_STATUS = "delete_flag";

    /**
     * Column type fragments for building CREATE TABLE text; each ends in a comma, so the last
     * column definition needs its trailing comma removed or a closing clause added.
     */
    public static final String INTEGER = " INTEGER,";

    public static final String TEXT = " TEXT,";

    /**
     * Appended after a column name, for example "dirty" + INTEGER_DEFAULT_ONE gives "dirty INTEGER
     * DEFAULT 1,".
     */
    public static final String INTEGER_DEFAULT_ZERO = " INTEGER DEFAULT 0,";

    public static final String INTEGER_DEFAULT_ONE = " INTEGER DEFAULT 1,";

}
