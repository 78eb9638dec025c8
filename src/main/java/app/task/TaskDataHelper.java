/*
 * Reads and writes to-do rows through the content resolver, mostly on the tasks URIs, and keeps
 * the contents table's text and uuid in step when a task's body or notes_id changes. Queries turn
 * cursor rows into TaskNoteData objects or hand back open cursors, while writes go through
 * buildContentValues, which fills a ContentValues from a TaskNoteable and gives it a fresh
 * notes_id when it has none. Incoming sync or backup rows enter through insertTaskWithCallback,
 * which inserts the row, merges it into a local row with the same notes_id, or first moves that
 * local row to a new uuid. Paired task and contents updates run inside a transaction on the shared
 * writable database, and most of them report -1 on failure. Deletion, alert cleanup and migration
 * counters work on the same tables; the task-entity delete runs on a background thread.
 */
package app.task;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Pair;

import app.cloud.convert.DatabaseHelper;
import app.cloud.convert.RemoteDataConvertUtils;
import app.notes.Alarm;
import app.notes.AlarmColumns;
import app.notes.ReminderUtils2;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.db.data.DataContract;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.folder.FolderMgmt;
import com.hihonor.notepad.migration.utils.MigrateUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteable;
import com.hihonor.notes.search.MagicSearchDispatcher;
import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Instances keep no rows of their own, only the context and its resolver. Every method goes back
 * to the provider or the app database, so results reflect the stored data at call time.
 */
public class TaskDataHelper {
    private static final String TABLE_NAME = "tasks_table";

    private static final String COLUMN_INDEX_ID = "_id";

    private static final String COLUMN_INDEX_MODIFIED_TIME = "modifiedtime";

    private static final String COLUMN_INDEX_NOTES_ID = "notes_id";

    private static final String MIGRATIONED_INDEX = "migrationed";

    private static final String TAG = "TaskDataHelper";

    private static final String ALERT_URI_FIELD_UUID = "uuid";

    private static final int DEFAULT_VALUE_INT = 0;

    /**
     * Selects live rows only: delete_flag 0 and a subject other than the 'exchange' marker. Paging
     * and both migration counters share it, so they skip recycle-bin and exchange rows alike.
     */
    private static final String WHERE_CLAUSE = "delete_flag = 0 AND subject IS NOT 'exchange'";

    private static final String UNION_FLAG_EXCHANGE = "exchange";

    private static final String FIELD_BODY = "body";

    /**
     * The column order here fixes the cursor indices that the migration counters read: 0 is _id, 1
     * is notes_id, 2 is modifiedtime and 3 is migrationed. Reordering this array means changing
     * modifiedTimeIndex and migrationedIndex as well.
     */
    private static final String[] projection = {COLUMN_INDEX_ID, COLUMN_INDEX_NOTES_ID,
            COLUMN_INDEX_MODIFIED_TIME, MIGRATIONED_INDEX};

    /**
     * Batch size for deleteTaskByUuids. No IN clause holds more than this many uuids, apart from
     * the first batch, which takes one more because of how the loop flushes.
     */
    private static final int MAX_COLUMN_TAP = 50;

    private static int modifiedTimeIndex = 2;

    private static int migrationedIndex = 3;

    private ContentResolver resolver;

    private Context context;

