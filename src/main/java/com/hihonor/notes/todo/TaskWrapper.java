/*
 * Builds the to-do screen's sectioned list by querying the task DAO for each section in a fixed
 * order and appending the non-empty results to one flat list. It keeps two parallel lists, one of
 * section titles and one of section sizes, to mark where each section starts and ends. The date
 * sections are split by boundaries computed from the device calendar at construction time. The
 * constructors also load the list of task UUIDs waiting to be exchanged, and the first constructor
 * records how many tasks still need migration.
 */
package com.hihonor.notes.todo;

import android.util.Log;

import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityTask;
import app.task.TaskDataHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class TaskWrapper {

    /**
     * Refilled from the DAO by setExchangeUuidList; it stays empty for the recycle-bin branches,
     * which never call it.
     */
    private final List<String> exchangeUuidList = new ArrayList<>();
    /**
     * Indexes match titleCountList: for example, TODAY with 2 tasks and LATER with 3 give titles
     * [TODAY, LATER], counts [2, 3] and a taskList of 5, where entries 0 and 1 are today's tasks.
     */
    private final ArrayList<String> titleList = new ArrayList<>();
    private final ArrayList<Integer> titleCountList = new ArrayList<>();
    private final List<EntityTask> taskList = new ArrayList<>();
    /**
     * Set only by the first constructor's non-recycle branch or by setOldFormatsNumber; otherwise
     * it stays 0.
     */
    private int mOldFormatsNumber = 0;

    /**
     * 构造方法
     *
     * @param taskSyncFlag 传入一个标识，回收站为1
     */
    public TaskWrapper(int taskSyncFlag) {
        // A flag of 1 selects the recycle bin. Deleted rows from the DAO are merged with deleted
        // tasks loaded by TaskDataHelper and shown as a single DELETED section.
        if (taskSyncFlag == 1) {
            List<EntityTask> tempList = AppDatabase.getDatabase().taskDao().getDeletedTasks();
            List<EntityTask> deletedList =
                    new TaskDataHelper(HnNotePadApplication.getAppContext()).loadDeletedTasks();
            if (deletedList != null && deletedList.size() > 0) {
                tempList.addAll(deletedList);
                // Sorts by delete time, newest first; for example, times 100, 300 and 200 become
                // 300, 200, 100. When the extra list is empty, the DAO's own order is kept.
                tempList.sort(
                        Comparator.comparing(EntityTask::getDeleteTime).reversed());
            }
            addToList("DELETED", tempList);
        } else {
            // 获取不同日期段的数据，再进行合并
            addToList("TODAY", AppDatabase.getDatabase().taskDao().getTodayTasks(
                    TaskWrapper.getCurMorning(), TaskWrapper.getCurTimesNight(), taskSyncFlag));
            // Today covers the span from today's midnight to tomorrow's midnight, tomorrow the
            // next span up to the midnight two days ahead, and LATER everything after that.
            addToList("TOMORROW", AppDatabase.getDatabase().taskDao().getTomorrowTasks(
                    TaskWrapper.getCurTimesNight(), TaskWrapper.getTomorrowTimes(),
                    taskSyncFlag));
            addToList("LATER", AppDatabase.getDatabase().taskDao().getLaterTasks(
                    TaskWrapper.getTomorrowTimes(), taskSyncFlag));
            addToList("NO_DATE",
                    AppDatabase.getDatabase().taskDao().getNoDateTasks(taskSyncFlag));
            addToList("OUT_OF_DATE",
                    AppDatabase.getDatabase().taskDao().getOutOfDateTasks(TaskWrapper.getCurMorning(),
                            taskSyncFlag));
            addToList("COMPLETED",
                    AppDatabase.getDatabase().taskDao().getCompletedTasks(taskSyncFlag));
            // Only this constructor counts tasks needing migration; the search and custom
            // constructors leave the count at 0.
            mOldFormatsNumber =
                    new TaskDataHelper(HnNotePadApplication.getAppContext()).countAllTasksNeedMigration();
            setExchangeUuidList();
        }
    }

    /**
     * 按搜索词筛选的构造函数
     *
     * @param type        类型为筛选类型&待办的syncFlag
     * @param searchInput 输入的搜索词
     */
    public TaskWrapper(int type, String searchInput) {
        // The same six sections as the normal view, each filtered by the search term. There is no
        // recycle-bin branch, so a type of 1 still produces the date sections.
        addToList("TODAY",
                AppDatabase.getDatabase().taskDao().searchTodayTasks(TaskWrapper.getCurMorning(),
                        TaskWrapper.getCurTimesNight(), type, searchInput));
        addToList("TOMORROW", AppDatabase.getDatabase().taskDao().searchTomorrowTasks(
                TaskWrapper.getCurTimesNight(), TaskWrapper.getTomorrowTimes(), type,
                searchInput));
        addToList("LATER", AppDatabase.getDatabase().taskDao().searchLaterTasks(
                TaskWrapper.getTomorrowTimes(), type, searchInput));
        addToList("NO_DATE", AppDatabase.getDatabase().taskDao().searchNoDateTasks(type,
                searchInput));
        addToList("OUT_OF_DATE",
                AppDatabase.getDatabase().taskDao().searchOutOfDateTasks(TaskWrapper.getCurMorning(), type,
                        searchInput));
        addToList("COMPLETED",
                AppDatabase.getDatabase().taskDao().searchCompletedTasks(type, searchInput));
        setExchangeUuidList();
    }

    /**
     * 私人定制构造函数
     *
     * @param type            类型，回收站为1
     * @param isNeedAppendEnd 是否需要将已完成事项放到最后
     */
    public TaskWrapper(int type, boolean isNeedAppendEnd) {
        // Behaves like the first constructor, except that COMPLETED is left out when
        // isNeedAppendEnd is true and no migration count is taken.
        if (type == 1) {
            List<EntityTask> tempList = AppDatabase.getDatabase().taskDao().getDeletedTasks();
            List<EntityTask> deletedList =
                    new TaskDataHelper(HnNotePadApplication.getAppContext()).loadDeletedTasks();
            if (deletedList != null && deletedList.size() > 0) {
                tempList.addAll(deletedList);
                tempList.sort(
                        Comparator.comparing(EntityTask::getDeleteTime).reversed());
            }
            addToList("DELETED", tempList);
        } else {
            addToList("TODAY", AppDatabase.getDatabase().taskDao().getTodayTasks(
                    TaskWrapper.getCurMorning(), TaskWrapper.getCurTimesNight(), type));
            addToList("TOMORROW", AppDatabase.getDatabase().taskDao().getTomorrowTasks(
                    TaskWrapper.getCurTimesNight(), TaskWrapper.getTomorrowTimes(), type));
            addToList("LATER", AppDatabase.getDatabase().taskDao().getLaterTasks(
                    TaskWrapper.getTomorrowTimes(), type));
            addToList("NO_DATE",
                    AppDatabase.getDatabase().taskDao().getNoDateTasks(type));
            addToList("OUT_OF_DATE",
                    AppDatabase.getDatabase().taskDao().getOutOfDateTasks(TaskWrapper.getCurMorning(),
                            type));
            if (!isNeedAppendEnd) {
                addToList("COMPLETED",
                        AppDatabase.getDatabase().taskDao().getCompletedTasks(type));
            }
            setExchangeUuidList();
        }
    }

    /**
     * Midnight at the start of the current day in the default time zone.
     */
    private static long getCurMorning() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static long getCurTimesNight() {
        Calendar calendar = Calendar.getInstance();
        // The lenient Calendar rolls hour 24 over to midnight of the next day: 15:30 on the 10th
        // gives 00:00 on the 11th.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Midnight at the start of the day after tomorrow in the default time zone.
     */
    public static long getTomorrowTimes() {
        // Move two calendar days ahead, then go to midnight of that day.
        Calendar calendar = Calendar.getInstance();
        // At 15:30 on the 10th, the result is 00:00 on the 12th, so the TOMORROW section spans the
        // whole of the 11th.
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private void addTitleCountList(int count) {
        titleCountList.add(count);
    }

    private void addTitles(String title) {
        titleList.add(title);
    }

    /**
     * Empty lists and titles that are already present are skipped, so each section appears at most
     * once. The parameter shadows the field, so this.taskList is the accumulated list.
     */
    private void addToList(String title, List<EntityTask> taskList) {
        // 只有当前获取内容不为空时将其分段添加到list，否则不添加
        if (!taskList.isEmpty() && !titleList.contains(title)) {
            // Overwrites each task's id in place with its 1-based position inside this section.
            // For example, three TODAY tasks get ids 1, 2 and 3, and the next section starts at 1
            // again.
            int taskId = 1;
            for (EntityTask task : taskList) {
                task.id = taskId;
                taskId++;
            }

            this.taskList.addAll(taskList);
            addTitles(title);
            addTitleCountList(taskList.size());
        }
        Log.i(TaskWrapper.class.getSimpleName(),
                "addToList: title:" + titleList + ",count: " + titleCountList);
    }

    /**
     * Clears only the headers and counts; taskList keeps its entries, and a later addToList with a
     * cleared title would be accepted again.
     */
    public void clearHeaderTitle() {
        titleList.clear();
        titleCountList.clear();
    }

    /**
     * 获取任务同步参数列表
     *
     * @return 待同步的任务队列
     */
    public List<String> getExchangeUuidList() {
        // Returns the live internal list, which the next setExchangeUuidList call clears and
        // refills.
        return exchangeUuidList;
    }

    /**
     * 获取OldTask格式的数据数量
     *
     * @return oldFormats
     */
    public int getOldFormatsNumber() {
        return mOldFormatsNumber;
    }

    /**
     * 获取任务列表
     *
     * @return 任务列表
     */
    public List<EntityTask> getTaskList() {
        // Returns the live internal list holding all sections back to back, with ids renumbered
        // per section.
        return taskList;
    }

    public ArrayList<Integer> getTitleCountList() {
        return titleCountList;
    }

    public ArrayList<String> getTitleList() {
        return titleList;
    }

    /**
     * Clears the list before adding, so repeated calls replace its contents instead of appending
     * duplicates.
     */
    public void setExchangeUuidList() {
        // 重新设置待交换的任务列表
        exchangeUuidList.clear();
        exchangeUuidList.addAll(AppDatabase.getDatabase().taskDao().getExchangeUuids());
    }

    /**
     * 设置OldTask格式的数据数量
     *
     * @param oldFormats 数据数量
     */
    public void setOldFormatsNumber(int oldFormats) {
        this.mOldFormatsNumber = oldFormats;
    }
}
