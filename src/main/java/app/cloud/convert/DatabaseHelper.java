/*
 * Creates and migrates the app's SQLite notes database, keeping one helper per storage area.
 * getInstanceFor returns the credential-storage instance once the user is unlocked and the
 * device-protected one before that. For a new file, onCreate builds the folds and notes tables,
 * then calls most of the step methods the upgrade path uses, in version order. onUpgrade moves the
 * stored version forward one step per loop pass, and each upgradeToVersionN adds tables, columns,
 * triggers or views, some also rewriting rows. Tags live in folds, and triggers and views keyed on
 * uuid and _id columns tie notes, tasks, contents and attachments to the tags and to each other,
 * so many steps must keep their order.
 */
package app.cloud.convert;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.db.data.AttachmentDataHelper;
import com.hihonor.notepad.db.data.BaseRecord;
import com.hihonor.notepad.db.data.CorruptDatabaseHandler;
import com.hihonor.notepad.db.data.NoteColumns;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.folder.FolderManager;
import com.hihonor.notepad.locked.databases.LockedDatabase;
import com.hihonor.notepad.notes.note.NoteElement;
import com.hihonor.notepad.todo.NoteTextUtils;
import notes.compat.NotesDataCompat;
import logging2.NotePadLog;

import java.util.Map;

