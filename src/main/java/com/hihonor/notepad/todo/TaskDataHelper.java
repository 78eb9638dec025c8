package com.hihonor.notepad.todo;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.folder.FolderMgmt;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;

import app.notes.Alarm;
import app.cloud.convert.DatabaseHelper;
import logging2.NotePadLog;
import app.task.NotePadContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;

public class TaskDataHelper {

    private Context context;

    private ContentResolver resolver;

    public TaskDataHelper(Context context) {
        // Prefers the application context so the helper does not keep an Activity alive; it falls
        // back to the given context when none is returned.
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        this.resolver = this.context.getContentResolver();
    }

    /**
     * Deletes rows whose notes_id is in the list through an IN clause built by NotesUtils, with no
     * separate selection arguments, and returns the provider's delete count.
     */
    private int deleteTasksBatch(ArrayList<String> uuids) {
        int count = resolver.delete(
                NotePadContract.TASKS_URI,
                NotesUtils.buildInClause(uuids, "notes_id"),
                null);

        NotePadLog.info("TaskDataHelper", "delete Batch Task By Uuids: " + uuids);
        NotePadLog.info("TaskDataHelper", "delete " + count + " notes");
        return count;
    }

    private void setTaskProperties(TaskNoteData data) {
        NotePadLog.info("TaskDataHelper",
                "insertOrUpdateTaskWithBatch "
                        + "setTaskProperties"
                        + " taskNoteData:"
                        + data.getNotesId());
        Optional<TagData> tagDataOptional =
                FolderMgmt.getInstance(context).getTagDataByUuid(data.getTagUuid());
        // A task whose folder tag has non-empty extend fields gets the subject "exchange".
        if (tagDataOptional.isPresent()
                && !TextUtils.isEmpty(tagDataOptional.get().getExtendFields())) {
            NotePadLog.info("TaskDataHelper", "task data from exchange folder");
            data.setSubject("exchange");
        }
        // The task is marked dirty on every call, whichever branch ran above.
        data.setDirty(1);
    }

    private void setTaskTimeReminder(long id) {
        try {
            TaskDataHelper taskDataHelper = new TaskDataHelper(this.context);
            // Re-reads the task by id so the alarm is set from stored values; getTaskNote returns
            // null when no row matches.
            TaskNoteData updatedTaskNote = taskDataHelper.getTaskNote(id);
            TodoAlarmHelper.updateAlert(context, updatedTaskNote);
        } catch (NumberFormatException e) {
            NotePadLog.error("TaskDataHelper", "set time reminder fail, number transfer fail");
        }
    }

    /**
     * delete record
     *
     * @param dir record dir
     */
    public void deleteRecordDir(String dir) {
        // File.delete only removes a file or an empty directory; a missing path does nothing and
        // logs nothing.
        File file = new File(dir);
        if (file.exists()) {
            if (!file.delete()) {
                NotePadLog.info("TaskDataHelper", "delete record dir failed");
            } else {
                NotePadLog.info("TaskDataHelper", " FILE_DELETE delete record " + file.getName());
            }
        }
    }

    /**
     * delete tasks by uuids
     *
     * @param uuids list of uuids
     * @return the number of notes deleted
     */
    public int deleteTaskByUuids(List<String> uuids) {
        if (uuids == null) {
            return 0;
        }
        int size = uuids.size();
        ArrayList<String> deleteUuidGroup = new ArrayList<>(10);
        int count = 0;
        int i = 0;
        // A group is flushed when the index is a positive multiple of 50, after that item is
        // added. With 120 uuids, the first batch holds indexes 0 to 50 (51 items), the second
        // holds 51 to 100 (50), and the final call after the loop deletes 101 to 119 (19). That
        // final call runs even with an empty group, for example with an empty list or exactly 51
        // uuids.
        while (i < size) {
            if ((i > 0) && (i % 50 == 0)) {
                // add current
                deleteUuidGroup.add(uuids.get(i));
                count += deleteTasksBatch(deleteUuidGroup);
                deleteUuidGroup.clear();
            } else {
                // add current
                deleteUuidGroup.add(uuids.get(i));
            }
            i++;
        }
        // delete the remaining
        count += deleteTasksBatch(deleteUuidGroup);
        NotePadLog.info("TaskDataHelper",
                "deleteTaskByUuids count = " + count
                        + "uuids size = " + uuids.size());
        return count;
    }

    public void copyAudioFromCache(ContentValues values) {
        if (values == null) {
            return;
        }
        String prefixUuid = "";
        // notes_id wins over prefix_uuid when both are present; with neither key, or an empty
        // value, no files are touched.
        if (values.containsKey("notes_id")) {
            prefixUuid = values.getAsString("notes_id");
        } else if (values.containsKey("prefix_uuid")) {
            prefixUuid = values.getAsString("prefix_uuid");
        }
        if (!TextUtils.isEmpty(prefixUuid)) {
            // Removes the app files whose names start with this uuid prefix.
            NotesUtils.deleteFilesWithPrefix(context, prefixUuid);
        }
    }

