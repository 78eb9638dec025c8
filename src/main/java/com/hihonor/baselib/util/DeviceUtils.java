package com.hihonor.baselib.util;

import android.text.TextUtils;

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
}
