/*
 * Runs search query tasks one at a time, in arrival order, through a lazily created singleton.
 * startQuery posts onto the main thread, which then drops superseded work with removeSameTask,
 * appends the new task and calls startNextTask. A non-null mCurrentTask means a task is running.
 * Each task's completion callback clears that field and pulls the next task from mTasks.
 * Cancelling does not stop or remove the running task; it only sets its needCancel flag, which
 * isCurrentTaskNeedCancel reports back.
 */
package com.hihonor.notes.search.magicsearch;

import app.search.SearchLogger;

import com.hihonor.baselib.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QueryTaskManager {
    private static final String TAG = "QueryTaskManager";

    /**
     * Pending tasks only, never the running one. CopyOnWriteArrayList lets removeSameTask remove
     * entries while it iterates over them.
     */
    private List<BaseQueryTask> mTasks = new CopyOnWriteArrayList<>();

    private BaseQueryTask mCurrentTask;

    private QueryTaskManager() {
    }

    private static final class Singleton {
        private static final QueryTaskManager INSTANCE = new QueryTaskManager();

        static QueryTaskManager getInstance() {
            return INSTANCE;
        }
    }

    public static QueryTaskManager getInstance() {
        return Singleton.getInstance();
    }

    /**
     * Example: the queue holds A (type 0) and B (type 2), and C (type 0) is running. A new type 0
     * task removes A, keeps B and flags C. A new type 1 task clears A and B and flags C whatever
     * C's type is.
     */
    private void removeSameTask(BaseQueryTask newTask) {
        if (newTask == null) {
            return;
        }
        SearchLogger.logDebug(TAG,"removeSameTask: newTask = " + newTask + " mCurrentTask = " + mCurrentTask);
        // search type 1 replaces everything; other types only replace pending type 0 tasks
        if (newTask.getSearchType() == 1) {
            if (mTasks != null && !mTasks.isEmpty()) {
                mTasks.clear();
            }
            if (mCurrentTask != null) {
                mCurrentTask.setNeedCancel(true);
            }
        } else {
            if (mTasks != null && !mTasks.isEmpty()) {
                for (BaseQueryTask task : mTasks) {
                    if (task.getSearchType() == 0) {
                        mTasks.remove(task);
                    }
                }
            }
            if (mCurrentTask != null && mCurrentTask.getSearchType() == 0) {
                mCurrentTask.setNeedCancel(true);
            }
        }
    }

    private void startNextTask() {
        SearchLogger.logDebug(TAG,"startNextTask: mCurrentTask = " + mCurrentTask + "mTasks =" + mTasks);
        // Returning while a task runs keeps execution serial. The completion callback restarts the
        // chain once that task ends.
        if (mTasks.isEmpty() || mCurrentTask != null) {
            return;
        }

        // Takes the head of the queue, so tasks run in the order they were added.
        mCurrentTask = mTasks.remove(0);
        mCurrentTask.doQuery(it -> {
            // Clearing the field before recursing is required, or the guard above would block
            // every following task.
            mCurrentTask = null;
            startNextTask();
        });
    }

    /**
     * Flags the running task of any type and empties the queue. cancelCurrentListTask has the same
     * effect.
     */
    public void cancelAllTask() {
        if (mCurrentTask != null) {
            mCurrentTask.setNeedCancel(true);
        }
        if (mTasks != null && !mTasks.isEmpty()) {
            mTasks.clear();
        }
    }

    /**
     * Leaves the queue alone and flags the running task only when it is type 0; other types keep
     * running.
     */
    public void cancelCurrentInternalTask() {
        if (mCurrentTask != null && mCurrentTask.getSearchType() == 0) {
            mCurrentTask.setNeedCancel(true);
        }
    }

    public void cancelCurrentListTask() {
        if (mCurrentTask != null) {
            mCurrentTask.setNeedCancel(true);
        }
        if (mTasks != null && !mTasks.isEmpty()) {
            mTasks.clear();
        }
    }

    /**
     * Returns false when no task is running, so an idle manager never reports cancellation.
     */
    public boolean isCurrentTaskNeedCancel() {
        SearchLogger.logInfo(TAG,"isCurrentTaskNeedCancel: mCurrentTask = " + mCurrentTask + "mTasks =" + mTasks);
        if (mCurrentTask != null) {
            return mCurrentTask.needCancel;
        }
        return false;
    }

    /**
     * The caller's thread does no work here; dedupe, enqueue and start all happen later on the
     * main thread, in that order.
     */
    public void startQuery(BaseQueryTask newTask) {
        SearchLogger.logDebug(TAG,"startQuery: start");
        ThreadManager.getInstance().postToMain(() -> {
            SearchLogger.logDebug(TAG,"startQuery: start part1");
            removeSameTask(newTask);
            mTasks.add(newTask);
            startNextTask();
        });

    }
}
