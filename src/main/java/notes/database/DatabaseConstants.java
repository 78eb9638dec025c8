/*
 * Holds the schema version numbers, shared key and column-name strings, content URIs, projection
 * column lists and the Room Migration objects that move the note database from one schema version
 * to the next. Each Migration carries its start and end version and runs raw SQL through the
 * SupportSQLiteDatabase that Room passes in. When these migrations are registered with Room, it
 * chains them in version order, so an upgrade from 3 to 6 runs MIGRATION_3_4, then MIGRATION_4_5,
 * then MIGRATION_5_6. The migrations create or alter tables, rewrite a type value, drop a table
 * and, in one region, seed preset folder rows. The URI and column arrays are plain constants that
 * are only read.
 */
package notes.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.notes.folder.FolderDataController;

import logging2.NotePadLog;

public class DatabaseConstants {
    /**
     * Schema version value for callers; the migrations in this class each step exactly one
     * version, covering 1 up to 11.
     */
    public static int DATABASE_VERSION = 14;

    public static int MIN_VERSION = 1;

    /**
     * Key strings for callers to use; only their text is fixed here, so changing one changes which
     * stored entry callers look up.
     */
    public static String NOTE_IS_OLD_KEY = "NOTE_IS_OLD";

    public static String TODO_IS_OLD_KEY = "TODO_IS_OLD";

    public static String GRAFFITI_TYPE_VALUE = "graffiti";

    /**
     * Column-name and type-value strings, kept as public fields so queries elsewhere can share the
     * same spelling.
     */
    public static String DESCRIPTION_COLUMN = "description";

    public static String TYPE_COLUMN = "type";

