/*
 * Extends the task entity with an attachment list and an alert object, both stored as JSON
 * strings. The raw getters and setters move the text as is, while getAttachList, getAlerts,
 * setAttachList and setAlerts convert it with Gson. Reads fall back to an empty list or a default
 * EntityAlerts when the text is null, empty or cannot be parsed. Writes skip null input and keep
 * the old text if an exception is caught. syncFrom copies task fields from a plain task without
 * touching either string.
 */
package com.hihonor.notes.cloudsync.honor.bean;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityTask;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

public class EntityTaskCloudBean extends EntityTask {
    private static final String TAG = "EntityTaskCloudBean";
    /**
     * JSON array of attachments; it starts empty, so a new task has none.
     */
    private String attachment = "";
    /**
     * JSON form of a single EntityAlerts object, not a list; it starts empty.
     */
    private String alert = "";

    public String getAlert() {
        return this.alert;
    }

    /**
     * Parses the alert text into a new object on each call. When the text is null or empty, or
     * parsing throws, a default-constructed EntityAlerts is returned instead, so the empty-text
     * path and every catch branch give the caller an object rather than an exception.
     */
    public EntityAlerts getAlerts() {
        EntityAlerts alerts = new EntityAlerts();

        try {
            if (!TextUtils.isEmpty(this.alert)) {
                return new GsonBuilder().create().fromJson(this.alert, EntityAlerts.class);
            }
            NotePadLog.warn("EntityTaskCloudBean", "String to alert has null alert String");
            return alerts;
        } catch (JsonSyntaxException e) {
            NotePadLog.error("EntityTaskCloudBean", "String to alert has Json Syntax error");
            return alerts;
        } catch (JsonIOException e) {
            NotePadLog.error("EntityTaskCloudBean", "String to alert has Json IO error");
            return alerts;
        } catch (JsonParseException e) {
            NotePadLog.error("EntityTaskCloudBean", "String to alert has Json parse error");
            return alerts;
        } catch (IllegalArgumentException e) {
            NotePadLog.error("EntityTaskCloudBean", "String to alert has Illegal Argument error");
            return alerts;
        }
    }

    /**
     * Follows the same rule as getAlerts, but for a list: text that is not a JSON array ends in a
     * catch branch and returns the empty list made here.
     */
    public List<EntityAttach> getAttachList() {
        List<EntityAttach> attaches = new ArrayList<>();

        try {
            if (!TextUtils.isEmpty(this.attachment)) {
                return (List) new GsonBuilder().create().fromJson(this.attachment,
                        new TypeToken<List<EntityAttach>>() {
                        }.getType());
            }
            NotePadLog.warn("EntityTaskCloudBean", "string to attaches has null attachment String");
            return attaches;
        } catch (JsonSyntaxException e) {
            NotePadLog.error("EntityTaskCloudBean", "string to attaches has Json Syntax error");
            return attaches;
        } catch (JsonIOException e) {
            NotePadLog.error("EntityTaskCloudBean", "string to attaches has Json IO error");
            return attaches;
        } catch (JsonParseException e) {
            NotePadLog.error("EntityTaskCloudBean", "string to attaches has Json parse error");
            return attaches;
        } catch (IllegalArgumentException e) {
            NotePadLog.error("EntityTaskCloudBean", "string to attaches has Illegal Argument error");
            return attaches;
        }
    }

    public String getAttachment() {
        return this.attachment;
    }

    /**
     * Stores raw alert text unchecked and returns this bean for chaining.
     */
    public EntityTaskCloudBean setAlert(String alert) {
        this.alert = alert;
        return this;
    }

