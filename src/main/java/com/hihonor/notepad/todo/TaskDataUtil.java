package com.hihonor.notepad.todo;

import android.content.Context;
import android.database.Cursor;

import com.hihonor.notepad.R;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;

import java.util.List;

/**
 * Fills the old to-do fragment's lists from its loader's cursor: the task list gets every row, the shown list the
 * same rows, headed in the main list (not the converted one) by a sub header row (id 0) that OldToDoListAdapter
 * shows as the list's title.
 */
public class TaskDataUtil {
    private final OldNotePadTodoFragment mFragment;

    public TaskDataUtil(OldNotePadTodoFragment fragment) {
        mFragment = fragment;
    }

    public void parseCursor(Cursor cursor, boolean isConverted) {
        Context context = mFragment.getContext();
        List<TaskNoteData> recyclerList = mFragment.getToDoRecyclerList();
        List<TaskNoteData> taskList = mFragment.getToDoCursorList();
        if (context == null || cursor == null || recyclerList == null || taskList == null) {
            return;
        }
        recyclerList.clear();
        taskList.clear();
        if (!isConverted) {
            TaskNoteData header = new TaskNoteData(OldToDoListAdapter.HEADER_TYPE);
            header.setBody(context.getString(R.string.list_drawer_old_todos));
            recyclerList.add(header);
        }
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            TaskNoteData task = new TaskNoteData(cursor);
            recyclerList.add(task);
            taskList.add(task);
        }
    }
}
