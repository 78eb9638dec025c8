package com.hihonor.android.notepad.todo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.data.db.TaskDataHelper;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.notepad.alerts.AlertScheduler;
import com.hihonor.android.notepad.alerts.AlertUtils;

public class TodoCompleteProvider extends ContentProvider {
    private static final String KEY_ID = "msg_key_id";
    private static final String KEY_COMPLETE = "msg_key_complete";
    private static final String METHOD_TODO_COMPLETE = "todoComplete";
    private static final String TAG = "TodoCompleteProvider";

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        super.call(method, arg, extras);
        Bundle bundle = new Bundle();
        switch (method) {
            case METHOD_TODO_COMPLETE:
                Context context = getContext();
                if (context == null) {
                    AppLogger.e(TAG, "taskNoteDate context is null");
                    bundle = new Bundle();
                    break;
                }
                // A missing msg_key_id yields 0 from Bundle.getLong, and that id is then looked up
                // like any other.
                long id = extras.getLong(KEY_ID);
                TaskDataHelper taskDataHelper = new TaskDataHelper(context);
                TaskNoteData taskNoteDate = taskDataHelper.getTaskById(id);
                if (taskNoteDate == null) {
                    AppLogger.e(TAG, "taskNoteDate not exists");
                    bundle = new Bundle();
                    break;
                }
                // The incoming flag is negated: false, which is also the default when the key is
                // absent, takes the completing branch, and true takes the reopening branch.
                boolean complete = !extras.getBoolean(KEY_COMPLETE);
                AppLogger.i(TAG, "updateTodoComplete id " + id + " complete " + complete);
                if (complete) {
                    // A task with reminder type 1 and a nonzero parsed repeat flag is not marked
                    // complete here: only its next repeat alert is scheduled, and neither
                    // setComplete, updateTask nor the count change runs in this method.
                    if (taskNoteDate.getReminderType() == 1
                        && AlertUtils.parseRepeatFlag(taskNoteDate.getData2()) != 0) {
                        AlertUtils.scheduleRepeatAlert(taskNoteDate, context);
                    } else {
                        // Only a real completion is saved and counted, raising the to-do count by
                        // one.
                        taskNoteDate.setComplete(1);
                        taskDataHelper.updateTask(taskNoteDate);
                        OrientationUtils.incrementTodoCount(context, 1);
                    }
                } else {
                    // Reopening clears the flag, reschedules the task's alert before the row is
                    // saved, and lowers the count by one, mirroring the completing branch.
                    taskNoteDate.setComplete(0);
                    AlertScheduler.rescheduleAlert(context, taskNoteDate);
                    taskDataHelper.updateTask(taskNoteDate);
                    OrientationUtils.decrementTodoCount(context, 1);
                }
                bundle = new Bundle();
                break;
            default:
                AppLogger.e(TAG, "unknown method");
        }
        return bundle;
    }

    /**
     * The CRUD methods are inert: queries return null and writes report zero rows, so the provider
     * is usable only through call.
     */
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
