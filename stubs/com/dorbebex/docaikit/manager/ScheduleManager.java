/*
 * Stand-in for the doc AI kit's ScheduleManager (outside code, not in the tree): the local polling schedules of
 * meeting summary tasks, by task id. Stopping cancels the task's schedule; false when none is running.
 */
package com.dorbebex.docaikit.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public final class ScheduleManager {
    private static final ScheduleManager INSTANCE = new ScheduleManager();

    private final Map<String, Future<?>> schedules = new ConcurrentHashMap<>();

    private ScheduleManager() {
    }

    public static ScheduleManager getInstance() {
        return INSTANCE;
    }

    public boolean stopSchedule(String taskId) {
        if (taskId == null) {
            return false;
        }
        Future<?> schedule = schedules.remove(taskId);
        return schedule != null && schedule.cancel(true);
    }
}
