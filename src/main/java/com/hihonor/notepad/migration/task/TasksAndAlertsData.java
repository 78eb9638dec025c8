/*
 * Mutable holder that carries one migrated task together with its new alert entity and the old
 * Alarm it came from. Setters replace a value without any checks.
 */
package com.hihonor.notepad.migration.task;

import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityTask;

import app.notes.Alarm;

/**
 * tasks table and alert table data.
 */
public class TasksAndAlertsData {
    private EntityTask mTasks;
    private EntityAlerts mAlerts;
    private Alarm mOldAlerts;

    public EntityTask getEntityTasks() {
        return mTasks;
    }

    public EntityAlerts getEntityAlerts() {
        return mAlerts;
    }

    public Alarm getOldAlerts() {
        return mOldAlerts;
    }

    public void setEntityTasks(EntityTask tasks) {
        mTasks = tasks;
    }

    public void setEntityAlerts(EntityAlerts alerts) {
        mAlerts = alerts;
    }

    public void setOldAlerts(Alarm oldAlerts) {
        mOldAlerts = oldAlerts;
    }

    public TasksAndAlertsData(EntityTask tasks, EntityAlerts alerts, Alarm oldAlerts) {
        mTasks = tasks;
        mAlerts = alerts;
        mOldAlerts = oldAlerts;
    }

    /**
     * Leaves all three values null until the setters are called.
     */
    public TasksAndAlertsData() {}
}