    public ArrayList<TaskNoteData> queryTaskNotes(
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        // The returned list is never null; a failed query or an empty cursor gives an empty list.
        ArrayList<TaskNoteData> lstHolder = new ArrayList<TaskNoteData>(10);
        Cursor cursor = null;
        try {
            // The caller's identity is cleared so the query runs as this process, and it is
            // restored even if the query throws.
            final long identity = Binder.clearCallingIdentity();
            try {
                cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            } finally {
                Binder.restoreCallingIdentity(identity);
            }

            // Each row becomes one TaskNoteData built from the cursor's current position, kept in
            // cursor order.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TaskNoteData noteData = new TaskNoteData(cursor);
                    lstHolder.add(noteData);
                } while (cursor.moveToNext());
            } else {
                NotePadLog.warn("TaskDataHelper", "queryNotes cursor is null "
                        + "or cursor move to first failed.");
            }
        } catch (SQLException e) {
            NotePadLog.error("TaskDataHelper", "query notes error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return lstHolder;
    }

    public void deleteTaskNoteByNoteable(TaskNoteData noteable) {
        if (noteable == null) {
            NotePadLog.warn("TaskDataHelper", "deleteTaskNoteByNoteable parameter invalid");
            return;
        }
        String fileUrl = noteable.getAudioUrl();
        // The audio file is removed before the row, and a failed row delete is only logged.
        if (fileUrl != null) {
            deleteRecordDir(fileUrl);
        }
        try {
            StringBuffer whereStr = new StringBuffer();
            // Binds the single id through one placeholder, so the IN clause matches exactly one
            // _id.
            whereStr.append("_id in (?)");
            String id = String.valueOf(noteable.getId());

            resolver.delete(
                    NotePadContract.TASKS_URI,
                    whereStr.toString(),
                    new String[]{id});
            NotePadLog.info("TaskDataHelper", "Delete TaskNote By Noteable success, _id is " + id);
        } catch (SQLException e) {
            NotePadLog.error("TaskDataHelper", "Delete TaskNote By Noteable fail !");
        }
    }

    public TaskNoteData getTaskNote(long id) {
        // Appends the id to the tasks URI and uses the default projection; returns the first row,
        // or null if none.
        Uri uri = ContentUris.withAppendedId(NotePadContract.TASKS_URI, id);
        ArrayList<TaskNoteData> holder = queryTaskNotes(uri,
                NotePadContract.getDefaultProjection(), null, null, null);
        if (holder.size() > 0) {
            return holder.get(0);
        } else {
            return null;
        }
    }

    /**
     * saveExchangeTask
     *
     * @param entityTask entityTask
     * @param uuid       uuid
     * @return Result Result
     */
    public boolean saveExchangeTask(EntityTask entityTask, String uuid) {
        if (entityTask == null || TextUtils.isEmpty(uuid)) {
            NotePadLog.error("TaskDataHelper", "save exchange task fail, data is empty.");
            return false;
        }
        // The contents row lives in this SQLite database while the task is written through Room,
        // so two databases take part in one save.
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // 内容数据库的数据要与任务事件数据在同一事务中删除，否则两边数据不一致
        app.task.TaskDataHelper taskDataHelper =
                new app.task.TaskDataHelper(context);
        try {
            // The SQLite transaction is opened inside Room's transaction and marked successful
            // only after both the delete and the insert. endTransaction in finally then commits
            // it, or rolls it back if the callable threw first.
            AppDatabase.getDatabase().runInTransaction(new Callable<Object>() {
                @Override
                public Object call() {
                    db.beginTransaction();
                    if (!TextUtils.isEmpty(entityTask.alertUuid)) {
                        taskDataHelper.queryAlertByUuid(entityTask.alertUuid);
                        if (!DateFormatUtils.isValidTime(entityTask.reminderTime)) {
                            EntityAlerts entityAlerts = new EntityAlerts();
                            entityAlerts.uuid = Alarm.generateUuid();
                            entityAlerts.taskUuid = entityTask.uuid;
                            entityAlerts.alarmTime = entityTask.reminderTime;
                            entityAlerts.state = 0;
                            entityAlerts.type = 1;
                            entityAlerts.createTime = System.currentTimeMillis();
                        }
                    }
                    // Removes the content row with this uuid before the task is inserted.
                    db.delete("contents", "uuid = ?", new String[]{uuid});
                    AppDatabase.getDatabase().taskDao().insertTask(entityTask);
                    db.setTransactionSuccessful();
                    NotePadLog.info("TaskDataHelper", "save exchange task end.");
                    return true;
                }
            });
        } catch (SQLException | IllegalArgumentException e) {
            // SQL and argument failures return false; runInTransaction also rolls back Room's own
            // transaction when the callable throws.
            NotePadLog.error("TaskDataHelper", "save exchange task fail, exception.");
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }
}
