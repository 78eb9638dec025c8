/*
 * Maps legacy TaskNoteData beans onto EntityTask rows. getNewEntityTask builds a fresh task under
 * the default account. createExchangeEntityTask builds one through it, then replaces account,
 * dirty, guid and delete flag from the bean. updateExchangeEntityTask overwrites an existing
 * entity in place instead. Both paths finish with setReminderFields, which sets the reminder id,
 * location, repeat type and priority last.
 */
package com.hihonor.notepad.migration.task;

import android.text.TextUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.alerts.TaskData2Entity;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;

import logging2.NotePadLog;

import java.util.Optional;

public class MigrationTask {
    private static final String TAG = "MigrationTask";

    private MigrationTask() {}

    /**
     * create new EntityTask from TaskNoteData.
     *
     * @param bean old task bean.
     * @param folderUuid  folder uuid.
     * @return task's EntityTask.
     */
    public static Optional<EntityTask> createExchangeEntityTask(TaskNoteData bean, String folderUuid, String accountUuid) {
        // The account is checked before the bean. A null bean makes getNewEntityTask return empty,
        // so the bean getters below are reached only with a valid bean.
        if (TextUtils.isEmpty(accountUuid)) {
            NotePadLog.error(TAG, "task account uuid is null.");
            return Optional.empty();
        }
        EntityTask entityTask = getNewEntityTask(bean, folderUuid).orElse(null);
        if (entityTask == null) {
            NotePadLog.error(TAG, "get exchange new task fail.");
            return Optional.empty();
        }
        entityTask.folderUuid = folderUuid;
        entityTask.accountUuid = accountUuid;
        // Replaces the dirty value of 1 set by getNewEntityTask with the bean's own value.
        entityTask.dirty = bean.getDirty();
        entityTask.guid = bean.getGuid();
        entityTask.deleteFlag = bean.isDeleted() ? 1 : 0;
        return Optional.of(entityTask);
    }

    /**
     * create new EntityTask from TaskNoteData.
     *
     * @param bean old task bean.
     * @param folderUuid  folder uuid.
     * @return task's EntityTask.
     */
    public static Optional<EntityTask> getNewEntityTask(TaskNoteData bean, String folderUuid) {
        // A non-empty notes id is required, so getTasksNewUuid below never returns "".
        if (bean == null || TextUtils.isEmpty(folderUuid) || TextUtils.isEmpty(bean.getNotesId())) {
            NotePadLog.error(TAG, "get new task fail.");
            return Optional.empty();
        }
        EntityTask task = new EntityTask();
        task.title = bean.getBody() != null ? bean.getBody().toString() : "";
        task.uuid = getTasksNewUuid(bean);
        task.bodySize = String.valueOf(bean.getBodySize());
        task.bodyTruncated = String.valueOf(bean.getBodyTruncated());
        task.complete = bean.getComplete();
        task.dateCompleted = bean.getDateCompleted();
        task.dueDate = bean.getDueDate();
        // Importance is shifted up by one. Example: an old importance of 0 is stored as 1.
        task.importance = bean.getImportance() + 1;
        task.ordinalDate = bean.getOrdinaDate();
        task.recurrenceId = bean.getRecurrenceId();
        task.regenerate = bean.getRegenerate();
        task.alertUuid = null;
        task.reminderData = null;
        task.sensitivity = bean.getSensitivity();
        task.startDate = bean.getStartDate();
        task.subOrdinalDate = CommonUtils2.formatSubOrdinalDate(bean.getSubOrdinalDate());
        task.utcDueDate = bean.getUtcDueDate();
        task.utcStartDate = bean.getUtcStartDate();
        task.body = bean.getDescription();
        task.folderUuid = folderUuid;
        task.accountUuid = "default_account_uuid";
        task.reminderType = bean.getReminderType();
        task.reminderData = bean.getReminderData();
        task.reminderTime = bean.getReminderTime();
        task.deleteFlag = bean.isDeleted() ? 1 : 0;
        // A new task takes its create time from the ordinal date, while updateExchangeEntityTask
        // uses the current clock.
        task.createTime = bean.getOrdinaDate();
        task.modifyTime = bean.getModifiedTime();
        task.dirty = 1;
        task.deletedTime = bean.getDeletedTime();
        task.htmlContent = bean.getHtmlContent();
        task.subtitle = bean.getData1();
        // Runs after the null assignment above, so alertUuid ends up holding the bean's reminder
        // id.
        setReminderFields(bean, task);
        task.dirty = 1;

        return Optional.of(task);
    }

