/*
 * Shared constants for the folder feature: the maximum folder nesting depth, fixed names and
 * identifiers for the preset note, task, tag and special-purpose folders, and two default folder
 * colours. Nested classes hold integer codes for group row types, folder-creation results and
 * folder menu entries. Nothing here has behaviour: callers compare against these values, so
 * changing one changes what every caller matches against.
 */
package com.hihonor.notes.folder;

public class FolderConst {
    /**
     * Upper bound on folder nesting depth. The creation result that goes with it is
     * RetCode.RET_MAX_LEVEL.
     */
    public static final int MAX_FOLDER_LEVEL = 5;
    public static final String DEFAULT_ACCOUNT_UUID = "default_account_uuid";
    public static String KEY_FOLD_GROUP_TYPE_ID = "KEY_FOLD_GROUP_TYPE_ID";
    /**
     * Preset folder names follow the default_* pattern. Several have a matching *_UUID constant,
     * such as DEFAULT_NOTE_TRAVEL_NAME with DEFAULT_NOTE_TRAVEL_UUID, but DEFAULT_NOTE_NAME and
     * the task names have none under the same prefix.
     */
    public static final String DEFAULT_NOTE_NAME = "default_mynote";
    public static final String DEFAULT_NOTE_WORK_NAME = "default_note_work";
    public static final String DEFAULT_NOTE_PERSONAL_NAME = "default_note_personal";
    public static final String DEFAULT_NOTE_LIFE_NAME = "default_note_life";
    public static final String DEFAULT_NOTE_TRAVEL_NAME = "default_note_travel";
    public static final String DEFAULT_NOTE_TRAVEL_UUID = "49c5f8ca$ee1b$4374$ac42$ea16de8817ea";
    public static final String DEFAULT_TASK_NAME = "default_unclassified";
    public static final String DEFAULT_TASK_WORK_NAME = "default_task_work";
    public static final String DEFAULT_TASK_PERSONAL_NAME = "default_task_personal";
    public static final String DEFAULT_TASK_SHOPPING_NAME = "default_task_shop";
    /**
     * Fixed identifiers, written in the same dollar-separated form as the other *_UUID constants
     * here.
     */
    public static final String DEFAULT_TAG_WORK_UUID = "a4009dae$a78d$4da5$96d8$81397e57ea53";
    public static final String DEFAULT_TAG_PERSONAL_UUID = "d91be1f5$933b$4638$b742$bd06c36ea684";
    public static final String DEFAULT_TAG_SHOPPING_UUID = "d6bb6e6b$a66f$446f$85a8$0e0d635d8052";
    /**
     * The only *_UUID constant here that is a plain word rather than a dollar-separated
     * identifier.
     */
    public static final String DEFAULT_PARENT_UUID = "presetFolder";
    /**
     * Names of the special-purpose preset folders. Each is paired with a *_UUID constant further
     * down.
     */
    public static final String DEFAULT_FOLDER_CARD_SCAN_NAME = "default_card_scan";
    public static final String DEFAULT_FOLDER_CALL_RECORD_NAME = "default_call_record";
    public static final String DEFAULT_FOLDER_VIDEO_RECORD_NAME = "default_video_record";
    public static final String DEFAULT_FOLDER_AI_MEMO_NAME = "default_ai_memo";
    public static final String DEFAULT_FOLDER_AI_MEMO_MEETING_NAME = "default_meeting_record";
    public static final String DEFAULT_FOLDER_AI_MEMO_STUDY_NAME = "default_study_record";
    public static final String DEFAULT_FOLDER_ANNOTATION_NAME = "default_annotation";
    public static final String DEFAULT_FOLDER_OFFLINE_COLLECT_NAME = "default_offline_collect";
    public static final String DEFAULT_FOLDER_GLOBAL_COLLECT_NAME = "default_global_collect";
    /**
     * Spellings such as Uncategary are part of the value itself. Altering one changes the string
     * every caller compares against.
     */
    public static final String DEFAULT_FOLDER_UNCATEGARY_NAME = "default_Uncategary";
    public static final String DEFAULT_FOLDER_GLOBAL_COLLECT_UUID = "6221fdbe$1410$47ff$b6cf$8e5c5d5237e0";
    public static final String DEFAULT_FOLDER_NOTE_UUID = "5546611e$451b$4836$9100$171972052566";
    public static final String DEFAULT_FOLDER_TASK_UUID = "5546611e$451b$4836$9100$171972052567";
    public static final String DEFAULT_FOLDER_ANNOTATION_UUID = "57543249$72fd$48b3$a511$047a67320a1b";
    public static final String DEFAULT_FOLDER_VIDEO_RECORD_UUID = "a927b026$cc01$45d9$adb9$ad1bd8ee138a";
    public static final String DEFAULT_FOLDER_CARD_SCAN_UUID = "794640dd$c097$4645$883f$dfa244a38dbe";
    public static final String DEFAULT_FOLDER_AI_MEMO_UUID = "47b5f938$7774$45bc$a2d6$4c4822c41e8d";
    public static final String DEFAULT_FOLDER_AI_MEMO_MEETING_UUID = "a3f9c7e1$8b4d$4f2a$9c3e$1d2b7f6a9e4c";
    public static final String DEFAULT_FOLDER_AI_MEMO_STUDY_UUID = "f7d2e8b4$3c9a$4e1f$b5d7$0a9c8e3f2b6d";
    public static final String DEFAULT_FOLDER_CALL_RECORD_UUID = "153c93f1$6489$459f$a617$3c68f55de220";
    public static final String DEFAULT_FOLDER_OFFLINE_COLLECT_UUID = "57673149$72fd$48b3$a511$047c9d320a1b";
    public static final String DEFAULT_FOLDER_UNCATEGARY_UUID = "eda801b5$0e24$4835$9288$cad0a537274a";
    public static final String DEFAULT_NOTE_PERSONAL_UUID = "3d2ec7d5$c4ae$40bd$a9e2$abe3de3f6b10";
    public static final String DEFAULT_NOTE_LIFE_UUID = "226342d6$bda0$4c9b$87db$aa068e0b9dab";
    public static final String DEFAULT_NOTE_EVENT_UUID = "c6cceb8a$438c$3c7c$82e6$90e7b96373e1";
    public static final String DEFAULT_NOTE_WORK_UUID = "18eb4e01$5bfd$42fd$8af5$3a6387aaa7f4";
    /**
     * Colours are strings in Android's #AARRGGBB form, where the first pair of hex digits is the
     * alpha.
     */
    public static final String DEFAULT_FOLDER_COLOR = "#9E000000";
    public static final String DEFAULT_FOLDER_YELLOW_COLOR = "#fff2b500";

