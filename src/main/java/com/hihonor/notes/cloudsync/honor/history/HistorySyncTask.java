package com.hihonor.notes.cloudsync.honor.history;

import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.baselib.utils.CollectionUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

public class HistorySyncTask {

    private String taskName;
    /**
     * The list is synchronized, so single calls are atomic, but iteration and clear-then-addAll in
     * setHistoryList are not.
     */
    private List<SyncData> mHistoryList = Collections.synchronizedList(new LinkedList<>());

    /**
     * Volatile publishes the new array reference only; writes into its elements are not made
     * visible by it.
     */
    private volatile int[] ids;

    private volatile int count = 0;

    // 结束标识
    private volatile boolean finished = false;

    /**
     * get taskName
     *
     * @return taskName
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * get ids
     *
     * @return ids
     */
    public int[] getIds() {
        return ids;
    }

    /**
     * get mHistoryList
     *
     * @return mHistoryList
     */
    public List<SyncData> getHistoryList() {
        return mHistoryList;
    }

    /**
     * get count
     *
     * @return count
     */
    public int getCount() {
        return count;
    }

    /**
     * This body is empty, so calling it does nothing with the consumer.
     */
    public void doSync(Consumer consumer) {
    }

    /**
     * isFinished
     *
     * @return isFinished
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * set taskName
     *
     * @param taskName taskName
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * set ids
     *
     * @param ids ids
     */
    public void setIds(int[] ids) {
        this.ids = ids;
    }

    /**
     * set finished
     *
     * @param finished finished
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * set mHistoryList
     *
     * @param list list
     */
    public void setHistoryList(List<SyncData> list) {
        // The list is cleared before the null check, so a null or empty argument leaves the task
        // with an empty list.
        mHistoryList.clear();
        if (CollectionUtils.isNotEmpty(list)) {
            mHistoryList.addAll(list);
        }
    }

    /**
     * set count
     *
     * @param count count
     */
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        // toString walks the synchronized list without holding its lock.
        return "BaseSyncHisTask{" + "mHistoryList=" + mHistoryList.toString() + '}';
    }
}
