/*
 * Queues history sync tasks and runs them one at a time. startSync posts to the main thread, sizes
 * the task, drops empty ones and folds small create tasks into the last queued task. It then
 * starts the head of the queue if nothing is running. Each task's doSync receives onTaskFinished,
 * which clears the running slot and starts the next task, so tasks run in queue order.
 */
package com.hihonor.notes.cloudsync.honor.history;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.hihonor.baselib.thread.ThreadManager;
import logging2.NotePadLog;

public class HistoryVersionSyncManager {

    private static final String TAG = "SyncHisVerTaskManager";

    /**
     * The holder defers building the single instance until getInstance is first called and relies
     * on class initialization to construct it once.
     */
    private static final class SingletonHolder {

        static HistoryVersionSyncManager getInstance() {
            return SingletonHolder.INSTANCE;
        }

        private static final HistoryVersionSyncManager INSTANCE = new HistoryVersionSyncManager();
    }

    private List<HistorySyncTask> pendingTasks = new CopyOnWriteArrayList<>();

    private HistorySyncTask runningTask = null;

    private HistoryVersionSyncManager() {
    }

    /**
     * A count of 0 marks a create task, sized by its history list. An unfinished other task is
     * sized by its id array. A finished one counts as 10, so startSync queues it directly instead
     * of merging it.
     */
    private int getTaskItemCount(HistorySyncTask task) {
        if (task == null) {
            return 0;
        }
        int count = 0;
        if (task.getCount() == 0) {
            if (task.getHistoryList() != null) {
                count = task.getHistoryList().size();
            }
            NotePadLog.i(TAG, "create history, list size: " + count);

        } else if (!task.isFinished()) {
            if (task.getIds() != null) {
                count = task.getIds().length;
            }
        } else {
            count = 10;
        }
        return count;
    }

    public static HistoryVersionSyncManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private void onTaskFinished(Object result) {
        runningTask = null;
        NotePadLog.i(TAG, "mergeTasks: doSync");
        startNextTask();
    }

    private void startNextTask() {
        NotePadLog.i(TAG, "startNextTask: list :" + runningTask);
        // The head is removed from the queue before doSync, so mergeTasks can only touch tasks
        // that have not started.
        if (!pendingTasks.isEmpty() && runningTask == null) {
            runningTask = pendingTasks.remove(0);
            runningTask.doSync(this::onTaskFinished);
        }
    }

    /**
     * Folds a small create task into the last queued create task when both lists together fit
     * in 10 items.
     */
    private void mergeTasks(HistorySyncTask task) {
        int size = pendingTasks.size();
        NotePadLog.i(TAG, "mergeTasks: size :" + size);
        if (size == 0) {
            pendingTasks.add(task);
            return;
        }
        // Only the newest queued task can take part in a merge; earlier tasks keep their order.
        HistorySyncTask last = pendingTasks.get(size - 1);
        if (last == null) {
            pendingTasks.add(task);
            return;
        }
        if (last.getCount() != task.getCount()) {
            NotePadLog.i(TAG, "no need merge, type is different.");
            pendingTasks.add(task);
            return;
        }
        if (task.getCount() != 0) {
            NotePadLog.i(TAG, "no need merge, not a create task.");
            pendingTasks.add(task);
            return;
        }
        List listLast = last.getHistoryList();
        List listNew = task.getHistoryList();
        NotePadLog.i(TAG, "mergeTasks: list :" + listLast.size() + " , " + listNew.size());
        // Example: 4 queued items plus 5 new ones fit (9). The last task is then replaced at the
        // tail by a fresh task holding the new items first, then the old ones. With 6 plus 5 the
        // new task is queued separately.
        if (listLast.size() + listNew.size() <= 10) {
            listNew.addAll(listLast);
            pendingTasks.remove(last);
            HistorySyncTask newTask = new HistorySyncTask();
            newTask.setHistoryList(listNew);
            pendingTasks.add(newTask);
            NotePadLog.i(TAG, "merge");
        } else {
            pendingTasks.add(task);
            NotePadLog.i(TAG, "size is more, add new.");
        }

    }

    public void startSync(HistorySyncTask task) {
        NotePadLog.i(TAG, "start sync: start");
        ThreadManager.getInstance().postToMain(() -> {
            int size = getTaskItemCount(task);
            NotePadLog.i(TAG, "start sync: size is : " + size);
            if (size == 0) {
                return;
            }
            if (size < 10) {
                mergeTasks(task);
            } else {
                pendingTasks.add(task);
            }
            startNextTask();
        });
    }

}
