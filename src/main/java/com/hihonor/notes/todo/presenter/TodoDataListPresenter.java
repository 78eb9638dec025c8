package com.hihonor.notes.todo.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadPool2;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.migration.attach.MigrationAttach;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.mmsearch.SearchIndexManagerOld;
import com.hihonor.notes.todo.NotePadTodoFragment;
import com.hihonor.notes.todo.TaskWrapper;
import com.hihonor.notes.todo.ToDoEditorFragment;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TodoDataListPresenter implements ITodoListPresenter {
    private static final String TAG = "TodoDataListPresenter";
    private final int INVALID_ID = -1;
    /**
     * Id of the getAllNote task still in flight, or -1 when there is none. It is set right after
     * submit and reset to -1 in onPostExecute.
     */
    private int lastTaskId = -1;

    /**
     * Removes the tasks with these uuids and the data keyed by them. A null or empty list only
     * logs an error. The work runs on the calling thread; startDeleteOverTimeTodo calls it from
     * inside a ThreadPool2 runnable. The steps run in this order: task rows, the old-data store,
     * alerts, attachment rows, then one directory on disk per uuid, and last an exchange sync
     * request and removal from the search index.
     */
    public void deleteRelatedRecordsAndTodo(ArrayList<String> uuids) {
        if (uuids == null || uuids.size() == 0) {
            NotePadLog.error(TAG, "deleteRelatedRecords selectedToDoIds is null.");
            return;
        }
        AppDatabase.getDatabase().taskDao().deleteTasksByUuids(uuids);
        // Updates the old-data store through NotesDataHelper for the same uuids.
        new NotesDataHelper(HnNotePadApplication.getAppContext()).markOldDataIfMigrationed(uuids, false);
        NotePadLog.info(TAG, "deleteRelatedRecords selectedToDoIds = " + uuids.size());
        AppDatabase.getDatabase().alertsDao().deleteAlertsByKeys(uuids);
        // The attach DAO takes an array, so the list is converted before the call.
        AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(uuids.toArray(new String[0]));
        if (CollectionUtils.isNotEmpty(uuids)) {
            for (String uuid : uuids) {
                // Blank uuids are skipped, so deleteDirectory is only called with a non-empty id.
                if (!TextUtils.isEmpty(uuid)) {
                    NotesUtils.deleteDirectory(HnNotePadApplication.getAppContext(), uuid);
                }
            }
        }
        // Sync and index removal come after the local deletes, so both act on uuids whose rows are
        // already gone.
        ExchangeUtils.sendExchangeSyncByUuids(false, uuids);
        MagicSearchDispatcher.getInstance().getIndexManager().delete(uuids);
    }

    @Override // com.hihonor.notes.todo.presenter.ITodoListPresenter
    public int getAllNote(final NotePadTodoFragment notePadTodoFragment, final int contentType, final String folderId) {
        NotePadLog.info(TAG, "todo getAllNote contentType:" + contentType + " folderId:" + folderId);
        if (this.lastTaskId != -1) {
            ThreadManager.getInstance().cancelTask(this.lastTaskId);
        }
        int taskId = ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<String, String, TaskWrapper>(new String[0]) {
            @Override // com.hihonor.baselib.thread.BaseAsyncTask
            protected TaskWrapper doInBackground(String... params) {
                // Type 12 builds TaskWrapper(1). Type 100 builds TaskWrapper(0, folderId) for one
                // folder. Type 1 and every other value build TaskWrapper(0). For example,
                // contentType 100 with folderId "f1" yields TaskWrapper(0, "f1").
                int type = contentType;
                if (type != 1) {
                    if (type != 12) {
                        if (type != 100) {
                            return new TaskWrapper(0);
                        }
                        return new TaskWrapper(0, folderId);
                    }
                    return new TaskWrapper(1);
                }
                return new TaskWrapper(0);
            }

            @Override // com.hihonor.baselib.thread.BaseAsyncTask
            protected void onPostExecute(TaskWrapper taskWrapper) {
                // The pending id is cleared before the fragment check, so a later getAllNote does
                // not try to cancel a task that has already finished, even when the fragment is
                // gone.
                TodoDataListPresenter.this.lastTaskId = -1;
                NotePadTodoFragment fragment = notePadTodoFragment;
                // Nothing is delivered when the fragment is null or isAdd() returns false.
                if (fragment == null || !fragment.isAdd()) {
                    return;
                }
                // Type 12 drops the header title. Every type other than 1 zeroes the old-format
                // count, so only type 1 keeps it.
                if (contentType == 12) {
                    taskWrapper.clearHeaderTitle();
                }
                if (contentType != 1) {
                    taskWrapper.setOldFormatsNumber(0);
                }
                notePadTodoFragment.initTaskDataCallBackAndStart(taskWrapper);
            }
        });
        // The id is stored only after submit returns, and the same id is handed back to the
        // caller.
        this.lastTaskId = taskId;
        return taskId;
    }

    @Override // com.hihonor.notes.todo.presenter.ITodoListPresenter
    public void getAllTodoFolder(final NotePadTodoFragment notePadTodoFragment) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<String, String, List<EntityFolder>>(new String[0]) {
            @Override // com.hihonor.baselib.thread.BaseAsyncTask
            protected List<EntityFolder> doInBackground(String... params) {
                return AppDatabase.getDatabase().folderDao().getFoldersByStatus(2);
            }

            @Override // com.hihonor.baselib.thread.BaseAsyncTask
            protected void onPostExecute(List<EntityFolder> list) {
                NotePadTodoFragment fragment = notePadTodoFragment;
                if (fragment != null) {
                    fragment.setToDoFolderData(list);
                }
            }
        });
    }

    @Override // com.hihonor.notes.todo.presenter.ITodoListPresenter
    public int getByUuid(final ToDoEditorFragment toDoEditorFragment, final String uuid, final Intent intent) {
        return ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, EntityTask>(new Void[0]) {
            @Override // com.hihonor.baselib.thread.BaseAsyncTask
            protected EntityTask doInBackground(Void... params) {
                // Both rows are read up front. The audio path is set only when the attachment and
                // the task both exist and a file is resolved for them.
                EntityAttach attach = AppDatabase.getDatabase().attachDao().getByTaskUuid(uuid);
                EntityTask task = AppDatabase.getDatabase().taskDao().getTaskByUuid(uuid);
                if (attach != null && task != null) {
                    File file = NotesUtils.getCurTodoAttachFile(HnNotePadApplication.getAppContext(), task.uuid, attach.fileName);
                    if (file != null) {
                        task.mAudioUrl = file.getPath();
                    }
                }
                // For a task whose account is an exchange account, mSubject is overwritten with
                // "exchange" before the task reaches the editor.
                if (task != null && ExchangeUtils.isExchangeData(task.accountUuid)) {
                    task.mSubject = "exchange";
                }
                return task;
            }

            @Override // com.hihonor.baselib.thread.BaseAsyncTask
            protected void onPostExecute(EntityTask entityTask) {
                super.onPostExecute(entityTask);
                ToDoEditorFragment fragment = toDoEditorFragment;
                if (fragment != null) {
                    // If no task matched, dataLoadCompleted still runs and receives null.
                    fragment.dataLoadCompleted(entityTask, intent);
                }
            }
        });
    }

    @Override // com.hihonor.notes.todo.presenter.ITodoListPresenter
    public int getTodoDataByNotifyId(final ToDoEditorFragment toDoEditorFragment, final long notifyId, final Intent intent) {
        return ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<String, String, EntityTask>(new String[0]) {
            @Override // com.hihonor.baselib.thread.BaseAsyncTask
            protected EntityTask doInBackground(String... params) {
                EntityAlerts alert = AppDatabase.getDatabase().alertsDao().getByNotifyId(notifyId);
                if (alert == null) {
                    NotePadLog.error(TodoDataListPresenter.TAG, "getTodoDataByNotifyId getAlertByNotifyId return null,so return null");
                    return null;
                }
                EntityTask task = AppDatabase.getDatabase().taskDao().getTaskByUuid(alert.taskUuid);
                if (task != null) {
                    // The attachment is looked up only after the task is found, keyed by the
                    // task's own uuid.
                    EntityAttach attach = AppDatabase.getDatabase().attachDao().getByTaskUuid(task.uuid);
                    if (attach != null) {
                        File file = NotesUtils.getCurTodoAttachFile(HnNotePadApplication.getAppContext(), task.uuid, attach.fileName);
                        if (file != null) {
                            task.mAudioUrl = file.getPath();
                        }
                    }
                    if (ExchangeUtils.isExchangeData(task.accountUuid)) {
                        task.mSubject = "exchange";
                    }
                }
                return task;
            }

            @Override // com.hihonor.baselib.thread.BaseAsyncTask
            protected void onPostExecute(EntityTask entityTask) {
                ToDoEditorFragment fragment = toDoEditorFragment;
                if (fragment != null) {
                    fragment.dataLoadCompleted(entityTask, intent);
                }
            }
        });
    }

    @Override // com.hihonor.notes.todo.presenter.ITodoListPresenter
    public void startDeleteOverTimeTodo() {
        ThreadPool2.getInstance().execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // 30 days ago
                Long deadline = Long.valueOf(System.currentTimeMillis() - 2592000000L);
                // The cutoff is the current time in milliseconds minus 2592000000, and the DAO
                // returns the tasks that fall before it.
                List<EntityTask> tasks = AppDatabase.getDatabase().taskDao().getTasksBefore(deadline);
                ArrayList<String> uuids = new ArrayList<>();
                for (EntityTask entityTask : tasks) {
                    uuids.add(entityTask.uuid);
                }
                // When no task matches, the uuid list is empty and the delete call only logs an
                // error.
                TodoDataListPresenter.this.deleteRelatedRecordsAndTodo(uuids);
            }
        });
    }

    @Override // com.hihonor.notes.todo.presenter.ITodoListPresenter
    public void updateDeleteStatus(final ArrayList<String> uuids, final int deleteFlag) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                AppDatabase.getDatabase().taskDao().updateDeleteFlag(uuids, deleteFlag, System.currentTimeMillis());
                ExchangeUtils.sendExchangeSyncByUuids(false, uuids);
                if (deleteFlag == 1) {
                    MigrationAttach.removeFailInfos(uuids, "todo_migration_fail_key");
                }
            }
        });
    }

    @Override // com.hihonor.notes.todo.presenter.ITodoListPresenter
    public void updateTaskFolderByUuid(final ArrayList<String> taskIds, final String folderId) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                AppDatabase.getDatabase().taskDao().updateFolderByUuids(taskIds, folderId);
            }
        });
    }

    @Override // com.hihonor.notes.todo.presenter.ITodoListPresenter
    public void updateTodoData(final EntityTask entityTask) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                entityTask.modifyTime = System.currentTimeMillis();
                EntityTask target = entityTask;
                target.dirty = 1;
                // guid and unstructGuid are copied from the stored row, so the object written back
                // carries the stored values. For a task with no stored row, they stay as given.
                EntityTask stored = AppDatabase.getDatabase().taskDao().getTaskByUuid(target.uuid);
                if (stored != null) {
                    EntityTask updated = entityTask;
                    updated.guid = stored.guid;
                    updated.unstructGuid = stored.unstructGuid;
                }
                // The task is written as a one-element list, and then exchange sync is requested
                // for its account.
                AppDatabase.getDatabase().taskDao().insertTasks(Collections.singletonList(entityTask));
                ExchangeUtils.sendExchangeSyncByAccount(false, entityTask.accountUuid);
                // Only this variant updates the old search index.
                SearchIndexManagerOld.getInstance().insertTodoStrangeSearchContent(Collections.singletonList(entityTask));
            }
        });
    }

    @Override // com.hihonor.notes.todo.presenter.ITodoListPresenter
    public void updateTodoDataNoStrangeSearch(final EntityTask entityTask) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                entityTask.modifyTime = System.currentTimeMillis();
                EntityTask target = entityTask;
                target.dirty = 1;
                EntityTask stored = AppDatabase.getDatabase().taskDao().getTaskByUuid(target.uuid);
                if (stored != null) {
                    EntityTask updated = entityTask;
                    updated.guid = stored.guid;
                    updated.unstructGuid = stored.unstructGuid;
                }
                AppDatabase.getDatabase().taskDao().insertTasks(Collections.singletonList(entityTask));
                ExchangeUtils.sendExchangeSyncByAccount(false, entityTask.accountUuid);
            }
        });
    }
}
