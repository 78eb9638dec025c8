package app.notes.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.notes.cloudsync.honor.bean.CloudDownloadFileBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudTaskTagBean;
import com.hihonor.notes.db.entity.EntityTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import dbutil.CursorColumns;
import dbutil.DbUtil;
import dbutil.StringUtil2;

/**
 * One instance owns one set of reusable statements tied to the given database; the statement
 * objects are final and shared by every call, so any method that acquires one must release it
 * again or later callers cannot reuse the compiled statement.
 */
public final class TaskDaoImpl implements TaskDao {
    /**
     * The single database handle behind every query, every transaction, every ad hoc compiled
     * statement and the invalidation tracker that drives the LiveData results.
     */
    private final RoomDatabase database;

    /**
     * Whole-row insert with INSERT OR ABORT: a row that breaks a uniqueness or other constraint
     * makes the statement fail with an exception instead of overwriting the existing row. Only
     * insertTaskArray uses it.
     */
    private final EntityInsertionAdapter<EntityTask> insertTaskStatement;

    /**
     * Whole-row insert with INSERT OR REPLACE: on a constraint conflict SQLite deletes the
     * conflicting row and inserts the new one, so the stored row receives all 49 new values rather
     * than a merge. Used by insertTasks and insertTask.
     */
    private final EntityInsertionAdapter<EntityTask> insertOrReplaceTaskStatement;

    /**
     * Whole-row update keyed on `_id`, used by updateTaskEntity; its handle call binds one entity
     * and reports how many rows changed.
     */
    private final EntityDeletionOrUpdateAdapter<EntityTask> updateTaskStatement;

    /**
     * Nulls guid and unstruct_guid of the task with a given uuid; it compares with `=`, so a null
     * argument matches no row. countTasksByType runs it.
     */
    private final SharedSQLiteStatement clearGuidByUuidStatement;

    /**
     * Hard-deletes tasks by uuid using `is`, so a null argument removes rows whose uuid is NULL
     * instead of matching nothing. getTaskStatusByUuid runs it.
     */
    private final SharedSQLiteStatement deleteTaskByUuidStatement;

    /**
     * Flags every task in one folder as deleted and moves it in one statement; positions are
     * delete_flag, delete_time, dirty, the new folder_uuid, and last the current folder_uuid in
     * the WHERE.
     */
    private final SharedSQLiteStatement markFolderTasksDeletedStatement;

    /**
     * Rewrites folder_uuid for all tasks of one folder; position 1 is the destination folder and
     * position 2 the folder being emptied, so swapping the arguments moves nothing or moves the
     * wrong set.
     */
    private final SharedSQLiteStatement moveTasksToFolderStatement;

    /**
     * Writes the sync identifiers and the dirty flag of one task; positions are guid,
     * unstruct_guid, dirty and then the uuid in the WHERE. updateTaskStatus runs it.
     */
    private final SharedSQLiteStatement updateSyncStateStatement;

    /**
     * Same SQL as moveTasksToFolderStatement: position 1 is the new folder_uuid and position 2 the
     * folder_uuid being replaced.
     */
    private final SharedSQLiteStatement reassignFolderStatement;

    /**
     * Hard-deletes every task of one account by account_uuid; markTaskDeleted runs it.
     */
    private final SharedSQLiteStatement deleteTasksByAccountStatement;

    /**
     * Moves tasks whose folder is missing or dangling into a given folder and account;
     * countTasksByParentAndUuid runs it.
     */
    private final SharedSQLiteStatement reassignOrphanTasksStatement;

