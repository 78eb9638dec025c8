package com.hihonor.baselib.util;

import android.text.TextUtils;

import com.hihonor.notepad.todo.OldToDoListAdapter;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.todo.ToDoListAdapter;

import java.util.List;

/**
 * Checks on the items a list shows.
 */
public class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Whether the to-do list adapter holds an item of the given uuid.
     */
    public static boolean containsUuid(ToDoListAdapter adapter, String uuid) {
        if (adapter == null || TextUtils.isEmpty(uuid)) {
            return false;
        }
        List<EntityTask> datas = adapter.getDatas();
        if (datas == null) {
            return false;
        }
        for (EntityTask task : datas) {
            if (task != null && uuid.equals(task.getUuid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the old to-do list adapter holds an item of the given id.
     */
    public static boolean isItemInAdapter(OldToDoListAdapter adapter, Long id) {
        if (adapter == null || id == null) {
            return false;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemId(i) == id) {
                return true;
            }
        }
        return false;
    }
}