    /**
     * 分组显示属性
     */
    public class GroupType {
        /**
         * Row type codes are sparse (1, 2, 6, 10, 12, 13, 15, 16, 17), so treat them as
         * identifiers, never as indexes or a contiguous range.
         */
        public static final int ITEM_TYPE_ALL = 1;
        public static final int ITEM_TYPE_TEXT = 2;
        public static final int ITEM_TYPE_HANDWRITE = 6;
        public static final int ITEM_TYPE_OLD = 10;
        public static final int ITEM_TYPE_DEL = 12;
        public static final int ITEM_TYPE_FAV = 13;
        public static final int ITEM_TYPE_LOCK = 15;
        public static final int ITEM_TYPE_CARD_CENTER = 16;
        public static final int ITEM_TYPE_VOICE_CENTER = 17;

        /**
         * Fixed slot indexes 0 to 3. They are kept separate from the type codes above.
         */
        public static final int POSITION_0 = 0;
        public static final int POSITION_1 = 1;
        public static final int POSITION_2 = 2;
        public static final int POSITION_3 = 3;

        /**
         * Folder and expand rows use 100 and 101, well above the other type codes, so the two sets
         * cannot overlap.
         */
        public static final int ITEM_TYPE_FOLDER = 100;
        public static final int ITEM_TYPE_EXPAND = 101;
    }

    /**
     * 新建文件夹返回码
     * conflict error RET_CONFICT_INVALID
     * max folder level  error RET_MAX_LEVEL
     * into uncategorized folder  INTO_UNCATEGORY
     */
    public class RetCode {
        /**
         * All four codes are negative and distinct from each other.
         */
        public static final int RET_CONFICT_INVALID = -1;
        public static final int RET_MAX_LEVEL = -2;
        public static final int INTO_UNCATEGORY = -3;
        public static final int INTO_ELSEERR = -4;
    }

    /**
     * 文件夹item菜单项
     */
    public class FolderMenuItem {
        /**
         * Menu ids run from 1 to 6 with no gaps. They can be reached as
         * FolderConst.FolderMenuItem.X without any instance, since they are compile-time
         * constants.
         */
        public static final int MENU_ITEM_ADD_CHILD_FOLDER = 1;
        public static final int MENU_ITEM_EDIT_FOLDER = 2;
        public static final int MENU_ITEM_DELETE_FOLDER = 3;
        public static final int MENU_ITEM_EDIT_FOLDER_NAME = 4;
        public static final int MENU_ITEM_EDIT_FOLDER_COLOR = 5;
        public static final int MENU_ITEM_MOVE_FOLDER = 6;
    }
}