    /**
     * Changes only data, not schema: rows with type 0 and a non-null description become type 2.
     * For example, a row with type 0 and description 'x' ends as type 2, while a type 0 row with a
     * NULL description keeps type 0.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            NotePadLog.info("DatabaseConstants", "MIGRATION_1_2 start");
            database.execSQL("UPDATE note SET type = 2 WHERE type = 0 AND description is not null");
            NotePadLog.info("DatabaseConstants", "MIGRATION_1_2 end");
        }
    };

    /**
     * Adds a nullable asr_content column; existing rows read NULL there. SQLite rejects ADD COLUMN
     * for a name that already exists, so this must run at most once per database.
     */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            NotePadLog.info("DatabaseConstants", "MIGRATION_2_3 start");
            database.execSQL("ALTER TABLE note ADD COLUMN asr_content TEXT");
            NotePadLog.info("DatabaseConstants", "MIGRATION_2_3 end");
        }
    };

    /**
     * Creates the page and element tables, each keyed by a TEXT uuid with create and modify times,
     * a dirty flag and ten spare data columns. IF NOT EXISTS lets the statements run without error
     * on a database that already has either table.
     */
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            NotePadLog.info("DatabaseConstants", "MIGRATION_3_4 start");
            // note_uuid and last_page_uuid are plain TEXT with no foreign key, so only the code
            // that writes pages keeps those links consistent.
            database.execSQL("CREATE TABLE if not exists 'page' ("
                    + "'uuid' TEXT NOT NULL,"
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
                    + "PRIMARY KEY ('uuid'))");
            // page_uuid and parent_uuid are plain TEXT with no foreign key; the geometry columns
            // are REAL NOT NULL, so every insert must supply originx, originy, width, height and
            // rotation_angle.
            database.execSQL("CREATE TABLE if not exists 'element' ("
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
                    + "PRIMARY KEY ('uuid'))");
            NotePadLog.info("DatabaseConstants", "MIGRATION_3_4 end");
        }
    };

    /**
     * Repeats the page and element statements from MIGRATION_3_4 so that a database reaching
     * version 4 without those tables still ends up with both; where they already exist, IF NOT
     * EXISTS makes these two steps no-ops.
     */
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            NotePadLog.info("DatabaseConstants", "MIGRATION_4_5 start");
            database.execSQL("CREATE TABLE if not exists 'page' ("
                    + "'uuid' TEXT NOT NULL,"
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
                    + "PRIMARY KEY ('uuid'))");
            database.execSQL("CREATE TABLE if not exists 'element' ("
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
                    + "PRIMARY KEY ('uuid'))");
            // Creates the css table keyed by an integer _id, with a css_ver number and css_content
            // text; MIGRATION_5_6 drops this table again.
            database.execSQL(
                "CREATE TABLE 'css' ("
                    + "'_id' INTEGER NOT NULL, "
                    + "'uuid' TEXT NOT NULL,"
                    + "'guid' TEXT, "
                    + "'css_ver' INTEGER NOT NULL, "
                    + "'css_content' TEXT,"
                    + "'create_time' INTEGER NOT NULL, "
                    + "'modify_time' INTEGER NOT NULL,"
                    + "'dirty' INTEGER NOT NULL,"
                    + "'data1' TEXT,"
                    + "'data2' TEXT,"
                    + " 'data3' TEXT,"
                    + "'data4' TEXT, "
                    + "'data5' TEXT,"
                    + "'data6' TEXT,"
                    + "'data7' TEXT,"
                    + "'data8' TEXT, "
                    + "PRIMARY KEY ('_id'))");
            // Preset folder rows are seeded only when CommonUtils.isChinaRegion() returns true;
            // elsewhere this migration only creates tables. CONFLICT_REPLACE replaces a row that
            // clashes on a unique key instead of failing the migration.
            if (CommonUtils.isChinaRegion()) {
                // The second string argument of this first insert reappears as the third argument
                // of the three inserts that follow. The final number differs per row (1, 1, 3, 4),
                // and its meaning lies in FolderDataController.getDefaultValues.
                database.insert("folder", SQLiteDatabase.CONFLICT_REPLACE,
                        FolderDataController.getDefaultValues("default_global_collect",
                                "6221fdbe$1410$47ff$b6cf$8e5c5d5237e0", "presetFolder",
                                1));
                database.insert("folder", SQLiteDatabase.CONFLICT_REPLACE,
                        FolderDataController.getDefaultValues("default_offline_collect",
                                "57673149$72fd$48b3$a511$047c9d320a1b", "6221fdbe$1410$47ff$b6cf$8e5c5d5237e0",
                                1));
                database.insert("folder", SQLiteDatabase.CONFLICT_REPLACE,
                        FolderDataController.getDefaultValues("default_annotation",
                                "57543249$72fd$48b3$a511$047a67320a1b", "6221fdbe$1410$47ff$b6cf$8e5c5d5237e0",
                                3));
                database.insert("folder", SQLiteDatabase.CONFLICT_REPLACE,
                        FolderDataController.getDefaultValues("default_card_scan",
                                "794640dd$c097$4645$883f$dfa244a38dbe", "6221fdbe$1410$47ff$b6cf$8e5c5d5237e0",
                                4));
                NotePadLog.info("DatabaseConstants", "MIGRATION_4_5 end");
            }
        }
    };

    /**
     * Drops the css table created in MIGRATION_4_5; IF EXISTS keeps the step from failing on a
     * database that never got that table.
     */
    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            NotePadLog.info("DatabaseConstants", "MIGRATION_5_6 start");
            database.execSQL("DROP TABLE if exists 'css'");
            NotePadLog.info("DatabaseConstants", "MIGRATION_5_6 end");
        }
    };

    /**
     * Adds a nullable note_description column to note; like MIGRATION_2_3, it may run only once
     * per database because a duplicate column name is an error.
     */
    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE note ADD COLUMN note_description TEXT");
        }
    };

    /**
     * Creates the common table keyed by uuid. The column named group is quoted with backticks
     * because GROUP is an SQL keyword, and COMMON_COLUMNS keeps the same backticks for that
     * reason.
     */
    public static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `common` ("
                    + "`uuid` TEXT NOT NULL, "
                    + "`guid` TEXT, "
                    + "`create_time` INTEGER NOT NULL, "
                    + "`modify_time` INTEGER NOT NULL, "
                    + "`dirty` INTEGER NOT NULL, "
                    + "`type` INTEGER NOT NULL, "
                    + "`title` TEXT, "
                    + "`content` TEXT, "
                    + "`template_type` TEXT, "
                    + "`template_uuid` TEXT, "
                    + "`unstruct_guid` TEXT, "
                    + "`group` TEXT, "
                    + "`flag` INTEGER NOT NULL, "
                    + "`data1` TEXT, "
                    + "`data2` TEXT, "
                    + "`data3` TEXT, "
                    + "`data4` TEXT, "
                    + "`data5` TEXT, "
                    + "`data6` TEXT, "
                    + "`data7` TEXT, "
                    + "`data8` TEXT, "
                    + "`data9` TEXT, "
                    + "`data10` TEXT, "
                    + "PRIMARY KEY(`uuid`))"
            );
        }
    };

    /**
     * Because the column is added afterwards, account_uuid is the last column in the table, even
     * though COMMON_COLUMNS lists it third. Reads by column name are unaffected by that position.
     */
    public static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE common ADD COLUMN account_uuid TEXT");
        }
    };

    /**
     * AUTOINCREMENT makes SQLite assign ids that are never reused after a row is deleted. Besides
     * id, only create_time is NOT NULL.
     */
    public static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `aigc_chat_history` ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "`parent_uuid` TEXT, "
                + "`message` TEXT, "
                + "`message_id` TEXT, "
                + "`sender` TEXT, "
                + "`type` TEXT, "
                + "`tips` TEXT, "
                + "`create_time` INTEGER NOT NULL, "
                + "`data1` TEXT, "
                + "`data2` TEXT, "
                + "`data3` TEXT, "
                + "`data4` TEXT, "
                + "`data5` TEXT, "
                + "`data6` TEXT, "
                + "`data7` TEXT, "
                + "`data8` TEXT, "
                + "`data9` TEXT, "
                + "`data10` TEXT)");
        }
    };

    /**
     * Creates the history table keyed by a TEXT uuid; create_time, size, page and note_type are
     * NOT NULL, so every insert must supply them.
     */
    public static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `history` ("
                    + "`uuid` TEXT PRIMARY KEY NOT NULL, "
                    + "`note_uuid` TEXT, "
                    + "`title` TEXT, "
                    + "`create_time` INTEGER NOT NULL, "
                    + "`content_uri` TEXT, "
                    + "`size` INTEGER NOT NULL, "
                    + "`page` INTEGER NOT NULL, "
                    + "`pdf_uri` TEXT, "
                    + "`thumbnail_uri` TEXT, "
                    + "`note_type` INTEGER NOT NULL, "
                    + "`data1` TEXT, "
                    + "`data2` TEXT, "
                    + "`data3` TEXT, "
                    + "`data4` TEXT, "
                    + "`data5` TEXT, "
                    + "`data6` TEXT, "
                    + "`data7` TEXT, "
                    + "`data8` TEXT, "
                    + "`data9` TEXT, "
                    + "`data10` TEXT)");

        }
    };

    /**
     * Content URIs for the note provider's collections, parsed once when the class loads.
     * NOTES_DIR_URI is NOTES_URI plus a trailing slash, so appending "5" to its string form gives
     * .../notes/5 with no extra separator; THUMBS_URI has the same trailing slash.
     */
    public interface NoteUris {
        Uri NOTES_URI = Uri.parse("content://com.hihonor.provider.NotePad/notes");
        Uri NOTES_DIR_URI = Uri.parse("content://com.hihonor.provider.NotePad/notes/");
        Uri TASKS_URI = Uri.parse("content://com.hihonor.provider.NotePad/tasks");
        Uri FOLDERS_URI = Uri.parse("content://com.hihonor.provider.NotePad/folders");
        Uri ATTACHMENTS_URI = Uri.parse("content://com.hihonor.provider.NotePad/attachments");
        Uri THUMBS_URI = Uri.parse("content://com.hihonor.provider.NotePad/thumbs/");
        Uri PAGES_URI = Uri.parse("content://com.hihonor.provider.NotePad/pages");
        Uri ELEMENTS_URI = Uri.parse("content://com.hihonor.provider.NotePad/elements");
        Uri COMMONS_URI = Uri.parse("content://com.hihonor.provider.NotePad/commons");
    }

    /**
     * Projection naming the note columns in a fixed order; a cursor built from it returns columns
     * in this order, so index-based reads depend on it. It includes asr_content, which
     * MIGRATION_2_3 adds.
     */
    public static final String[] NOTE_COLUMNS = new String[] {
        "_id",
        "uuid",
        "title",
        "guid",
        "folder_uuid",
        "account_uuid",
        "summary",
        "favorite",
        "type",
        "has_attachment",
        "default_note",
        "unstruct_guid",
        "dirty",
        "delete_flag",
        "create_time",
        "modify_time",
        "delete_time",
        "first_attach_uuid",
        "lock_status",
        "description",
        "is_top",
        "html_content",
        "html_content_uuid",
        "search_content",
        "has_todo",
        "has_record",
        "background",
        "handwrite_background",
        "title_type",
        "readonly",
        "max_version",
        "label_uuid",
        "lock_security_uuid",
        "relate_note_uuid",
        "lock_version",
        "coordinate_y",
        "asr_content",
        "data1",
        "data2",
        "data3",
        "data4",
        "data5",
        "data6",
        "data7",
        "data8",
        "data9",
        "data10"
    };

    /**
     * Projection for the common table; group is backtick-quoted so the list can go into a SELECT
     * without clashing with the GROUP keyword, and account_uuid, from MIGRATION_8_9, is third
     * here.
     */
    public static final String[] COMMON_COLUMNS = new String[]{
            "uuid",
            "guid",
            "account_uuid",
            "create_time",
            "modify_time",
            "dirty",
            "type",
            "title",
            "content",
            "template_type",
            "template_uuid",
            "unstruct_guid",
            "`group`",
            "flag",
            "data1",
            "data2",
            "data3",
            "data4",
            "data5",
            "data6",
            "data7",
            "data8",
            "data9",
            "data10"
    };

}
