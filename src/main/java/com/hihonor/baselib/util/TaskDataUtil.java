package com.hihonor.baselib.util;

import android.content.Context;

import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.todo.NotePadTodoFragment;
import com.hihonor.notes.todo.TaskWrapper;
import com.hihonor.notes.todo.ToDoListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the to-do fragment's lists from a loaded TaskWrapper: the shown list gets a header row (id 0, its title the
 * section's name) before each section's tasks, and each task carries its section's name as subtitle for the pinned
 * header; the task list of the fragment gets the real tasks only; the adapter gets each shown row's kind (header,
 * to-do, old-format entry).
 */
public class TaskDataUtil {
    private final NotePadTodoFragment mFragment;

    public TaskDataUtil(NotePadTodoFragment fragment) {
        mFragment = fragment;
    }

    public void setRecyclerList(TaskWrapper taskWrapper) {
        Context context = mFragment.getContext();
        List<EntityTask> recyclerList = mFragment.getToDoRecyclerList();
        List<EntityTask> taskListOfFragment = mFragment.getToDoList();
        if (context == null || taskWrapper == null || recyclerList == null || taskListOfFragment == null) {
            return;
        }
        recyclerList.clear();
        taskListOfFragment.clear();
        List<EntityTask> tasks = taskWrapper.getTaskList();
        // The adapter's row kinds, one a shown row (its delete animation and row ids read them).
        List<ToDoListAdapter.Item> items = new ArrayList<>();
        int index = 0;
        // The fragment puts the old-format placeholder ahead of all sections.
        if (!tasks.isEmpty() && tasks.get(0).getId() == ToDoListAdapter.MIGRATION_TYPE) {
            recyclerList.add(tasks.get(0));
            items.add(new ToDoListAdapter.Item(ToDoListAdapter.TYPE_OLD_FORMAT, 0));
            index = 1;
        }
        ArrayList<String> titles = taskWrapper.getTitleList();
        ArrayList<Integer> counts = taskWrapper.getTitleCountList();
        boolean hasCompleted = false;
        for (int section = 0; section < titles.size() && section < counts.size(); section++) {
            String key = titles.get(section);
            hasCompleted |= "COMPLETED".equals(key);
            String name = context.getString(getTitleRes(key));
            EntityTask header = new EntityTask();
            header.setId(ToDoListAdapter.HEADER_TYPE);
            header.title = name;
            // The recycle bin lists its tasks without date sections; the adapter hides such a header.
            header.deleteFlag = "DELETED".equals(key) ? 1 : 0;
            items.add(new ToDoListAdapter.Item(1, recyclerList.size()));
            recyclerList.add(header);
            for (int i = 0; i < counts.get(section) && index < tasks.size(); i++, index++) {
                EntityTask task = tasks.get(index);
                task.subtitle = name;
                items.add(new ToDoListAdapter.Item(0, recyclerList.size()));
                recyclerList.add(task);
                taskListOfFragment.add(task);
            }
        }
        if (mFragment.getAdapter_2() != null) {
            mFragment.getAdapter_2().setList(items);
        }
        mFragment.setHasCompleted(hasCompleted);
    }

    private static int getTitleRes(String key) {
        switch (key) {
            case "OUT_OF_DATE":
                return R.string.subtitle_to_dos_expired;
            case "TODAY":
                return R.string.subtitle_to_dos_today;
            case "TOMORROW":
                return R.string.subtitle_to_dos_tomorrow;
            case "LATER":
                return R.string.subtitle_to_dos_later;
            case "COMPLETED":
                return R.string.notepad_to_dos_completed;
            case "DELETED":
                return R.string.appbar_notepad_recently_deleted;
            default:
                return R.string.subtitle_to_dos_nodate;
        }
    }
}