    /**
     * 构造函数
     *
     * @param context context
     */
    public TaskDataHelper(Context context) {
        // Swapping to the application context keeps the helper from holding on to a shorter-lived
        // activity or service context. When getApplicationContext returns null, the passed context
        // is used as it is.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }

        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * Runs one query and wraps each row in TaskNoteData, passing true as its second argument. On a
     * null or empty cursor, or on an SQLException, it returns whatever it has gathered, so the
     * result may be empty but is never null. The cursor is closed on every path.
     */
    private ArrayList<TaskNoteData> queryTaskList(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                                  String sortOrder) {
        ArrayList<TaskNoteData> noteList = new ArrayList<>(10);
        Cursor c = null;

        try {
            c = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if (c == null || !c.moveToFirst()) {
                NotePadLog.error(TAG, "queryViewNotes cursor is null or cursor move to first failed.");
                return noteList;
            }
            do {
                TaskNoteData noteable = new TaskNoteData(c, true);
                noteList.add(noteable);
            } while (c.moveToNext());

        } catch (SQLException e) {
            NotePadLog.error(TAG, "queryViewNotes error SQLException");
        } finally {
            IoUtils2.closeQuietly(c);
        }

        return noteList;
    }

    /**
     * Merges an incoming row into the local row at uri, but only when needUpdateFromCloud allows
     * it. The task update and the contents update are wrapped in a transaction on the shared
     * writable database. The transaction is marked successful only when both resolver updates
     * return zero or more.
     */
    private void updateTaskFromCloud(ContentValues values, Uri uri, TaskNoteable noteFromDb) {
        String oldUuid = noteFromDb.getNotesId();
        NotePadLog.info(TAG, "updateTaskFromCloud uuid(receive):" + oldUuid);
        if (needUpdateFromCloud(values, noteFromDb)) {
            int count = 0;
            int count1 = DEFAULT_VALUE_INT;
            // Dropping _id stops the incoming row's id from being written over the local row
            // addressed by uri.
            values.remove("_id");
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            try {
                db.beginTransaction();
                // Clearing the binder identity makes the provider see this process as the caller
                // rather than the remote process that invoked this code. The token restores the
                // identity right after the call.
                long token = Binder.clearCallingIdentity();
                count = resolver.update(uri, values, null, null);
                Binder.restoreCallingIdentity(token);

                // The incoming body is copied into content_text for the contents row that shares
                // this task's uuid.
                ContentValues cv1 = new ContentValues();
                cv1.put("content_text", values.getAsString(FIELD_BODY));
                if (count < 0) {
                    NotePadLog.warn(TAG, "updateTaskFromCloud fail, count:" + count);
                    // Returning here skips setTransactionSuccessful, so endTransaction in the
                    // finally block ends the transaction without marking it successful.
                    return;
                }
                token = Binder.clearCallingIdentity();
                // The contents row is found by the local row's notes_id, the same id the incoming
                // row was matched on.
                count1 = resolver.update(DataContract.CONTENTS_URI, cv1, "uuid = ?",
                        new String[]{oldUuid});
                Binder.restoreCallingIdentity(token);
                if (count1 >= 0) {
                    db.setTransactionSuccessful();
                    NotePadLog.info(TAG, "updateTaskFromCloud taskCount:" + count + ", contentCount:" + count1);
                } else {
                    NotePadLog.error(TAG, "updateTaskFromCloud content error!");
                }
            } catch (IllegalArgumentException e) {
                NotePadLog.error(TAG, "unknown uri");
            } catch (SQLException e) {
                NotePadLog.error(TAG, "Exception occur when update task");
            } catch (IllegalStateException e) {
                NotePadLog.error(TAG, "updateTaskFromCloud setTransactionSuccessful exception");
            } catch (RuntimeException e) {
                NotePadLog.error(TAG, "updateTaskFromCloud setTransactionSuccessful RuntimeException");
            } finally {
                db.endTransaction();
            }
        } else {
            NotePadLog.info(TAG, "no need to update task data");
        }
    }

    /**
     * Moves an existing local task out of the way under a fresh notes_id. Files that use the old
     * uuid as a prefix are renamed, and the old uuid in the audio URL is replaced. updateTaskNote
     * then rewrites both the task row and its contents row. The new id is set on the object first
     * because updateTaskNote selects the row by oldUuid but writes the object's current id.
     */
    private void regenerateUuid(String oldUuid, TaskNoteable noteFromDb) {
        String newUuid = NotesUtils.generateNoteUuid();
        NotePadLog.info(TAG, "updateTaskFromCloud newuuid:" + newUuid + ",oldUuid:" + noteFromDb.getNotesId());
        NotesUtils.renameFilesWithPrefix(context, oldUuid, newUuid);
        noteFromDb.setNotesId(newUuid);
        if (noteFromDb.getAudioUrl() != null) {
            noteFromDb.setAudioUrl(noteFromDb.getAudioUrl().replace(oldUuid, newUuid));
        }
        updateTaskNote(noteFromDb, oldUuid);
    }

    /**
     * Adds the sync, reminder, tag and data columns on top of what buildContentValues set. It also
     * writes back into noteable: a missing notes_id is generated and stored on it, and an empty
     * unstruct data string is replaced by getUnstructJson and stored on it. It returns the same
     * values object, or null when values is null.
     */
    private ContentValues fillContentValues(ContentValues values, TaskNoteable noteable) {
        if (values == null) {
            return values;
        }

        String uuid = noteable.getNotesId();
        // An empty id gets a new one, so every row built here carries a notes_id, and the caller's
        // object keeps that id afterwards.
        if (TextUtils.isEmpty(uuid)) {
            uuid = NotesUtils.generateNoteUuid();
            noteable.setNotesId(uuid);
        }

        values.put("notes_id", uuid);
        values.put("parent_id", noteable.getParentId());
        values.put("custom_order", noteable.getCustomOrder());
        values.put("description", noteable.getDescription());
        values.put("reminder_type", noteable.getReminderType());
        values.put("reminder_data", noteable.getReminderData());
        values.put("dirty", noteable.getDirty());
        // guid and unstructuuid are put only when non-empty. An update built from these values
        // therefore leaves the stored columns untouched rather than clearing them.
        if (!TextUtils.isEmpty(noteable.getGuid())) {
            values.put("guid", noteable.getGuid());
        }

        // A modified time of zero or below is replaced by the current time, so a value of 0
        // becomes System.currentTimeMillis(). Any positive time is kept as it is.
        values.put("modifiedtime",
                noteable.getModifiedTime() > 0 ? noteable.getModifiedTime() : System.currentTimeMillis());
        values.put("reminder_time", noteable.getReminderTime());
        values.put("tag_uuid", noteable.getTagUuid());
        values.put("data1", noteable.getData1());
        values.put("data2", noteable.getData2());
        values.put("data3", noteable.getData3());
        values.put("data4", noteable.getData4());
        values.put("data5", noteable.getData5());

        if (!TextUtils.isEmpty(noteable.getUnstructUuid())) {
            values.put("unstructuuid", noteable.getUnstructUuid());
        }

        String unstructData = noteable.getUnstructData();
        if (TextUtils.isEmpty(unstructData)) {
            noteable.setUnstructData(noteable.getUnstructJson());
            unstructData = noteable.getUnstructData();
        }
        values.put("unstructdata", unstructData);
        values.put("migrationed", noteable.getMigrationed());
        return values;
    }

    /**
     * Deletes every task row whose notes_id is in the list, using the IN clause that NotesUtils
     * builds with no separate selection arguments. It returns the row count the provider reports.
     */
    private int deleteBatchByUuids(ArrayList<String> uuids) {
        // 根据uuids删除tasks表中的数据
        int count = resolver.delete(NotePadContract.TASKS_URI, NotesUtils.buildInClause(uuids,
                "notes_id"), null);
        NotePadLog.info(TAG, "delete Batch Task By Uuids: " + uuids);
        NotePadLog.info(TAG, "delete " + count + " notes");
        return count;
    }

    /**
     * Inserts through the resolver without clearing the binder identity and takes the new row id
     * from the last path segment of the returned URI. It returns -1 when the insert throws,
     * returns null, or yields a non-numeric segment, so callers must treat a negative id as
     * failure.
     */
    private long insertTask(ContentValues values) {
        Uri noteUri = null;
        try {
            NotePadLog.info(TAG, "begin insert");
            noteUri = resolver.insert(NotePadContract.TASKS_URI, values);
            NotePadLog.info(TAG, "success");
        } catch (SQLException e) {
            NotePadLog.error(TAG, "SQLException, insert task");
        }
        long insertedNoteId = -1;
        if (noteUri != null) {
            try {
                insertedNoteId = Long.parseLong(noteUri.getLastPathSegment());
            } catch (NumberFormatException e) {
                NotePadLog.error(TAG, "Number format error, insert task notes");
            }
        }

        NotePadLog.info(TAG, "insertNote id: " + insertedNoteId);
        return insertedNoteId;
    }

    /**
     * 通过tagUuid查询条数
     *
     * @param tagUuid 分类标签Id
     * @return 查询条数
     */
    private int getRepeatCount(String tagUuid) {
        // Counts tasks with this tag_uuid on TASKS_URI by cursor row count. An empty result, a
        // null cursor or an SQLException gives 0.
        NotePadLog.info(TAG, "getRepeatQueryCount.");
        Cursor cursor = null;
        int queryCount = 0;

        try {
            cursor = resolver.query(NotePadContract.TASKS_URI, null,
                    "tag_uuid =? ", new String[]{tagUuid}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error(TAG, "getRepeatQueryCount cursor is null or cursor move to first failed.");
                return queryCount;
            }

            queryCount = cursor.getCount();
        } catch (SQLException e) {
            NotePadLog.error(TAG, "getRepeatQueryCount error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }

        return queryCount;
    }

    /**
     * Decides between insert and merge by looking up existing tasks with the incoming notes_id. If
     * the calling process is the backup package and a local row exists, the modified times decide.
     * When they differ, the local row moves to a new uuid and the incoming row is inserted; when
     * they match, nothing is inserted. Any other caller merges into the local row. Returns the URI
     * with a type: 0 for a failed insert, 1 for inserted, 2 for already present.
     */
    private Pair<Uri, Integer> insertIntoTasks(ContentValues values) {
        String oldNoteId = values.getAsString("notes_id");
        NotePadLog.warn(TAG, "insertIntoTasks oldNoteId = " + oldNoteId);
        ArrayList<Uri> uris = queryTaskUris("notes_id = ? ", new String[]{oldNoteId});
        Uri uri = null;
        // The package comes from the binder calling pid, so it names a remote caller only while an
        // IPC call is being served.
        String callingPkgName = ActivityManagerEx.getPackageNameForPid(Binder.getCallingPid());
        boolean needAdd = true;
        // 新增失败为0,新增成功为1, 已存在(合并入库或备份数据相同)为2
        int type = 0;
        if (uris.size() > 0) {
            uri = uris.get(0);
            TaskNoteable note = queryNoteByUri(uri);
            if (note != null && "com.hihonor.KoBackup".equals(callingPkgName)) {
                // 备份数据入库
                long timeFromDb = note.getModifiedTime();
                // A missing modifiedtime counts as 0. For example, local 500 and incoming 500 give
                // type 2 with no insert. Local 500 with no incoming time compares 0 against 500,
                // so the local row gets a new uuid and the incoming row is inserted.
                long timeFromCloud = values.getAsLong("modifiedtime") == null ? 0
                        : values.getAsLong("modifiedtime");
                if (timeFromDb != timeFromCloud) {
                    regenerateUuid(oldNoteId, note);
                } else {
                    type = 2;
                    needAdd = false;
                }
            } else if (note != null && !"com.hihonor.KoBackup".equals(callingPkgName)) {
                // 数据合并入库
                updateTaskFromCloud(values, uri, note);
                // Runs after every merge attempt, whether or not needUpdateFromCloud let the
                // update through.
                copyAudioFromCache(values);
                type = 2;
                needAdd = false;
            } else {
                // A URI was found but its row could not be read back, so needAdd stays true and
                // the incoming values are inserted as a new row.
                NotePadLog.warn(TAG, "note is null");
            }
        }

        if (needAdd) {
            // 新增入库
            values.remove("_id");
            uri = insertValues(values);
            if (uri != null) {
                type = 1;
                // Runs only after a successful insert. A failed insert keeps type 0 and leaves uri
                // null.
                copyAudioFromCache(values);
            }
        }

        return new Pair<>(uri, type);
    }

    /**
     * Works like insertTask but runs under the cleared binder identity and returns the URI itself.
     * Null values or an SQLException give null.
     */
    private Uri insertValues(ContentValues values) {
        if (values == null) {
            return null;
        }

        try {
            long token = Binder.clearCallingIdentity();
            Uri uri = resolver.insert(NotePadContract.TASKS_URI, values);
            Binder.restoreCallingIdentity(token);
            return uri;
        } catch (SQLException e) {
            NotePadLog.warn(TAG, "insert task fail");
        }
        return null;
    }

    /**
     * Allows a merge in two cases. The first is when the local row is deleted and the incoming
     * delete_flag is absent or 0, which restores the row whatever the times are. The second is
     * when the incoming modified time is strictly later. For example, with a local 1000 on a row
     * that is not deleted, an incoming 900 or 1000 gives false and an incoming 1001 gives true. An
     * absent incoming time counts as 0.
     */
    private boolean needUpdateFromCloud(ContentValues values, TaskNoteable noteFromDb) {
        long timeFromDb = noteFromDb.getModifiedTime();
        Long temp = values.getAsLong("modifiedtime");
        long timeFromCloud = temp == null ? 0 : temp;

        Integer deleteFlagValue = values.getAsInteger("delete_flag");
        int deleteFlag = deleteFlagValue == null ? 0 : deleteFlagValue;
        if (noteFromDb.isDeleted() && deleteFlag == 0) {
            return true;
        }
        return timeFromCloud > timeFromDb;
    }

    private ArrayList<String> queryNotesIds(ArrayList<String> uuids) {
        // The listed values are matched against _id, not notes_id. They are quoted into an IN
        // clause, and the matching notes_id strings come back in cursor order, one query per call.
        String where = COLUMN_INDEX_ID + " in (" + NotesUtils.buildQuotedUuids(uuids) + ")";
        Cursor cursor = null;
        ArrayList<String> result = new ArrayList<>(10);
        try {
            cursor = resolver.query(NotePadContract.TASKS_ALL_URI,
                    new String[]{"notes_id"}, where, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            NotePadLog.error(TAG, "queryTaskNote SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }

        return result;
    }

    /**
     * Marks a task for sync by setting dirty to 1. It also sets the subject to the 'exchange'
     * marker when the folder found for its tag_uuid has non-empty extend fields. Rows with that
     * subject are left out by the subject-filtered queries in this class.
     */
    private void setTaskProperties(TaskNoteData taskNoteData) {
        NotePadLog.info(TAG, "insertOrUpdateTaskWithBatch setTaskProperties taskNoteData:"
                + taskNoteData.getNotesId());
        // 设置来自exchange文件夹的标识
        Optional<TagData> tagExchange = FolderMgmt.getInstance(context)
                .getTagDataByUuid(taskNoteData.getTagUuid());
        if (tagExchange.isPresent()) {
            if (!TextUtils.isEmpty(tagExchange.get().getExtendFields())) {
                NotePadLog.info(TAG, "task data from exchange folder");
                taskNoteData.setSubject(UNION_FLAG_EXCHANGE);
            }
        }
        taskNoteData.setDirty(1);
    }

    private void setTaskTimeReminder(long taskId) {
        try {
            new TaskDataHelper(context).queryTaskById(taskId);
        } catch (NumberFormatException e) {
            NotePadLog.error(TAG, "set time reminder fail, number transfer fail");
        }
    }

    private void updateTimeReminder(ContentValues values) {
        // For reminder_type 1 it needs a guid and a task found by that guid, and logs and returns
        // early when either is missing. Any other reminder type is only logged.
        NotePadLog.info(TAG, "update time reminder begin");
        Long reminderTypeValue = values.getAsLong("reminder_type");
        if (reminderTypeValue == null) {
            NotePadLog.warn(TAG, "get reminder_type value fail");
            return;
        }
        long reminderType = reminderTypeValue;
        if (reminderType == 1L) {
            String guid = values.getAsString("guid");
            if (TextUtils.isEmpty(guid)) {
                NotePadLog.error(TAG, "update timer reminder error, not found guid");
                return;
            }
            TaskNoteData taskNoteData = queryTaskByGuid(guid);
            if (taskNoteData == null) {
                NotePadLog.error(TAG, "update timer reminder error, get tasknotedata fail from queryTaskByGuid, guid:"
                        + guid);
                return;
            }
        } else {
            NotePadLog.info(TAG, "current not time reminder, reminderType:" + reminderType);
        }

        NotePadLog.info(TAG, "update time reminder end");
    }

    private TaskNoteable queryNoteByUri(Uri uri) {
        // Reads a single task by its item URI with the default projection. Returns null when no
        // row matches.
        ArrayList<TaskNoteData> noteList = queryNotes(uri, NotePadContract.getDefaultProjection(), null, null, null);
        return noteList.size() > 0 ? noteList.get(0) : null;
    }

    //--------------------------------get task---------------------------------//

    /**
     * 根据 note ID获取note数据
     *
     * @param notesId uuid
     * @param isFilter whether need filte data
     * @return TaskNoteData 返回按照查询ID查询的数据
     */
    public TaskNoteData queryNoteByNotesId(String notesId, boolean isFilter) {
        // isFilter selects TASKS_ALL_URI, otherwise TASKS_URI, and the null projection asks for
        // all columns. Only the first match is returned, or null when there is none.
        ArrayList<TaskNoteData> noteList = queryTaskList(isFilter ? NotePadContract.TASKS_ALL_URI
                : NotePadContract.TASKS_URI, null, "notes_id = ?", new String[]{notesId}, null);
        return noteList.size() > 0 ? noteList.get(0) : null;
    }

    /**
     * 根据uuid获取task note数据
     *
     * @param uuid uuid
     * @return note数据
     */
    public TaskNoteData queryTaskByUuid(String uuid) {
        // Reads only the first matching row. TaskNoteData is built inside the return expression,
        // before the finally block closes the cursor, so the early return still reads valid data.
        String sql = "notes_id = ? ";
        Cursor cursor = null;

        try {
            cursor = resolver.query(NotePadContract.TASKS_ALL_URI, NotePadContract.getDefaultProjection(), sql,
                    new String[]{uuid}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return new TaskNoteData(cursor, true);
            }
        } catch (SQLException e) {
            NotePadLog.error(TAG, "queryTaskByUuid happened sql error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }

        return null;
    }

    /**
     * 查询task data
     *
     * @param uri 查询uri
     * @param projection 查询字段
     * @param selection 查询条件
     * @param selectionArgs 条件参数
     * @param sortOrder 排序内容
     * @return optional of cursor
     */
    public Optional<Cursor> queryTaskData(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                          String sortOrder) {
        // Hands back an open cursor already positioned on its first row, and the caller owns it
        // and must close it. An empty cursor is closed here and a null one is reported, both as
        // Optional.empty. If the query itself throws, cursor stays null and the result is empty
        // too.
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor == null) {
                NotePadLog.error(TAG, "queryTaskData cursor is null");
                return Optional.empty();
            }
            if (!cursor.moveToFirst()) {
                NotePadLog.error(TAG, "queryTaskData cursor moveToFirst false");
                IoUtils2.closeQuietly(cursor);
                return Optional.empty();
            }
        } catch (SQLException e) {
            NotePadLog.error(TAG, "queryViewNotes error SQLException");
        }
        return Optional.ofNullable(cursor);
    }

    /**
     * 根据uuid获取task note数据
     *
     * @param uuids uuid list
     * @return 所有经过list查询出来的数据
     */
    public ArrayList<TaskNoteData> queryTasksByUuids(List<String> uuids) {
        // Null input returns null rather than an empty list. The selection gets one placeholder
        // per uuid, matching the argument array built from the same list, and everything is sent
        // in a single query with no batching.
        if (uuids == null) {
            return null;
        }
        int size = uuids.size();
        String selection = "notes_id" + " in " + "(" + NotesUtils.buildPlaceholders(size)
                + ")";
        return queryTaskList(NotePadContract.TASKS_ALL_URI, NotePadContract.getDefaultProjection(), selection,
                uuids.toArray(new String[size]), null);
    }

    /**
     * 根据tagUuid获取所有数据,返回cursor
     *
     * @param tagUuids tagUuid
     * @param selection selection
     * @param selectionArgs selectionArgs
     * @return 返回cursor保存cursor
     */
    public Optional<Cursor> queryTaskListByTagId(List<String> tagUuids, String selection,
                                                 String[] selectionArgs) {
        NotePadLog.info(TAG, "queryTaskListByTagId");
        if (tagUuids == null) {
            NotePadLog.error(TAG, "queryTaskListByTagId invalid paramter");
            return Optional.empty();
        }
        // There are three cases. A selection that mentions notes_id and comes with arguments runs
        // as given, and the tag list is ignored. Any other selection with arguments gets the tag
        // IN clause in front of it. With no selection or no arguments, only the tag filter
        // applies.
        String itemByID = "notes_id";
        if (selection != null && !TextUtils.isEmpty(selection) && selection.contains(itemByID)
                && selectionArgs != null) {
            NotePadLog.info(TAG, "queryTaskListByTagId by notes_id");
            return queryTaskData(NotePadContract.TASKS_ALL_URI, NotePadContract.getDefaultProjection(),
                    selection, selectionArgs, null);
        }
        if (selection != null && !TextUtils.isEmpty(selection) && selectionArgs != null) {
            selection = "tag_uuid" + " in " + "(" + NotesUtils.buildPlaceholders(tagUuids.size())
                    + ")" + " AND " + selection;
            // The caller's arguments are appended to the caller's own tagUuids list, so the tag
            // placeholders are bound first, in clause order. This changes the passed list and
            // needs it to support addAll; a fixed-size list from Arrays.asList would throw. For
            // example, tags [a, b] with selection 'complete = ?' and args ['0'] give two tag
            // placeholders, then 'AND complete = ?', bound to a, b, 0.
            tagUuids.addAll(Arrays.asList(selectionArgs));
            return queryTaskData(NotePadContract.TASKS_ALL_URI, NotePadContract.getDefaultProjection(),
                    selection, tagUuids.toArray(new String[tagUuids.size()]), null);
        } else {
            int size = tagUuids.size();
            selection = "tag_uuid" + " in " + "(" + NotesUtils.buildPlaceholders(size) + ")";
            return queryTaskData(NotePadContract.TASKS_ALL_URI, NotePadContract.getDefaultProjection(),
                    selection, tagUuids.toArray(new String[size]), null);
        }
    }

    /**
     * 根据 note ID获取note数据
     *
     * @param id id
     * @return TaskNoteData
     */
    public TaskNoteData queryTaskById(long id) {
        // Appends the numeric row id to TASKS_URI and reads through queryNotes, which clears the
        // binder identity. Returns null when the row does not exist.
        Uri noteUri = ContentUris.withAppendedId(NotePadContract.TASKS_URI, id);
        ArrayList<TaskNoteData> noteList =
                queryNotes(noteUri, NotePadContract.getDefaultProjection(), null, null, null);

        return noteList.size() > 0 ? noteList.get(0) : null;
    }

    /**
     * 通过_id批量查询notes_id
     *
     * @param uuids _id list
     * @return notes_id list
     */
    public ArrayList<String> queryNotesIdsBatch(ArrayList<String> uuids) {
        // Splits the id list so that no IN clause holds much more than 900 entries. The item at
        // each multiple of 900 is added before the flush, so the first batch holds 901 ids and
        // later batches 900. For example, 2000 ids flush at index 900 (ids 0 to 900) and at 1800
        // (ids 901 to 1800), and the final call covers 1801 to 1999. The trailing call runs even
        // for an empty list.
        ArrayList<String> result = new ArrayList<>();
        if (uuids == null) {
            return result;
        }
        int size = uuids.size();
        ArrayList<String> batchProjection = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (i > 0 && i % 900 == 0) {
                batchProjection.add(uuids.get(i));
                result.addAll(queryNotesIds(batchProjection));
                batchProjection.clear();
            } else {
                batchProjection.add(uuids.get(i));
            }
        }
        result.addAll(queryNotesIds(batchProjection));
        return result;
    }

    /**
     * query task table for sync.
     *
     * @return all task notes not permanently deleted.
     */
    public ArrayList<TaskNoteData> queryTaskNotesForSync() {
        ArrayList<TaskNoteData> noteList = new ArrayList<>(10);
        // Keeps every row of TASKS_ALL_URI whose delete_flag is not 3, which includes flag 1 rows,
        // and whose subject is not the 'exchange' marker.
        String where = "delete_flag" + " != ? "
                + " AND " + "subject" + " IS NOT ?";
        String[] argv = {String.valueOf(3), UNION_FLAG_EXCHANGE};
        Cursor c = null;
        try {
            c = resolver.query(NotePadContract.TASKS_ALL_URI, NotePadContract.getDefaultProjection(),
                    where, argv, null);
            if (c != null && c.moveToFirst()) {
                do {
                    TaskNoteData noteable = new TaskNoteData(c, true);
                    noteList.add(noteable);
                } while (c.moveToNext());
            } else {
                NotePadLog.error(TAG, "queryTaskNotesForSync cursor is null or cursor move to first failed.");
            }
        } catch (SQLException e) {
            NotePadLog.warn(TAG, "query task notes occur SQLException.");
        } finally {
            IoUtils2.closeQuietly(c);
        }
        return noteList;
    }

    /**
     * The to-dos of this store that lie in the recycle bin (delete_flag 1), as task entities for the
     * recently deleted list. They keep their notes_id as uuid; importance is shifted up by one as
     * the migration to the task table does.
     *
     * @return the deleted to-dos, empty when there are none
     */
    public List<EntityTask> loadDeletedTasks() {
        // Iterates with moveToNext from the cursor's starting position before the first row. No
        // moveToFirst is needed, and an empty or null cursor simply gives an empty list.
        List<EntityTask> tasks = new ArrayList<>();
        String where = "delete_flag" + " = ? "
                + " AND " + "subject" + " IS NOT ?";
        String[] argv = {String.valueOf(1), UNION_FLAG_EXCHANGE};
        Cursor c = null;
        try {
            c = resolver.query(NotePadContract.TASKS_ALL_URI, NotePadContract.getDefaultProjection(),
                    where, argv, null);
            while (c != null && c.moveToNext()) {
                TaskNoteData data = new TaskNoteData(c, true);
                EntityTask task = new EntityTask();
                task.uuid = data.getNotesId();
                // A null body becomes an empty title rather than null.
                task.title = data.getBody() != null ? data.getBody().toString() : "";
                task.body = data.getDescription();
                task.subtitle = data.getData1();
                task.importance = data.getImportance() + 1;
                task.complete = data.getComplete();
                task.dateCompleted = data.getDateCompleted();
                task.dueDate = data.getDueDate();
                task.reminderType = data.getReminderType();
                task.reminderTime = data.getReminderTime();
                task.modifyTime = data.getModifiedTime();
                task.deleteFlag = 1;
                task.deletedTime = data.getDeletedTime();
                tasks.add(task);
            }
        } catch (SQLException e) {
            NotePadLog.warn(TAG, "load deleted tasks occur SQLException.");
        } finally {
            IoUtils2.closeQuietly(c);
        }
        return tasks;
    }

    /**
     * query task table without recycled notes.
     *
     * @return all task notes not permanently deleted.
     */
    public ArrayList<TaskNoteData> queryTaskNotesWithoutRecycle() {
        // Same filter as queryTaskNotesForSync, but run on TASKS_URI and with false passed to the
        // TaskNoteData constructor.
        String where = "delete_flag" + " != ? "
                + " AND " + "subject" + " IS NOT ?";
        String[] argv = {String.valueOf(3), UNION_FLAG_EXCHANGE};
        ArrayList<TaskNoteData> noteList = new ArrayList<>();
        Cursor c = null;
        try {
            c = resolver.query(NotePadContract.TASKS_URI, NotePadContract.getDefaultProjection(),
                    where, argv, null);
            if (c != null && c.moveToFirst()) {
                do {
                    TaskNoteData noteable = new TaskNoteData(c, false);
                    noteList.add(noteable);
                } while (c.moveToNext());
            }
        } catch (SQLException e) {
            NotePadLog.warn(TAG, "query task notes without recycle occur SQLException.");
        } finally {
            IoUtils2.closeQuietly(c);
        }
        return noteList;
    }

    /**
     * 根据reminderId 查询task note数据
     *
     * @param reminderId 标识id
     * @return 返回查询的数据
     */
    public TaskNoteData queryTaskByReminderId(String reminderId) {
        // Matches reminder_id exactly, with a null projection that asks for all columns, and
        // returns the first hit or null.
        String sql = "reminder_id" + " =? ";
        ArrayList<TaskNoteData> noteList = queryNotes(NotePadContract.TASKS_URI,
                null, sql, new String[]{reminderId}, null);

        return noteList.size() > 0 ? noteList.get(0) : null;
    }

    /**
     * 查询task note数据
     *
     * @param selection 查询条件
     * @param selectionArgs 条件参数
     * @return uri list
     */
    public ArrayList<Uri> queryTaskUris(String selection, String[] selectionArgs) {
        // Builds an item URI under TASKS_CONTENT_URI for every matching row, using column 0 of the
        // default projection read as an int. The query runs under the cleared binder identity. A
        // null or empty cursor, or an SQLException, gives an empty list.
        ArrayList<Uri> noteList = new ArrayList<>(10);
        Cursor c = null;
        try {
            long token = Binder.clearCallingIdentity();
            c = resolver.query(NotePadContract.TASKS_ALL_URI, NotePadContract.getDefaultProjection(),
                    selection, selectionArgs, null);
            Binder.restoreCallingIdentity(token);
            if (c == null || !c.moveToFirst()) {
                return noteList;
            }

            do {
                noteList.add(ContentUris.withAppendedId(NotePadContract.TASKS_CONTENT_URI, c.getInt(0)));
            } while (c.moveToNext());
        } catch (SQLException e) {
            NotePadLog.debug(TAG, "query tasks fail");
        } finally {
            IoUtils2.closeQuietly(c);
        }
        return noteList;
    }

    //--------------------------------update task---------------------------------//

    /**
     * 更新task数据，并同步更新contents表
     *
     * @param values 更新内容值
     * @param selection 条件
     * @param selectionArgs 条件参数
     * @param uuid 更新的uuid
     * @return int 返回更新count值，-1代表更新失败
     */
    public int updateNotesValues(ContentValues values, String selection, String[] selectionArgs, String uuid) {
        // Updates tasks and the matching contents row in one transaction on the shared writable
        // database. The contents row is keyed by the uuid parameter, which must be the notes_id
        // before the change. It receives body as content_text and, when present, the new notes_id
        // as uuid. A negative contents count or any caught exception returns -1; a negative tasks
        // count is returned as is, without marking the transaction successful.
        int count = -1;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        try {
            db.beginTransaction();
            count = resolver.update(NotePadContract.TASKS_URI, values, selection, selectionArgs);
            NotePadLog.info(TAG, "update notes afftected rows:" + count + ",uuid:" + uuid);
            ContentValues cv1 = new ContentValues();
            RemoteDataConvertUtils.copyContentValue("content_text", "body", cv1, values, false);
            if (values.containsKey("notes_id")) {
                NotePadLog.warn(TAG, "uuid will be update:" + values.get("notes_id"));
                RemoteDataConvertUtils.copyContentValue("uuid", "notes_id",
                        cv1, values, false);
            }
            if (count >= 0) {
                updateTimeReminder(values);
                if (cv1.size() > 0) {
                    int count1 = resolver.update(DataContract.CONTENTS_URI, cv1, "uuid = ?",
                            new String[]{uuid});
                    NotePadLog.info(TAG, "update notes count:" + count + ",count1:" + count1);
                    if (count1 < 0) {
                        NotePadLog.error(TAG, "updateNotes error!");
                        return -1;
                    }
                } else {
                    // When there is nothing to mirror, for example an update that only sets guid
                    // or dirty, the transaction is still marked successful.
                    NotePadLog.warn(TAG, "There is no data to update to contents table!!");
                }
                db.setTransactionSuccessful();
            } else {
                NotePadLog.error(TAG, "updateNotes failed count:" + count);
            }
        } catch (SQLException e) {
            NotePadLog.error(TAG, "updateNotes failed");
            return -1;
        } catch (IllegalStateException e) {
            NotePadLog.error(TAG, "updateNotes setTransactionSuccessful exception");
            return -1;
        } catch (RuntimeException e) {
            NotePadLog.error(TAG, "updateNotes setTransactionSuccessful RuntimeException");
            return -1;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * 更新note数据
     *
     * @param noteable note实体
     * @param selection 条件
     * @param selectionArgs 条件参数
     * @return int 返回更新count值
     */
    public int updateNoteable(TaskNoteable noteable, String selection, String[] selectionArgs) {
        // A null noteable returns -1 without touching the database. The values come from
        // buildContentValues, so nearly every column is rewritten, not just the changed ones. The
        // contents row is looked up by the noteable's current notes_id.
        if (noteable == null) {
            return -1;
        }
        NotePadLog.info(TAG, "updateNotes uuid:" + noteable.getNotesId());
        ContentValues values = buildContentValues(noteable);
        if (!values.containsKey("dirty")) {
            NotePadLog.warn(TAG, "update notes while not set dirty field.");
            values.put("dirty", 1);
        }
        return updateNotesValues(values, selection, selectionArgs, noteable.getNotesId());
    }

    /**
     * 更新task note数据
     *
     * @param noteable note实体
     * @param oldUuid 更新对应的uuid
     * @return int 返回更新count值，-1代表更新失败
     */
    public int updateTaskNote(TaskNoteable noteable, String oldUuid) {
        // Rewrites the task row selected by oldUuid, or by the noteable's own notes_id when
        // oldUuid is empty. It then sets the contents row found by the same key to the current
        // body text and notes_id. This is how a uuid change reaches both tables. Both updates
        // share a transaction that is marked successful only when neither count is negative.
        ContentValues values = buildContentValues(noteable);
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        int res = -1;
        if (values.containsKey("notes_id")) {
            NotePadLog.warn(TAG, "uuid will be update:" + values.get("notes_id"));
        }
        try {
            NotePadLog.info(TAG, "begin updateTaskNote oldNoteId:" + oldUuid);
            db.beginTransaction();
            String arg = oldUuid;
            if (TextUtils.isEmpty(arg)) {
                arg = noteable.getNotesId();
            }
            NotePadLog.info(TAG, "updateTaskNote arg:" + arg);
            long token = Binder.clearCallingIdentity();
            res = resolver.update(NotePadContract.TASKS_URI, values, "notes_id"
                    + " = ? ", new String[]{arg});
            Binder.restoreCallingIdentity(token);
            if (res < 0) {
                NotePadLog.info(TAG, "updateTaskNote fail res:" + res);
                return res;
            }
            ContentValues cv = new ContentValues();
            cv.put("content_text", String.valueOf(noteable.getBody()));
            cv.put("uuid", noteable.getNotesId());
            NotePadLog.info(TAG, "uuid will be update:" + noteable.getNotesId());
            token = Binder.clearCallingIdentity();
            int count1 = resolver.update(DataContract.CONTENTS_URI, cv, "uuid"
                    + " = ?", new String[]{arg});
            Binder.restoreCallingIdentity(token);
            NotePadLog.info(TAG, "updateTaskNote res:" + res + ",count1:" + count1);
            if (count1 < 0) {
                NotePadLog.error(TAG, "updateTaskNote error!");
                return count1;
            }
            db.setTransactionSuccessful();
            NotePadLog.info(TAG, "updateTaskNote success");
        } catch (SQLException e) {
            NotePadLog.error(TAG, "Exception , update task");
            res = -1;
        } catch (IllegalStateException e) {
            NotePadLog.error(TAG, "updateTaskNote setTransactionSuccessful exception");
            res = -1;
        } catch (RuntimeException e) {
            NotePadLog.error(TAG, "updateTaskNote setTransactionSuccessful RuntimeException");
            res = -1;
        } finally {
            db.endTransaction();
        }
        return res;
    }

    /**
     * 更新task数据
     *
     * @param values 更新内容值
     * @param selection 条件
     * @param selectionArgs 条件参数
     * @return int 返回更新成功条数
     */
    public int updateTaskContent(ContentValues values, String selection, String[] selectionArgs) {
        // A single task update with no contents mirroring and no transaction. Returns the affected
        // row count, or -1 on a negative count or an SQLException.
        int count = DEFAULT_VALUE_INT;
        try {
            long token = Binder.clearCallingIdentity();
            count = resolver.update(NotePadContract.TASKS_URI, values, selection, selectionArgs);
            Binder.restoreCallingIdentity(token);
            if (count < 0) {
                NotePadLog.error(TAG, "update task content error!");
                return -1;
            }
            NotePadLog.debug(TAG, "update task affected rows:" + count);
        } catch (SQLException e) {
            NotePadLog.error(TAG, "update tasks failed");
            return -1;
        }
        return count;
    }

    /**
     * 更新tasks表中guid字段为null
     */
    public void clearTasksGuid() {
        // Finds every non-exchange task that has a guid and clears that guid, setting dirty to 1,
        // one row at a time through updateNotesValues. The same values object is reused for every
        // row. Because it holds no body or notes_id, the contents table is left alone and each row
        // logs the nothing-to-update warning. A failed row is logged and the loop moves on.
        NotePadLog.info(TAG, "updateTasksGuid");
        ContentValues values = new ContentValues();
        values.putNull("guid");
        values.put("dirty", 1);
        Cursor cursor = null;
        try {
            cursor = resolver.query(NotePadContract.TASKS_ALL_URI, new String[]{"notes_id"},
                    TABLE_NAME + ".guid is not null " + " AND " + TABLE_NAME + "." + "subject"
                            + " IS NOT ? ", new String[]{UNION_FLAG_EXCHANGE}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }

            do {
                String uuid = cursor.getString(0);
                NotePadLog.info(TAG, "updateTasksGuid uuid:" + uuid);
                int rows = updateNotesValues(values, "notes_id" + " = ? ", new String[]{uuid}, uuid);
                if (rows <= 0) {
                    NotePadLog.error(TAG, "update tasks guid to null failed uuid = " + cursor.getString(0));
                }
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error(TAG, "updateTasksGuid SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    /**
     * Copies each task column from the note into a new ContentValues, and fillContentValues then
     * adds the rest, possibly giving the note a new notes_id. A null note gives an empty
     * ContentValues. body is left out when it is null or only whitespace, so an update then keeps
     * the stored body.
     */
    public ContentValues buildContentValues(TaskNoteable note) {
        ContentValues values = new ContentValues();
        if (note != null) {
            if (note.getBody() != null && !TextUtils.isEmpty(note.getBody().toString().trim())) {
                values.put("body", note.getBody().toString());
            }
            values.put("body_size", note.getBodySize());
            values.put("body_truncated", note.getBodyTruncated());
            values.put("subject", note.getSubject());
            values.put("sub_ordinal_date", note.getSubOrdinalDate());
            values.put("audio_url", note.getAudioUrl());
            values.put("html_content", note.getHtmlContent());
            values.put("categories_id", note.getCategoriesId());
            values.put("complete", note.getComplete());
            values.put("date_completed", note.getDateCompleted());
            values.put("due_date", note.getDueDate());
            values.put("importance", note.getImportance());
            values.put("ordina_date", note.getOrdinaDate());
            values.put("recurrence_id", note.getRecurrenceId());
            values.put("regenerate", note.getRegenerate());
            values.put("reminder_id", note.getReminderId());
            values.put("sensitivity", note.getSensitivity());
            values.put("start_date", note.getStartDate());
            values.put("utc_due_date", note.getUtcDueDate());
            values.put("utc_start_date", note.getUtcStartDate());
            values.put("vir_note_guid", note.getVirNoteUuid());
            values.put("vir_note_unstruct_uuid", note.getVirNoteUnstructUuid());
            values.put("delete_time", note.getDeletedTime());
            values.put("delete_flag", note.getDeleteFlag());
            return fillContentValues(values, note);
        }
        return values;
    }

    /**
     * delete record file
     *
     * @param path record path
     */
    public void deleteRecordFile(String path) {
        // Deletes one file if it exists. A missing path is ignored and a failed delete is only
        // logged.
        File in = new File(path);
        if (in.exists()) {
            // true if and only if the file was deleted
            if (!in.delete()) {
                NotePadLog.info(TAG, "delete record dir failed");
            } else {
                NotePadLog.info(TAG, " FILE_DELETE delete record " + in.getName());
            }
        }
    }

    /**
     * 根据uuid处理cache路径下的录音
     *
     * @param values 入库内容值
     */
    public void copyAudioFromCache(ContentValues values) {
        // Passes notes_id, or prefix_uuid when notes_id is absent, to
        // NotesUtils.deleteFilesWithPrefix; nothing is copied here. Null values or an empty uuid
        // do nothing.
        if (values != null) {
            String uuid = "";
            if (values.containsKey("notes_id")) {
                uuid = values.getAsString("notes_id");
            } else if (values.containsKey("prefix_uuid")) {
                uuid = values.getAsString("prefix_uuid");
            }
            if (!TextUtils.isEmpty(uuid)) {
                NotesUtils.deleteFilesWithPrefix(context, uuid);
            }
        }
    }

    /**
     * 根据uuids删除数据
     *
     * @param uuids uuids
     * @return 删除数目
     */
    public int deleteTaskByUuids(List<String> uuids) {
        // Null input deletes nothing and returns 0. Batches follow MAX_COLUMN_TAP: the item at
        // each multiple of 50 is added before the flush, so the first batch has 51 uuids and later
        // batches 50. For example, 120 uuids are deleted as 0 to 50, 51 to 100, then 101 to 119,
        // and the three counts are summed.
        if (uuids == null) {
            return DEFAULT_VALUE_INT;
        }
        int size = uuids.size();
        ArrayList<String> batch = new ArrayList<>(10);
        int count = DEFAULT_VALUE_INT;
        for (int i = 0; i < size; i++) {
            if (i > 0 && i % MAX_COLUMN_TAP == 0) {
                batch.add(uuids.get(i));
                count += deleteBatchByUuids(batch);
                batch.clear();
            } else {
                batch.add(uuids.get(i));
            }
        }
        count += deleteBatchByUuids(batch);
        NotePadLog.info(TAG, "deleteTaskByUuids count = " + count + "uuids size = " + uuids.size());
        return count;
    }

    /**
     * Deletes the alert of the old-layout task with this uuid, as deleteAlert does for a task of the new database.
     *
     * @param uuid the task's notes_id
     */
    public void deleteNotePadAlert(String uuid) {
        // The task's reminder_id serves as the alert uuid in the app database's alerts table. A
        // task that is not found, or has no reminder id, leaves the alerts untouched.
        TaskNoteData task = queryTaskByUuid(uuid);
        if (task != null && !TextUtils.isEmpty(task.getReminderId())) {
            AppDatabase.getDatabase().alertsDao().deleteAlertByUuid(task.getReminderId());
        }
    }

    /**
     * 删除提醒
     *
     * @param noteable note实体
     */
    public void deleteAlert(EntityTask noteable) {
        // delete alert
        if (noteable == null) {
            NotePadLog.warn(TAG, "deleteAlert parameter invalid");
            return;
        }
        // Only reminderType 1 has its alert row removed. Other types that carry an alert uuid are
        // only logged.
        if (!TextUtils.isEmpty(noteable.alertUuid)) {
            // 有闹钟提醒则删除
            if (noteable.reminderType == 1) {
                NotePadLog.info(TAG, "delete time reminder");
                AppDatabase.getDatabase().alertsDao().deleteAlertByUuid(noteable.alertUuid);
            } else {
                NotePadLog.info(TAG, "delete location or intelligent reminder");
            }
        }
    }

    /**
     * 根据note实体删除待办
     *
     * @param noteable note实体
     */
    public void deleteTaskNoteByNoteable(EntityTask noteable) {
        // All the work runs on a ThreadManager thread, so the method returns before anything is
        // deleted, and the null check happens on that thread too. The steps run in order: the task
        // row, its attachment file and rows, the alert, the search index entry, an exchange sync
        // event, and finally the old-table migration mark for this uuid.
        ThreadManager.getInstance().submit(() -> {
            if (noteable == null) {
                NotePadLog.warn(TAG, "deleteTaskNoteByNoteable parameter invalid");
                return;
            }
            //删除该条待办数据后，删除其待办附件
            AppDatabase.getDatabase().taskDao().deleteTaskByUuid(noteable.uuid);
            List<EntityAttach> attaches = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(noteable.uuid);
            // A todo holds at most one attachment.
            EntityAttach entityAttach = attaches == null || attaches.isEmpty() ? null : attaches.get(0);
            if (entityAttach != null) {
                File attachFile = NotesUtils.getCurTodoAttachFile(RichTextUtils.getAppContext(),
                        noteable.uuid,
                        entityAttach.fileName);
                // A missing file is skipped, but the attachment rows are still removed below.
                if (attachFile != null && attachFile.exists()) {
                    attachFile.delete();
                }
                //删除附件表的数据
                AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(noteable.uuid);
            }
            // 如果有定时关联，定时关联删除
            deleteAlert(noteable);
            // 删除搜索索引
            MagicSearchDispatcher.getInstance().getIndexManager().delete(noteable.uuid);

            // 发送事件
            ExchangeUtils.sendExchangeSyncByUuid(false, noteable.uuid);

            // 标记旧库迁移标记
            NotesDataHelper notesDataHelper = new NotesDataHelper(context);
            List<String> uuids = new ArrayList<>();
            uuids.add(noteable.uuid);
            notesDataHelper.markOldDataIfMigrationed(uuids, false);
        });
    }

    /**
     * 根据分类ID获取待办数
     *
     * @param tagUuid 分类ID
     * @return int 返回查询待办数
     */
    public int getCountByCategoryId(long tagUuid) {
        // The long argument is matched against categories_id. Only rows with delete_flag 0 count,
        // and the single count(*) column of TASK_COUNT_URI is read. A null or empty cursor, or an
        // SQLException, gives 0.
        NotePadLog.info(TAG, "getCountByCategoryId. " + tagUuid);
        Cursor cursor = null;
        int queryCount = 0;
            try {
                cursor = resolver.query(NotePadContract.TASK_COUNT_URI, new String[]{"count(*)"},
                    "categories_id" + " =? and " + "delete_flag" + " = 0",
                    new String[]{String.valueOf(tagUuid)}, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    NotePadLog.error(TAG, "getCountByCategoryId cursor is null or cursor move to first failed.");
                    return queryCount;
                }

                // count(*) yields one row with one column, read here at index 0.
                queryCount = cursor.getInt(DEFAULT_VALUE_INT);
            } catch (SQLException e) {
                NotePadLog.error(TAG, "getCountByCategoryId error");
        } finally {
                    IoUtils2.closeQuietly(cursor);
            }

        return queryCount;
    }

    /**
     * 清除该标签下所有待办的分类与标签，再返回按标签查询的条数
     *
     * @param tagUuid 标签uuid
     * @return 查询条数
     */
    public int getCountByTagUuid(String tagUuid) {
        // This is not a pure read. Every row of TASKS_URI carrying this tag_uuid is rewritten
        // through updateTaskNote with categories_id 0 and tag_uuid null, each in its own
        // transaction. The return value comes from getRepeatCount after that pass, so it counts
        // rows that still carry the tag. With no matching rows it returns 0 without the second
        // query.
        NotePadLog.error(TAG, "getCountByTagUuId. " + tagUuid);
        Cursor cursor = null;
        int queryCount = 0;
        try {
            cursor = resolver.query(NotePadContract.TASKS_URI, null,
                "tag_uuid" + " =? ", new String[]{tagUuid}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error(TAG, "getCountByTagUuId cursor is null or cursor move to first failed.");
                return queryCount;
            }
            do {
                TaskNoteData noteable = new TaskNoteData(cursor);
                noteable.setCategoriesId(0);
                noteable.setTagUuid(null);
                updateTaskNote(noteable, null);
            } while (cursor.moveToNext());
            queryCount = cursor.getCount();
            if(queryCount != 0) {
                queryCount = getRepeatCount(tagUuid);
            }
        } catch (SQLException e) {
            NotePadLog.error(TAG, "getCountByTagUuId error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }

        return queryCount;
    }

    /**
     * 查询数据库中的表项数量
     *
     * @param isFilter 是否需要过滤
     * @return 数量
     */
    public int getNoteCount(boolean isFilter) {
        // Counts rows by fetching only _id and reading the cursor size, with isFilter choosing the
        // URI as in queryNoteByNotesId. A null cursor or an SQLException gives 0.
        int count = DEFAULT_VALUE_INT;
        Uri uri = isFilter ? NotePadContract.TASKS_ALL_URI : NotePadContract.TASKS_URI;
        String[] projection = new String[]{"_id"};
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, null, null, null);
            if (null != cursor) {
                count = cursor.getCount();
            }
        } catch (SQLException e) {
            NotePadLog.error(TAG, "SQLException in getNoteCounts");
            count = 0;
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return count;
    }

    public Alarm queryAlertByUuid(String alertsId) {
        // Looks up one alarm row by uuid in the alerts provider and builds it with
        // Alarm.fromCursor. A null context, an empty id, no match or an SQLiteException gives
        // null.
        if (context == null || TextUtils.isEmpty(alertsId)) {
            return null;
        }
        String selection = ALERT_URI_FIELD_UUID + " = ? ";
        Cursor cursor = null;
        Alarm alarm = null;
        try {
            cursor = this.context.getContentResolver().query(AlarmColumns.ALERTS_URI,
                    AlarmColumns.getProjection(), selection, new String[]{alertsId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                alarm = Alarm.fromCursor(cursor, true);
            }
        } catch (SQLiteException e) {
            NotePadLog.error(TAG, "query alert uri exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return alarm;
    }

    /**
     * insert task and trigger callback.
     *
     * @param values the value of task.
     * @param callback NotesDataHelper.InsertCallback
     * @return uri of new task.
     */
    public Uri insertTaskWithCallback(ContentValues values, NotesDataHelper.InsertCallback callback) {
        // When a callback is given, it receives the type from insertIntoTasks before the URI is
        // returned. The URI is null after a failed insert and points at the existing row when the
        // type is 2.
        Pair<Uri, Integer> insertRes = insertIntoTasks(values);
        Uri noteUri = insertRes.first;
        int type = insertRes.second;
        // insertIntoTasks返回的状态分为三种
        // 0:表示新增失败
        // 1:表示新增
        // 2:表示数据已存在(合并入库或kobackup数据相同)
        if (callback != null) {
            callback.onResult(type);
        }
        return noteUri;
    }

    /**
     * insert task.
     *
     * @param noteable the value of task.
     * @param flagSync sync flag.
     * @return TaskNoteData.
     */
    public TaskNoteData insertTaskNote(TaskNoteable noteable, int flagSync) {
        if (noteable == null) {
            NotePadLog.error(TAG, "insertTaskNote noteable parameter invalid");
            return null;
        }
        // For sync inserts of a repeating time reminder that is already past or completed, the
        // reminder time is replaced by ReminderUtils2's next time and complete is reset to 0. A
        // future reminder time on a task with complete 0 is kept as it is.
        if (flagSync == 1
                && noteable.getReminderType() == 1
                && ReminderUtils2.getRepeatType(noteable.getData2()) != 0
                && (noteable.getReminderTime() < System.currentTimeMillis()
                || noteable.getComplete() != 0)) {
            // 如果是周期待办，当前云同步的属性已完成或者到期时间小于当前时间时，则获取下次周期时间
            NotePadLog.info(TAG, "Cloud sync insert task note circle to-do overtime to change next time.");
            noteable.setReminderTime(ReminderUtils2.getNextReminderTime(
                    ReminderUtils2.getRepeatType(noteable.getData2()), noteable.getReminderTime()));
            noteable.setComplete(0);
        }

        ContentValues values = buildContentValues(noteable);

        Long reminderTypeValue = values.getAsLong("reminder_type");
        if (reminderTypeValue == null) {
            NotePadLog.warn(TAG, "get reminder_type value fail");
            reminderTypeValue = 0L;
        }
        long reminderType = reminderTypeValue;
        boolean flag = false;
        // reminderType keeps the value read before the reset below. That reset only happens for
        // type 2, so the later type 1 check is unaffected.
        if (reminderType == 2L) {
            flag = true;
        }
        if (flagSync == 1 && flag) {
            // 当前云同步不支持位置提醒
            NotePadLog.info(TAG, "cloud sync not support position reminder");
            // Sync inserts store position reminders as reminder_type 0 with empty reminder_data.
            values.put("reminder_type", 0);
            values.put("reminder_data", "");
        }

        // taskId is -1 when the insert failed, and the returned object is still built from it.
        long taskId = insertTask(values);

        // A time reminder is set up only for synced tasks that are neither deleted nor complete.
        // ContentValues.getAsString turns the stored integers into text for the comparison with 0.
        if (flagSync == 1
                && reminderType == 1L
                && TextUtils.equals(values.getAsString("delete_flag"), String.valueOf(0))
                && TextUtils.equals(values.getAsString("complete"), String.valueOf(0))) {
            NotePadLog.info(TAG, "cloud sync set time reminder");
            setTaskTimeReminder(taskId);
        }
        // The result carries the new row id and is filled from noteable through syncFrom, after
        // any notes_id or reminder change made above.
        TaskNoteData noteData = new TaskNoteData(taskId);
        noteData.syncFrom(noteable);
        return noteData;
    }

    /**
     * 分页查询笔记
     *
     * @param pageSize 查询页面参数
     * @param offset 偏移量
     * @return 查询数据
     */
    public ArrayList<TaskNoteData> queryTasksByPage(int pageSize, int offset) {
        // Paging rides on the sort-order argument: rows are ordered by _id, followed by LIMIT and
        // OFFSET. For example, pageSize 20 with offset 40 gives '_id LIMIT 20 OFFSET 40', which is
        // the 41st to 60th live rows by id. A page past the end gives an empty list.
        NotePadLog.info(TAG, "query limit tasks, offset: " + offset);
        ArrayList<TaskNoteData> noteList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append(COLUMN_INDEX_ID).append(" LIMIT ").append(pageSize).append(" OFFSET ").append(offset);

        Cursor cursor = null;
        try {
            cursor = resolver.query(NotePadContract.TASKS_ALL_URI, NotePadContract.getDefaultProjection(), WHERE_CLAUSE, null, sb.toString());
            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error(TAG, "queryTaskNotesForSync cursor is null or cursor move to first failed.");
                return noteList;
            }
            do {
                TaskNoteData noteable = new TaskNoteData(cursor, true);
                noteList.add(noteable);
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error(TAG, "query task notes occur SQLException.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return noteList;
    }

    public int countTasksNeedMigration(List<String> movedUuids) {
        // Walks the live rows of TASKS_URI in _id order. It counts the rows for which
        // MigrateUtils.isNeedMigration returns false, given the moved uuids, the row's notes_id,
        // its modifiedtime value and its migrationed flag. A null cursor, or a null or empty
        // movedUuids, gives 0 without reading any rows.
        int count = DEFAULT_VALUE_INT;
        Cursor cursor = null;

        try {
            cursor = resolver.query(NotePadContract.TASKS_URI, projection, WHERE_CLAUSE,
                    null, COLUMN_INDEX_ID);
            if (cursor == null) {
                return count;
            }
            if (movedUuids == null || movedUuids.isEmpty()) {
                NotePadLog.info(TAG, "new task is empty, migrate task size is: " + count);
                return count;
            }

            // moveToPosition(-1) puts the cursor before the first row, so the while loop's
            // moveToNext visits every row, the first included.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String notesId = cursor.getString(1);
                long noteId = cursor.getLong(modifiedTimeIndex);
                long migrationed = cursor.getLong(migrationedIndex);
                if (!MigrateUtils.isNeedMigration(movedUuids, notesId, noteId, migrationed)) {
                    ++count;
                }
            }
            NotePadLog.info(TAG, "migrate task size is: " + count);
        } catch (SQLException e) {
            NotePadLog.error(TAG, "query task count fail, SQLException.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }

        return count;
    }

    public int countAllTasksNeedMigration() {
        // Uses every task uuid already in the app database's task table as the moved list.
        List<String> movedUuids = AppDatabase.getDatabase().taskDao().getAllTaskUuids();
        return countUnmigratedTasks(movedUuids);
    }

    public int countUnmigratedTasks(List<String> movedUuids) {
        // A minId of 0 takes in every row with a positive _id.
        return countUnmigratedTasksAfter(movedUuids, 0L);
    }

    /**
     * Counts the live rows whose _id is greater than minId and for which isNeedMigration returns
     * true. For example, minId 100 skips ids 1 to 100 and checks 101 upward. The skip happens per
     * row after reading, not in the SQL, so the whole live table is still scanned.
     */
    public int countUnmigratedTasksAfter(List<String> movedUuids, long minId) {
        int count = DEFAULT_VALUE_INT;
        Cursor cursor = null;
        try {
            cursor = resolver.query(NotePadContract.TASKS_URI, projection,
                    WHERE_CLAUSE, null, COLUMN_INDEX_ID); // whereArgs, order by
            if (cursor == null) {
                NotePadLog.info(TAG, "old task is null.");
                return count;
            }
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                if (id <= minId) {
                    continue;
                }
                String notesId = cursor.getString(1);
                long noteId = cursor.getLong(modifiedTimeIndex);
                long migrationed = cursor.getLong(migrationedIndex);
                if (MigrateUtils.isNeedMigration(movedUuids, notesId, noteId, migrationed)) {
                    ++count;
                }
            }
            NotePadLog.info(TAG, "migrate task size is: " + count);
        } catch (SQLException e) {
            NotePadLog.error(TAG, "query task count fail, SQLException.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }

        return count;
    }

    /**
     * Runs the query under the cleared binder identity and restores it in an inner finally, so the
     * identity comes back even if the query throws. Rows are built with the one-argument
     * TaskNoteData constructor. A null or empty cursor, or an SQLException, gives an empty list.
     */
    public ArrayList<TaskNoteData> queryNotes(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                              String sortOrder) {
        ArrayList<TaskNoteData> noteList = new ArrayList<>(10);
        Cursor c = null;

        try {
            long token = Binder.clearCallingIdentity();
            try {
                c = this.resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            } finally {
                Binder.restoreCallingIdentity(token);
            }
            if (c == null || !c.moveToFirst()) {
                NotePadLog.warn(TAG, "queryNotes cursor is null or cursor move to first failed.");
                return noteList;
            }

            do {
                TaskNoteData noteable = new TaskNoteData(c);
                noteList.add(noteable);
            } while (c.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error(TAG, "query notes error");
        } finally {
            IoUtils2.closeQuietly(c);
        }

        return noteList;
    }

    /**
     * 根据guid获取task note数据
     *
     * @param guid 同步guid
     * @return note数据
     */
    public TaskNoteData queryTaskByGuid(String guid) {
        // Matches guid qualified with the table name and reads the first row with false as the
        // TaskNoteData flag. Returns null when nothing matches or the query fails.
        String sql = TABLE_NAME + "." + "guid" + " = ? ";
        Cursor cursor = null;

        try {
            cursor = resolver.query(NotePadContract.TASKS_ALL_URI, null, sql, new String[]{guid}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return new TaskNoteData(cursor, false);
            }
        } catch (SQLException e) {
            NotePadLog.error(TAG, "queryTaskByGuid SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }

        return null;
    }

    /**
     * 查询所有guid不为空且非exchange的待办
     *
     * @return 返回待办uuid列表
     */
    public List<String> queryTaskUuidsForDelete() {
        // Same filter as clearTasksGuid: non-exchange tasks that have a guid. Returns their
        // notes_id values in cursor order, or an empty list, and logs the whole list gathered so
        // far on each row.
        List<String> taskUuids = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = resolver.query(NotePadContract.TASKS_ALL_URI,
                    new String[]{"notes_id"},
                    TABLE_NAME + ".guid is not null " + " AND " + TABLE_NAME + "." + "subject"
                            + " IS NOT ? ", new String[]{UNION_FLAG_EXCHANGE}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    taskUuids.add(cursor.getString(0));
                    NotePadLog.info(TAG, "taskUuids = " + taskUuids);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            NotePadLog.error(TAG, "queryTaskByGuidForDelete SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }

        return taskUuids;
    }

    /**
     * 根据 NoteID获取note数据
     *
     * @param uuid id
     * @return TaskNoteData 返回按照查询ID查询的数据
     */
    public TaskNoteData queryTaskByNotesIdOnly(String uuid) {
        // Reads through TASKS_URI, since isFilter is passed as false.
        return queryNoteByNotesId(uuid, false);
    }
}