    /**
     * Only creates the statement objects; Room compiles each one's SQL when it is first acquired,
     * so a typo in a query surfaces at the first call that uses it, not here.
     */
    public TaskDaoImpl(RoomDatabase roomDatabase) {
        database = roomDatabase;
        // Adapter for plain inserts; Room calls createQuery once to compile and then bind for each
        // entity passed to insertAndReturnIdsArray.
        insertTaskStatement = new EntityInsertionAdapter<EntityTask>(roomDatabase) {
            @Override
            public String createQuery() {
                // Names 49 columns and 49 placeholders. The first value is wrapped in nullif(?,
                // 0), so an entity whose id is still 0 stores NULL in `_id` while any other id is
                // stored as given: id 0 becomes NULL, id 17 stays 17. The column order here is the
                // contract for the bind positions below.
                return "INSERT OR ABORT INTO `task` (`_id`,`uuid`,`title`,`guid`,`complete`,`importance`,`alert_uuid`,`body`,`body_size`,`body_truncated`,`folder_uuid`,`account_uuid`,`unstruct_guid`,`has_attachment`,`dirty`,`delete_flag`,`create_time`,`modify_time`,`html_content`,`search_content`,`reminder_type`,`reminder_data`,`reminder_time`,`sensitivity`,`start_date`,`sub_ordinal_date`,`utc_due_date`,`utc_start_date`,`label_uuid`,`date_completed`,`due_date`,`ordina_date`,`recurrence_id`,`regenerate`,`delete_time`,`subtitle`,`repeat_type`,`exchange_priority`,`location`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`,`data7`,`data8`,`data9`,`data10`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills positions 1 to 49 in the column order above. Every String field is checked
            // first because bindString rejects null, so a missing value is stored as SQL NULL; int
            // and long fields go through bindLong directly, so they are never NULL and an
            // untouched field stores 0.
            @Override
            public void bind(SupportSQLiteStatement sqliteStatement, EntityTask taskEntity) {
                sqliteStatement.bindLong(1, taskEntity.id);
                if (taskEntity.uuid == null) {
                    sqliteStatement.bindNull(2);
                } else {
                    sqliteStatement.bindString(2, taskEntity.uuid);
                }
                if (taskEntity.title == null) {
                    sqliteStatement.bindNull(3);
                } else {
                    sqliteStatement.bindString(3, taskEntity.title);
                }
                if (taskEntity.guid == null) {
                    sqliteStatement.bindNull(4);
                } else {
                    sqliteStatement.bindString(4, taskEntity.guid);
                }
                // complete and importance are int fields widened to long for binding; positions 5
                // and 6 must keep matching `complete` and `importance` in the column list.
                sqliteStatement.bindLong(5, taskEntity.complete);
                sqliteStatement.bindLong(6, taskEntity.importance);
                if (taskEntity.alertUuid == null) {
                    sqliteStatement.bindNull(7);
                } else {
                    sqliteStatement.bindString(7, taskEntity.alertUuid);
                }
                if (taskEntity.body == null) {
                    sqliteStatement.bindNull(8);
                } else {
                    sqliteStatement.bindString(8, taskEntity.body);
                }
                // bodySize and bodyTruncated are String fields, so these columns receive text
                // through bindString even where the value looks numeric.
                if (taskEntity.bodySize == null) {
                    sqliteStatement.bindNull(9);
                } else {
                    sqliteStatement.bindString(9, taskEntity.bodySize);
                }
                if (taskEntity.bodyTruncated == null) {
                    sqliteStatement.bindNull(10);
                } else {
                    sqliteStatement.bindString(10, taskEntity.bodyTruncated);
                }
                // folder_uuid and account_uuid at positions 11 and 12 are the keys the folder and
                // account queries below filter on; a null here leaves the task outside every
                // `=`-based folder or account lookup.
                if (taskEntity.folderUuid == null) {
                    sqliteStatement.bindNull(11);
                } else {
                    sqliteStatement.bindString(11, taskEntity.folderUuid);
                }
                if (taskEntity.accountUuid == null) {
                    sqliteStatement.bindNull(12);
                } else {
                    sqliteStatement.bindString(12, taskEntity.accountUuid);
                }
                if (taskEntity.unstructGuid == null) {
                    sqliteStatement.bindNull(13);
                } else {
                    sqliteStatement.bindString(13, taskEntity.unstructGuid);
                }
                // hasAttach goes to the column `has_attachment`; positions 14 to 18 hold the
                // attachment flag, dirty, delete_flag and the two timestamps.
                sqliteStatement.bindLong(14, taskEntity.hasAttach);
                sqliteStatement.bindLong(15, taskEntity.dirty);
                sqliteStatement.bindLong(16, taskEntity.deleteFlag);
                sqliteStatement.bindLong(17, taskEntity.createTime);
                sqliteStatement.bindLong(18, taskEntity.modifyTime);
                if (taskEntity.htmlContent == null) {
                    sqliteStatement.bindNull(19);
                } else {
                    sqliteStatement.bindString(19, taskEntity.htmlContent);
                }
                if (taskEntity.searchContent == null) {
                    sqliteStatement.bindNull(20);
                } else {
                    sqliteStatement.bindString(20, taskEntity.searchContent);
                }
                // reminderType and reminderTime fill positions 21 and 23; the bucket queries
                // further down treat a reminder_time of 0 or less as a task with no date.
                sqliteStatement.bindLong(21, taskEntity.reminderType);
                if (taskEntity.reminderData == null) {
                    sqliteStatement.bindNull(22);
                } else {
                    sqliteStatement.bindString(22, taskEntity.reminderData);
                }
                sqliteStatement.bindLong(23, taskEntity.reminderTime);
                sqliteStatement.bindLong(24, taskEntity.sensitivity);
                sqliteStatement.bindLong(25, taskEntity.startDate);
                sqliteStatement.bindLong(26, taskEntity.subOrdinalDate);
                sqliteStatement.bindLong(27, taskEntity.utcDueDate);
                sqliteStatement.bindLong(28, taskEntity.utcStartDate);
                // labelUuid is the last nullable text before the run of long date fields at
                // positions 30 to 35.
                if (taskEntity.labelUuid == null) {
                    sqliteStatement.bindNull(29);
                } else {
                    sqliteStatement.bindString(29, taskEntity.labelUuid);
                }
                sqliteStatement.bindLong(30, taskEntity.dateCompleted);
                sqliteStatement.bindLong(31, taskEntity.dueDate);
                // ordinalDate is written into the column spelled `ordina_date`; the readers use
                // that same spelling, so renaming either side alone breaks the round trip.
                sqliteStatement.bindLong(32, taskEntity.ordinalDate);
                sqliteStatement.bindLong(33, taskEntity.recurrenceId);
                sqliteStatement.bindLong(34, taskEntity.regenerate);
                // deletedTime fills `delete_time`, which getDeletedTasks sorts by and
                // getTasksBefore compares with its deadline.
                sqliteStatement.bindLong(35, taskEntity.deletedTime);
                if (taskEntity.subtitle == null) {
                    sqliteStatement.bindNull(36);
                } else {
                    sqliteStatement.bindString(36, taskEntity.subtitle);
                }
                sqliteStatement.bindLong(37, taskEntity.repeatType);
                sqliteStatement.bindLong(38, taskEntity.exchangePriority);
                if (taskEntity.location == null) {
                    sqliteStatement.bindNull(39);
                } else {
                    sqliteStatement.bindString(39, taskEntity.location);
                }
                // data1 to data10 occupy the last ten positions, 40 to 49, each stored as text or
                // NULL.
                if (taskEntity.data1 == null) {
                    sqliteStatement.bindNull(40);
                } else {
                    sqliteStatement.bindString(40, taskEntity.data1);
                }
                if (taskEntity.data2 == null) {
                    sqliteStatement.bindNull(41);
                } else {
                    sqliteStatement.bindString(41, taskEntity.data2);
                }
                if (taskEntity.data3 == null) {
                    sqliteStatement.bindNull(42);
                } else {
                    sqliteStatement.bindString(42, taskEntity.data3);
                }
                if (taskEntity.data4 == null) {
                    sqliteStatement.bindNull(43);
                } else {
                    sqliteStatement.bindString(43, taskEntity.data4);
                }
                if (taskEntity.data5 == null) {
                    sqliteStatement.bindNull(44);
                } else {
                    sqliteStatement.bindString(44, taskEntity.data5);
                }
                if (taskEntity.data6 == null) {
                    sqliteStatement.bindNull(45);
                } else {
                    sqliteStatement.bindString(45, taskEntity.data6);
                }
                if (taskEntity.data7 == null) {
                    sqliteStatement.bindNull(46);
                } else {
                    sqliteStatement.bindString(46, taskEntity.data7);
                }
                if (taskEntity.data8 == null) {
                    sqliteStatement.bindNull(47);
                } else {
                    sqliteStatement.bindString(47, taskEntity.data8);
                }
                if (taskEntity.data9 == null) {
                    sqliteStatement.bindNull(48);
                } else {
                    sqliteStatement.bindString(48, taskEntity.data9);
                }
                if (taskEntity.data10 == null) {
                    sqliteStatement.bindNull(49);
                } else {
                    sqliteStatement.bindString(49, taskEntity.data10);
                }
            }
        };
        // Same column list and binding as insertTaskStatement, differing only in the conflict
        // clause, so a column change has to be mirrored in both insert adapters, in
        // updateTaskStatement and in every cursor reader.
        insertOrReplaceTaskStatement = new EntityInsertionAdapter<EntityTask>(roomDatabase) {
            @Override
            public String createQuery() {
                // With OR REPLACE a conflict on any unique column deletes the old row first.
                // Because nullif turns an id of 0 into NULL, such a row cannot collide on `_id`,
                // while an entity loaded earlier with its real id replaces the row with that id.
                return "INSERT OR REPLACE INTO `task` (`_id`,`uuid`,`title`,`guid`,`complete`,`importance`,`alert_uuid`,`body`,`body_size`,`body_truncated`,`folder_uuid`,`account_uuid`,`unstruct_guid`,`has_attachment`,`dirty`,`delete_flag`,`create_time`,`modify_time`,`html_content`,`search_content`,`reminder_type`,`reminder_data`,`reminder_time`,`sensitivity`,`start_date`,`sub_ordinal_date`,`utc_due_date`,`utc_start_date`,`label_uuid`,`date_completed`,`due_date`,`ordina_date`,`recurrence_id`,`regenerate`,`delete_time`,`subtitle`,`repeat_type`,`exchange_priority`,`location`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`,`data7`,`data8`,`data9`,`data10`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Position for position the same as the bind of insertTaskStatement: 1 is id, 2 to 4
            // uuid, title and guid, and so on up to data10 at 49.
            @Override
            public void bind(SupportSQLiteStatement sqliteStatement, EntityTask taskEntity) {
                sqliteStatement.bindLong(1, taskEntity.id);
                if (taskEntity.uuid == null) {
                    sqliteStatement.bindNull(2);
                } else {
                    sqliteStatement.bindString(2, taskEntity.uuid);
                }
                if (taskEntity.title == null) {
                    sqliteStatement.bindNull(3);
                } else {
                    sqliteStatement.bindString(3, taskEntity.title);
                }
                if (taskEntity.guid == null) {
                    sqliteStatement.bindNull(4);
                } else {
                    sqliteStatement.bindString(4, taskEntity.guid);
                }
                sqliteStatement.bindLong(5, taskEntity.complete);
                sqliteStatement.bindLong(6, taskEntity.importance);
                if (taskEntity.alertUuid == null) {
                    sqliteStatement.bindNull(7);
                } else {
                    sqliteStatement.bindString(7, taskEntity.alertUuid);
                }
                if (taskEntity.body == null) {
                    sqliteStatement.bindNull(8);
                } else {
                    sqliteStatement.bindString(8, taskEntity.body);
                }
                if (taskEntity.bodySize == null) {
                    sqliteStatement.bindNull(9);
                } else {
                    sqliteStatement.bindString(9, taskEntity.bodySize);
                }
                if (taskEntity.bodyTruncated == null) {
                    sqliteStatement.bindNull(10);
                } else {
                    sqliteStatement.bindString(10, taskEntity.bodyTruncated);
                }
                if (taskEntity.folderUuid == null) {
                    sqliteStatement.bindNull(11);
                } else {
                    sqliteStatement.bindString(11, taskEntity.folderUuid);
                }
                if (taskEntity.accountUuid == null) {
                    sqliteStatement.bindNull(12);
                } else {
                    sqliteStatement.bindString(12, taskEntity.accountUuid);
                }
                if (taskEntity.unstructGuid == null) {
                    sqliteStatement.bindNull(13);
                } else {
                    sqliteStatement.bindString(13, taskEntity.unstructGuid);
                }
                // Flags and times at positions 14 to 18, bound as longs with no null case.
                sqliteStatement.bindLong(14, taskEntity.hasAttach);
                sqliteStatement.bindLong(15, taskEntity.dirty);
                sqliteStatement.bindLong(16, taskEntity.deleteFlag);
                sqliteStatement.bindLong(17, taskEntity.createTime);
                sqliteStatement.bindLong(18, taskEntity.modifyTime);
                if (taskEntity.htmlContent == null) {
                    sqliteStatement.bindNull(19);
                } else {
                    sqliteStatement.bindString(19, taskEntity.htmlContent);
                }
                if (taskEntity.searchContent == null) {
                    sqliteStatement.bindNull(20);
                } else {
                    sqliteStatement.bindString(20, taskEntity.searchContent);
                }
                sqliteStatement.bindLong(21, taskEntity.reminderType);
                if (taskEntity.reminderData == null) {
                    sqliteStatement.bindNull(22);
                } else {
                    sqliteStatement.bindString(22, taskEntity.reminderData);
                }
                sqliteStatement.bindLong(23, taskEntity.reminderTime);
                sqliteStatement.bindLong(24, taskEntity.sensitivity);
                sqliteStatement.bindLong(25, taskEntity.startDate);
                sqliteStatement.bindLong(26, taskEntity.subOrdinalDate);
                sqliteStatement.bindLong(27, taskEntity.utcDueDate);
                sqliteStatement.bindLong(28, taskEntity.utcStartDate);
                if (taskEntity.labelUuid == null) {
                    sqliteStatement.bindNull(29);
                } else {
                    sqliteStatement.bindString(29, taskEntity.labelUuid);
                }
                // Date fields at positions 30 to 35, each a primitive bound with bindLong.
                sqliteStatement.bindLong(30, taskEntity.dateCompleted);
                sqliteStatement.bindLong(31, taskEntity.dueDate);
                sqliteStatement.bindLong(32, taskEntity.ordinalDate);
                sqliteStatement.bindLong(33, taskEntity.recurrenceId);
                sqliteStatement.bindLong(34, taskEntity.regenerate);
                sqliteStatement.bindLong(35, taskEntity.deletedTime);
                if (taskEntity.subtitle == null) {
                    sqliteStatement.bindNull(36);
                } else {
                    sqliteStatement.bindString(36, taskEntity.subtitle);
                }
                sqliteStatement.bindLong(37, taskEntity.repeatType);
                sqliteStatement.bindLong(38, taskEntity.exchangePriority);
                if (taskEntity.location == null) {
                    sqliteStatement.bindNull(39);
                } else {
                    sqliteStatement.bindString(39, taskEntity.location);
                }
                // data1 to data10 again fill positions 40 to 49.
                if (taskEntity.data1 == null) {
                    sqliteStatement.bindNull(40);
                } else {
                    sqliteStatement.bindString(40, taskEntity.data1);
                }
                if (taskEntity.data2 == null) {
                    sqliteStatement.bindNull(41);
                } else {
                    sqliteStatement.bindString(41, taskEntity.data2);
                }
                if (taskEntity.data3 == null) {
                    sqliteStatement.bindNull(42);
                } else {
                    sqliteStatement.bindString(42, taskEntity.data3);
                }
                if (taskEntity.data4 == null) {
                    sqliteStatement.bindNull(43);
                } else {
                    sqliteStatement.bindString(43, taskEntity.data4);
                }
                if (taskEntity.data5 == null) {
                    sqliteStatement.bindNull(44);
                } else {
                    sqliteStatement.bindString(44, taskEntity.data5);
                }
                if (taskEntity.data6 == null) {
                    sqliteStatement.bindNull(45);
                } else {
                    sqliteStatement.bindString(45, taskEntity.data6);
                }
                if (taskEntity.data7 == null) {
                    sqliteStatement.bindNull(46);
                } else {
                    sqliteStatement.bindString(46, taskEntity.data7);
                }
                if (taskEntity.data8 == null) {
                    sqliteStatement.bindNull(47);
                } else {
                    sqliteStatement.bindString(47, taskEntity.data8);
                }
                if (taskEntity.data9 == null) {
                    sqliteStatement.bindNull(48);
                } else {
                    sqliteStatement.bindString(48, taskEntity.data9);
                }
                if (taskEntity.data10 == null) {
                    sqliteStatement.bindNull(49);
                } else {
                    sqliteStatement.bindString(49, taskEntity.data10);
                }
            }
        };
        // Adapter for whole-row updates; handle binds one entity, executes the UPDATE and returns
        // how many rows changed, 0 when no row has that `_id`.
        updateTaskStatement = new EntityDeletionOrUpdateAdapter<EntityTask>(roomDatabase) {
            @Override
            public String createQuery() {
                // Sets all 49 columns, `_id` included, and adds a 50th placeholder for the WHERE.
                // OR ABORT makes a constraint violation, such as a duplicate value in a unique
                // column, fail the statement and throw.
                return "UPDATE OR ABORT `task` SET `_id` = ?,`uuid` = ?,`title` = ?,`guid` = ?,`complete` = ?,`importance` = ?,`alert_uuid` = ?,`body` = ?,`body_size` = ?,`body_truncated` = ?,`folder_uuid` = ?,`account_uuid` = ?,`unstruct_guid` = ?,`has_attachment` = ?,`dirty` = ?,`delete_flag` = ?,`create_time` = ?,`modify_time` = ?,`html_content` = ?,`search_content` = ?,`reminder_type` = ?,`reminder_data` = ?,`reminder_time` = ?,`sensitivity` = ?,`start_date` = ?,`sub_ordinal_date` = ?,`utc_due_date` = ?,`utc_start_date` = ?,`label_uuid` = ?,`date_completed` = ?,`due_date` = ?,`ordina_date` = ?,`recurrence_id` = ?,`regenerate` = ?,`delete_time` = ?,`subtitle` = ?,`repeat_type` = ?,`exchange_priority` = ?,`location` = ?,`data1` = ?,`data2` = ?,`data3` = ?,`data4` = ?,`data5` = ?,`data6` = ?,`data7` = ?,`data8` = ?,`data9` = ?,`data10` = ? WHERE `_id` = ?";
            }

            // Positions 1 to 49 follow the same order as the insert adapters; position 50 is the
            // key of the row to change.
            @Override
            public void bind(SupportSQLiteStatement sqliteStatement, EntityTask taskEntity) {
                // `_id` is bound plainly here, not through nullif, so an entity whose id is 0
                // updates nothing unless a row really has `_id` 0.
                sqliteStatement.bindLong(1, taskEntity.id);
                if (taskEntity.uuid == null) {
                    sqliteStatement.bindNull(2);
                } else {
                    sqliteStatement.bindString(2, taskEntity.uuid);
                }
                if (taskEntity.title == null) {
                    sqliteStatement.bindNull(3);
                } else {
                    sqliteStatement.bindString(3, taskEntity.title);
                }
                if (taskEntity.guid == null) {
                    sqliteStatement.bindNull(4);
                } else {
                    sqliteStatement.bindString(4, taskEntity.guid);
                }
                sqliteStatement.bindLong(5, taskEntity.complete);
                sqliteStatement.bindLong(6, taskEntity.importance);
                if (taskEntity.alertUuid == null) {
                    sqliteStatement.bindNull(7);
                } else {
                    sqliteStatement.bindString(7, taskEntity.alertUuid);
                }
                if (taskEntity.body == null) {
                    sqliteStatement.bindNull(8);
                } else {
                    sqliteStatement.bindString(8, taskEntity.body);
                }
                if (taskEntity.bodySize == null) {
                    sqliteStatement.bindNull(9);
                } else {
                    sqliteStatement.bindString(9, taskEntity.bodySize);
                }
                if (taskEntity.bodyTruncated == null) {
                    sqliteStatement.bindNull(10);
                } else {
                    sqliteStatement.bindString(10, taskEntity.bodyTruncated);
                }
                if (taskEntity.folderUuid == null) {
                    sqliteStatement.bindNull(11);
                } else {
                    sqliteStatement.bindString(11, taskEntity.folderUuid);
                }
                if (taskEntity.accountUuid == null) {
                    sqliteStatement.bindNull(12);
                } else {
                    sqliteStatement.bindString(12, taskEntity.accountUuid);
                }
                if (taskEntity.unstructGuid == null) {
                    sqliteStatement.bindNull(13);
                } else {
                    sqliteStatement.bindString(13, taskEntity.unstructGuid);
                }
                sqliteStatement.bindLong(14, taskEntity.hasAttach);
                // dirty and delete_flag are written from the entity as they are; this update does
                // not mark the row dirty by itself.
                sqliteStatement.bindLong(15, taskEntity.dirty);
                sqliteStatement.bindLong(16, taskEntity.deleteFlag);
                sqliteStatement.bindLong(17, taskEntity.createTime);
                sqliteStatement.bindLong(18, taskEntity.modifyTime);
                if (taskEntity.htmlContent == null) {
                    sqliteStatement.bindNull(19);
                } else {
                    sqliteStatement.bindString(19, taskEntity.htmlContent);
                }
                if (taskEntity.searchContent == null) {
                    sqliteStatement.bindNull(20);
                } else {
                    sqliteStatement.bindString(20, taskEntity.searchContent);
                }
                sqliteStatement.bindLong(21, taskEntity.reminderType);
                if (taskEntity.reminderData == null) {
                    sqliteStatement.bindNull(22);
                } else {
                    sqliteStatement.bindString(22, taskEntity.reminderData);
                }
                sqliteStatement.bindLong(23, taskEntity.reminderTime);
                sqliteStatement.bindLong(24, taskEntity.sensitivity);
                sqliteStatement.bindLong(25, taskEntity.startDate);
                sqliteStatement.bindLong(26, taskEntity.subOrdinalDate);
                sqliteStatement.bindLong(27, taskEntity.utcDueDate);
                sqliteStatement.bindLong(28, taskEntity.utcStartDate);
                if (taskEntity.labelUuid == null) {
                    sqliteStatement.bindNull(29);
                } else {
                    sqliteStatement.bindString(29, taskEntity.labelUuid);
                }
                sqliteStatement.bindLong(30, taskEntity.dateCompleted);
                sqliteStatement.bindLong(31, taskEntity.dueDate);
                sqliteStatement.bindLong(32, taskEntity.ordinalDate);
                sqliteStatement.bindLong(33, taskEntity.recurrenceId);
                sqliteStatement.bindLong(34, taskEntity.regenerate);
                sqliteStatement.bindLong(35, taskEntity.deletedTime);
                if (taskEntity.subtitle == null) {
                    sqliteStatement.bindNull(36);
                } else {
                    sqliteStatement.bindString(36, taskEntity.subtitle);
                }
                sqliteStatement.bindLong(37, taskEntity.repeatType);
                sqliteStatement.bindLong(38, taskEntity.exchangePriority);
                if (taskEntity.location == null) {
                    sqliteStatement.bindNull(39);
                } else {
                    sqliteStatement.bindString(39, taskEntity.location);
                }
                if (taskEntity.data1 == null) {
                    sqliteStatement.bindNull(40);
                } else {
                    sqliteStatement.bindString(40, taskEntity.data1);
                }
                if (taskEntity.data2 == null) {
                    sqliteStatement.bindNull(41);
                } else {
                    sqliteStatement.bindString(41, taskEntity.data2);
                }
                if (taskEntity.data3 == null) {
                    sqliteStatement.bindNull(42);
                } else {
                    sqliteStatement.bindString(42, taskEntity.data3);
                }
                if (taskEntity.data4 == null) {
                    sqliteStatement.bindNull(43);
                } else {
                    sqliteStatement.bindString(43, taskEntity.data4);
                }
                if (taskEntity.data5 == null) {
                    sqliteStatement.bindNull(44);
                } else {
                    sqliteStatement.bindString(44, taskEntity.data5);
                }
                if (taskEntity.data6 == null) {
                    sqliteStatement.bindNull(45);
                } else {
                    sqliteStatement.bindString(45, taskEntity.data6);
                }
                if (taskEntity.data7 == null) {
                    sqliteStatement.bindNull(46);
                } else {
                    sqliteStatement.bindString(46, taskEntity.data7);
                }
                if (taskEntity.data8 == null) {
                    sqliteStatement.bindNull(47);
                } else {
                    sqliteStatement.bindString(47, taskEntity.data8);
                }
                if (taskEntity.data9 == null) {
                    sqliteStatement.bindNull(48);
                } else {
                    sqliteStatement.bindString(48, taskEntity.data9);
                }
                if (taskEntity.data10 == null) {
                    sqliteStatement.bindNull(49);
                } else {
                    sqliteStatement.bindString(49, taskEntity.data10);
                }
                // The WHERE key repeats the entity's id, which keeps position 1 and position 50
                // equal so the row's `_id` is rewritten to the value it already has.
                sqliteStatement.bindLong(50, taskEntity.id);
            }
        };
        // Statement with one placeholder, the task uuid; both identifier columns are cleared in
        // one write.
        clearGuidByUuidStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE task SET guid = null, unstruct_guid = null WHERE uuid = ?";
            }
        };
        // `is ?` instead of `= ?` lets a null binding match NULL uuids: deleting with null removes
        // every task whose uuid is NULL.
        deleteTaskByUuidStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM task WHERE uuid is ?";
            }
        };
        // modify_time grows by exactly 1, so a row at 5000 ends at 5001; the other four values
        // come from the caller.
        markFolderTasksDeletedStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE task SET delete_flag = ?, modify_time = modify_time + 1,delete_time = ?, dirty = ?,folder_uuid = ? WHERE folder_uuid = ?";
            }
        };
        // Two placeholders: the new folder first, the old folder second.
        moveTasksToFolderStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE task SET folder_uuid = ? WHERE folder_uuid = ?";
            }
        };
        // Parameter order is guid, unstruct_guid, dirty, uuid; updateTaskStatus reorders its
        // arguments to fit.
        updateSyncStateStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE task SET guid = ?, unstruct_guid = ?, dirty = ? WHERE uuid = ?";
            }
        };
        // Two placeholders in the same order as moveTasksToFolderStatement.
        reassignFolderStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE task SET folder_uuid = ? WHERE folder_uuid = ?";
            }
        };
        // One placeholder, the account uuid; matching uses `=`, so null deletes nothing.
        deleteTasksByAccountStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM task WHERE account_uuid = ?";
            }
        };
        // Two placeholders, the destination folder_uuid and account_uuid; dirty is forced to 1 and
        // modify_time bumped by 1 for each moved row.
        reassignOrphanTasksStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // A task matches when folder_uuid is NULL or names no row of `folder`. Under SQL
                // rules, if any folder row has a NULL uuid the NOT IN test yields NULL for every
                // value, and then only tasks with a NULL folder_uuid are moved.
                return "UPDATE task SET folder_uuid = ?, account_uuid = ?, dirty = 1, modify_time = modify_time + 1 WHERE (folder_uuid is null or folder_uuid not in (SELECT uuid FROM folder))";
            }
        };
    }

    /**
     * Returns the shared immutable empty list from Collections; a caller that tries to add to it
     * gets an UnsupportedOperationException.
     */
    public static List<Class<?>> getEmptyClassList() {
        return Collections.emptyList();
    }

    /**
     * Counts tasks in the folder whose uuid is passed, ignoring those with delete_flag other than
     * 0. The folder test uses `=`, so passing null returns 0 rather than counting tasks without a
     * folder.
     */
    @Override
    public int countTasksByUuid(String str) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT count(*) FROM task WHERE folder_uuid = ? AND delete_flag is 0", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // Room's check that this blocking call is not made from inside a coroutine transaction; it
        // runs before the query so a misuse fails fast.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
        try {
            // count(*) without GROUP BY yields exactly one row, so the moveToFirst branch returns
            // that count; the 0 fallback covers a cursor with no row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            // Closing the cursor before releasing the query keeps the pooled query from being
            // handed to another caller while its results are still open.
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Inserts the list with OR REPLACE inside one transaction and returns the row ids in list
     * order. If any row throws, setTransactionSuccessful is never reached and endTransaction rolls
     * back the rows already written.
     */
    @Override
    public long[] insertTasks(List<EntityTask> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long[] insertAndReturnIdsArray = this.insertOrReplaceTaskStatement.insertAndReturnIdsArray(list);
            // Marks the transaction for commit; without this call endTransaction would roll back
            // the inserts even though no exception occurred.
            this.database.setTransactionSuccessful();
            return insertAndReturnIdsArray;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Writes guid, unstruct_guid and dirty of one task and returns the number of rows changed.
     * Bind order follows the SQL, not the argument order: updateTaskStatus("u1", "g1", null, 0)
     * binds "g1", NULL, 0 and then "u1", setting guid "g1", unstruct_guid NULL and dirty 0 on task
     * u1, returning 1 if it exists.
     */
    @Override
    public int updateTaskStatus(String str, String str2, String str3, int i) {
        this.database.assertNotSuspendingTransaction();
        // Acquiring hands out the shared compiled statement; arguments are bound before the
        // transaction starts and the statement is released in finally.
        SupportSQLiteStatement acquire = this.updateSyncStateStatement.acquire();
        if (str2 == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str2);
        }
        if (str3 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str3);
        }
        acquire.bindLong(3, (long) i);
        if (str == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, str);
        }
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns how many rows the UPDATE touched; with `=` on uuid a
            // null first argument yields 0.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            // Release comes after endTransaction so the shared statement is free again whether the
            // update committed or threw.
            this.updateSyncStateStatement.release(acquire);
        }
    }

    /**
     * Counts every task whose delete_flag is 0, across all folders and accounts.
     */
    @Override
    public int countTasks() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT count(*) FROM task WHERE delete_flag is 0", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Returns the uuid of every task whose account_uuid equals the argument, deleted ones included
     * since no delete_flag filter applies; a NULL uuid in a row becomes a null list element.
     */
    @Override
    public List<String> getTaskUuidsByParent(String str) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT uuid FROM task WHERE account_uuid = ?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
        try {
            // The list is sized from the cursor's row count so it does not grow while filling.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Pairs each attachment with the task whose uuid equals its parent_uuid, an implicit inner
     * join, so attachments without such a task are left out. Columns 0 to 3 come from the
     * attachment, and column 4 is the task's unstruct_guid, which lands in the bean field `uud`.
     */
    @Override
    public List<CloudDownloadFileBean> getTaskDownloadFiles() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select attachment.uuid, attachment.filename, attachment.hash, attachment.parent_uuid, task.unstruct_guid from attachment, task where attachment.parent_uuid = task.uuid", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                CloudDownloadFileBean cloudDownloadFileBean = new CloudDownloadFileBean();
                cloudDownloadFileBean.uuid = cursor.isNull(0) ? null : cursor.getString(0);
                cloudDownloadFileBean.fileName = cursor.isNull(1) ? null : cursor.getString(1);
                cloudDownloadFileBean.hash = cursor.isNull(2) ? null : cursor.getString(2);
                cloudDownloadFileBean.parentUuid = cursor.isNull(3) ? null : cursor.getString(3);
                cloudDownloadFileBean.uud = cursor.isNull(4) ? null : cursor.getString(4);
                arrayList.add(cloudDownloadFileBean);
            }
            return arrayList;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Hard-deletes every task of the account whose uuid is passed, in a transaction; the row count
     * from executeUpdateDelete is discarded, and a null argument deletes nothing because the SQL
     * uses `=`.
     */
    @Override
    public void markTaskDeleted(String str) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteTasksByAccountStatement.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteTasksByAccountStatement.release(acquire);
        }
    }

    /**
     * Returns LiveData of uuid, dirty, has_attachment and modify_time for every row of `task`,
     * deleted ones included. The query object is acquired once here and reused by every rerun of
     * the callable.
     */
    @Override
    public LiveData<List<CloudTaskTagBean>> getTaskTagBeans() {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT uuid, dirty, has_attachment, modify_time FROM task", 0);
        // createLiveData watches the `task` table and reruns the callable after writes to it;
        // passing false means each run is not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"task"}, false, new Callable<List<CloudTaskTagBean>>() {
            @Override
            public List<CloudTaskTagBean> call() {
                // Each run opens and closes its own cursor; the query itself stays acquired across
                // runs.
                Cursor cursor = DbUtil.query(TaskDaoImpl.this.database, acquire, false, null);
                try {
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        CloudTaskTagBean cloudTaskTagBean = new CloudTaskTagBean();
                        cloudTaskTagBean.uuid = cursor.isNull(0) ? null : cursor.getString(0);
                        // dirty, hasAttach and modifyTime are read as primitives with no null
                        // check, unlike the uuid column above.
                        cloudTaskTagBean.dirty = cursor.getInt(1);
                        cloudTaskTagBean.hasAttach = cursor.getInt(2);
                        cloudTaskTagBean.modifyTime = cursor.getLong(3);
                        arrayList.add(cloudTaskTagBean);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            // The query is shared by every run of the callable, so it is released only when the callable goes away.
            @Override
            protected void finalize() {
                acquire.release();
            }
        });
    }

    /**
     * Clears guid and unstruct_guid of tasks that have dirty = 1 and belong to any listed account;
     * no row is deleted. The binding loop expects one placeholder per list element, so a list of
     * three account uuids binds positions 1, 2 and 3.
     */
    @Override
    public void deleteTasksByUuids(List<String> list) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil2.newStringBuilder();
        builder.append("UPDATE task SET guid = null, unstruct_guid = null WHERE dirty = 1 AND account_uuid in (");
        StringUtil2.appendPlaceholders(builder, list.size());
        builder.append(")");
        // A new statement is compiled on each call because the SQL text changes with the list
        // size.
        SupportSQLiteStatement compileStatement = this.database.compileStatement(builder.toString());
        // SQLite bind positions start at 1, so the counter begins there and advances once per
        // element, null elements included.
        int i = 1;
        for (String str : list) {
            if (str == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindString(i, str);
            }
            i++;
        }
        this.database.beginTransaction();
        try {
            // The count of changed rows is not returned to the caller.
            compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the first task whose uuid matches, or null when none does. `is ?` means passing null
     * finds a task whose uuid is NULL.
     */
    @Override
    public EntityTask getTaskByUuid(String str) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM task WHERE uuid is ?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
        try {
            // Column positions are looked up by name once per call, so the reads below do not
            // depend on the order in which `SELECT *` returns columns.
            int d = CursorColumns.getColumnIndex(cursor, "_id");
            int d2 = CursorColumns.getColumnIndex(cursor, "uuid");
            int d3 = CursorColumns.getColumnIndex(cursor, "title");
            int d4 = CursorColumns.getColumnIndex(cursor, "guid");
            int d5 = CursorColumns.getColumnIndex(cursor, "complete");
            int d6 = CursorColumns.getColumnIndex(cursor, "importance");
            int d7 = CursorColumns.getColumnIndex(cursor, "alert_uuid");
            int d8 = CursorColumns.getColumnIndex(cursor, "body");
            int d9 = CursorColumns.getColumnIndex(cursor, "body_size");
            int d10 = CursorColumns.getColumnIndex(cursor, "body_truncated");
            int d11 = CursorColumns.getColumnIndex(cursor, "folder_uuid");
            int d12 = CursorColumns.getColumnIndex(cursor, "account_uuid");
            int d13 = CursorColumns.getColumnIndex(cursor, "unstruct_guid");
            int d14 = CursorColumns.getColumnIndex(cursor, "has_attachment");
            int d15 = CursorColumns.getColumnIndex(cursor, "dirty");
            int d16 = CursorColumns.getColumnIndex(cursor, "delete_flag");
            int d17 = CursorColumns.getColumnIndex(cursor, "create_time");
            int d18 = CursorColumns.getColumnIndex(cursor, "modify_time");
            int d19 = CursorColumns.getColumnIndex(cursor, "html_content");
            int d20 = CursorColumns.getColumnIndex(cursor, "search_content");
            int d21 = CursorColumns.getColumnIndex(cursor, "reminder_type");
            int d22 = CursorColumns.getColumnIndex(cursor, "reminder_data");
            int d23 = CursorColumns.getColumnIndex(cursor, "reminder_time");
            int d24 = CursorColumns.getColumnIndex(cursor, "sensitivity");
            int d25 = CursorColumns.getColumnIndex(cursor, "start_date");
            int d26 = CursorColumns.getColumnIndex(cursor, "sub_ordinal_date");
            int d27 = CursorColumns.getColumnIndex(cursor, "utc_due_date");
            int d28 = CursorColumns.getColumnIndex(cursor, "utc_start_date");
            int d29 = CursorColumns.getColumnIndex(cursor, "label_uuid");
            int d30 = CursorColumns.getColumnIndex(cursor, "date_completed");
            int d31 = CursorColumns.getColumnIndex(cursor, "due_date");
            int d32 = CursorColumns.getColumnIndex(cursor, "ordina_date");
            int d33 = CursorColumns.getColumnIndex(cursor, "recurrence_id");
            int d34 = CursorColumns.getColumnIndex(cursor, "regenerate");
            int d35 = CursorColumns.getColumnIndex(cursor, "delete_time");
            int d36 = CursorColumns.getColumnIndex(cursor, "subtitle");
            int d37 = CursorColumns.getColumnIndex(cursor, "repeat_type");
            int d38 = CursorColumns.getColumnIndex(cursor, "exchange_priority");
            int d39 = CursorColumns.getColumnIndex(cursor, "location");
            int d40 = CursorColumns.getColumnIndex(cursor, "data1");
            int d41 = CursorColumns.getColumnIndex(cursor, "data2");
            int d42 = CursorColumns.getColumnIndex(cursor, "data3");
            int d43 = CursorColumns.getColumnIndex(cursor, "data4");
            int d44 = CursorColumns.getColumnIndex(cursor, "data5");
            int d45 = CursorColumns.getColumnIndex(cursor, "data6");
            int d46 = CursorColumns.getColumnIndex(cursor, "data7");
            int d47 = CursorColumns.getColumnIndex(cursor, "data8");
            int d48 = CursorColumns.getColumnIndex(cursor, "data9");
            int d49 = CursorColumns.getColumnIndex(cursor, "data10");
            // Stays null when the cursor has no row; only the first row is read even if several
            // share the uuid.
            EntityTask taskEntity = null;
            if (cursor.moveToFirst()) {
                EntityTask taskEntity2 = new EntityTask();
                // Primitive fields read straight with getInt or getLong; text fields go through
                // isNull so SQL NULL becomes a Java null rather than an empty string.
                taskEntity2.id = cursor.getLong(d);
                taskEntity2.uuid = cursor.isNull(d2) ? null : cursor.getString(d2);
                taskEntity2.title = cursor.isNull(d3) ? null : cursor.getString(d3);
                taskEntity2.guid = cursor.isNull(d4) ? null : cursor.getString(d4);
                taskEntity2.complete = cursor.getInt(d5);
                taskEntity2.importance = cursor.getInt(d6);
                taskEntity2.alertUuid = cursor.isNull(d7) ? null : cursor.getString(d7);
                taskEntity2.body = cursor.isNull(d8) ? null : cursor.getString(d8);
                taskEntity2.bodySize = cursor.isNull(d9) ? null : cursor.getString(d9);
                taskEntity2.bodyTruncated = cursor.isNull(d10) ? null : cursor.getString(d10);
                taskEntity2.folderUuid = cursor.isNull(d11) ? null : cursor.getString(d11);
                taskEntity2.accountUuid = cursor.isNull(d12) ? null : cursor.getString(d12);
                taskEntity2.unstructGuid = cursor.isNull(d13) ? null : cursor.getString(d13);
                taskEntity2.hasAttach = cursor.getInt(d14);
                taskEntity2.dirty = cursor.getInt(d15);
                taskEntity2.deleteFlag = cursor.getInt(d16);
                taskEntity2.createTime = cursor.getLong(d17);
                taskEntity2.modifyTime = cursor.getLong(d18);
                taskEntity2.htmlContent = cursor.isNull(d19) ? null : cursor.getString(d19);
                taskEntity2.searchContent = cursor.isNull(d20) ? null : cursor.getString(d20);
                taskEntity2.reminderType = cursor.getInt(d21);
                taskEntity2.reminderData = cursor.isNull(d22) ? null : cursor.getString(d22);
                taskEntity2.reminderTime = cursor.getLong(d23);
                taskEntity2.sensitivity = cursor.getInt(d24);
                taskEntity2.startDate = cursor.getLong(d25);
                taskEntity2.subOrdinalDate = cursor.getLong(d26);
                taskEntity2.utcDueDate = cursor.getLong(d27);
                taskEntity2.utcStartDate = cursor.getLong(d28);
                taskEntity2.labelUuid = cursor.isNull(d29) ? null : cursor.getString(d29);
                taskEntity2.dateCompleted = cursor.getLong(d30);
                taskEntity2.dueDate = cursor.getLong(d31);
                taskEntity2.ordinalDate = cursor.getLong(d32);
                // recurrenceId and regenerate are read as ints even though they sit among long
                // date columns.
                taskEntity2.recurrenceId = cursor.getInt(d33);
                taskEntity2.regenerate = cursor.getInt(d34);
                taskEntity2.deletedTime = cursor.getLong(d35);
                taskEntity2.subtitle = cursor.isNull(d36) ? null : cursor.getString(d36);
                taskEntity2.repeatType = cursor.getInt(d37);
                taskEntity2.exchangePriority = cursor.getInt(d38);
                taskEntity2.location = cursor.isNull(d39) ? null : cursor.getString(d39);
                taskEntity2.data1 = cursor.isNull(d40) ? null : cursor.getString(d40);
                taskEntity2.data2 = cursor.isNull(d41) ? null : cursor.getString(d41);
                taskEntity2.data3 = cursor.isNull(d42) ? null : cursor.getString(d42);
                taskEntity2.data4 = cursor.isNull(d43) ? null : cursor.getString(d43);
                taskEntity2.data5 = cursor.isNull(d44) ? null : cursor.getString(d44);
                taskEntity2.data6 = cursor.isNull(d45) ? null : cursor.getString(d45);
                taskEntity2.data7 = cursor.isNull(d46) ? null : cursor.getString(d46);
                taskEntity2.data8 = cursor.isNull(d47) ? null : cursor.getString(d47);
                taskEntity2.data9 = cursor.isNull(d48) ? null : cursor.getString(d48);
                taskEntity2.data10 = cursor.isNull(d49) ? null : cursor.getString(d49);
                taskEntity = taskEntity2;
            }
            return taskEntity;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Returns the first task whose folder_uuid and guid equal the two arguments, or null. Both
     * tests use `=`, so a null for either argument matches no row.
     */
    @Override
    public EntityTask getTaskByParentAndUuid(String str, String str2) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM task WHERE folder_uuid = ? AND guid = ? ", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
        try {
            // Same name-based index lookup as getTaskByUuid; any new column needs a lookup here
            // and an assignment below.
            int d = CursorColumns.getColumnIndex(cursor, "_id");
            int d2 = CursorColumns.getColumnIndex(cursor, "uuid");
            int d3 = CursorColumns.getColumnIndex(cursor, "title");
            int d4 = CursorColumns.getColumnIndex(cursor, "guid");
            int d5 = CursorColumns.getColumnIndex(cursor, "complete");
            int d6 = CursorColumns.getColumnIndex(cursor, "importance");
            int d7 = CursorColumns.getColumnIndex(cursor, "alert_uuid");
            int d8 = CursorColumns.getColumnIndex(cursor, "body");
            int d9 = CursorColumns.getColumnIndex(cursor, "body_size");
            int d10 = CursorColumns.getColumnIndex(cursor, "body_truncated");
            int d11 = CursorColumns.getColumnIndex(cursor, "folder_uuid");
            int d12 = CursorColumns.getColumnIndex(cursor, "account_uuid");
            int d13 = CursorColumns.getColumnIndex(cursor, "unstruct_guid");
            int d14 = CursorColumns.getColumnIndex(cursor, "has_attachment");
            int d15 = CursorColumns.getColumnIndex(cursor, "dirty");
            int d16 = CursorColumns.getColumnIndex(cursor, "delete_flag");
            int d17 = CursorColumns.getColumnIndex(cursor, "create_time");
            int d18 = CursorColumns.getColumnIndex(cursor, "modify_time");
            int d19 = CursorColumns.getColumnIndex(cursor, "html_content");
            int d20 = CursorColumns.getColumnIndex(cursor, "search_content");
            int d21 = CursorColumns.getColumnIndex(cursor, "reminder_type");
            int d22 = CursorColumns.getColumnIndex(cursor, "reminder_data");
            int d23 = CursorColumns.getColumnIndex(cursor, "reminder_time");
            int d24 = CursorColumns.getColumnIndex(cursor, "sensitivity");
            int d25 = CursorColumns.getColumnIndex(cursor, "start_date");
            int d26 = CursorColumns.getColumnIndex(cursor, "sub_ordinal_date");
            int d27 = CursorColumns.getColumnIndex(cursor, "utc_due_date");
            int d28 = CursorColumns.getColumnIndex(cursor, "utc_start_date");
            int d29 = CursorColumns.getColumnIndex(cursor, "label_uuid");
            int d30 = CursorColumns.getColumnIndex(cursor, "date_completed");
            int d31 = CursorColumns.getColumnIndex(cursor, "due_date");
            int d32 = CursorColumns.getColumnIndex(cursor, "ordina_date");
            int d33 = CursorColumns.getColumnIndex(cursor, "recurrence_id");
            int d34 = CursorColumns.getColumnIndex(cursor, "regenerate");
            int d35 = CursorColumns.getColumnIndex(cursor, "delete_time");
            int d36 = CursorColumns.getColumnIndex(cursor, "subtitle");
            int d37 = CursorColumns.getColumnIndex(cursor, "repeat_type");
            int d38 = CursorColumns.getColumnIndex(cursor, "exchange_priority");
            int d39 = CursorColumns.getColumnIndex(cursor, "location");
            int d40 = CursorColumns.getColumnIndex(cursor, "data1");
            int d41 = CursorColumns.getColumnIndex(cursor, "data2");
            int d42 = CursorColumns.getColumnIndex(cursor, "data3");
            int d43 = CursorColumns.getColumnIndex(cursor, "data4");
            int d44 = CursorColumns.getColumnIndex(cursor, "data5");
            int d45 = CursorColumns.getColumnIndex(cursor, "data6");
            int d46 = CursorColumns.getColumnIndex(cursor, "data7");
            int d47 = CursorColumns.getColumnIndex(cursor, "data8");
            int d48 = CursorColumns.getColumnIndex(cursor, "data9");
            int d49 = CursorColumns.getColumnIndex(cursor, "data10");
            // Null unless the cursor yields a row; with several matches only the first is
            // returned.
            EntityTask taskEntity = null;
            if (cursor.moveToFirst()) {
                EntityTask taskEntity2 = new EntityTask();
                taskEntity2.id = cursor.getLong(d);
                taskEntity2.uuid = cursor.isNull(d2) ? null : cursor.getString(d2);
                taskEntity2.title = cursor.isNull(d3) ? null : cursor.getString(d3);
                taskEntity2.guid = cursor.isNull(d4) ? null : cursor.getString(d4);
                taskEntity2.complete = cursor.getInt(d5);
                taskEntity2.importance = cursor.getInt(d6);
                taskEntity2.alertUuid = cursor.isNull(d7) ? null : cursor.getString(d7);
                taskEntity2.body = cursor.isNull(d8) ? null : cursor.getString(d8);
                taskEntity2.bodySize = cursor.isNull(d9) ? null : cursor.getString(d9);
                taskEntity2.bodyTruncated = cursor.isNull(d10) ? null : cursor.getString(d10);
                taskEntity2.folderUuid = cursor.isNull(d11) ? null : cursor.getString(d11);
                taskEntity2.accountUuid = cursor.isNull(d12) ? null : cursor.getString(d12);
                taskEntity2.unstructGuid = cursor.isNull(d13) ? null : cursor.getString(d13);
                taskEntity2.hasAttach = cursor.getInt(d14);
                taskEntity2.dirty = cursor.getInt(d15);
                taskEntity2.deleteFlag = cursor.getInt(d16);
                taskEntity2.createTime = cursor.getLong(d17);
                taskEntity2.modifyTime = cursor.getLong(d18);
                taskEntity2.htmlContent = cursor.isNull(d19) ? null : cursor.getString(d19);
                taskEntity2.searchContent = cursor.isNull(d20) ? null : cursor.getString(d20);
                taskEntity2.reminderType = cursor.getInt(d21);
                taskEntity2.reminderData = cursor.isNull(d22) ? null : cursor.getString(d22);
                taskEntity2.reminderTime = cursor.getLong(d23);
                taskEntity2.sensitivity = cursor.getInt(d24);
                taskEntity2.startDate = cursor.getLong(d25);
                taskEntity2.subOrdinalDate = cursor.getLong(d26);
                taskEntity2.utcDueDate = cursor.getLong(d27);
                taskEntity2.utcStartDate = cursor.getLong(d28);
                taskEntity2.labelUuid = cursor.isNull(d29) ? null : cursor.getString(d29);
                taskEntity2.dateCompleted = cursor.getLong(d30);
                taskEntity2.dueDate = cursor.getLong(d31);
                taskEntity2.ordinalDate = cursor.getLong(d32);
                taskEntity2.recurrenceId = cursor.getInt(d33);
                taskEntity2.regenerate = cursor.getInt(d34);
                taskEntity2.deletedTime = cursor.getLong(d35);
                taskEntity2.subtitle = cursor.isNull(d36) ? null : cursor.getString(d36);
                taskEntity2.repeatType = cursor.getInt(d37);
                taskEntity2.exchangePriority = cursor.getInt(d38);
                taskEntity2.location = cursor.isNull(d39) ? null : cursor.getString(d39);
                taskEntity2.data1 = cursor.isNull(d40) ? null : cursor.getString(d40);
                taskEntity2.data2 = cursor.isNull(d41) ? null : cursor.getString(d41);
                taskEntity2.data3 = cursor.isNull(d42) ? null : cursor.getString(d42);
                taskEntity2.data4 = cursor.isNull(d43) ? null : cursor.getString(d43);
                taskEntity2.data5 = cursor.isNull(d44) ? null : cursor.getString(d44);
                taskEntity2.data6 = cursor.isNull(d45) ? null : cursor.getString(d45);
                taskEntity2.data7 = cursor.isNull(d46) ? null : cursor.getString(d46);
                taskEntity2.data8 = cursor.isNull(d47) ? null : cursor.getString(d47);
                taskEntity2.data9 = cursor.isNull(d48) ? null : cursor.getString(d48);
                taskEntity2.data10 = cursor.isNull(d49) ? null : cursor.getString(d49);
                taskEntity = taskEntity2;
            }
            return taskEntity;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Hard-deletes every task whose uuid is in the list, in one transaction; each element fills
     * one placeholder, in list order.
     */
    @Override
    public void clearTaskContent(List<String> list) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil2.newStringBuilder();
        builder.append("DELETE FROM task WHERE uuid in (");
        StringUtil2.appendPlaceholders(builder, list.size());
        builder.append(")");
        SupportSQLiteStatement compileStatement = this.database.compileStatement(builder.toString());
        int i = 1;
        for (String str : list) {
            if (str == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindString(i, str);
            }
            i++;
        }
        // The statement is bound before the transaction opens and executed inside it, so the
        // delete commits as one unit.
        this.database.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the uuids of tasks whose folder_uuid is one of the given values; the query is
     * acquired with the varargs length as its argument count so every element has a slot.
     */
    @Override
    public List<String> getTaskUuidsByUuids(String... strArr) {
        StringBuilder builder = StringUtil2.newStringBuilder();
        builder.append("SELECT uuid FROM task WHERE folder_uuid in (");
        int length = strArr.length;
        StringUtil2.appendPlaceholders(builder, length);
        builder.append(")");
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(builder.toString(), length);
        int i = 1;
        for (String str : strArr) {
            if (str == null) {
                acquire.bindNull(i);
            } else {
                acquire.bindString(i, str);
            }
            i++;
        }
        // Arguments are bound before the not-suspending check, which only needs to precede the
        // query.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Returns full rows for every task whose account_uuid equals the argument, deleted ones
     * included; an empty list when none match or when the argument is null.
     */
    @Override
    public List<EntityTask> getTasksByParent(String str) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM task WHERE account_uuid = ?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
        try {
            int d = CursorColumns.getColumnIndex(cursor, "_id");
            int d2 = CursorColumns.getColumnIndex(cursor, "uuid");
            int d3 = CursorColumns.getColumnIndex(cursor, "title");
            int d4 = CursorColumns.getColumnIndex(cursor, "guid");
            int d5 = CursorColumns.getColumnIndex(cursor, "complete");
            int d6 = CursorColumns.getColumnIndex(cursor, "importance");
            int d7 = CursorColumns.getColumnIndex(cursor, "alert_uuid");
            int d8 = CursorColumns.getColumnIndex(cursor, "body");
            int d9 = CursorColumns.getColumnIndex(cursor, "body_size");
            int d10 = CursorColumns.getColumnIndex(cursor, "body_truncated");
            int d11 = CursorColumns.getColumnIndex(cursor, "folder_uuid");
            int d12 = CursorColumns.getColumnIndex(cursor, "account_uuid");
            int d13 = CursorColumns.getColumnIndex(cursor, "unstruct_guid");
            int d14 = CursorColumns.getColumnIndex(cursor, "has_attachment");
            int d15 = CursorColumns.getColumnIndex(cursor, "dirty");
            int d16 = CursorColumns.getColumnIndex(cursor, "delete_flag");
            int d17 = CursorColumns.getColumnIndex(cursor, "create_time");
            int d18 = CursorColumns.getColumnIndex(cursor, "modify_time");
            int d19 = CursorColumns.getColumnIndex(cursor, "html_content");
            int d20 = CursorColumns.getColumnIndex(cursor, "search_content");
            int d21 = CursorColumns.getColumnIndex(cursor, "reminder_type");
            int d22 = CursorColumns.getColumnIndex(cursor, "reminder_data");
            int d23 = CursorColumns.getColumnIndex(cursor, "reminder_time");
            int d24 = CursorColumns.getColumnIndex(cursor, "sensitivity");
            int d25 = CursorColumns.getColumnIndex(cursor, "start_date");
            int d26 = CursorColumns.getColumnIndex(cursor, "sub_ordinal_date");
            int d27 = CursorColumns.getColumnIndex(cursor, "utc_due_date");
            int d28 = CursorColumns.getColumnIndex(cursor, "utc_start_date");
            int d29 = CursorColumns.getColumnIndex(cursor, "label_uuid");
            int d30 = CursorColumns.getColumnIndex(cursor, "date_completed");
            int d31 = CursorColumns.getColumnIndex(cursor, "due_date");
            int d32 = CursorColumns.getColumnIndex(cursor, "ordina_date");
            int d33 = CursorColumns.getColumnIndex(cursor, "recurrence_id");
            int d34 = CursorColumns.getColumnIndex(cursor, "regenerate");
            int d35 = CursorColumns.getColumnIndex(cursor, "delete_time");
            int d36 = CursorColumns.getColumnIndex(cursor, "subtitle");
            int d37 = CursorColumns.getColumnIndex(cursor, "repeat_type");
            int d38 = CursorColumns.getColumnIndex(cursor, "exchange_priority");
            int d39 = CursorColumns.getColumnIndex(cursor, "location");
            int d40 = CursorColumns.getColumnIndex(cursor, "data1");
            int d41 = CursorColumns.getColumnIndex(cursor, "data2");
            int d42 = CursorColumns.getColumnIndex(cursor, "data3");
            int d43 = CursorColumns.getColumnIndex(cursor, "data4");
            int d44 = CursorColumns.getColumnIndex(cursor, "data5");
            int d45 = CursorColumns.getColumnIndex(cursor, "data6");
            int d46 = CursorColumns.getColumnIndex(cursor, "data7");
            int d47 = CursorColumns.getColumnIndex(cursor, "data8");
            int d48 = CursorColumns.getColumnIndex(cursor, "data9");
            int d49 = CursorColumns.getColumnIndex(cursor, "data10");
            // One EntityTask per row, added in cursor order; the SQL has no ORDER BY, so that
            // order is whatever SQLite returns.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                EntityTask taskEntity = new EntityTask();
                taskEntity.id = cursor.getLong(d);
                taskEntity.uuid = cursor.isNull(d2) ? null : cursor.getString(d2);
                taskEntity.title = cursor.isNull(d3) ? null : cursor.getString(d3);
                taskEntity.guid = cursor.isNull(d4) ? null : cursor.getString(d4);
                taskEntity.complete = cursor.getInt(d5);
                taskEntity.importance = cursor.getInt(d6);
                taskEntity.alertUuid = cursor.isNull(d7) ? null : cursor.getString(d7);
                taskEntity.body = cursor.isNull(d8) ? null : cursor.getString(d8);
                taskEntity.bodySize = cursor.isNull(d9) ? null : cursor.getString(d9);
                taskEntity.bodyTruncated = cursor.isNull(d10) ? null : cursor.getString(d10);
                taskEntity.folderUuid = cursor.isNull(d11) ? null : cursor.getString(d11);
                taskEntity.accountUuid = cursor.isNull(d12) ? null : cursor.getString(d12);
                taskEntity.unstructGuid = cursor.isNull(d13) ? null : cursor.getString(d13);
                taskEntity.hasAttach = cursor.getInt(d14);
                taskEntity.dirty = cursor.getInt(d15);
                taskEntity.deleteFlag = cursor.getInt(d16);
                taskEntity.createTime = cursor.getLong(d17);
                taskEntity.modifyTime = cursor.getLong(d18);
                taskEntity.htmlContent = cursor.isNull(d19) ? null : cursor.getString(d19);
                taskEntity.searchContent = cursor.isNull(d20) ? null : cursor.getString(d20);
                taskEntity.reminderType = cursor.getInt(d21);
                taskEntity.reminderData = cursor.isNull(d22) ? null : cursor.getString(d22);
                taskEntity.reminderTime = cursor.getLong(d23);
                taskEntity.sensitivity = cursor.getInt(d24);
                taskEntity.startDate = cursor.getLong(d25);
                taskEntity.subOrdinalDate = cursor.getLong(d26);
                taskEntity.utcDueDate = cursor.getLong(d27);
                taskEntity.utcStartDate = cursor.getLong(d28);
                taskEntity.labelUuid = cursor.isNull(d29) ? null : cursor.getString(d29);
                taskEntity.dateCompleted = cursor.getLong(d30);
                taskEntity.dueDate = cursor.getLong(d31);
                taskEntity.ordinalDate = cursor.getLong(d32);
                taskEntity.recurrenceId = cursor.getInt(d33);
                taskEntity.regenerate = cursor.getInt(d34);
                taskEntity.deletedTime = cursor.getLong(d35);
                taskEntity.subtitle = cursor.isNull(d36) ? null : cursor.getString(d36);
                taskEntity.repeatType = cursor.getInt(d37);
                taskEntity.exchangePriority = cursor.getInt(d38);
                taskEntity.location = cursor.isNull(d39) ? null : cursor.getString(d39);
                taskEntity.data1 = cursor.isNull(d40) ? null : cursor.getString(d40);
                taskEntity.data2 = cursor.isNull(d41) ? null : cursor.getString(d41);
                taskEntity.data3 = cursor.isNull(d42) ? null : cursor.getString(d42);
                taskEntity.data4 = cursor.isNull(d43) ? null : cursor.getString(d43);
                taskEntity.data5 = cursor.isNull(d44) ? null : cursor.getString(d44);
                taskEntity.data6 = cursor.isNull(d45) ? null : cursor.getString(d45);
                taskEntity.data7 = cursor.isNull(d46) ? null : cursor.getString(d46);
                taskEntity.data8 = cursor.isNull(d47) ? null : cursor.getString(d47);
                taskEntity.data9 = cursor.isNull(d48) ? null : cursor.getString(d48);
                taskEntity.data10 = cursor.isNull(d49) ? null : cursor.getString(d49);
                arrayList.add(taskEntity);
            }
            return arrayList;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Clears guid and unstruct_guid for tasks in the listed accounts that currently have a guid;
     * rows whose guid is already NULL are not touched, which keeps the changed-row set to those
     * that held an identifier.
     */
    @Override
    public void clearTaskParents(List<String> list) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil2.newStringBuilder();
        builder.append("UPDATE task SET guid = null, unstruct_guid = null WHERE guid is not null AND account_uuid in (");
        StringUtil2.appendPlaceholders(builder, list.size());
        builder.append(")");
        SupportSQLiteStatement compileStatement = this.database.compileStatement(builder.toString());
        int i = 1;
        for (String str : list) {
            if (str == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindString(i, str);
            }
            i++;
        }
        this.database.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Counts tasks with a NULL or dangling folder_uuid, plus tasks with a NULL account_uuid. The
     * same NOT IN rule as in reassignOrphanTasksStatement applies when a folder row has a NULL
     * uuid.
     */
    @Override
    public int countDirtyTasks() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT count(*) FROM task WHERE folder_uuid is null or folder_uuid not in (SELECT uuid FROM folder) or account_uuid is null", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Runs reassignOrphanTasksStatement: the first argument becomes folder_uuid and the second
     * account_uuid of every task with a missing or dangling folder. Returns the number of tasks
     * moved.
     */
    @Override
    public int countTasksByParentAndUuid(String str, String str2) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.reassignOrphanTasksStatement.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.reassignOrphanTasksStatement.release(acquire);
        }
    }

    /**
     * Runs clearGuidByUuidStatement for the task whose uuid is the argument and returns how many
     * rows had guid and unstruct_guid set to NULL, normally 0 or 1.
     */
    @Override
    public int countTasksByType(String str) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.clearGuidByUuidStatement.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.clearGuidByUuidStatement.release(acquire);
        }
    }

    /**
     * Returns the first task whose uuid and guid both match, or null. Both tests use `is`, so
     * (uuid, null) finds that task only while its guid is NULL.
     */
    @Override
    public EntityTask getTaskByNoteAndName(String str, String str2) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM task WHERE uuid is ? AND guid is ?", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
        try {
            int d = CursorColumns.getColumnIndex(cursor, "_id");
            int d2 = CursorColumns.getColumnIndex(cursor, "uuid");
            int d3 = CursorColumns.getColumnIndex(cursor, "title");
            int d4 = CursorColumns.getColumnIndex(cursor, "guid");
            int d5 = CursorColumns.getColumnIndex(cursor, "complete");
            int d6 = CursorColumns.getColumnIndex(cursor, "importance");
            int d7 = CursorColumns.getColumnIndex(cursor, "alert_uuid");
            int d8 = CursorColumns.getColumnIndex(cursor, "body");
            int d9 = CursorColumns.getColumnIndex(cursor, "body_size");
            int d10 = CursorColumns.getColumnIndex(cursor, "body_truncated");
            int d11 = CursorColumns.getColumnIndex(cursor, "folder_uuid");
            int d12 = CursorColumns.getColumnIndex(cursor, "account_uuid");
            int d13 = CursorColumns.getColumnIndex(cursor, "unstruct_guid");
            int d14 = CursorColumns.getColumnIndex(cursor, "has_attachment");
            int d15 = CursorColumns.getColumnIndex(cursor, "dirty");
            int d16 = CursorColumns.getColumnIndex(cursor, "delete_flag");
            int d17 = CursorColumns.getColumnIndex(cursor, "create_time");
            int d18 = CursorColumns.getColumnIndex(cursor, "modify_time");
            int d19 = CursorColumns.getColumnIndex(cursor, "html_content");
            int d20 = CursorColumns.getColumnIndex(cursor, "search_content");
            int d21 = CursorColumns.getColumnIndex(cursor, "reminder_type");
            int d22 = CursorColumns.getColumnIndex(cursor, "reminder_data");
            int d23 = CursorColumns.getColumnIndex(cursor, "reminder_time");
            int d24 = CursorColumns.getColumnIndex(cursor, "sensitivity");
            int d25 = CursorColumns.getColumnIndex(cursor, "start_date");
            int d26 = CursorColumns.getColumnIndex(cursor, "sub_ordinal_date");
            int d27 = CursorColumns.getColumnIndex(cursor, "utc_due_date");
            int d28 = CursorColumns.getColumnIndex(cursor, "utc_start_date");
            int d29 = CursorColumns.getColumnIndex(cursor, "label_uuid");
            int d30 = CursorColumns.getColumnIndex(cursor, "date_completed");
            int d31 = CursorColumns.getColumnIndex(cursor, "due_date");
            int d32 = CursorColumns.getColumnIndex(cursor, "ordina_date");
            int d33 = CursorColumns.getColumnIndex(cursor, "recurrence_id");
            int d34 = CursorColumns.getColumnIndex(cursor, "regenerate");
            int d35 = CursorColumns.getColumnIndex(cursor, "delete_time");
            int d36 = CursorColumns.getColumnIndex(cursor, "subtitle");
            int d37 = CursorColumns.getColumnIndex(cursor, "repeat_type");
            int d38 = CursorColumns.getColumnIndex(cursor, "exchange_priority");
            int d39 = CursorColumns.getColumnIndex(cursor, "location");
            int d40 = CursorColumns.getColumnIndex(cursor, "data1");
            int d41 = CursorColumns.getColumnIndex(cursor, "data2");
            int d42 = CursorColumns.getColumnIndex(cursor, "data3");
            int d43 = CursorColumns.getColumnIndex(cursor, "data4");
            int d44 = CursorColumns.getColumnIndex(cursor, "data5");
            int d45 = CursorColumns.getColumnIndex(cursor, "data6");
            int d46 = CursorColumns.getColumnIndex(cursor, "data7");
            int d47 = CursorColumns.getColumnIndex(cursor, "data8");
            int d48 = CursorColumns.getColumnIndex(cursor, "data9");
            int d49 = CursorColumns.getColumnIndex(cursor, "data10");
            EntityTask taskEntity = null;
            // Only one row is materialised; a later matching row is ignored.
            if (cursor.moveToFirst()) {
                EntityTask taskEntity2 = new EntityTask();
                taskEntity2.id = cursor.getLong(d);
                taskEntity2.uuid = cursor.isNull(d2) ? null : cursor.getString(d2);
                taskEntity2.title = cursor.isNull(d3) ? null : cursor.getString(d3);
                taskEntity2.guid = cursor.isNull(d4) ? null : cursor.getString(d4);
                taskEntity2.complete = cursor.getInt(d5);
                taskEntity2.importance = cursor.getInt(d6);
                taskEntity2.alertUuid = cursor.isNull(d7) ? null : cursor.getString(d7);
                taskEntity2.body = cursor.isNull(d8) ? null : cursor.getString(d8);
                taskEntity2.bodySize = cursor.isNull(d9) ? null : cursor.getString(d9);
                taskEntity2.bodyTruncated = cursor.isNull(d10) ? null : cursor.getString(d10);
                taskEntity2.folderUuid = cursor.isNull(d11) ? null : cursor.getString(d11);
                taskEntity2.accountUuid = cursor.isNull(d12) ? null : cursor.getString(d12);
                taskEntity2.unstructGuid = cursor.isNull(d13) ? null : cursor.getString(d13);
                taskEntity2.hasAttach = cursor.getInt(d14);
                taskEntity2.dirty = cursor.getInt(d15);
                taskEntity2.deleteFlag = cursor.getInt(d16);
                taskEntity2.createTime = cursor.getLong(d17);
                taskEntity2.modifyTime = cursor.getLong(d18);
                taskEntity2.htmlContent = cursor.isNull(d19) ? null : cursor.getString(d19);
                taskEntity2.searchContent = cursor.isNull(d20) ? null : cursor.getString(d20);
                taskEntity2.reminderType = cursor.getInt(d21);
                taskEntity2.reminderData = cursor.isNull(d22) ? null : cursor.getString(d22);
                taskEntity2.reminderTime = cursor.getLong(d23);
                taskEntity2.sensitivity = cursor.getInt(d24);
                taskEntity2.startDate = cursor.getLong(d25);
                taskEntity2.subOrdinalDate = cursor.getLong(d26);
                taskEntity2.utcDueDate = cursor.getLong(d27);
                taskEntity2.utcStartDate = cursor.getLong(d28);
                taskEntity2.labelUuid = cursor.isNull(d29) ? null : cursor.getString(d29);
                taskEntity2.dateCompleted = cursor.getLong(d30);
                taskEntity2.dueDate = cursor.getLong(d31);
                taskEntity2.ordinalDate = cursor.getLong(d32);
                taskEntity2.recurrenceId = cursor.getInt(d33);
                taskEntity2.regenerate = cursor.getInt(d34);
                taskEntity2.deletedTime = cursor.getLong(d35);
                taskEntity2.subtitle = cursor.isNull(d36) ? null : cursor.getString(d36);
                taskEntity2.repeatType = cursor.getInt(d37);
                taskEntity2.exchangePriority = cursor.getInt(d38);
                taskEntity2.location = cursor.isNull(d39) ? null : cursor.getString(d39);
                taskEntity2.data1 = cursor.isNull(d40) ? null : cursor.getString(d40);
                taskEntity2.data2 = cursor.isNull(d41) ? null : cursor.getString(d41);
                taskEntity2.data3 = cursor.isNull(d42) ? null : cursor.getString(d42);
                taskEntity2.data4 = cursor.isNull(d43) ? null : cursor.getString(d43);
                taskEntity2.data5 = cursor.isNull(d44) ? null : cursor.getString(d44);
                taskEntity2.data6 = cursor.isNull(d45) ? null : cursor.getString(d45);
                taskEntity2.data7 = cursor.isNull(d46) ? null : cursor.getString(d46);
                taskEntity2.data8 = cursor.isNull(d47) ? null : cursor.getString(d47);
                taskEntity2.data9 = cursor.isNull(d48) ? null : cursor.getString(d48);
                taskEntity2.data10 = cursor.isNull(d49) ? null : cursor.getString(d49);
                taskEntity = taskEntity2;
            }
            return taskEntity;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Inserts the given entities with OR ABORT in one transaction and returns their row ids in
     * argument order. A constraint violation on any entity throws, and the transaction is rolled
     * back for all of them.
     */
    @Override
    public long[] insertTaskArray(EntityTask... taskEntityArr) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long[] insertAndReturnIdsArray = this.insertTaskStatement.insertAndReturnIdsArray(taskEntityArr);
            this.database.setTransactionSuccessful();
            return insertAndReturnIdsArray;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Hard-deletes every task whose folder_uuid is one of the given values; nothing is flagged,
     * the rows are removed.
     */
    @Override
    public void markTasksDeleted(String... strArr) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil2.newStringBuilder();
        builder.append("DELETE FROM task WHERE folder_uuid in (");
        StringUtil2.appendPlaceholders(builder, strArr.length);
        builder.append(")");
        SupportSQLiteStatement compileStatement = this.database.compileStatement(builder.toString());
        int i = 1;
        for (String str : strArr) {
            if (str == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindString(i, str);
            }
            i++;
        }
        this.database.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the uuid of every row in `task`, deleted ones included, with no ordering.
     */
    @Override
    public List<String> getAllTaskUuids() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT uuid FROM task", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Inserts or replaces one task in its own transaction and returns the row id SQLite reports
     * for it.
     */
    @Override
    public long insertTask(EntityTask taskEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long insertAndReturnId = this.insertOrReplaceTaskStatement.insertAndReturnId(taskEntity);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns uuid, dirty, has_attachment and modify_time for each task whose account_uuid is in
     * the list; the query is acquired with the list size as its argument count.
     */
    @Override
    public List<CloudTaskTagBean> getTaskTagBeansByUuids(List<String> list) {
        StringBuilder builder = StringUtil2.newStringBuilder();
        builder.append("SELECT uuid, dirty, has_attachment, modify_time From task WHERE account_uuid in (");
        int size = list.size();
        StringUtil2.appendPlaceholders(builder, size);
        builder.append(")");
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(builder.toString(), size);
        int i = 1;
        for (String str : list) {
            if (str == null) {
                acquire.bindNull(i);
            } else {
                acquire.bindString(i, str);
            }
            i++;
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                CloudTaskTagBean cloudTaskTagBean = new CloudTaskTagBean();
                cloudTaskTagBean.uuid = cursor.isNull(0) ? null : cursor.getString(0);
                cloudTaskTagBean.dirty = cursor.getInt(1);
                cloudTaskTagBean.hasAttach = cursor.getInt(2);
                cloudTaskTagBean.modifyTime = cursor.getLong(3);
                arrayList.add(cloudTaskTagBean);
            }
            return arrayList;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Returns uuids of tasks in the listed accounts that are not dirty and already have a guid;
     * queryDeletableUuids selects with the same filter through DaoQuery.
     */
    @Override
    public List<String> getTaskUuidsNotIn(List<String> list) {
        StringBuilder builder = StringUtil2.newStringBuilder();
        builder.append("SELECT uuid FROM task WHERE dirty is 0 and guid is not null and account_uuid in (");
        int size = list.size();
        StringUtil2.appendPlaceholders(builder, size);
        builder.append(")");
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(builder.toString(), size);
        int i = 1;
        for (String str : list) {
            if (str == null) {
                acquire.bindNull(i);
            } else {
                acquire.bindString(i, str);
            }
            i++;
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Runs deleteTaskByUuidStatement, hard-deleting the task with that uuid, and returns how many
     * rows were removed: 1 when it existed, 0 otherwise.
     */
    @Override
    public int getTaskStatusByUuid(String str) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteTaskByUuidStatement.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.deleteTaskByUuidStatement.release(acquire);
        }
    }

    /**
     * Updates one whole row by its id in a transaction and returns the changed-row count from the
     * adapter.
     */
    @Override
    public int updateTaskEntity(EntityTask taskEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int handle = this.updateTaskStatement.handle(taskEntity);
            this.database.setTransactionSuccessful();
            return handle;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Prefix shared by the open-task queries: it fixes complete = 0, takes delete_flag as the
     * first argument and ends in "AND " so each caller appends exactly one further condition.
     */
    private static final String OPEN = "SELECT * FROM task WHERE delete_flag = ? AND complete = 0 AND ";

    /**
     * Starts with a space and AND so it can follow a range condition directly; its two
     * placeholders both take the same like() pattern, one for title and one for search_content.
     */
    private static final String MATCH = " AND (title LIKE ? OR search_content LIKE ?)";

    /**
     * Wraps the keyword in % for a substring match: "milk" becomes "%milk%". A % or _ inside the
     * keyword keeps its LIKE wildcard meaning, and a null keyword becomes the literal pattern
     * "%null%" through string concatenation.
     */
    private static String like(String keyword) {
        return "%" + keyword + "%";
    }

    /**
     * Passes the SQL, the mapper and the arguments to DaoQuery.list; the arguments must appear in
     * the same order as the placeholders in the SQL.
     */
    private List<EntityTask> tasks(String sql, Object... args) {
        return DaoQuery.list(this.database, TaskDaoImpl::taskFromCursor, sql, args);
    }

    /**
     * Returns null either when the column is absent from the result, index below 0, or when its
     * value is SQL NULL.
     */
    private static String text(Cursor cursor, String column) {
        int index = CursorColumns.getColumnIndex(cursor, column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Returns 0 when the column is absent from the result; int fields cast this long back down, so
     * a value outside int range would wrap.
     */
    private static long number(Cursor cursor, String column) {
        int index = CursorColumns.getColumnIndex(cursor, column);
        return index < 0 ? 0L : cursor.getLong(index);
    }

    /**
     * Builds one EntityTask from the cursor's current row, looking up each column by name for
     * every row. Unlike the fixed readers above, a column missing from the SELECT leaves its field
     * null or 0 instead of failing.
     */
    private static EntityTask taskFromCursor(Cursor cursor) {
        EntityTask task = new EntityTask();
        task.id = number(cursor, "_id");
        task.uuid = text(cursor, "uuid");
        task.title = text(cursor, "title");
        task.guid = text(cursor, "guid");
        // complete, importance and the other int fields come back as long from number and are cast
        // to int.
        task.complete = (int) number(cursor, "complete");
        task.importance = (int) number(cursor, "importance");
        task.alertUuid = text(cursor, "alert_uuid");
        task.body = text(cursor, "body");
        task.bodySize = text(cursor, "body_size");
        task.bodyTruncated = text(cursor, "body_truncated");
        task.folderUuid = text(cursor, "folder_uuid");
        task.accountUuid = text(cursor, "account_uuid");
        task.unstructGuid = text(cursor, "unstruct_guid");
        task.hasAttach = (int) number(cursor, "has_attachment");
        task.dirty = (int) number(cursor, "dirty");
        task.deleteFlag = (int) number(cursor, "delete_flag");
        task.createTime = number(cursor, "create_time");
        task.modifyTime = number(cursor, "modify_time");
        task.htmlContent = text(cursor, "html_content");
        task.searchContent = text(cursor, "search_content");
        task.reminderType = (int) number(cursor, "reminder_type");
        task.reminderData = text(cursor, "reminder_data");
        task.reminderTime = number(cursor, "reminder_time");
        task.sensitivity = (int) number(cursor, "sensitivity");
        task.startDate = number(cursor, "start_date");
        task.subOrdinalDate = number(cursor, "sub_ordinal_date");
        task.utcDueDate = number(cursor, "utc_due_date");
        task.utcStartDate = number(cursor, "utc_start_date");
        task.labelUuid = text(cursor, "label_uuid");
        task.dateCompleted = number(cursor, "date_completed");
        task.dueDate = number(cursor, "due_date");
        task.ordinalDate = number(cursor, "ordina_date");
        task.recurrenceId = (int) number(cursor, "recurrence_id");
        task.regenerate = (int) number(cursor, "regenerate");
        task.deletedTime = number(cursor, "delete_time");
        task.subtitle = text(cursor, "subtitle");
        task.repeatType = (int) number(cursor, "repeat_type");
        task.exchangePriority = (int) number(cursor, "exchange_priority");
        task.location = text(cursor, "location");
        task.data1 = text(cursor, "data1");
        task.data2 = text(cursor, "data2");
        task.data3 = text(cursor, "data3");
        task.data4 = text(cursor, "data4");
        task.data5 = text(cursor, "data5");
        task.data6 = text(cursor, "data6");
        task.data7 = text(cursor, "data7");
        task.data8 = text(cursor, "data8");
        task.data9 = text(cursor, "data9");
        task.data10 = text(cursor, "data10");
        return task;
    }

    /**
     * Open tasks whose reminder falls in [morning, night), earliest first. With morning 1000 and
     * night 2000, a reminder at 1999 is included and one at 2000 is not.
     */
    @Override
    public List<EntityTask> getTodayTasks(long morning, long night, int deleteFlag) {
        return tasks(OPEN + "reminder_time >= ? AND reminder_time < ? ORDER BY reminder_time", deleteFlag, morning,
                night);
    }

    /**
     * Open tasks with reminders in [tonight, tomorrowNight); if tonight equals the night bound
     * used for today, the two lists share a boundary without overlapping.
     */
    @Override
    public List<EntityTask> getTomorrowTasks(long tonight, long tomorrowNight, int deleteFlag) {
        return tasks(OPEN + "reminder_time >= ? AND reminder_time < ? ORDER BY reminder_time", deleteFlag, tonight,
                tomorrowNight);
    }

    /**
     * Open tasks whose reminder is at or after tomorrowNight, earliest first, with no upper bound.
     */
    @Override
    public List<EntityTask> getLaterTasks(long tomorrowNight, int deleteFlag) {
        return tasks(OPEN + "reminder_time >= ? ORDER BY reminder_time", deleteFlag, tomorrowNight);
    }

    /**
     * Open tasks without a reminder, where reminder_time is 0 or negative, most recently modified
     * first.
     */
    @Override
    public List<EntityTask> getNoDateTasks(int deleteFlag) {
        return tasks(OPEN + "reminder_time <= 0 ORDER BY modify_time DESC", deleteFlag);
    }

    /**
     * Open tasks whose reminder is positive and before morning, latest first; the > 0 test keeps
     * undated tasks out of this list.
     */
    @Override
    public List<EntityTask> getOutOfDateTasks(long morning, int deleteFlag) {
        return tasks(OPEN + "reminder_time > 0 AND reminder_time < ? ORDER BY reminder_time DESC", deleteFlag, morning);
    }

    /**
     * Completed tasks with the given delete_flag, most recently completed first.
     */
    @Override
    public List<EntityTask> getCompletedTasks(int deleteFlag) {
        return tasks("SELECT * FROM task WHERE delete_flag = ? AND complete = 1 ORDER BY date_completed DESC",
                deleteFlag);
    }

    /**
     * Tasks with a positive reminder_time filtered by both flags, earliest reminder first; unlike
     * the OPEN queries, complete is a parameter here.
     */
    @Override
    public List<EntityTask> getReminderByDeleteFlagAndComplete(int deleteFlag, int complete) {
        return tasks("SELECT * FROM task WHERE delete_flag = ? AND complete = ? AND reminder_time > 0 ORDER BY reminder_time",
                deleteFlag, complete);
    }

    /**
     * Undated tasks, reminder_time 0 or below, filtered by both flags and sorted by modify_time,
     * newest first.
     */
    @Override
    public List<EntityTask> getNoDateByDeleteFlagAndComplete(int deleteFlag, int complete) {
        return tasks("SELECT * FROM task WHERE delete_flag = ? AND complete = ? AND reminder_time <= 0"
                + " ORDER BY modify_time DESC", deleteFlag, complete);
    }

    /**
     * Today's range plus the keyword test; arguments follow placeholder order: deleteFlag,
     * morning, night, then the pattern twice.
     */
    @Override
    public List<EntityTask> searchTodayTasks(long morning, long night, int deleteFlag, String keyword) {
        return tasks(OPEN + "reminder_time >= ? AND reminder_time < ?" + MATCH + " ORDER BY reminder_time",
                deleteFlag, morning, night, like(keyword), like(keyword));
    }

    /**
     * Tomorrow's range plus the keyword test, bound as deleteFlag, tonight, tomorrowNight and the
     * pattern twice.
     */
    @Override
    public List<EntityTask> searchTomorrowTasks(long tonight, long tomorrowNight, int deleteFlag, String keyword) {
        return tasks(OPEN + "reminder_time >= ? AND reminder_time < ?" + MATCH + " ORDER BY reminder_time",
                deleteFlag, tonight, tomorrowNight, like(keyword), like(keyword));
    }

    /**
     * Later range plus the keyword test; the pattern is bound after the single lower bound.
     */
    @Override
    public List<EntityTask> searchLaterTasks(long tomorrowNight, int deleteFlag, String keyword) {
        return tasks(OPEN + "reminder_time >= ?" + MATCH + " ORDER BY reminder_time", deleteFlag, tomorrowNight,
                like(keyword), like(keyword));
    }

    /**
     * No-date tasks matching the keyword in title or search_content, newest modification first.
     */
    @Override
    public List<EntityTask> searchNoDateTasks(int deleteFlag, String keyword) {
        return tasks(OPEN + "reminder_time <= 0" + MATCH + " ORDER BY modify_time DESC", deleteFlag, like(keyword),
                like(keyword));
    }

    /**
     * Overdue tasks matching the keyword, latest reminder first; morning is bound before the two
     * patterns.
     */
    @Override
    public List<EntityTask> searchOutOfDateTasks(long morning, int deleteFlag, String keyword) {
        return tasks(OPEN + "reminder_time > 0 AND reminder_time < ?" + MATCH + " ORDER BY reminder_time DESC",
                deleteFlag, morning, like(keyword), like(keyword));
    }

    /**
     * Completed tasks matching the keyword, most recently completed first.
     */
    @Override
    public List<EntityTask> searchCompletedTasks(int deleteFlag, String keyword) {
        return tasks("SELECT * FROM task WHERE delete_flag = ? AND complete = 1" + MATCH
                + " ORDER BY date_completed DESC", deleteFlag, like(keyword), like(keyword));
    }

    /**
     * LIMIT 1 returns at most one row, in no defined order when several tasks share the
     * alert_uuid; an empty result gives null.
     */
    @Override
    public EntityTask queryByReminderId(String reminderId) {
        List<EntityTask> found = tasks("SELECT * FROM task WHERE alert_uuid = ? LIMIT 1", reminderId);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Every task flagged delete_flag = 1, most recently deleted first, regardless of account or
     * folder.
     */
    @Override
    public List<EntityTask> getDeletedTasks() {
        return tasks("SELECT * FROM task WHERE delete_flag = 1 ORDER BY delete_time DESC");
    }

    /**
     * Deleted tasks whose delete_time is strictly before the deadline; a task deleted exactly at
     * the deadline is kept out.
     */
    @Override
    public List<EntityTask> getTasksBefore(Long deadline) {
        return tasks("SELECT * FROM task WHERE delete_flag = 1 AND delete_time < ?", deadline);
    }

    /**
     * Uuids of tasks whose account row has the type given by the bound constant, through a
     * subquery on `account`.
     */
    @Override
    public List<String> getExchangeUuids() {
        return DaoQuery.strings(this.database, "SELECT uuid FROM task WHERE account_uuid IN (SELECT uuid FROM"
                + " account WHERE type = ?)", "com.android.email.exchange");
    }

    /**
     * Hands the SQL and its arguments, delete flag, delete time and uuid list in placeholder
     * order, to DaoQuery.update and returns its result; matched rows are also marked dirty.
     */
    @Override
    public int updateDeleteFlag(List<String> uuids, int deleteFlag, long deleteTime) {
        return DaoQuery.update(this.database, "UPDATE task SET delete_flag = ?, delete_time = ?, dirty = 1"
                + " WHERE uuid IN (?)", deleteFlag, deleteTime, uuids);
    }

    /**
     * Sets the folder for the listed tasks and marks them dirty, returning DaoQuery.update's
     * result.
     */
    @Override
    public int updateFolderByUuids(List<String> uuids, String folderUuid) {
        return DaoQuery.update(this.database, "UPDATE task SET folder_uuid = ?, dirty = 1 WHERE uuid IN (?)",
                folderUuid, uuids);
    }

    /**
     * Only rows with delete_flag 0 are emitted; false means each rerun is not wrapped in a
     * transaction, and rows are mapped with taskFromCursor.
     */
    @Override
    public LiveData<List<EntityTask>> getAllTasks() {
        // Rerun whenever the task table changes.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"task"}, false,
                () -> tasks("SELECT * FROM task WHERE delete_flag = 0"));
    }

    /**
     * Clears only guid, leaving unstruct_guid as it is, for dirty tasks of the listed accounts;
     * the result of the update is dropped.
     */
    @Override
    public void clearDirtyGuids(final List<String> accountUuids) {
        DaoQuery.update(database, "UPDATE task SET guid = NULL WHERE dirty = 1 AND account_uuid IN (?)", accountUuids);
    }

    /**
     * Clears guid for every task of the listed accounts whatever its dirty flag; unstruct_guid is
     * kept.
     */
    @Override
    public void clearGuids(final List<String> accountUuids) {
        DaoQuery.update(database, "UPDATE task SET guid = NULL WHERE account_uuid IN (?)", accountUuids);
    }

    /**
     * Same filter as getTaskUuidsNotIn, not dirty, holding a guid and in a listed account, routed
     * through DaoQuery.strings.
     */
    @Override
    public List<String> queryDeletableUuids(final List<String> accountUuids) {
        return DaoQuery.strings(database, "SELECT uuid FROM task WHERE dirty = 0 AND guid IS NOT NULL AND account_uuid IN (?)",
            accountUuids);
    }

    /**
     * Hard-deletes the listed tasks through DaoQuery.update; the affected-row count is not
     * returned.
     */
    @Override
    public void deleteByUuids(final List<String> uuids) {
        DaoQuery.update(database, "DELETE FROM task WHERE uuid IN (?)", uuids);
    }

    /**
     * Moves every task of one account into one folder and returns the update's result; unlike
     * updateFolderByUuids it leaves dirty unchanged.
     */
    @Override
    public int moveToFolder(final String folderUuid, final String accountUuid) {
        return DaoQuery.update(database, "UPDATE task SET folder_uuid = ? WHERE account_uuid = ?", folderUuid, accountUuid);
    }
}
