/*
 * Wraps an Activity in a WeakReference, so holding this object does not keep the Activity from
 * being garbage collected.
 */
package com.hihonor.notes.hishare;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 持有Activity的弱引用，防止内存泄漏。
 */
public class ActivityHolder {
    /**
     * Activity的弱引用
     */
    private WeakReference<Activity> activityRef;

    // 构造函数，初始化activityRef
    public ActivityHolder(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
}
