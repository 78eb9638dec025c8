/*
 * Integer view-type codes for view holders. Every value is distinct: each number from 0 to 21 is
 * used exactly once, plus -1, so a new type needs an unused number such as 22.
 */
package com.hihonor.notes.list;

/**
 * View type constants for view holders.
 */
public class NotesRecyclerConstant {

    public static final int LIST_HEAD_TYPE = 0;
    public static final int ITEM_TYPE_CLOUD_TIPS = 6;
    
    public static final int ITEM_TYPE_SEARCH_RESULT_HEAD = 12;
    public static final int ITEM_TYPE_MAGIC_SEARCH_RESULT_HEAD = 13;
    public static final int CARD_TYPE = 14;
    public static final int ITEM_TYPE_NOTE_GRID = 15;
    public static final int ITEM_TYPE_NOTE_BIG_GRID = 16;
    public static final int ITEM_TYPE_FOOTER = 17;
    public static final int ITEM_TYPE_NOTE_SIMPLE_LIST = 18;
    public static final int ITEM_TYPE_NOTE_MULTIPLE_LIST = 19;
    public static final int ITEM_TYPE_NOTE = 20;
    public static final int CARD_TYPE_HEAD = 21;


    public static final int GRID_MODE_FOLDER_CONTAINER = 9;
    public static final int TYPE_FOLDER_DIVIDER = 7;
    public static final int TYPE_NOTE_DIVIDER = 8;
    public static final int TYPE_FOLDER_GRID = 10;
    public static final int TYPE_FOLDER_LIST = 11;

    public static final int ITEM_TYPE_OFFLINE_COLLECT = 2;
    /**
     * Negative, so it cannot match any real type in the 0 to 21 range.
     */
    public static final int ITEM_TYPE_UNKNOWN = -1;

    public static final int TYPE_OLD_FORMAT = 3;
    public static final int TYPE_OLD_NOTES_LIST_ALL_CONVERT = 4;
    public static final int ITEM_TYPE_QUICK_NOTE_SETTINGS_TIPS = 5;

    public static final int ITEM_TYPE_OFFLINE_COLLECT_TIPS = 1;
}
