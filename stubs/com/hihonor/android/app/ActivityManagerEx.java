/*
 * Stand-in for the device's ActivityManagerEx (outside code, not served). Window modes, tasks and one-step
 * launches hand on to the framework (the activity's window configuration, ActivityManager's running tasks,
 * ActivityOptions' launch windowing mode); the device's own multi-window state and split-screen report are
 * not present (null), and its activity notifier never fires here.
 */
package com.hihonor.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityManagerEx {
    private static final Map<IHwActivityNotifierEx, String> NOTIFIERS = new ConcurrentHashMap<>();

    private ActivityManagerEx() {
    }

    public static int getActivityWindowMode(Activity activity) {
        return activity.getResources().getConfiguration().windowConfiguration.getWindowingMode();
    }

    private static ActivityManager activityManager() {
        Application app = ActivityThread.currentApplication();
        return app == null ? null : app.getSystemService(ActivityManager.class);
    }

    /** The package of the running process {@code pid} (its first package), or null when no such process is seen. */
    public static String getPackageNameForPid(int pid) {
        ActivityManager manager = activityManager();
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
            }
        }
        return null;
    }

    public static List<ActivityManager.RunningTaskInfo> getTasks(int maxNum) {
        ActivityManager manager = activityManager();
        return manager == null ? new ArrayList<>() : manager.getRunningTasks(maxNum);
    }

    public static List<ActivityManager.RunningTaskInfo> getVisibleTasks() {
        List<ActivityManager.RunningTaskInfo> visible = new ArrayList<>();
        for (ActivityManager.RunningTaskInfo task : getTasks(Integer.MAX_VALUE)) {
            if (task.isVisible) {
                visible.add(task);
            }
        }
        return visible;
    }

    /** The focused stack is the top running task's; -1 when there is none. */
    public static int getFocusedStackId() throws RemoteException {
        List<ActivityManager.RunningTaskInfo> tasks = getTasks(1);
        return tasks.isEmpty() ? -1 : tasks.get(0).taskId;
    }

    public static int getStackId(ActivityManager.RunningTaskInfo taskInfo) throws RemoteException {
        return taskInfo == null ? -1 : taskInfo.taskId;
    }

    public static Bundle getHwMultiWindowState() {
        return null;
    }

    public static Bundle getSplitScreenInfo() {
        return null;
    }

    public static void startActivityOneStep(Context context, Intent intent, int windowingMode) {
        ActivityOptions options = ActivityOptions.makeBasic();
        options.setLaunchWindowingMode(windowingMode);
        context.startActivity(intent, options.toBundle());
    }

    public static void registerHwActivityNotifier(IHwActivityNotifierEx notifier, String reason) {
        if (notifier != null && reason != null) {
            NOTIFIERS.put(notifier, reason);
        }
    }

    public static void unregisterHwActivityNotifier(IHwActivityNotifierEx notifier) {
        if (notifier != null) {
            NOTIFIERS.remove(notifier);
        }
    }

    /**
     * Asks the activity to hand its screen content to the system's content service; that service is not present
     * here, so the request is refused (false) and callers take their refusal path.
     */
    public static boolean requestContentNode(android.content.ComponentName activity, Bundle extras, int requestCode) {
        return false;
    }
}