/**
 * Every schema method takes the SQLiteDatabase handed in by the base class's open path and never
 * opens a database itself.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String COLUMN_NAME_CONTENT = "content";
    private static final String COLUMN_NAME_DELETE_FLAG = "delete_flag";
    private static final String COLUMN_NAME_DELETE_TIME = "delete_time";
    private static final String COLUMN_NAME_FIRST_ATTACH_NAME = "first_attach_name";
    private static final String COLUMN_NAME_HTML_CONTENT = "html_content";
    private static final String COLUMN_NAME_MIGRATIONED = "migrationed";
    private static final String COLUMN_NAME_NOTES_ID = "notes_id";
    private static final String COLUMN_NAME_TAG_UUID = "tag_uuid";
    private static final String COLUMN_NAME_UUID = "uuid";
    private static final String DATABASE_NAME = "note_pad.db";
    /**
     * Passed to the base class as the target version, and also caps the onUpgrade loop. The loop's
     * last else branch handles every version from 29 up, so raising this number also needs a new
     * branch there; otherwise upgradeToVersion30 would run again for the extra version.
     */
    private static final int DATABASE_VERSION = 30;
    /**
     * White colour given to the sys-def-Untagged system tag; upgradeToVersion7 writes the same
     * literal into any fold whose colour is null or empty.
     */
    private static final String DEFAULT_FOLD_COLOR = "#FFFFFFFF";
    /**
     * HTML body stored when text-to-HTML conversion yields nothing. Writing a non-empty value
     * takes a row out of the "html empty or NULL" selection used by the 80-row batch passes, which
     * is what lets those passes end.
     */
    private static final String DEFAULT_HTML =
            "<note><element type=\"Text\"><hw_font size =\"1.0\">&#160;</hw_font></element></note>";
    private static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS ";
    private static final String SQL_DROP_VIEW = "drop view if exists ";
    /**
     * Used only by updateNotesTableStruct, which copies rows out of _notes_tmp and then drops it.
     */
    private static final String SQL_RENAME_NOTES_TABLE_TO_TEMP_NOTES = "ALTER TABLE notes RENAME TO _notes_tmp";
    /**
     * Joins each note to its contents row of type 0 through prefix_uuid. Because it is a LEFT
     * JOIN, a note with no such contents row still appears, with NULL content fields; glbl_srch_id
     * is that contents row's _id. The migrationed column is added only in upgradeToVersion30,
     * which rebuilds this view after adding it.
     */
    private static final String SQL_CREATE_NOTES_VIEW = "CREATE VIEW IF NOT EXISTS notes_view AS "
            + "SELECT notes._id, "
            + "contents.[_id] AS glbl_srch_id "
            + ",title, created, modified, favorite, has_attachment, prefix_uuid, "
            + "has_todo, fold_id, tag_id,"
            + "dirty, unstructure, first_attach_name, delete_flag, extend_fields, "
            + "data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, "
            + "migrationed, tag_id, guid, unstruct_uuid, content_text, html, "
            + "content_data1, content_data2, "
            + "content_data3, content_data4, content_data5 ,uuid,type FROM notes LEFT JOIN  "
            + "contents ON contents.uuid = notes.prefix_uuid and contents.type=0";
    /**
     * Pairs each task with the contents row of type 1 whose uuid equals the task's notes_id; as an
     * inner join, it leaves out a task with no such row. modifiedtime appears twice, once renamed
     * to modified, and first_attach_name is a constant column because tasks_table has none.
     */
    private static final String SQL_CREATE_TASKS_VIEW = "CREATE VIEW IF NOT EXISTS tasks_view AS SELECT "
            + "tasks_table._id, contents.[_id] AS glbl_srch_id "
            + ",body,body_size,body_truncated,subject,categories_id,date_completed,due_date,"
            + "recurrence_id,regenerate,sensitivity,start_date,complete,importance,ordina_date,"
            + "reminder_id,notes_id,audio_url,sub_ordinal_date,utc_due_date,utc_start_date,"
            + "parent_id,custom_order,html_content,description,reminder_type,reminder_data,"
            + "unstructdata,data1,data2,data3,data4,data5,dirty,guid,modifiedtime AS modified,"
            + "modifiedtime,unstructuuid,reminder_time,tag_uuid,delete_flag,delete_time,vir_note_guid,"
            + "vir_note_unstruct_uuid,migrationed ,content_text,content_data1, content_data2, "
            + "content_data3, content_data4, content_data5,uuid,type,"
            + "(\"\") As first_attach_name from tasks_table,contents "
            + "where tasks_table.notes_id = contents.uuid and contents.type=1";
    /**
     * Credential-storage helper, built from the application context by getInstance.
     */
    private static DatabaseHelper mInstance;
    /**
     * Separate helper built on a device-protected storage context, so it opens its own note_pad.db
     * in that storage area.
     */
    private static DatabaseHelper mProtectedInstance;
    /**
     * Context the helper was built with; used for localised default tag names, note conversion in
     * the version 3 step, attachment handling and the locked-data step.
     */
    private Context mContext = null;

    /**
     * Opens in write-ahead-log mode with synchronous NORMAL and passes corruption to
     * CorruptDatabaseHandler. The constructor is private, so instances come only from the two
     * synchronized factories.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, new CorruptDatabaseHandler());
        setOpenParams(new SQLiteDatabase.OpenParams.Builder()
            .addOpenFlags(SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING)
            .setSynchronousMode("NORMAL")
            .setJournalMode("WAL")
            .build());
        mContext = context;
    }

    /**
     * Chooses the storage area by the user's unlock state at call time. A caller that asks before
     * unlock and again after gets two different helpers backed by two different files.
     */
    public static DatabaseHelper getInstanceFor(Context context) {
        return CommonUtils2.isUserUnlocked2(context)
            ? DatabaseHelper.getInstance(context)
            : DatabaseHelper.getDeviceProtectedInstance(context);
    }

    /**
     * Lazily creates the single credential-storage helper from the application context. A null
     * context never creates one: it returns whatever instance exists, which is null if none was
     * made yet.
     */
    public synchronized static DatabaseHelper getInstance(Context context) {
        if (context == null) {
            return mInstance;
        }
        if (mInstance == null) {
            mInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Lazily creates the device-protected helper. The context is dereferenced only while
     * mProtectedInstance is still null, so the first call needs a non-null context and later calls
     * do not use it.
     */
    public synchronized static DatabaseHelper getDeviceProtectedInstance(Context context) {
        if (mProtectedInstance == null) {
            mProtectedInstance = new DatabaseHelper(context.createDeviceProtectedStorageContext());
        }
        return mProtectedInstance;
    }

    /**
     * Runs for a new database file. The return value of each step is ignored, and most steps catch
     * their own SQL errors, so a failing step is logged and the rest still run. upgradeToVersion25
     * is not called here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        NotePadLog.info("DatabaseHelper", "DatabaseHelper--onCreate:" + db.getVersion());
        // Only the two base CREATE TABLE statements are guarded by this try; IF NOT EXISTS lets
        // them run on a file that already has the tables.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS folds (_id INTEGER PRIMARY KEY,name TEXT,sort_key TEXT,"
                    + "create_time INTEGER,last_update_time INTEGER,type INTEGER DEFAULT 2,uuid TEXT,"
                    + "extend_fields TEXT,delete_flag INTEGER DEFAULT 0,color TEXT,"
                    + "user_order INTEGER DEFAULT 2147483647,dirty INTEGER DEFAULT 0,data1 TEXT,data2 TEXT,"
                    + "data3 TEXT,data4 TEXT,data5 TEXT,data6 TEXT,data7 TEXT,data8 TEXT,data9 TEXT,"
                    + "data10 TEXT,guid TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS notes (_id INTEGER PRIMARY KEY,title TEXT,created INTEGER,"
                    + "modified INTEGER,favorite INTEGER,has_attachment INTEGER,prefix_uuid TEXT,"
                    + "has_todo INTEGER DEFAULT 0,fold_id INTEGER DEFAULT 1,tag_id TEXT,dirty INTEGER DEFAULT 1,"
                    + "unstructure TEXT,first_attach_name TEXT,delete_flag INTEGER DEFAULT 0,extend_fields TEXT,"
                    + "guid TEXT,unstruct_uuid TEXT,data1 TEXT,data2 TEXT,data3 TEXT,data4 TEXT,data5 TEXT,"
                    + "data6 TEXT,data7 TEXT,data8 TEXT,data9 TEXT,data10 TEXT);");
        } catch (SQLiteException sqle) {
            NotePadLog.error("DatabaseHelper", "create table occur SQLiteException.");
        }
        // Runs first, while folds is still empty, so the _id of 1 forced onto the untagged tag
        // cannot collide with an existing row.
        insertSysTags(db);
        // The version 8, 9 and 16 trigger steps each drop or replace the tag triggers made before
        // them, so their order decides which triggers remain.
        createTagTriggersVersion8(db);
        createTagTriggersVersion9(db);
        // The version 11, 15 and 19 steps below replace fold_views again; the last of them gives
        // the final definition.
        recreateFoldViews(db);
        upgradeToVersion10(db, 10);
        upgradeToVersion11(db, 11);
        upgradeToVersion12(db, 12);
        // The alerts table and the to-do tags do the work of steps 13 and 14 here. No placeholder
        // renumbering is done, since a new file has no old folds.
        createAlertsTable(db);
        addTodoDefaultTags(db);
        upgradeToVersion15(db, 15);
        upgradeToVersion16(db, 16);
        upgradeToVersion17(db, 17);
        upgradeToVersion18(db, 18);
        upgradeToVersion19(db, 19);
        upgradeToVersion20(db, 20);
        upgradeToVersion21(db, 21);
        // false skips the data copy and the notes rebuild in steps 22 and 23, so on a new file
        // only tables, triggers, indexes and views are created.
        upgradeToVersion22(db, false, 22);
        upgradeToVersion23(db, false, 23);
        upgradeToVersion24(db, 24);
        NotePadLog.info("DatabaseHelper", "create folder db table begin");
        // Steps 26 and 27 are delegated to FolderManager and LockedDatabase, and their boolean
        // results are dropped here like the others.
        upgradeToVersion26(db, 26);
        NotePadLog.info("DatabaseHelper", "create folder db table end");
        upgradeToVersion27(db, 27);
        upgradeToVersion28(db, 28);
        upgradeToVersion29(db, 29);
        // Ends with the version 30 step, which rebuilds notes_view and tasks_view after adding the
        // migrationed columns.
        upgradeToVersion30(db, 30);
    }

    /**
     * Only logs. Overriding this replaces the base class's exception on a downgrade, so an older
     * app opens a newer file and leaves its schema unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NotePadLog.info("DatabaseHelper", "onDowngrade from " + oldVersion + " to " + newVersion);
    }

    /**
     * Each pass runs the one step that matches the current oldVersion and then advances it.
     * Example from 12: the first pass runs upgradeToVersion13 and sets 13, the next runs
     * upgradeToVersion14, and so on up to 30. The loop also stops at DATABASE_VERSION even if
     * newVersion were larger.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NotePadLog.warn("DatabaseHelper", "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", we'll try our best to retain the old data");
        // Steps below version 14 stop the upgrade on failure; a later step that fails is passed
        // over, and the upgrade goes on with the next one
        while (oldVersion < newVersion && oldVersion < DATABASE_VERSION) {
            NotePadLog.warn("DatabaseHelper", "targetVersion = " + oldVersion);
            // Records the version before this pass, so the check after the chain can tell whether
            // the step moved it.
            int stepVersion = oldVersion;
            // Each successful branch sets oldVersion to its exact target rather than adding one,
            // so a database at version 1 or 2 goes straight to 3.
            if (oldVersion < 3) {
                // upgradeToVersion3 through 8 drop tables and rerun onCreate before returning
                // false, so when this break ends the loop, the file already holds onCreate's
                // tables.
                if (!upgradeToVersion3(db, oldVersion)) {
                    break;
                }
                oldVersion = 3;
            } else if (oldVersion < 4) {
                if (!upgradeToVersion4(db, oldVersion)) {
                    break;
                }
                oldVersion = 4;
            } else if (oldVersion < 5) {
                if (!upgradeToVersion5(db, oldVersion)) {
                    break;
                }
                oldVersion = 5;
            } else if (oldVersion < 6) {
                if (!upgradeToVersion6(db, oldVersion)) {
                    break;
                }
                oldVersion = 6;
            } else if (oldVersion < 7) {
                if (!upgradeToVersion7(db, oldVersion)) {
                    break;
                }
                oldVersion = 7;
            } else if (oldVersion < 8) {
                if (!upgradeToVersion8(db, oldVersion)) {
                    break;
                }
                oldVersion = 8;
            } else if (oldVersion < 9) {
                if (!upgradeToVersion9(db, oldVersion)) {
                    break;
                }
                oldVersion = 9;
            } else if (oldVersion < 10) {
                if (!upgradeToVersion10(db, oldVersion)) {
                    break;
                }
                oldVersion = 10;
            } else if (oldVersion < 11) {
                if (!upgradeToVersion11(db, oldVersion)) {
                    break;
                }
                oldVersion = 11;
            } else if (oldVersion < 12) {
                if (!upgradeToVersion12(db, oldVersion)) {
                    break;
                }
                oldVersion = 12;
            } else if (oldVersion < 13) {
                if (!upgradeToVersion13(db, oldVersion)) {
                    break;
                }
                oldVersion = 13;
            } else if (oldVersion < 14) {
                // From this step on, a failed step leaves oldVersion unchanged instead of
                // breaking; the check after the chain then moves on to the next step.
                if (upgradeToVersion14(db, oldVersion)) {
                    oldVersion = 14;
                }
            } else if (oldVersion < 15) {
                if (upgradeToVersion15(db, oldVersion)) {
                    oldVersion = 15;
                }
            } else if (oldVersion < 16) {
                if (upgradeToVersion16(db, oldVersion)) {
                    oldVersion = 16;
                }
            } else if (oldVersion < 17) {
                if (upgradeToVersion17(db, oldVersion)) {
                    oldVersion = 17;
                }
            } else if (oldVersion < 18) {
                if (upgradeToVersion18(db, oldVersion)) {
                    oldVersion = 18;
                }
            } else if (oldVersion < 19) {
                if (upgradeToVersion19(db, oldVersion)) {
                    oldVersion = 19;
                }
            } else if (oldVersion < 20) {
                if (upgradeToVersion20(db, oldVersion)) {
                    oldVersion = 20;
                }
            } else if (oldVersion < 21) {
                if (upgradeToVersion21(db, oldVersion)) {
                    oldVersion = 21;
                }
            } else if (oldVersion < 22) {
                // upgradeFrom21 returns 22 when the contents rebuild succeeds or is not needed,
                // and 21 when it fails; the check below then moves 21 on to 22.
                oldVersion = upgradeFrom21(db, oldVersion);
            } else if (oldVersion < 23) {
                // true makes step 23 run the attachment refresh, which onCreate skips.
                if (upgradeToVersion23(db, true, oldVersion)) {
                    oldVersion = 23;
                }
            } else if (oldVersion < 24) {
                if (upgradeToVersion24(db, oldVersion)) {
                    oldVersion = 24;
                }
            } else if (oldVersion < 25) {
                if (upgradeToVersion25(db, oldVersion)) {
                    oldVersion = 25;
                }
            } else if (oldVersion < 26) {
                if (upgradeToVersion26(db, oldVersion)) {
                    oldVersion = 26;
                }
            } else if (oldVersion < 27) {
                if (upgradeToVersion27(db, oldVersion)) {
                    oldVersion = 27;
                }
            } else if (oldVersion < 28) {
                if (upgradeToVersion28(db, oldVersion)) {
                    oldVersion = 28;
                }
            } else if (oldVersion < 29) {
                if (upgradeToVersion29(db, oldVersion)) {
                    oldVersion = 29;
                }
            } else {
                // Reached only at version 29, since the loop condition keeps oldVersion below
                // DATABASE_VERSION.
                if (upgradeToVersion30(db, oldVersion)) {
                    oldVersion = 30;
                }
            }
            // Without this increment a failed step would be retried on every pass and the loop
            // would not end. Example: at 24, upgradeToVersion25 fails, oldVersion becomes 25, and
            // the next pass runs upgradeToVersion26.
            if (oldVersion == stepVersion) {
                oldVersion++;
            }
        }
        NotePadLog.info("DatabaseHelper", "onUpgrade done,version is " + db.getVersion());
    }

    /**
     * Adds the version 7 columns with plain ALTER TABLE statements, which throw if a column
     * already exists; upgradeToVersion7 handles that by dropping notes and folds and rerunning
     * onCreate.
     */
    private void addNoteAndFolderColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE folds ADD COLUMN extend_fields TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN delete_flag INTEGER DEFAULT 0;");
        db.execSQL("ALTER TABLE folds ADD COLUMN color TEXT;");
        // Integer.MAX_VALUE marks a fold with no chosen order yet; queryMaxUserOrder skips that
        // value, and step 14 renumbers type 3 rows that still hold it.
        db.execSQL("ALTER TABLE folds ADD COLUMN user_order INTEGER DEFAULT 2147483647");
        db.execSQL("ALTER TABLE folds ADD COLUMN data1 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data2 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data3 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data4 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data5 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data6 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data7 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data8 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data9 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data10 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN guid TEXT;");
        NotePadLog.info("DatabaseHelper", "alter table folds success added 14 new fields");
        db.execSQL("ALTER TABLE notes ADD COLUMN unstructure TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN first_attach_name TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN is_lunar INTEGER DEFAULT 0;");
        db.execSQL("ALTER TABLE notes ADD COLUMN html_content TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN delete_flag INTEGER DEFAULT 0;");
        db.execSQL("ALTER TABLE notes ADD COLUMN extend_fields TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN has_todo INTEGER DEFAULT 0;");
        db.execSQL("ALTER TABLE notes ADD COLUMN tag_id TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN guid TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN unstruct_uuid TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data1 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data2 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data3 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data4 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data5 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data6 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data7 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data8 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data9 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data10 TEXT;");
        NotePadLog.info("DatabaseHelper", "alter table notes success added 19 new fields");
    }

    /**
     * Adds the four task columns that tasks_view selects and that step 22's copy from notes fills;
     * delete_flag and delete_time get the default 0.
     */
    private void addTaskDeleteColumns(SQLiteDatabase db) {
        NotesUtils.addColumnIfAbsent(db, "tasks_table", COLUMN_NAME_DELETE_FLAG, "INTEGER", "0");
        NotesUtils.addColumnIfAbsent(db, "tasks_table", COLUMN_NAME_DELETE_TIME, "INTEGER", "0");
        NotesUtils.addColumnIfAbsent(db, "tasks_table", "vir_note_guid", "TEXT", null);
        NotesUtils.addColumnIfAbsent(db, "tasks_table", "vir_note_unstruct_uuid", "TEXT", null);
    }

    /**
     * Ensures the three to-do tags exist, counting any type 3 fold as one. With none, it inserts
     * shopping, personal and work. Otherwise it only renames tags still stored under a raw sys-def
     * name to the localised name.
     */
    private void addTodoDefaultTags(SQLiteDatabase db) {
        boolean isTodoTagNotEx = !NotesUtils.rowExists(db, "folds", "_id", " type = ?",
                new String[]{String.valueOf(3)});
        if (isTodoTagNotEx) {
            NotePadLog.info("DatabaseHelper", "add Todo Default tags");
            // Orders 6, 7 and 8 follow the five system tags, which take 1 to 5.
            insertTodoTag(db, TagData.getDefaultTagName(mContext, "sys-def-shopping"),
                    6, "d6bb6e6b$a66f$446f$85a8$0e0d635d8052");
            insertTodoTag(db, TagData.getDefaultTagName(mContext, "sys-def-personal"),
                    7, "d91be1f5$933b$4638$b742$bd06c36ea684");
            insertTodoTag(db, TagData.getDefaultTagName(mContext, "sys-def-work"),
                    8, "a4009dae$a78d$4da5$96d8$81397e57ea53");
        } else {
            // The name test finds a row still holding the untranslated key, but the update targets
            // the row with the fixed uuid, so both must be the same row for the rename to reach
            // it.
            boolean isDefaultTagShoppingEx =
                    NotesUtils.rowExists(db, "folds", "_id", " name = ?", new String[]{"sys-def-shopping"});
            if (isDefaultTagShoppingEx) {
                NotePadLog.info("DatabaseHelper", "update DEFAULT_TAG_NAME_SHOPPING.");
                updateDefaultTagName(db, TagData.getDefaultTagName(mContext, "sys-def-shopping"),
                        "d6bb6e6b$a66f$446f$85a8$0e0d635d8052");
            }
            boolean isDefaultTagPersonalEx =
                    NotesUtils.rowExists(db, "folds", "_id", " name = ?", new String[]{"sys-def-personal"});
            if (isDefaultTagPersonalEx) {
                NotePadLog.info("DatabaseHelper", "update DEFAULT_TAG_NAME_PERSONAL.");
                updateDefaultTagName(db, TagData.getDefaultTagName(mContext, "sys-def-personal"),
                        "d91be1f5$933b$4638$b742$bd06c36ea684");
            }
            boolean isDefaultTagWorkEx =
                    NotesUtils.rowExists(db, "folds", "_id", " name = ?", new String[]{"sys-def-work"});
            if (isDefaultTagWorkEx) {
                NotePadLog.info("DatabaseHelper", "update DEFAULT_TAG_NAME_WORK.");
                updateDefaultTagName(db, TagData.getDefaultTagName(mContext, "sys-def-work"),
                        "a4009dae$a78d$4da5$96d8$81397e57ea53");
            }
        }
    }

    /**
     * Copies version 2 rows from __temp__notes_ into the new version 3 notes table. Each row
     * becomes a snapshot, NotesDataCompat converts it to ContentValues, and the result is
     * inserted; a null result skips that row.
     */
    private void beginDataBaseUpgrade(SQLiteDatabase db) {
        if (db == null) {
            NotePadLog.info("DatabaseHelper", "intent to database upgrade while db is null");
            return;
        }
        Context context = mContext;
        String[] noteArgs = new String[0];
        Cursor cursor = db.rawQuery("SELECT * FROM __temp__notes_", noteArgs);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Columns are read by position, so this relies on the old table's column order:
                // positions 2 and 1 are read as strings, 3 and 4 as longs.
                NotesDataCompat.NoteSnapshot beforeContent = new NotesDataCompat.NoteSnapshot(
                        cursor.getString(2)
                        , cursor.getString(1)
                        , cursor.getLong(3)
                        , cursor.getLong(4)
                );
                ContentValues afterContent = NotesDataCompat.toContentValues(context, beforeContent);
                if (afterContent != null) {
                    // The version 3 notes table created just before has no remind_id column, so an
                    // insert carrying that key would fail for the row.
                    if (afterContent.containsKey("remind_id")) {
                        afterContent.remove("remind_id");
                    }
                    db.insert("notes", null, afterContent);
                }
            } while (cursor.moveToNext());
            // The temp table is dropped only on this path, after every row has been read.
            IoUtils2.closeQuietly(cursor);
            db.execSQL("DROP TABLE IF EXISTS __temp__notes_");
            return;
        }
        // With no cursor or no rows, the temp table is left in place.
        IoUtils2.closeQuietly(cursor);
        NotePadLog.info("DatabaseHelper", "beginDataBaseUpgrade: gain null cursor or cursor move to first fail!");
    }

    /**
     * The UNIQUE clause rejects a second alert with the same alarm_time, type, uuid and event_id.
     * IF NOT EXISTS lets both onCreate and step 13 call this.
     */
    private void createAlertsTable(SQLiteDatabase db) {
        String creatTableAlertStr =
                "CREATE TABLE IF NOT EXISTS alerts"
                + " ( _id INTEGER PRIMARY KEY"
                + " , event_id INTEGER NOT NULL"
                + " ,alarm_time INTEGER NOT NULL"
                + " , state INTEGER NOT NULL DEFAULT 0"
                + " , type INTEGER NOT NULL DEFAULT 0"
                + " , creation_time INTEGER NOT NULL DEFAULT 0"
                + " , modified_time INTEGER NOT NULL DEFAULT 0"
                + " , received_time INTEGER NOT NULL DEFAULT 0"
                + " , notify_time INTEGER NOT NULL DEFAULT 0"
                + " , latitude INTEGER NOT NULL DEFAULT 0"
                + " , longitude INTEGER NOT NULL DEFAULT 0"
                + " , radius INTEGER NOT NULL DEFAULT 0"
                + " , route_type INTEGER NOT NULL DEFAULT 0"
                + " , uuid TEXT"
                + " , UNIQUE (alarm_time, type, uuid, event_id)"
                + " ); ";
        NotePadLog.info("DatabaseHelper", "createAlertsTablse");
        db.execSQL(creatTableAlertStr);
    }

    /**
     * Deleting a notes row also deletes its attachment_table rows, matching note_uuid against the
     * note's prefix_uuid.
     */
    private void createAttachmentTrigger(SQLiteDatabase db) {
        final String createTriggerSql = "create trigger if not exists TRIGGERNAME_DELETE_ATTACHMENT"
                + "_AFTER_DELETE_NOTE after delete "
                + "on notes for each row BEGIN "
                + "delete from attachment_table where note_uuid  = old.prefix_uuid;" + " END";
        db.execSQL(createTriggerSql);
        NotePadLog.info("DatabaseHelper", "createTriggerForVersion21 success");
    }

    /**
     * Version 5 view of folds with a number column. Fold _id 1 counts every note, _id 2 counts
     * notes with favorite = 1, and any other fold counts notes whose fold_id is its _id; fold 7
     * with three notes gives number 3.
     */
    public static void createFoldViews(SQLiteDatabase db) {
        final String SQL_DROP_VIEW_FOLDSVIEW = "DROP VIEW IF EXISTS fold_views;";
        final String SQL_CREATE_VIEW_FOLDSVIEW =
                "CREATE VIEW fold_views AS SELECT t1.*, "
                + "CASE t1._id "
                + "WHEN 1 "
                + "THEN (SELECT COUNT(*) FROM notes)"
                + "WHEN 2 "
                + "THEN (SELECT COUNT(*) FROM notes WHERE favorite = 1 )"
                + "ELSE (SELECT COUNT(*) FROM notes t2 WHERE t1._id = t2.fold_id) END  AS number FROM "
                + "folds t1;";
        // The CREATE VIEW below has no IF NOT EXISTS, so the old view is dropped first or a rerun
        // would throw.
        db.execSQL(SQL_DROP_VIEW_FOLDSVIEW);
        db.execSQL(SQL_CREATE_VIEW_FOLDSVIEW);
    }

    /**
     * Version 7 tag triggers. Neither statement uses IF NOT EXISTS, so either throws if its
     * trigger already exists, which sends upgradeToVersion7 into its drop-and-recreate path.
     */
    private void createTagTriggers(SQLiteDatabase db) {
        // Deleting a tag moves its notes to the sys-def-Untagged tag's uuid and marks them dirty.
        db.execSQL(
                "create trigger TRIGGER_UPDATE_NOTES_AFTER_DELETE_TAG"
                        + " after delete on folds"
                        + " for each row"
                        + " BEGIN UPDATE notes SET tag_id = (select uuid from folds where name "
                        + "= 'sys-def-Untagged' limit 1),dirty = 1"
                        + " where tag_id = old.uuid;"
                        + " END");

        // Updating a tag copies its new uuid and _id into the notes that carried the old uuid;
        // dirty becomes 1 when _id or uuid changed and 0 otherwise.
        db.execSQL(
                "create trigger TRIGGER_UPDATE_NOTES_AFTER_UPDATE_TAG"
                        + " after update on folds"
                        + " for each row"
                        + " BEGIN UPDATE notes SET tag_id = new.uuid,fold_id=new._id,dirty = case "
                        + "when old._id <> new._id or old.uuid <> new.uuid then 1 else 0 end where "
                        + "tag_id=old.uuid;"
                        + "END");
        NotePadLog.info("DatabaseHelper", "createTriggerForVersion7 success");
    }

    /**
     * Each statement has its own try, so an SQLException from one is logged and the next still
     * runs.
     */
    private void createTagTriggersVersion8(SQLiteDatabase db) {
        try {
            // Dropped so the update trigger can be redefined further down.
            db.execSQL("drop trigger IF EXISTS TRIGGER_UPDATE_NOTES_AFTER_UPDATE_TAG");
        } catch (SQLException sqle) {
            NotePadLog.error("DatabaseHelper", "createTriggerForVersion8 drop trigger fail");
        }

        // No drop precedes this statement, so where the delete trigger already exists it fails and
        // is only logged, and the existing trigger stays.
        try {
            db.execSQL("create trigger TRIGGER_UPDATE_NOTES_AFTER_DELETE_TAG"
                            + " after delete on folds"
                            + " for each row"
                            + " BEGIN UPDATE notes SET tag_id = (select uuid from folds where name "
                            + "= 'sys-def-Untagged' limit 1),dirty = 1" + " where tag_id = old.uuid; "
                            + "END");
        } catch (SQLException sqle) {
            NotePadLog.error("DatabaseHelper", "createTriggerForVersion8 update after delete fail");
        }

        // Same as the version 7 update trigger, except that when _id and uuid are unchanged each
        // note keeps its dirty value instead of getting 0.
        try {
            db.execSQL("create trigger TRIGGER_UPDATE_NOTES_AFTER_UPDATE_TAG"
                            + " after update on folds"
                            + " for each row"
                            + " BEGIN UPDATE notes SET tag_id = new.uuid,fold_id=new._id,dirty = case "
                            + "when old._id <> new._id or old.uuid <> new.uuid then 1 else dirty end where tag_id=old"
                            + ".uuid;" + "END");
        } catch (SQLException sqle) {
            NotePadLog.error("DatabaseHelper", "createTriggerForVersion8 update after update");
        }
        NotePadLog.info("DatabaseHelper", "createTriggerForVersion8 success");
    }

    /**
     * Replaces the delete trigger with one that moves notes to the untagged tag without touching
     * dirty.
     */
    private void createTagTriggersVersion9(SQLiteDatabase db) {
        try {
            db.execSQL("drop trigger IF EXISTS TRIGGER_UPDATE_NOTES_AFTER_DELETE_TAG");
        } catch (SQLException sqle) {
            NotePadLog.error("DatabaseHelper", "createTriggerForVersion9 drop trigger fail");
        }

        try {
            db.execSQL("create trigger TRIGGER_UPDATE_NOTES_AFTER_DELETE_TAG"
                    + " after delete on folds"
                    + " for each row"
                    + " BEGIN UPDATE notes SET tag_id = (select uuid from folds where name = 'sys-def-Untagged' "
                    + "limit 1)"
                    + " where tag_id = old.uuid; " + "END");
        } catch (SQLException sqle) {
            NotePadLog.error("DatabaseHelper", "createTriggerForVersion9 update after delete");
        }
        NotePadLog.info("DatabaseHelper", "createTriggerForVersion9 success");
    }

    /**
     * Gives each type 3 fold still holding the Integer.MAX_VALUE placeholder an order after the
     * current highest. Example: orders 6, 7 and 8 plus two placeholder rows; the first gets 9,
     * then the maximum is read again and the second gets 10.
     */
    private void fixFoldsMaxValue(SQLiteDatabase db) {
        NotePadLog.info("DatabaseHelper", "fixFoldsMaxValue");
        Cursor cursor = null;
        try {
            cursor = db.query("folds", null, "type = ? AND user_order = ? ",
                    new String[]{String.valueOf(3), String.valueOf(Integer.MAX_VALUE)},
                    null, null, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getInt(cursor.getColumnIndex("_id"));
                // Read inside the loop, after the previous row's update, which is what gives
                // successive rows increasing orders.
                int userorder = queryMaxUserOrder(db, 3);
                ContentValues cv = new ContentValues();
                cv.put("user_order", userorder + 1);
                db.update("folds", cv, "_id = ? ", new String[]{String.valueOf(id)});
            }
        } catch (SQLiteException sqle) {
            NotePadLog.error("DatabaseHelper", " SQLiteException ");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    /**
     * True while notes still has the content column of the version 3 layout;
     * updateNotesTableStruct recreates notes without it.
     */
    private boolean isContentExistInNoteTable(SQLiteDatabase db) {
        boolean isExisted = NotesUtils.hasColumn(db, "notes", COLUMN_NAME_CONTENT);
        NotePadLog.info("DatabaseHelper", " isContentExistInNoteTable " + isExisted);
        return isExisted;
    }

    /**
     * Returns the version the loop continues from: 22 after a successful rebuild or when none is
     * needed, otherwise the value passed in.
     */
    private int upgradeFrom21(SQLiteDatabase db, int targetVersion) {
        boolean isNeedUpdate = isContentsUpdateNeeded(db);
        if (isNeedUpdate) {
            NotePadLog.error("DatabaseHelper", "need to update table from 21 to 22 ");
            if (upgradeToVersion22(db, true, targetVersion)) {
                targetVersion = 22;
            }
        } else {
            NotePadLog.error("DatabaseHelper", "no need to update table from 21 to 22 ,set targetVersion to 22");
            targetVersion = 22;
        }
        return targetVersion;
    }

    private boolean isContentsTableExist(SQLiteDatabase db) {
        return NotesUtils.tableExists(db, "contents");
    }

    /**
     * A rebuild is needed when contents is missing or notes still carries content. Example:
     * contents present and notes without content gives false; contents missing gives true whatever
     * notes holds.
     */
    private boolean isContentsUpdateNeeded(SQLiteDatabase db) {
        boolean isNeedUpdate = false;
        boolean isContentTableExist = isContentsTableExist(db);
        NotePadLog.error("DatabaseHelper", " isContentsTableExist" + isContentTableExist);
        boolean isContentExist = isContentExistInNoteTable(db);
        NotePadLog.error("DatabaseHelper", " isContentExistInNotesTable" + isContentExist);
        if (!isContentTableExist || isContentExist) {
            isNeedUpdate = true;
        }
        NotePadLog.error("DatabaseHelper", " isNeedUpdate" + isNeedUpdate);
        return isNeedUpdate;
    }

    /**
     * Handles notes with data1 set whose first attachment name is a card file. For each, it loads
     * that attachment into the note, writes the resulting summary and HTML back into content and
     * html_content, and marks the note dirty.
     */
    private void updateNoteContentFromAttachments(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query("notes",
                    NoteColumns.getNoteBaseColumns(), "data1 is not null", null,
                    null, null, null);
            if (cursor == null) {
                return;
            }
            // Column positions are resolved once for the cursor and reused for every NoteData
            // built in the loop.
            Map index = NoteData.buildColumnIndexMap(cursor);
            while (cursor.moveToNext()) {
                Noteable note = new NoteData(cursor, false, index);
                if (!NotesUtils.isCardFileName(note.getFirstAttachName())) {
                    continue;
                }
                NotesUtils.attachFirstAttachToNote(mContext, note);
                ContentValues valueNote = new ContentValues();
                valueNote.put(COLUMN_NAME_CONTENT, note.getSummary());
                valueNote.put(COLUMN_NAME_HTML_CONTENT, note.getHtmlContent());
                valueNote.put("dirty", true);
                // Matched by prefix_uuid, so every notes row sharing that uuid receives the same
                // values.
                db.update("notes", valueNote, "prefix_uuid = ?", new String[]{String.valueOf(note
                        .getPrefixUuid())});
            }
        } catch (SQLiteException sqle) {
            NotePadLog.error("DatabaseHelper", " SQLiteException ");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    /**
     * Version 5 seed rows: the default fold and the favourites fold, with values built by
     * BaseRecord.
     */
    private void insertDefaultFolds(SQLiteDatabase db) {
        //insert default fold
        ContentValues valueNote = BaseRecord.createDefaultNoteValues(mContext);
        //insert favorite fold
        ContentValues valuesFavo = BaseRecord.createMyFavoritesValues(mContext);
        db.insert("folds", null, valueNote);
        db.insert("folds", null, valuesFavo);
    }

    /**
     * Inserts one system tag with a fixed uuid. The endsWith test pins the untagged tag to _id 1.
     * SQLiteDatabase.insert reports failure as -1, for example when _id 1 is already taken, and
     * that is only logged.
     */
    private void insertSysTag(SQLiteDatabase db, String csrName, String color, int userOrder, String
            uuid) {
        ContentValues cv = TagData.buildContentValues(csrName, color, userOrder);
        if (csrName.endsWith("sys-def-Untagged")) {
            cv.put("_id", 1L);
        }
        cv.put("uuid", uuid);
        long id = db.insert("folds", null, cv);
        if (id != -1) {
            NotePadLog.debug("DatabaseHelper", "insert success ,id = " + id);
            return;
        }
        NotePadLog.error("DatabaseHelper", "insert tag failed for som error occured");
    }

    /**
     * Five system tags with user_order 1 to 5; the untagged tag uses the default white and the
     * others their own fixed colours.
     */
    private void insertSysTags(SQLiteDatabase db) {
        insertSysTag(db, "sys-def-Untagged", DEFAULT_FOLD_COLOR, 1, "03141cec$4dc2$4fc7$b312$b7f83bf79db3");

        insertSysTag(db, "sys-def-work", "#ffff5848", 2, "18eb4e01$5bfd$42fd$8af5$3a6387aaa7f4");
        insertSysTag(db, "sys-def-life", "#ff2ed19f", 3, "226342d6$bda0$4c9b$87db$aa068e0b9dab");
        insertSysTag(db, "sys-def-personal", "#ff3ed8ff", 4, "3d2ec7d5$c4ae$40bd$a9e2$abe3de3f6b10");
        insertSysTag(db, "sys-def-travel", "#fff2b500", 5, "49c5f8ca$ee1b$4374$ac42$ea16de8817ea");
    }

    /**
     * Builds a type 3 to-do tag through TagData with the given order and uuid and data1 set to
     * "1"; an insert result of -1 is only logged.
     */
    private void insertTodoTag(SQLiteDatabase db, String name, int order, String uuid) {
        TagData tag = new TagData(name);
        tag.setType(3);
        tag.setUserOrder(order);
        tag.setUuid(uuid);
        tag.setData1("1");
        long id = db.insert("folds", null, tag.toContentValues());
        if (id != -1) {
            NotePadLog.info("DatabaseHelper", "insert tag " + name + " success ,id = " + id);
            return;
        }
        NotePadLog.error("DatabaseHelper", "insert tag " + name + " failed for som error occured");
    }

    /**
     * Highest user_order among folds of the given type, ignoring the Integer.MAX_VALUE
     * placeholder. Returns 0 when the query throws or no row comes back.
     */
    private int queryMaxUserOrder(SQLiteDatabase db, int type) {
        Cursor cursor = null;
        int order = 0;
        try {
            String filter = "user_order <> ? AND type = ? ";
            cursor = db.query("folds",
                    new String[]{"max(user_order)"},
                    filter,
                    new String[]{String.valueOf(Integer.MAX_VALUE), String.valueOf(type)},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                order = cursor.getInt(0);
            }
        } catch (SQLiteException sqle) {
            NotePadLog.error("DatabaseHelper", " SQLiteException ");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return order;
    }

    /**
     * Version 7 form of fold_views: every fold counts the notes whose fold_id equals its _id, with
     * no special cases for _id 1 or 2.
     */
    private void recreateFoldViews(SQLiteDatabase db) {
        db.execSQL("drop view if exists fold_views");
        db.execSQL("CREATE VIEW fold_views AS SELECT *,(SELECT count(*) from notes WHERE notes.fold_id = folds._id)"
                + " AS number FROM folds;");
        NotePadLog.info("DatabaseHelper", "update fold_views success");
    }

    /**
     * Renames the tag with this uuid and sets last_update_time to now, dirty to 1 and data1 to
     * "1", the same data1 value insertTodoTag gives new to-do tags.
     */
    private void updateDefaultTagName(SQLiteDatabase db, String name, String uuid) {
        ContentValues value = new ContentValues();
        value.put("name", name);
        value.put("last_update_time", System.currentTimeMillis());
        value.put("dirty", 1);
        value.put("data1", "1");
        db.update("folds", value, "uuid = ? ", new String[]{uuid});
    }

    /**
     * Recolours the three to-do tags, found by type 3 and their localised default name; a tag
     * whose name no longer matches keeps its colour.
     */
    private void updateDefaultTagColors(SQLiteDatabase db) {
        String aColor = NotesUtils.normalizeColor("#F2B500");
        updateTodoTagColor(db, TagData.getDefaultTagName(mContext, "sys-def-shopping"), 3,
                aColor);
        aColor = NotesUtils.normalizeColor("#93C9F0");
        updateTodoTagColor(db, TagData.getDefaultTagName(mContext, "sys-def-personal"), 3,
                aColor);
        aColor = NotesUtils.normalizeColor("#FC716A");
        updateTodoTagColor(db, TagData.getDefaultTagName(mContext, "sys-def-work"), 3,
                aColor);
    }

    /**
     * Version 7 backfill from each note's content text. has_todo becomes 1 when a Bullet element
     * is present, and first_attach_name gets the file name of the first Attachment element.
     */
    private void updateFirstAttachmentAndTodo(SQLiteDatabase db) {
        String[] sqlSelArgs = new String[0];
        Cursor cursor = db.rawQuery("SELECT _id, content FROM notes", sqlSelArgs);
        if (cursor != null && cursor.moveToFirst()) {
            int count = 0;
            try {
                do {
                    int rowId = cursor.getInt(0);
                    String contents = cursor.getString(1);
                    if (TextUtils.isEmpty(contents)) {
                        NotePadLog.info("DatabaseHelper", "row " + rowId + " is empty");
                    } else {
                        ContentValues values = new ContentValues();

                        // An element marker is the type's string followed by '|', the same header
                        // extractAttachmentName strips.
                        if (contents.contains(NoteElement.Type.Bullet.toString() + "|")) {
                            values.put("has_todo", "1");
                        }

                        String attachName;
                        if (contents.contains(NoteElement.Type.Attachment.toString() + "|")) {
                            attachName = extractAttachmentName(contents);
                            if (attachName != null) {
                                values.put(COLUMN_NAME_FIRST_ATTACH_NAME, attachName);
                            }
                        }

                        // A note with neither marker is left untouched, so no empty update is
                        // issued.
                        if (values.size() == 0) {
                            NotePadLog.info("DatabaseHelper", "no values need to update!");
                        } else {
                            // Matched by _id; any result other than one affected row is logged as
                            // a warning.
                            int affRows = db.update("notes", values, "_id = ? ", new String[]{rowId + ""});
                            if (affRows == 1) {
                                ++count;
                                NotePadLog.info("DatabaseHelper", "update firstAttachmentName and has_todo field "
                                        + "success");
                            } else {
                                NotePadLog.warn("DatabaseHelper", "update affected rows = " + affRows
                                        + " means " +
                                        "something error occured!");
                            }
                        }
                    }
                } while (cursor.moveToNext());

                NotePadLog.info("DatabaseHelper", "update firstAttachmentName and has_todo field count = " +
                        count);
            } catch (RuntimeException re) {
                // An exception ends the loop for the remaining rows. Rows already updated keep
                // their new values, and finally still closes the cursor.
                NotePadLog.error("DatabaseHelper", "An RuntimeException occurred while updating the data"
                        + ".");
            } catch (Exception e) {
                NotePadLog.error("DatabaseHelper", "cursor update exception.");
            } finally {
                IoUtils2.closeQuietly(cursor);
            }
        } else {
            IoUtils2.closeQuietly(cursor);
            NotePadLog.info("DatabaseHelper", "beginDataBaseUpgrade: gain null cursor or cursor move to " +
                    "first fail!");
        }
    }

    /**
     * Returns the file name from the first segment that starts with the Attachment type, or null.
     * Example, writing that type's string as A: the segment A|dir/sub/pic.jpg loses its header A|,
     * leaving dir/sub/pic.jpg, and the part after the last slash, pic.jpg, is returned.
     */
    private String extractAttachmentName(String contents) {
        if (contents != null) {
            // String.split treats the separator as a regular expression; text made only of
            // separators yields an empty array, which returns null.
            String[] lines = contents.split("<>><><<<");
            if (lines.length == 0) {
                return null;
            }

            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];

                if (line == null) {
                    continue;
                }

                NoteElement.Type attachType = NoteElement.Type.Attachment;
                if (line.startsWith(attachType.toString())) {
                    // The header length includes the '|', which the startsWith test above does not
                    // check; a segment no longer than the header is skipped.
                    int headLen = (attachType.toString() + "|").length();
                    if (line.length() > headLen) {
                        String fullAttachmentName = line.substring(headLen);
                        // With no '/', lastIndexOf gives -1, so the whole remainder is returned.
                        return fullAttachmentName.substring(fullAttachmentName.lastIndexOf('/') + 1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fills html_content for notes where it is empty or NULL by converting the content text with
     * RemoteDataConvertUtils.hnTxtToHtml, and repeats until a query finds no such rows. Example:
     * 170 such notes are handled as 80, 80 and 10, and a fourth query returns none.
     */
    private void updateHtmlColumn(SQLiteDatabase db) {
        NotePadLog.info("DatabaseHelper", " updateHtmlColumn ");
        // Without the content column there is no source text, so the method returns at once.
        boolean isContentExist = isContentExistInNoteTable(db);
        if (!isContentExist) {
            NotePadLog.error("DatabaseHelper", " content is not exist in noteable , do not updateHtmlContent "
            );
            return;
        }
        Cursor cursor = null;
        try {
            String[] mProjection = new String[]{COLUMN_NAME_CONTENT, "_id"};
            String mSelection = COLUMN_NAME_HTML_CONTENT + " = '' OR " + COLUMN_NAME_HTML_CONTENT + "  IS "
                    + "NULL ";
            // Offset 0 with a limit of 80 is enough on every pass, because each updated row gets
            // non-empty HTML and drops out of the selection.
            cursor = db.query("notes", mProjection, mSelection, null, null, null, null, "0,80");
            if (cursor == null || cursor.getCount() == 0) {
                NotePadLog.info("DatabaseHelper", "SQL_UPDATE_EMPTY_HTML_NOTES_TO_CONTENT success!!");
                return;
            }
            while (cursor.moveToNext()) {
                ContentValues valueNote = new ContentValues();
                String content = cursor.getString(0);
                long rowId = cursor.getLong(1);
                String html = RemoteDataConvertUtils.hnTxtToHtml(content);
                if (TextUtils.isEmpty(html)) {
                    html = DEFAULT_HTML;
                }
                valueNote.put(COLUMN_NAME_HTML_CONTENT, html);
                int result = db.update("notes", valueNote, "_id = ? ", new String[]{String
                        .valueOf(rowId)});
                NotePadLog.info("DatabaseHelper", "update html result " + result);
            }
        } catch (SQLException e) {
            NotePadLog.error("DatabaseHelper", "updateHtmlColumn SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        // Rows are handled 80 at a time, so continue with the next batch
        updateHtmlColumn(db);
    }

    /**
     * Version 15 backfill. For each task it looks up the fold whose _id equals categories_id; when
     * that fold has a non-empty uuid, it stores the uuid in tag_uuid and marks the task dirty.
     */
    private void updateTagUuidByCategoriesId(SQLiteDatabase db) {
        NotePadLog.info("DatabaseHelper", "setTagUuidByCategoriesId");
        Cursor tasksCursor = null;
        Cursor tagsCursor = null;
        try {
            tasksCursor = db.query("tasks_table",
                    new String[]{"categories_id", COLUMN_NAME_NOTES_ID}, null, null,
                    null, null, null);
            if (tasksCursor == null) {
                return;
            }
            while (tasksCursor.moveToNext()) {
                int foldId = tasksCursor.getInt(0);
                NotePadLog.info("DatabaseHelper", "foldId = " + foldId);
                // The per-task try logs a failing fold lookup without ending the outer loop, and
                // its finally closes the inner cursor on every pass.
                try {
                    tagsCursor = db.query("folds",
                            new String[]{"uuid"}, "_id = ? ",
                            new String[]{String.valueOf(foldId)}, null, null, null);
                    boolean isUuidExist = tagsCursor != null && tagsCursor.moveToFirst() && !TextUtils
                            .isEmpty(tagsCursor.getString(0));
                    if (isUuidExist) {
                        ContentValues values = new ContentValues();
                        values.put(COLUMN_NAME_TAG_UUID, tagsCursor.getString(0));
                        values.put("dirty", 1);
                        // Matched by notes_id, so all tasks sharing that value receive the same
                        // tag_uuid.
                        db.update("tasks_table", values, "notes_id = ?", new String[]{tasksCursor.getString(1)});
                    }
                } catch (SQLiteException sqle) {
                    NotePadLog.error("DatabaseHelper", "query fold occur SQLiteException ");
                } finally {
                    IoUtils2.closeQuietly(tagsCursor);
                }
            }
        } catch (SQLiteException sqle) {
            NotePadLog.error("DatabaseHelper", " SQLiteException ");
        } finally {
            IoUtils2.closeQuietly(tasksCursor);
        }
    }

    /**
     * Sets the colour on every fold with the given type and name, one update per matching _id.
     */
    private void updateTodoTagColor(SQLiteDatabase db, String tagName, int type, String color) {
        Cursor cursor = null;
        try {
            String selection = "type = ? AND name = ? ";
            cursor = db.query("folds",
                    null,
                    selection,
                    new String[]{String.valueOf(type), tagName},
                    null,
                    null,
                    null,
                    null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getInt(cursor.getColumnIndex("_id"));
                ContentValues cv = new ContentValues();
                cv.put("color", color);
                db.update("folds", cv, "_id = ? ", new String[]{String.valueOf(id)});
            }
        } catch (SQLiteException sqle) {
            NotePadLog.error("DatabaseHelper", "updateTodoTag SQLiteException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    /**
     * Creates tasks_table. Columns declared LONG get NUMERIC affinity in SQLite, because the type
     * name contains no INT.
     */
    private boolean upgradeToVersion10(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        String createTasksTable =
                "CREATE TABLE IF NOT EXISTS tasks_table("
                + "_id INTEGER PRIMARY KEY,"
                + "body TEXT ,"
                + "body_size INTEGER ,"
                + "body_truncated INTEGER ,"
                + "categories_id INTEGER ,"
                + "complete INTEGER ,"
                + "date_completed LONG ,"
                + "due_date LONG ,"
                + "importance INTEGER ,"
                + "ordina_date LONG ,"
                + "recurrence_id INTEGER ,"
                + "regenerate INTEGER ,"
                + "reminder_id TEXT ,"
                + "sensitivity INTEGER ,"
                + "start_date LONG ,"
                + "subject TEXT ,"
                + "sub_ordinal_date TEXT ,"
                + "utc_due_date LONG ,"
                + "utc_start_date LONG ,"
                + "notes_id TEXT ,"
                + "parent_id INTEGER ,"
                + "audio_url TEXT ,"
                + "custom_order INTEGER ,"
                + "html_content TEXT ,"
                + "description TEXT ,"
                + "reminder_type INTEGER ,"
                + "reminder_data TEXT ,"
                + "data1 TEXT ,"
                + "data2 TEXT ,"
                + "data3 TEXT ,"
                + "data4 TEXT ,"
                + "data5 TEXT"
                + ");";
        try {
            db.execSQL(createTasksTable);
            NotePadLog.info("DatabaseHelper", "updateToVersion10  success.");
            return true;
        } catch (SQLException sqle) {
            NotePadLog.error("DatabaseHelper", "updateToVersion10 fail");
            return false;
        }
    }

    /**
     * Adds dirty, guid and modifiedtime to tasks, then redefines fold_views so a fold's number
     * leaves out notes whose prefix_uuid appears as some task's notes_id.
     */
    private boolean upgradeToVersion11(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        try {
            NotesUtils.addColumnIfAbsent(db, "tasks_table", "dirty", "INTEGER", null);
            NotesUtils.addColumnIfAbsent(db, "tasks_table", "guid", "TEXT", null);
            NotesUtils.addColumnIfAbsent(db, "tasks_table", "modifiedtime", "LONG", null);
            NotePadLog.info("DatabaseHelper", "alter tasks_table folds success added 3 new fields");
            db.execSQL(SQL_DROP_VIEW + "fold_views");
            db.execSQL("CREATE VIEW fold_views AS SELECT *,(SELECT count(*) from notes WHERE notes.fold_id = "
                    + "folds._id AND notes.prefix_uuid NOT IN(SELECT notes_id from tasks_table)) AS number "
                    + "FROM folds;");
            NotePadLog.info("DatabaseHelper", "update fold_views success");
            return true;
        } catch (SQLException sqle) {
            NotePadLog.error("DatabaseHelper", "updateToVersion11 fail");
            return false;
        }
    }

    /**
     * Adds three more task columns and returns false only if one of these calls throws
     * SQLException.
     */
    private boolean upgradeToVersion12(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        try {
            NotesUtils.addColumnIfAbsent(db, "tasks_table", "unstructuuid", "TEXT", null);
            NotesUtils.addColumnIfAbsent(db, "tasks_table", "unstructdata", "TEXT", null);
            NotesUtils.addColumnIfAbsent(db, "tasks_table", "reminder_time", "LONG", null);
            NotePadLog.info("DatabaseHelper", "alter tasks_table folds success added 3 new fields");
            return true;
        } catch (SQLException sqle) {
            NotePadLog.error("DatabaseHelper", "updateToVersion12 fail");
            return false;
        }
    }

    /**
     * Version 13 consists only of the alerts table.
     */
    private boolean upgradeToVersion13(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        try {
            createAlertsTable(db);
            return true;
        } catch (SQLException sqle) {
            NotePadLog.error("DatabaseHelper", "updateToVersion13 fail");
            return false;
        }
    }

    /**
     * Placeholder orders are renumbered before the to-do tags are added or renamed. The first call
     * catches its own SQLiteException, so a failure there does not stop the second.
     */
    private boolean upgradeToVersion14(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        try {
            fixFoldsMaxValue(db);
            addTodoDefaultTags(db);
            return true;
        } catch (SQLiteException snte) {
            NotePadLog.error("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION + " failed ");
            return false;
        }
    }

    /**
     * Adds tag_uuid to tasks, fills it from categories_id, and redefines fold_views with a
     * TaskNumber column counting tasks whose categories_id is the fold's _id.
     */
    private boolean upgradeToVersion15(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        try {
            // The column must exist before updateTagUuidByCategoriesId writes into it.
            NotesUtils.addColumnIfAbsent(db, "tasks_table", COLUMN_NAME_TAG_UUID, "TEXT", null);
            updateTagUuidByCategoriesId(db);
            db.execSQL(SQL_DROP_VIEW + "fold_views");
            db.execSQL("CREATE VIEW IF NOT EXISTS fold_views AS SELECT *, (SELECT count(*) from notes WHERE "
                    + "notes.fold_id = folds._id AND notes.prefix_uuid NOT IN(SELECT notes_id from tasks_table)) "
                    + "as number, (SELECT count(*) from tasks_table WHERE tasks_table.categories_id = folds._id) "
                    + "AS TaskNumber FROM folds;");
            NotePadLog.info("DatabaseHelper",
                    "alter tasks_table folds success added new field tag_uuid and create fold_views");
            return true;
        } catch (SQLiteException snte) {
            NotePadLog.error("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION + " failed ");
            return false;
        }
    }

    /**
     * Replaces the single delete trigger with three. Notes of the deleted tag get the untagged
     * tag's uuid, notes get its _id as fold_id, and tasks of the tag get categories_id '0'. None
     * of them sets dirty.
     */
    private boolean upgradeToVersion16(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        try {
            db.execSQL("DROP TRIGGER IF EXISTS TRIGGER_UPDATE_NOTES_AFTER_DELETE_TAG");
            db.execSQL("CREATE TRIGGER IF NOT EXISTS TRIGGER_UPDATE_NOTES_UUID_AFTER_DELETE_TAG AFTER DELETE ON "
                    + "folds for each row BEGIN UPDATE notes SET tag_id = (SELECT uuid FROM folds WHERE name = "
                    + "'sys-def-Untagged' LIMIT 1) WHERE tag_id = old.uuid; END");
            db.execSQL("CREATE TRIGGER IF NOT EXISTS TRIGGER_UPDATE_NOTES_FOLDERID_AFTER_DELETE_TAG AFTER DELETE "
                    + "ON folds for each row BEGIN UPDATE notes SET fold_id = (SELECT _id FROM folds WHERE name = "
                    + "'sys-def-Untagged' LIMIT 1) WHERE fold_id = old._id; END");
            db.execSQL("CREATE TRIGGER IF NOT EXISTS TRIGGER_UPDATE_TASKS_FOLDERID_AFTER_DELETE_TAG AFTER DELETE "
                    + "ON folds for each row BEGIN UPDATE tasks_table SET categories_id = '0' WHERE "
                    + "categories_id = old._id; END");
            NotePadLog.info("DatabaseHelper", "updateToVersion16 recreate tags tragger of notes and tasks");
            return true;
        } catch (SQLiteException snte) {
            NotePadLog.error("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION + " failed ");
            return false;
        }
    }

    /**
     * Runs the to-do tag check again, which renames tags still under a raw key, then loads card
     * attachments into note content.
     */
    private boolean upgradeToVersion17(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        try {
            addTodoDefaultTags(db);
            updateNoteContentFromAttachments(db);
            return true;
        } catch (SQLiteException snte) {
            NotePadLog.error("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION + " failed ");
            return false;
        }
    }

    /**
     * Only recolours the three to-do tags.
     */
    private boolean upgradeToVersion18(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        try {
            updateDefaultTagColors(db);
            return true;
        } catch (SQLiteException snte) {
            NotePadLog.error("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION + " failed ");
            return false;
        }
    }

    /**
     * Redefines fold_views so that number also skips notes whose delete_flag is not 0.
     */
    private boolean upgradeToVersion19(SQLiteDatabase db, int oldVersion) {
        try {
            NotePadLog.info("DatabaseHelper", "updateToVersion19");
            db.execSQL(SQL_DROP_VIEW + "fold_views");
            db.execSQL("CREATE VIEW fold_views AS SELECT *, (SELECT count(*) from notes WHERE notes.fold_id "
                    + "= folds._id"
                    + " AND notes.prefix_uuid NOT IN(SELECT notes_id from tasks_table) AND notes.delete_flag = 0)"
                    + " as number, (SELECT count(*) from tasks_table , notes WHERE tasks_table.categories_id = "
                    + "folds._id"
                    + " AND notes.delete_flag = 0) AS TaskNumber FROM folds;");
            NotePadLog.info("DatabaseHelper", "update fold_views success");
            return true;
        } catch (SQLiteException snte) {
            NotePadLog.error("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION + " failed ");
            return false;
        }
    }

    /**
     * Mirrors the notes tag-update trigger for tasks. Tasks carrying the old tag uuid get the new
     * uuid and _id, and dirty becomes 1 only when _id or uuid changed.
     */
    private boolean upgradeToVersion20(SQLiteDatabase db, int oldVersion) {
        try {
            NotePadLog.info("DatabaseHelper", "updateToVersion20");
            db.execSQL("create trigger if not exists TRIGGER_UPDATE_TASKS_UUID_AFTER_UPDATE_TAG"
                    + " after update on folds"
                    + " for each row"
                    + " BEGIN UPDATE tasks_table SET tag_uuid = new.uuid,categories_id = new._id,dirty"
                    + " = case when old._id <> new._id or old.uuid <> new.uuid then 1 else dirty end where"
                    + " tag_uuid=old.uuid;END");
            NotePadLog.info("DatabaseHelper", "update to version20 success");
            return true;
        } catch (SQLiteException snte) {
            NotePadLog.error("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION + " failed ");
            return false;
        }
    }

    /**
     * Creates attachment_table, whose rows point at a note through note_uuid, and the trigger that
     * deletes them when the note row is deleted.
     */
    private boolean upgradeToVersion21(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        try {
            String createAttachmentTableSql = "CREATE TABLE IF NOT EXISTS attachment_table (_id INTEGER PRIMARY KEY,"
                    + "note_uuid TEXT,"
                    + "attachment_type INTEGER,"
                    + "is_delete INTEGER DEFAULT 0,"
                    + "modified_time INTEGER,"
                    + "create_time INTEGER,"
                    + "dirty INTEGER DEFAULT 1,"
                    + "guid TEXT,"
                    + "unstructured TEXT,"
                    + "unstruct_uuid TEXT,"
                    + "file_path TEXT,"
                    + "attachment_details TEXT,"
                    + "attachment_uuid TEXT,"
                    + "data1 TEXT,"
                    + "data2 TEXT,"
                    + "data3 TEXT,"
                    + "data4 TEXT,"
                    + "data5 TEXT,"
                    + "data6 TEXT,"
                    + "data7 TEXT,"
                    + "data8 TEXT,"
                    + "data9 TEXT,"
                    + "data10 TEXT"
                    + ");";
            db.execSQL(createAttachmentTableSql);
            createAttachmentTrigger(db);
            return true;
        } catch (SQLiteException snte) {
            NotePadLog.error("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION + " failed ");
            return false;
        }
    }

    /**
     * Introduces the contents table, which holds note and task bodies. Tables, triggers, task
     * columns and views are always created. With isNeedRebuild, existing data also moves over:
     * task delete fields are copied from their notes, html is filled, notes are copied into
     * contents, task bodies are marked type 1, and notes is rebuilt without body columns.
     */
    private boolean upgradeToVersion22(SQLiteDatabase db, boolean isNeedRebuild, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "updateToVersion22");
        try {
            // The transaction groups the schema changes and row copies, so the endTransaction
            // below settles them together.
            db.beginTransaction();
            final String SQL_CREATE_TABLE_CONTENTS = "CREATE TABLE IF NOT EXISTS contents "
                    + "(_id INTEGER PRIMARY KEY,"
                    + "uuid TEXT,"
                    + "content_text TEXT,"
                    + "html TEXT,"
                    + "type INTEGER DEFAULT '0',"
                    + "content_data1 TEXT,"
                    + "content_data2 TEXT,"
                    + "content_data3 TEXT,"
                    + "content_data4 TEXT,"
                    + "content_data5 TEXT"
                    + ");";
            db.execSQL(SQL_CREATE_TABLE_CONTENTS);
            // Deleting a contents row deletes the notes row whose prefix_uuid matches it; the task
            // trigger below does the same for tasks whose notes_id matches.
            final String SQL_CREATE_NOTE_TRIGGER =
                    "create TRIGGER  if not exists delete_note_content_row "
                            + "AFTER DELETE ON contents "
                            + "for each row  BEGIN"
                            + " DELETE from notes WHERE prefix_uuid=old.uuid;" + "END";
            db.execSQL(SQL_CREATE_NOTE_TRIGGER);
            NotePadLog.info("DatabaseHelper", "create SQL_CREATE_TABLE_CONTENTS success");
            // The task columns must exist before tasks_view, which selects them, is created and
            // before the copy below fills them.
            addTaskDeleteColumns(db);
            final String SQL_CREATE_TASK_TRIGGER =
                    "create TRIGGER if not exists delete_task_content_row "
                            + "AFTER DELETE ON contents "
                            + "for each row  BEGIN"
                            + " DELETE from tasks_table WHERE notes_id=old.uuid;" + "END";
            db.execSQL(SQL_CREATE_TASK_TRIGGER);
            // Views are dropped and recreated so they take the current definitions.
            db.execSQL(SQL_DROP_VIEW + "notes_view");
            db.execSQL(SQL_DROP_VIEW + "tasks_view");
            db.execSQL(SQL_CREATE_NOTES_VIEW);
            db.execSQL(SQL_CREATE_TASKS_VIEW);
            NotePadLog.info("DatabaseHelper", "addColumn COLUMN_NAME_DELETE_FLAG,COLUMN_NAME_DELETE_TIME: " +
                    "success.");

            if (isNeedRebuild) {
                // Copies four fields onto each task from the note with the same uuid: delete_flag,
                // data4 as delete_time, guid and unstruct_uuid. A task with no such note gets NULL
                // in all four.
                String copyNotesDeleteFlag = "update tasks_table "
                        + "set delete_flag = (select delete_flag from notes where tasks_table.notes_id=notes.prefix_uuid),"
                        + "delete_time = (select data4 from notes where tasks_table.notes_id=notes.prefix_uuid),"
                        + "vir_note_guid = (select guid from notes where tasks_table.notes_id=notes.prefix_uuid),"
                        + "vir_note_unstruct_uuid = (select unstruct_uuid from notes where tasks_table.notes_id=notes.prefix_uuid)" + ";";
                db.execSQL(copyNotesDeleteFlag);
                NotePadLog.info("DatabaseHelper", "SQL_COPY_DELETE_FLAG: success");
                // Runs before the copy below because contents.html is taken from
                // notes.html_content.
                updateHtmlColumn(db);
                // Each note becomes a contents row with the same _id and uuid, title as
                // content_text, html_content as html, and type 0.
                final String SQL_INSERT_CONTENT_FROM_NOTES = "insert into contents "
                        + " ( _id,uuid,content_text,html,type) "
                        + "select _id,"
                        + "prefix_uuid,"
                        + "title,"
                        + "html_content,"
                        + "(0)"
                        + " from notes;";
                db.execSQL(SQL_INSERT_CONTENT_FROM_NOTES);
                NotePadLog.info("DatabaseHelper", "SQL_INSERT_CONTENT_FROM_NOTES success!!");
                // Must follow the copy: task-backed notes were inserted as type 0 and switch here
                // to type 1, the type tasks_view joins on.
                final String SQL_UPDATE_TASK_CONTENT_TYPE = "update contents set type=1 where uuid in (select "
                        + "notes_id from tasks_table);";
                db.execSQL(SQL_UPDATE_TASK_CONTENT_TYPE);
                NotePadLog.info("DatabaseHelper", "SQL_UPDATE_TASK_CONTENT_TYPE success!!");
                // Runs last because it drops content and html_content from notes and leaves out
                // the task-backed note rows that the statements above still read.
                updateNotesTableStruct(db);

            }
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            NotePadLog.error("DatabaseHelper", "updateToVersion22 Upgrading database from " + oldVersion
                    + " to "
                    + DATABASE_VERSION + " failed ");
            return false;
        } catch (RuntimeException e) {
            NotePadLog.error("DatabaseHelper", "updateToVersion22 setTransactionSuccessful exception");
            return false;
        } finally {
            // Runs on every path. On the false returns, setTransactionSuccessful was never
            // reached, so this block's work is not marked successful.
            db.endTransaction();
        }
        return true;
    }

    /**
     * Adds indexes on the three columns the views and triggers join on: notes.prefix_uuid,
     * tasks_table.notes_id and contents.uuid.
     */
    private boolean upgradeToVersion23(SQLiteDatabase db, boolean isNeedRebuild, int oldVersion) {
        try {
            NotePadLog.info("DatabaseHelper", "updateToVersion23");
            db.beginTransaction();
            final String SQL_SRC_INDEX_NOTE = "create index if not exists index_note on notes( "
                    + "prefix_uuid);";
            db.execSQL(SQL_SRC_INDEX_NOTE);

            final String SQL_SRC_INDEX_TASK = "create index if not exists index_task on tasks_table"
                    + "(notes_id);";
            db.execSQL(SQL_SRC_INDEX_TASK);

            final String SQL_SRC_INDEX_CONTENTS = "create index if not exists index_content on "
                    + "contents(uuid);";
            db.execSQL(SQL_SRC_INDEX_CONTENTS);
            // Runs only on the upgrade path; onCreate passes false.
            if (isNeedRebuild) {
                AttachmentDataHelper.getInstance(mContext).refreshAllAttachments();
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            NotePadLog.error("DatabaseHelper", "updateToVersion23 Upgrading database from " + oldVersion
                    + " to "
                    + DATABASE_VERSION + " failed ");
            return false;
        } catch (RuntimeException e) {
            NotePadLog.error("DatabaseHelper", "updateToVersion23 setTransactionSuccessful exception");
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Adds a trigger that deletes attachment rows whose note_uuid matches the uuid of a deleted
     * contents row.
     */
    private boolean upgradeToVersion24(SQLiteDatabase db, int oldVersion) {
        try {
            NotePadLog.info("DatabaseHelper", "updateToVersion24");
            String SQL_CREATE_TRIGGER_TASK = "create TRIGGER if not exists "
                    + "delete_attachment_content_row AFTER DELETE ON contents for each row BEGIN "
                    + "DELETE from attachment_table WHERE note_uuid  = old.uuid;" + " END";
            db.execSQL(SQL_CREATE_TRIGGER_TASK);
            NotePadLog.info("DatabaseHelper", "update to version24 success");
            return true;
        } catch (SQLiteException snte) {
            NotePadLog.error("DatabaseHelper", "updateToVersion24 Upgrading database from " + oldVersion
                    + " to "
                    + DATABASE_VERSION + " failed ");
            return false;
        }
    }

    /**
     * Fills contents.html where it is empty or NULL, 80 rows per pass, from content_text. Returns
     * true without work when either column is missing, and true once a pass finds no rows.
     */
    private boolean upgradeToVersion25(SQLiteDatabase db, int oldVersion) {
        boolean isHtmlExist = NotesUtils.hasColumn(db, "contents", "content_text")
                && NotesUtils.hasColumn(db, "contents", "html");
        if (!isHtmlExist) {
            NotePadLog.error("DatabaseHelper", "content_text OR html not exist in contents , skip version "
                    + "25 upgrade");
            return true;
        }
        Cursor cursor = null;
        try {
            NotePadLog.info("DatabaseHelper", "updateToVersion25");
            String[] projection = new String[]{"content_text", "_id"};
            String selection = "html = '' OR " + "html" + "  IS NULL ";
            // As in updateHtmlColumn, offset 0 is enough because each updated row gets non-empty
            // html and leaves the selection.
            cursor = db.query("contents", projection, selection, null, null, null, null, "0,80");
            if (cursor == null || cursor.getCount() == 0) {
                NotePadLog.info("DatabaseHelper", "update to version25 success");
                return true;
            }
            while (cursor.moveToNext()) {
                ContentValues valueNote = new ContentValues();
                String content = cursor.getString(0);
                long rowId = cursor.getLong(1);
                // A NULL body becomes empty text, so the conversion below receives just Text|.
                if (null == content) {
                    content = "";
                }
                // The marker is added only when missing: hello becomes Text|hello, while
                // Text|hello passes unchanged.
                if (!content.startsWith("Text|")) {
                    content = "Text|" + content;
                }
                String html = RemoteDataConvertUtils.hnTxtToHtml(content);
                // An empty conversion result falls back to DEFAULT_HTML, so the row still leaves
                // the selection.
                if (TextUtils.isEmpty(html)) {
                    html = DEFAULT_HTML;
                }
                valueNote.put("html", html);
                int result = db.update("contents", valueNote, "_id = ? ", new String[]{String
                        .valueOf(rowId)});
                NotePadLog.info("DatabaseHelper", "update html result " + result);
            }
        } catch (SQLiteException snte) {
            NotePadLog.error("DatabaseHelper", "Upgrading database from " + oldVersion + " to "
                    + DATABASE_VERSION + " failed ");
            return false;
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        // Rows are handled 80 at a time, so continue with the next batch
        return upgradeToVersion25(db, oldVersion);
    }

    /**
     * Delegates to FolderManager; its boolean becomes this step's result.
     */
    private boolean upgradeToVersion26(SQLiteDatabase db, int oldVersion) {
        return FolderManager.getInstance().init(db, oldVersion);
    }

    /**
     * Delegates to LockedDatabase, passing this helper's context.
     */
    private boolean upgradeToVersion27(SQLiteDatabase db, int oldVersion) {
        return LockedDatabase.updateToVersion27(db, oldVersion, mContext);
    }

    /**
     * Recreates locked_data and security_data under the definitions below. Each table is renamed
     * to a _bk copy, the new table is created, the rows are copied back and the copy is dropped,
     * all inside one transaction.
     */
    private boolean upgradeToVersion28(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        try {
            db.beginTransaction();
            db.execSQL("ALTER TABLE locked_data RENAME TO " + "locked_data_bk");
            String createLockTable28 = "CREATE TABLE IF NOT EXISTS locked_data (" +
                    "locked_ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL ,"
                    + "locked_uuid TEXT ,"
                    + "locked_data_type INTEGER DEFAULT 0  NOT NULL , "
                    + "locked_status INTEGER DEFAULT 0 NOT NULL , "
                    + "locked_salt TEXT ,"
                    + "locked_encrypt_password TEXT ,"
                    + "origin_title TEXT ,"
                    + "origin_content TEXT ,"
                    + "origin_html TEXT ,"
                    + "data_uuid TEXT ,"
                    + "honor_account TEXT ,"
                    + "locked_date_version INTEGER DEFAULT 1  NOT NULL , "
                    + "locked_data1 TEXT ,"
                    + "locked_data2 TEXT ,"
                    + "locked_data3 TEXT ,"
                    + "locked_data4 TEXT ,"
                    + "locked_data5 TEXT ,"
                    + "locked_data6 TEXT ,"
                    + "locked_data7 TEXT ,"
                    + "locked_data8 TEXT ,"
                    + "locked_data9 TEXT ,"
                    + "locked_data10 TEXT "
                    + ");";
            db.execSQL(createLockTable28);
            // SELECT * copies by position, so the old table must have exactly these columns in
            // this order; a different column count makes the insert throw and the step return
            // false.
            db.execSQL("INSERT INTO locked_data SELECT * FROM locked_data_bk");
            db.execSQL("drop table " + "locked_data_bk");

            db.execSQL("ALTER TABLE security_data RENAME TO " + "security_data_bk");
            String createSecurityTable28 = "CREATE TABLE IF NOT EXISTS security_data ("
                    + "security_ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL ,"
                    + "security_uuid TEXT ,"
                    + "security_honor_account TEXT ,"
                    + "encrypt_password TEXT "
                    + ");";
            db.execSQL(createSecurityTable28);
            db.execSQL("INSERT INTO security_data SELECT * FROM security_data_bk");
            db.execSQL("drop table " + "security_data_bk");

            db.setTransactionSuccessful();
            NotePadLog.info("DatabaseHelper", "upgrade end");
        } catch (SQLException e) {
            NotePadLog.error("DatabaseHelper", "Upgrading database from " + oldVersion + " to "
                    + DATABASE_VERSION + " failed ");
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Recomputes content_text as the plain text of each contents row's html and writes it only
     * where it differs. Example: html whose plain text is milk, stored with content_text mlk, is
     * rewritten, while equal values are skipped.
     */
    private void updateContentTextByHtml(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT " + "uuid,content_text,html" + " FROM " + "contents",
                null);
        if (cursor != null && cursor.moveToFirst()) {
            int count = 0;
            try {
                do {
                    NotePadLog.info("DatabaseHelper", "updateContentTextByHtmlValue start");
                    ContentValues valueNote = new ContentValues();
                    String html = cursor.getString(cursor.getColumnIndex("html"));
                    // Plain text comes from NoteTextUtils.getPlainText on the stored html.
                    String content = NoteTextUtils.getPlainText(html);
                    if (!TextUtils.equals(content, cursor.getString(cursor.getColumnIndex("content_text")))) {
                        valueNote.put("content_text", content);
                        // Matched by uuid, so a uuid shared by several rows updates all of them
                        // and is logged as a warning.
                        int result = db.update("contents",
                                valueNote,
                                COLUMN_NAME_UUID + " = ?",
                                new String[]{cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UUID))});
                        if (result == 1) {
                            count++;
                            NotePadLog.info("DatabaseHelper", "updateContentTextByHtmlValue success");
                        } else {
                            NotePadLog.warn("DatabaseHelper", "updateContentTextByHtmlValue rows = " + result
                                    + " means something error occurred!");
                        }
                    }
                } while (cursor.moveToNext());
                NotePadLog.info("DatabaseHelper", "updateContentTextByHtmlValue end,count = " + count);
            } catch (RuntimeException re) {
                NotePadLog.error("DatabaseHelper", "An RuntimeException occurred while updateContentTextByHtmlValue");
            } catch (Exception tabNoExist) {
                NotePadLog.error("DatabaseHelper", "cursor update exception while updateContentTextByHtmlValue.");
            } finally {
                IoUtils2.closeQuietly(cursor);
            }
        } else {
            IoUtils2.closeQuietly(cursor);
            NotePadLog.warn("DatabaseHelper", "updateContentTextByHtmlValue: gain null cursor or cursor move " +
                    "to first fail!");
        }
    }

    /**
     * Wraps the content_text refresh in a transaction; exceptions inside the row loop are handled
     * within updateContentTextByHtml.
     */
    private boolean upgradeToVersion29(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        try {
            db.beginTransaction();
            updateContentTextByHtml(db);
            db.setTransactionSuccessful();
            NotePadLog.info("DatabaseHelper", "upgrade end");
        } catch (SQLException e) {
            NotePadLog.error("DatabaseHelper", "Upgrading database from " + oldVersion + " to "
                    + DATABASE_VERSION + " failed ");
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Adds migrationed to notes and tasks_table, then rebuilds both views.
     */
    private boolean upgradeToVersion30(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        try {
            db.beginTransaction();
            // migrationed defaults to 0 on both tables.
            NotesUtils.addColumnIfAbsent(db, "notes", COLUMN_NAME_MIGRATIONED, "INTEGER", "0");
            NotesUtils.addColumnIfAbsent(db, "tasks_table", COLUMN_NAME_MIGRATIONED, "INTEGER", "0");
            // The views are rebuilt only after the columns exist, because both views select
            // migrationed.
            db.execSQL(SQL_DROP_VIEW + "notes_view");
            db.execSQL(SQL_DROP_VIEW + "tasks_view");
            db.execSQL(SQL_CREATE_NOTES_VIEW);
            db.execSQL(SQL_CREATE_TASKS_VIEW);
            db.setTransactionSuccessful();
            NotePadLog.info("DatabaseHelper", "update 30 success");
        } catch (SQLException e) {
            NotePadLog.error("DatabaseHelper", "updateToVersion30 fail");
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Moves notes to the version 3 layout: the old table is renamed to __temp__notes_, a new notes
     * table is created, and beginDataBaseUpgrade converts the rows across.
     */
    private boolean upgradeToVersion3(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + 3);
        try {
            db.execSQL("ALTER TABLE notes RENAME TO __temp__notes_");
            String createNotesSql = "CREATE TABLE notes (_id INTEGER PRIMARY KEY,title TEXT,content TEXT,created INTEGER,modified"
                    + " INTEGER,favorite INTEGER,has_attachment INTEGER,prefix_uuid TEXT);";
            db.execSQL(createNotesSql);
            beginDataBaseUpgrade(db);
        } catch (SQLException sql) {
            NotePadLog.error("DatabaseHelper", "onupgrade rename fail");
            // On an SQL error, the notes table is dropped and onCreate builds the full current
            // schema, after which onUpgrade stops on the false result.
            db.execSQL("DROP TABLE IF EXISTS notes");
            onCreate(db);
            return false;
        }
        return true;
    }

    /**
     * Adds remind_id, which step 6 reads to set need_reminded.
     */
    private boolean upgradeToVersion4(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + 4);
        try {
            db.execSQL("ALTER TABLE notes ADD COLUMN " + "remind_id"
                    + " TEXT ");
        } catch (SQLException sql) {
            NotePadLog.error("DatabaseHelper", "onupgrade add fail");
            db.execSQL(SQL_DROP_TABLE + "notes");
            onCreate(db);
            return false;
        }
        return true;
    }

    private boolean upgradeToVersion5(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + 5);
        // A null db is reported as failure, which ends the upgrade loop.
        if (db == null) {
            NotePadLog.info("DatabaseHelper", "intent to database upgrade while db is null");
            return false;
        }
        try {
            db.execSQL("ALTER TABLE notes ADD COLUMN fold_id INTEGER;");
            db.execSQL("ALTER TABLE notes ADD COLUMN dirty INTEGER DEFAULT 0;");

            String foldStr = "CREATE TABLE IF NOT EXISTS folds (" +
                    "_id INTEGER PRIMARY KEY," +
                    "name TEXT," +
                    "sort_key TEXT," +
                    "create_time INTEGER," +
                    "last_update_time INTEGER," +
                    "type INTEGER," +
                    "uuid TEXT," +
                    "dirty INTEGER DEFAULT 0" + ");";
            db.execSQL(foldStr);
            // Seeds the default and favourites folds, then builds fold_views with its special
            // counts for _id 1 and 2.
            insertDefaultFolds(db);
            createFoldViews(db);
        } catch (SQLException sql) {
            NotePadLog.error("DatabaseHelper", "updateToVersion5 fail");
            db.execSQL(SQL_DROP_TABLE + "notes");
            db.execSQL(SQL_DROP_TABLE + "folds");
            onCreate(db);
            return false;
        }
        return true;
    }

    /**
     * Adds need_reminded and sets it to 1 for every note whose remind_id is neither NULL nor
     * empty.
     */
    private boolean upgradeToVersion6(SQLiteDatabase db, int oldVersion) {
        NotePadLog.debug("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        try {
            db.execSQL("ALTER TABLE notes ADD COLUMN need_reminded INTEGER DEFAULT 0");
            String remindIdNotNull = "remind_id IS NOT NULL AND remind_id <> \"\"";
            String updateIdSQL = "UPDATE notes SET need_reminded = 1 WHERE "
                    + remindIdNotNull;
            db.execSQL(updateIdSQL);
        } catch (SQLException sql) {
            NotePadLog.error("DatabaseHelper", "upgrade add or update fail");
            db.execSQL(SQL_DROP_TABLE + "notes");
            onCreate(db);
            return false;
        }
        return true;
    }

    /**
     * The largest early step. It adds the tag and note columns, replaces old folds with system
     * tags, points each note at a tag, and fills colours, attachment names and to-do flags. It
     * then marks everything dirty and creates the tag triggers and fold_views. Any SQLException
     * drops notes and folds and reruns onCreate.
     */
    private boolean upgradeToVersion7(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        try {
            addNoteAndFolderColumns(db);
            // Removes old type 0 and 1 folds before the system tags are inserted.
            db.execSQL("delete from folds where type = 0 or type = 1");
            NotePadLog.info("DatabaseHelper", "delete favorite and notepad folds success ");
            db.execSQL("UPDATE folds SET user_order = 1 where type = 0");
            NotePadLog.info("DatabaseHelper", "update field Notepad user_order to 1");
            // Must come before the two note updates below, which look up the untagged tag and the
            // fold uuids in folds.
            insertSysTags(db);
            StringBuilder builder1 = new StringBuilder();
            // Moves notes to the untagged tag's _id when their fold_id is 1, empty or NULL, or
            // names a fold that no longer exists. Example: a note with fold_id 9 and no fold 9
            // gets the untagged _id.
            String sql1 = builder1.append("UPDATE notes SET fold_id = ").append("(select distinct _id from ").append("folds").append(" where name = 'sys-def-Untagged' limit 1)").append(" where _id in (select _id from notes where fold_id = 1 or fold_id = '' or fold_id is null").append(" or fold_id not in (select distinct _id from ").append("folds").append("));").toString();
            db.execSQL(sql1);
            NotePadLog.info("DatabaseHelper", "UPDATE_NOTES_FOR_VERSION7 success,sql =" + sql1);
            StringBuilder builder2 = new StringBuilder();
            // Sets each note's tag_id to the uuid of the fold its fold_id names; the unqualified
            // fold_id inside the subquery is the outer note's, because folds has no such column.
            String sql2 = builder2.append("update notes set tag_id = ").append("(select distinct uuid from folds where _id = fold_id limit 1);").toString();
            db.execSQL(sql2);
            NotePadLog.info("DatabaseHelper", "SQL_UPDATE_NOTESTAGID_FOR_VERSION7 success,sql =" + sql2);
            // Null or empty fold colours become the same white as DEFAULT_FOLD_COLOR.
            String fold_color_linechar = "update folds set color" + " = '#FFFFFFFF' where _id in (select _id from folds where color is null" + " or color = '');";
            db.execSQL(fold_color_linechar);
            NotePadLog.info("DatabaseHelper", "update default tag color success");
            // Reads the notes content column, which still exists at this version.
            updateFirstAttachmentAndTodo(db);
            // Every note and fold is marked dirty after the rewrites above.
            String DIRTY_NOTES_TO_ONE = "UPDATE notes SET dirty = 1 where dirty <> 1";
            db.execSQL(DIRTY_NOTES_TO_ONE);
            NotePadLog.info("DatabaseHelper", "update notes dirty to 1");
            String DIRTY_FOLDS_TO_ONE = "UPDATE folds SET dirty = 1 where dirty <> 1";
            db.execSQL(DIRTY_FOLDS_TO_ONE);
            NotePadLog.info("DatabaseHelper", "update tags dirty to 1");
            // Triggers are created after the bulk updates above, so those updates do not fire
            // them.
            createTagTriggers(db);
            recreateFoldViews(db);
        } catch (SQLException sql) {
            NotePadLog.error("DatabaseHelper", "updateToVersion7 fail");
            db.execSQL("DROP TABLE IF EXISTS notes");
            db.execSQL("DROP TABLE IF EXISTS folds");
            onCreate(db);
            return false;
        }
        return true;
    }

    /**
     * createTagTriggersVersion8 catches each statement's SQLException itself.
     */
    private boolean upgradeToVersion8(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        try {
            createTagTriggersVersion8(db);
        } catch (SQLException sql) {
            NotePadLog.error("DatabaseHelper", "updateToVersion8 fail");
            db.execSQL("DROP TABLE IF EXISTS notes");
            db.execSQL("DROP TABLE IF EXISTS folds");
            onCreate(db);
            return false;
        }
        return true;
    }

    /**
     * Unlike steps 3 to 8, a failure here drops nothing and does not rerun onCreate.
     */
    private boolean upgradeToVersion9(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info("DatabaseHelper", "Upgrading database from " + oldVersion + " to " + DATABASE_VERSION);
        try {
            createTagTriggersVersion9(db);
        } catch (SQLException sql) {
            NotePadLog.error("DatabaseHelper", "updateToVersion9 fail");
            return false;
        }
        return true;
    }

    /**
     * Rebuilds notes without the body columns. It renames notes to _notes_tmp, creates the current
     * notes layout, copies the listed columns for notes that are not a task's notes_id, and drops
     * the temp table.
     */
    private void updateNotesTableStruct(SQLiteDatabase db) {
        NotePadLog.info("DatabaseHelper", "updateNotesTableStruct!");
        db.execSQL(SQL_RENAME_NOTES_TABLE_TO_TEMP_NOTES);
        db.execSQL("CREATE TABLE IF NOT EXISTS notes (_id INTEGER PRIMARY KEY,title TEXT,created INTEGER,"
                + "modified INTEGER,favorite INTEGER,has_attachment INTEGER,prefix_uuid TEXT,"
                + "has_todo INTEGER DEFAULT 0,fold_id INTEGER DEFAULT 1,tag_id TEXT,dirty INTEGER DEFAULT 1,"
                + "unstructure TEXT,first_attach_name TEXT,delete_flag INTEGER DEFAULT 0,extend_fields TEXT,"
                + "guid TEXT,unstruct_uuid TEXT,data1 TEXT,data2 TEXT,data3 TEXT,data4 TEXT,data5 TEXT,"
                + "data6 TEXT,data7 TEXT,data8 TEXT,data9 TEXT,data10 TEXT);");
        // The same column list serves both the insert and the select, so each value lands in its
        // same-named column.
        StringBuilder builder = new StringBuilder();
        builder.append("_id").append(',').append("title");
        builder.append(',').append("created");
        builder.append(',').append("modified");
        builder.append(',').append("favorite");
        builder.append(',').append("has_attachment");
        builder.append(',').append("prefix_uuid");
        builder.append(',').append("fold_id");
        builder.append(',').append("tag_id");
        builder.append(',').append("dirty");
        builder.append(',').append("has_todo");
        builder.append(',').append("unstructure");
        builder.append(',').append(COLUMN_NAME_FIRST_ATTACH_NAME);
        builder.append(',').append(COLUMN_NAME_DELETE_FLAG);
        builder.append(',').append("extend_fields");
        builder.append(',').append("guid");
        builder.append(',').append("unstruct_uuid");
        builder.append(',').append("data1");
        builder.append(',').append("data2");
        builder.append(',').append("data3");
        builder.append(',').append("data4");
        builder.append(',').append("data5");
        builder.append(',').append("data6");
        builder.append(',').append("data7");
        builder.append(',').append("data8");
        builder.append(',').append("data9");
        builder.append(',').append("data10");

        String sbStr = builder.toString();
        // Rows whose prefix_uuid is a task's notes_id are not copied; those bodies remain in
        // contents as type 1.
        String sql_insert_notes = "insert into notes" + " (" + sbStr + ")"
                + " select " + builder.toString() +
                " from "
                + "_notes_tmp" +
                " where prefix_uuid NOT IN ( select notes_id from tasks_table)";
        db.execSQL(sql_insert_notes);
        // Dropping the temp table discards content, html_content and every other column not in the
        // list.
        db.execSQL("DROP TABLE if EXISTS _notes_tmp");
    }
}
