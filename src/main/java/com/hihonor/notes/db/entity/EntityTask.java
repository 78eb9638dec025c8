/*
 * Holds one task record as public fields with getters and setters for most of them. The
 * non-transient fields are the record itself. Fields marked transient, including id and everything
 * from searchContent through mType, are left out of Java serialization and live only in memory.
 * The only logic is isOldTask, which reads the type value that setTaskType stores. Several
 * accessor names differ from the fields they touch, so check the body before relying on a name.
 */
package com.hihonor.notes.db.entity;

public class EntityTask {
    /**
     * Because id is transient, it is dropped when the object goes through Java serialization, so a
     * deserialized task always has id 0.
     */
    public transient long id;

    public String uuid;

    public String guid;

    public String accountUuid;

    public String title;
    
    public String subtitle;

    public String unstructGuid;

    public int complete;

    public long dateCompleted;

    public long ordinalDate;

    public long subOrdinalDate;

    public long createTime;

    public long modifyTime;

    public long deletedTime;

    public int deleteFlag;

    public String alertUuid;

    public String labelUuid;

    public String folderUuid;

    public int regenerate;

    public long utcDueDate;

    public long startDate;

    public long utcStartDate;

    public int hasAttach;

    public int recurrenceId;

    public int reminderType;

    public long reminderTime;

    public String location;

    public String body;

    public String bodyTruncated;

    public String bodySize;

    public long dueDate;

    public String htmlContent;

    public int repeatType;

    public int importance;

    public int sensitivity;

    //非DB存储属性
    public transient String searchContent;

    public transient String mSubject;

    public transient boolean mIsDeleted;

    //交换任务优先级
    public transient int exchangePriority;

    public transient String mAudioUrl;

    public transient String mNotesId;

    public transient String mTagUuid;

    public transient int mCategoriesId;

    public transient String reminderData;

    public transient int dirty;
    public transient int mDeleteStatus;
    /**
     * itemType starts at 2 and mType at 0, so a newly built task reports isOldTask() false until
     * setTaskType(100) is called.
     */
    public transient int itemType = 2;
    public transient int mType = 0;

    /**
     * data1 to data10 are plain non-transient strings that travel with the record; nothing in this
     * class reads or gives meaning to any of them.
     */
    public String data1;

    public String data2;
    public String data3;
    public String data4;
    public String data5;
    public String data6;
    public String data7;
    public String data8;
    public String data9;
    public String data10;

    /**
     * This is true only when mType is exactly 100; any other value, including the default 0, gives
     * false.
     */
    public boolean isOldTask() {
        return mType == 100;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public String getAlertUuid() {
        return alertUuid;
    }

    public void setAlertUuid(String alertUuid) {
        this.alertUuid = alertUuid;
    }

    public String getFolderUuid() {
        return folderUuid;
    }

    public void setFolderUuid(String folderUuid) {
        this.folderUuid = folderUuid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * This reads deletedTime, whose name differs from the getter; no method here writes
     * deletedTime or deleteFlag, so they change only by direct field access.
     */
    public long getDeleteTime() {
        return deletedTime;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public int getRecurrenceId() {
        return recurrenceId;
    }

    public void setRecurrenceId(int recurrenceId) {
        this.recurrenceId = recurrenceId;
    }

    public long getDateCompleted() {
        return dateCompleted;
    }

    /**
     * Although the parameter is named dueDate, this writes utcDueDate; the separate dueDate field
     * changes only through setDueDate.
     */
    public void setUtcDueDate(long dueDate) {
        this.utcDueDate = dueDate;
    }

    /**
     * This writes utcStartDate, while setStartDate writes the separate startDate, so the two are
     * never kept in step automatically.
     */
    public void setUtcStartDate(long startDate) {
        this.utcStartDate = startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setDirty(int dirty) {
        this.dirty = dirty;
    }

    public void setOrdinalDate(long ordinalDate) {
        this.ordinalDate = ordinalDate;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public void setReminderType(int reminderType) {
        this.reminderType = reminderType;
    }

    public void setDateCompleted(long dateCompleted) {
        this.dateCompleted = dateCompleted;
    }

    /**
     * This writes mType, which is the value isOldTask compares with 100.
     */
    public void setTaskType(int taskType) {
        this.mType = taskType;
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    /**
     * exchangePriority is transient, so a priority set here is lost across Java serialization.
     */
    public void setExchangePriority(int priority) {
        this.exchangePriority = priority;
    }

    public void setLabelUuid(String labelUuid) {
        this.labelUuid = labelUuid;
    }

    public String getTitle() {
        return title;
    }

    public String getUnstructGuid() {
        return unstructGuid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnstructGuid(String unstructGuid) {
        this.unstructGuid = unstructGuid;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public String getLabelUuid() {
        return labelUuid;
    }

    public String getHtmlContent() {
        return htmlContent;
    }
}