    /**
     * get tasks new uuid from old uuid and last modify time.
     *
     * @param bean old task bean.
     * @return uuid old uuid + last modify time.
     */
    public static String getTasksNewUuid(TaskNoteData bean) {
        if (bean == null || TextUtils.isEmpty(bean.getNotesId())) {
            NotePadLog.error(TAG, "old note is invalid, get uuid fail.");
            return "";
        }
        return getTasksNewUuid(bean.getNotesId(), bean.getModifiedTime());
    }

    /**
     * get tasks new uuid from old uuid and last modify time.
     *
     * @param uuid old uuid.
     * @param modifiedTime old last modify time.
     * @return uuid old uuid + last modify time.
     */
    public static String getTasksNewUuid(String uuid, long modifiedTime) {
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error(TAG, "old note uuid is empty.");
            return "";
        }
        return uuid + modifiedTime;
    }

    /**
     * repeatType and exchangePriority are reset to 0 first, so they are 0 whenever getData2 does
     * not parse to an entity. When it parses, its data1 and data2 strings are converted to ints.
     */
    private static void setReminderFields(TaskNoteData bean, EntityTask entity) {
        entity.alertUuid = bean.getReminderId();
        entity.location = bean.getData3();
        entity.repeatType = 0;
        entity.exchangePriority = 0;
        TaskData2Entity data2Entity = JsonUtils2.fromJson2(bean.getData2(), TaskData2Entity.class);
        if (data2Entity == null) {
            return;
        }
        entity.repeatType = CommonUtils2.parseIntSafe(data2Entity.getData1());
        entity.exchangePriority = CommonUtils2.parseIntSafe(data2Entity.getData2());
    }

    /**
     * update exchange entity task.
     *
     * @param bean old task bean.
     * @param entity new task bean.
     * @return true if the task was updated.
     */
    public static boolean updateExchangeEntityTask(TaskNoteData bean, EntityTask entity) {
        // Returns false without changes when either object is null. Otherwise every mapped field
        // is overwritten and true is returned.
        if (bean == null || entity == null) {
            NotePadLog.error(TAG, "task data is null.");
            return false;
        }
        entity.title = bean.getBody() != null ? bean.getBody().toString() : "";
        entity.bodySize = String.valueOf(bean.getBodySize());
        entity.bodyTruncated = String.valueOf(bean.getBodyTruncated());
        entity.complete = bean.getComplete();
        entity.dateCompleted = bean.getDateCompleted();
        entity.dueDate = bean.getDueDate();
        entity.importance = bean.getImportance() + 1;
        entity.ordinalDate = bean.getOrdinaDate();
        entity.recurrenceId = bean.getRecurrenceId();
        entity.regenerate = bean.getRegenerate();
        entity.alertUuid = null;
        entity.reminderData = null;
        entity.sensitivity = bean.getSensitivity();
        entity.startDate = bean.getStartDate();
        entity.subOrdinalDate = CommonUtils2.formatSubOrdinalDate(bean.getSubOrdinalDate());
        entity.utcDueDate = bean.getUtcDueDate();
        entity.utcStartDate = bean.getUtcStartDate();
        entity.body = bean.getDescription();
        entity.reminderType = bean.getReminderType();
        entity.reminderData = bean.getReminderData();
        entity.reminderTime = bean.getReminderTime();
        entity.deleteFlag = bean.isDeleted() ? 1 : 0;
        entity.createTime = System.currentTimeMillis();
        entity.modifyTime = bean.getModifiedTime();
        entity.deletedTime = bean.getDeletedTime();
        entity.htmlContent = bean.getHtmlContent();
        entity.subtitle = bean.getData1();
        // Keeps the entity dirty if it already was, and marks it dirty if the bean is. A clean
        // bean never clears an existing dirty flag.
        entity.dirty = bean.getDirty() == 1 || entity.dirty == 1 ? 1 : 0;
        setReminderFields(bean, entity);

        return true;
    }
}
