package com.hihonor.notes.todo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.notes.alerts.AlertHelper;
import com.hihonor.notes.alerts.AlertScheduler;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

public class TodoCompleteProvider extends ContentProvider {
    private static final String TAG = "TodoCompleteProvider";
    /**
     * Extras keys: the caller's view of the current completion state, and the task uuid.
     */
    private static final String MSG_KEY_COMPLETE = "msg_key_complete";
    private static final String MSG_KEY_ID = "msg_key_id";
    private static final String TODO_COMPLETE_INFO = "todoComplete";
    /**
     * Values written to the task's complete field.
     */
    private static final int TODO_NEED = 0;
    private static final int TODO_DONE = 1;

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(
        @NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs,
        @Nullable String sortOrder
    ) {
        // No rows are exposed; the CRUD entry points return null or 0.
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection,
        @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle bundle) {
        super.call(method, arg, bundle);
        Bundle result = new Bundle();
        switch (method) {
            case TODO_COMPLETE_INFO:
                result = updateTodoComplete(bundle);
                break;
            default:
                NotePadLog.error(TAG, "unknown method");
        }
        return result;
    }

    /**
     * Gives back an empty Bundle on success and on failure alike, so callers cannot tell the
     * outcomes apart.
     */
    private Bundle updateTodoComplete(Bundle bundle) {
        Context context = getContext();
        if (context == null) {
            NotePadLog.error(TAG, "taskNoteDate context is null");
            return new Bundle();
        }
        String uuid = bundle.getString(MSG_KEY_ID);
        // An unknown uuid returns without changing anything.
        EntityTask entityTask = AppDatabase.getDatabase().taskDao().getTaskByUuid(uuid);
        if (entityTask == null) {
            NotePadLog.error(TAG, "taskNoteDate not exists");
            return new Bundle();
        }
        // The flag is the current state, so false yields currentCompleted true and the task is
        // marked done.
        boolean currentCompleted = !bundle.getBoolean(MSG_KEY_COMPLETE);
        NotePadLog.info(TAG, "updateTodoComplete uuid " + uuid + " complete " + currentCompleted);
        // Tasks with reminderType 1 and a nonzero repeatType are handed to AlertHelper instead of
        // being updated here.
        if (currentCompleted) {
            // 当前处于未完成状态
            if ((entityTask.reminderType == 1) && (entityTask.repeatType != 0)) {
                // 重复提醒的任务交由提醒模块处理
                AlertHelper.handleRepeatTaskComplete(entityTask, context);
            } else {
                // 更新任务完成状态至数据库，并取消闹钟
                entityTask.setComplete(TODO_DONE);
                // The dirty flag is set alongside the sync request, together with the new state.
                entityTask.setDirty(1);
                AppDatabase.getDatabase().taskDao().updateTaskEntity(entityTask);
                // Cancelled by the task's alert uuid after the database write.
                AlertScheduler.cancelAlert(context, entityTask.alertUuid);
                NotePadReporter.reportTodoComplete(context, 1);
                ExchangeUtils.sendExchangeSyncByAccount(false, entityTask.accountUuid);
            }
        } else {
            // 当前处于已完成状态
            entityTask.setComplete(TODO_NEED);
            entityTask.setDirty(1);
            AlertScheduler.scheduleAlert(context, entityTask);
            AppDatabase.getDatabase().taskDao().updateTaskEntity(entityTask);
            NotePadReporter.reportTodoUncomplete(context, 1);
            ExchangeUtils.sendExchangeSyncByAccount(false, entityTask.accountUuid);
        }
        return new Bundle();
    }
}
