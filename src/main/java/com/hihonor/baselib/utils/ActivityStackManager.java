/*
 * Keeps a process-wide record of Activity instances in one static Stack, reached through a lazily
 * created singleton, so callers can look activities up by class, finish them all, collect their
 * task ids or check which one was pushed last. Entries stay in the stack until remove is called
 * with the same instance.
 */
package com.hihonor.baselib.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;

public class ActivityStackManager {
    /**
     * Static, so every caller shares one stack; the last pushed activity is the top that
     * getTopActivity and isTopActivity read.
     */
    private static final Stack<Activity> activityStack = new Stack<>();

    private ActivityStackManager() {
    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * only once under the JVM's class-initialisation rules.
     */
    public static ActivityStackManager getInstance() {
        return ActivityStackManager.SingletonHolder.getInstance();
    }

    public void push(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Searches from the oldest pushed entry, so with two instances of one class the earlier one is
     * returned; only an exact runtime class name matches, not a subclass.
     */
    public Activity findActivityByClassName(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        return activityStack.stream()
                .filter(Objects::nonNull)
                .filter(item -> item.getClass().getName().equals(className))
                .findFirst()
                .orElse(null);
    }

    /**
     * Only asks each activity to finish; the entries are not removed here.
     */
    public void finishAll() {
        for (Activity activity : activityStack) {
            if (activity == null) {
                continue;
            }
            activity.finish();
        }
    }

    /**
     * Collected in a set, so activities sharing a task yield one id.
     */
    public Set<Integer> getTaskIds() {
        Set<Integer> taskIdSet = new HashSet<>();
        for (Activity activity : activityStack) {
            taskIdSet.add(activity.getTaskId());
        }
        return taskIdSet;
    }

    public Activity getTopActivity() {
        Activity activity = null;
        if (!activityStack.empty()) {
            activity = activityStack.peek();
        }
        return activity;
    }

    /**
     * Compares by reference, not equals.
     */
    public boolean isTopActivity(Activity activity) {
        return activityStack.peek() == activity;
    }

    public void remove(Activity activity) {
        activityStack.remove(activity);
    }

    private static class SingletonHolder {
        private static final ActivityStackManager INSTANCE = new ActivityStackManager();

        static ActivityStackManager getInstance() {
            return INSTANCE;
        }
    }
}
