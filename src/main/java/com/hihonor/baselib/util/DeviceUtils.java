package com.hihonor.baselib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.hihonor.baselib.utils.CommonUtils2;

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

    /**
     * Whether the display size (the system's screen zoom) is set above the device's own density.
     */
    public static boolean isLargeDisplaySize() {
        return Resources.getSystem().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    /**
     * The share of the screen's width that the activity's window takes.
     */
    public static float getWindowWidthRatio(Activity activity) {
        int screenWidth = CommonUtils2.getScreenWidth(activity);
        return screenWidth <= 0 ? 1.0f : CommonUtils2.getActivityWidth(activity) / (float) screenWidth;
    }

    /**
     * Whether the activity's window takes at least the given share of the screen's width.
     */
    public static boolean isWindowWideEnough(Activity activity, float ratio) {
        return getWindowWidthRatio(activity) >= ratio;
    }

    /**
     * The split bar's edit row keeps its buttons together in the middle on a wide screen and from the start on a
     * narrow one.
     */
    public static void updateSplitMenuLayout(LinearLayout layout) {
        if (layout != null) {
            layout.setGravity(CommonUtils2.isWideScreen(layout.getContext()) ? Gravity.CENTER
                    : Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * The window is the upper one of a split screen: it reaches under the status bar, so a toolbar at its top is kept
     * below it.
     */
    public static boolean needStatusBarMargin(Activity activity) {
        return CommonUtils2.isInSplitWindow(activity) && !CommonUtils2.isBottomSplitWindow(activity);
    }

    /**
     * The window is the lower one of a split screen: it starts below the status bar, so its toolbar needs no margin.
     */
    public static boolean shouldClearToolbarMargin(Activity activity) {
        return CommonUtils2.isBottomSplitWindow(activity);
    }
}
