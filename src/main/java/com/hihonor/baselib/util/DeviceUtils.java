package com.hihonor.baselib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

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

    /**
     * Closes the soft keyboard of the screen before a dialog shows over it.
     */
    public static void beforeShowDialog(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Leaves a screen that a home screen widget opened: the home screen shows again and the
     * screen closes.
     */
    public static void backToLauncher(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(homeIntent);
        activity.finish();
    }
}