    /**
     * Replaces the alert text with the object's JSON; a null argument is only logged, so the old
     * text stays.
     */
    public void setAlerts(EntityAlerts alerts) {
        try {
            if (alerts != null) {
                this.alert = new GsonBuilder().create().toJson(alerts);
            } else {
                NotePadLog.warn("EntityTaskCloudBean", "alert to string has null alerts");
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.error("EntityTaskCloudBean", "alert to string has Json Syntax error");
        } catch (JsonIOException e) {
            NotePadLog.error("EntityTaskCloudBean", "alert to string has Json IO error");
        } catch (JsonParseException e) {
            NotePadLog.error("EntityTaskCloudBean", "alert to string has Json parse error");
        } catch (IllegalArgumentException e) {
            NotePadLog.error("EntityTaskCloudBean", "alert to string has Illegal Argument error");
        }
    }

    /**
     * Replaces the attachment text with the list's JSON, where an empty list gives []; a null list
     * leaves the old text.
     */
    public void setAttachList(List<EntityAttach> attachList) {
        try {
            if (attachList != null) {
                this.attachment = new GsonBuilder().create().toJson(attachList);
            } else {
                NotePadLog.warn("EntityTaskCloudBean", "attaches to string has null attachList");
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.error("EntityTaskCloudBean", "attaches to string has Json Syntax error");
        } catch (JsonIOException e) {
            NotePadLog.error("EntityTaskCloudBean", "attaches to string has Json IO error");
        } catch (JsonParseException e) {
            NotePadLog.error("EntityTaskCloudBean", "attaches to string has Json parse error");
        } catch (IllegalArgumentException e) {
            NotePadLog.error("EntityTaskCloudBean", "attaches to string has Illegal Argument error");
        }
    }

    /**
     * Stores raw attachment text unchecked and returns this bean for chaining; a null stored here
     * reads back as an empty list.
     */
    public EntityTaskCloudBean setAttachment(String attachment) {
        this.attachment = attachment;
        return this;
    }

    /**
     * Copies the listed task fields by reference when the source is not null; the attachment and
     * alert strings are not copied and must be set on their own.
     */
    public void syncFrom(EntityTask bean) {
        if (bean != null) {
            this.accountUuid = bean.accountUuid;
            this.alertUuid = bean.alertUuid;
            this.body = bean.body;
            this.bodySize = bean.bodySize;
            this.bodyTruncated = bean.bodyTruncated;
            this.complete = bean.complete;
            this.createTime = bean.createTime;
            this.dateCompleted = bean.dateCompleted;
            this.deletedTime = bean.deletedTime;
            this.deleteFlag = bean.deleteFlag;
            this.dirty = bean.dirty;
            this.dueDate = bean.dueDate;
            this.folderUuid = bean.folderUuid;
            this.guid = bean.guid;
            this.hasAttach = bean.hasAttach;
            this.htmlContent = bean.htmlContent;
            this.importance = bean.importance;
            this.labelUuid = bean.labelUuid;
            this.modifyTime = bean.modifyTime;
            this.ordinalDate = bean.ordinalDate;
            this.recurrenceId = bean.recurrenceId;
            this.regenerate = bean.regenerate;
            this.reminderTime = bean.reminderTime;
            this.reminderType = bean.reminderType;
            this.searchContent = bean.searchContent;
            this.sensitivity = bean.sensitivity;
            this.startDate = bean.startDate;
            this.subOrdinalDate = bean.subOrdinalDate;
            this.title = bean.title;
            this.unstructGuid = bean.unstructGuid;
            this.utcDueDate = bean.utcDueDate;
            this.utcStartDate = bean.utcStartDate;
            this.uuid = bean.uuid;
            this.subtitle = bean.subtitle;
            this.repeatType = bean.repeatType;
            this.data1 = bean.data1;
            this.data2 = bean.data2;
            this.data3 = bean.data3;
            this.data4 = bean.data4;
            this.data5 = bean.data5;
            this.data6 = bean.data6;
            this.data7 = bean.data7;
            this.data8 = bean.data8;
            this.data9 = bean.data9;
            this.data10 = bean.data10;
        }
    }
}
